/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera.model;

/** The outcome of a compress: whether it was compressed, and the video to use. */
public class OnlyCompressOverBean {

	private final boolean succeed;
	private final String videoPath;

	public OnlyCompressOverBean(boolean succeed, String videoPath) {
		this.succeed = succeed;
		this.videoPath = videoPath;
	}

	public boolean isSucceed() {
		return succeed;
	}

	/** The compressed video, or the input video when it was not compressed. */
	public String getVideoPath() {
		return videoPath;
	}
}
