/* Stand-in for the TuSDK photo editor (not served by any registry): no editor here; the edit
 * finishes with no change and hands the input image back through the component's delegate. */
package org.lasque.tusdk.core.struct;

/** A saved image, by file path. */
public class ImageSqlInfo {
	public String path;
}
