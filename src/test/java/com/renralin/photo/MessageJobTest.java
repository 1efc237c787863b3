/*
 * Tests the messages screens and the chat screen of the logged-in user me against the backend from
 * TestBackend. setUp creates three users, makes me follow wu but not zheng, and logs in as me;
 * tearDown removes that follow and logs out. Messages to me are posted with TestBackend.call on
 * behalf of the other users. talk reads the conversation back from the other user's side, so what
 * the chat screen sent can be checked on the backend. Each screen opened by a tap is built from
 * the intent that started returns.
 */
package com.renralin.photo;

import static com.renralin.photo.TestBackend.call;
import static com.renralin.photo.TestBackend.count;
import static com.renralin.photo.TestBackend.open;
import static com.renralin.photo.TestBackend.photo;
import static com.renralin.photo.TestBackend.pick;
import static com.renralin.photo.TestBackend.row;
import static com.renralin.photo.TestBackend.shows;
import static com.renralin.photo.TestBackend.started;
import static com.renralin.photo.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.renralin.photo.base.ChoiceWindow;
import com.renralin.photo.my.ChatActivity;
import com.renralin.photo.my.MyMessageActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.MainActivity;
import com.renralin.photo.ui.MessageDetailActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.Backend;

/** Messages (personal, system, requests) and chat with text, pictures and voice. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
	private Backend backend;
	/**
	 * User ids returned by TestBackend.newUser.
	 */
	private int me, wu, zheng;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		me = TestBackend.newUser("小周");
		wu = TestBackend.newUser("小吴");
		zheng = TestBackend.newUser("小郑");
		// follows holds "follower>followee" strings; with me following only wu, wu's messages list
		// as personal while zheng's list as a request, as messagesAndChat checks.
		backend.state.follows.add(me + ">" + wu);
		TestBackend.login(me);
	}

	@After
	public void tearDown() {
		// Removing the same string undoes the follow after each test.
		backend.state.follows.remove(me + ">" + wu);
		TestBackend.logout();
	}

	/** The conversation between me and other as the stand-in keeps it, newest first. */
	private JSONArray talk(int other) throws Exception {
		// Asked as other with id me, so index 0 of data is the newest message sent either way.
		return call(other, "whisper/view", "id", me).getJSONArray("data");
	}

	@Test
	public void messagesAndChat() throws Exception {
		call(wu, "whisper/send", "id", me, "text", "你好");
		call(wu, "whisper/send", "id", me, "text", "在吗");
		// call sends as the user given first, so these three messages reach me from two senders.
		call(zheng, "whisper/send", "id", me, "text", "加个好友");

		MainActivity main = StartJobTest.launch();
		main.findViewById(R.id.btn_tab_bottom_my).performClick();
		// The dot is polled until it exists and is visible, which happens only once the me tab has
		// loaded the unread messages.
		waitFor(() -> main.findViewById(R.id.iMessage_dot) != null
				&& main.findViewById(R.id.iMessage_dot).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.lMessage).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.iMessage_dot).getVisibility());
		MyMessageActivity messages = open(MyMessageActivity.class, started(main, MyMessageActivity.class));
		ListView personal = messages.findViewById(R.id.lv_message_personal);
		// A personal row shows the sender and that sender's latest message, here the second of
		// wu's two.
		waitFor(() -> shows(personal, "小吴 在吗"));
		// Only the request tab, which is not the one shown, is marked as having unread items.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.id_message_request_img).getVisibility());
		assertEquals(View.GONE, messages.findViewById(R.id.id_message_personal_img).getVisibility());

		messages.findViewById(R.id.id_message_request).performClick();
		assertEquals(View.GONE, messages.findViewById(R.id.id_message_request_img).getVisibility());
		ListView requests = messages.findViewById(R.id.lv_message_request);
		waitFor(() -> shows(requests, "小郑 加个好友"));
		// Accepting removes zheng's row; after that zheng shows in the personal list.
		row(requests, "小郑").findViewById(R.id.id_accept).performClick();
		waitFor(() -> !shows(requests, "小郑"));

		messages.findViewById(R.id.id_message_system).performClick();
		ListView system = messages.findViewById(R.id.lv_message_system);
		waitFor(() -> shows(system, "每天签到可以获得积分") && shows(system, "欢迎使用"));
		row(system, "欢迎使用").performClick();
		MessageDetailActivity page = open(MessageDetailActivity.class, started(messages, MessageDetailActivity.class));
		// The system message opens a WebView page at a path under the backend's host.
		assertEquals(backend.host() + "pages/guide.html",
				shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

		messages.findViewById(R.id.id_message_personal).performClick();
		waitFor(() -> shows(personal, "小郑"));
		row(personal, "小吴").performClick();
		ChatActivity chat = open(ChatActivity.class, started(messages, ChatActivity.class));
		ListView list = chat.findViewById(R.id.chatlist);
		waitFor(() -> shows(list, "你好") && shows(list, "在吗"));
		((EditText) chat.findViewById(R.id.et_chat_edittext)).setText("好久不见");
		chat.findViewById(R.id.bt_chat_sendmsg).performClick();
		waitFor(() -> shows(list, "好久不见"));
		// The sent text is the newest entry in talk(wu), so it reached the backend and not only
		// the list.
		assertEquals("好久不见", talk(wu).getJSONObject(0).getString("text"));

		File photo = photo("cat.jpg", 0);
		byte[] picked = Files.readAllBytes(photo.toPath());
		chat.findViewById(R.id.bt_chat_sendmsg).performClick();
		// Result 2 from ChoiceWindow leads to picking a photo; aCameraPhotoIsSentAtMost750Wide
		// uses 1 for the camera.
		shadowOf(chat).receiveResult(started(chat, ChoiceWindow.class), Activity.RESULT_OK,
				new Intent().putExtra("result", 2));
		pick(photo);
		// Four rows: wu's two messages, the sent text and the photo.
		waitFor(() -> count(list) == 4);
		assertEquals("PHOTO", talk(wu).getJSONObject(0).getString("type"));
		// what is sent is a smaller copy; the picked photo itself stays as it was
		assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));

		// Switching to voice input shows the record button.
		chat.findViewById(R.id.img_chat_switch).performClick();
		View record = chat.findViewById(R.id.bt_chat_record11);
		assertEquals(View.VISIBLE, record.getVisibility());
		record.performLongClick();
		waitFor(() -> "不支持录音".equals(ShadowToast.getTextOfLatestToast()));
		// The backend still has four entries, so the refused recording sent nothing.
		assertEquals(4, talk(wu).length());
	}


	@Test
	public void aPlayingVoiceMessageStopsWhenTappedAgain() throws Exception {
		File voice = new File("/sdcard/voice.mp3");
		// A few bytes starting with an ID3 tag header serve as the uploaded voice file.
		Files.write(voice.toPath(), new byte[] { 'I', 'D', '3', 3, 0 });
		MyRequestParams params = new MyRequestParams();
		// The voice message is sent as wu straight through AsyncUtil, using a new session for wu,
		// instead of being recorded in the chat screen.
		params.put("sessionKey", backend.state.newSession(wu));
		params.put("id", me);
		params.put("upfile", voice);
		// An array, so the anonymous handler can set the flag that the lambda below polls.
		boolean[] sent = { false };
		AsyncUtil.getInstance().post("whisper/send", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				sent[0] = true;
			}
		});
		waitFor(() -> sent[0]);
		// Registers the uploaded file's URL with ShadowMediaPlayer as a 60000 ms clip with no
		// preparation delay, so a player given that URL can prepare and start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(talk(wu).getJSONObject(0).getString("url")),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer[] player = { null };
		// Keeps the player the chat screen creates so its state can be read.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("id", wu).putExtra("name", "小吴"));
		ListView list = chat.findViewById(R.id.chatlist);
		waitFor(() -> count(list) == 1);
		// Position getHeaderViewsCount() is the first message row after any headers; a fresh row
		// view is built for each tap.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.chatlist_chatfrom_voice).performClick();
		// Runs what the tap posted to the main looper before the player's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.chatlist_chatfrom_voice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A second tap on the same message leaves the player no longer started.
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		voice.delete();
	}
	@Test
	public void aCameraPhotoIsSentAtMost750Wide() throws Exception {
		ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("id", wu).putExtra("name", "小吴"));
		chat.findViewById(R.id.bt_chat_sendmsg).performClick();
		shadowOf(chat).receiveResult(started(chat, ChoiceWindow.class), Activity.RESULT_OK,
				new Intent().putExtra("result", 1));
		// Result 1 makes the chat start a camera intent whose EXTRA_OUTPUT names the file the shot
		// is to be written to.
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Creates that file's folder in case it does not exist yet.
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A 1500 by 1000 JPEG, twice the 750 width that the upload is checked for.
			Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answering the camera intent with RESULT_OK makes the chat send the file at that path.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject sent = talk(wu).getJSONObject(0);
		assertEquals("PHOTO", sent.getString("type"));
		// uploads is keyed by the URL's path after the host, so the host prefix is cut off.
		byte[] bytes = backend.state.uploads.get(sent.getString("url").substring(backend.host().length()));
		// ImageIO decodes the uploaded bytes on the JVM to read the width that was sent.
		assertEquals(750, ImageIO.read(new ByteArrayInputStream(bytes)).getWidth());
		shot.delete();
	}
}
