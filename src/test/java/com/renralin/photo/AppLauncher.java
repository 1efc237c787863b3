package com.renralin.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralin.photo.ui.AdActivity;
import com.renralin.photo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches the app in its host, Robolectric: PhotoApplication, then the manifest's launcher (the
 * splash), against the backend stand-in that "photo.host" points at (started by hand, see README).
 * Prints the splash ad if the launcher opened one, then lets the home tab load for a few seconds
 * and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/**
	 * Starts the manifest's launcher as Android does (its MAIN/LAUNCHER intent) and, once it has
	 * asked the backend, the MainActivity it opened.
	 */
	static MainActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return TestBackend.open(MainActivity.class, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void launch() throws Exception {
		MainActivity main = start();
		Intent ad = shadowOf(main).peekNextStartedActivity();
		if (ad != null && ad.getComponent().getClassName().equals(AdActivity.class.getName())) {
			StringBuilder screen = new StringBuilder();
			print(TestBackend.open(AdActivity.class, ad).getWindow().getDecorView(), "", screen);
			System.out.println("splash ad, linking to " + ad.getStringExtra("url") + ":\n" + screen);
		}
		long end = System.currentTimeMillis() + 5000;
		TestBackend.waitFor(() -> System.currentTimeMillis() > end);
		StringBuilder screen = new StringBuilder();
		print(main.getWindow().getDecorView(), "", screen);
		System.out.println(screen);
		System.out.println("feed: " + StartJobTest.squarePosts(main));
	}

	private static void print(View v, String indent, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		out.append(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0 && v.getResources() != null)
			try {
				out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				// an id made in code
			}
		if (v instanceof TextView)
			out.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
		out.append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
	}
}
