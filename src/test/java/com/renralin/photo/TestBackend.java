package com.renralin.photo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoPickActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renralin.photo.common.Utils;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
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

	/**
	 * Waits until the app's HTTP client has no request in flight, no answer being parsed (its JSON
	 * handlers parse on threads of their own) and nothing left to run on the main looper.
	 */
	public static void settle() throws Exception {
		Field client = AsyncUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		waitFor(() -> pool.getActiveCount() == 0 && !parsing() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static boolean parsing() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(JsonHttpResponseHandler.class.getName()))
					return true;
		return false;
	}

	/** A new user of the stand-in with that nickname (no posts, no follows); returns its id. */
	public static int newUser(String nickname) throws Exception {
		int id = start().state.newId();
		start().state.users.put(id, Backend.obj("id", id, "name", "user" + id, "nickname", nickname, "sex", "F",
				"age", 20, "mobile", "139" + (10000000 + id), "city", "", "cityname", "", "level", "V0",
				"leveldiscount", 1.0, "score", 0));
		return id;
	}

	/** Logs the user in: a session of the stand-in, kept the app's way (Utils.saveLoginInfo). */
	public static void login(int userId) throws Exception {
		String key = start().state.newSession(userId);
		Utils.saveLoginInfo(new JSONObject().put("id", userId).put("sessionKey", key),
				RuntimeEnvironment.getApplication());
	}

	/** Leaves no login behind: ends the stand-in's session and clears the app's keeping. */
	public static void logout() {
		Context app = RuntimeEnvironment.getApplication();
		if (backend != null)
			backend.state.sessions.remove(PhotoApplication.sessionKey);
		app.getSharedPreferences("user_info", 0).edit().clear().commit();
		PhotoApplication.sessionKey = "";
		PhotoApplication.myId = -1;
	}

	/**
	 * Logs the stand-in's user id in the way LoginActivity keeps a login: a session of the stand-in,
	 * then Utils.saveLoginInfo and the member level and discount.
	 */
	public static void logIn(int id) throws Exception {
		login(id);
		Map<String, Object> user = start().state.users.get(id);
		Utils.saveLevelAndLeveldiscount((String) user.get("level"), ((Number) user.get("leveldiscount")).doubleValue(),
				RuntimeEnvironment.getApplication());
	}

	/** A new member of the stand-in (level V1, 10% off), logged in with logIn; returns its id. */
	public static int logInNewMember(String nickname) throws Exception {
		int id = newUser(nickname);
		start().state.users.get(id).put("level", "V1");
		start().state.users.get(id).put("leveldiscount", 0.9);
		logIn(id);
		return id;
	}

	/** Leaves no login behind: the stand-in's session, the kept login and the app's statics. */
	public static void logOut() {
		logout();
	}

	/**
	 * Asks the stand-in with the app's own client and sign (GET, with the session key): what it
	 * now holds, as the app would read it.
	 */
	public static JSONObject ask(String path, Object... keysAndValues) throws Exception {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			params.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		final JSONObject[] answer = new JSONObject[1];
		AsyncUtil.getInstance().get(path, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				answer[0] = response;
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/**
	 * Asks the stand-in as that user (with a session of its own) through the app's own client, the
	 * way another phone would, and returns its answer.
	 */
	public static JSONObject call(int userId, String path, Object... kv) throws Exception {
		String key = start().state.newSession(userId);
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", key);
		for (int i = 0; i + 1 < kv.length; i += 2)
			params.put((String) kv[i], String.valueOf(kv[i + 1]));
		JSONObject[] answer = new JSONObject[1];
		AsyncUtil.getInstance().get(path, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				answer[0] = response;
			}
		});
		waitFor(() -> answer[0] != null);
		backend.state.sessions.remove(key);
		return answer[0];
	}

	// ---- screens and lists (the social, message and video jobs) ----

	/** The texts each row of the list shows, one string per row. */
	public static List<String> rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			StartJobTest.collect(adapter.getView(i, null, list), texts);
			out.add(String.join(" ", texts));
		}
		return out;
	}

	/** Whether a row of the list shows the text. */
	public static boolean shows(AdapterView<?> list, String text) {
		for (String row : rows(list))
			if (row.contains(text))
				return true;
		return false;
	}

	/** A fresh view of the first row that shows the text (its listeners act on that row). */
	public static View row(AdapterView<?> list, String text) {
		List<String> rows = rows(list);
		int at = 0;
		while (!rows.get(at).contains(text))
			at++;
		return list.getAdapter().getView(at, null, list);
	}

	/** Touches the shown TextView that reads the text, as touch(within, view) does. */
	public static void touch(View within, String text) throws InterruptedException {
		TextView[] shown = new TextView[1];
		waitFor(() -> (shown[0] = shown(within, text)) != null);
		touch(within, shown[0]);
	}

	/**
	 * Touches the view as a finger would: ACTION_DOWN then ACTION_UP at its centre, dispatched
	 * through the view it shows in; then runs the main looper, where the click that the touch posts
	 * runs. Once the screen is laid out, the view must have room, and its centre must lie on the
	 * screen, in the part of it that its parents show.
	 */
	public static void touch(View within, View target) throws InterruptedException {
		waitFor(() -> !within.getRootView().isLayoutRequested());
		int[] at = new int[2], origin = new int[2];
		target.getLocationInWindow(at);
		within.getLocationInWindow(origin);
		int cx = at[0] + target.getWidth() / 2, cy = at[1] + target.getHeight() / 2;
		android.graphics.Rect seen = new android.graphics.Rect();
		assertTrue("no room or off the screen: " + target,
				target.isShown() && target.getWidth() > 0 && target.getHeight() > 0
						&& target.getGlobalVisibleRect(seen) && seen.contains(cx, cy));
		float x = cx - origin[0], y = cy - origin[1];
		long down = SystemClock.uptimeMillis();
		within.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		within.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The laid-out, shown TextView in the tree that reads the text, or null. */
	private static TextView shown(View root, String text) {
		if (root instanceof TextView && root.isShown() && root.getWidth() > 0
				&& ((TextView) root).getText().toString().equals(text))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = shown(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The next screen the activity started, skipping others, checked to be of that class. */
	public static Intent started(Activity from, Class<?> screen) {
		Intent next;
		do
			next = shadowOf(from).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().equals(screen.getName()));
		assertNotNull(screen.getSimpleName() + " not started", next);
		return next;
	}

	/** The screen, created, started and resumed with the intent. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows of a list without its header and footer. */
	public static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A 64 x 64 picture, one half white and one black: split down the middle (0), across (1) or corner to corner (2). */
	public static File photo(String name, int split) throws Exception {
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		photo.getParentFile().mkdirs();
		Bitmap half = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				half.setPixel(x, y, (split == 0 ? x < 32 : split == 1 ? y < 32 : x < y) ? Color.WHITE : Color.BLACK);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			half.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return photo;
	}

	/** A strong colour of its own for a test's i-th photo (RGB). */
	public static int colour(int i) {
		return java.awt.Color.HSBtoRGB(i * 0.382f % 1, 1f, 0.9f) & 0xffffff;
	}

	/** Whether the picture shows the colour at (x, y), give or take what JPEG costs. */
	public static boolean shows(int rgb, java.awt.image.BufferedImage picture, int x, int y) {
		int at = picture.getRGB(x, y);
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((at >> shift & 0xff) - (rgb >> shift & 0xff)) > 24)
				return false;
		return true;
	}

	/** Picks the photo in the picker GalleryFinal opened. */
	public static void pick(File photo) {
		PhotoPickActivity picker = open(PhotoPickActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		int at = 0;
		while (!((PhotoInfo) grid.getAdapter().getItem(at)).getPhotoPath().equals(photo.getAbsolutePath()))
			at++;
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
	}

	/** The first view of that type in the tree (root included), or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Undoes what an earlier test left in the upload service's static state (Robolectric keeps the
	 * app's statics across tests): stops the service it left running, whose listeners write to that
	 * test's database; empties the queue; and clears the running flag that an upload left unfinished
	 * keeps set, with which BillPhotos never starts the service again.
	 */
	public static void resetUploads() throws Exception {
		Robolectric.buildService(com.renralin.photo.services.UploadService.class).create().destroy();
		com.renralin.photo.services.UploadService.clear();
		java.lang.reflect.Field running = com.renralin.photo.services.UploadService.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		running.setBoolean(null, false);
	}
}
