/* Small replacement for the HighLight guide overlay library (not served by any registry): places
 * a guide tip beside its target view. */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {
	/** Extra gap in pixels between the target and the tip. */
	protected float offset;

	public OnBaseCallback() {
	}

	public OnBaseCallback(float offset) {
		this.offset = offset;
	}

	/**
	 * Sets the tip's margins from the anchor's edges in marginInfo (a right or bottom margin aligns
	 * the tip to that edge). rectF is the target within the anchor; rightMargin and bottomMargin
	 * are the distances from the target's right and bottom edges to the anchor's.
	 */
	public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF,
			HighLight.MarginInfo marginInfo);
}
