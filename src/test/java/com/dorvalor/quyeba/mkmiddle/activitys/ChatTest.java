/*
 * Checks chat between two users through the app's own login and send paths, with an XMPP server
 * started by a shell script plus StubServer. The friend logs in first, and its connection is
 * detached from XmppUtil's static field so that my Douban sign-in opens a second one. Text, an
 * expression, a photo and a voice clip go out from ChatDetailsActivity, and the friend's side must
 * store them in TableMessage, keep them in HCData.lineMsgs and broadcast them. After a reconnect
 * one more message must still arrive. A second test binds ChatDetailsAdapter rows offline to check
 * row recycling and expression parsing.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import static com.dorvalor.quyeba.TestSupport.rect;
import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.db.TableMessage;
import com.dorvalor.quyeba.mkmiddle.adapters.ChatDetailsAdapter;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.mklogin.activitys.LoginActivityTest;
import com.dorvalor.quyeba.mklogin.threads.LoginThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.Util;
import com.dorvalor.quyeba.tools.ExpressionsQuYeBa;
import com.dorvalor.quyeba.tools.XmppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Issue 5: chat between two users over prosody, through the app's login and send paths; I sign in with Douban (issue 17). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** Registers and logs in a new user (the login chain ends in LoginThread3's chat login). */
	private static String logIn() {
		// A fresh account per call: nanoTime 1234567890 gives 1234567890 % 10000000 = 4567890, so
		// the name is "c4567890".
		String name = "c" + System.nanoTime() % 10000000;
		HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "男", new ArrayList<String>()));
		// run() is called directly, not start(), so the login chain finishes on this thread and
		// HCData.user is set when it returns.
		new LoginThread(JsonForSend.getLoginJson(name, "pw"), null).run();
		return name;
	}

	private static void touch(View v, int action) {
		// Down time 0, event time now, touch at (1, 1) inside the view, no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void textEmoticonPictureAndVoiceReachTheFriend() throws Exception {
		// The script must exit with 0, or the rest would run with no chat server.
		assertEquals(0, new ProcessBuilder("stubs/prosody/start.sh").inheritIO().start().waitFor());
		StubServer.ensureStarted();
		HCData.curContext = RuntimeEnvironment.getApplication();
		HCData.curPoint.city = "拉萨";
		// Registers the raw message sound so players made from it can prepare. The listener
		// collects every player's shadow, in a list built for access from more than one thread.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorvalor.quyeba/" + R.raw.message),
				new ShadowMediaPlayer.MediaInfo());
		List<ShadowMediaPlayer> alerts = new java.util.concurrent.CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> alerts.add(shadow));
		// Drops any connection an earlier test left in XmppUtil.
		XmppUtil.closeXmppConnection();

		// the friend is logged in on a device of its own: its connection leaves XmppUtil but stays open
		logIn();
		User friendUser = HCData.user;
		XMPPConnection friendDevice = XmppUtil.getXmppConnection();
		// Nulling xmppCon keeps the friend's connection open but unknown to XmppUtil, so my
		// sign-in creates its own connection rather than reusing the friend's.
		Field shared = XmppUtil.class.getDeclaredField("xmppCon");
		shared.setAccessible(true);
		shared.set(null, null);
		// I sign in with Douban
		String me = "d" + System.nanoTime() % 10000000;
		// A new Douban account, so the nickname prompt appears and gets me.
		LoginActivityTest.doubanSignIn("chat@douban.example", me, "pw");

		// opened with no friend (a 野友 page's message button before its profile has come), the screen just closes
		assertTrue(Robolectric.buildActivity(ChatDetailsActivity.class).setup().get().isFinishing());
		ChatDetailsActivity chat = Robolectric.buildActivity(ChatDetailsActivity.class, new Intent().putExtra("user", friendUser)).setup().get();
		ShadowActivity sh = shadowOf(chat);
		((EditText) chat.findViewById(R.id.et_content)).setText("你好 <b> & 'x'");
		chat.findViewById(R.id.btn_send).performClick();
		// one's own text is drawn on the right half of the thread
		ListView thread = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> thread.getChildCount() == 1, 20000);
		View own = thread.getChildAt(0).findViewById(R.id.tv_chat_content_friends);
		assertEquals("你好 <b> & 'x'", ((TextView) own).getText().toString());
		// The own-message text must be shown, and its centre x must lie past half the list's
		// width.
		assertTrue(own.isShown() && rect(own).centerX() > thread.getWidth() / 2);

		chat.findViewById(R.id.btn_face).performClick();
		// gView1 is private, so reflection reaches the first expression page. A click at position
		// 0 sends expressionImgNames[0], stored later with ctype "4".
		Field faces = ChatDetailsActivity.class.getDeclaredField("gView1");
		faces.setAccessible(true);
		GridView page1 = (GridView) faces.get(chat);
		page1.performItemClick(null, 0, 0);

		chat.findViewById(R.id.btn_picture).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
		Intent camera = sh.getNextStartedActivityForResult().intent;
		// Writes an 8×8 JPEG at the camera's EXTRA_OUTPUT path before returning RESULT_OK, so the
		// picture send finds a file.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		sh.receiveResult(camera, Activity.RESULT_OK, new Intent());

		// Loads the recorder class in advance so class loading does not count toward the press
		// time.
		new MediaRecorder().release();
		View talk = chat.findViewById(R.id.btn_press_yuyin_talk);
		// a press under a second is refused and takes the volume overlay away
		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertFalse(chat.findViewById(R.id.volume_rl).isShown());
		// so does a press the system cancels; a held press whose upload fails says so
		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_CANCEL);
		assertFalse(chat.findViewById(R.id.volume_rl).isShown());
		// Held 1.1 s with nothing written to the recording path, so the upload fails and toasts.
		touch(talk, MotionEvent.ACTION_DOWN);
		Thread.sleep(1100);
		touch(talk, MotionEvent.ACTION_UP);
		waitFor(() -> "发送录音失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
		touch(talk, MotionEvent.ACTION_DOWN);
		// volumepath is only set by the ACTION_DOWN above, so the AMR header is written after the
		// press starts. 1.1 s then counts as a duration of "1".
		try (FileOutputStream voice = new FileOutputStream(chat.volumepath)) {
			voice.write("#!AMR\n".getBytes());
		}
		Thread.sleep(1100);
		touch(talk, MotionEvent.ACTION_UP);

		// the friend's listener got all four with their type and extensions, stored and announced them
		TableMessage table = new TableMessage(chat);
		table.open();
		Map<String, MessageBean> stored = new HashMap<String, MessageBean>();
		waitFor(() -> {
			// Keeps only rows with way 1, keyed by ctype, so a repeat of one type replaces its row
			// instead of counting twice. The wait ends when types 1 to 4 are all present.
			for (MessageBean b : table.queryAll(me)) {
				if (b.getWay() == 1) {
					stored.put(b.getCtype(), b);
				}
			}
			return stored.size() == 4;
		}, 30000);
		assertEquals("你好 <b> & 'x'", stored.get("1").getContent());
		assertEquals(ExpressionsQuYeBa.expressionImgNames[0], stored.get("4").getContent());
		assertTrue(stored.get("2").getContent().startsWith(Constant.picURl + "/android/"));
		assertTrue(stored.get("3").getContent().startsWith(Constant.fileURl + "/android/"));
		assertEquals("1", stored.get("3").getVoice_length());
		assertEquals(me, stored.get("3").getSenderId());

		// The same list object is read again at the end, where it must grow by the message sent
		// after the reconnect.
		List<Message> line = HCData.lineMsgs.get(me);
		assertEquals(4, line.size());
		for (Message m : line) {
			assertEquals(me, m.getMyExtension("nickname").getValue());
			// String.valueOf makes a null avatar URL compare as "null".
			assertEquals(String.valueOf(HCData.user.touxiangURL), m.getMyExtension("url").getValue());
			assertEquals("3".equals(m.getCtype()) ? "1" : "", m.getMyExtension("duration").getValue());
		}
		// Counts the per-conversation broadcasts for my id and the general message broadcasts.
		// Both must be exactly one per message received.
		int details = 0, center = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			details += ("qyb.msgdetails." + me).equals(i.getAction()) ? 1 : 0;
			center += "qyb.message".equals(i.getAction()) ? 1 : 0;
		}
		assertEquals(4, details);
		assertEquals(4, center);
		// each message's alert sound is released once it has played
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(4, alerts.size());
		for (ShadowMediaPlayer alert : alerts) {
			assertEquals(ShadowMediaPlayer.State.END, alert.getState());
		}

		XMPPConnection mine = XmppUtil.getXmppConnection();
		XmppUtil.closeXmppConnection();
		// Sending on the old connection after closeXmppConnection must fail, which shows the close
		// really disconnected it.
		assertThrows(IllegalStateException.class, () -> mine.sendPacket(new Presence(Presence.Type.available)));

		// after a new Douban sign-in my messages still reach the friend
		LoginActivityTest.doubanSignIn("chat@douban.example", null, "pw");
		chat = Robolectric.buildActivity(ChatDetailsActivity.class, new Intent().putExtra("user", friendUser)).setup().get();
		((EditText) chat.findViewById(R.id.et_content)).setText("again");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "again".equals(line.get(line.size() - 1).getBody()), 30000);
		friendDevice.disconnect();
	}

	@Test
	public void recycledRowsShowTheirOwnTimeAndExpressions() {
		HCData.curContext = RuntimeEnvironment.getApplication();
		HCData.user = new User();
		List<MessageBean> list = new ArrayList<MessageBean>();
		// Four rows: plain text, a voice row with empty content, an unknown and a known bracket
		// token, and one more "[崩溃]" token than there are expression names.
		String[] contents = { "hi", "", "[foo][得瑟]", "[崩溃]".repeat(ExpressionsQuYeBa.allNames.length + 1) };
		for (int i = 0; i < contents.length; i++) {
			MessageBean b = new MessageBean();
			b.setWay(2);
			b.setCtype(i == 1 ? "3" : "1");
			b.setContent(contents[i]);
			// Dates run from 3 days ago for row 0 to now for row 3, so each row has a different
			// time.
			b.setDate(System.currentTimeMillis() - (3 - i) * 86400000L);
			list.add(b);
		}
		ChatDetailsAdapter adapter = new ChatDetailsAdapter(list);
		View row = adapter.getView(0, null, null);
		// a voice row bound to a recycled text row shows its own time
		adapter.getView(1, row, null);
		assertEquals(Util.formatDataNew(list.get(1).getDate()), ((TextView) row.findViewById(R.id.tv_time_friends)).getText().toString());
		// an unknown bracketed word stays text; more tokens than there are expressions all show
		adapter.getView(2, row, null);
		// "[foo]" is kept as typed, while the known token shows as its name without brackets.
		assertEquals("[foo]得瑟", ((TextView) row.findViewById(R.id.tv_chat_content_friends)).getText().toString());
		adapter.getView(3, row, null);
		assertEquals("崩溃".repeat(ExpressionsQuYeBa.allNames.length + 1),
				((TextView) row.findViewById(R.id.tv_chat_content_friends)).getText().toString());
	}
}
