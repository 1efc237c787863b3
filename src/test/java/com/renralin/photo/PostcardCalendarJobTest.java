package com.renralin.photo;

import static com.renralin.photo.TestBackend.ask;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renralin.photo.BillManager;
import com.renralin.photo.base.CalendarDao;
import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.base.ConfirmWindow;
import com.renralin.photo.base.PostCardDao;
import com.renralin.photo.data.Calendar;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.services.UploadService;
import com.renralin.photo.ui.AddPostcardActivity;
import com.renralin.photo.ui.BillPhotos;
import com.renralin.photo.ui.CaledarDescribeActivity;
import com.renralin.photo.ui.CalendarActivity;
import com.renralin.photo.ui.CalendarChoiseMonthActivity;
import com.renralin.photo.ui.CalendarChoisePagerActivity;
import com.renralin.photo.ui.CalendarOneKeyEdit;
import com.renralin.photo.ui.CalendarOrderActivity;
import com.renralin.photo.ui.CalendarViewActivity;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.LoginActivity;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.PostCardActivity;
import com.renralin.photo.ui.PostCardBgActivity;
import com.renralin.photo.ui.PostCardBgChose;
import com.renralin.photo.ui.PostCardDetailActivity;
import com.renralin.photo.ui.PostCardOrderActivity;
import com.renralin.photo.ui.PostcardViewActivity;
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
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import cn.finalteam.galleryfinal.PhotoPickActivity;

