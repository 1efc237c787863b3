/*
 * Backend stand-in (see Backend.java): the endpoints of the product jobs, answering from their own state
 * and State, in the shapes the app's parsing reads.
 */
package backend;

class ProductRoutes {

	static void register(Backend b) {
	}
}
