/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera;

import android.content.Context;

public class VCamera {

	/** The folder recordings would go to; nothing is recorded. */
	public static void setVideoCachePath(String path) {
	}

	/** No encoder to log from. */
	public static void setDebugMode(boolean debug) {
	}

	/** No encoder to set up. */
	public static void initialize(Context context) {
	}
}
