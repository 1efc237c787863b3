/*
 * Drives the app's feed screens under Robolectric against the Backend that setUp starts, checking
 * both what the lists show and what backend.state holds afterwards. Each test adds its own posts
 * with addPosts, which records them in added so tearDown can take them out again, and builds each
 * next activity by hand from the intent the previous screen started. waitFor lets asynchronous
 * loads finish before views are read. rows, item, shown and find read a list by inflating every
 * adapter position into a fresh view, and drag and loadMore produce the gestures that page a list.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.staggeredgrid.PullToRefreshStaggeredGridView;
import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.PhotoCategoryActivity;
import com.renralin.photo.ui.PhotoDetailActivity;
import com.renralin.photo.ui.PhotoTopicActivity;
import com.renralin.photo.ui.TopicListActivity;
import com.renralin.photo.ui.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.State;

/**
 * The feed: the square and followed lists, the topic list and a topic's posts. A post with
 * its remarks: a remark and a reply, the remark rules, praise and share.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {
	/**
	 * Set in setUp; tests read its state directly in assertions, and its state object is the lock
	 * held while posts are changed.
	 */
	private Backend backend;
	/** posts a test added to the stand-in, taken out again after it */
	private final List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so backend is set before any helper touches posts.
		backend = TestBackend.start();
	}

	@After
	public void tearDown() {
		// removeAll matches by Map.equals, and each added post carries its own newId id, so only
		// this test's maps are removed; the lock is the same one addPosts holds.
		synchronized (backend.state) {
			backend.state.posts.removeAll(added);
		}
		// Several tests log in; logging out here keeps that session from reaching the next test.
		TestBackend.logout();
	}

	/** Adds n posts of the owner with the tag to the stand-in, newest last: text + 1 ... text + n. */
	void addPosts(int owner, int tag, String text, int n) {
		synchronized (backend.state) {
			// Each post is inserted at index 0, so the last one made ends up first: addPosts(2, 1,
			// "海边第", 12) leaves 海边第12 at the head and 海边第1 eleventh, all ahead of the posts
			// already there.
			for (int i = 1; i <= n; i++) {
				int id = backend.state.newId();
				// The image path is derived from the new id, and praisers and remarks start as
				// empty mutable lists that later tests add to or compare against.
				Map<String, Object> p = Backend.obj("id", id, "owner", owner, "text", text + i, "location", "",
						"tags", Backend.list(tag), "urls", Backend.list("images/seed" + id + ".png"),
						"pubdate", Backend.now(), "praisers", new ArrayList<Object>(),
						"remarks", new ArrayList<Object>());
				backend.state.posts.add(0, p);
				// added holds the same map object the backend serves, so added.get(0) shows the
				// backend's live view of that post's remarks and praisers.
				added.add(p);
			}
		}
	}

	/** The texts of every row of a list, headers and footers included. */
	static List<String> rows(ListView list) {
		// getView(i, null, list) inflates a fresh view for each position, so rows that are off
		// screen are read too.
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			StartJobTest.collect(adapter.getView(i, null, list), texts);
		return texts;
	}

	/** A finger drag over the view by dy pixels (down when positive), in small steps. */
	static void drag(View v, int dy) {
		// For a downward drag the finger starts at y = 10; for an upward one it starts at 10 - dy,
		// so with dy = -400 it moves 410, 370, ... 10 and never goes below zero.
		long t = SystemClock.uptimeMillis();
		float x = 10, y = dy > 0 ? 10 : 10 - dy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE events, 10 ms apart and each covering a tenth of dy, then an UP at 120 ms
		// complete the gesture.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Taps the "查看更多" footer of an XListView. */
	static void loadMore(XListView list) {
		// Takes the footer to be the last adapter position, with its first child being the view
		// that reacts to the click.
		ListAdapter adapter = list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** The item view of a list that shows the text: the nearest view around it that holds the id. */
	static View item(ListView list, String text, int id) {
		ListAdapter adapter = list.getAdapter();
		// For each position, find locates a TextView with exactly that text, then the loop climbs
		// parents until a view contains the id. Reaching the root without one gives null, and the
		// next position is tried.
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = find(adapter.getView(i, null, list), text);
			while (v != null && v.findViewById(id) == null)
				v = (View) v.getParent();
			if (v != null)
				return v;
		}
		// No position showed the text inside a view holding the id.
		throw new AssertionError("no row shows " + text);
	}

	/** The text of the view with that id in the item that shows the text. */
	static String shown(ListView list, String text, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) item(list, text, id).findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first in child order with exact text equality; returns the first match or null.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the post with that text from the home tab's square list. */
	static PhotoDetailActivity openFromSquare(MainActivity main, String text) throws Exception {
		// Waits for the post to appear, taps its image, and requires the started intent to name
		// PhotoDetailActivity before building and resuming that activity.
		ListView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.grid_view)).getRefreshableView();
		waitFor(() -> rows(grid).contains(text));
		item(grid, text, R.id.id_post_image).findViewById(R.id.id_post_image).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(PhotoDetailActivity.class, open).setup().get();
	}

	/** The remarks that the stand-in keeps for the post, newest first. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> remarks(Map<String, Object> post) {
		// Unchecked cast of the post's live remarks list: adding to it changes what the backend
		// returns for the post.
		return (List<Map<String, Object>>) post.get("remarks");
	}

	/**
	 * Fills the input and taps send without waiting; checks on the text are left to the activity.
	 */
	static void send(PhotoDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.id_comment_content)).setText(text);
		detail.findViewById(R.id.id_comment_send).performClick();
	}

	static MainActivity launch() {
		// Builds MainActivity directly rather than through the launcher intent that
		// AppLauncher.start follows.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void squarePagesOnAndRefreshes() throws Exception {
		// The assertions expect the first page to run from 海边第12 down to 海边第3, showing the owner's
		// name but not 海边第2.
		addPosts(2, 1, "海边第", 12);
		MainActivity main = launch();
		PullToRefreshStaggeredGridView square = main.findViewById(R.id.grid_view);
		ListView grid = square.getRefreshableView();
		waitFor(() -> rows(grid).contains("海边第12"));
		List<String> first = rows(grid);
		assertTrue(first.contains("海边第3"));
		assertTrue(first.contains(backend.state.users.get(2).get("name")));
		assertFalse(first.contains("海边第2"));

		// pulled up at the end: the next page
		grid.setSelection(grid.getCount() - 1);
		// waitFor(() -> true) only gives pending work a turn before the next step, here after
		// moving the selection and scrolling.
		waitFor(() -> true);
		grid.scrollListBy(2000);
		waitFor(() -> true);
		// An upward drag on the wrapper at the list's end asks for the next page, which must add
		// 海边第1 and older posts while keeping 海边第12, so pages are appended.
		drag(square, -400);
		waitFor(() -> rows(grid).contains("海边第1"));
		assertTrue(rows(grid).contains("周末去海边，天很蓝"));
		assertTrue(rows(grid).contains("海边第12"));

		// pulled down at the top: from the newest again
		addPosts(1, 2, "新菜第", 1);
		grid.setSelection(0);
		waitFor(() -> true);
		drag(square, 400);
		waitFor(() -> rows(grid).contains("新菜第1"));
		assertFalse(rows(grid).contains("海边第1"));
	}

	@Test
	public void followedListShowsOnlyFollowedUsersAndPagesOn() throws Exception {
		// user 2 follows user 1 (social.json)
		addPosts(1, 2, "小林第", 11);
		// As user 2 the first followed page holds 小林第11 down to 小林第2; 今天做的红烧肉 is expected on no
		// page of this list.
		TestBackend.login(2);
		MainActivity main = launch();
		main.findViewById(R.id.id_homepager_attention).performClick();
		waitFor(() -> main.findViewById(R.id.lv_homepage_hotest) != null);
		XListView list = main.findViewById(R.id.lv_homepage_hotest);
		waitFor(() -> rows(list).contains("小林第11"));
		assertTrue(rows(list).contains("小林第2"));
		assertFalse(rows(list).contains("小林第1"));
		assertFalse(rows(list).contains("今天做的红烧肉"));

		// The next page brings in 小林第1 and older posts from followed users.
		loadMore(list);
		waitFor(() -> rows(list).contains("周末去海边，天很蓝"));
		assertTrue(rows(list).contains("小林第1"));
		assertTrue(rows(list).contains("家里的猫又胖了"));
		assertFalse(rows(list).contains("今天做的红烧肉"));
	}

	@Test
	public void topicShowsItsPostsAndTheTopicList() throws Exception {
		MainActivity main = launch();
		GridView topics = main.findViewById(R.id.tab_header_topiclist);
		// Waits until the header grid holds exactly two topics before opening the first by
		// position.
		waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 2);
		topics.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoTopicActivity.class.getName(), open.getComponent().getClassName());

		PhotoTopicActivity travel = Robolectric.buildActivity(PhotoTopicActivity.class, open).setup().get();
		XListView posts = travel.findViewById(R.id.topic_list);
		waitFor(() -> rows(posts).contains("周末去海边，天很蓝"));
		assertTrue(rows(posts).contains("海浪拍在礁石上"));
		assertTrue(rows(posts).contains("好蓝的天，想去"));
		assertFalse(rows(posts).contains("今天做的红烧肉"));

		// The list of all topics is expected to show #美食 and #旅行 with a participant count, but not
		// #萌宠.
		travel.findViewById(R.id.all_topic).performClick();
		Intent all = shadowOf(travel).getNextStartedActivity();
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, all).setup().get();
		XListView rows = list.findViewById(R.id.topic_list);
		waitFor(() -> rows(rows).contains("#美食"));
		assertTrue(rows(rows).contains("#旅行"));
		assertTrue(rows(rows).contains("8人参与"));
		assertFalse(rows(rows).contains("#萌宠"));

		ListAdapter adapter = rows.getAdapter();
		View food = null;
		// Renders every row and keeps the last one whose texts include #美食; if none does, food
		// stays null and the click throws NullPointerException.
		for (int i = 0; i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			View row = adapter.getView(i, null, rows);
			StartJobTest.collect(row, texts);
			if (texts.contains("#美食"))
				food = row;
		}
		food.findViewById(R.id.topic_item).performClick();
		PhotoTopicActivity meal = Robolectric.buildActivity(PhotoTopicActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		XListView mealPosts = meal.findViewById(R.id.topic_list);
		waitFor(() -> rows(mealPosts).contains("今天做的红烧肉"));
		assertFalse(rows(mealPosts).contains("周末去海边，天很蓝"));
	}


	@Test
	public void aTagsScreenLeavesNoReceiverBehind() throws Exception {
		MainActivity main = launch();
		LinearLayout tags = main.findViewById(R.id.id_post_tags);
		waitFor(() -> tags.getChildCount() > 0);
		tags.getChildAt(0).performClick();
		ActivityController<PhotoCategoryActivity> tag = Robolectric.buildActivity(PhotoCategoryActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// The receiver is read before destroy so it can be compared by identity against what the
		// application still has registered.
		BroadcastReceiver receiver = tag.get().mChangeInfo;
		tag.pause().stop().destroy();
		assertFalse(shadowOf(main.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver == receiver));
	}
	@Test
	public void topicListOpensAgainAfterItsLastPage() throws Exception {
		TopicListActivity first = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		XListView list = first.findViewById(R.id.topic_list);
		waitFor(() -> rows(list).contains("#旅行"));
		loadMore(list);
		// A fixed four-second wait, since there is no visible change to wait for after asking past
		// the last page.
		long end = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(rows(list).contains("#美食"));
		first.finish();

		// A new instance must show its first page again after the previous one reached its end.
		TopicListActivity again = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		XListView rows = again.findViewById(R.id.topic_list);
		waitFor(() -> rows(rows).contains("#旅行"));
	}

	@Test
	public void postTakesARemarkAndAReply() throws Exception {
		TestBackend.login(TestBackend.newUser("小海"));
		addPosts(2, 1, "灯塔第", 1);
		Map<String, Object> post = added.get(0);
		// The seeded remark plus ten older ones make eleven, more than one page of ten; appending
		// them places them after the newest in the list.
		int seedRemark = backend.state.newId();
		remarks(post).add(Backend.obj("id", seedRemark, "post", post.get("id"), "owner", 2, "remark", "灯塔好高",
				"atid", 0, "createdate", "2026-12-05 12:00:00"));
		// more remarks than one page of ten
		for (int i = 0; i < 10; i++)
			remarks(post).add(Backend.obj("id", backend.state.newId(), "post", post.get("id"), "owner", 2,
					"remark", "早先的" + i, "atid", 0, "createdate", "2026-12-01 12:00:00"));
		MainActivity main = launch();
		PhotoDetailActivity detail = openFromSquare(main, "灯塔第1");
		XListView list = detail.findViewById(R.id.remark_list);
		waitFor(() -> rows(list).contains("灯塔好高"));
		assertTrue(rows(list).contains("灯塔第1"));

		// The leading and trailing spaces are trimmed before the remark is stored, and its owner
		// is the logged-in user.
		send(detail, "  拍得真好 ");
		waitFor(() -> rows(list).contains("拍得真好"));
		assertEquals("拍得真好", remarks(post).get(0).get("remark"));
		assertEquals(PhotoApplication.myId, State.intOf(remarks(post).get(0).get("owner")));
		// "more" goes on after the page that holds the new remark
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((View) find(footer, "查看更多").getParent()).performClick();
		// After "more", the older remarks load while the new one stays in the list.
		waitFor(() -> rows(list).contains("早先的9"));
		assertTrue(rows(list).contains("拍得真好"));
		// the praise broadcast carries the new remark count to the square list
		ListView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.grid_view)).getRefreshableView();
		// Eleven seeded remarks plus the new one give the expected 12.
		assertEquals("12", shown(grid, "灯塔第1", R.id.id_post_comment));

		// a tap on a remark offers 回复; the answer is aimed at that remark
		item(list, "灯塔好高", R.id.id_remark_createtime).performClick();
		Intent offer = shadowOf(detail).getNextStartedActivity();
		ChoiceWindow choice = Robolectric.buildActivity(ChoiceWindow.class, offer).setup().get();
		assertEquals("回复", ((TextView) choice.findViewById(R.id.tChoice1)).getText().toString());
		choice.findViewById(R.id.lChoice1).performClick();
		// The ChoiceWindow's result is passed back to the detail screen by hand with
		// receiveResult.
		shadowOf(detail).receiveResult(offer, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		EditText input = detail.findViewById(R.id.id_comment_content);
		// The reply prefix names user 2, the owner of the seeded remark, and the stored atid must
		// equal that remark's id.
		String at = "@" + backend.state.users.get(2).get("name") + ": ";
		assertEquals(at, input.getText().toString());
		input.append("谢谢");
		detail.findViewById(R.id.id_comment_send).performClick();
		waitFor(() -> rows(list).contains(at + "谢谢"));
		assertEquals(seedRemark, State.intOf(remarks(post).get(0).get("atid")));
		// the next remark is a plain one again
		send(detail, "再说一句");
		waitFor(() -> rows(list).contains("再说一句"));
		// atid returns to 0, so the reply target does not stick to the next remark.
		assertEquals(0, State.intOf(remarks(post).get(0).get("atid")));
	}

	@Test
	public void emptyOrTooLongRemarkIsRefused() throws Exception {
		TestBackend.login(TestBackend.newUser("小河"));
		addPosts(2, 1, "晚霞第", 1);
		Map<String, Object> post = added.get(0);
		PhotoDetailActivity detail = openFromSquare(launch(), "晚霞第1");
		XListView list = detail.findViewById(R.id.remark_list);
		waitFor(() -> rows(list).contains("晚霞第1"));

		// Blank text is refused as empty; 141 characters are refused as too long.
		send(detail, "   ");
		assertEquals(detail.getString(R.string.comment_content_empty), ShadowToast.getTextOfLatestToast());
		String longest = new String(new char[140]).replace('\0', '好');
		send(detail, longest + "看");
		assertEquals(detail.getString(R.string.comment_too_long), ShadowToast.getTextOfLatestToast());
		// Gives any request a chance to run, so the empty remarks list shows nothing was sent.
		waitFor(() -> true);
		assertTrue(remarks(post).isEmpty());

		// Exactly 140 characters is accepted and stored as one remark.
		send(detail, longest);
		waitFor(() -> rows(list).contains(longest));
		assertEquals(1, remarks(post).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void praiseCountsOnceAndShowsInTheSquare() throws Exception {
		int me = TestBackend.newUser("小山");
		TestBackend.login(me);
		addPosts(2, 1, "风筝第", 1);
		Map<String, Object> post = added.get(0);
		MainActivity main = launch();
		PhotoDetailActivity detail = openFromSquare(main, "风筝第1");
		XListView list = detail.findViewById(R.id.remark_list);
		waitFor(() -> rows(list).contains("风筝第1"));
		View praise = item(list, "风筝第1", R.id.id_post_praise).findViewById(R.id.id_post_praise);
		assertEquals("0", shown(list, "风筝第1", R.id.id_post_praise));

		// The first tap stores the user as the only praiser and shows 1.
		praise.performClick();
		waitFor(() -> "1".equals(shown(list, "风筝第1", R.id.id_post_praise)));
		assertEquals(Backend.list(me), post.get("praisers"));
		// A second tap shows the has_praised toast and changes neither the count nor the praisers
		// list.
		praise.performClick();
		waitFor(() -> detail.getString(R.string.has_praised).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", shown(list, "风筝第1", R.id.id_post_praise));
		assertEquals(1, ((List<Object>) post.get("praisers")).size());

		// the praise broadcast: the square list shows the new count
		ListView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.grid_view)).getRefreshableView();
		waitFor(() -> "1".equals(shown(grid, "风筝第1", R.id.id_post_praise)));
	}

	@Test
	public void shareEndsWithNothingShared() throws Exception {
		int me = TestBackend.newUser("小溪");
		TestBackend.login(me);
		addPosts(2, 1, "雪山第", 1);
		PhotoDetailActivity detail = openFromSquare(launch(), "雪山第1");
		XListView list = detail.findViewById(R.id.remark_list);
		waitFor(() -> rows(list).contains("雪山第1"));
		// The score is read before sharing so the check after it can show the share changed
		// nothing.
		int score = State.intOf(backend.state.users.get(me).get("score"));

		item(list, "雪山第1", R.id.id_post_share).findViewById(R.id.id_post_share).performClick();
		// the sharing stand-in answers "not shared", so nothing is reported and no task is told
		TestBackend.settle();
		assertFalse(shadowOf(detail.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.renralin.photo.notifyTask".equals(i.getAction())));
		assertEquals(score, State.intOf(backend.state.users.get(me).get("score")));
		assertEquals(null, ShadowToast.getLatestToast());
	}
}
