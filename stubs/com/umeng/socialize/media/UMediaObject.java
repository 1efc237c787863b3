/* Stand-in for the umeng social share SDK (not served by any registry): nothing is shared; a share
 * answers not done through its listener. */
package com.umeng.socialize.media;

/** Something a share carries: a platform's content or an image. */
public interface UMediaObject {
}
