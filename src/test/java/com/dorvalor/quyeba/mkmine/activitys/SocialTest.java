/*
 * Checks the social screens (another user's page, the fans and follows grid, contacts and the
 * message center) against StubServer, with two fresh accounts per test. Setup acts as b by putting
 * b's session into HttpComm, posts b's follows, story and check-in, and then logs in as a with
 * LoginThread. The tests therefore view b's data as a. Polling helpers wait up to 20 seconds for
 * intents, toasts and adapter sizes. offline and online from TestSupport cut and restore the
 * network, and the @After method restores it even when a test fails.
 */
package com.dorvalor.quyeba.mkmine.activitys;

import static com.dorvalor.quyeba.TestSupport.offline;
import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.TestSupport;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.mklogin.threads.LoginThread;
import com.dorvalor.quyeba.mklogin.threads.LoginThread3;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatDetailsActivity;
import com.dorvalor.quyeba.mkmine.adapters.MineZujiAdapter;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Issue 11: another user's page, fans and follows, contacts and the message center, as a new user "a" beside "b". */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	/**
	 * The two account names and b's uid. users() sets them anew before each test.
	 */
	private String a, b, bUid;

	/** b follows a and shanye, publishes and checks in; then a logs in. */
	@Before
	public void users() throws Exception {
		StubServer.ensureStarted();
		// One shared suffix pairs the names a and b within a test and keeps them apart from other
		// tests' accounts.
		long n = System.nanoTime() % 1000000;
		a = "a" + n;
		b = "b" + n;
		String aUid = register(a).getJSONObject("user").getString("uid");
		JSONObject jb = register(b);
		bUid = jb.getJSONObject("user").getString("uid");
		// With b's session set, the following posts act as b: b follows a and one more account,
		// then publishes one story and one check-in.
		HttpComm.setSession(jb.optString("sessid"), jb.optString("session_name"));
		HttpImpl.post(Constant.FollowURL, JsonForSend.getUidJson(aUid));
		HttpImpl.post(Constant.FollowURL, JsonForSend.getUidJson("2586"));
		HttpImpl.post(Constant.PublishURL, new JSONObject("{\"title\":\"湖边\",\"body\":\"湖边\",\"destination\":\"大理\",\"latitude\":25.6,\"longitude\":100.2}"));
		HttpImpl.post(Constant.QiandaoURL, new JSONObject("{\"destination\":\"大理\",\"latitude\":25.6,\"longitude\":100.2}"));
		HCData.curContext = RuntimeEnvironment.getApplication();
		// The login runs synchronously through run(), so the test body starts after a's login has
		// finished.
		new LoginThread(JsonForSend.getLoginJson(a, "pw"), null).run();
	}

	private static JSONObject register(String name) {
		return HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "男", new ArrayList<String>()));
	}

	@After
	public void online() {
		// Restores the network, which a failed test may have left offline.
		TestSupport.online();
	}

	private static Intent started(Activity act) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(act).getNextStartedActivity()) != null, 20000);
		return i[0];
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The users a grid shows once it holds n. */
	private static String names(AdapterView<?> grid, int n) {
		// Waits for exactly n items, then joins the user names with spaces. trim drops the
		// trailing space.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == n, 20000);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(((User) grid.getAdapter().getItem(i)).name).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void otherUsersPageFollowsRecordsTheVisitAndListsStoriesFootprintsFansAndFollows() {
		OtherUserActivity other = Robolectric.buildActivity(OtherUserActivity.class,
				new Intent().putExtra("uid", bUid)).setup().get();
		waitFor(() -> b.equals(other.topView.titleTx.getText().toString()), 20000);
		// From setup, b has no fans yet and follows 2 accounts.
		assertEquals("0", text(other, R.id.axure_mine_include_top_fensiTx));
		assertEquals("2", text(other, R.id.axure_mine_include_top_gaunzhuTx));
		// a's visit shows in b's visitor strip
		LinearLayout visitors = (LinearLayout) other.findViewById(R.id.axure_mine_include_top_fkly);
		// a opening b's page records a visit, which adds one child to the visitor strip.
		waitFor(() -> visitors.getChildCount() == 1, 20000);

		View follow = other.findViewById(R.id.axure_mine_include_top_followStatusIv);
		// The control toggles. The first tap raises b's fan count to 1, the second unfollows and
		// drops it to 0, and the third leaves a following b for the fans list checked below.
		follow.performClick();
		toast("关注成功");
		assertEquals("1", text(other, R.id.axure_mine_include_top_fensiTx));
		follow.performClick();
		toast("取消关注成功");
		assertEquals("0", text(other, R.id.axure_mine_include_top_fensiTx));
		follow.performClick();
		toast("关注成功");

		AdapterView<?> list = (AdapterView<?>) other.findViewById(R.id.axure_other_mainlist);
		// Four rows including header and footer; b's story sits at position 2.
		waitFor(() -> list.getAdapter().getCount() == 4, 20000);
		assertEquals("湖边", ((Dongtai) list.getAdapter().getItem(2)).getNode().title);
		other.findViewById(R.id.axure_mine_dh_zuji1).performClick();
		// The 足迹 tab swaps in a MineZujiAdapter inside the HeaderViewListAdapter. The stories tab
		// also counts 4, so waiting on the adapter type keeps the old tab's rows from being read.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof MineZujiAdapter
				&& list.getAdapter().getCount() == 4, 20000);
		assertEquals("checkin", ((Dongtai) list.getAdapter().getItem(1)).getOp());
		assertEquals("大理", ((Dongtai) list.getAdapter().getItem(1)).getDestination());

		// the fan count opens b's fans, whose other tab holds b's follows
		other.findViewById(R.id.axure_mine_include_top_fensiRl).performClick();
		Intent fansIntent = started(other);
		assertEquals("fans", fansIntent.getStringExtra("type"));
		FansFollowsActivity ff = Robolectric.buildActivity(FansFollowsActivity.class, fansIntent).setup().get();
		AdapterView<?> grid = (AdapterView<?>) ff.findViewById(R.id.axure_mine_fansfollows_gridview);
		// After the third tap, a is b's only fan.
		assertEquals(a, names(grid, 1));
		ff.findViewById(R.id.axure_mine_fansfollows_follows).performClick();
		// b follows a and the other account followed in setup.
		String follows = names(grid, 2);
		assertTrue(follows, follows.contains("shanye") && follows.contains(a));
	}

	@Test
	public void otherUsersPageWithNoUserIgnoresFollowAndUpdatesPageOnAfterTheFootprints() throws Exception {
		// no such user: the follow control does nothing
		OtherUserActivity nobody = Robolectric.buildActivity(OtherUserActivity.class,
				new Intent().putExtra("uid", "99999")).setup().get();
		// This dialog is shown while the user is looked up. After it closes, tapping follow must
		// open no dialog, so the latest dialog stays the same instance.
		Dialog lookup = ShadowDialog.getLatestDialog();
		waitFor(() -> !lookup.isShowing(), 20000);
		nobody.findViewById(R.id.axure_mine_include_top_followStatusIv).performClick();
		assertSame(lookup, ShadowDialog.getLatestDialog());

		// b's 22 stories and check-ins: footprints paged to the end, then the stories' second page
		JSONObject jb = HttpImpl.post(Constant.LoginURL, JsonForSend.getLoginJson(b, "pw"));
		HttpComm.setSession(jb.optString("sessid"), jb.optString("session_name"));
		for (int i = 0; i < 20; i++) {
			HttpImpl.post(Constant.PublishURL, new JSONObject("{\"title\":\"湖边\",\"body\":\"湖边\",\"destination\":\"大理\",\"latitude\":25.6,\"longitude\":100.2}"));
		}
		OtherUserActivity other = Robolectric.buildActivity(OtherUserActivity.class,
				new Intent().putExtra("uid", bUid)).setup().get();
		AdapterView<?> list = (AdapterView<?>) other.findViewById(R.id.axure_other_mainlist);
		// 22 rows less the header and footer leaves 20 entries, the first page of b's 22.
		waitFor(() -> list.getAdapter().getCount() == 22, 20000);
		other.findViewById(R.id.axure_mine_dh_zuji1).performClick();
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof MineZujiAdapter
				&& list.getAdapter().getCount() == 22, 20000);
		// The second footprints page brings the last 2 entries, making 24 rows.
		other.doLoadingView();
		waitFor(() -> list.getAdapter().getCount() == 24, 20000);
		other.findViewById(R.id.axure_mine_dh_dongtai1).performClick();
		// Back on the stories tab the count must also reach 24. Since the footprints tab counted
		// 24 too, the check on the adapter type tells the tabs apart.
		waitFor(() -> !(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof MineZujiAdapter)
				&& list.getAdapter().getCount() == 24, 20000);
	}

	@Test
	public void followsPageOnAfterATimeoutAndATabSwitch() throws Exception {
		// a follows 21 new accounts, more than the first page of YeyouPageSize that the grid
		// loads.
		for (int i = 0; i < 21; i++) {
			HttpImpl.post(Constant.FollowURL, JsonForSend.getUidJson(register(a + "f" + i).getJSONObject("user").getString("uid")));
		}
		// the first follows request fails: the tab fetches again when it is chosen again
		offline();
		FansFollowsActivity ff = Robolectric.buildActivity(FansFollowsActivity.class,
				new Intent().putExtra("type", "follows").putExtra("uid", HCData.user.uid)).setup().get();
		waitFor(() -> ShadowToast.showedToast("访问网络超时！"), 20000);
		online();
		AdapterView<?> grid = (AdapterView<?>) ff.findViewById(R.id.axure_mine_fansfollows_gridview);
		View fans = ff.findViewById(R.id.axure_mine_fansfollows_fans), follows = ff.findViewById(R.id.axure_mine_fansfollows_follows);
		fans.performClick();
		// b, who follows a from setup, is a's only fan.
		assertEquals(b, names(grid, 1));
		follows.performClick();
		// Choosing the follows tab again fetches again after the failure and shows the first page.
		names(grid, Constant.YeyouPageSize);
		// the fans' end leaves the follows' next page to load; a timed-out page loads on a later scroll
		fans.performClick();
		names(grid, 1);
		ff.doLoadingView();
		follows.performClick();
		// Clears earlier toasts, so that showedToast sees only the timeout from this load.
		ShadowToast.reset();
		offline();
		ff.doLoadingView();
		waitFor(() -> ShadowToast.showedToast("访问网络超时！"), 20000);
		online();
		ff.doLoadingView();
		// The load after reconnecting brings the remaining follows, for all 21.
		names(grid, 21);
	}

	@Test
	public void contactsAndTheMessageCenterOpenTheChat() throws Exception {
		// a follows b back: b is now a friend in the contacts grid
		HttpImpl.post(Constant.FollowURL, JsonForSend.getUidJson(bUid));
		ChatActivity contacts = Robolectric.buildActivity(ChatActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) contacts.findViewById(R.id.gv_travelfriends);
		assertEquals(b, names(grid, 1));
		// A row view built from the adapter is passed to performItemClick to tap the first friend.
		// The chat screen receives b as a serialized User extra.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent chat = started(contacts);
		assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b, ((User) chat.getSerializableExtra("user")).name);

		// messages from b arrive while the message center is open
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		AdapterView<?> rows = (AdapterView<?>) center.findViewById(R.id.lv_message);
		assertEquals(0, rows.getAdapter().getCount());
		// Registers media info for the raw message sound's URI, which ShadowMediaPlayer needs
		// before it can prepare that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorvalor.quyeba/" + R.raw.message),
				new ShadowMediaPlayer.MediaInfo());
		// A chat connection logged in as a sends two messages marked as from b to a. Both are
		// unread: ctype "1" carries text and ctype "2" carries a picture URL.
		LoginThread3 chatLogin = new LoginThread3(a, "pw");
		String[][] sent = { { "1", "你好" }, { "2", Constant.picURl + "/seed/2.jpg" } };
		for (String[] s : sent) {
			MessageBean m = new MessageBean();
			m.setCtype(s[0]);
			m.setContent(s[1]);
			m.setUnRead(1);
			m.setReceiveId(a);
			m.setReceiveName(a);
			m.setSenderId(b);
			m.setSenderName(b);
			m.setWay(1);
			chatLogin.sendMsg(m);
		}
		// Both messages come from b, so the center shows one row. The row shows the latest
		// message, the picture, as placeholder text, and the unread badge counts 2.
		waitFor(() -> rows.getAdapter().getCount() == 1, 20000);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(b, ((TextView) row.findViewById(R.id.tv_qunzu_name)).getText().toString());
		assertEquals("(图片)", ((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString());
		assertEquals(View.VISIBLE, center.bottomView.rl_message_unread.getVisibility());
		assertEquals("2", center.bottomView.tv_message_unread_number.getText().toString());
		rows.performItemClick(row, 0, 0);
		chat = started(center);
		assertEquals(ChatDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(b.equals(((User) chat.getSerializableExtra("user")).name));
	}
}
