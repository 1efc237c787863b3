/*
 * Drives the album screens end to end under Robolectric against TestBackend. Each test writes
 * generated JPEGs into DCIM, opens a screen, and then plays every other activity itself: it takes
 * the next started intent, builds that activity, clicks in it and hands its result back to the
 * caller. The helpers next, forResult and answer keep Robolectric's two queues of started
 * activities in step, so a test must take activities in the order the app starts them. setUp logs
 * in a newly made user with empty album folders. tearDown destroys the upload service if
 * runUploads created it, logs out and cleans again.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.ask;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renralin.photo.base.AlbumDao;
import com.renralin.photo.base.ConfirmWindow;
import com.renralin.photo.base.MyOnTopPosCallback2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.data.Album;
import com.renralin.photo.data.StringBeen;
import com.renralin.photo.services.UploadService;
import com.renralin.photo.ui.AlbumActivity;
import com.renralin.photo.ui.AlbumDetailActivity;
import com.renralin.photo.ui.AlbumOneKeyEditActivity;
import com.renralin.photo.ui.AlbumOrderActivity;
import com.renralin.photo.ui.AlbumTemplateListActivity;
import com.renralin.photo.ui.AlbumTwoActivity;
import com.renralin.photo.ui.AlbumTwoEditActivity;
import com.renralin.photo.ui.AlbumTwoOneKeyEditActivity;
import com.renralin.photo.ui.AlbumViewActivity;
import com.renralin.photo.ui.AlbumsBackgroundActivity;
import com.renralin.photo.ui.BillPhotos;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.LoginActivity;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.PhotoBookTabActivity;
import com.renralin.photo.widget.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoPickActivity;
import zhy.com.highlight.HighLight;

/**
 * Photo albums. The album editors keep their pages' pictures under /sdcard on this machine,
 * so each test starts and ends without them; the photos to pick are written where the picker looks.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest {
	/**
	 * The app's external cache folder. Album pages go under album/ and template packages under
	 * albumtwo/<id>/, as clean() and the template assertions use them.
	 */
	private static final File CACHE = new File("/sdcard/Android/data/com.renralin.photo/cache");
	private Application app;
	/** the upload service, once the app has started it */
	private ServiceController<UploadService> upload;

	@Before
	public void setUp() throws Exception {
		// The backend is started before anything that talks to it. A newly made user per test
		// keeps addresses and orders from leaking between tests.
		TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		clean();
		TestBackend.resetUploads();
		TestBackend.login(TestBackend.newUser("相册用户"));
	}

	@After
	public void tearDown() {
		// Only runUploads sets upload, so tests that never upload skip this.
		if (upload != null)
			upload.destroy();
		TestBackend.logout();
		clean();
	}

	/**
	 * The album files live outside the test's own folders, and the device's photos outlive a test:
	 * each test starts without them (the folders stay), so the picker lists only its own photos.
	 */
	private static void clean() {
		for (File folder : new File[] { new File(CACHE, "album"), new File(CACHE, "albumtwo"),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) }) {
			// listFiles returns null for a folder that does not exist yet, for example before the
			// first photo is written, so that folder is skipped.
			File[] children = folder.listFiles();
			if (children != null)
				for (File c : children)
					delete(c);
		}
	}

	/**
	 * Depth-first: the children go first because File.delete fails on a non-empty directory. The
	 * boolean it returns is ignored.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** n photos on the device (landscape and portrait), each a day older than the one before. */
	static void photos(int n) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			// Every third photo (i = 2, 5, 8, ...) is portrait 80x120 and the rest are landscape
			// 120x80. For 16 photos that gives 11 landscape and 5 portrait, which the style
			// assertions in the one-key tests depend on.
			boolean wide = i % 3 != 2;
			BufferedImage img = new BufferedImage(wide ? 120 : 80, wide ? 80 : 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					img.setRGB(x, y, TestBackend.colour(i));
			File f = new File(dir, "IMG_" + (100 + i) + ".jpg");
			ImageIO.write(img, "jpg", f);
			// IMG_100 is the newest. Twenty photos therefore span 19 days, which matches the two
			// end dates asserted on the first test's cover.
			f.setLastModified(1480000000000L - i * 86400000L);
		}
	}

	/** The activity started next (by any screen or the application), built and shown. */
	static <T extends Activity> T next(Class<T> type) {
		// The throwaway activity's shadow is used only to reach the started-activity queues, which
		// Robolectric shares across the application. That is how it also sees starts made by other
		// screens.
		ShadowActivity started = shadowOf(Robolectric.buildActivity(Activity.class).get());
		Intent intent = started.getNextStartedActivity();
		// A start for a result is recorded in both the plain list and the for-result list. When
		// the next entries carry the same intent, the for-result copy is dropped too, so a later
		// forResult() does not pick up a stale entry.
		ShadowActivity.IntentForResult same = started.peekNextStartedActivityForResult();
		if (same != null && same.intent.filterEquals(intent))
			started.getNextStartedActivityForResult();
		// Fails with a class mismatch when something else was started, and with a
		// NullPointerException when nothing was.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible, so views exist and load
		// hooks have run before the test touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity started for a result, taken off both of Robolectric's lists of started activities. */
	static ShadowActivity.IntentForResult forResult() {
		ShadowActivity started = shadowOf(Robolectric.buildActivity(Activity.class).get());
		ShadowActivity.IntentForResult next = started.getNextStartedActivityForResult();
		Intent plain;
		// Plain starts queued before the matching intent are discarded along with it. The loop
		// stops at that intent or when the plain list runs empty.
		while ((plain = started.getNextStartedActivity()) != null && !plain.filterEquals(next.intent))
			;
		return next;
	}

	/** Answers the window the activity opened for a result by clicking the view with that id. */
	static void answer(Activity caller, int clickId) throws Exception {
		// The window is built from the exact intent, so its extras reach it as in the app. Its
		// result is then delivered with that same intent, which is how Robolectric finds the
		// request code for onActivityResult.
		ShadowActivity.IntentForResult started = forResult();
		// The class is read from the intent because callers open different windows. asSubclass
		// fails at once if that class is not an Activity.
		Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity window = Robolectric.buildActivity(type, started.intent).setup().get();
		window.findViewById(clickId).performClick();
		shadowOf(caller).receiveResult(started.intent, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
	}

	/** Picks the first count photos in the picker and, for a multi-pick, confirms. */
	void pick(int count, boolean multi) {
		PhotoPickActivity picker = next(PhotoPickActivity.class);
		GridView grid = findGrid(picker.getWindow().getDecorView());
		// Items are clicked by position 0 to count-1, so the picker's own ordering decides which
		// photos are taken. The multi-pick confirm is the first Button found in its tree.
		for (int i = 0; i < count; i++)
			grid.performItemClick(null, i, i);
		if (multi)
			findButton(picker.getWindow().getDecorView()).performClick();
	}

	/**
	 * Depth-first search in child order. It returns the first GridView found, or null when the
	 * tree has none.
	 */
	static GridView findGrid(View v) {
		if (v instanceof GridView)
			return (GridView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((ViewGroup) v).getChildAt(i));
				if (g != null)
					return g;
			}
		return null;
	}

	/**
	 * Same search as findGrid, for the first Button.
	 */
	static Button findButton(View v) {
		if (v instanceof Button)
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button g = findButton(((ViewGroup) v).getChildAt(i));
				if (g != null)
					return g;
			}
		return null;
	}

	@Test
	public void makesAnAlbumAndOrdersIt() throws Exception {
		// The address is saved before any screen opens, so the order screen can show the recipient
		// later. The region values are only passed through.
		ask("address/add", "recipient", "王小明", "mobile", "13800000001", "state", "25", "city", "292",
				"district", "2722", "address", "漕溪北路1号");
		photos(20);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the activities MainActivity starts on its own at launch, so later next() calls
		// see only the ones this test causes.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.rPhotoBook) != null);
		main.findViewById(R.id.rPhotoBook).performClick();
		PhotoBookTabActivity tab = next(PhotoBookTabActivity.class);
		ListView kinds = tab.findViewById(R.id.lvClass);
		// The kinds arrive asynchronously, so the list is polled until all three are there.
		waitFor(() -> kinds.getAdapter().getCount() == 3);
		ListView details = tab.findViewById(R.id.lvDetail);
		// Row 0 is only rendered, not clicked. After that the detail list holds its two entries.
		kinds.getAdapter().getView(0, null, kinds);
		assertEquals(2, details.getAdapter().getCount());
		details.getAdapter().getView(0, null, details).performClick();
		AlbumDetailActivity detail = next(AlbumDetailActivity.class);
		detail.findViewById(R.id.bNext).performClick();

		// a new album: the one-key editor lays the picked photos out over all 20 pages
		AlbumActivity first = next(AlbumActivity.class);
		// AlbumActivity finishes itself while the album has no pages and hands over to the one-key
		// editor. Waiting for that keeps the next() calls in order.
		waitFor(first::isFinishing);
		AlbumOneKeyEditActivity oneKey = next(AlbumOneKeyEditActivity.class);
		pick(20, true);
		// The one-key editor draws all 20 pages before it finishes, hence the longer wait.
		waitLong(oneKey::isFinishing);
		AlbumActivity album = next(AlbumActivity.class);
		assertEquals(20, album.adapter.getCount());
		assertEquals("相册制作 (封面)", text(album, R.id.title));
		// the cover shows the dates the photos span
		assertEquals("2016年11月05日-2016年11月24日", text(album, R.id.tDate15));

		// page 1: a new name and a new photo (taken somewhere, but the map service finds no address)
		album.adapter.getView(1, null, null).performClick();
		assertEquals("相册制作 (第1页)", text(album, R.id.title));
		assertEquals("海边的风", text(album, R.id.tName8));
		((EditText) album.findViewById(R.id.tName8)).setText("外婆家的院子");
		gpsPhoto();
		// the user taps the page's photo slot: it asks for a camera shot or a local photo
		TestBackend.touch(album.getWindow().getDecorView(), album.findViewById(R.id.iStyle8a));
		// After lChoice2 the picker opens, and once a photo is picked the crop request follows;
		// crop() answers it.
		answer(album, R.id.lChoice2);
		pick(1, false);
		// Zoom 1.25 makes the crop bigger than the slot, so no small-photo warning window opens,
		// unlike with zoom 0.5 in the small-photo test.
		crop(album, 1.25f);
		// The page's month comes from the photo's EXIF time and is saved asynchronously, so the
		// database is polled. The day is shown in its own field.
		waitFor(() -> "2016-05".equals(pages().get(1).getYears()));
		assertEquals("2016-05", text(album, R.id.iTime8));
		assertEquals("01", text(album, R.id.iTimeday8));
		assertEquals("", text(album, R.id.tAddress8));

		// a background for the pages
		album.findViewById(R.id.chose_albums_bg).performClick();
		// The background screen is opened for a result, so it is built from that intent and its
		// result is delivered back by hand.
		ShadowActivity.IntentForResult bgStart = forResult();
		AlbumsBackgroundActivity bgs = Robolectric.buildActivity(AlbumsBackgroundActivity.class, bgStart.intent).setup().get();
		GridView grid = ((PullToRefreshGridView) bgs.findViewById(R.id.bgGridView)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 6);
		// The click goes to the row's lLay view, not to the grid item.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.lLay).performClick();
		waitFor(bgs::isFinishing);
		shadowOf(album).receiveResult(bgStart.intent, shadowOf(bgs).getResultCode(), shadowOf(bgs).getResultIntent());
		// Delivering the result starts the background load, whose progress dialog is the latest
		// AlertDialog. It closes once the background file is written, which the next assertion
		// checks.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("背景加载中……", shadowOf(loading).getMessage().toString());
		waitFor(() -> !loading.isShowing());
		assertTrue(new File(pages().get(1).getBgFileName()).exists());

		// back after a restart: the pages, the new name and the new photo's date
		AlbumActivity again = Robolectric.buildActivity(AlbumActivity.class, album.getIntent()).setup().get();
		assertEquals(20, again.adapter.getCount());
		again.adapter.getView(1, null, null).performClick();
		assertEquals("外婆家的院子", text(again, R.id.tName8));
		// The name is shown at once, but the date loads asynchronously again, so it is waited for.
		waitFor(() -> text(again, R.id.iTime8).equals("2016-05"));

		// preview, then order
		again.findViewById(R.id.tRight).performClick();
		ShadowActivity.IntentForResult viewStart = forResult();
		AlbumViewActivity view = Robolectric.buildActivity(AlbumViewActivity.class, viewStart.intent).setup().get();
		// The preview opens at the page last selected in the editor: index 1, shown as page 2.
		assertEquals("相册预览 (2 of 20)", text(view, R.id.title));
		((ViewPager) view.findViewById(R.id.view_pager)).setCurrentItem(19);
		assertEquals("相册预览 (20 of 20)", text(view, R.id.title));
		view.findViewById(R.id.next).performClick();
		shadowOf(again).receiveResult(viewStart.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		AlbumOrderActivity order = next(AlbumOrderActivity.class);
		waitFor(() -> text(order, R.id.recipient).equals("王小明"));
		assertEquals("20", text(order, R.id.tCount));
		order.findViewById(R.id.btnsubmit).performClick();
		// bOk confirms in the window the order screen opened for a result.
		answer(order, R.id.bOk);

		// the pages upload; the upload's notice leads back to the order, which is placed and paid at the cashier
		assertEquals("照片书相片详情", text(next(BillPhotos.class), R.id.name));
		runUploads();
		// as in a new process, where the order screen's category is back at its start value
		AlbumOrderActivity.category = 6;
		// The notice's confirm starts the order screen without an activity of the test's, hence
		// the wait on the application's queue rather than an activity's.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		AlbumOrderActivity placed = next(AlbumOrderActivity.class);
		waitFor(() -> text(placed, R.id.recipient).equals("王小明"));
		placed.findViewById(R.id.btnsubmit).performClick();
		// The cashier is opened for a result only after the server answers the submit, so this
		// polls.
		waitFor(() -> shadowOf(placed).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = forResult();
		Cashier cashier = Robolectric.buildActivity(Cashier.class, pay.intent).setup().get();
		// The first Button in the cashier is pressed. The payment cannot complete here, so the
		// expected end is the unfinished-payment toast.
		findButton(cashier.getWindow().getDecorView()).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("支付未完成"));
		shadowOf(placed).receiveResult(pay.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());

		// Asked for with type ALBUM_PHOTO but stored with type ALBUM. The first entry is the order
		// just placed by this user.
		JSONObject placedOrder = ask("order/list", "type", "ALBUM_PHOTO").getJSONArray("data").getJSONObject(0);
		assertEquals("ALBUM", placedOrder.getString("type"));
		assertEquals("N", placedOrder.getString("ispaid"));
		assertEquals(88.0, placedOrder.getDouble("payment"), 0.001);
		JSONArray items = placedOrder.getJSONArray("items");
		assertEquals(20, items.length());
		assertEquals("header", items.getJSONObject(0).getString("type"));
		assertEquals("footer", items.getJSONObject(19).getString("type"));
		// Downloads an uploaded page image. A non-empty body shows the upload reached the server.
		assertTrue(PagesJobTest.fetch(items.getJSONObject(1).getString("imageurl")).length() > 0);
		// the cover shows one of the photos through its frame
		BufferedImage cover = ImageIO.read(new URL(items.getJSONObject(0).getString("imageurl")));
		// Each test photo has its own colour, so matching any of the 20 colours shows that a photo
		// was drawn into the cover.
		assertTrue(IntStream.range(0, 20).anyMatch(i -> TestBackend.shows(TestBackend.colour(i), cover, 900, 700)));
		// the pages went into the order: nothing is left to continue
		assertFalse(new AlbumDao(app).exist(1));
	}

	@Test
	public void makesATemplateAlbum() throws Exception {
		photos(21);
		PhotoBookTabActivity tab = Robolectric.buildActivity(PhotoBookTabActivity.class).setup().get();
		ListView kinds = tab.findViewById(R.id.lvClass);
		waitFor(() -> kinds.getAdapter().getCount() == 3);
		// Kind 2 is clicked and then rendered, after which the detail list holds its single
		// template album.
		kinds.performItemClick(null, 2, 2);
		ListView details = tab.findViewById(R.id.lvDetail);
		kinds.getAdapter().getView(2, null, kinds);
		assertEquals(1, details.getAdapter().getCount());
		details.getAdapter().getView(0, null, details).performClick();
		next(AlbumDetailActivity.class).findViewById(R.id.bNext).performClick();

		// the template list: picking a style fetches its package from the stand-in and unpacks it
		AlbumTemplateListActivity templates = next(AlbumTemplateListActivity.class);
		GridView list = templates.findViewById(R.id.gList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The next activity is started only after the package is unpacked, so once a start is
		// queued the JSON file must exist.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(new File(CACHE, "albumtwo/12/subtemps.json").exists());
		AlbumTwoActivity first = next(AlbumTwoActivity.class);

		// no pages yet: the one-key editor spreads 21 photos over the 6 pages, 1 to 6 on each
		assertTrue(first.isFinishing());
		AlbumTwoOneKeyEditActivity oneKey = next(AlbumTwoOneKeyEditActivity.class);
		pick(21, true);
		waitLong(oneKey::isFinishing);
		AlbumTwoActivity album = next(AlbumTwoActivity.class);
		// img holds the page's photo paths joined by "----", so splitting gives the count. The
		// style is 3100 plus that count, for example 3104 for four photos.
		List<Album> pages = new AlbumDao(app).query(12);
		List<Integer> counts = new ArrayList<Integer>();
		for (Album page : pages) {
			int n = page.getImg().split("----").length;
			counts.add(n);
			assertEquals(3100 + n, page.getStyle());
			assertTrue(new File(page.getMainImageFileName()).exists());
		}
		// 21 = 1+2+3+4+5+6, so each count from 1 to 6 appears exactly once. Sorting makes the
		// check independent of page order.
		Collections.sort(counts);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), counts);

		assertEquals("相册制作 (第1页)", text(album, R.id.title));

		// a page of two photos: a six-photo style can't be saved with them, the one-photo style can
		Album two = pages.get(pageWith(pages, 2));
		// Selects the page directly rather than by tapping a thumbnail.
		album.changePage(two);
		album.findViewById(R.id.editText).performClick();
		ShadowActivity.IntentForResult editStart = forResult();
		AlbumTwoEditActivity edit = Robolectric.buildActivity(AlbumTwoEditActivity.class, editStart.intent).setup().get();
		HorizontalListView styles = edit.findViewById(R.id.hStyleBar);
		assertEquals(6, styles.getAdapter().getCount());
		// Index 5 is the six-photo style and index 0 the one-photo style; the saved 3101 below
		// confirms index 0.
		styles.performItemClick(null, 5, 5);
		edit.findViewById(R.id.tRight).performClick();
		waitFor(() -> "图片数量不足，请拖入图片".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		styles.performItemClick(null, 0, 0);
		edit.findViewById(R.id.tRight).performClick();
		waitFor(edit::isFinishing);
		shadowOf(album).receiveResult(editStart.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Re-read by position, which relies on query(12) returning the pages in the same order as
		// before.
		Album edited = new AlbumDao(app).query(12).get(pages.indexOf(two));
		assertEquals(3101, edited.getStyle());
		assertEquals(1, edited.getImg().split("----").length);

		// back after a restart with the cache cleared, as the album list reopens it: the package is fetched again
		delete(new File(CACHE, "albumtwo/12"));
		// Opened from product(12) as the album list passes it, not from an intent left over from
		// the flow above.
		AlbumTwoActivity again = Robolectric.buildActivity(AlbumTwoActivity.class,
				new Intent().putExtra("album", product(12))).setup().get();
		// Without the cache the package is fetched and unpacked again. The page strip shows all
		// six pages once the data is back.
		waitFor(() -> new File(CACHE, "albumtwo/12/subtemps.json").exists()
				&& ((HorizontalListView) again.findViewById(R.id.lAlbum)).getAdapter().getCount() == 6);
		again.findViewById(R.id.editText).performClick();
		AlbumTwoEditActivity editAgain = Robolectric.buildActivity(AlbumTwoEditActivity.class, forResult().intent).setup().get();
		assertEquals(6, ((HorizontalListView) editAgain.findViewById(R.id.hStyleBar)).getAdapter().getCount());
	}

	@Test
	public void oneKeySplitsPhotosOverLandscapePagesAtTheirStylesSizes() throws Exception {
		photos(16);
		AlbumActivity first = open(product(4));
		waitFor(first::isFinishing);
		AlbumOneKeyEditActivity oneKey = next(AlbumOneKeyEditActivity.class);
		// 12 pages want at least 12 photos
		PhotoPickActivity picker = next(PhotoPickActivity.class);
		GridView grid = findGrid(picker.getWindow().getDecorView());
		for (int i = 0; i < 11; i++)
			grid.performItemClick(null, i, i);
		findButton(picker.getWindow().getDecorView()).performClick();
		assertEquals("请至少选择12张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		for (int i = 11; i < 16; i++)
			grid.performItemClick(null, i, i);
		findButton(picker.getWindow().getDecorView()).performClick();
		waitLong(oneKey::isFinishing);
		AlbumActivity album = next(AlbumActivity.class);

		// 11 landscape and 5 portrait photos: two landscape on each of the first 4 pages, then one each
		List<Album> pages = new AlbumDao(app).query(4);
		// 11 landscape photos on 12 pages: four 103 pages take 8 landscape, three 101 pages take
		// the other 3 singly, and five 102 pages take the 5 portraits. That is 16 photos in all.
		int[] styles = new int[12];
		for (int i = 0; i < 12; i++)
			styles[i] = pages.get(i).getStyle();
		assertArrayEquals(new int[] { 103, 103, 103, 103, 101, 101, 101, 102, 102, 102, 102, 102 }, styles);
		// each photo cut to its slot on a 2400x1700 page
		assertSize(pages.get(0).getItemImageFileName2(), 1308, 751);
		assertSize(pages.get(4).getItemImageFileName1(), 1996, 1210);
		assertSize(pages.get(7).getItemImageFileName1(), 1262, 1524);
		// A style 101 page has a single slot, so its second item file is never written.
		assertFalse(new File(pages.get(4).getItemImageFileName2()).exists());

		// a logo on every page, and off again
		TextView logo = album.findViewById(R.id.add_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		logo.performClick();
		pick(1, false);
		assertEquals("关闭logo", logo.getText().toString());
		assertTrue(new File(pages.get(0).getLogoImageFileName1()).exists());
		for (Album page : new AlbumDao(app).query(4))
			assertEquals(1, page.getIsHaveLogo());
		// A progress dialog runs while the logo is applied to every page. The next click waits for
		// it to close so the two passes do not overlap.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		logo.performClick();
		assertEquals("添加logo", logo.getText().toString());
		assertFalse(new File(pages.get(0).getLogoImageFileName1()).exists());
		// Off is stored as -1, not 0. The last page is read to show the change reached every page.
		assertEquals(-1, new AlbumDao(app).query(4).get(11).getIsHaveLogo());
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void oneKeyFillsTheCoverWhenEveryPhotoIsLandscape() throws Exception {
		photos(30);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Deleting i = 2, 5, ..., 29 removes all 10 portrait photos and leaves 20 landscape ones.
		for (int i = 2; i < 30; i += 3)
			new File(dir, "IMG_" + (100 + i) + ".jpg").delete();
		AlbumActivity first = open(product(1));
		waitFor(first::isFinishing);
		AlbumOneKeyEditActivity oneKey = next(AlbumOneKeyEditActivity.class);
		// 20 landscape photos, an even count: one of them goes on the cover, the rest pair up
		pick(20, true);
		waitLong(oneKey::isFinishing);
		// Page 0 is the cover. Its first item file exists only if a photo was placed there.
		assertTrue(new File(new AlbumDao(app).query(1).get(0).getItemImageFileName1()).exists());
	}


	@Test
	public void theSecondGuidesTipStartsAtTheMiddleOfItsTarget() {
		HighLight.MarginInfo tip = new HighLight.MarginInfo();
		// The rect spans x 300 to 400 and y 500 to 700. The tip's left margin is the centre x,
		// 350, and its top margin is 620, that is 120 below the rect's top.
		new MyOnTopPosCallback2(2).getPosition(0, 0, new RectF(300, 500, 400, 700), tip);
		assertEquals(350, tip.leftMargin, 0);
		assertEquals(620, tip.topMargin, 0);
	}
	@Test
	public void aSmallPhotoIsUsedOnlyWhenConfirmedAndIsScaledToItsSlot() throws Exception {
		photos(1);
		AlbumActivity album = open(seed(1));
		album.adapter.getView(1, null, null).performClick();
		fillSlot(album, R.id.iStyle8a, 0.5f);
		ShadowActivity.IntentForResult warning = forResult();
		assertEquals("您选择的图片较小, 实际效果可能不佳, 是否要使用这张照片?", warning.intent.getStringExtra("msg"));
		Album page = new AlbumDao(app).query(1).get(1);
		// Before the window is answered, the item file already holds the small crop exactly as
		// written.
		assertSize(page.getItemImageFileName1(), 790, 526);
		ConfirmWindow use = Robolectric.buildActivity(ConfirmWindow.class, warning.intent).setup().get();
		use.findViewById(R.id.bOk).performClick();
		shadowOf(album).receiveResult(warning.intent, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());
		// a style 8 page of an 1800x1800 book: 1800 - 2 * 110 wide, two thirds as high
		assertSize(page.getItemImageFileName1(), 1580, 1052);
		waitFor(() -> new File(page.getMainImageFileName()).exists());
	}

	@Test
	public void anotherStyleForAFilledPageIsConfirmedAndClearsItsPhotos() throws Exception {
		photos(1);
		AlbumActivity album = open(seed(1));
		album.adapter.getView(1, null, null).performClick();
		// an empty page takes another style at once
		album.findViewById(R.id.iStyle9).performClick();
		assertEquals(9, new AlbumDao(app).query(1).get(1).getStyle());
		fillSlot(album, R.id.iStyle9a, 2f);
		Album page = new AlbumDao(app).query(1).get(1);
		waitFor(() -> new File(page.getMainImageFileName()).exists());
		assertTrue(page.isFull());

		album.findViewById(R.id.iStyle10).performClick();
		// Only the result is delivered, with RESULT_OK, without building the window. Until it
		// arrives the page keeps style 9.
		ShadowActivity.IntentForResult ask = forResult();
		assertEquals("当前页已经选择了照片, 更换模板将清除已选照片. 确定要更换模板吗?", ask.intent.getStringExtra("msg"));
		assertEquals(9, new AlbumDao(app).query(1).get(1).getStyle());
		shadowOf(album).receiveResult(ask.intent, Activity.RESULT_OK, null);
		Album changed = new AlbumDao(app).query(1).get(1);
		assertEquals(10, changed.getStyle());
		assertTrue(changed.isEmpty());
	}

	@Test
	public void anAlbumIsOrderedOnlyWithAPhotoOnEveryPage() throws Exception {
		photos(1);
		// Only page 1 of the seeded album gets a photo, so the preview's next is refused with a
		// toast and no screen starts.
		AlbumActivity album = open(seed(1));
		album.adapter.getView(1, null, null).performClick();
		fillSlot(album, R.id.iStyle8a, 1.25f);
		waitFor(() -> new File(new AlbumDao(app).query(1).get(1).getMainImageFileName()).exists());
		album.findViewById(R.id.tRight).performClick();
		ShadowActivity.IntentForResult preview = forResult();
		AlbumViewActivity view = Robolectric.buildActivity(AlbumViewActivity.class, preview.intent).setup().get();
		view.findViewById(R.id.next).performClick();
		shadowOf(album).receiveResult(preview.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		assertEquals("还有页面未添加照片, 每个页面至少要有一张照片哦!!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(album).peekNextStartedActivity());
	}

	@Test
	public void datesAndTextsAreSwitchedOffForEveryPage() throws Exception {
		Album product = product(1);
		// Twenty strings give each page its default name: page i shows "第i句", so page 1 shows 第1句.
		for (int i = 0; i < 20; i++) {
			StringBeen name = new StringBeen();
			name.str = "第" + i + "句";
			product.getStringBeen().add(name);
		}
		product.setCategory(1);
		// Stored before opening, so AlbumActivity finds pages and does not hand over to the
		// one-key editor.
		new AlbumDao(app).init(1, product);
		AlbumActivity album = open(product);
		album.adapter.getView(1, null, null).performClick();
		assertEquals("第1句", text(album, R.id.tName8));

		TextView dates = album.findViewById(R.id.chose_albums_data);
		assertEquals("关闭日期和地点", dates.getText().toString());
		dates.performClick();
		assertEquals("显示日期和地点", dates.getText().toString());
		for (Album page : new AlbumDao(app).query(1))
			assertEquals(-1, page.getIsShowDataAndAddress());
		// lTimeLay8 is the date block of the style 8 page shown. INVISIBLE keeps its space in the
		// layout.
		assertEquals(View.INVISIBLE, album.findViewById(R.id.lTimeLay8).getVisibility());
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

		album.findViewById(R.id.chose_albums_text).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("照片书全部页面的文字将被一键清除，并且无法恢复，是否确定清除？", shadowOf(sure).getMessage().toString());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both the confirmation and the progress dialog after it must be closed before the
		// database is read.
		waitFor(() -> !sure.isShowing() && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		for (Album page : new AlbumDao(app).query(1))
			assertEquals("", page.getName());
		assertEquals("", text(album, R.id.tName8));
	}

	@Test
	public void anUnfinishedAlbumIsContinuedOrStartedAgain() throws Exception {
		// A stored album 1 makes its row show the next marker, and a tap asks whether to continue
		// it.
		seed(1);
		PhotoBookTabActivity tab = Robolectric.buildActivity(PhotoBookTabActivity.class).setup().get();
		ListView kinds = tab.findViewById(R.id.lvClass);
		waitFor(() -> kinds.getAdapter().getCount() == 3);
		ListView details = tab.findViewById(R.id.lvDetail);
		kinds.getAdapter().getView(0, null, kinds);
		View row = details.getAdapter().getView(0, null, details);
		assertEquals(View.VISIBLE, row.findViewById(R.id.next).getVisibility());

		row.performClick();
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否继续上次未完成的照片书", shadowOf(resume).getMessage().toString());
		resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !resume.isShowing());
		assertEquals(20, next(AlbumActivity.class).adapter.getCount());

		row.performClick();
		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button drops the stored pages and starts a new album from the detail
		// screen.
		restart.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !restart.isShowing());
		next(AlbumDetailActivity.class);
		assertFalse(new AlbumDao(app).exist(1));
	}

	@Test
	public void makingAnAlbumNeedsALogin() throws Exception {
		// Logged out before the screen opens, so tapping a row leads to the login screen.
		TestBackend.logout();
		PhotoBookTabActivity tab = Robolectric.buildActivity(PhotoBookTabActivity.class).setup().get();
		ListView kinds = tab.findViewById(R.id.lvClass);
		waitFor(() -> kinds.getAdapter().getCount() == 3);
		ListView details = tab.findViewById(R.id.lvDetail);
		kinds.getAdapter().getView(0, null, kinds);
		details.getAdapter().getView(0, null, details).performClick();
		next(LoginActivity.class);
	}

	/** The album kind of that id as the stand-in offers it, parsed the app's way. */
	static Album product(int id) throws Exception {
		// Searches every kind's detail list for the id. Gson parses the same JSON the app gets, so
		// the Album matches what the screens receive.
		JSONArray kinds = ask("item/album-list-v2").getJSONArray("data");
		for (int i = 0; i < kinds.length(); i++) {
			JSONArray detail = kinds.getJSONObject(i).getJSONArray("detail");
			for (int j = 0; j < detail.length(); j++)
				if (detail.getJSONObject(j).getInt("id") == id)
					return new Gson().fromJson(detail.getJSONObject(j).toString(), Album.class);
		}
		// Throwing, rather than returning null, fails a test at once on an unknown id.
		throw new AssertionError("no album " + id);
	}

	/** An album of that kind with empty pages kept in the database, as the one-key editor starts it. */
	Album seed(int id) throws Exception {
		Album album = product(id);
		// The pages are stored under the id, which query(id) and pages() read back.
		album.setCategory(id);
		new AlbumDao(app).init(id, album);
		return album;
	}

	static AlbumActivity open(Album album) {
		// The album travels as the "album" extra, the same key the template test gives
		// AlbumTwoActivity.
		return Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("album", album)).setup().get();
	}

	/** Taps a photo slot, chooses a local photo, picks the newest and crops it, zoom times the slot's size. */
	void fillSlot(AlbumActivity album, int slot, float zoom) throws Exception {
		album.findViewById(slot).performClick();
		answer(album, R.id.lChoice2);
		pick(1, false);
		crop(album, zoom);
	}

	static void assertSize(String file, int width, int height) {
		assertEquals(width, Photo.getImageWidth(file));
		assertEquals(height, Photo.getImageHeight(file));
	}

	/**
	 * Returns the first page index with exactly that many photos, or -1 when none has.
	 */
	static int pageWith(List<Album> pages, int photos) {
		for (int i = 0; i < pages.size(); i++)
			if (pages.get(i).getImg().split("----").length == photos)
				return i;
		return -1;
	}

	/** waitFor with room for the slow parts (a page drawn at a time, uploads): up to a minute. */
	static void waitLong(BooleanSupplier cond) throws InterruptedException {
		// Four attempts in all (i = 0 to 3), and the fourth AssertionError is rethrown.
		for (int i = 0;; i++) {
			try {
				waitFor(cond);
				return;
			} catch (AssertionError e) {
				if (i == 3)
					throw e;
			}
		}
	}

	/** Plays the system's part for the upload service until the upload's notice shows. */
	void runUploads() throws Exception {
		// Held in an array so the lambda can increment it, giving each start id 1, 2, 3 and so on.
		int[] id = { 0 };
		waitLong(() -> {
			Intent next;
			// Robolectric does not run started services. Each queued start intent is therefore
			// handed to one UploadService, built and created from the first intent.
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (upload == null)
					upload = Robolectric.buildService(UploadService.class, next).create();
				upload.withIntent(next).startCommand(0, ++id[0]);
			}
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// The wait ends when the latest dialog carries the success title. Until then each poll
			// drains newly started uploads.
			return shown != null && "上传成功".equals(String.valueOf(shadowOf(shown).getTitle()));
		});
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The pages of album 1 as kept in the database. */
	List<Album> pages() {
		return new AlbumDao(app).query(1);
	}

	/** The newest photo on the device, taken on 2016-05-01 at a place. */
	static void gpsPhoto() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File f = new File(dir, "IMG_GPS.jpg");
		ImageIO.write(new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// ImageIO writes no EXIF, so the time and GPS tags are added afterwards. GPS values are
		// degree, minute and second rationals.
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_DATETIME, "2016:05:01 09:30:00");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,12/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,24/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		// The newest modification time puts this file first in the picker, where pick(1, false)
		// takes it.
		f.setLastModified(System.currentTimeMillis());
	}

	/** Plays the crop app: writes a crop of the asked shape, times zoom, where the app wants it. */
	static void crop(Activity caller, float zoom) throws Exception {
		ShadowActivity.IntentForResult crop = forResult();
		// aspectX and aspectY carry the slot's pixel size, which zoom scales: 1580x1052 at zoom
		// 0.5 gives 790x526.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is written to the output Uri the app supplied, where the app reads it back
		// after RESULT_OK.
		Uri out = crop.intent.getParcelableExtra("output");
		ImageIO.write(new BufferedImage((int) (crop.intent.getIntExtra("aspectX", 0) * zoom),
				(int) (crop.intent.getIntExtra("aspectY", 0) * zoom), BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(caller).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}
}
