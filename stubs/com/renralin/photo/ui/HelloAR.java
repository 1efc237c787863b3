/* Stand-in for the AR screen's native libraries (not in the first commit, not served by any
 * registry): libEasyAR, the AR engine, and libHelloAR, the JNI glue that ArActivity's native methods
 * live in. Nothing is loaded and the engine does not start: nativeInit answers false, so ArActivity
 * never calls its other native methods (flash, destroy), and the stand-in Renderer calls none. */
package com.renralin.photo.ui;

class HelloAR {

	/** Loads nothing: the library is not here. */
	static void loadLibrary(String name) {
	}

	/** The engine and its cloud recognizer do not start: false. */
	static boolean nativeInit(String url, String key, String secret) {
		return false;
	}

	/** No camera picture to turn. */
	static void nativeRotationChange(boolean portrait) {
	}
}
