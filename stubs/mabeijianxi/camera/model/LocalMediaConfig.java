/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera.model;

/** What to compress and how; made with LocalMediaConfig.Buidler. */
public class LocalMediaConfig {

	private final String videoPath;

	private LocalMediaConfig(Buidler b) {
		videoPath = b.videoPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public static class Buidler {

		private String videoPath;

		public Buidler setVideoPath(String videoPath) {
			this.videoPath = videoPath;
			return this;
		}

		/** No compress runs, so the thumbnail time, encoder settings and frame rate are not kept. */
		public Buidler captureThumbnailsTime(int seconds) {
			return this;
		}

		public Buidler doH264Compress(BaseMediaBitrateConfig config) {
			return this;
		}

		public Buidler setFramerate(int framerate) {
			return this;
		}

		public LocalMediaConfig build() {
			return new LocalMediaConfig(this);
		}
	}
}
