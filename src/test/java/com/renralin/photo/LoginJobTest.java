/*
 * Drives the login, settings and logout screens through view clicks and checks each outcome on
 * both sides: the static session fields in PhotoApplication and the maps in the backend's state.
 * setUp gets the backend from TestBackend.start, and tearDown logs out after every test so no
 * session carries into the next one. askCode and signIn work as a pair: askCode fills in the
 * number, taps for a code and reads back the code the backend recorded, then signIn types a code
 * and taps sign in without waiting. Results are awaited with waitFor or toastSaid, because the
 * screens change only after their requests return.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renralin.photo.common.Utils;
import com.renralin.photo.my.SettingActivity;
import com.renralin.photo.ui.LoginActivity;
import com.renralin.photo.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** Log in with phone and code, QQ and WeChat login, log out, clear the cache. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	/**
	 * Tests read its state maps (codes, users, sessions) to check what the app sent.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, passed or failed.
		TestBackend.logout();
	}

	/** Builds the next screen that from started of that class (skipping others it started). */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent intent;
		// Each pass pops one intent off the activity's started queue, so intents skipped on the
		// way are gone for any later call; intents with no component, such as implicit ones, are
		// passed over.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
				return Robolectric.buildActivity(type, intent).setup().get();
		// Throwing here instead of returning null makes a missing screen fail at the call that
		// expected it.
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	static String text(Activity a, int id) {
		// The id must name a TextView, or a subclass such as EditText, in a's layout; otherwise
		// the cast or the null view throws.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toastSaid(String text) throws Exception {
		// Only the latest toast is compared, so an older toast with the same text would end the
		// wait at once; askCode and signIn reset ShadowToast before their taps.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks the stand-in for a code to mobile; returns the code it "sent" (kept in its state). */
	private String askCode(LoginActivity login, String mobile) throws Exception {
		((EditText) login.findViewById(R.id.mobile_no)).setText(mobile);
		ShadowToast.reset();
		login.findViewById(R.id.get_captcha).performClick();
		toastSaid("验证码已发送");
		// Null if the backend kept no code for that number.
		return backend.state.codes.get(mobile);
	}

	private void signIn(LoginActivity login, String code) {
		((EditText) login.findViewById(R.id.captcha)).setText(code);
		// A check made right after the tap, such as the one for the empty-code toast, can then
		// only see a toast from this tap.
		ShadowToast.reset();
		login.findViewById(R.id.signin).performClick();
	}

	@Test
	public void logsInWithPhoneAndCodeAndOpensTheMeTab() throws Exception {
		MainActivity main = StartJobTest.launch();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// Tapping the me tab while logged out starts LoginActivity instead of switching tabs.
		LoginActivity login = opened(main, LoginActivity.class);
		signIn(login, askCode(login, "13900000001"));
		// The login screen finishing itself shows that the code was accepted.
		waitFor(login::isFinishing);

		int id = PhotoApplication.myId;
		assertEquals("13900000001", backend.state.users.get(id).get("mobile"));
		// sessions maps the session key the app holds to the logged-in user's id.
		assertEquals(Integer.valueOf(id), backend.state.sessions.get(PhotoApplication.sessionKey));
		assertEquals("用户0001", ((PhotoApplication) main.getApplication()).getMyInfo().mNickName);

		// the login is kept: a new start of the main screen opens the "me" tab without asking
		MainActivity again = StartJobTest.launch();
		// Drops the intents from launching, so the assertNull below sees only what the tap
		// started.
		shadowOf(again).clearNextStartedActivities();
		again.findViewById(R.id.btn_tab_bottom_my).performClick();
		// With a kept login the tab switches to index 4; in the logout test the same tap leaves it
		// at 0.
		assertEquals(4, again.currentTab);
		assertNull(shadowOf(again).getNextStartedActivity());
		// The profile fills in later, so the name field is polled until it shows the mobile
		// number.
		waitFor(() -> text(again, R.id.name).equals("13900000001"));
		assertEquals("V0", text(again, R.id.level));
	}

	@Test
	public void emptyOrWrongNumberOrCodeIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.get_captcha).performClick();
		// An empty number is refused before any request, so the toast is read at once without
		// waiting.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.mobile_no)).setText("12345");
		login.findViewById(R.id.get_captcha).performClick();
		// For "12345" the failure toast comes only after a wait, and the backend keeps no code for
		// that number.
		toastSaid("获取验证码失败");
		assertFalse(backend.state.codes.containsKey("12345"));

		String code = askCode(login, "13900000002");
		signIn(login, "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Appending a digit gives a wrong code, e.g. "1234" becomes "12340".
		signIn(login, code + "0");
		toastSaid("登录失败");
		assertFalse(Utils.isLogin(login));
		// After a refused code the screen stays open, and the correct code typed into the same
		// screen then logs in.
		assertFalse(login.isFinishing());
		signIn(login, code);
		waitFor(login::isFinishing);
		assertTrue(Utils.isLogin(login));
	}

	@Test
	public void qqAndWeChatLoginEndWithoutALogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		toastSaid("QQ登录已取消");
		ShadowToast.reset();
		login.findViewById(R.id.login_weixin).performClick();
		waitFor(() -> true);
		// The second social button leaves no toast, and neither button logs in or closes the
		// screen.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.isLogin(login));
		assertFalse(login.isFinishing());
	}

	/** The "me" tab's settings screen of a user logged in on both sides. */
	private SettingActivity settings() throws Exception {
		// newUser makes a user and login logs it in, so the me tab shows the settings row.
		TestBackend.login(TestBackend.newUser("小青"));
		MainActivity main = StartJobTest.launch();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// lSetting exists only once the me tab's content is shown, so it is polled until it is
		// present.
		waitFor(() -> main.findViewById(R.id.lSetting) != null);
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.lSetting).performClick();
		return opened(main, SettingActivity.class);
	}

	@Test
	public void logoutEndsTheLoginOnBothSides() throws Exception {
		SettingActivity setting = settings();
		// Read before logout, which resets PhotoApplication.sessionKey to "".
		String key = PhotoApplication.sessionKey;
		setting.findViewById(R.id.id_logout).performClick();
		waitFor(setting::isFinishing);

		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(backend.state.sessions.containsKey(key));
		assertFalse(Utils.isLogin(setting));
		assertEquals("", PhotoApplication.sessionKey);
		assertEquals(-1, PhotoApplication.myId);
		// Logout finishes the settings screen and starts MainActivity with this intent.
		Intent home = shadowOf(setting).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// The tab stays at 0 and the tap starts LoginActivity, as for a user who never logged in.
		assertEquals(0, main.currentTab);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearingTheCacheEmptiesItAndSaysSo() throws Exception {
		SettingActivity setting = settings();
		// One file goes in the app's cache directory and one in the external album cache, and the
		// clear must remove both.
		File inApp = new File(setting.getCacheDir(), "old.jpg");
		File onCard = new File("/sdcard/Android/data/com.renralin.photo/cache/album/old.jpg");
		for (File f : new File[] { inApp, onCard })
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(1);
			}
		setting.findViewById(R.id.lClearCache).performClick();
		// The tap only asks; nothing is deleted until this dialog's positive button is pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清除缓存吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toastSaid("缓存已清除");
		assertFalse(inApp.exists());
		assertFalse(onCard.exists());
		// Clearing the cache leaves the login in place.
		assertTrue(Utils.isLogin(setting));
	}
}
