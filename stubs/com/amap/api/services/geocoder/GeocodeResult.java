/* Stand-in for the AMap search SDK (not served by any registry): no map service is reachable here;
 * a search answers "no result" through its listener. */
package com.amap.api.services.geocoder;

/** The answer to an address-to-point search (this stand-in makes none). */
public class GeocodeResult {
}
