/* Stand-in for the mabeijianxi small-video recorder and compressor (not served by any registry):
 * no video is recorded or compressed here. */
package mabeijianxi.camera.model;

/** Variable bit rate chosen by the encoder. */
public class AutoVBRMode extends BaseMediaBitrateConfig {
}
