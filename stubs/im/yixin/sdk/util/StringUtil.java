/* Small replacement for the Yixin SDK's StringUtil (not served by any registry): the string check the app uses. */
package im.yixin.sdk.util;

public class StringUtil {

	/**
	 * True when the string is not null and holds at least one character that is not white space.
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
