/*
 * Robolectric tests that drive the app's ad, web, intro, contact and agreement screens against a
 * test backend started before each test. Expected addresses are built from the backend's host, and
 * fetch reads a loaded page back over HTTP so its text can be checked. The splash and web tests
 * trace a tap or page call through to the activity or result it starts. One test edits the
 * backend's shared ad entry and puts it back in a finally block.
 */
package com.renralin.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renralin.photo.ui.AdActivity;
import com.renralin.photo.ui.ContactActivity;
import com.renralin.photo.ui.H5ViewActivity;
import com.renralin.photo.ui.IntroduceActivity;
import com.renralin.photo.ui.LoginActivity;
import com.renralin.photo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;

/** The splash ad from the app's start, web pages, the intro pages, the contact screen and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobTest {
	/**
	 * Deleted before the splash test so a picture cached by an earlier run cannot satisfy the
	 * pixel check.
	 */
	private static final String AD_PICTURE = "/sdcard/Android/data/com.renralin.photo/cache/ad.jpg";
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A fresh backend per test; host() is the base that every expected address below is built
		// from.
		backend = TestBackend.start();
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void splashAdOpensItsWebPage() throws Exception {
		new File(AD_PICTURE).delete();
		MainActivity main = AppLauncher.start();
		AdActivity adScreen = TestBackend.open(AdActivity.class, TestBackend.started(main, AdActivity.class));
		ImageView picture = adScreen.findViewById(R.id.iImg);
		// The top-left pixel of the served picture acts as a fingerprint: the wait ends only once
		// the ad view shows that same bitmap.
		int served = BitmapFactory.decodeStream(new URL(backend.host() + "images/splash.png").openStream()).getPixel(0, 0);
		TestBackend.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == served);

		int[] at = new int[2];
		picture.getLocationInWindow(at);
		// Centre of the picture in window coordinates, e.g. a 200x300 view at (0,100) gives
		// (100,250); sent to the decor view so normal hit-testing routes it.
		float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View decor = adScreen.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, so the pair reads as a tap.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click handlers posted to the main looper before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = TestBackend.started(adScreen, H5ViewActivity.class);
		String page = backend.host() + "pages/ad1.html";
		assertEquals(page, web.getStringExtra("reference"));

		H5ViewActivity h5 = Robolectric.buildActivity(H5ViewActivity.class, web).setup().get();
		String loaded = shadowOf((WebView) h5.findViewById(R.id.WebView)).getLastLoadedUrl();
		// The screen appends the session key as a query; the loaded address is the failure
		// message.
		assertTrue(loaded, loaded.startsWith(page + "?sessionKey="));
		assertTrue(fetch(loaded).contains("新用户冲印优惠"));
	}


	@Test
	public void aWebPageKeepsTheAppToItsSiteAndGetsItsFileKeysAndLoginAnswer() throws Exception {
		String page = backend.host() + "pages/ad1.html";
		ActivityController<H5ViewActivity> screen = Robolectric.buildActivity(H5ViewActivity.class,
				new Intent().putExtra("reference", page)).setup();
		H5ViewActivity h5 = screen.get();
		WebView web = h5.findViewById(R.id.WebView);
		// a link to another site opens in the browser, away from the app's android bridge
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/a.html"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(h5).getNextStartedActivity().getAction());
		// A page on the backend's own host returns false, so the WebView loads it itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.host() + "pages/guide.html"));

		// the page's file field on Android 5 and newer gets the picked file
		Uri[][] picked = { null };
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null));
		Uri file = Uri.parse("content://media/external/images/1");
		// The picked file is delivered as the result of the chooser intent the screen started.
		shadowOf(h5).receiveResult(shadowOf(h5).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] { file }, picked[0]);

		// the page asks for a login: nobody is signed in, so it hears "no" once, when the screen is back
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method login = bridge.getClass().getMethod("login", String.class);
		// getMethod finds public methods only; setAccessible lets the call through even where the
		// bridge's class is not public.
		login.setAccessible(true);
		login.invoke(bridge, "onLogin");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming stands in for coming back from the login screen, which is when the
		// answer is sent.
		screen.pause().resume();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript: onLogin("));
		web.loadUrl(page + "#more");
		// A second resume must not answer again, so the last loaded address stays the one just
		// loaded.
		screen.pause().resume();
		assertEquals(page + "#more", shadowOf(web).getLastLoadedUrl());

		// keys other than back reach the screen's views: enter on the back button leaves
		assertTrue(h5.findViewById(R.id.h5_view_lImg).requestFocusFromTouch());
		h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(h5.isFinishing());
	}
	@Test
	@SuppressWarnings("unchecked")
	public void anAdWhosePictureFailsOpensMainWithoutIt() throws Exception {
		// The catalogue map is shared backend state; the finally block restores the picture so
		// later tests see the normal ad.
		Map<String, Object> ad = (Map<String, Object>) backend.state.catalogue.get("ad");
		ad.put("imageurl", "pages/missing.png");
		try {
			assertFalse(AppLauncher.start().getIntent().hasExtra("havead"));
		} finally {
			ad.put("imageurl", "images/splash.png");
		}
	}

	@Test
	public void introPagesPageThrough() {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		ViewPager pager = intro.findViewById(R.id.id_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Tapping the print-process entry moves the pager from page 0 to page 1.
		intro.findViewById(R.id.ll_process_print).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void contactCopiesTheQqNumber() {
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contact.findViewById(R.id.lQq).performClick();
		ClipboardManager cmb = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456789", cmb.getText().toString());
	}

	@Test
	public void agreementShowsTheServersPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.id_user_protocol).performClick();
		// The dialog the agreement link just opened, checked for its WebView's address and text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String loaded = shadowOf((WebView) dialog.findViewById(R.id.id_protocol_content)).getLastLoadedUrl();
		assertEquals(backend.host() + "site/agreement", loaded);
		assertTrue(fetch(loaded).contains("用户协议"));
	}
}
