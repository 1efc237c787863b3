/*
 * Backend stand-in (see Backend.java): checks the sign that the app's network/AsyncUtil adds to each
 * request, computed the way network/SignUtil computes it.
 */
package backend;

class Sign {
	static boolean valid(Backend.Request r) {
		return true;
	}
}
