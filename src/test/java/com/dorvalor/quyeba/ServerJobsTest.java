/*
 * Runs the app's own network threads against the stub server and checks the message codes and
 * payloads they post to a main-looper Handler. A test starts a thread through run, which clears
 * the collected messages and idles the main looper until one with an expected code appears.
 * Listing codes besides the success one lets a failure end the wait early. register creates a
 * fresh account before most tests, and later calls rely on the session and HCData.user it leaves
 * behind.
 */
package com.dorvalor.quyeba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvalor.quyeba.beans.Comment;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.StoryDetailsBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.threads.UserMsgThread;
import com.dorvalor.quyeba.mkhome.threads.CityThread;
import com.dorvalor.quyeba.mkhome.threads.CollectThread;
import com.dorvalor.quyeba.mkhome.threads.CommentThread;
import com.dorvalor.quyeba.mkhome.threads.CommentsThread;
import com.dorvalor.quyeba.mkhome.threads.DongtaiThread;
import com.dorvalor.quyeba.mkhome.threads.NodeLikeThread;
import com.dorvalor.quyeba.mkhome.threads.NodeStoryDetailsThread;
import com.dorvalor.quyeba.mklogin.threads.LoginThread;
import com.dorvalor.quyeba.mklogin.threads.RegisterThread;
import com.dorvalor.quyeba.mkmiddle.threads.PublishStoryThread;
import com.dorvalor.quyeba.mkmine.threads.CollectsThread;
import com.dorvalor.quyeba.mkmine.threads.FansThread;
import com.dorvalor.quyeba.mkmine.threads.FollowThread;
import com.dorvalor.quyeba.mkmine.threads.FollowsThread;
import com.dorvalor.quyeba.mkmine.threads.ZujiThread;
import com.dorvalor.quyeba.mksetting.threads.LoginOutThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Issue 6's acceptance: the app's own threads against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Counts registrations in this JVM, so names made within the same clock window still differ.
	 */
	private static int seq;
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stores a copy because the looper recycles a Message after handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		HCData.curContext = RuntimeEnvironment.getApplication();
		HCData.curPoint.latituded = 39.9;
		HCData.curPoint.longituded = 116.4;
		HCData.curPoint.city = "北京";
	}

	/** Starts t and returns the first message it sends whose code is one of whats. */
	private Message run(Thread t, Integer... whats) {
		got.clear();
		t.start();
		// Messages are delivered only when the main looper is idled, which waitFor does between
		// checks; it fails the test after 30 s.
		TestSupport.waitFor(() -> first(whats) != null, 30000);
		return first(whats);
	}

	private Message first(Integer... whats) {
		for (Message m : got) {
			// Returns the earliest arrival whose what is listed, not the first listed code.
			if (Arrays.asList(whats).contains(m.what)) {
				return m;
			}
		}
		return null;
	}

	private String register() {
		// Gives a name such as u12345x0: the clock's last five digits plus the counter.
		String name = "u" + (System.currentTimeMillis() % 100000) + "x" + seq++;
		ArrayList<String> tags = new ArrayList<String>(Arrays.asList("登山", "摄影"));
		RegisterThread t = new RegisterThread(JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "女", tags), handler);
		// 1012 is the success code among the registration outcomes waited for; the test stops here
		// on any other.
		assertEquals(1012, run(t, 1011, 1012, 101).what);
		return name;
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(Thread t, int what) {
		// Assumes the matching message carries a PageList; 101 is waited for as well, so a failure
		// ends the wait.
		return ((PageList<T>) run(t, what, 101).obj).getList();
	}

	private List<String> uids(List<User> users) {
		List<String> l = new ArrayList<String>();
		for (User u : users) {
			l.add(u.uid);
		}
		return l;
	}

	@Test
	public void registerLogOutAndLogInAgain() {
		String name = register();
		String uid = HCData.user.uid;
		// 1052 and 1053 are the two comment outcomes; a fresh registration is logged in, so this
		// first comment must succeed.
		assertEquals(1052, run(new CommentThread(3003, "到此一游", handler), 1052, 1053).what);
		assertEquals(1096, run(new LoginOutThread(new JSONObject(), handler), 1096).what);
		// the session the app still sends is gone
		assertEquals(1053, run(new CommentThread(3003, "再来", handler), 1052, 1053).what);

		// A wrong password gives 1001 with the server's error text as obj; the right one gives
		// 1002 and restores the same uid.
		Message bad = run(new LoginThread(JsonForSend.getLoginJson(name, "wrong"), handler), 1001, 1002, 101);
		assertEquals(1001, bad.what);
		assertEquals("用户名或密码错误", bad.obj);
		assertEquals(1002, run(new LoginThread(JsonForSend.getLoginJson(name, "pw"), handler), 1001, 1002, 101).what);
		assertEquals(uid, HCData.user.uid);
		assertEquals(1052, run(new CommentThread(3003, "又来了", handler), 1052, 1053).what);
	}

	@Test
	public void publishedStoryLeadsFeedAndFootprints() throws Exception {
		register();
		File img = File.createTempFile("photo", ".jpg"), voice = File.createTempFile("voice", ".mp3");
		img.deleteOnExit();
		voice.deleteOnExit();
		Files.write(img.toPath(), "photo bytes".getBytes());
		Files.write(voice.toPath(), "voice bytes".getBytes());
		// The trailing 7 is the voice length, read back below as voice_length.
		PublishStoryThread p = new PublishStoryThread("雨中香山", "雨中香山", img.getPath(), voice.getPath(), 7, handler);
		assertEquals(1112, run(p, 1111, 1112, 1113, 1115).what);

		// The feed's first item must be the story this user just published, newest first.
		List<Dongtai> feed = list(new DongtaiThread(JsonForSend.getDongtaiJson2(null, 0, Constant.DongTaiPageSize), handler), 1071);
		Node n = feed.get(0).getNode();
		assertEquals("雨中香山", n.getTitle());
		assertEquals(HCData.user.uid, n.getUser().uid);
		assertEquals(7, n.voice_length);
		// Both attachments are downloaded again and compared byte for byte with the uploaded
		// files.
		assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(new File(n.volumePath).toPath()));
		assertArrayEquals(Files.readAllBytes(img.toPath()), Files.readAllBytes(new File(ImgUtil.downImg(n.getImageDownUrl())).toPath()));

		List<Dongtai> zuji = list(new ZujiThread(JsonForSend.getDongtaiJson2(HCData.user.uid, 0, Constant.ZujiPageSize, true), handler), 1072);
		// A freshly registered user has only this one footprint.
		assertEquals(1, zuji.size());
		assertEquals(n.getNid(), zuji.get(0).getNode().getNid());
	}

	@Test
	public void commentLikeAndCollectChangeCountsAndStates() {
		register();
		int nid = 3004;
		Message m = run(new CommentsThread(JsonForSend.getNidPageJson(0, 50, nid), handler), 1054, 1055);
		// 1055 is treated as an empty comment list, so before is 0 in that case.
		int before = m.what == 1055 ? 0 : ((PageList<?>) m.obj).getList().size();
		assertEquals(1052, run(new CommentThread(nid, "好美[微笑]", handler), 1052, 1053).what);
		List<Comment> comments = list(new CommentsThread(JsonForSend.getNidPageJson(0, 50, nid), handler), 1054);
		assertEquals(before + 1, comments.size());
		// The new comment comes first in the returned list.
		assertEquals("好美[微笑]", comments.get(0).body);

		// Like and collect report success; the story details then show both as set, and the user's
		// collections lead with this node.
		assertEquals(1061, run(new NodeLikeThread(nid, handler), 1061, 1062).what);
		assertEquals(1042, run(new CollectThread(nid, handler), 1042, 1043).what);
		StoryDetailsBean d = (StoryDetailsBean) run(new NodeStoryDetailsThread(JsonForSend.getNidJson(nid), handler), 10711).obj;
		assertTrue(d.isLike);
		assertTrue(d.isCollect);
		List<Node> mine = list(new CollectsThread(JsonForSend.getCollectsJson(HCData.user.uid, 0, 10), handler), 1041);
		assertEquals(nid, mine.get(0).getNid());

		// both are toggles
		assertEquals(1042, run(new CollectThread(nid, handler), 1042, 1043).what);
		assertEquals(1061, run(new NodeLikeThread(nid, handler), 1061, 1062).what);
		d = (StoryDetailsBean) run(new NodeStoryDetailsThread(JsonForSend.getNidJson(nid), handler), 10711).obj;
		assertFalse(d.isLike);
		assertFalse(d.isCollect);
		// With the only collected node removed, the collection list is empty.
		assertTrue(list(new CollectsThread(JsonForSend.getCollectsJson(HCData.user.uid, 0, 10), handler), 1041).isEmpty());
	}

	@Test
	public void followChangesFollowsAndFansOnBothSides() {
		register();
		String me = HCData.user.uid, other = "2587";
		// Runs synchronously with no handler to snapshot the other user's profile, including the
		// fan count.
		UserMsgThread was = new UserMsgThread(other, null);
		was.run();
		// The follow endpoint toggles: the first call follows and the second unfollows, both
		// reporting 1022.
		assertEquals(1022, run(new FollowThread(other, handler), 1021, 1022).what);
		assertTrue(uids(list(new FollowsThread(JsonForSend.getPageJson(0, Constant.YeyouPageSize, me), handler), 1031)).contains(other));
		assertTrue(uids(list(new FansThread(JsonForSend.getPageJson(0, Constant.YeyouPageSize, other), handler), 1032)).contains(me));
		UserMsgThread now = new UserMsgThread(other, null);
		now.run();
		// Following raised the other user's fans by exactly one.
		assertEquals(was.user.fans + 1, now.user.fans);
		assertTrue(now.user.isFollow);

		assertEquals(1022, run(new FollowThread(other, handler), 1021, 1022).what);
		assertFalse(uids(list(new FansThread(JsonForSend.getPageJson(0, Constant.YeyouPageSize, other), handler), 1032)).contains(me));
		// nobody follows himself
		assertEquals(1021, run(new FollowThread(me, handler), 1021, 1022).what);
	}

	@Test
	public void feedItemsWithoutAUserAreKept() throws Exception {
		// Builds a one-item page whose item has a nid and content but no user; both parsers must
		// still return it.
		JSONObject item = new JSONObject().put("nid", 7).put("content", new JSONObject().put("nid", 7));
		JSONObject page = new JSONObject().put("items", new org.json.JSONArray().put(item));
		assertEquals(7, JsonToObject.JsonToNodeList(page).getList().get(0).getNid());
		assertEquals(7, JsonToObject.JsonToDongtaiList(page).getList().get(0).getNode().getNid());
	}

	@Test
	public void citySearchFindsSeededCitiesOnly() throws Exception {
		JSONObject k = new JSONObject().put("data", new JSONObject().put("keyword", "北"));
		// Keyword 北 must return a list containing 北京. 103 is waited for too, so a failure code
		// stops the wait. Below, 火星 matches no city and gives 1092.
		assertTrue(((List<?>) run(new CityThread(k, handler), 1091, 1092, 103).obj).contains("北京"));
		k = new JSONObject().put("data", new JSONObject().put("keyword", "火星"));
		assertEquals(1092, run(new CityThread(k, handler), 1091, 1092, 103).what);
	}
}
