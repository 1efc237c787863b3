/* Stand-in for the WeChat SDK (not served by any registry): there is no WeChat client here, so
 * registering and sending answer false. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {

	/** false: the app could not be registered with WeChat. */
	boolean registerApp(String appId);

	/** false: the request was not sent. */
	boolean sendReq(SendAuth.Req req);
}
