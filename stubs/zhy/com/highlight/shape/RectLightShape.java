/* Small replacement for the HighLight guide overlay library (not served by any registry): keeps
 * the target's rectangle out of the dimmed area. */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

public class RectLightShape {

	/** Excludes the lit rectangle from what the canvas draws next. */
	public void clipOut(Canvas canvas, RectF rect) {
		canvas.clipRect(rect, Region.Op.DIFFERENCE);
	}
}
