/* Small replacement for the HighLight guide overlay library (not served by any registry): the
 * callbacks of a HighLight. */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

	/** A click on the overlay. */
	interface OnClickCallback {
		void onClick();
	}

	/** The overlay was taken off the screen. */
	interface OnRemoveCallback {
		void onRemove();
	}
}
