/*
 * Robolectric tests of the publish tab against the local test backend. Photos are generated as PNG
 * files in the pictures folder and chosen by playing the camera-or-album chooser and the gallery
 * picker. The topic and place screens are answered by handing their results back to MainActivity.
 * After publishing, the tests read the post from backend.state, fetch the uploaded bytes back over
 * HTTP, and look at the square and the user's own posts. The second test checks the order of the
 * refusals: missing text, then missing photo, then a photo that is too small. setUp makes and logs
 * in a fresh user each time, and tearDown deletes that user's posts.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.staggeredgrid.PullToRefreshStaggeredGridView;
import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.my.MyPublishActivity;
import com.renralin.photo.ui.AddressMainActivity;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.TopicChoiceActivity;
import com.renralin.photo.ui.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.State;
import cn.finalteam.galleryfinal.PhotoPickActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/** Publishing a post with photos from the picker, text, a topic and a place. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {
	private Backend backend;
	/**
	 * Id of the user made in setUp; tearDown deletes posts owned by it.
	 */
	private int me;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		me = TestBackend.newUser("小雨");
		TestBackend.login(me);
	}

	@After
	public void tearDown() {
		// Deletes under the same state lock that keeps the backend from answering.
		synchronized (backend.state) {
			backend.state.posts.removeIf(p -> State.intOf(p.get("owner")) == me);
		}
		TestBackend.logout();
	}

	/** A photo of random pixels in the folder the picker scans. */
	static File photo(String name, int width, int height) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The folder may not exist yet in the test environment, so it is created before writing.
		dir.mkdirs();
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Seeding with the name's hash gives the same pixels for the same file name on every run.
		Random random = new Random(name.hashCode());
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				img.setRGB(x, y, random.nextInt(0xffffff));
		File file = new File(dir, name);
		ImageIO.write(img, "png", file);
		return file;
	}

	/** The next screen started (by any screen) of that class; those before it are passed over. */
	static Intent next(Class<?> screen) {
		Intent i;
		// Drains the application's queue of started activities; each non-matching intent it passes
		// over is consumed and gone for later calls.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (i.getComponent().getClassName().equals(screen.getName()))
				return i;
		// The queue ran empty before any intent for that class turned up.
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	/** The publish tab, as the bottom bar opens it: it offers camera or album at once. */
	static MainActivity openPublishTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tab_bottom_photo).performClick();
		// The publish button exists only once the tab's view has been inflated.
		waitFor(() -> main.findViewById(R.id.id_publish_button) != null);
		return main;
	}

	/** Answers the camera-or-album offer with the album and picks the files in the picker. */
	static void pick(MainActivity main, File... files) throws Exception {
		// The chooser offer comes either from opening the tab or from tapping the add cell of the
		// photo grid.
		Intent offer = next(ChoiceWindow.class);
		ChoiceWindow choice = Robolectric.buildActivity(ChoiceWindow.class, offer).setup().get();
		// The second choice must be the local album, the one clicked next.
		assertEquals(main.getString(R.string.local_photo), ((TextView) choice.findViewById(R.id.tChoice2)).getText().toString());
		choice.findViewById(R.id.lChoice2).performClick();
		// The chooser's result is passed to the main screen as if the system had returned it.
		shadowOf(main).receiveResult(offer, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

		PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, next(PhotoPickActivity.class))
				.setup().get();
		// The first GridView in the picker's view tree is taken to be its photo grid.
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		// Files are matched by absolute path; a file the picker did not list is skipped without
		// error.
		for (File file : files)
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if (((PhotoInfo) grid.getAdapter().getItem(i)).getPhotoPath().equals(file.getAbsolutePath()))
					grid.performItemClick(null, i, i);
		// The first Button in the picker's tree is taken as its confirm button.
		find(picker.getWindow().getDecorView(), Button.class).performClick();
		// The send grid holds one cell more than its photos (the add cell): after picking 2 files
		// it has 3 cells, so the wait is for more than files.length.
		waitFor(() -> ((GridView) main.findViewById(R.id.id_send_photos)).getAdapter().getCount() > files.length);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		// Depth-first, pre-order search: v itself is returned if it matches, otherwise the first
		// match among its children in child order, or null.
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

	/** Asks the screen the fragment opened for a result and hands its answer back to the fragment. */
	static void answer(MainActivity main, Intent request, Activity screen) {
		// The screen must already have set its result; its code and intent go to the main screen's
		// pending request.
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static byte[] fetch(String url) throws Exception {
		// Reads the whole body of the URL; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void publishesPhotosTextAndTopicAndTheSquareShowsIt() throws Exception {
		// One landscape and one portrait photo.
		File sea = photo("sea.png", 320, 240);
		File sky = photo("sky.png", 240, 320);
		MainActivity main = openPublishTab();
		pick(main, sea, sky);
		// the second photo taken off with its delete mark, then picked again: the picker no longer
		// holds it as picked, and it comes back
		GridView photos = main.findViewById(R.id.id_send_photos);
		// Deletes the cell at position 1 (sky), leaving sea plus the add cell.
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.iDelete).performClick();
		assertEquals(2, photos.getAdapter().getCount());
		// Position 1 is now the add cell; tapping it offers the chooser again.
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.iImage).performClick();
		pick(main, sky);
		// Three cells: two photos and the add cell.
		waitFor(() -> photos.getAdapter().getCount() == 3);
		((EditText) main.findViewById(R.id.id_send_content)).setText("第一次发照片");

		// a topic from the topic list
		main.findViewById(R.id.add_toppic).performClick();
		// next() drains the queue up to the topic screen.
		Intent topics = next(TopicChoiceActivity.class);
		TopicChoiceActivity choice = Robolectric.buildActivity(TopicChoiceActivity.class, topics).setup().get();
		XListView list = choice.findViewById(R.id.topic_choice_list);
		// Waits until the topic list has loaded the wanted row.
		waitFor(() -> FeedJobTest.rows(list).contains("#旅行"));
		FeedJobTest.item(list, "#旅行", R.id.item_topicchoice_lay).findViewById(R.id.item_topicchoice_lay).performClick();
		// Hands the topic choice back; the chosen topic then appears as a chip in wordWrapView.
		answer(main, topics, choice);
		List<String> chips = new ArrayList<String>();
		StartJobTest.collect(main.findViewById(R.id.wordWrapView), chips);
		assertEquals(List.of("#旅行"), chips);

		// the place: without a map search only "不显示位置" is offered, and no place is sent
		main.findViewById(R.id.add_address).performClick();
		Intent places = next(AddressMainActivity.class);
		AddressMainActivity place = Robolectric.buildActivity(AddressMainActivity.class, places).setup().get();
		ListView rows = find(place.getWindow().getDecorView(), ListView.class);
		// A wait that is satisfied at once, so pending work on the looper runs before the rows are
		// counted.
		waitFor(() -> true);
		assertEquals(1, rows.getAdapter().getCount());
		// Choosing row 0, the only row, which means no place.
		rows.performItemClick(null, 0, 0);
		answer(main, places, place);
		assertEquals("不显示位置", ((TextView) main.findViewById(R.id.add_address_tv)).getText().toString());

		main.findViewById(R.id.id_publish_button).performClick();
		// Waits for the success toast because publishing uploads the photos first.
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new post is expected at index 0 of the backend's posts.
		Map<String, Object> post = backend.state.posts.get(0);
		assertEquals(me, State.intOf(post.get("owner")));
		assertEquals("第一次发照片", post.get("text"));
		// The chosen topic is sent as a list of topic ids.
		assertEquals(Backend.list(1), post.get("tags"));
		// "不显示位置" is sent as an empty location.
		assertEquals("", post.get("location"));
		List<Object> urls = (List<Object>) post.get("urls");
		// Two urls, because the add cell is not a photo and is not uploaded.
		assertEquals(2, urls.size());
		// the pictures went up with the post, and the stand-in serves them back
		for (Object url : urls) {
			// Each url in the post is the key of its uploaded bytes; state.url makes the full
			// address that fetch() downloads.
			byte[] kept = backend.state.uploads.get(url);
			assertTrue(kept.length > 0);
			assertArrayEquals(kept, fetch(backend.state.url((String) url)));
		}

		// back on the home tab, the square shows it first
		assertEquals(0, main.currentTab);
		ListView square = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.grid_view)).getRefreshableView();
		assertTrue(FeedJobTest.rows(square).contains("第一次发照片"));
		assertTrue(FeedJobTest.rows(square).contains("#旅行"));

		// and the user's own posts list it, with its two pictures
		MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		XListView own = mine.findViewById(R.id.list);
		// With one post of this user the list counts 3, and position 1 holds the post's row.
		waitFor(() -> own.getAdapter().getCount() == 3);
		View row = own.getAdapter().getView(1, null, own);
		assertEquals(2, ((GridView) row.findViewById(R.id.id_post_all_images)).getAdapter().getCount());
	}

	@Test
	public void emptyPostNoPhotoOrTooSmallPhotoIsRefused() throws Exception {
		// 40x30 pixels, under the size the app accepts.
		File tiny = photo("tiny.png", 40, 30);
		MainActivity main = openPublishTab();
		View publish = main.findViewById(R.id.id_publish_button);
		// Post count before; refused attempts must leave it unchanged.
		int before = backend.state.posts.size();

		// Checked first: no text and no photo gives the empty-content message.
		publish.performClick();
		assertEquals(main.getString(R.string.empty_publish_content), ShadowToast.getTextOfLatestToast());

		((EditText) main.findViewById(R.id.id_send_content)).setText("没有照片");
		// Text but no photo gives the minimum-photo message.
		publish.performClick();
		assertEquals(main.getString(R.string.min_photo_alarm), ShadowToast.getTextOfLatestToast());

		pick(main, tiny);
		publish.performClick();
		// A photo that is too small gives the size message.
		assertEquals(main.getString(R.string.publish_fail_size), ShadowToast.getTextOfLatestToast());
		// Lets pending looper work run before checking that no post was stored.
		waitFor(() -> true);
		assertEquals(before, backend.state.posts.size());
		assertFalse(ShadowToast.showedToast("发布成功"));
	}
}
