/* Stand-in for the umeng social share SDK (not served by any registry): nothing is shared; a share
 * answers not done through its listener. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
