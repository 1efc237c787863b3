/*
 * Robolectric tests of the social features against the shared local test backend: follows, the
 * user's own lists, tasks and the egg lottery, video remarks, AR video items with fees and
 * uploads, and access to chat. setUp creates and logs in a user. Every user made through user() is
 * recorded in made, so that tearDown can strip their follows, posts, draws and remarks from
 * backend.state. Data is seeded either by editing backend.state directly or with call(), which
 * sends a request as a given user and returns its JSON. Screens are then driven with TestBackend
 * helpers such as open, started, touch, shows and row, and checked against what the state holds.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.call;
import static com.renralin.photo.TestBackend.count;
import static com.renralin.photo.TestBackend.find;
import static com.renralin.photo.TestBackend.open;
import static com.renralin.photo.TestBackend.photo;
import static com.renralin.photo.TestBackend.pick;
import static com.renralin.photo.TestBackend.row;
import static com.renralin.photo.TestBackend.rows;
import static com.renralin.photo.TestBackend.shows;
import static com.renralin.photo.TestBackend.started;
import static com.renralin.photo.TestBackend.touch;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.staggeredgrid.PullToRefreshStaggeredGridView;
import com.renralin.photo.base.AlertWindow;
import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.data.MyUploadVo;
import com.renralin.photo.data.Order;
import com.renralin.photo.data.Post;
import com.renralin.photo.my.AddVideoRelationActivity;
import com.renralin.photo.my.ChatActivity;
import com.renralin.photo.my.MyCommentActivity;
import com.renralin.photo.my.MyFansActivity;
import com.renralin.photo.my.MyFocusActivity;
import com.renralin.photo.my.MyFormeActivity;
import com.renralin.photo.my.MyPraiseActivity;
import com.renralin.photo.my.MyPublishActivity;
import com.renralin.photo.my.MyRelatedActivity;
import com.renralin.photo.my.MyTaskActivity;
import com.renralin.photo.my.MyVideoActivity;
import com.renralin.photo.services.MyUploadService;
import com.renralin.photo.ui.ArActivity;
import com.renralin.photo.ui.Cashier;
import com.renralin.photo.ui.EggActivity;
import com.renralin.photo.ui.InfoSettingActivity;
import com.renralin.photo.ui.LotteryListActivity;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.UserDetailActivity;
import com.renralin.photo.ui.VideoDetailActivity;
import com.renralin.photo.widget.NoTitleDialog;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Backend;
import backend.State;

/**
 * Users and follows, one's own lists, tasks and the lottery, video posts and
 * AR videos; and the rules they rest on. Each test logs in a user of its own (MessageJobTest: messages).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {
	private Backend backend;
	/**
	 * Ids of every user created through user(), including the logged-in one; tearDown reads it.
	 */
	private final List<Integer> made = new ArrayList<Integer>();
	private int me;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		TestBackend.resetUploads();
		// Made through user(), so its data is removed too.
		me = user("小周");
		TestBackend.login(me);
	}

	/** Leaves the stand-in as it was: no login, and no follows or posts of the users made here. */
	@After
	public void tearDown() {
		for (int id : made) {
			// A follow is stored as "a>b", meaning a follows b; the prefix and suffix include the
			// ">" so that id 2 matches "2>5" but not "12>5".
			backend.state.follows.removeIf(f -> f.startsWith(id + ">") || f.endsWith(">" + id));
			backend.state.posts.removeIf(p -> State.intOf(p.get("owner")) == id);
			backend.state.draws.removeIf(d -> State.intOf(d.get("user")) == id);
		}
		// Remarks by made users are also taken off posts that outlive the test, such as seeded
		// ones.
		for (Map<String, Object> p : backend.state.posts)
			((List<?>) p.get("remarks")).removeIf(m -> made.contains(State.intOf(((Map<?, ?>) m).get("owner"))));
		TestBackend.logout();
	}

	private int user(String nickname) throws Exception {
		int id = TestBackend.newUser(nickname);
		made.add(id);
		return id;
	}

	/** A post of that user, kept by the stand-in as a published one; returns its id. */
	private int post(int owner, String text) {
		int id = backend.state.newId();
		// Inserted at index 0, so it ranks as newest; it has one image url, e.g. id 57 gives
		// "images/p57.png". The lists are mutable so that later calls can add praises and remarks.
		backend.state.posts.add(0, Backend.obj("id", id, "owner", owner, "text", text, "location", "",
				"tags", new ArrayList<Object>(), "urls", new ArrayList<Object>(List.of("images/p" + id + ".png")),
				"type", "IMAGE", "video", "", "pubdate", Backend.now(), "praisers", new ArrayList<Object>(),
				"remarks", new ArrayList<Object>()));
		// The id is what tests pass as "id" to call().
		return id;
	}

	/** Taps the list's "more" footer (XListView). */
	static void loadMore(ListView list) {
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0)
				.performClick();
	}

	@Test
	public void followAndUnfollowFromAUsersPage() throws Exception {
		int other = user("小吴");
		// The other user follows me, which the fans list must show at the end.
		backend.state.follows.add(other + ">" + me);
		MainActivity main = StartJobTest.launch();
		// Waits until a seeded post appears in the square.
		waitFor(() -> StartJobTest.squarePosts(main).contains("今天做的红烧肉"));
		ListView grid = (ListView) ((PullToRefreshStaggeredGridView) main.findViewById(R.id.grid_view))
				.getRefreshableView();
		ListAdapter square = grid.getAdapter();
		// postOf finds the first post of user 2; tapping its avatar starts that user's page.
		square.getView(postOf(square, 2), null, grid).findViewById(R.id.id_owner_avatar).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());

		UserDetailActivity user = open(UserDetailActivity.class, intent);
		ListView focuses = user.findViewById(R.id.lv_person_attention);
		ListView posts = user.findViewById(R.id.lv_person_publish);
		// Also waits until post rows are laid out past the headers, so getChildAt below finds
		// them.
		waitFor(() -> backend.state.users.get(2).get("name").equals(((TextView) user.findViewById(R.id.name)).getText().toString())
				&& shows(focuses, "小林") && count(posts) == 2 && posts.getChildCount() > posts.getHeaderViewsCount());
		// This first touch only clears the guide shown on first open.
		touch(user.getWindow().getDecorView(), user.findViewById(R.id.id_private_letter)); // taps the first open's guide away
		// Touches the first post's date, which opens its detail screen.
		touch(user.getWindow().getDecorView(), posts.getChildAt(posts.getHeaderViewsCount()).findViewById(R.id.id_owner_pubdate));
		started(user, PhotoDetailActivity.class);
		user.findViewById(R.id.id_focus).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following user 2 stores "me>2".
		assertTrue(backend.state.follows.contains(me + ">2"));
		// The square's own Post item turns followed without a reload.
		waitFor(() -> ((Post) square.getItem(postOf(square, 2))).mIsFocus);

		// A fresh page from the same intent.
		UserDetailActivity again = open(UserDetailActivity.class, intent);
		again.findViewById(R.id.tFans).performClick();
		// The fans list view is added only when its tab is tapped, hence the null check.
		waitFor(() -> again.findViewById(R.id.lFans) != null && shows(again.findViewById(R.id.lFans), "小周"));

		// Also follows user 1, added straight to the state.
		backend.state.follows.add(me + ">1");
		MyFocusActivity mine = open(MyFocusActivity.class, new Intent());
		ListView list = mine.findViewById(R.id.lv_my_attention);
		waitFor(() -> shows(list, "阿杰") && shows(list, "小林"));
		// The row tapped here is user 2, whose follow is then gone; the row for user 1 stays.
		row(list, "阿杰").findViewById(R.id.id_attention).performClick();
		waitFor(() -> !shows(list, "阿杰"));
		assertTrue(shows(list, "小林"));
		assertFalse(backend.state.follows.contains(me + ">2"));
		// Unfollowing elsewhere also clears the square item's flag.
		waitFor(() -> !((Post) square.getItem(postOf(square, 2))).mIsFocus);

		MyFansActivity fans = open(MyFansActivity.class, new Intent());
		waitFor(() -> shows(fans.findViewById(R.id.listview), "小吴"));
	}

	/** The position of the first post of that user in the list. */
	static int postOf(ListAdapter list, int owner) {
		// Skips items that are not Post, such as headers; there is no end check, so such a post
		// must exist.
		int at = 0;
		while (!(list.getItem(at) instanceof Post) || ((Post) list.getItem(at)).mOwner.mId != owner)
			at++;
		return at;
	}

	@Test
	public void ownListsShowWhatTheStandInHolds() throws Exception {
		int wu = user("小吴"), zheng = user("小郑"), chen = user("小陈");
		// Each post() goes to the front, so my second post is the newest.
		int first = post(me, "我的第一条"), second = post(me, "我的第二条");
		int hers = post(chen, "小陈的花"), his = post(chen, "小陈的狗");
		// Remarks and praises are made as other users through the backend, without the app.
		call(wu, "post/addremark", "id", first, "remark", "拍得真好");
		call(zheng, "post/addremark", "id", second, "remark", "颜色好看");
		call(wu, "post/good", "id", first);
		call(zheng, "post/good", "id", second);
		call(me, "post/addremark", "id", hers, "remark", "真香");
		call(me, "post/addremark", "id", his, "remark", "好可爱");
		// That post has only my remark so far, so item 0 is it; its id is used to reply to it.
		int mine = call(me, "post/remarks", "id", hers).getJSONArray("data").getJSONObject(0).getInt("id");
		// "atid" makes this remark a reply to mine, so the "for me" list below shows it; the
		// remark in the next line is not a reply and must not be shown.
		call(wu, "post/addremark", "id", hers, "remark", "同意", "atid", mine);
		call(zheng, "post/addremark", "id", his, "remark", "我也想养");

		MyPublishActivity publish = open(MyPublishActivity.class, new Intent());
		waitFor(() -> count(publish.findViewById(R.id.list)) == 2);

		MyCommentActivity comments = open(MyCommentActivity.class, new Intent());
		ListView list = comments.findViewById(R.id.list);
		// Rows show as "nickname remark".
		waitFor(() -> shows(list, "小吴 拍得真好") && shows(list, "小郑 颜色好看"));
		touch(list, "拍得真好");
		// Touching a comment opens the commented post.
		assertEquals(first, started(comments, PhotoDetailActivity.class).getIntExtra("id", 0));

		MyPraiseActivity praise = open(MyPraiseActivity.class, new Intent());
		waitFor(() -> shows(praise.findViewById(R.id.list), "小吴") && shows(praise.findViewById(R.id.list), "小郑"));

		MyFormeActivity forme = open(MyFormeActivity.class, new Intent());
		waitFor(() -> shows(forme.findViewById(R.id.list), "同意"));
		assertFalse(shows(forme.findViewById(R.id.list), "我也想养"));

		MyRelatedActivity related = open(MyRelatedActivity.class, new Intent());
		waitFor(() -> shows(related.findViewById(R.id.list), "小陈的花") && shows(related.findViewById(R.id.list), "小陈的狗"));
	}

	@Test
	public void tasksLotteryAndItsRecords() throws Exception {
		// Twelve won draws of activity 1, dated the 10th to the 21st; each goes to the front, so
		// the newest (the 21st) leads.
		for (int i = 0; i < 12; i++)
			backend.state.draws.add(0, Backend.obj("id", backend.state.newId(), "activity", 1, "user", me,
					"name", "减免1元", "iswin", true, "date", "2026-11-" + (10 + i) + " 10:00:00"));
		MainActivity main = StartJobTest.launch();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// The "me" tab's views exist only after it is shown.
		waitFor(() -> main.findViewById(R.id.lTask) != null);
		main.findViewById(R.id.lTask).performClick();
		MyTaskActivity tasks = open(MyTaskActivity.class, started(main, MyTaskActivity.class));
		ListView list = tasks.findViewById(R.id.lv_my_task);
		waitFor(() -> shows(list, "发布照片(+10积分 +0打印点) 去完成") && shows(list, "完善资料(+20积分 +0打印点) 去完成"));
		// The publish task's button closes the task list and returns the main screen to tab 0.
		row(list, "发布照片").findViewById(R.id.id_task_status).performClick();
		assertTrue(tasks.isFinishing());
		waitFor(() -> main.currentTab == 0);

		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		main.findViewById(R.id.lTask).performClick();
		MyTaskActivity again = open(MyTaskActivity.class, started(main, MyTaskActivity.class));
		ListView list2 = again.findViewById(R.id.lv_my_task);
		waitFor(() -> shows(list2, "完善资料"));
		row(list2, "完善资料").findViewById(R.id.id_task_status).performClick();
		// The profile editor is started later, not during the click, hence the wait.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		started(main, InfoSettingActivity.class);

		main.findViewById(R.id.btn_tab_bottom_message).performClick();
		waitFor(() -> main.findViewById(R.id.id_find_listview) != null
				&& shows(main.findViewById(R.id.id_find_listview), "活动"));
		ListView find = main.findViewById(R.id.id_find_listview);
		ListView group = row(find, "活动").findViewById(R.id.find_list_item_list);
		assertTrue(shows(group, "抽奖活动"));
		// each entry of the group opens a screen: the stand-in offers only the kinds the app handles
		for (String entry : TestBackend.rows(group)) {
			touch(find, entry);
			assertNotNull(entry, shadowOf(main).getNextStartedActivity());
		}
		touch(find, "抽奖活动");
		Intent eggIntent = started(main, EggActivity.class);
		// The lottery is opened with reference "1", the activity of the seeded draws.
		assertEquals("1", eggIntent.getStringExtra("reference"));

		EggActivity egg = open(EggActivity.class, eggIntent);
		TextView rest = egg.findViewById(R.id.tCount);
		ListView winners = egg.findViewById(R.id.mList);
		// Three draws are left today, because the seeded draws are dated in the past.
		waitFor(() -> "砸金蛋".equals(((TextView) egg.findViewById(R.id.title)).getText().toString())
				&& "（剩余3次抽奖）".equals(rest.getText().toString()) && winners.getAdapter() != null);
		// the winners run round without end: the first row is the newest win
		List<String> first = new ArrayList<String>();
		StartJobTest.collect(winners.getAdapter().getView(0, null, winners), first);
		// The first row is the seeded draw of the 21st: date, winner, prize.
		assertEquals("[2026-11-21 10:00:00, 小周, 获得减免1元]", first.toString());
		int wins = 0;
		// Three draws leave 2, 1, then 0; the count text is checked after all but the last, since
		// it is hidden at 0.
		for (int left = 2; left >= 0; left--) {
			egg.findViewById(R.id.bLottery).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The dialog first shows a waiting message until the draw's answer comes.
			waitFor(() -> !"抽奖中…".equals(shadowOf(dialog).getMessage().toString()));
			String said = shadowOf(dialog).getMessage().toString();
			assertTrue(said, said.startsWith("恭喜您抽中：") || said.equals("谢谢参与"));
			wins += said.startsWith("恭喜您抽中：") ? 1 : 0;
			dialog.dismiss();
			if (left > 0)
				assertEquals("（剩余" + left + "次抽奖）", rest.getText().toString());
		}
		// With no draws left, the button reads "明天再来" and the count is hidden.
		assertEquals("明天再来", ((TextView) egg.findViewById(R.id.bLottery)).getText().toString());
		assertEquals(View.INVISIBLE, rest.getVisibility());

		egg.findViewById(R.id.tRight).performClick();
		LotteryListActivity records = open(LotteryListActivity.class, started(egg, LotteryListActivity.class));
		ListView pages = records.findViewById(R.id.mList);
		// Records come ten per page.
		waitFor(() -> count(pages) == 10);
		loadMore(pages);
		// 12 seeded draws plus those just won; the test expects only wins to be recorded.
		int all = 12 + wins;
		waitFor(() -> count(pages) == all);
	}

	@Test
	public void videoPostShowsItsRemarks() throws Exception {
		int wu = user("小吴");
		MainActivity main = StartJobTest.launch();
		// Waits until the seeded video post is in the square.
		waitFor(() -> StartJobTest.squarePosts(main).contains("海浪拍在礁石上"));
		ListView grid = (ListView) ((PullToRefreshStaggeredGridView) main.findViewById(R.id.grid_view))
				.getRefreshableView();
		// Finds the first video post, skipping items that are not posts.
		int at = 0;
		while (!(grid.getAdapter().getItem(at) instanceof Post) || !"VIDEO".equals(((Post) grid.getAdapter().getItem(at)).mType))
			at++;
		int video = ((Post) grid.getAdapter().getItem(at)).mId;
		// Remarks are added through the backend before the detail screen is opened.
		call(wu, "post/addremark", "id", video, "remark", "浪好大");
		call(wu, "post/addremark", "id", video, "remark", "想去看海");
		grid.getAdapter().getView(at, null, grid).findViewById(R.id.id_post_image).performClick();
		VideoDetailActivity detail = open(VideoDetailActivity.class, started(main, VideoDetailActivity.class));
		ListView remarks = detail.findViewById(R.id.remark_list);
		// The post's own text shows at the top of the remark list.
		waitFor(() -> shows(remarks, "海浪拍在礁石上") && shows(remarks, "浪好大") && shows(remarks, "想去看海"));
		// Finds the row of the remark to touch, so the list can be scrolled to it.
		int line = 0;
		while (!rows(remarks).get(line).contains("浪好大"))
			line++;
		remarks.setSelection(line); // scrolled to, as a finger would
		// Touching a remark makes it the one the next comment replies to.
		touch(detail.getWindow().getDecorView(), "浪好大");
		assertEquals("浪好大", detail.remark.mRemark);

		((EditText) detail.findViewById(R.id.id_comment_content)).setText("拍得真稳");
		detail.findViewById(R.id.id_comment_send).performClick();
		waitFor(() -> shows(remarks, "拍得真稳"));
		// The new remark comes first in the backend's list.
		assertEquals("拍得真稳", call(me, "post/remarks", "id", video).getJSONArray("data").getJSONObject(0)
				.getString("remark"));
	}

	@Test
	public void arVideosAddRenameDeleteAndPay() throws Exception {
		MainActivity main = StartJobTest.launch();
		main.findViewById(R.id.saoYiSaoLl).performClick();
		// Camera permission is granted before the scan screen is opened, so its preview can start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ArActivity scan = open(ArActivity.class, started(main, ArActivity.class));
		// One child in the preview means the camera view is attached.
		waitFor(() -> ((ViewGroup) scan.findViewById(R.id.preview)).getChildCount() == 1);
		scan.findViewById(R.id.creat3DBt).performClick();
		// The create button closes the scan screen and opens the video list.
		assertTrue(scan.isFinishing());
		ActivityController<MyVideoActivity> list = Robolectric.buildActivity(MyVideoActivity.class,
				started(scan, MyVideoActivity.class)).setup();
		MyVideoActivity videos = list.get();
		ListView rows = videos.findViewById(R.id.lList);

		// 30000 ms is free; 75300 ms asks for a fee and ends at the cashier.
		addAr(videos, "short.mp4", "30000", true, null);
		// The list reloads on resume, so a pause and resume shows the new item.
		list.pause().resume();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		Intent cashier = addAr(videos, "long.mp4", "75300", false, Cashier.class);
		list.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 2);

		Cashier pay = open(Cashier.class, cashier);
		// Pressing the cashier's button ends with the payment-not-completed toast.
		find(pay.getWindow().getDecorView(), Button.class).performClick();
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		// Row 0 is the newer, unpaid item, which shows a pay button.
		View unpaid = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.payBt).getVisibility());
		unpaid.findViewById(R.id.payBt).performClick();
		Order added = (Order) cashier.getSerializableExtra("order");
		// Paying from the row opens the cashier for the same order code.
		assertEquals(added.getCode(), ((Order) started(videos, Cashier.class).getSerializableExtra("order")).getCode());

		// Renames row 1, the free item, through the name dialog.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.arNameTv).performClick();
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		find(name.getWindow().getDecorView(), EditText.class).setText("海边日落");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shows(rows, "海边日落"));

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.arDeleteIv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertTrue(shows(rows, "海边日落"));
		// The backend keeps just the renamed item.
		assertEquals(1, call(me, "ar/list").getJSONArray("data").length());
	}

	@Test
	public void chatFromAUsersPageNeedsAFollowAndOnesOwnPageOffersNeither() throws Exception {
		// User 2, whom the fresh user does not follow.
		UserDetailActivity page = open(UserDetailActivity.class, new Intent().putExtra("id", 2));
		waitFor(() -> ((TextView) page.findViewById(R.id.name)).getText().length() > 0);
		page.findViewById(R.id.id_private_letter).performClick();
		// Without a follow, the private-letter button shows a message and starts nothing.
		assertEquals(page.getString(R.string.private_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		page.findViewById(R.id.id_focus).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.id_private_letter).performClick();
		// After following, chat opens with that user's id and name.
		Intent chat = started(page, ChatActivity.class);
		assertEquals(2, chat.getIntExtra("id", 0));
		assertEquals(backend.state.users.get(2).get("name"), chat.getStringExtra("name"));

		UserDetailActivity mine = open(UserDetailActivity.class, new Intent().putExtra("id", me));
		waitFor(() -> ((TextView) mine.findViewById(R.id.name)).getText().length() > 0);
		// On one's own page both buttons are hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.id_focus).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.id_private_letter).getVisibility());
	}

	@Test
	public void ownListsShowTheServersRefusal() throws Exception {
		// Dropping the app's session makes the backend refuse the list request.
		backend.state.sessions.remove(PhotoApplication.sessionKey);
		MyCommentActivity comments = open(MyCommentActivity.class, new Intent());
		waitFor(() -> shadowOf(comments).peekNextStartedActivity() != null);
		Intent alert = started(comments, AlertWindow.class);
		// The refusal is shown in AlertWindow, with the message passed as an extra.
		assertEquals("请先登录", alert.getStringExtra("msg"));
	}

	@Test
	public void aFinishedTaskOffersNothing() throws Exception {
		// The daily sign-in is done through the backend first.
		call(me, "task/sign");
		MyTaskActivity tasks = open(MyTaskActivity.class, new Intent());
		ListView list = tasks.findViewById(R.id.lv_my_task);
		waitFor(() -> shows(list, "每日签到(+5积分 +0打印点) 已完成"));
		row(list, "每日签到").findViewById(R.id.id_task_status).performClick();
		// A done task's button neither finishes the screen nor opens anything.
		assertFalse(tasks.isFinishing());
	}

	@Test
	public void aProfileTaskBeforeTheMeTabWasShownLeavesTheAppStanding() throws Exception {
		// The main screen is up but its "me" tab was never shown.
		MainActivity main = StartJobTest.launch();
		// the task list reached from another screen than the "me" tab, which was never shown
		MyTaskActivity tasks = open(MyTaskActivity.class, new Intent());
		ListView list = tasks.findViewById(R.id.lv_my_task);
		waitFor(() -> shows(list, "完善资料(+20积分 +0打印点) 去完成"));
		row(list, "完善资料").findViewById(R.id.id_task_status).performClick();
		// the main screen takes the task a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(main.isFinishing());
	}

	@Test
	public void noDrawsLeftTodayOpenNoDraw() throws Exception {
		// Three draws dated now use up today's three.
		for (int i = 0; i < 3; i++)
			backend.state.draws.add(0, Backend.obj("id", backend.state.newId(), "activity", 1, "user", me,
					"name", "谢谢参与", "iswin", false, "date", Backend.now()));
		EggActivity egg = open(EggActivity.class, new Intent().putExtra("reference", "1"));
		TextView draw = egg.findViewById(R.id.bLottery);
		waitFor(() -> "明天再来".equals(draw.getText().toString()));
		assertEquals(View.INVISIBLE, egg.findViewById(R.id.tCount).getVisibility());
		draw.performClick();
		// Tapping with none left opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void videoRemarksMustHoldOneTo140Characters() throws Exception {
		int video = 0;
		// Uses the last video post found; it stays 0 when there is none.
		for (Map<String, Object> p : backend.state.posts)
			if ("VIDEO".equals(p.get("type")))
				video = State.intOf(p.get("id"));
		// Count before, so exactly one accepted remark can be checked.
		int before = call(me, "post/remarks", "id", video).getJSONArray("data").length();
		VideoDetailActivity detail = open(VideoDetailActivity.class, new Intent().putExtra("id", video));
		EditText text = detail.findViewById(R.id.id_comment_content);
		// Whitespace alone counts as empty.
		text.setText("   ");
		detail.findViewById(R.id.id_comment_send).performClick();
		assertEquals(detail.getString(R.string.comment_content_empty), ShadowToast.getTextOfLatestToast());
		// 141 characters are refused and 140 accepted, so the limit is 140 inclusive.
		text.setText("浪".repeat(141));
		detail.findViewById(R.id.id_comment_send).performClick();
		assertEquals(detail.getString(R.string.comment_too_long), ShadowToast.getTextOfLatestToast());
		text.setText("浪".repeat(140));
		detail.findViewById(R.id.id_comment_send).performClick();
		int id = video;
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray remarks = call(me, "post/remarks", "id", id).getJSONArray("data");
		// The new remark is first in the backend's list.
		assertEquals("浪".repeat(140), remarks.getJSONObject(0).getString("remark"));
		assertEquals(before + 1, remarks.length());
	}

	@Test
	public void addingNeedsAPhotoAndAVideoWhoseFeeIsAccepted() throws Exception {
		ActivityController<AddVideoRelationActivity> screen = Robolectric.buildActivity(AddVideoRelationActivity.class).setup();
		AddVideoRelationActivity add = screen.get();
		add.findViewById(R.id.bAdd).performClick();
		// With no photo, the add button asks for one first.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(add, photo("cat.jpg", 0));
		add.findViewById(R.id.bAdd).performClick();
		assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
		// a file whose length can't be read is no video
		pickVideo(add, "broken.mp4", null);
		assertEquals("视频读取失败", ShadowToast.getTextOfLatestToast());
		// 60000 ms, a full minute, brings up the fee dialog.
		pickVideo(add, "long.mp4", "60000");
		AlertDialog fee = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(fee).getMessage().toString().contains("需要支付1元"));
		// Declines the fee.
		fee.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !fee.isShowing());
		// the declined video is no longer shown
		assertEquals(View.VISIBLE, add.findViewById(R.id.iBlank).getVisibility());
		add.findViewById(R.id.bAdd).performClick();
		assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
		// Adding was refused, so no upload service was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		screen.destroy();
	}

	@Test
	public void aPhotoLikeAnAddedOnesIsRefused() throws Exception {
		File photo = photo("dog.jpg", 2);
		// The photo's bytes are kept where the AR item's target points.
		backend.state.uploads.put("oss/photo/dog.jpg", Files.readAllBytes(photo.toPath()));
		// Registers an AR item whose target is this photo.
		int added = call(me, "ar/add-all", "target", backend.host() + "oss/photo/dog.jpg", "url",
				backend.host() + "oss/photo/dog.mp4", "playtime", 10).getJSONObject("data").getInt("id");
		ActivityController<AddVideoRelationActivity> screen = Robolectric.buildActivity(AddVideoRelationActivity.class).setup();
		AddVideoRelationActivity add = screen.get();
		add.findViewById(R.id.bPhoto).performClick();
		// Answering the chooser with "result" = 3 leads to picking from the device.
		shadowOf(add).receiveResult(started(add, ChoiceWindow.class), Activity.RESULT_OK,
				new Intent().putExtra("result", 3));
		pick(photo);
		// The similarity refusal is shown in a NoTitleDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoTitleDialog);
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该图片已关联视频或属于相似关联图片，请重新选择图片", shadowOf(refused).getMessage().toString());
		// The refused photo is not shown.
		assertEquals(View.GONE, add.findViewById(R.id.iPhoto).getVisibility());
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK offers the chooser again; its start is posted, hence the wait.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		started(add, ChoiceWindow.class);
		screen.destroy();
		// Removes the AR item, so other tests don't meet it.
		call(me, "ar/delete", "id", added);
	}

	/** Picks the photo from the device for the AR item, and waits until the screen shows it. */
	static void pickPhoto(AddVideoRelationActivity add, File photo) throws Exception {
		add.findViewById(R.id.bPhoto).performClick();
		// Same chooser answer as in aPhotoLikeAnAddedOnesIsRefused: 3 picks from the device.
		shadowOf(add).receiveResult(started(add, ChoiceWindow.class), Activity.RESULT_OK,
				new Intent().putExtra("result", 3));
		pick(photo);
		waitFor(() -> add.findViewById(R.id.iPhoto).getVisibility() == View.VISIBLE);
	}

	/** Picks a video file of that length (a minute or more leaves the fee dialog showing; null: none known). */
	static void pickVideo(AddVideoRelationActivity add, String file, String millis) throws Exception {
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), file);
		// The content is 2048 zero bytes; the duration comes only from the metadata registered
		// next.
		Files.write(clip.toPath(), new byte[2048]);
		if (millis != null)
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getAbsolutePath()),
					MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
		add.findViewById(R.id.bChangeVideo).performClick();
		// Returns the file uri as the video chooser's result.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(clip)));
	}

	/** Adds an AR item from MyVideoActivity: photo, video of that length, upload; returns what the screen started next. */
	private Intent addAr(MyVideoActivity videos, String file, String millis, boolean free, Class<?> next)
			throws Exception {
		videos.findViewById(R.id.bAdd).performClick();
		ActivityController<AddVideoRelationActivity> screen = Robolectric.buildActivity(AddVideoRelationActivity.class,
				started(videos, AddVideoRelationActivity.class)).setup();
		AddVideoRelationActivity add = screen.get();
		// The video is chosen first, so a fee dialog comes before the photo.
		pickVideo(add, file, millis);
		if (!free) {
			AlertDialog fee = (AlertDialog) ShadowDialog.getLatestDialog();
			fee.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> !fee.isShowing());
		}
		// A different photo index for free and paid items, since a photo like an already added one
		// is refused.
		pickPhoto(add, photo(file + ".jpg", free ? 0 : 1));

		add.findViewById(R.id.bAdd).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The add button started MyUploadService; it is built from that intent and run with start
		// id 1.
		ServiceController<MyUploadService> upload = Robolectric.buildService(MyUploadService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// A device hands the service a copy of each status as it was sent; here the intents share the
		// uploader's one record, so by the time they are handed over several may read "done": the
		// service hears "done" once per file, as it would on a device.
		Set<Integer> done = new HashSet<Integer>();
		waitFor(() -> {
			Intent status;
			while ((status = shadowOf(app).getNextStartedService()) != null) {
				MyUploadVo sent = (MyUploadVo) status.getSerializableExtra("ACTION_UPLOAD_STATUSCHANGE");
				// A status that is not 2 is always passed on; a 2 is passed only the first time
				// its id is seen, e.g. two intents both reading done for id 5 reach the service
				// once.
				if (sent.getUploadStatus() != 2 || done.add(sent.getId()))
					upload.withIntent(status).startCommand(0, 2);
			}
			// The add screen finishing ends the wait.
			return add.isFinishing();
		});
		upload.destroy();
		screen.destroy();
		// Returns the screen the add screen started, such as Cashier for a paid item.
		return next == null ? null : started(add, next);
	}
}
