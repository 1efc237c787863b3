package com.renralin.photo;

import static com.renralin.photo.TestBackend.ask;
import static com.renralin.photo.TestBackend.touch;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.base.ConfirmWindow;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.SizeRegionArray;
import com.renralin.photo.my.LomoEditActivity;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.my.MyCartActivity;
import com.renralin.photo.my.MyPrintActivity;
import com.renralin.photo.services.UploadService;
import com.renralin.photo.ui.BillPhotos;
import com.renralin.photo.ui.BuyPrintActivity;
import com.renralin.photo.ui.BuyPrintDialog;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.ChoisePaper;
import com.renralin.photo.ui.ConfirmBill;
import com.renralin.photo.ui.H5ViewActivity;
import com.renralin.photo.ui.LomoActivity;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.PrintcTabActivity;
import com.renralin.photo.ui.PrintdTabActivity;
import com.renralin.photo.ui.PrinterMapActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.State;
import cn.finalteam.galleryfinal.PhotoPickActivity;

/**
 * Photo prints from the products tab: size, paper, photos, cart, the bill's sums, the
 * order on the stand-in, the cashier (unpaid) and the upload of the bill's photos. Print
 * points, printing a LOMO photo at a printer with its code, LOMO prints in the cart, the printer
 * map.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {
	private Backend backend;
	private int me;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		TestBackend.resetUploads();
		me = TestBackend.logInNewMember("小印");
	}

	@After
	public void tearDown() throws Exception {
		TestBackend.logOut();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The next screen the app starts of class cls (others started before it are passed over),
	 * waiting for it.
	 */
	static Intent started(Class<?> cls) throws Exception {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
	}

	/** The next screen the app starts for that action (another app's screen). */
	static Intent started(String action) throws Exception {
		return started(i -> action.equals(i.getAction()));
	}

	private static Intent started(Predicate<Intent> which) throws Exception {
		Intent[] found = { null };
		waitFor(() -> {
			Intent intent;
			while (found[0] == null && (intent = shadowOf(app()).getNextStartedActivity()) != null)
				if (which.test(intent))
					found[0] = intent;
			return found[0] != null;
		});
		return found[0];
	}

	/** Every screen of class cls the app has started so far (the others are passed over). */
	static List<Intent> all(Class<?> cls) {
		List<Intent> out = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()))
				out.add(intent);
		return out;
	}

	static <T extends Activity> T open(Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** Hands what the window answered back to the screen that started it for a result. */
	static void answer(Activity caller, Intent request, Activity window) {
		shadowOf(caller).receiveResult(request, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text the view shows, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Rows of a list, bound by its own adapter. */
	static List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<View> out = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
			out.add(adapter.getView(i, null, list));
		return out;
	}

	/** Writes n small photos into the device's camera folder, where the pickers look. */
	static List<File> photos(int n) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < n; i++) {
			BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(TestBackend.colour(i)));
			g.fillRect(0, 0, 120, 80);
			File f = new File(dir, "IMG_" + i + ".jpg");
			ImageIO.write(image, "jpg", f);
			f.setLastModified(1700000000000L - i * 1000L);
			files.add(f);
		}
		return files;
	}

	/** Picks the first n photos in the picker the app opened and confirms. */
	static void pick(int n) throws Exception {
		PhotoPickActivity picker = open(PhotoPickActivity.class);
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < n; i++)
			grid.performItemClick(null, i, i);
		find(picker.getWindow().getDecorView(), Button.class).performClick();
	}

	/** An address of the logged-in user, added on the stand-in as AddAddressActivity adds one. */
	static int addAddress(String state, String city, String district, String street) throws Exception {
		JSONObject answer = ask("address/add", "state", state, "city", city, "district", district, "address", street,
				"recipient", "林小姐", "mobile", "13800000001");
		assertEquals(answer.toString(), 0, answer.getInt("resultCode"));
		return answer.getJSONObject("data").getInt("id");
	}

	/**
	 * Plays the system's part for the upload service: starts it and delivers what it is sent, until
	 * done holds.
	 */
	static void runUploads(Intent start, BooleanSupplier done) throws Exception {
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, start).create()
				.startCommand(0, 1);
		int[] id = { 1 };
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(app()).getNextStartedService()) != null)
				service.withIntent(next).startCommand(0, ++id[0]);
			return done.getAsBoolean();
		});
	}

	/** Whether the stand-in holds an upload of exactly these bytes. */
	boolean uploaded(byte[] bytes) {
		synchronized (backend.state) {
			for (byte[] b : backend.state.uploads.values())
				if (Arrays.equals(b, bytes))
					return true;
		}
		return false;
	}

	@Test
	public void printsPhotosThroughCartBillUploadAndCashier() throws Exception {
		addAddress("1", "1", "5", "朝阳路1号");
		List<File> files = photos(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.rPrintc) != null);
		main.findViewById(R.id.rPrintc).performClick();

		// size, then paper: the 6-inch papers of the stand-in's list
		PrintcTabActivity sizes = open(PrintcTabActivity.class);
		touch(sizes.getWindow().getDecorView(), "6寸");
		ChoisePaper paper = open(ChoisePaper.class);
		ListView papers = paper.findViewById(R.id.listview);
		waitFor(() -> rows(papers).size() == 2);
		assertEquals("6寸", text(paper, R.id.size));
		papers.performItemClick(null, 1, 0);
		pick(2);

		// the cart: 2 photos of 1.00 at the member discount 0.9; a third print of one
		waitFor(() -> new CartManager(app()).getCartList("").size() == 2);
		List<Intent> opened = all(MyCartActivity.class);
		assertEquals("the cart opens once", 1, opened.size());
		MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class, opened.get(0)).setup().get();
		ListView carts = cart.findViewById(R.id.listview);
		assertEquals(2, rows(carts).size());
		assertEquals("1.80", text(cart, R.id.txtcaculmoney));
		View first = rows(carts).get(0);
		find((ViewGroup) first.findViewById(R.id.llcount), EditText.class).setText("2");
		assertEquals("2.70", text(cart, R.id.txtcaculmoney));

		// the bill: goods 3.00, level -0.30, postage 8 (Beijing, under the free postage), total 10.70
		cart.findViewById(R.id.btnnext).performClick();
		ConfirmBill bill = open(ConfirmBill.class);
		waitFor(() -> text(bill, R.id.txttransmoney).equals("￥8.00"));
		assertEquals("￥3.00", text(bill, R.id.tvmoney));
		assertEquals("-￥ 0.30", text(bill, R.id.tLevelPrice));
		assertEquals("￥10.70", text(bill, R.id.txtcaculmoney));
		assertEquals("林小姐", text(bill, R.id.recipient));

		// confirm: the bill is kept locally and its photos go up to the OSS stand-in
		bill.findViewById(R.id.btnconfirmbill).performClick();
		Intent confirm = started(ConfirmWindow.class);
		ConfirmWindow window = Robolectric.buildActivity(ConfirmWindow.class, confirm).setup().get();
		window.findViewById(R.id.bOk).performClick();
		answer(bill, confirm, window);
		BillPhotos photos = open(BillPhotos.class);
		GridView grid = photos.findViewById(R.id.gridview);
		runUploads(shadowOf(app()).getNextStartedService(), () -> texts(grid.getAdapter().getView(0, null, grid))
				.contains("上传成功") && texts(grid.getAdapter().getView(1, null, grid)).contains("上传成功")
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("上传成功"));
		for (File f : files)
			assertTrue(f.getName(), uploaded(Files.readAllBytes(f.toPath())));

		// the upload's "see the order" opens the bill again, now ready to submit
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ConfirmBill ready = open(ConfirmBill.class);
		waitFor(() -> text(ready, R.id.txttransmoney).equals("￥8.00"));
		assertEquals(View.VISIBLE, ready.findViewById(R.id.btnsubmit).getVisibility());
		ready.findViewById(R.id.btnsubmit).performClick();

		// the order on the stand-in, then the cashier, which ends unpaid
		Cashier cashier = open(Cashier.class);
		JSONArray orders = ask("order/list", "type", "ALBUM_PHOTO").getJSONArray("data");
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		assertEquals(10.7, order.getDouble("payment"), 0.001);
		assertEquals(3, order.getInt("amount"));
		assertTrue(order.getJSONArray("items").getJSONObject(0).getString("imageurl").contains("/oss/"));
		find(cashier.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> texts(cashier.getWindow().getDecorView()).contains("支付未完成"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
		assertEquals("N", ask("order", "id", order.getInt("id")).getJSONObject("data").getString("ispaid"));
	}

	/** The products tab's self-print entry (PrintdTabActivity), its item with that text clicked. */
	static void selfPrint(String item) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.rPrintd) != null);
		main.findViewById(R.id.rPrintd).performClick();
		Activity entry = open(PrintdTabActivity.class);
		for (TextView t : views(entry.getWindow().getDecorView(), TextView.class))
			if (t.getText().toString().equals(item))
				t.performClick();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> List<T> views(View v, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		if (cls.isInstance(v))
			out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(views(((ViewGroup) v).getChildAt(i), cls));
		return out;
	}

	/** Picks "本地相册" in the source choice the LOMO screen opens, and one photo in the picker. */
	static void pickForLomo(LomoActivity lomo) throws Exception {
		Intent choice = started(ChoiceWindow.class);
		ChoiceWindow window = Robolectric.buildActivity(ChoiceWindow.class, choice).setup().get();
		window.findViewById(R.id.lChoice2).performClick();
		answer(lomo, choice, window);
		PhotoPickActivity picker = open(PhotoPickActivity.class);
		find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
	}

	/** Plays the system's crop screen for a crop intent: writes the middle 10:12 part of the photo to its output. */
	static void crop(Activity caller, Intent request) throws Exception {
		BufferedImage photo = ImageIO.read(new File(request.getData().getPath()));
		int w = photo.getHeight() * request.getIntExtra("aspectX", 1) / request.getIntExtra("aspectY", 1);
		BufferedImage part = photo.getSubimage((photo.getWidth() - w) / 2, 0, w, photo.getHeight());
		File out = new File(((Uri) request.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		ImageIO.write(part, "jpg", out);
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, null);
	}

	@Test
	public void printsALomoPhotoAtAPrinterWithItsCode() throws Exception {
		backend.state.users.get(me).put("printcount", 30);
		photos(1);
		selfPrint("立即打印");
		LomoActivity lomo = open(LomoActivity.class);
		pickForLomo(lomo);
		crop(lomo, started("com.android.camera.action.CROP"));
		waitFor(() -> ((ImageView) lomo.findViewById(R.id.id_print_image)).getDrawable() != null);
		((EditText) lomo.findViewById(R.id.id_print_code)).setText("8801");
		((EditText) lomo.findViewById(R.id.id_print_description)).setText("海边");
		lomo.findViewById(R.id.id_at_once_print).performClick();
		waitFor(lomo::isFinishing);
		assertEquals("已发送到打印机，请到打印机取照片", ShadowToast.getTextOfLatestToast());
		assertEquals(20, State.intOf(backend.state.users.get(me).get("printcount")));
		byte[] printed = null;
		synchronized (backend.state) {
			for (Map.Entry<String, byte[]> e : backend.state.uploads.entrySet())
				if (e.getKey().startsWith("oss/print/"))
					printed = e.getValue();
		}
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(printed));
		assertEquals(1200, image.getWidth());
		assertEquals(1440, image.getHeight());
	}

	@Test
	public void printerMapShowsTheStandInsPrinters() throws Exception {
		selfPrint("打印机位置");
		PrinterMapActivity map = open(PrinterMapActivity.class);
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		map.findViewById(R.id.iRefresh).performClick();
		// the map opens on Beijing: its two printers are on the screen, where they stand
		waitFor(() -> amap.getMapScreenMarkers().size() >= 2);
		List<String> seen = new ArrayList<String>();
		for (Marker m : amap.getMapScreenMarkers())
			seen.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
		assertTrue(seen.toString(), seen.contains("北京朝阳大悦城一层 39.924,116.518"));
		assertTrue(seen.toString(), seen.contains("北京海淀中关村广场 39.983,116.316"));
	}

	@Test
	public void buysPrintPointsButTheOrderStaysUnpaid() throws Exception {
		selfPrint("购买打印点数");
		BuyPrintActivity buy = open(BuyPrintActivity.class);
		waitFor(() -> text(buy, R.id.tPrice).equals("1元=10点"));
		assertEquals("V1 90折", text(buy, R.id.tDiscount));
		buy.findViewById(R.id.iPlus).performClick();
		buy.findViewById(R.id.iPlus).performClick();
		assertEquals("￥2.70元=30点", text(buy, R.id.tAmount));
		buy.findViewById(R.id.bPay).performClick();

		Intent pay = started(Cashier.class);
		Cashier cashier = Robolectric.buildActivity(Cashier.class, pay).setup().get();
		assertTrue(texts(cashier.getWindow().getDecorView()).contains("应付金额: ￥2.70"));
		find(cashier.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> texts(cashier.getWindow().getDecorView()).contains("支付未完成"));
		cashier.finish();
		answer(buy, pay, cashier);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());

		// the me tab's print points list the order, still to be paid
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("user" + me));
		main.findViewById(R.id.lPrint).performClick();
		MyPrintActivity mine = open(MyPrintActivity.class);
		ListView orders = mine.findViewById(R.id.list);
		waitFor(() -> rows(orders).size() == 1);
		List<String> row = texts(rows(orders).get(0));
		assertTrue(row.toString(), row.contains("去支付") && row.contains("购买点数: 30点=2.7元"));
		assertEquals(0, State.intOf(backend.state.users.get(me).get("printcount")));

		// a count typed into the field is the one bought
		waitFor(() -> text(mine, R.id.tAmount).equals("￥0.90元=10点"));
		((EditText) mine.findViewById(R.id.eNum)).setText("5");
		mine.findViewById(R.id.bPay).performClick();
		Cashier second = Robolectric.buildActivity(Cashier.class, started(Cashier.class)).setup().get();
		assertTrue(texts(second.getWindow().getDecorView()).contains("应付金额: ￥4.50"));
	}

	@Test
	public void printingIsRefusedWithoutCodeOrWithAWrongOneAndOffersPointsWhenShort() throws Exception {
		backend.state.users.get(me).put("printcount", 5);
		photos(1);
		selfPrint("立即打印");
		LomoActivity lomo = open(LomoActivity.class);
		pickForLomo(lomo);
		crop(lomo, started("com.android.camera.action.CROP"));
		waitFor(() -> ((ImageView) lomo.findViewById(R.id.id_print_image)).getDrawable() != null);
		lomo.findViewById(R.id.id_at_once_print).performClick();
		assertEquals("请输入打印码", ShadowToast.getTextOfLatestToast());

		EditText code = lomo.findViewById(R.id.id_print_code);
		code.setText("9999");
		lomo.findViewById(R.id.id_at_once_print).performClick();
		waitFor(() -> "打印码无效".equals(ShadowToast.getTextOfLatestToast()));

		// 5 points, the printer takes 10: the app offers to buy points instead of printing
		code.setText("8802");
		lomo.findViewById(R.id.id_at_once_print).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyPrintDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_buy_print).performClick();
		assertEquals(5, started(MyPrintActivity.class).getIntExtra("count", -1));
		assertEquals(5, State.intOf(backend.state.users.get(me).get("printcount")));
		assertTrue(!lomo.isFinishing());
	}

	@Test
	public void lomoPrintsAreCutOntoCardsAndStyledInTheCart() throws Exception {
		List<File> files = photos(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.rLomo) != null);
		main.findViewById(R.id.rLomo).performClick();
		ChoisePaper paper = open(ChoisePaper.class);
		ListView papers = paper.findViewById(R.id.listview);
		waitFor(() -> rows(papers).size() == 2);
		assertEquals("LOMO卡", text(paper, R.id.size));
		papers.performItemClick(null, 2, 0);
		pick(2);

		// each photo is cut to 970x1160 onto a 1000x1418 card; the cart keeps the photo it came from
		MyCartActivity cart = open(MyCartActivity.class);
		ListView carts = cart.findViewById(R.id.listview);
		assertEquals(2, rows(carts).size());
		List<Cart> saved = new CartManager(app()).getCartList("");
		for (int i = 0; i < 2; i++) {
			BufferedImage card = ImageIO.read(new File(saved.get(i).getImgPath()));
			assertEquals(1000, card.getWidth());
			assertEquals(1418, card.getHeight());
			assertTrue(TestBackend.shows(TestBackend.colour(i), card, 500, 600));
			assertEquals(files.get(i).getPath(), saved.get(i).getImgOldPath());
			assertEquals("绒面", saved.get(i).getPaperName());
		}
		assertEquals("1.26", text(cart, R.id.txtcaculmoney));

		// edit the first: cut again from its photo, then style 2 with a caption
		View first = rows(carts).get(0);
		assertEquals("LOMO", ((TextView) first.findViewById(R.id.size)).getText().toString());
		first.findViewById(R.id.edit).performClick();
		Intent choice = started(ChoiceWindow.class);
		ChoiceWindow window = Robolectric.buildActivity(ChoiceWindow.class, choice).setup().get();
		window.findViewById(R.id.lChoice1).performClick();
		answer(cart, choice, window);
		Intent cut = started("com.android.camera.action.CROP");
		assertEquals(files.get(0).getPath(), cut.getData().getPath());
		crop(cart, cut);
		Intent edit = started(LomoEditActivity.class);
		LomoEditActivity editor = Robolectric.buildActivity(LomoEditActivity.class, edit).setup().get();
		// one drawing at a time, as each writes its style's file: style 1, style 2, then style 2 with
		// the caption; each is done when its preview shows the card it drew
		waitFor(() -> card(editor, R.id.img1) != null);
		editor.findViewById(R.id.istyle2).performClick();
		waitFor(() -> card(editor, R.id.img2) != null);
		Bitmap plain = card(editor, R.id.img2);
		((EditText) editor.findViewById(R.id.id_print_description)).setText("海边");
		editor.findViewById(R.id.bOk).performClick();
		waitFor(() -> card(editor, R.id.img2) != plain && decodes(LomoEditActivity.interim2));
		editor.findViewById(R.id.back).performClick();
		answer(cart, edit, editor);
		assertEquals(LomoEditActivity.interim2, new CartManager(app()).getCartList("").get(0).getImgPath());
		BufferedImage styled = ImageIO.read(new File(LomoEditActivity.interim2));
		assertEquals(1418, styled.getHeight());
		assertTrue(TestBackend.shows(TestBackend.colour(0), styled, 500, 830));

		// back on the paper screen, a second pick is cut onto cards as well and joins the cart
		papers.performItemClick(null, 2, 0);
		pick(2);
		MyCartActivity again = open(MyCartActivity.class);
		assertEquals(4, rows(again.findViewById(R.id.listview)).size());
	}

	/** The card the LOMO editor's preview shows, or null while it shows its layout's picture. */
	private static Bitmap card(Activity editor, int preview) {
		Drawable d = ((ImageView) editor.findViewById(preview)).getDrawable();
		Bitmap shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return shown != null && shown.getHeight() == 1418 ? shown : null;
	}

	private static boolean decodes(String file) {
		try {
			return ImageIO.read(new File(file)) != null;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void aWebPageIsNotToldAnUnpaidOrderWasPaid() throws Exception {
		int address = addAddress("25", "292", "2722", "漕溪北路1号");
		JSONObject order = ask("order/add", "addressid", address, "iscut", "Y", "items",
				"[{\"type\":5,\"paper\":\"光面\",\"amount\":4,\"imageurl\":\"\"}]").getJSONObject("data");
		String page = backend.host() + "pages/ad1.html";
		H5ViewActivity h5 = Robolectric.buildActivity(H5ViewActivity.class, new Intent().putExtra("reference", page))
				.setup().get();
		WebView web = h5.findViewById(R.id.WebView);
		// the page asks the app to pay its order (window.android.payOrder)
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method payOrder = bridge.getClass().getMethod("payOrder", String.class, String.class);
		payOrder.setAccessible(true);
		payOrder.invoke(bridge, String.valueOf(order.getInt("id")), "onPaid");

		Intent pay = started(Cashier.class);
		Cashier cashier = Robolectric.buildActivity(Cashier.class, pay).setup().get();
		assertTrue(texts(cashier.getWindow().getDecorView()).contains("应付金额: ￥8.88"));
		find(cashier.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> texts(cashier.getWindow().getDecorView()).contains("支付未完成"));
		cashier.finish();
		answer(h5, pay, cashier);

		// then the page's file field: the user leaves the chooser without a file
		Method openFileChooser = shadowOf(web).getWebChromeClient().getClass()
				.getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		Uri[] picked = { Uri.EMPTY };
		openFileChooser.invoke(shadowOf(web).getWebChromeClient(), (ValueCallback<Uri>) uri -> picked[0] = uri);
		Intent chooser = started(Intent.ACTION_CHOOSER);
		shadowOf(h5).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, picked[0]);
		String last = shadowOf(web).getLastLoadedUrl();
		assertTrue(last, last.startsWith(page));

		// a paid answer, which only a test can give, reaches the page's callback
		shadowOf(h5).receiveResult(pay, 1, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript: onPaid("));
	}

	/** Puts photos in the cart as ChoisePaper keeps them: size, paper, unit price and count. */
	static void inCart(File photo, int size, String paper, float price, int count) {
		Cart cart = new Cart();
		cart.setImgPath(photo.getPath());
		cart.setSize(size);
		cart.setPaperName(paper);
		cart.setPaperType(paper);
		cart.setPrice(price);
		cart.setCount(count);
		cart.setImgWidth(120);
		cart.setImgHeight(80);
		cart.setReferWidth(SizeRegionArray.getRegion(size).getPixWidth());
		cart.setReferHeight(SizeRegionArray.getRegion(size).getPixHeight());
		new CartManager(app()).addCart(cart);
	}

	@Test
	public void cartTotalsFollowCountsAndDeletes() throws Exception {
		List<File> files = photos(3);
		inCart(files.get(0), 6, "绒面", 1.2f, 1);
		inCart(files.get(1), 5, "光面", 0.8f, 1);
		inCart(files.get(2), 6, "绒面", 1.2f, 1);
		MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class).setup().get();
		assertEquals("照片像素太低，冲印可能不清晰", ShadowToast.getTextOfLatestToast());
		ListView list = cart.findViewById(R.id.listview);
		List<View> rows = rows(list);
		// by size, each size's first row carrying the size
		assertEquals("5寸", ((TextView) rows.get(0).findViewById(R.id.size)).getText().toString());
		assertEquals("6寸", ((TextView) rows.get(1).findViewById(R.id.size)).getText().toString());
		assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.size).getVisibility());
		assertEquals("0.80(9.0折)", ((TextView) rows.get(0).findViewById(R.id.tvrawmoney)).getText().toString());
		assertEquals("2.88", text(cart, R.id.txtcaculmoney));
		// a typed count: the row's price keeps the discount, and the struck price follows
		find((ViewGroup) rows.get(0).findViewById(R.id.llcount), EditText.class).setText("2");
		assertEquals("1.44", ((TextView) rows.get(0).findViewById(R.id.price)).getText().toString());
		assertEquals("1.60(9.0折)", ((TextView) rows.get(0).findViewById(R.id.tvrawmoney)).getText().toString());
		find((ViewGroup) rows.get(0).findViewById(R.id.llcount), EditText.class).setText("1");

		rows.get(1).findViewById(R.id.imgclose).performClick();
		assertEquals(2, new CartManager(app()).getCartList("").size());
		assertEquals("1.80", text(cart, R.id.txtcaculmoney));

		// emptied counts count as 0: nothing to pay, no next step
		for (View row : rows(list))
			find((ViewGroup) row.findViewById(R.id.llcount), EditText.class).setText("");
		assertEquals("0.00", text(cart, R.id.txtcaculmoney));
		assertTrue(!cart.findViewById(R.id.btnnext).isEnabled());
	}

	@Test
	public void billChargesNoPostageWithoutAddressOrFromTheFreePostageSum() throws Exception {
		inCart(photos(1).get(0), 8, "光面", 3f, 17);
		ConfirmBill bill = Robolectric.buildActivity(ConfirmBill.class).setup().get();
		waitFor(() -> text(bill, R.id.txttransmoney).equals("还没有收货地址"));
		assertEquals("￥51.00", text(bill, R.id.tvmoney));
		assertEquals("￥45.90", text(bill, R.id.txtcaculmoney));
		assertTrue(!bill.findViewById(R.id.btnconfirmbill).isEnabled());

		// an address picked for the bill: 51.00 of goods reach the free postage (49)
		addAddress("19", "200", "2002", "天河路1号");
		bill.findViewById(R.id.lladdress).performClick();
		Intent choose = started(MyAddressActivity.class);
		MyAddressActivity addresses = Robolectric.buildActivity(MyAddressActivity.class, choose).setup().get();
		ListView list = addresses.findViewById(R.id.lv_my_address);
		waitFor(() -> rows(list).size() == 1);
		touch(addresses.getWindow().getDecorView(), "林小姐");
		answer(bill, choose, addresses);
		assertEquals("林小姐", text(bill, R.id.recipient));
		assertEquals("￥0.00", text(bill, R.id.txttransmoney));
		assertEquals("￥45.90", text(bill, R.id.txtcaculmoney));
		assertTrue(bill.findViewById(R.id.btnconfirmbill).isEnabled());
	}
}
