package com.renralin.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Backend;

/** Job 2: the splash ad, web pages, the intro pages, the contact screen and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	@Test
	public void splashAdOpensItsWebPage() throws Exception {
		String page = backend.host() + "pages/ad1.html";
		Intent start = new Intent().putExtra("havead", true).putExtra("url", page).putExtra("enable_url", "Y");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());

		AdActivity adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		adScreen.findViewById(R.id.iImg).performClick();
		Intent web = shadowOf(adScreen).getNextStartedActivity();
		assertEquals(H5ViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("reference"));

		H5ViewActivity h5 = Robolectric.buildActivity(H5ViewActivity.class, web).setup().get();
		String loaded = shadowOf((WebView) h5.findViewById(R.id.WebView)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(page + "?sessionKey="));
		assertTrue(fetch(loaded).contains("新用户冲印优惠"));
	}

	@Test
	public void introPagesPageThrough() {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		ViewPager pager = intro.findViewById(R.id.id_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String loaded = shadowOf((WebView) dialog.findViewById(R.id.id_protocol_content)).getLastLoadedUrl();
		assertEquals(backend.host() + "site/agreement", loaded);
		assertTrue(fetch(loaded).contains("用户协议"));
	}
}
