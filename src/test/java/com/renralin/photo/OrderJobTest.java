/*
 * Tests the order list, order photos, addresses and coupons by driving the screens and checking
 * both what they show and what the backend holds. No setup runs before each test: each one logs
 * itself in with TestBackend.logIn or logInNewMember, and tearDown logs out. Data are put in place
 * before a screen opens, either through ask calls to the backend, as order does for an order like
 * the ones ConfirmBill submits, or through CartManager and BillManager in the app. The static
 * helpers each wrap one user action and wait for its result, so a test can read the screen right
 * after calling one. Money totals are worked through next to their asserts.
 */
package com.renralin.photo;

import static com.renralin.photo.PrintJobTest.addAddress;
import static com.renralin.photo.PrintJobTest.answer;
import static com.renralin.photo.PrintJobTest.app;
import static com.renralin.photo.PrintJobTest.open;
import static com.renralin.photo.PrintJobTest.rows;
import static com.renralin.photo.PrintJobTest.started;
import static com.renralin.photo.PrintJobTest.text;
import static com.renralin.photo.PrintJobTest.texts;
import static com.renralin.photo.TestBackend.ask;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renralin.photo.data.Bill;
import com.renralin.photo.data.Cart;
import com.renralin.photo.my.AddAddressActivity;
import com.renralin.photo.my.MyAddressActivity;
import com.renralin.photo.my.MyCouponActivity;
import com.renralin.photo.my.MyNewCouponActivity;
import com.renralin.photo.my.MyOrderActivity;
import com.renralin.photo.my.OrderPhotoActivity;
import com.renralin.photo.my.OrderPhotoViewActivity;
import com.renralin.photo.ui.AddressActivity;
import com.renralin.photo.ui.ConfirmBill;
import com.renralin.photo.ui.DeliveryActivity;
import com.renralin.photo.ui.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.WheelView;

