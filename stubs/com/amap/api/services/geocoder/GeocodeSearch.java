/* Stand-in for the AMap search SDK (not served by any registry): no map service is reachable here;
 * a search answers "no result" through its listener. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

	/** Coordinates from a GPS receiver. */
	public static final String GPS = "gps";

	/** The error code of a search that could not reach the service (1000 would mean found). */
	private static final int NO_SERVICE = 1804;

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** No service: the listener hears no result and an error code on the main looper. */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(null, NO_SERVICE);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
