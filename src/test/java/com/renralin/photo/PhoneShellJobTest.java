package com.renralin.photo;

import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renralin.photo.base.ConfirmWindow;
import com.renralin.photo.data.PhoneShell;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.services.UploadService;
import com.renralin.photo.ui.BillPhotos;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.PhoneShellAcitivity;
import com.renralin.photo.ui.PhoneShellDetailActivity;
import com.renralin.photo.ui.PhoneShellListActivity;
import com.renralin.photo.ui.PhoneShellOrderActivity;
import com.renralin.photo.ui.PhoneShellViewActivity;
import com.renralin.photo.ui.StickerGridActivity;
import com.renralin.photo.ui.StickerListActivity;
import com.renralin.photo.widget.HorizontalListView;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import cn.finalteam.galleryfinal.PhotoPickActivity;

/** Phone shells: pick a model, design it, preview it, order it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParcelledServiceStarts.class)
public class PhoneShellJobTest {
	static final String RECIPIENT = "王小明";
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		TestBackend.resetUploads();
		clean(new File(PhoneShell.rootPath));
		TestBackend.login(TestBackend.newUser("壳友"));
	}

	@After
	public void tearDown() {
		TestBackend.logout();
		clean(new File(PhoneShell.rootPath));
	}

	@Test
	public void designsAndOrdersAShell() throws Exception {
		addAddress();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.rPhoneShell) != null);
		main.findViewById(R.id.rPhoneShell).performClick();
		PhoneShellAcitivity editor = openEditor(next(main, PhoneShellListActivity.class));
		ViewGroup slots = editor.findViewById(R.id.rStyle);

		// two photos of the device into the photo strip
		List<String> photos = PickerWindowJobTest.photos(3);
		HorizontalListView strip = addPhotos(editor, 2);
		assertEquals(3, strip.getAdapter().getCount());
		// a picked photo dragged from the strip onto the first slot
		View photo = strip.getAdapter().getView(1, null, strip).findViewById(R.id.img_list_item);
		String path = (String) photo.getTag(R.id.phone_shell_style1_img);
		assertTrue(photos.contains(path));
		drag(photo, slots.getChildAt(0));
		assertEquals(path, slots.getChildAt(0).getTag(R.id.phone_shell_img));

		// a two-photo layout keeps the dropped photo
		editor.findViewById(R.id.iStyle).performClick();
		((HorizontalListView) editor.findViewById(R.id.style4)).performItemClick(null, 5, 5);
		assertEquals(2, slots.getChildCount());
		assertEquals(path, slots.getChildAt(0).getTag(R.id.phone_shell_img));

		// red text in the app's font
		editor.findViewById(R.id.iText).performClick();
		((EditText) editor.findViewById(R.id.editetext)).setText("生日快乐");
		((HorizontalListView) editor.findViewById(R.id.style2TextColor)).performItemClick(null, 3, 3);
		((HorizontalListView) editor.findViewById(R.id.style2TextType)).performItemClick(null, 1, 1);
		editor.findViewById(R.id.style2Ok).performClick();

		// a sticker of the stand-in: class 表情, sticker 爱心
		editor.findViewById(R.id.iSticker).performClick();
		assertEquals(backend.host() + "images/sticker2.png", pickSticker(editor, 0, 1));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// the preview shows the composed shell; on to the order
		PhoneShellViewActivity preview = preview(editor);
		ViewPager pages = preview.findViewById(R.id.view_pager);
		assertTrue(((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		PhoneShellOrderActivity order = answer(editor, preview, R.id.next, PhoneShellOrderActivity.class);

		// two of them to the default address
		waitFor(() -> text(order, R.id.recipient).equals(RECIPIENT));
		assertEquals("iPhone 7手机壳", text(order, R.id.tShop));
		assertEquals("软胶", text(order, R.id.tShopmaterial));
		order.findViewById(R.id.add).performClick();
		assertEquals("2", text(order, R.id.tCount));
		assertEquals("￥58.00", text(order, R.id.txtcaculmoney));
		order.findViewById(R.id.btnsubmit).performClick();
		ConfirmWindow confirm = next(order, ConfirmWindow.class);
		assertEquals("提交后将无法再修改手机壳及修改优惠券，是否确认？", text(confirm, R.id.tMsg));
		BillPhotos upload = answer(order, confirm, R.id.bOk, BillPhotos.class);
		// submit again before the designs are up: the uploads show again, no order is placed yet
		order.findViewById(R.id.btnsubmit).performClick();
		assertEquals(BillPhotos.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

		// the designs upload; then the order goes to the stand-in and on to the cashier, unpaid
		assertEquals("手机壳详情", text(upload, R.id.name));
		runUploads();
		File design = new File(PhoneShell.rootPath + "/" + upload.getIntent().getStringExtra("billid"), "photo_main.png");
		// the design shows the dropped photo in its slot, inside the shell's outline
		assertTrue(TestBackend.shows(TestBackend.colour(photos.indexOf(path)), ImageIO.read(design), 78, 70));
		assertTrue(backend.state.uploads.values().stream().anyMatch(b -> Arrays.equals(b, bytes(design))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PhoneShellOrderActivity saved = next(RuntimeEnvironment.getApplication(), PhoneShellOrderActivity.class);
		waitFor(() -> text(saved, R.id.recipient).equals(RECIPIENT));
		assertEquals("x 2", text(saved, R.id.tCount));
		saved.findViewById(R.id.btnsubmit).performClick();
		waitFor(() -> shadowOf(saved).peekNextStartedActivity() != null);
		Cashier cashier = next(saved, Cashier.class);
		assertTrue(texts(cashier).contains("应付金额: ￥58.00"));
		find(cashier.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> texts(cashier).contains("支付未完成"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
	}

	@Test
	public void backFromThePreviewGoesOnEditing() throws Exception {
		PhoneShellAcitivity editor = openEditor(Robolectric.buildActivity(PhoneShellListActivity.class).setup().get());
		// a text layout: its picture, a photo slot and two lines of text; only the second is written
		editor.findViewById(R.id.iAuto).performClick();
		((HorizontalListView) editor.findViewById(R.id.style3)).performItemClick(null, 1, 1);
		ViewGroup layout = editor.findViewById(R.id.rStyle);
		assertEquals(4, layout.getChildCount());
		((EditText) layout.getChildAt(3)).setText("我的手机");
		PhoneShellViewActivity preview = preview(editor);
		// the saved design leaves out the empty photo slot and the empty line
		assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
		assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, layout.getChildAt(3).getVisibility());
		preview.findViewById(R.id.back).performClick();
		shadowOf(editor).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(),
				shadowOf(preview).getResultIntent());
		assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, layout.getChildAt(2).getVisibility());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void leavingKeepsThePickedPhotosForNextTime() throws Exception {
		PickerWindowJobTest.photos(2);
		PhoneShellListActivity list = Robolectric.buildActivity(PhoneShellListActivity.class).setup().get();
		PhoneShellAcitivity editor = openEditor(list);
		addPhotos(editor, 2);
		editor.findViewById(R.id.back).performClick();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出将清除手机壳编辑信息，是否退出？", shadowOf(leave).getMessage().toString());
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(editor::isFinishing);

		PhoneShellAcitivity again = openEditor(list);
		again.findViewById(R.id.iAlbum).performClick();
		assertEquals(3, ((HorizontalListView) again.findViewById(R.id.style1)).getAdapter().getCount());
	}

	@Test
	public void anOrderNeedsAnAddressAndAtLeastOneShell() throws Exception {
		PhoneShellAcitivity editor = openEditor(Robolectric.buildActivity(PhoneShellListActivity.class).setup().get());
		PhoneShellOrderActivity order = answer(editor, preview(editor), R.id.next, PhoneShellOrderActivity.class);
		waitFor(() -> true);
		assertEquals(View.VISIBLE, order.findViewById(R.id.tvnoaddress).getVisibility());
		order.findViewById(R.id.cut).performClick();
		assertEquals("1", text(order, R.id.tCount));
		assertEquals("￥29.00", text(order, R.id.txtcaculmoney));
		order.findViewById(R.id.btnsubmit).performClick();
		assertEquals("收货人信息未填写！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	// ---- the steps ----

	/** The activity started last from the given one (or the application), built and shown. */
	static <T extends Activity> T next(Context from, Class<T> type) {
		Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
				: shadowOf((Application) from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the view of the window, hands its answer to the caller and builds what that starts. */
	static <T extends Activity> T answer(Activity caller, Activity window, int id, Class<T> type) {
		window.findViewById(id).performClick();
		shadowOf(caller).receiveResult(window.getIntent(), shadowOf(window).getResultCode(),
				shadowOf(window).getResultIntent());
		return next(caller, type);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		StartJobTest.collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * From the model list: the iPhone 7 in soft rubber, in the editor once the shell has loaded,
	 * the drawing canvas is up and the first photo layout (six slots) is shown.
	 */
	static PhoneShellAcitivity openEditor(PhoneShellListActivity list) throws Exception {
		ExpandableListView models = list.findViewById(R.id.list);
		ExpandableListAdapter adapter = models.getExpandableListAdapter();
		waitFor(() -> adapter.getGroupCount() == 2);
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("iPhone 7 Plus", ((TextView) adapter.getChildView(0, 1, false, null, models)).getText().toString());
		adapter.getChildView(0, 0, false, null, models).performClick();

		PhoneShellDetailActivity detail = next(list, PhoneShellDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
		assertEquals("磨砂硬壳", text(detail, R.id.text1));
		assertEquals("￥29.0", text(detail, R.id.text22));
		assertEquals(View.GONE, detail.findViewById(R.id.l3).getVisibility());
		detail.findViewById(R.id.l2).performClick();
		detail.findViewById(R.id.bNext).performClick();

		PhoneShellAcitivity editor = next(detail, PhoneShellAcitivity.class);
		ViewGroup slots = editor.findViewById(R.id.rStyle);
		waitFor(() -> ((ViewGroup) editor.findViewById(R.id.mainLayout)).getChildCount() == 1
				&& slots.getChildCount() == 6);
		return editor;
	}

	/** Opens the photo strip and adds the first count photos of the picker; returns the strip. */
	static HorizontalListView addPhotos(PhoneShellAcitivity editor, int count) {
		editor.findViewById(R.id.iAlbum).performClick();
		HorizontalListView strip = editor.findViewById(R.id.style1);
		strip.getAdapter().getView(0, null, strip).findViewById(R.id.img_list_item).performClick();
		PhotoPickActivity picker = next(RuntimeEnvironment.getApplication(), PhotoPickActivity.class);
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < count; i++)
			grid.performItemClick(null, i, i);
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		return strip;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * A finger drags the view down past the strip's slop, and the system drops what the drag
	 * carries (the photo's path, as plain text) on the target.
	 */
	static void drag(View from, View to) {
		from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		from.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		from.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
		String path = (String) from.getTag(R.id.phone_shell_style1_img);
		ClipData clip = new ClipData(path, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, new ClipData.Item(path));
		for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED })
			to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipDescription(clip.getDescription())
					.setClipData(clip).build());
	}

	/**
	 * In the sticker screens the editor opened: the class at classPos, then the sticker at
	 * stickerPos; both answers go back. Returns the picked sticker's address.
	 */
	static String pickSticker(Activity editor, int classPos, int stickerPos) throws Exception {
		StickerListActivity classes = next(editor, StickerListActivity.class);
		GridView classGrid = classes.findViewById(R.id.mGrid);
		waitFor(() -> classGrid.getAdapter() != null);
		classGrid.performItemClick(null, classPos, classPos);
		StickerGridActivity stickers = next(classes, StickerGridActivity.class);
		GridView stickerGrid = stickers.findViewById(R.id.mGrid);
		waitFor(() -> stickerGrid.getAdapter() != null);
		stickerGrid.performItemClick(null, stickerPos, stickerPos);
		shadowOf(classes).receiveResult(stickers.getIntent(), shadowOf(stickers).getResultCode(),
				shadowOf(stickers).getResultIntent());
		shadowOf(editor).receiveResult(classes.getIntent(), shadowOf(classes).getResultCode(),
				shadowOf(classes).getResultIntent());
		return shadowOf(classes).getResultIntent().getStringExtra("url");
	}

	/** "下一步" in the editor: the design is saved and shown in the preview. */
	static PhoneShellViewActivity preview(PhoneShellAcitivity editor) throws Exception {
		editor.findViewById(R.id.tRight).performClick();
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		PhoneShellViewActivity preview = next(editor, PhoneShellViewActivity.class);
		assertEquals("手机壳预览", text(preview, R.id.title));
		return preview;
	}

	/** The logged-in user's first address, added the way the address screen adds it. */
	static void addAddress() throws Exception {
		MyRequestParams params = new MyRequestParams();
		params.put("sessionKey", PhotoApplication.sessionKey);
		params.put("state", "25");
		params.put("city", "292");
		params.put("district", "2722");
		params.put("address", "漕溪北路1号");
		params.put("recipient", RECIPIENT);
		params.put("mobile", "13900001111");
		boolean[] done = new boolean[1];
		AsyncUtil.getInstance().get("address/add", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/**
	 * Runs the upload service as the system would: each start the app asks for reaches it, until
	 * it reports the uploads done.
	 */
	static void runUploads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<UploadService> service = Robolectric
				.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		int[] id = { 1 };
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null)
				service.get().onStartCommand(next, 0, ++id[0]);
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			return done != null && "上传成功".equals(String.valueOf(shadowOf(done).getTitle()));
		});
		service.destroy();
	}

	static byte[] bytes(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The designs live outside the test's own folders: each test starts and ends without them. */
	static void clean(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				clean(c);
		f.delete();
	}
}
