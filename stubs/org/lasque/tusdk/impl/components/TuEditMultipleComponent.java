/* Stand-in for the TuSDK photo editor (not served by any registry): no editor here; the edit
 * finishes with no change and hands the input image back through the component's delegate. */
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The multiple-edit component. showComponent makes no edit: on the main looper the delegate gets
 * the image it was given, unchanged, and, when saving to the temp folder is on (the default),
 * that image written to a JPEG in the cache folder as imageSqlInfo.
 */
public class TuEditMultipleComponent extends TuSdkComponent {

	private static final String TAG = "TuEditMultipleComponent";

	private final Activity activity;
	private final TuSdkComponentDelegate delegate;
	private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
	private Bitmap image;
	private ImageSqlInfo imageSqlInfo;
	private File tempFile;

	public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public TuEditMultipleComponentOption componentOption() {
		return option;
	}

	public TuEditMultipleComponent setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
		this.imageSqlInfo = imageSqlInfo;
		return this;
	}

	public TuEditMultipleComponent setTempFilePath(File tempFile) {
		this.tempFile = tempFile;
		return this;
	}

	/** No editor page is shown, so there is none to dismiss. */
	public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		return this;
	}

	public void showComponent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.onComponentFinished(finish(), null, null);
			}
		});
	}

	private TuSdkResult finish() {
		TuSdkResult result = new TuSdkResult();
		result.image = image;
		result.imageSqlInfo = imageSqlInfo;
		result.imageFile = tempFile;
		if (image == null) {
			return result;
		}
		if (option.editMultipleOption().saveToTemp) {
			File dir = new File(activity.getCacheDir(), "tusdk");
			dir.mkdirs();
			File f = new File(dir, System.currentTimeMillis() + ".jpg");
			try {
				OutputStream out = new FileOutputStream(f);
				try {
					result.image.compress(Bitmap.CompressFormat.JPEG, 95, out);
				} finally {
					out.close();
				}
				result.imageSqlInfo = new ImageSqlInfo();
				result.imageSqlInfo.path = f.getAbsolutePath();
			} catch (Exception e) {
				Log.e(TAG, "saving to temp failed", e);
			}
		}
		return result;
	}

	public static class TuEditMultipleComponentOption {

		private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

		public TuEditMultipleOption editMultipleOption() {
			return editMultipleOption;
		}
	}

	public static class TuEditMultipleOption {

		private boolean saveToTemp = true;

		/** There is no editor to leave the module out of. */
		public void disableModule(TuEditActionType type) {
		}

		/** The image is handed back as given, never resized. */
		public void setLimitSideSize(int size) {
		}

		/** Whether the result is written to a temp file (imageSqlInfo). */
		public void setSaveToTemp(boolean save) {
			saveToTemp = save;
		}

		/** Whether the result goes to the system album: this stand-in never puts it there. */
		public void setSaveToAlbum(boolean save) {
		}
	}
}
