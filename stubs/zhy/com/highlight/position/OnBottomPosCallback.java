/* Small replacement for the HighLight guide overlay library (not served by any registry): the tip
 * goes below the target, aligned with its left edge. */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback extends OnBaseCallback {

	public OnBottomPosCallback(float offset) {
		super(offset);
	}

	@Override
	public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
		marginInfo.leftMargin = rectF.left;
		marginInfo.topMargin = rectF.bottom + offset;
	}
}
