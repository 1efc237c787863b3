/*
 * Backend stand-in (see Backend.java): the endpoints of the shop jobs, answering from their own state
 * and State, in the shapes the app's parsing reads.
 */
package backend;

class ShopRoutes {

	static void register(Backend b) {
	}
}
