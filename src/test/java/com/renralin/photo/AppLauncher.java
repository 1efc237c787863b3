package com.renralin.photo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralin.photo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the app in its host, Robolectric: PhotoApplication, then the manifest's launcher
 * MainActivity, against the backend stand-in that "photo.host" points at (started by hand, see
 * README), lets it load for a few seconds and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
