/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera.model;

/** Encoder settings of a compress. */
public abstract class BaseMediaBitrateConfig {

	/** The encoder speed preset, e.g. "ultrafast"; no encoder runs here. */
	public BaseMediaBitrateConfig setVelocity(String velocity) {
		return this;
	}
}
