/* Stand-in for the TuSDK photo editor (not served by any registry): no editor here; the edit
 * finishes with no change and hands the input image back through the component's delegate. */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.struct.ImageSqlInfo;

import java.io.File;

/** The image handed to and from a component. */
public class TuSdkResult {
	public Bitmap image;
	public ImageSqlInfo imageSqlInfo;
	public File imageFile;
}
