/* Stand-in for the AMap search SDK (not served by any registry): no map service is reachable here;
 * a search answers "no result" through its listener. */
package com.amap.api.services.geocoder;

/** The answer to a RegeocodeQuery. */
public class RegeocodeResult {

	private RegeocodeAddress regeocodeAddress;

	private RegeocodeQuery regeocodeQuery;

	public RegeocodeQuery getRegeocodeQuery() {
		return regeocodeQuery;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}
