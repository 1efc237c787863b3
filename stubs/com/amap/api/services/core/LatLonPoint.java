/* Stand-in for the AMap search SDK (not served by any registry): no map service is reachable here;
 * a search answers "no result" through its listener. */
package com.amap.api.services.core;

/** A point by latitude and longitude, in degrees. */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
