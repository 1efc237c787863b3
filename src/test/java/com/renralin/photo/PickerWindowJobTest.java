/*
 * Robolectric tests that drive the app's local photo pickers and its choice, confirm and alert
 * windows, then read back what each one answered. Each test starts the test backend and builds a
 * bare asking activity whose receiver collects every broadcast a picker sends into answers. Photos
 * are made by photos(n), which registers rows with a fake media store and writes a solid-coloured
 * JPEG at the path the store names. Screens opened by a start are picked up with next, driven by
 * clicks on freshly built grid cells, and checked through their shadows' result code and result
 * intent.
 */
package com.renralin.photo;

import static com.renralin.photo.PhoneShellJobTest.next;
import static com.renralin.photo.PhoneShellJobTest.text;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.renralin.photo.base.AlertWindow;
import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.base.ConfirmWindow;
import com.renralin.photo.base.Photo;
import com.renralin.photo.base.photo.PhotoAlbumActivity;
import com.renralin.photo.base.photo.PhotoWallActivity;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.MultiPhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoPickActivity;

/** The local photo pickers and the choice, confirm and alert windows. */
@RunWith(RobolectricTestRunner.class)
public class PickerWindowJobTest {
	/** What the pickers handed back by broadcast. */
	private final List<Intent> answers = new ArrayList<Intent>();
	/**
	 * Collects each broadcast in arrival order, so tests can wait on the size of answers and then
	 * read its first element.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			answers.add(intent);
		}
	};
	/**
	 * The screen that starts the pickers and windows; next() later looks for them in this
	 * activity's list of started screens.
	 */
	private Activity asker;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// the screen that asks for photos and listens for them
		asker = Robolectric.buildActivity(Activity.class).setup().get();
		// Listens for the app's selection action and for the custom action the single-photo test
		// passes to the wall.
		IntentFilter filter = new IntentFilter(Photo.NOTIFY_SELECT_PHOTO);
		filter.addAction("com.renralin.photo.test.onePhoto");
		asker.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		// Logs out after each test, including the one test that logs in a user.
		TestBackend.logout();
	}

	/**
	 * n photos on the device, newest first: each made known to the media store (which names its
	 * file) and written there, as a camera does.
	 */
	static List<String> photos(int n) throws Exception {
		// The fake provider is registered under the media authority on every call, so each test
		// gets its own media store.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			// Steps back one day per photo: i=0 gives 1480000000 and i=1 gives 1479913600, so
			// index 0 is the newest.
			long time = 1480000000L - i * 86400L;
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + (200 + i) + ".jpg");
			v.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera/");
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			v.put(MediaStore.Images.Media.DATE_ADDED, time);
			v.put(MediaStore.Images.Media.DATE_MODIFIED, time);
			// Unlike the two dates above it, DATE_TAKEN is in milliseconds, hence time times 1000.
			v.put(MediaStore.Images.Media.DATE_TAKEN, time * 1000);
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			// Reads back the DATA path the provider assigned to the new row, because the image
			// file must sit exactly there.
			try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				File f = new File(c.getString(0));
				// The DCIM/Camera folder may not exist yet on the test's storage.
				f.getParentFile().mkdirs();
				// A 60 by 40 image filled with colour(i), so each photo's pixels identify its
				// index.
				BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < img.getWidth(); x++)
					for (int y = 0; y < img.getHeight(); y++)
						img.setRGB(x, y, TestBackend.colour(i));
				ImageIO.write(img, "jpg", f);
				paths.add(f.getAbsolutePath());
			}
		}
		return paths;
	}

	/** The photo wall asked for, as the asking screen starts it. */
	PhotoWallActivity wall(Intent extras) {
		// Starting from asker places the wall in asker's list of started screens, where next()
		// then finds and builds it.
		asker.startActivity(new Intent(asker, PhotoWallActivity.class).putExtras(extras));
		return next(asker, PhotoWallActivity.class);
	}

	/** Taps the photo at position in the wall. */
	static void tap(PhotoWallActivity wall, int position) {
		GridView grid = wall.findViewById(R.id.photo_wall_grid);
		// Builds a new cell for that position and clicks its iPhoto view, so the click reaches
		// whatever listener the adapter sets on it.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.iPhoto).performClick();
	}

	@Test
	public void picksLocalPhotosAndAnswersInTheWindows() throws Exception {
		List<String> photos = photos(3);

		// the multi picker lists the device's photos, newest first, and hands two back
		asker.startActivityForResult(new Intent(asker, MultiPhotoSelectActivity.class)
				.putExtra(MultiPhotoSelectActivity.REMAIN_COUNT, 2), 5);
		MultiPhotoSelectActivity multi = next(asker, MultiPhotoSelectActivity.class);
		GridView grid = multi.findViewById(R.id.gridview);
		// Each of the three inserted photos gets its own cell.
		assertEquals(3, grid.getAdapter().getCount());
		check(grid, 0);
		check(grid, 2);
		// The finish label shows picked over allowed: two checked against the cap of 2.
		assertEquals("完成(2/2)", text(multi, R.id.id_finish));
		multi.findViewById(R.id.id_finish).performClick();
		assertEquals(1, shadowOf(multi).getResultCode());
		// Checked positions 0 and 2 map to the newest and the oldest photo, in that order.
		assertEquals(Arrays.asList(photos.get(0), photos.get(2)), shadowOf(multi).getResultIntent()
				.getBundleExtra("key_photopath").getStringArrayList("key_photopath"));

		// the photo wall lists the latest photos and hands the picked ones to who listens
		PhotoWallActivity wall = wall(new Intent().putExtra("count", 2));
		assertEquals("最近照片", text(wall, R.id.title));
		tap(wall, 1);
		tap(wall, 0);
		wall.findViewById(R.id.tRight).performClick();
		// The picked photos arrive as a broadcast rather than an activity result.
		waitFor(() -> answers.size() == 1);
		// The taps went 1 then 0, yet the expected list is in wall order, photo 0 before photo 1.
		assertEquals(photos.subList(0, 2), answers.get(0).getStringArrayListExtra("result"));
		assertTrue(wall.isFinishing());

		// the choice window of the publish tab: "本地相册" opens the device's photos
		TestBackend.login(TestBackend.newUser("选图人"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Discards the screen MainActivity starts during setup, so the next lookup reaches the
		// choice window.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.btn_tab_bottom_photo).performClick();
		ChoiceWindow choice = next(main, ChoiceWindow.class);
		assertEquals("拍照", text(choice, R.id.tChoice1));
		assertEquals("本地相册", text(choice, R.id.tChoice2));
		assertEquals(View.GONE, choice.findViewById(R.id.lChoice3).getVisibility());
		choice.findViewById(R.id.lChoice2).performClick();
		// The second row answers 2 in the result extra.
		assertEquals(2, shadowOf(choice).getResultIntent().getIntExtra("result", 0));
		// Robolectric does not deliver results by itself; passing the choice window's intent, code
		// and data back lets MainActivity act on them.
		shadowOf(main).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		// The gallery picker is looked up among the application's started screens, not among
		// main's.
		next(RuntimeEnvironment.getApplication(), PhotoPickActivity.class);

		// the alert window of the products tab shows its texts and answers OK
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		// The products tab's layout shows up only after it loads, so the test waits before
		// clicking.
		waitFor(() -> main.findViewById(R.id.lDeliveryTime) != null);
		main.findViewById(R.id.lDeliveryTime).performClick();
		AlertWindow alert = next(main, AlertWindow.class);
		assertEquals("交付时间", text(alert, R.id.tTitle));
		assertEquals("订单支付并上传照片后，一般3-5个工作日内发货。", text(alert, R.id.tMsg));
		alert.findViewById(R.id.bOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(alert).getResultCode());

		// the confirm window shows its texts and answers which button was tapped
		Photo.confirm(asker, "确定要删除吗？", "删除", "留着", 7);
		ConfirmWindow confirm = next(asker, ConfirmWindow.class);
		assertEquals("确定要删除吗？", text(confirm, R.id.tMsg));
		assertEquals("删除", text(confirm, R.id.bOk));
		assertEquals("留着", text(confirm, R.id.bCancel));
		confirm.findViewById(R.id.bOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
	}

	/**
	 * Sets the checkbox of a freshly built cell, relying on the adapter's listener to record the
	 * pick and refresh the label.
	 */
	static void check(GridView grid, int position) {
		((CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkBox1)).setChecked(true);
	}

	@Test
	public void multiPickerKeepsToItsCap() throws Exception {
		photos(3);
		// Built directly with REMAIN_COUNT 1, without an asking screen, because only the cap
		// matters here.
		MultiPhotoSelectActivity multi = Robolectric.buildActivity(MultiPhotoSelectActivity.class,
				new Intent().putExtra(MultiPhotoSelectActivity.REMAIN_COUNT, 1)).setup().get();
		GridView grid = multi.findViewById(R.id.gridview);
		check(grid, 0);
		CheckBox second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.checkBox1);
		second.setChecked(true);
		// With the cap of 1 already used by cell 0, checking a second cell is undone and a toast
		// explains why.
		assertFalse(second.isChecked());
		assertEquals("选择的照片太多了", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1/1)", text(multi, R.id.id_finish));
	}

	@Test
	public void photoWallRefusesMoreThanAskedFor() throws Exception {
		photos(3);
		// Asks for one photo, taps two, and the right button refuses with a toast instead of
		// finishing.
		PhotoWallActivity wall = wall(new Intent().putExtra("count", 1));
		tap(wall, 0);
		tap(wall, 1);
		wall.findViewById(R.id.tRight).performClick();
		assertEquals("最多只能选择1张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(wall.isFinishing());
		// Lets pending work run once so that a broadcast, had one been sent, would already be in
		// answers.
		waitFor(() -> true);
		assertTrue(answers.isEmpty());
	}

	@Test
	public void singlePhotoWallAnswersAtTheFirstTap() throws Exception {
		List<String> photos = photos(2);
		// A single wall sends its answer with the caller's action and needs no right-button press.
		PhotoWallActivity wall = wall(new Intent().putExtra("single", true).putExtra("action", "com.renralin.photo.test.onePhoto"));
		tap(wall, 1);
		waitFor(() -> answers.size() == 1);
		assertEquals("com.renralin.photo.test.onePhoto", answers.get(0).getAction());
		// In single mode the result is one path as a string extra, not a list.
		assertEquals(photos.get(1), answers.get(0).getStringExtra("result"));
		assertTrue(wall.isFinishing());
	}

	@Test
	public void photoWallOpensAFolderOfTheAlbumList() throws Exception {
		List<String> photos = photos(3);
		PhotoWallActivity wall = wall(new Intent().putExtra("count", 3));
		wall.findViewById(R.id.tLeft).performClick();
		PhotoAlbumActivity albums = next(wall, PhotoAlbumActivity.class);
		GridView folders = albums.findViewById(R.id.photo_wall_grid);
		ListAdapter adapter = folders.getAdapter();
		// One entry for the recent photos and one for the Camera folder, which holds all three
		// inserted photos.
		assertEquals(2, adapter.getCount());
		assertEquals("最近照片 (3)", label(adapter.getView(0, null, folders)));
		assertEquals("Camera (3)", label(adapter.getView(1, null, folders)));
		adapter.getView(1, null, folders).performClick();
		PhotoWallActivity folder = next(albums, PhotoWallActivity.class);
		assertEquals("Camera", text(folder, R.id.title));
		ListAdapter files = ((GridView) folder.findViewById(R.id.photo_wall_grid)).getAdapter();
		List<Object> listed = new ArrayList<Object>();
		for (int i = 0; i < files.getCount(); i++)
			listed.add(files.getItem(i));
		// Only the number and the membership of the listed paths are checked, not their order.
		assertTrue(listed.size() == 3 && listed.containsAll(photos));
	}

	/**
	 * The first text found in the cell's view tree is the folder name with its count.
	 */
	static String label(View cell) {
		List<String> texts = new ArrayList<String>();
		StartJobTest.collect(cell, texts);
		return texts.get(0);
	}

	@Test
	public void windowsLeftWithoutAnAnswerAnswerCancelled() {
		// Opens the choice window with a title, the tag "42" and request code 91.
		Photo.choice(asker, "举报不良内容", "42", 91);
		ChoiceWindow choice = next(asker, ChoiceWindow.class);
		choice.findViewById(R.id.lCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choice).getResultCode());
		// Cancelling leaves no result intent at all.
		assertNull(shadowOf(choice).getResultIntent());

		Photo.confirm(asker, "确定要删除吗？", "删除", "留着", 7);
		ConfirmWindow confirm = next(asker, ConfirmWindow.class);
		confirm.findViewById(R.id.bCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
	}

	@Test
	public void choiceWindowHandsTheCallersTagBack() {
		Photo.choice(asker, "举报不良内容", "42", 91);
		ChoiceWindow choice = next(asker, ChoiceWindow.class);
		choice.findViewById(R.id.lChoice1).performClick();
		assertEquals(1, shadowOf(choice).getResultIntent().getIntExtra("result", 0));
		// The tag given to Photo.choice comes back unchanged next to the chosen row's number.
		assertEquals("42", shadowOf(choice).getResultIntent().getStringExtra("tag"));
	}
}
