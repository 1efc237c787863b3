/*
 * Backend stand-in (see Backend.java): the endpoints of the social jobs, answering from their own state
 * and State, in the shapes the app's parsing reads.
 */
package backend;

class SocialRoutes {

	static void register(Backend b) {
	}
}
