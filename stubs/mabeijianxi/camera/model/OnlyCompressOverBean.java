/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera.model;

/** The outcome of a compress: the video to use. */
public class OnlyCompressOverBean {

	private final String videoPath;

	public OnlyCompressOverBean(String videoPath) {
		this.videoPath = videoPath;
	}

	/** The compressed video, or the input video when it was not compressed. */
	public String getVideoPath() {
		return videoPath;
	}
}
