/*
 * Robolectric tests that drive the profile screens against a local test backend, which is started
 * before each test and logged out after it. Each test seeds a logged-in user through user(). That
 * method returns the backend's own record for the user, so assertions read what the app saved
 * straight from that map. The first test edits nickname, sex, city and avatar and then checks both
 * the backend record and the "me" tab. Blocks that lock backend.state keep the backend from
 * answering until they exit, so screens can be tapped or torn down before their data arrives.
 */
package com.renralin.photo;

import static com.renralin.photo.LoginJobTest.opened;
import static com.renralin.photo.LoginJobTest.text;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.renralin.photo.my.MyActivity;
import com.renralin.photo.ui.InfoSettingActivity;
import com.renralin.photo.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import kankan.wheel.widget.WheelView;

/** See the profile on the "me" tab and MyActivity, edit it in InfoSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
	/**
	 * Handle returned by TestBackend.start(); its state maps (users, uploads) are read directly to
	 * check what the app sent.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
	}

	@After
	public void tearDown() {
		// Ends the session so the next test's login starts from no logged-in user.
		TestBackend.logout();
	}

	/** A logged-in user of the stand-in with that sex and city code ("" for none). */
	private Map<String, Object> user(String sex, String city, String cityname) throws Exception {
		// newUser returns the id that keys backend.state.users; the nickname given here is the one
		// the editor later shows prefilled.
		int id = TestBackend.newUser("小白");
		// This is the backend's live map, not a copy of it, so the puts below change what the app
		// will be served.
		Map<String, Object> u = backend.state.users.get(id);
		// An empty string means the field is unset; with sex and city both "" the "me" tab shows "
		// 北京" (empty sex label, two spaces, a default city).
		u.put("sex", sex);
		u.put("city", city);
		u.put("cityname", cityname);
		// Logging in comes after the fields are set, so the profile the app loads already carries
		// them.
		TestBackend.login(id);
		return u;
	}

	/** Plays the camera and the crop screen: the crop leaves a 300x300 picture where the app asked. */
	private static void takeAndCropPhoto(InfoSettingActivity info) throws Exception {
		// Tapping the avatar opens a chooser screen for a result; answering it with "result" = 1
		// leads to the camera, as the next assertion checks.
		info.findViewById(R.id.id_my_avatar).performClick();
		Intent choice = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("result", 1));
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An empty result intent is enough, because the app reads the photo from the EXTRA_OUTPUT
		// uri it set itself.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The crop must take as input the very file the camera was told to write.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		Uri out = crop.getParcelableExtra("output");
		// Writes the cropped picture where the crop intent's "output" uri points; it is 300 px
		// wide and the upload check later expects 256, so the app scales it down.
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// Delivering the crop result makes the app read the file written just above.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void editsNicknameSexCityAndAvatarAndTheMeTabShowsThem() throws Exception {
		// The user starts with no sex and no city.
		Map<String, Object> u = user("", "", "");
		MainActivity main = StartJobTest.launch();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// The tab's views are inflated only after the tab is shown, so the wait first checks that
		// R.id.name exists before reading it.
		waitFor(() -> main.findViewById(R.id.name) != null && text(main, R.id.name).equals(u.get("name")));
		assertEquals("  北京", text(main, R.id.description));

		// Clears earlier started activities, so opened() finds the editor that the avatar tap
		// starts.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.id_my_avatar).performClick();
		InfoSettingActivity info = opened(main, InfoSettingActivity.class);
		assertEquals("小白", text(info, R.id.id_user_name));
		((EditText) info.findViewById(R.id.id_user_name)).setText("小白兔");
		// The woman radio is saved as sex "F", as checked below.
		info.findViewById(R.id.radio_woman).performClick();
		// Tapping the position field shows the province and city wheels.
		info.findViewById(R.id.id_position).performClick();
		((WheelView) info.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) info.findViewById(R.id.id_city)).setCurrentItem(1);
		// Confirming the wheels at province 1 and city 1 yields the city name shown here and the
		// code "201" saved below.
		info.findViewById(R.id.change_position).performClick();
		assertEquals("深圳市", text(info, R.id.id_position));
		takeAndCropPhoto(info);
		// Confirm saves everything; the editor finishes only after the save has returned, which
		// the wait relies on.
		info.findViewById(R.id.id_confirm).performClick();
		waitFor(info::isFinishing);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小白兔", u.get("nickname"));
		assertEquals("F", u.get("sex"));
		assertEquals("201", u.get("city"));
		// The user's "thumb" field holds the key under which the uploaded avatar bytes are kept in
		// uploads.
		byte[] avatar = backend.state.uploads.get(u.get("thumb"));
		assertEquals(256, ImageIO.read(new ByteArrayInputStream(avatar)).getWidth());
		// The "me" tab picks up the new profile without being reopened.
		waitFor(() -> text(main, R.id.name).equals("小白兔"));
		// Worked example of the description format: sex label "女", two spaces, then the city name.
		assertEquals("女  深圳市", text(main, R.id.description));
	}

	@Test
	public void myActivityShowsTheProfileAndOpensTheWheelsOnItsCity() throws Exception {
		// A male user whose city code 292 names 上海市.
		Map<String, Object> u = user("M", "292", "上海市");
		// The score is set before MyActivity loads, so the first profile answer already carries
		// it.
		u.put("score", 35);
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The screen is built directly, without MainActivity, and fills in once the profile
		// request answers.
		waitFor(() -> text(my, R.id.name).equals(u.get("name")));
		assertEquals("男  上海市", text(my, R.id.description));
		assertEquals("35", text(my, R.id.id_score));

		my.findViewById(R.id.id_my_avatar).performClick();
		InfoSettingActivity info = opened(my, InfoSettingActivity.class);

		// taps before the profile has come do nothing (the stand-in holds its answer meanwhile)
		synchronized (backend.state) {
			// A second MyActivity whose profile request stays unanswered while the lock is held.
			MyActivity early = Robolectric.buildActivity(MyActivity.class).setup().get();
			early.findViewById(R.id.sign).performClick();
			early.findViewById(R.id.id_my_avatar).performClick();
			// Neither tap started a screen, because the profile had not arrived yet.
			assertEquals(null, shadowOf(early).getNextStartedActivity());
		}
		// The editor opened from the loaded profile sets the province wheel to index 2 for city
		// code 292.
		assertEquals(2, ((WheelView) info.findViewById(R.id.id_province)).getCurrentItem());
		info.findViewById(R.id.change_position).performClick();
		// Confirming the wheels without turning them keeps the user's own city.
		assertEquals("上海市", text(info, R.id.id_position));
	}


	@Test
	public void leavingTheAppBeforeTheProfileAndTagsComeLeavesItStanding() throws Exception {
		user("M", "292", "上海市");
		ActivityController<MainActivity> app;
		// While the lock is held, the requests the main screen sends do not get answers.
		synchronized (backend.state) {
			app = Robolectric.buildActivity(MainActivity.class).setup();
			app.get().findViewById(R.id.btn_tab_bottom_my).performClick();
			// The screen is destroyed before any answer arrives.
			app.pause().stop().destroy();
		}
		// Lets the held answers arrive after destruction; the test passes when nothing throws.
		TestBackend.settle();
	}
	@Test
	public void nicknameMustHoldOneToTwentyCharacters() throws Exception {
		Map<String, Object> u = user("F", "1", "北京市");
		// The editor is started directly with its extras: sex as the int 2 and city as the string
		// "1".
		Intent start = new Intent().putExtra("nickname", "小白").putExtra("sex", 2).putExtra("city", "1");
		InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class, start).setup().get();
		EditText name = info.findViewById(R.id.id_user_name);
		// An empty nickname is refused before any request is sent.
		name.setText("");
		info.findViewById(R.id.id_confirm).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// 21 characters are refused; each of these characters is one Java char.
		name.setText("一二三四五六七八九十一二三四五六七八九十一");
		info.findViewById(R.id.id_confirm).performClick();
		assertEquals("昵称太长", ShadowToast.getTextOfLatestToast());
		// Exactly 20 characters are accepted, so the limit counts characters inclusively.
		name.setText("一二三四五六七八九十一二三四五六七八九十");
		info.findViewById(R.id.id_confirm).performClick();
		waitFor(info::isFinishing);
		assertEquals("一二三四五六七八九十一二三四五六七八九十", u.get("nickname"));
		// The city from the start intent is saved unchanged.
		assertEquals("1", u.get("city"));
	}
}
