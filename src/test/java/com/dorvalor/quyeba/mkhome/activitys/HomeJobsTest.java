/*
 * Tests the home feed against StubServer: paging with the "更多..." footer, the banner's target by
 * city, the city panel's search and filter, and back-key handling up to exit. Before each test a
 * fresh user is registered and HCData.user is loaded, with HCData.curPoint.city emptied because
 * the banner test sets it. rows unwraps the ListView's HeaderViewListAdapter so counts leave out
 * footer rows, and search idles the main looper after the search key.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.mkmiddle.activitys.PublishActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.xintansuokeAcitivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 5-8: the home feed with paging, the banner, the city filter and search, and exit, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** A new user, logged in as the app leaves it: session set and HCData.user filled. */
	@Before
	public void newUser() throws Exception {
		StubServer.ensureStarted();
		HCData.curPoint.city = "";
		String name = "h" + System.nanoTime() % 1000000;
		JSONObject j = HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "男", new ArrayList<String>()));
		HttpComm.setSession(j.optString("sessid"), j.optString("session_name"));
		HCData.user = JsonToObject.JsonToUserMsg(HttpImpl.post(Constant.UserMsgURL, JsonForSend.getUidJson(j.getJSONObject("user").getString("uid"))));
	}

	/** The feed's rows (the list less its footers) once it holds at least n. */
	private static ListAdapter rows(HomeActivity home, int n) {
		ListView lv = (ListView) home.findViewById(R.id.lv_home);
		// The wrapped adapter holds only feed items, so its count excludes the footer.
		waitFor(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() >= n, 20000);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Presses the search key in box, then lets the 500 ms debounce pass. */
	private static void search(EditText box, String text) {
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void feedPagesOnMore() {
		// Posts DongTaiPageSize + 1 check-ins, one more than a page, e.g. 21 named 第0站 to 第20站
		// when the page size is 20.
		for (int i = 0; i <= Constant.DongTaiPageSize; i++) {
			HttpImpl.post(Constant.QiandaoURL, JsonForSend.getQiandaoJson("29.65", "91.13", "第" + i + "站"));
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListAdapter feed = rows(home, Constant.DongTaiPageSize);
		assertEquals(Constant.DongTaiPageSize, feed.getCount());
		// The feed is newest first, so the hard-coded 第20站 on top and 第1站 at the end assume
		// DongTaiPageSize is 20.
		assertEquals("第20站", ((Dongtai) feed.getItem(0)).getDestination());
		assertEquals("第1站", ((Dongtai) feed.getItem(Constant.DongTaiPageSize - 1)).getDestination());
		assertEquals("更多...", home.loadMoreBtn.getText().toString());
		assertEquals(home.loadMoreBtn, home.loadingDownLayout.getChildAt(0));
		// More fetches the second page, which holds only the leftover 第0站.
		home.loadMoreBtn.performClick();
		waitFor(() -> feed.getCount() > Constant.DongTaiPageSize, 20000);
		assertEquals("第0站", ((Dongtai) feed.getItem(Constant.DongTaiPageSize)).getDestination());
		// the last page takes the "更多..." button away
		waitFor(() -> home.loadingDownLayout.getChildCount() == 0, 20000);
		assertTrue(home.flag_isloading);
		// 全部 loads the first page again under the one footer, which shows "更多..." again
		home.findViewById(R.id.rl_current_address).performClick();
		((ListView) home.findViewById(R.id.lv_city_all)).performItemClick(null, 0, 0);
		waitFor(() -> home.loadingDownLayout.getChildCount() == 1, 20000);
		// Reloading must not stack a second footer, and the footer shows the button again.
		assertEquals(1, ((ListView) home.findViewById(R.id.lv_home)).getFooterViewsCount());
		assertEquals(View.VISIBLE, home.loadingDownLayout.getVisibility());
		assertEquals(home.loadMoreBtn, home.loadingDownLayout.getChildAt(0));
	}

	@Test
	public void bannerOpensItsTarget() {
		// With 北京 the banner opens the xintansuoke page.
		HCData.curPoint.city = "北京";
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View banner = home.findViewById(R.id.iv_top_bannar);
		// The banner gets its click listener only once its data has loaded.
		waitFor(banner::hasOnClickListeners, 20000);
		banner.performClick();
		assertEquals(xintansuokeAcitivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// elsewhere the banner for all cities asks for a micro story
		HCData.curPoint.city = "拉萨";
		// A new activity is built because the banner's target is chosen when the screen loads,
		// here for 拉萨.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View banner2 = home.findViewById(R.id.iv_top_bannar);
		waitFor(banner2::hasOnClickListeners, 20000);
		banner2.performClick();
		assertEquals(PublishActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cityPanelSearchesAndFiltersTheFeed() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		rows(home, 1);
		View panel = home.findViewById(R.id.rl_all);
		home.findViewById(R.id.rl_current_address).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		EditText box = (EditText) home.findViewById(R.id.et_search);
		search(box, "火星");
		// A city name that matches nothing gives a toast instead of a list.
		waitFor(() -> "没有搜索到城市".equals(ShadowToast.getTextOfLatestToast()), 20000);
		ListView cities = (ListView) home.findViewById(R.id.lv_city_all);
		search(box, "成");
		waitFor(() -> cities.getCount() == 1, 20000);
		assertEquals("成都", cities.getAdapter().getItem(0));
		cities.performItemClick(null, 0, 0);
		// Picking a city hides the panel, shows the city as the address, and reloads the feed for
		// it.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("成都", ((TextView) home.findViewById(R.id.tv_current_address)).getText().toString());
		// At least two rows must come back, each with 成都 as destination.
		ListAdapter feed = rows(home, 2);
		for (int i = 0; i < feed.getCount(); i++) {
			assertEquals("成都", ((Dongtai) feed.getItem(i)).getDestination());
		}
	}

	@Test
	public void backClosesThePanelThenAsksAndExits() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A second screen is open so exit can be checked to close it too; its loading dialog is
		// the latest alert before any back press.
		TravelSideActivity side = Robolectric.buildActivity(TravelSideActivity.class).setup().get();
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.findViewById(R.id.rl_current_address).performClick();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, home.findViewById(R.id.rl_all).getVisibility());
		// The first back only closes the panel and shows no new dialog.
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("是否退出去野吧？", dialog.getMessage().toString());
		// Confirming exit finishes both screens and clears HCData.user.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(side.isFinishing());
		assertNull(HCData.user);
	}
}
