/* Stand-in for the AMap search SDK (not served by any registry): no map service is reachable here;
 * a search answers "no result" through its listener. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Asks the address of a point, within radius metres; latLonType is GeocodeSearch.GPS or AMAP. */
public class RegeocodeQuery {

	private final LatLonPoint point;

	/** No service reads the query here; only its point is kept. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