/** Postcards and desk calendars, from the products tab to an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class PostcardCalendarJobTest {
	private static final File CACHE = new File("/sdcard/Android/data/com.renralin.photo/cache");
	private Backend backend;
	private Application app;
	private ServiceController<UploadService> upload;
	private int serviceStarts;
	private int address;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		TestBackend.resetUploads();
		clean();
		TestBackend.login(1);
		JSONObject added = ask("address/add", "recipient", "林晓", "mobile", "13900001111", "state", "19", "city", "200",
				"district", "2002", "address", "体育西路1号");
		assertEquals(0, added.getInt("resultCode"));
		address = added.getJSONObject("data").getInt("id");
		ask("address/setdefault", "id", address);
	}

	/** Leaves no trace: the address and orders made here, the login, the upload service, the files. */
	@After
	public void tearDown() throws Exception {
		if (PhotoApplication.sessionKey.isEmpty())
			TestBackend.login(1);
		for (String type : new String[] { "POSTCARD", "CALENDAR" }) {
			JSONArray made = orders(type);
			for (int i = 0; i < made.length(); i++)
				ask("order/delete", "id", made.getJSONObject(i).getInt("id"));
		}
		ask("address/delete", "id", address);
		TestBackend.logout();
		if (upload != null)
			upload.destroy();
		UploadService.clear();
		clean();
	}

	/** The card and page files live outside the test's own folders: each test starts without them. */
	private static void clean() {
		delete(new File(CACHE, "postcard"));
		delete(new File(CACHE, "calendar"));
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** n photos on the device, wide and tall by turns, the first picked newest. */
	static void photos(int n) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			boolean wide = i % 2 == 0;
			BufferedImage img = new BufferedImage(wide ? 120 : 80, wide ? 80 : 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					img.setRGB(x, y, TestBackend.colour(i));
			File f = new File(dir, "IMG_" + (100 + i) + ".jpg");
			ImageIO.write(img, "jpg", f);
			f.setLastModified(1480000000000L - i * 1000L);
		}
	}

	/**
	 * The next screen of that type started since the last look (Robolectric keeps one list of the
	 * started screens for plain starts and one for starts for a result), built and shown.
	 */
	static <T extends Activity> T next(Context from, Class<T> type) {
		Intent intent;
		do {
			intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
					: shadowOf((Application) from).getNextStartedActivity();
			assertTrue("no " + type.getSimpleName() + " started", intent != null);
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the caller opened for a result, built and shown, with the intent that opened it. */
	static <T extends Activity> T nextForResult(Activity caller, Class<T> type, Intent[] opened) {
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(caller).getNextStartedActivityForResult();
			assertTrue("no " + type.getSimpleName() + " started", started != null);
		} while (!type.getName().equals(started.intent.getComponent().getClassName()));
		opened[0] = started.intent;
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** True once the caller has opened a screen of that type for a result (others are passed over). */
	static boolean opened(Activity caller, Class<?> type) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(caller).peekNextStartedActivityForResult()) != null
				&& !type.getName().equals(started.intent.getComponent().getClassName()))
			shadowOf(caller).getNextStartedActivityForResult();
		return started != null;
	}

	/** Hands the finished screen's result back to the one that opened it. */
	static void answer(Activity caller, Intent opened, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(opened, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Says yes in the confirm window the caller opened. */
	static void confirm(Activity caller) {
		Intent[] opened = new Intent[1];
		ConfirmWindow window = nextForResult(caller, ConfirmWindow.class, opened);
		window.findViewById(R.id.bOk).performClick();
		answer(caller, opened[0], window);
	}

	/** Picks the first count photos in the picker the app opened, and confirms. */
	void pick(int count) {
		PhotoPickActivity picker = next(app, PhotoPickActivity.class);
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < count; i++)
			grid.performItemClick(null, i, i);
		find(picker.getWindow().getDecorView(), Button.class).performClick();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the upload service as the system would, every start the app asks for, until each photo
	 * of the bill the upload screen shows is uploaded (its status 2 kept). The service waits a
	 * second between photos, so the main looper's clock runs faster here than in waitFor.
	 */
	void runUploads(BillPhotos screen) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!uploaded(screen.mBillId)) {
			Intent start;
			while ((start = shadowOf(app).getNextStartedService()) != null) {
				if (!UploadService.class.getName().equals(start.getComponent().getClassName()))
					continue;
				if (upload == null)
					upload = Robolectric.buildService(UploadService.class, start).create();
				upload.withIntent(start).startCommand(0, ++serviceStarts);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			assertTrue("uploads timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	boolean uploaded(String billId) {
		for (Cart cart : new BillManager(app).getBillImageList(billId))
			if (cart.getUploadStatus() != 2)
				return false;
		return !UploadService.isServiceRunning(app, UploadService.class.getName());
	}

	/** The picture the stand-in keeps for an order's item. */
	BufferedImage uploaded(JSONObject item) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(
				backend.state.uploads.get(item.getString("imageurl").replace(backend.host(), ""))));
	}

	/** The user's orders of that kind, newest first, as the stand-in now holds them. */
	static JSONArray orders(String type) throws Exception {
		return ask("order/list", "type", type).getJSONArray("data");
	}

	static MainActivity productsTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.rPostcard) != null);
		return main;
	}

	@Test
	public void makesPostcardsAndOrdersThemUnpaid() throws Exception {
		photos(8);
		MainActivity main = productsTab();
		main.findViewById(R.id.rPostcard).performClick();

		// the postcard product and its backgrounds from the stand-in; a background starts the card
		PostCardBgActivity bgs = next(main, PostCardBgActivity.class);
		PullToRefreshGridView grid = bgs.findViewById(R.id.postcardGv);
		ListAdapter bgList = ((GridView) grid.getRefreshableView()).getAdapter();
		waitFor(() -> bgList.getCount() == 6 && !text(bgs, R.id.tPrice).isEmpty());
		assertEquals("6寸", text(bgs, R.id.tName));
		assertEquals("24.0", text(bgs, R.id.tPrice));
		assertEquals("元/8张", text(bgs, R.id.tCount));
		bgList.getView(0, null, grid).performClick();
		assertEquals(backend.host() + "images/postcardbg1.png", new PostCardDao(app).getBgUri(9999));

		PostCardDetailActivity detail = next(bgs, PostCardDetailActivity.class);
		ListView pictures = detail.findViewById(R.id.list);
		waitFor(() -> pictures.getAdapter().getCount() == 3);
		detail.findViewById(R.id.bNext).performClick();

		// no cards yet: the photos are added at once, one card each
		PostCardActivity cards = next(detail, PostCardActivity.class);
		waitFor(() -> opened(cards, AddPostcardActivity.class));
		Intent[] opened = new Intent[1];
		AddPostcardActivity add = nextForResult(cards, AddPostcardActivity.class, opened);
		pick(8);
		waitFor(add::isFinishing);
		answer(cards, opened[0], add);
		HorizontalListView strip = cards.findViewById(R.id.lPostcard);
		assertEquals(8, strip.getAdapter().getCount());
		assertEquals("请选择8的倍数（已选8张）", text(cards, R.id.mes));
		String taken = new SimpleDateFormat("yyyy.MM.dd").format(new Date(1480000000000L));
		for (PostCard card : new PostCardDao(app).query(6)) {
			assertTrue("card " + card.getPos() + " rendered", new File(card.getMiniImageFileName()).isFile()
					&& !card.isEmpty());
			assertEquals(taken, card.getDate());
			// a new card shows its date and place
			assertEquals(1, card.getIsShowDataAndAddress());
		}

		// a touch on the card's photo crops it anew
		TestBackend.touch(cards.getWindow().getDecorView(), cards.findViewById(R.id.iStyle1a));
		assertEquals("com.android.camera.action.CROP", shadowOf(cards).getNextStartedActivityForResult().intent.getAction());

		// the layout with a line for date and place, after a yes, since the card has its photo
		((ViewGroup) cards.findViewById(R.id.lStyleBar)).getChildAt(1).performClick();
		confirm(cards);
		assertEquals(1, new PostCardDao(app).query(6).get(0).getStyle());
		assertEquals(View.VISIBLE, cards.findViewById(R.id.lStyle2).getVisibility());
		assertEquals(taken, text(cards, R.id.tDate2));

		// another background, from the stand-in's list
		cards.findViewById(R.id.chose_postcard_bg).performClick();
		PostCardBgChose chose = nextForResult(cards, PostCardBgChose.class, opened);
		GridView chooseGrid = ((PullToRefreshGridView) chose.findViewById(R.id.bgGridView)).getRefreshableView();
		waitFor(() -> chooseGrid.getAdapter().getCount() == 6);
		chooseGrid.getAdapter().getView(2, null, chooseGrid).performClick();
		assertTrue(chose.isFinishing());
		assertEquals(backend.host() + "images/postcardbg3.png", new PostCardDao(app).getBgUri(9999));

		// the preview pages the cards; its next button goes on to the order
		cards.findViewById(R.id.tRight).performClick();
		PostcardViewActivity view = nextForResult(cards, PostcardViewActivity.class, opened);
		assertEquals(8, ((ViewPager) view.findViewById(R.id.view_pager)).getAdapter().getCount());
		view.findViewById(R.id.next).performClick();
		answer(cards, opened[0], view);

		PostCardOrderActivity order = nextForResult(cards, PostCardOrderActivity.class, opened);
		waitFor(() -> text(order, R.id.recipient).equals("林晓"));
		assertEquals("8", text(order, R.id.tCount));
		assertEquals("￥24.00", text(order, R.id.tPrice));
		order.findViewById(R.id.btnsubmit).performClick();
		confirm(order);

		// the cards go up to the store, then the order is placed and the cashier leaves it unpaid
		BillPhotos uploading = next(order, BillPhotos.class);
		runUploads(uploading);
		uploading.finish();
		order.findViewById(R.id.btnsubmit).performClick();
		waitFor(() -> opened(order, Cashier.class));
		Cashier cashier = nextForResult(order, Cashier.class, opened);
		find(cashier.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject placed = orders("POSTCARD").getJSONObject(0);
		assertEquals("N", placed.getString("ispaid"));
		assertEquals(24.0, placed.getDouble("price"), 0.001);
		JSONArray items = placed.getJSONArray("items");
		assertEquals(9, items.length());
		assertEquals("back", items.getJSONObject(0).getString("type"));
		assertEquals(backend.host() + "images/postcardbg3.png", items.getJSONObject(0).getString("imageurl"));
		// the first card is its photo
		assertTrue(TestBackend.shows(TestBackend.colour(0), uploaded(items.getJSONObject(1)), 900, 600));
		for (int i = 1; i < 9; i++)
			assertTrue(backend.state.uploads.containsKey(
					items.getJSONObject(i).getString("imageurl").replace(backend.host(), "")));
	}

	@Test
	public void makesADeskCalendarAndOrdersItUnpaid() throws Exception {
		photos(13);
		MainActivity main = productsTab();
		main.findViewById(R.id.rCalendar).performClick();

		// the calendar kinds from the stand-in; a kind opens its description, then the month choice
		CalendarChoisePagerActivity kinds = next(main, CalendarChoisePagerActivity.class);
		ListView list = kinds.findViewById(R.id.lvDetail);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("横版台历", ((TextView) row.findViewById(R.id.tSpec)).getText().toString());
		assertEquals("页数：13P", ((TextView) row.findViewById(R.id.tPagecount)).getText().toString());
		row.performClick();
		CaledarDescribeActivity describe = next(kinds, CaledarDescribeActivity.class);
		ListView pictures = describe.findViewById(R.id.list);
		waitFor(() -> pictures.getAdapter().getCount() == 3);
		describe.findViewById(R.id.bNext).performClick();

		// 13 pages make a whole year from January, of the year a month from now
		CalendarChoiseMonthActivity month = next(describe, CalendarChoiseMonthActivity.class);
		java.util.Calendar now = java.util.Calendar.getInstance();
		now.add(java.util.Calendar.MONTH, 1);
		String year = String.valueOf(now.get(java.util.Calendar.YEAR));
		assertEquals(year + "-01", text(month, R.id.tStart));
		assertEquals(View.GONE, month.findViewById(R.id.bNotAll).getVisibility());
		month.findViewById(R.id.tRight).performClick();
		AlertDialog span = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您制作的台历时间为：" + year + "-01至" + year + "-12", shadowOf(span).getMessage().toString());
		span.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(month::isFinishing);

		// no pages yet: one photo each, the first on the cover
		CalendarActivity first = next(month, CalendarActivity.class);
		assertTrue(first.isFinishing());
		CalendarOneKeyEdit oneKey = next(first, CalendarOneKeyEdit.class);
		pick(13);
		waitFor(oneKey::isFinishing);
		CalendarActivity editor = next(oneKey, CalendarActivity.class);
		HorizontalListView strip = editor.findViewById(R.id.lCalendar);
		assertEquals(13, strip.getAdapter().getCount());
		assertEquals("台历制作 (封面)", text(editor, R.id.title));
		List<Calendar> pages = new CalendarDao(app).query(21);
		for (Calendar page : pages)
			assertTrue("page " + page.getPos() + " rendered", new File(page.getMainImageFileName()).isFile());
		// one photo a page in the order picked; a wide photo takes the wide layout
		assertEquals(2, pages.get(0).getStyle());
		assertEquals(101, pages.get(1).getStyle());
		assertEquals(102, pages.get(2).getStyle());
		assertEquals(1, pages.get(1).getChoicemonth());
		assertEquals(12, pages.get(12).getChoicemonth());

		// a touch on the cover's photo offers the camera or the gallery
		TestBackend.touch(editor.getWindow().getDecorView(), editor.findViewById(R.id.iStyle2a));
		assertTrue(opened(editor, ChoiceWindow.class));
		strip.getAdapter().getView(3, null, strip).performClick();
		assertEquals("台历制作 (第3页)", text(editor, R.id.title));

		// the preview pages each month with its background; its next button goes on to the order
		Intent[] opened = new Intent[1];
		editor.findViewById(R.id.tRight).performClick();
		CalendarViewActivity view = nextForResult(editor, CalendarViewActivity.class, opened);
		ViewPager pager = view.findViewById(R.id.view_pager);
		waitFor(() -> pager.getAdapter().getCount() == 25);
		view.findViewById(R.id.next).performClick();
		answer(editor, opened[0], view);

		CalendarOrderActivity order = nextForResult(editor, CalendarOrderActivity.class, opened);
		waitFor(() -> text(order, R.id.recipient).equals("林晓"));
		assertEquals("13", text(order, R.id.tCount));
		assertEquals("￥49.00", text(order, R.id.tPrice));
		order.findViewById(R.id.btnsubmit).performClick();
		confirm(order);

		BillPhotos uploading = next(order, BillPhotos.class);
		runUploads(uploading);
		uploading.finish();
		order.findViewById(R.id.btnsubmit).performClick();
		waitFor(() -> opened(order, Cashier.class));
		Cashier cashier = nextForResult(order, Cashier.class, opened);
		find(cashier.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject placed = orders("CALENDAR").getJSONObject(0);
		assertEquals("N", placed.getString("ispaid"));
		assertEquals(Integer.parseInt(year), placed.getInt("year"));
		JSONArray items = placed.getJSONArray("items");
		assertEquals(13, items.length());
		assertEquals("header", items.getJSONObject(0).getString("type"));
		// January's page shows the second photo
		assertTrue(TestBackend.shows(TestBackend.colour(1), uploaded(items.getJSONObject(1)), 600, 400));
		for (int i = 0; i < 13; i++)
			assertTrue(backend.state.uploads.containsKey(
					items.getJSONObject(i).getString("imageurl").replace(backend.host(), "")));
	}

	@Test
	public void postcardsAreOrderedInSetsOfEight() throws Exception {
		photos(9);
		PostCardActivity cards = Robolectric.buildActivity(PostCardActivity.class).setup().get();
		waitFor(() -> opened(cards, AddPostcardActivity.class));
		Intent[] opened = new Intent[1];
		AddPostcardActivity add = nextForResult(cards, AddPostcardActivity.class, opened);
		pick(9);
		waitFor(add::isFinishing);
		answer(cards, opened[0], add);
		assertEquals("请选择8的倍数（已选9张）", text(cards, R.id.mes));

		cards.findViewById(R.id.tRight).performClick();
		PostcardViewActivity view = nextForResult(cards, PostcardViewActivity.class, opened);
		view.findViewById(R.id.next).performClick();
		answer(cards, opened[0], view);
		assertEquals("明信片制作，照片需8的倍数哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(!opened(cards, PostCardOrderActivity.class));

		// one card less, after a yes: its row and files go, and eight make a set
		HorizontalListView strip = cards.findViewById(R.id.lPostcard);
		PostCard last = new PostCardDao(app).query(6).get(8);
		strip.getAdapter().getView(8, null, strip).findViewById(R.id.iDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> new PostCardDao(app).query(6).size() == 8);
		assertTrue(!new File(last.getMainImageFileName()).exists());
		assertEquals("请选择8的倍数（已选8张）", text(cards, R.id.mes));
		cards.findViewById(R.id.tRight).performClick();
		view = nextForResult(cards, PostcardViewActivity.class, opened);
		view.findViewById(R.id.next).performClick();
		answer(cards, opened[0], view);
		assertTrue(opened(cards, PostCardOrderActivity.class));
	}

	@Test
	public void choosingAPostcardBackgroundAsksForLogin() throws Exception {
		TestBackend.logout();
		PostCardBgActivity bgs = Robolectric.buildActivity(PostCardBgActivity.class).setup().get();
		PullToRefreshGridView grid = bgs.findViewById(R.id.postcardGv);
		ListAdapter bgList = ((GridView) grid.getRefreshableView()).getAdapter();
		waitFor(() -> bgList.getCount() == 6);
		bgList.getView(0, null, grid).performClick();
		next(bgs, LoginActivity.class);
		assertTrue(!new PostCardDao(app).exist(9999));
	}

	/** A landscape desk calendar as item/calendar-list sends it, with the start the month screen picks. */
	static Calendar deskCalendar(int pagecount, int year, int month, int type) {
		Calendar c = new Gson().fromJson("{\"id\": 21, \"name\": \"横版台历\", \"pagecount\": " + pagecount
				+ ", \"price\": 49.0, \"width\": 2551, \"height\": 1760}", Calendar.class);
		c.setCategory(21);
		c.setChoiceyear(year);
		c.setChoicemonth(month);
		c.setChoicetype(type);
		return c;
	}

	@Test
	public void calendarPagesRunThroughTheMonthsIntoTheNextYear() {
		CalendarDao dao = new CalendarDao(app);
		// a whole year from November: the cover, then one month a page
		dao.init(deskCalendar(13, 2026, 11, -1), 13);
		List<Calendar> pages = dao.query(21);
		assertEquals(1, pages.get(0).getType());
		StringBuilder months = new StringBuilder();
		for (Calendar page : pages.subList(1, 13))
			months.append(page.getChoiceyear()).append('-').append(page.getChoicemonth()).append(' ');
		assertEquals("2026-11 2026-12 2027-1 2027-2 2027-3 2027-4 2027-5 2027-6 2027-7 2027-8 2027-9 2027-10 ",
				months.toString());
		dao.clean(21);

		// part of a year: each month on a left and a right page
		dao.init(deskCalendar(7, 2026, 11, 1), 7);
		months.setLength(0);
		for (Calendar page : dao.query(21).subList(1, 7))
			months.append(page.getChoiceyear()).append('-').append(page.getChoicemonth()).append(page.getChoicetype() == 1 ? "L " : "R ");
		assertEquals("2026-11L 2026-11R 2026-12L 2026-12R 2027-1L 2027-1R ", months.toString());
	}

	@Test
	public void aCalendarPageWithoutAPhotoStopsTheOrder() throws Exception {
		// a draft made earlier, every page with its photo
		photos(1);
		File photo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles()[0];
		CalendarDao dao = new CalendarDao(app);
		dao.init(deskCalendar(13, 2027, 1, -1), 13);
		for (Calendar page : dao.query(21))
			com.renralin.photo.base.Photo.copy(photo.getPath(), page.getItemImageFileName1());

		CalendarChoisePagerActivity kinds = Robolectric.buildActivity(CalendarChoisePagerActivity.class).setup().get();
		ListView list = kinds.findViewById(R.id.lvDetail);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).performClick();
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否继续上次未完成的台历", shadowOf(resume).getMessage().toString());
		resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !resume.isShowing());
		CalendarActivity editor = next(kinds, CalendarActivity.class);
		assertEquals(13, ((HorizontalListView) editor.findViewById(R.id.lCalendar)).getAdapter().getCount());

		// another layout for the cover, after a yes, takes its photo away
		editor.findViewById(R.id.iStyle2).performClick();
		confirm(editor);
		assertTrue(dao.query(21).get(0).isEmpty());

		Intent[] opened = new Intent[1];
		editor.findViewById(R.id.tRight).performClick();
		CalendarViewActivity view = nextForResult(editor, CalendarViewActivity.class, opened);
		view.findViewById(R.id.next).performClick();
		answer(editor, opened[0], view);
		assertEquals("还有页面未添加照片, 每个页面至少要有一张照片哦!!", ShadowToast.getTextOfLatestToast());
		assertTrue(!opened(editor, CalendarOrderActivity.class));
	}
}
