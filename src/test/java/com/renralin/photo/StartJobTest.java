package com.renralin.photo;

import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.staggeredgrid.PullToRefreshStaggeredGridView;
import com.renralin.photo.data.Post;
import com.renralin.photo.ui.LoginActivity;
import com.renralin.photo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The app's start, the bottom tabs, the first-run guide and the version check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The texts of the posts that the home tab's square list holds. */
	static List<String> squarePosts(MainActivity main) {
		PullToRefreshStaggeredGridView grid = main.findViewById(R.id.grid_view);
		// The pull-to-refresh wrapper holds the real list, so the adapter is read from its
		// refreshable view.
		ListAdapter adapter = ((ListView) grid.getRefreshableView()).getAdapter();
		List<String> texts = new ArrayList<String>();
		// Each row is built fresh with no recycled view, so the texts come from the adapter's
		// data, not from what happens to be laid out.
		for (int i = 0; i < adapter.getCount(); i++)
			collect(adapter.getView(i, null, grid), texts);
		return texts;
	}

	/**
	 * Depth first: a row's texts come out in tree order, parents before children.
	 */
	static void collect(View v, List<String> texts) {
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}

	@Test
	public void opensOnTheFeedAndSwitchesTabs() throws Exception {
		MainActivity main = launch();
		waitFor(() -> squarePosts(main).contains("周末去海边，天很蓝"));
		assertTrue(squarePosts(main).contains("今天做的红烧肉"));

		main.findViewById(R.id.btn_tab_bottom_processing).performClick();
		waitFor(() -> main.findViewById(R.id.tLomo) != null
				&& ((TextView) main.findViewById(R.id.tLomo)).getText().toString().equals("已售\n2.4万"));
		assertEquals("已售\n1280", ((TextView) main.findViewById(R.id.tPhotoBook)).getText().toString());

		main.findViewById(R.id.btn_tab_bottom_message).performClick();
		waitFor(() -> {
			List<String> texts = new ArrayList<String>();
			collect(main.findViewById(R.id.id_find_listview), texts);
			return texts.contains("冲印指南");
		});
	}

	@Test
	public void publishAndMeTabsAskForLogin() {
		MainActivity main = launch();
		// Drops whatever activity the launch itself started, so the next read gets the one the tab
		// click starts.
		shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.btn_tab_bottom_photo).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Neither click switches the tab for a logged-out user; the home tab, index 0, stays
		// current.
		assertEquals(0, main.currentTab);
	}

	@Test
	public void guideShowsOnlyOnTheFirstStart() throws Exception {
		MainActivity first = launch();
		waitFor(() -> guideShown(first));
		MainActivity second = launch();
		// Runs the looper for one pass so a guide that the second start would post gets the chance
		// to appear before the check.
		waitFor(() -> true);
		assertFalse(guideShown(second));
	}

	static boolean guideShown(MainActivity main) {
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		// The guide is found as a child of the window's decor view whose class is named MaskView.
		for (int i = 0; i < decor.getChildCount(); i++)
			if (decor.getChildAt(i).getClass().getSimpleName().equals("MaskView"))
				return true;
		return false;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void versionCheckOffersTheServersNewerVersion() throws Exception {
		Map<String, Object> version = (Map<String, Object>) backend.state.catalogue.get("version");
		try {
			// versions compare part by part as numbers: 2.0.0.100 is newer than 2.0.0.27
			for (String newer : new String[] { "2.0.1.0", "2.0.0.100" }) {
				version.put("lastclientversion", newer);
				// Clears dialogs from the previous pass, so the one found below must come from
				// this launch.
				ShadowAlertDialog.reset();
				launch();
				waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertNotNull(dialog);
				assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
			}
		} finally {
			// Restores the server version that the other tests rely on, even when an assertion
			// above fails.
			version.put("lastclientversion", "2.0.0.27");
		}
	}
}
