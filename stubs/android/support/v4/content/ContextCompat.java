/* Small replacement for the support library's ContextCompat (the support-v4 r7 jar on the class
 * path lacks it): delegates to the platform. */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	/** The color of a color resource. */
	public static int getColor(Context context, int id) {
		return context.getResources().getColor(id);
	}
}