/**
 * Orders (list, pages, delete, tracking, photos of orders), addresses and coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

	@After
	public void tearDown() {
		// Each test logs itself in, so only the logout is shared.
		TestBackend.logOut();
	}

	/** The me tab of the app's start, once it shows the user, with the row of that id clicked. */
	static void fromMeTab(int id) throws Exception {
		// Builds a fresh MainActivity directly, without StartJobTest.launch.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// The tab is polled until its texts hold either "user" plus the user's id or a fixed
		// mobile number, that is, until the logged-in user is shown, before the row is tapped.
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("user" + PhotoApplication.myId)
				|| texts(main.getWindow().getDecorView()).contains("13800000002"));
		main.findViewById(id).performClick();
	}

	/** Adds an order of n 5-inch prints on the stand-in, as ConfirmBill submits one. */
	static JSONObject order(int address, int n) throws Exception {
		// Each call adds an order with one item of n 5-inch prints and its own image URL; totals
		// grow by 0.68 per print, e.g. ￥6.68 for n = 1 and ￥13.48 for n = 11 in
		// ordersListPageDeleteAndTrack.
		JSONObject answer = ask("order/add", "addressid", address, "iscut", "Y", "items", "[{\"type\":5,\"paper\":\"光面\","
				+ "\"amount\":" + n + ",\"imageurl\":\"http://127.0.0.1/oss/photo/p" + n + ".jpg\"}]");
		// resultCode 0 means success; otherwise the whole answer becomes the failure message.
		assertEquals(answer.toString(), 0, answer.getInt("resultCode"));
		return answer.getJSONObject("data");
	}

	/** The footer's "查看更多" of a paged list, tapped. */
	static void loadMore(ListView list) {
		// The footer is taken to be the adapter's last position, and a fresh view of it is built.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		for (TextView v : PrintJobTest.views(footer, TextView.class))
			if (v.getText().toString().equals("查看更多")) {
				View clickable = v;
				// The label itself may have no click listener, so the search climbs its parents to
				// the first view that has one.
				while (!clickable.hasOnClickListeners())
					clickable = (View) clickable.getParent();
				clickable.performClick();
				return;
			}
		// Reached when the last row has no such label, for example when there are no more pages.
		throw new AssertionError("no 查看更多");
	}

	/** Yes in the delete question the row asked. */
	static void confirmDelete(View row) throws Exception {
		row.findViewById(R.id.iDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Answers the newest dialog, so it must be the one the delete tap above opened.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the dialog closes before the caller reads the list.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void ordersListPageDeleteAndTrack() throws Exception {
		// 阿杰 has a paid order the stand-in shipped; he adds 11 unpaid ones and keeps one bill unsent
		TestBackend.logIn(2);
		// Province, city and district ids as strings, plus the street; the returned id is the
		// address the orders use.
		int address = addAddress("25", "292", "2721", "南京东路1号");
		// Eleven unpaid orders of 1 to 11 prints; the last one added, n = 11, is the newest.
		for (int n = 1; n <= 11; n++)
			order(address, n);
		Cart photo = new Cart();
		photo.setImgPath("/sdcard/DCIM/a.jpg");
		photo.setSize(6);
		photo.setCount(1);
		new CartManager(app()).addCart(photo);
		Bill draft = new Bill();
		draft.setId(UUID.randomUUID().toString());
		draft.setDesc("冲洗订单");
		draft.setTotalMoney(6.9f);
		// The unsent bill is stored through BillManager rather than sent; its 6.9 total shows as
		// ￥6.90.
		new BillManager(app()).addBill(draft);

		fromMeTab(R.id.lOrder);
		MyOrderActivity orders = open(MyOrderActivity.class);
		ListView list = orders.findViewById(R.id.listview);
		// the unsent bill first, then a page of 10, newest first
		waitFor(() -> rows(list).size() == 11);
		assertEquals("￥6.90", rowText(rows(list).get(0), R.id.tvtotalmoney));
		assertEquals("￥13.48", rowText(rows(list).get(1), R.id.tvtotalmoney));
		loadMore(list);
		// The second page adds two rows: order n = 1 and the shipped paid order, which lists last.
		waitFor(() -> rows(list).size() == 13);
		assertEquals("￥6.68", rowText(rows(list).get(11), R.id.tvtotalmoney));
		assertEquals("￥16.20", rowText(rows(list).get(12), R.id.tvtotalmoney));

		// the shipped one is tracked
		View shipped = rows(list).get(12);
		// Only the shipped order shows the tracking button; unpaid rows keep it INVISIBLE, so it
		// still takes up space.
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.bDelivery).getVisibility());
		assertEquals(View.INVISIBLE, rows(list).get(1).findViewById(R.id.bDelivery).getVisibility());
		shipped.findViewById(R.id.bDelivery).performClick();
		DeliveryActivity delivery = open(DeliveryActivity.class);
		// Waits until the tracking reply fills in the carrier name before the other fields are
		// read.
		waitFor(() -> text(delivery, R.id.tShipping).equals("顺丰速运"));
		assertEquals("SF1000200030", text(delivery, R.id.tDelivery));
		assertEquals("在途中", text(delivery, R.id.tState));
		ListView traceList = delivery.findViewById(R.id.list);
		assertEquals(2, traceList.getAdapter().getCount());
		// The second trace entry holds the transit text; if it does not, the failure message lists
		// all of the row's texts.
		assertTrue(texts(traceList.getAdapter().getView(1, null, traceList)).toString(),
				texts(traceList.getAdapter().getView(1, null, traceList)).contains("快件已到达上海转运中心"));

		// an order opens read-only, to be paid
		JSONObject newest = ask("order/list", "type", "ALBUM_PHOTO").getJSONArray("data").getJSONObject(0);
		rows(list).get(1).findViewById(R.id.llimgs).performClick();
		ConfirmBill placed = open(ConfirmBill.class);
		String code = newest.getString("code");
		waitFor(() -> text(placed, R.id.tvcode).equals(code));
		assertEquals("￥13.48", text(placed, R.id.txtcaculmoney));
		assertEquals(View.VISIBLE, placed.findViewById(R.id.btnpay).getVisibility());
		// Opened from the list, ConfirmBill shows the order's code and total, offers payment and
		// disables the address row.
		assertFalse(placed.findViewById(R.id.lladdress).isEnabled());

		// delete the newest order on the stand-in, and the unsent bill here
		confirmDelete(rows(list).get(1));
		waitFor(() -> rows(list).size() == 12);
		// A request for the deleted id answers with resultCode 1 rather than the 0 of success.
		assertEquals(1, ask("order", "id", newest.getInt("id")).getInt("resultCode"));
		confirmDelete(rows(list).get(0));
		// Deleting the unsent bill sends no request, so the row count drops at once without
		// waiting.
		assertEquals(11, rows(list).size());
		// getBillList("") returns nothing once the only bill is gone.
		assertTrue(new BillManager(app()).getBillList("").isEmpty());
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void orderPhotosArePagedAndAPickedOneHandedBack() throws Exception {
		TestBackend.logInNewMember("小单");
		int address = addAddress("1", "1", "8", "中关村大街1号");
		// Ten single-item orders fill exactly one page.
		for (int n = 1; n <= 10; n++)
			order(address, n);
		// Host of the backend returned by start, so the two image URLs below point at it.
		String host = TestBackend.start().host();
		// The eleventh order holds two 6-inch items, a.jpg and b.jpg.
		ask("order/add", "addressid", address, "iscut", "Y", "items", "[{\"type\":6,\"paper\":\"光面\",\"amount\":1,"
				+ "\"imageurl\":\"" + host + "oss/photo/a.jpg\"},{\"type\":6,\"paper\":\"光面\",\"amount\":1,"
				+ "\"imageurl\":\"" + host + "oss/photo/b.jpg\"}]");

		// as the video screen opens it for a photo of one's orders
		OrderPhotoActivity photos = Robolectric.buildActivity(OrderPhotoActivity.class).setup().get();
		ListView list = photos.findViewById(R.id.listview);
		waitFor(() -> rows(list).size() == 10);
		loadMore(list);
		// loadMore brings in the eleventh row.
		waitFor(() -> rows(list).size() == 11);
		// Position 1 opens the order whose photo wall has two entries, the two-photo order.
		list.performItemClick(null, 1, 0);
		Intent view = started(OrderPhotoViewActivity.class);
		OrderPhotoViewActivity wall = Robolectric.buildActivity(OrderPhotoViewActivity.class, view).setup().get();
		GridView grid = wall.findViewById(R.id.photo_wall_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Taps the second photo, b.jpg.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iPhoto).performClick();
		answer(photos, view, wall);
		// The list screen finishes with the picked photo's URL in the "imageurl" extra of its
		// result.
		assertTrue(photos.isFinishing());
		assertEquals(host + "oss/photo/b.jpg",
				shadowOf(photos).getResultIntent().getStringExtra("imageurl"));
	}

	/** Fills the address form (AddAddressActivity or AddressActivity) and confirms it. */
	static void fillAddress(Activity form, String name, String mobile, int[] area, String street) {
		((EditText) form.findViewById(R.id.id_recipient_name)).setText(name);
		((EditText) form.findViewById(R.id.id_mobile_no)).setText(mobile);
		// With a null area the region picker is skipped, and the form keeps any region it already
		// has, such as the one an edit form opens with.
		if (area != null) {
			// the user is in the name field when the area is tapped
			View field = form.findViewById(R.id.id_recipient_name);
			field.requestFocus();
			// The shadow's current focus is set as well, so getCurrentFocus on the form returns
			// the name field.
			shadowOf(form).setCurrentFocus(field);
			// Opens the region picker; the three wheels take indices into the province, city and
			// district lists, e.g. {1, 1, 1} gives 广东深圳市南山区, {0, 0, 2} gives 北京北京市海淀区 and {2, 0,
			// 1} gives 上海上海市徐汇区.
			form.findViewById(R.id.id_position).performClick();
			((WheelView) form.findViewById(R.id.id_province)).setCurrentItem(area[0]);
			((WheelView) form.findViewById(R.id.id_city)).setCurrentItem(area[1]);
			((WheelView) form.findViewById(R.id.id_district)).setCurrentItem(area[2]);
			// The picker's confirm writes the chosen region into the form.
			form.findViewById(R.id.id_change_position).performClick();
		}
		((EditText) form.findViewById(R.id.id_detail_address)).setText(street);
		// Confirm is tapped on every call, so validation runs on each fill.
		form.findViewById(R.id.id_confirm).performClick();
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		TestBackend.logInNewMember("小址");
		fromMeTab(R.id.lAddress);
		// The controller is kept so the list can later be paused and resumed, which reloads it.
		ActivityController<MyAddressActivity> screen = Robolectric.buildActivity(MyAddressActivity.class,
				started(MyAddressActivity.class)).setup();
		MyAddressActivity mine = screen.get();
		ListView list = mine.findViewById(R.id.lv_my_address);

		mine.findViewById(R.id.id_add_address).performClick();
		AddAddressActivity add = open(AddAddressActivity.class);
		fillAddress(add, "林小姐", "13900000001", new int[] { 1, 1, 1 }, "深南大道1号");
		assertEquals("广东深圳市南山区", text(add, R.id.id_position));
		// The add form closes itself after a successful save.
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		mine.findViewById(R.id.id_add_address).performClick();
		AddAddressActivity second = open(AddAddressActivity.class);
		fillAddress(second, "林先生", "13900000002", new int[] { 0, 0, 2 }, "中关村大街2号");
		waitFor(second::isFinishing);

		// back on the list, which reloads: the first added is the default
		screen.pause().resume();
		waitFor(() -> rows(list).size() == 2);
		View first = rows(list).get(0);
		assertEquals("广东深圳市南山区深南大道1号", rowText(first, R.id.id_detail_address));
		// The first address added becomes the default.
		assertTrue(((RadioButton) first.findViewById(R.id.id_default_address)).isChecked());
		assertEquals("北京北京市海淀区中关村大街2号", rowText(rows(list).get(1), R.id.id_detail_address));

		// edit the first: the form opens filled in
		first.findViewById(R.id.id_edit_address).performClick();
		AddAddressActivity edit = open(AddAddressActivity.class);
		assertEquals("林小姐", text(edit, R.id.id_recipient_name));
		assertEquals("广东深圳市南山区", text(edit, R.id.id_position));
		// A null area keeps the region the form opened with, so only the mobile number and street
		// change.
		fillAddress(edit, "林小姐", "13900000009", null, "深南大道9号");
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		screen.pause().resume();
		// Polled until the reload shows the new street in the first row.
		waitFor(() -> rowText(rows(list).get(0), R.id.id_detail_address).endsWith("深南大道9号"));
		assertEquals("13900000009", rowText(rows(list).get(0), R.id.id_mobile_no));

		// the second becomes the default, then the first is deleted
		rows(list).get(1).findViewById(R.id.id_default_address).performClick();
		waitFor(() -> ((RadioButton) rows(list).get(1).findViewById(R.id.id_default_address)).isChecked());
		// Only one address is the default at a time.
		assertFalse(((RadioButton) rows(list).get(0).findViewById(R.id.id_default_address)).isChecked());
		rows(list).get(0).findViewById(R.id.id_delete_address).performClick();
		// Delete asks first; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("林先生", rowText(rows(list).get(0), R.id.id_recipient));
		// The backend keeps only the remaining address.
		assertEquals(1, ask("address/list").getJSONArray("data").length());
	}

	@Test
	public void anAddressFormRefusesWhatIsMissingWithTheAppsMessages() throws Exception {
		TestBackend.logInNewMember("小址");
		// Both address forms run the same checks with the same messages.
		for (Class<? extends Activity> cls : List.of(AddAddressActivity.class, AddressActivity.class)) {
			Activity form = Robolectric.buildActivity(cls).setup().get();
			// Each fill has one fault, and the toasts show the order of the checks: name, empty
			// mobile, mobile format, region, street.
			fillAddress(form, "", "13900000001", null, "深南大道1号");
			assertEquals("请输入收件人", ShadowToast.getTextOfLatestToast());
			fillAddress(form, "林小姐", "", null, "深南大道1号");
			assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
			// Four digits are refused as a malformed number.
			fillAddress(form, "林小姐", "1234", null, "深南大道1号");
			assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
			// A new form has no region yet, and no area is chosen here.
			fillAddress(form, "林小姐", "13900000001", null, "深南大道1号");
			assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
			fillAddress(form, "林小姐", "13900000001", new int[] { 2, 0, 1 }, "");
			assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
			// After each refusal the confirm button stays enabled and the form stays open.
			assertTrue(form.findViewById(R.id.id_confirm).isEnabled());
			assertFalse(form.isFinishing());
		}
		// None of the refused fills saved anything.
		assertEquals(0, ask("address/list").getJSONArray("data").length());
		AddressActivity form = Robolectric.buildActivity(AddressActivity.class).setup().get();
		fillAddress(form, "林小姐", "13900000001", new int[] { 2, 0, 1 }, "漕溪北路1号");
		waitFor(form::isFinishing);
		JSONObject saved = ask("address/list").getJSONArray("data").getJSONObject(0);
		// The saved address keeps the province, city and district names apart from the street;
		// joined, they give the region picked by {2, 0, 1}.
		assertEquals("上海上海市徐汇区漕溪北路1号", saved.getString("statename") + saved.getString("cityname")
				+ saved.getString("districtname") + saved.getString("address"));
	}

	/**
	 * Types the code into the coupon screen, once its lists have loaded, and redeems it; returns
	 * the app's message.
	 */
	static String redeem(Activity coupons, String code) throws Exception {
		TestBackend.settle();
		// Reset so the wait below ends only on the toast from this redeem.
		ShadowToast.reset();
		((EditText) coupons.findViewById(R.id.id_coupon_code)).setText(code);
		coupons.findViewById(R.id.id_exchange).performClick();
		// Waits for any toast, then returns its text.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The bill's coupon row: picks the coupon named name in the list it opens. */
	static void pickCoupon(ConfirmBill bill, String name) throws Exception {
		bill.findViewById(R.id.llticket).performClick();
		// The coupon row starts MyCouponActivity, and that screen is built from this intent.
		Intent choose = started(MyCouponActivity.class);
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, choose).setup().get();
		ListView list = coupons.findViewById(R.id.couponList1);
		waitFor(() -> rows(list).size() > 0);
		// Every row with a text equal to name is clicked; texts are compared whole, so 满减券 does
		// not match a row that shows only 夏季满减券.
		for (int i = 0; i < rows(list).size(); i++)
			if (texts(rows(list).get(i)).contains(name))
				list.performItemClick(null, i, i);
		// Hands the coupon screen's result back to the bill.
		answer(bill, choose, coupons);
	}

	@Test
	public void couponsAreRedeemedListedAndPickedForAnOrder() throws Exception {
		TestBackend.logInNewMember("小券");
		int address = addAddress("1", "1", "1", "王府井大街1号");
		fromMeTab(R.id.lConpon);
		MyNewCouponActivity coupons = open(MyNewCouponActivity.class);
		ListView available = coupons.findViewById(R.id.listAvailable);
		// PHOTO6 adds one available coupon for ten free 6-inch prints.
		assertEquals("兑换成功", redeem(coupons, "PHOTO6"));
		waitFor(() -> rows(available).size() == 1);
		assertTrue(texts(rows(available).get(0)).toString(),
				texts(rows(available).get(0)).containsAll(List.of("6寸照片免费券", "可用", "10张")));
		assertEquals("优惠码无效", redeem(coupons, "NOPE"));
		// Redeeming the same code again, even in lower case, is refused.
		assertEquals("该优惠码已经兑换过了", redeem(coupons, "photo6"));
		assertEquals(1, rows(available).size());

		// a bill of 12 six-inch prints: 12.00, 10% off, postage 8; the coupon makes 10 of them free
		PrintJobTest.inCart(PrintJobTest.photos(1).get(0), 6, "光面", 1f, 12);
		ConfirmBill bill = Robolectric.buildActivity(ConfirmBill.class).setup().get();
		waitFor(() -> text(bill, R.id.txttransmoney).equals("￥8.00"));
		// 12 × 1.00 = 12.00, less 10% is 10.80, and 8.00 postage gives 18.80.
		assertEquals("￥18.80", text(bill, R.id.txtcaculmoney));
		pickCoupon(bill, "6寸照片免费券");
		assertEquals("10张-6寸照片免费券", text(bill, R.id.tvcoupon));
		assertEquals("-￥ 9.00", text(bill, R.id.tCouponPrice));
		// The coupon frees 10 prints at the discounted 0.90 each, which is 9.00, so 18.80 − 9.00 =
		// 9.80.
		assertEquals("￥9.80", text(bill, R.id.txtcaculmoney));

		// the order with it uses it up; a code redeemed after its date lands with the expired
		JSONObject coupon = ask("coupon/list", "filter", "AVAILABLE").getJSONArray("data").getJSONObject(0);
		JSONObject placed = ask("order/add", "addressid", address, "couponid", coupon.getInt("id"), "iscut", "Y",
				"items", "[{\"type\":6,\"paper\":\"光面\",\"amount\":12,\"imageurl\":\"\"}]");
		// The backend charges the same 9.80 the bill showed.
		assertEquals(9.8, placed.getJSONObject("data").getDouble("payment"), 0.001);
		// SUMMER is redeemed successfully even though it lands with the expired coupons.
		assertEquals("兑换成功", redeem(coupons, "SUMMER"));
		// A new screen loads the lists afresh now that the order has used the coupon.
		MyNewCouponActivity later = Robolectric.buildActivity(MyNewCouponActivity.class).setup().get();
		ListView used = later.findViewById(R.id.listUsed);
		ListView expired = later.findViewById(R.id.listExpired);
		waitFor(() -> rows(used).size() == 1 && rows(expired).size() == 1);
		assertEquals(0, rows(later.findViewById(R.id.listAvailable)).size());
		later.findViewById(R.id.lUsed).performClick();
		assertEquals(View.VISIBLE, used.getVisibility());
		assertTrue(texts(rows(used).get(0)).containsAll(List.of("6寸照片免费券", "已使用")));
		later.findViewById(R.id.lExpired).performClick();
		// Tapping a tab shows its list and hides the others.
		assertEquals(View.GONE, used.getVisibility());
		assertEquals(View.VISIBLE, expired.getVisibility());
		assertTrue(texts(rows(expired).get(0)).containsAll(List.of("夏季满减券", "已过期", "￥3.00")));
	}

	@Test
	public void theCouponListPutsUsableOnesFirst() throws Exception {
		TestBackend.logInNewMember("小券");
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView list = coupons.findViewById(R.id.couponList1);
		assertEquals("兑换成功", redeem(coupons, "SAVE5"));
		waitFor(() -> rows(list).size() == 1);
		assertEquals("兑换成功", redeem(coupons, "SUMMER"));
		// the stand-in lists the newest first; the screen puts the usable one before the lapsed one
		waitFor(() -> rows(list).size() == 2);
		assertTrue(texts(rows(list).get(0)).containsAll(List.of("满减券", "可用")));
		assertTrue(texts(rows(list).get(1)).containsAll(List.of("夏季满减券", "已过期")));
	}

	@Test
	public void billSumsEachKindOfCoupon() throws Exception {
		TestBackend.logInNewMember("小券");
		MyNewCouponActivity coupons = Robolectric.buildActivity(MyNewCouponActivity.class).setup().get();
		// Three kinds: free prints, free postage and 5.00 off.
		for (String code : List.of("PHOTO6", "FREEPOST", "SAVE5"))
			assertEquals("兑换成功", redeem(coupons, code));

		// no address yet: no postage, and a coupon worth more than the bill leaves 0.01 to pay
		List<File> files = PrintJobTest.photos(2);
		// One 5-inch print at 0.80.
		PrintJobTest.inCart(files.get(0), 5, "光面", 0.8f, 1);
		ConfirmBill small = Robolectric.buildActivity(ConfirmBill.class).setup().get();
		waitFor(() -> text(small, R.id.txttransmoney).equals("还没有收货地址"));
		pickCoupon(small, "满减券");
		assertEquals("5.0元-满减券", text(small, R.id.tvcoupon));
		assertEquals("-￥ 5.00", text(small, R.id.tCouponPrice));
		// The 5.00 coupon is more than the 0.80 of prints, so the total stops at 0.01 instead of
		// going below zero.
		assertEquals("￥0.01", text(small, R.id.txtcaculmoney));

		// 12.80 of prints, 11.52 after the member discount, postage 8 to Beijing
		addAddress("1", "1", "1", "王府井大街1号");
		// Twelve 6-inch prints at 1.00 join the 0.80 print, 12.80 in all.
		PrintJobTest.inCart(files.get(1), 6, "光面", 1f, 12);
		ConfirmBill bill = Robolectric.buildActivity(ConfirmBill.class).setup().get();
		waitFor(() -> text(bill, R.id.txttransmoney).equals("￥8.00"));
		// 12.80 × 0.9 = 11.52, and 8.00 postage gives 19.52.
		assertEquals("￥19.52", text(bill, R.id.txtcaculmoney));
		pickCoupon(bill, "包邮券");
		assertEquals("包邮优惠券", text(bill, R.id.tvcoupon));
		assertEquals("-￥ 8.00", text(bill, R.id.tCouponPrice));
		// The free-postage coupon takes off the 8.00: 19.52 − 8.00 = 11.52.
		assertEquals("￥11.52", text(bill, R.id.txtcaculmoney));
		pickCoupon(bill, "6寸照片免费券");
		assertEquals("-￥ 9.00", text(bill, R.id.tCouponPrice));
		// Picking another coupon replaces the one before: only its 9.00 (10 prints at 0.90) comes
		// off 19.52, giving 10.52.
		assertEquals("￥10.52", text(bill, R.id.txtcaculmoney));
		pickCoupon(bill, "满减券");
		assertEquals("-￥ 5.00", text(bill, R.id.tCouponPrice));
		// The 5.00 coupon alone leaves 19.52 − 5.00 = 14.52.
		assertEquals("￥14.52", text(bill, R.id.txtcaculmoney));
	}
}
