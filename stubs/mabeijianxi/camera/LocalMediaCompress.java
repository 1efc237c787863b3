/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera;

import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

public class LocalMediaCompress {

	private final LocalMediaConfig config;

	public LocalMediaCompress(LocalMediaConfig config) {
		this.config = config;
	}

	/** Compresses nothing: the result is not compressed and names the input video. */
	public OnlyCompressOverBean startCompress() {
		return new OnlyCompressOverBean(config.getVideoPath());
	}
}
