package com.renralin.photo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in once per test JVM on a free loopback port and points the app at it
 * (Constants.getHost() reads "photo.host"), and waits for its answers on the main looper.
 */
public final class TestBackend {
	private static Backend backend;

	public static synchronized Backend start() throws Exception {
		if (backend == null) {
			backend = new Backend(0);
			backend.start();
			System.setProperty("photo.host", backend.host());
		}
		return backend;
	}

	/**
	 * Runs the main looper (and its clock, so layout and delayed posts run) until cond holds; the
	 * stand-in answers on the HTTP client's threads.
	 */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
