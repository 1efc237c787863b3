/* Small replacement for the HighLight guide overlay library (not served by any registry): the tip
 * goes left of the target, aligned with its top edge. */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnLeftPosCallback extends OnBaseCallback {

	public OnLeftPosCallback() {
	}

	public OnLeftPosCallback(float offset) {
		super(offset);
	}

	@Override
	public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
		marginInfo.rightMargin = rightMargin + rectF.width() + offset;
		marginInfo.topMargin = rectF.top;
	}
}
