/* Stand-in for the igexin (Getui) push SDK (not served by any registry): no push service is
 * reachable here, so this receiver base gets no push and does nothing with a broadcast. */
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
