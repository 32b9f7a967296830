/*
 * Exercises the discovery screens against StubServer: the 野外 grid, activity categories and lists,
 * the story list, travel friends, nearby people and shops, and the xintansuoke page. Before each
 * test a new user is registered and HCData.user is loaded from the server, with
 * HCData.curPoint.city emptied; after each test TestSupport.online restores the network for tests
 * that went offline. Helpers read what a list shows as node titles or "name/gender", pop started
 * intents, click list positions, run searches followed by a 500 ms idle, and check that a grid
 * cell's word sits inside its picture.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import static com.dorvalor.quyeba.TestSupport.offline;
import static com.dorvalor.quyeba.TestSupport.rect;
import static com.dorvalor.quyeba.TestSupport.tap;
import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.TestSupport;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.mkbase.activitys.BaseActivity;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideAdapter;
import com.dorvalor.quyeba.mkmiddle.activitys.PublishActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;
import com.dorvalor.quyeba.mkmiddle.activitys.xintansuokeAcitivity;
import com.dorvalor.quyeba.mknearby.activitys.NearByActivity;
import com.dorvalor.quyeba.mknearby.activitys.NearShopActivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 9-12, 15, 16 and 18: 野外, activities, stories, travel friends, nearby people and 新探索客, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

	@Before
	public void newUser() throws Exception {
		StubServer.ensureStarted();
		// HCData is static and the nearby test sets 北京, so the city is emptied for each test.
		HCData.curPoint.city = "";
		String name = "w" + System.nanoTime() % 1000000;
		JSONObject j = HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "女", new ArrayList<String>()));
		HttpComm.setSession(j.optString("sessid"), j.optString("session_name"));
		// Filling HCData.user from the user endpoint leaves the app as it is after a login.
		HCData.user = JsonToObject.JsonToUserMsg(HttpImpl.post(Constant.UserMsgURL, JsonForSend.getUidJson(j.getJSONObject("user").getString("uid"))));
	}

	@After
	public void online() {
		// Runs even when a test fails, so an offline state never leaks into the next test.
		TestSupport.online();
	}

	/** Idles until the request behind the latest dialog has failed with the timeout toast. */
	private static void timedOut() {
		// Waits until the loading dialog is hidden and the timeout toast has shown; resetting the
		// toasts keeps a later showedToast from seeing this one.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && ShadowToast.showedToast("访问网络超时！"), 20000);
		ShadowToast.reset();
	}

	/** The titles of the nodes, or the names of the users, that list shows. */
	private static List<String> shown(AdapterView<?> list) {
		List<String> l = new ArrayList<String>();
		// The adapter is checked on every pass because the list may not have one yet.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Node || o instanceof User) {
				// Users read as name and gender, e.g. "shanye/男"; footers and other items are left
				// out.
				l.add(o instanceof Node ? ((Node) o).title : ((User) o).name + "/" + ((User) o).gender);
			}
		}
		return l;
	}

	private static List<String> shown(Activity a, int id, String... want) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// containsAll tolerates extra items, and the full list is returned for checks that
		// something is absent.
		waitFor(() -> shown(list).containsAll(List.of(want)), 20000);
		return shown(list);
	}

	private static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// An empty Intent stands in for none started, so getIntExtra on it returns the given
		// default, e.g. -1 for flag.
		return i == null ? new Intent() : i;
	}

	private static String screen(Activity a) {
		return started(a).getComponent().getClassName();
	}

	private static void pick(Activity a, int list, int position) {
		AdapterView<?> l = (AdapterView<?>) a.findViewById(list);
		// With no view given, the position serves as both the clicked position and the id.
		l.performItemClick(null, position, position);
	}

	private static void search(Activity a, int box, String text) {
		EditText et = (EditText) a.findViewById(box);
		et.setText(text);
		// The search key is sent, then the main looper is idled 500 ms so a search the screen
		// schedules after the key has run.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The word the grid's cell at position shows over its picture once scrolled to, or null. */
	private static String word(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gv_travel_side);
		grid.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children are numbered from the first visible cell, e.g. position 8 with first visible 6
		// is child 2.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		TextView name = (TextView) cell.findViewById(R.id.tv_tavel_name);
		Rect img = new Rect(), text = new Rect();
		// The word counts only when the label is shown and its visible rectangle lies inside the
		// picture's; otherwise the result is null.
		return name.isShown() && cell.findViewById(R.id.iv_travelside_item_img).getGlobalVisibleRect(img)
				&& name.getGlobalVisibleRect(text) && img.contains(text) ? name.getText().toString() : null;
	}

	@Test
	public void wildGridShowsNodesWithPicturesAndFiltersByTag() throws Exception {
		// five more nodes with pictures make a ninth cell, the fixed 商城
		for (int i = 0; i < 5; i++) {
			HttpImpl.post(Constant.PublishURL, new JSONObject("{\"title\":\"山" + i + "\",\"image\":[\"/seed/1.jpg\"]}"));
		}
		TravelSideActivity side = Robolectric.buildActivity(TravelSideActivity.class).setup().get();
		List<String> all = shown(side, R.id.gv_travel_side, "香山徒步一日游", "四姑娘山攀岩营", "雪后的箭扣长城", "川西骑行十日", "山0");
		assertFalse(all.contains("洱海边露营"));
		// the fixed cells carry their word
		assertEquals("活动", word(side, 1));
		assertEquals("故事", word(side, 3));
		assertEquals("商城", word(side, 8));
		// in story mode the first three cells show a badge instead of their word
		TravelSideAdapter story = new TravelSideAdapter(((TravelSideAdapter) ((GridView) side.findViewById(R.id.gv_travel_side)).getAdapter()).travelSideBeans, true, null);
		assertEquals(View.INVISIBLE, story.getView(0, null, null).findViewById(R.id.rl_text).getVisibility());
		assertEquals(View.VISIBLE, story.getView(3, null, null).findViewById(R.id.rl_text).getVisibility());
		pick(side, R.id.gv_travel_side, 1);
		assertEquals(TravelSideActivityActivity.class.getName(), screen(side));
		pick(side, R.id.gv_travel_side, 3);
		assertEquals(TravelSideStoryActivity.class.getName(), screen(side));
		// The right button opens the tag list; position 4 picks 攀岩, which then shows on the
		// button.
		side.topView.rightBtn1.performClick();
		pick(side, R.id.lv_all, 4);
		assertEquals("攀岩", side.topView.rightBtn1.getText().toString());
		waitFor(() -> shown((AdapterView<?>) side.findViewById(R.id.gv_travel_side)).equals(List.of("四姑娘山攀岩营")), 20000);
		// with more than a page under 全部, a next page that timed out is asked for again on the next scroll to the end
		for (int i = 0; i < Constant.TravelSidePageSize; i++) {
			HttpImpl.post(Constant.PublishURL, new JSONObject("{\"title\":\"林" + i + "\",\"image\":[\"/seed/1.jpg\"]}"));
		}
		side.topView.rightBtn1.performClick();
		pick(side, R.id.lv_all, 0);
		AdapterView<?> grid = (AdapterView<?>) side.findViewById(R.id.gv_travel_side);
		// The first page under 全部 holds exactly TravelSidePageSize nodes.
		waitFor(() -> shown(grid).size() == Constant.TravelSidePageSize, 20000);
		// Offline, the next-page load started by doLoadingView fails with the timeout toast.
		offline();
		side.doLoadingView();
		timedOut();
		online();
		// The same call made online must ask for the failed page again and grow the grid beyond
		// one page.
		side.doLoadingView();
		waitFor(() -> shown(grid).size() > Constant.TravelSidePageSize, 20000);
		// 全部 stays at the right, 返回 is not under it
		assertFalse(Rect.intersects(rect(side.topView.rightBtn1), rect(side.topView.leftBtn)));
		// tap goes through touch input at the button's place, after the check that 全部 does not
		// cover 返回.
		tap(side.topView.leftBtn);
		assertTrue(side.isFinishing());
	}

	@Test
	public void wildGridTakesATagAfterATimeout() throws Exception {
		// Offline from creation, so the grid's first load times out before a tag is picked.
		offline();
		TravelSideActivity side = Robolectric.buildActivity(TravelSideActivity.class).setup().get();
		timedOut();
		online();
		side.topView.rightBtn1.performClick();
		pick(side, R.id.lv_all, 4);
		waitFor(() -> shown((AdapterView<?>) side.findViewById(R.id.gv_travel_side)).equals(List.of("四姑娘山攀岩营")), 20000);
	}

	@Test
	public void activityCategoryAndSearchOpenTheirLists() {
		TravelSideActivityActivity cats = Robolectric.buildActivity(TravelSideActivityActivity.class).setup().get();
		// The fourteen category words in grid order, each checked inside its picture at positions
		// 0 to 13.
		String[] words = { "官方", "热门", "推荐", "自驾", "登山", "攀岩", "跑步", "公益", "露营", "滑雪", "徒步", "摄影", "骑行", "其他" };
		for (int i = 0; i < words.length; i++) {
			assertEquals(words[i], word(cats, i));
		}
		// Position 5, 攀岩, starts the list with flag 0 and activity_type "panyan".
		pick(cats, R.id.gv_travel_side, 5);
		Intent climbing = started(cats);
		assertEquals(0, climbing.getIntExtra("flag", -1));
		assertEquals("panyan", climbing.getStringExtra("activity_type"));
		TravelSideActivityListActivity list = Robolectric.buildActivity(TravelSideActivityListActivity.class, climbing).setup().get();
		assertEquals(List.of("四姑娘山攀岩营"), shown(list, R.id.lv_travelside_activity_list, "四姑娘山攀岩营"));

		// Position 0, 官方, starts the list with flag 1 instead.
		pick(cats, R.id.gv_travel_side, 0);
		assertEquals(1, started(cats).getIntExtra("flag", -1));
		// A search starts the list with the boolean extra search set.
		search(cats, R.id.et_search, "香山");
		Intent found = started(cats);
		assertTrue(found.getBooleanExtra("search", false));
		list = Robolectric.buildActivity(TravelSideActivityListActivity.class, found).setup().get();
		assertEquals(List.of("香山徒步一日游"), shown(list, R.id.lv_travelside_activity_list, "香山徒步一日游"));
	}

	@Test
	public void storyListShowsStoriesAndFiltersByTag() {
		TravelSideStoryActivity stories = Robolectric.buildActivity(TravelSideStoryActivity.class).setup().get();
		List<String> all = shown(stories, R.id.lv_travelside_story, "雪后的箭扣长城", "川西骑行十日");
		assertFalse(all.contains("洱海边露营"));
		assertFalse(all.contains("香山徒步一日游"));
		stories.topView.rightBtn1.performClick();
		pick(stories, R.id.lv_travelside_story_all, 3);
		waitFor(() -> shown((AdapterView<?>) stories.findViewById(R.id.lv_travelside_story)).equals(List.of("川西骑行十日")), 20000);
	}

	@Test
	public void activityListTakesATagAfterAnEmptyFirstPage() {
		// No activity is of type huaxue, so the first page comes back empty with the 没有更多数据 toast.
		Intent skiing = new Intent(RuntimeEnvironment.getApplication(), TravelSideActivityListActivity.class).putExtra("flag", 0).putExtra("activity_type", "huaxue");
		TravelSideActivityListActivity list = Robolectric.buildActivity(TravelSideActivityListActivity.class, skiing).setup().get();
		waitFor(() -> ShadowToast.showedToast("没有更多数据"), 20000);
		list.topView.rightBtn1.performClick();
		// Position 2 of the tag list brings up the one climbing activity.
		pick(list, R.id.lv_all, 2);
		assertEquals(List.of("四姑娘山攀岩营"), shown(list, R.id.lv_travelside_activity_list, "四姑娘山攀岩营"));
		// the footer row past the last activity opens nothing
		pick(list, R.id.lv_travelside_activity_list, 1);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void storyListTakesATagAfterATimeout() throws Exception {
		offline();
		TravelSideStoryActivity stories = Robolectric.buildActivity(TravelSideStoryActivity.class).setup().get();
		timedOut();
		online();
		stories.topView.rightBtn1.performClick();
		pick(stories, R.id.lv_travelside_story_all, 3);
		waitFor(() -> shown((AdapterView<?>) stories.findViewById(R.id.lv_travelside_story)).equals(List.of("川西骑行十日")), 20000);
	}

	@Test
	public void travelFriendsSearchRefusesAnEmptyBox() {
		TravelFriendsActivity friends = Robolectric.buildActivity(TravelFriendsActivity.class).setup().get();
		// Waits for the first load, so the empty search below is judged against a filled grid.
		shown(friends, R.id.gv_travelfriends, "shanye/男");
		// An empty box is refused with a toast instead of a request.
		search(friends, R.id.et_search, "");
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
		search(friends, R.id.et_search, "xiaolu");
		waitFor(() -> shown((AdapterView<?>) friends.findViewById(R.id.gv_travelfriends)).equals(List.of("xiaolu/女")), 20000);
	}

	@Test
	public void nearbyFiltersBySexAndOpensActivitiesAndShops() {
		// The nearby screen reads the current city from HCData.
		HCData.curPoint.city = "北京";
		NearByActivity near = Robolectric.buildActivity(NearByActivity.class).setup().get();
		shown(near, R.id.gv_nearby, "xiaolu/女", "shanye/男");
		near.topView.rightBtn1.performClick();
		// Position 0 of the filter list keeps only men, so every entry must end in "/男".
		pick(near, R.id.lv_near_all, 0);
		AdapterView<?> grid = (AdapterView<?>) near.findViewById(R.id.gv_nearby);
		waitFor(() -> !shown(grid).isEmpty() && shown(grid).stream().allMatch(u -> u.endsWith("/男")), 20000);
		assertTrue(shown(grid).containsAll(List.of("shanye/男", "dalin/男")));
		// Position 3 opens the activity list with flag 4.
		pick(near, R.id.lv_near_all, 3);
		Intent acts = started(near);
		assertEquals(TravelSideActivityListActivity.class.getName(), acts.getComponent().getClassName());
		assertEquals(4, acts.getIntExtra("flag", -1));
		// 所有人 stays at the right, clear of the city, and a tap on the city opens its panel, where the
		// city picked from a search goes to the shops
		assertFalse(Rect.intersects(rect(near.topView.rightBtn1), rect(near.topView.rl_current_address)));
		tap(near.topView.tv_current_address);
		assertEquals(View.VISIBLE, near.findViewById(R.id.rl_city_all).getVisibility());
		// Searching "成" must leave exactly one city, 成都.
		search(near, R.id.et_search2, "成");
		AdapterView<?> cities = (AdapterView<?>) near.findViewById(R.id.lv_city_all);
		waitFor(() -> cities.getCount() == 1, 20000);
		pick(near, R.id.lv_city_all, 0);
		// Position 4 opens the shops for the city just picked.
		pick(near, R.id.lv_near_all, 4);
		Intent shops = started(near);
		assertEquals(NearShopActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("成都", shops.getStringExtra("city"));
	}

	@Test
	public void xintansuokeButtonsOpenPublishAndScan() {
		BaseActivity page = (BaseActivity) Robolectric.buildActivity(xintansuokeAcitivity.class).setup().get();
		page.findViewById(R.id.button1).performClick();
		assertEquals(PublishActivity.class.getName(), screen(page));
		// Each of the three buttons starts TestCamera with the action "scan".
		for (int id : new int[] { R.id.button2, R.id.button3, R.id.button4 }) {
			page.findViewById(id).performClick();
			Intent scan = started(page);
			assertEquals(TestCamera.class.getName(), scan.getComponent().getClassName());
			assertEquals("scan", scan.getStringExtra("action"));
		}
		page.findViewById(R.id.close_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
