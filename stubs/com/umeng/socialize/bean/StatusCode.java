/* Stand-in for the umeng social share SDK (not served by any registry): nothing is shared; a share
 * answers not done through its listener. */
package com.umeng.socialize.bean;

/** The eCode a share's listener hears. */
public class StatusCode {

	/** The share was done. */
	public static final int ST_CODE_SUCCESSED = 200;
}
