/*
 * Drives the Mine screen and the screens reached from it (check-in, settings, feedback, SOS and
 * the award claim) through Robolectric against StubServer. Each test starts as a freshly
 * registered, logged-in user. Setup data is posted straight to the server with HttpImpl.
 * Activities are then built and clicked. The helpers poll with waitFor for up to 20 seconds,
 * because results arrive from background requests. HCData holds the current user and context,
 * which the tests and the app code both read.
 */
package com.dorvalor.quyeba.mkmine.activitys;

import static com.dorvalor.quyeba.TestSupport.rect;
import static com.dorvalor.quyeba.TestSupport.tap;
import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.Place;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkhome.activitys.SosActivity;
import com.dorvalor.quyeba.mklogin.activitys.LoginActivity;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.mklogin.threads.LoginThread;
import com.dorvalor.quyeba.mkmiddle.activitys.AwardUserInfoDialogActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.QiandaoActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;
import com.dorvalor.quyeba.mksetting.activitys.SettingActivity;
import com.dorvalor.quyeba.mksetting.activitys.YJFKActivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.JsonToObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 10: Mine, Settings, check-in, SOS and the award claim against the stand-in server, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	/**
	 * Runs before each test. The server must be up before the register post. The six-digit
	 * nanoTime suffix gives each test its own account on a server that keeps state between tests.
	 */
	@Before
	public void logIn() {
		StubServer.ensureStarted();
		String name = "m" + System.nanoTime() % 1000000;
		HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "女", new ArrayList<String>()));
		// run() is called directly rather than start(), so the login completes on the test thread
		// before the test body begins.
		HCData.curContext = RuntimeEnvironment.getApplication();
		new LoginThread(JsonForSend.getLoginJson(name, "pw"), null).run();
	}

	/**
	 * Polls the activity's shadow for the next started intent. The one-element array lets the
	 * lambda hand the intent out, because a lambda cannot assign a local variable.
	 */
	private static Intent started(Activity a) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 20000);
		return i[0];
	}

	/**
	 * Parses the literal body and posts it with the current session. The reply is returned so that
	 * callers can read error codes or lists from it.
	 */
	private static JSONObject post(String url, String json) throws Exception {
		return HttpImpl.post(url, new JSONObject(json));
	}

	/** Items of tab (the floating bar's radio button) once the list holds at least n. */
	private static ListAdapter tab(MineActivity mine, int id, int n) {
		// Clicking the radio button starts the tab's load. The count is reduced by 2 because the
		// adapter also counts a header and a footer, as the empty 群组 tab below shows with a count
		// of 2. For n = 1 this waits for a count of at least 3.
		mine.findViewById(id).performClick();
		ListView lv = (ListView) mine.findViewById(R.id.axure_mine_mainlist);
		waitFor(() -> lv.getAdapter().getCount() - 2 >= n, 20000);
		return lv.getAdapter();
	}

	/**
	 * Toasts from background results appear some time after the click, so this waits until the
	 * latest toast has exactly this text.
	 */
	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	@Test
	public void mineShowsStoriesFootprintsCollectionsTreasuresAndPages() throws Exception {
		// a check-in: none picked is refused, the picked place is sent
		QiandaoActivity qd = Robolectric.buildActivity(QiandaoActivity.class).setup().get();
		// No request is made before a place is picked, so the refusal toast can be checked at once
		// without waiting.
		qd.topView.rightBtn.performClick();
		assertEquals("请选择签到地点", ShadowToast.getTextOfLatestToast());
		ListView places = (ListView) qd.findViewById(R.id.qiandao_listview);
		// Builds row 2's view and clicks its placeRl to select that place. The place name is kept,
		// because this check-in is the oldest entry and must show up last in 足迹.
		places.getAdapter().getView(2, null, places).findViewById(R.id.placeRl).performClick();
		String place = ((Place) places.getAdapter().getItem(2)).name;
		qd.topView.rightBtn.performClick();
		toast("签到成功");
		assertTrue(qd.isFinishing());
		// Adds ZujiPageSize - 1 check-ins, which makes ZujiPageSize check-ins in total. With the
		// story posted next there are ZujiPageSize + 1 entries, one more than a page, so the
		// picked check-in falls onto the second page.
		for (int i = 1; i < Constant.ZujiPageSize; i++) {
			post(Constant.QiandaoURL, "{\"destination\":\"大理\",\"latitude\":25.6,\"longitude\":100.2}");
		}
		post(Constant.PublishURL, "{\"title\":\"山顶日出\",\"body\":\"山顶日出\",\"destination\":\"北京\",\"latitude\":39.9,\"longitude\":116.4}");
		// Collects node 3003, which the 收藏 tab must list at row 1.
		post(Constant.CollectURL, "{\"nid\":3003}");
		// After this scan, the 宝库 tab must list an award whose awardid is "7".
		scan("QYB7");

		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The title bar shows the logged-in user's name.
		assertEquals(HCData.user.name, mine.topView.titleTx.getText().toString());
		assertEquals("山顶日出", ((Dongtai) tab(mine, R.id.axure_mine_dh_dongtai1, 1).getItem(1)).getNode().title);
		// 群组 has no data: none of 动态's rows stay under it (the header and the footer only)
		mine.findViewById(R.id.axure_mine_dh_qunzu1).performClick();
		// The 群组 switch has no request to wait for, so idling the main looper lets the list settle
		// before its rows are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ListView) mine.findViewById(R.id.axure_mine_mainlist)).getAdapter().getCount());
		// 足迹 pages: the story and 19 check-ins, then on scrolling the first check-in
		ListAdapter zuji = tab(mine, R.id.axure_mine_dh_zuji1, Constant.ZujiPageSize);
		assertEquals(Constant.ZujiPageSize + 2, zuji.getCount());
		// Asks for the next 足迹 page, as a scroll to the end of the list would. Only the one
		// remaining entry arrives, so the count goes from ZujiPageSize + 2 to ZujiPageSize + 3.
		mine.doLoadingView();
		waitFor(() -> zuji.getCount() == Constant.ZujiPageSize + 3, 20000);
		// Position ZujiPageSize + 1 is the last data row, after the header at 0. It holds the
		// oldest entry, which is the check-in picked at the start.
		Dongtai first = (Dongtai) zuji.getItem(Constant.ZujiPageSize + 1);
		assertEquals("checkin", first.getOp());
		assertEquals(place, first.getDestination());
		assertEquals(3003, ((Node) tab(mine, R.id.axure_mine_dh_shoucang1, 1).getItem(1)).nid);
		assertEquals("7", ((Award) tab(mine, R.id.axure_mine_dh_baoku1, 1).getItem(1)).awardid);

		// The title bar's right button opens the settings screen.
		mine.topView.rightBtn.performClick();
		assertEquals(SettingActivity.class.getName(), started(mine).getComponent().getClassName());
	}

	/**
	 * Posts a scan for the current user: the xb value is embedded in the qrcode field, next to the
	 * user's uid.
	 */
	private static void scan(String xb) throws Exception {
		post(Constant.qrscanURL, "{\"data\":{\"qrcode\":\"?xb=" + xb + "\",\"uid\":\"" + HCData.user.uid + "\"}}");
	}

	/** Picks an 8x8 picture through the pop's album button, as the gallery would answer. */
	private static void pickAlbum(Activity a) throws Exception {
		// Writes a real 8x8 PNG to a temp file, so the activity gets an image it can decode and
		// upload.
		File f = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// This is the popup opened by the caller's tap on the avatar or background, so callers
		// must tap before calling here.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answers the album request with RESULT_OK and the file's URI, as a gallery would.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** Whether iv shows the downloaded picture of url, cached under id. */
	private static boolean shows(ImageView iv, Object id, String url) {
		// Checks three things: the view's tag is the URL's MD5, the view shows a BitmapDrawable,
		// and that bitmap is the very instance ImgUtil cached under id_md5. A placeholder or stale
		// picture fails the check.
		String md5 = ImgUtil.md5(url);
		return md5.equals(iv.getTag()) && iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap() == ImgUtil.getBitmap(id + "_" + md5, md5);
	}

	@Test
	public void profileShowsBetweenTheBarsAndTakesAvatarBackgroundAndFansTaps() throws Exception {
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// top is the lower edge of the top bar and bottom is the upper edge of the bottom bar.
		// Each profile view must have a height and lie fully between the two.
		int top = rect(mine.findViewById(R.id.axure_base_top)).bottom, bottom = rect(mine.findViewById(R.id.axure_base_bottom)).top;
		for (int id : new int[] { R.id.axure_mine_include_top_touxiang, R.id.axure_mine_include_top_gaunzhuTx,
				R.id.axure_mine_include_top_fensiTx, R.id.axure_mine_include_top_fkly, R.id.axure_mine_dh_radioGroup }) {
			Rect r = rect(mine.findViewById(id));
			assertTrue(r.toShortString(), r.height() > 0 && r.top >= top && r.bottom <= bottom);
		}
		tap(mine.findViewById(R.id.axure_mine_include_top_fensiRl));
		// Tapping the fans row opens the fans list, marked by the "type" extra.
		assertEquals("fans", started(mine).getStringExtra("type"));

		String before = HCData.user.touxiangURL;
		ImageView head = (ImageView) mine.findViewById(R.id.axure_mine_include_top_touxiang);
		tap(head);
		pickAlbum(mine);
		// Passes only once the avatar URL has changed and the view shows the picture cached under
		// the uid for the new URL.
		waitFor(() -> !before.equals(HCData.user.touxiangURL) && shows(head, HCData.user.uid, HCData.user.touxiangURL), 20000);
		// a photo that the camera did not save: the upload fails
		tap(head);
		// The camera result comes back with no data and no saved file, so there is nothing to
		// upload and the failure toast is expected.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		toast("头像上传失败");

		ImageView bg = (ImageView) mine.findViewById(R.id.axure_mine_include_top_imgBg);
		tap(bg);
		pickAlbum(mine);
		// Polls the server for the background's path. An empty string means nothing has been
		// uploaded yet. Once a path exists, the view must show the picture for picURl plus that
		// path.
		waitFor(() -> {
			String url = HttpImpl.post(Constant.dlBgURL, JsonForSend.getUidJson(HCData.user.uid)).optString("url");
			return !url.isEmpty() && shows(bg, 1085, Constant.picURl + url);
		}, 20000);
	}

	private static CheckBox dengshan(SettingActivity set) {
		// Returns the checkbox in the first child of the interests row. This is the interest that
		// is saved as "dengshan".
		return (CheckBox) ((LinearLayout) set.findViewById(R.id.axure_setting_ahlbly)).getChildAt(0).findViewById(R.id.iv_icon);
	}

	@Test
	public void settingsSaveInterestsSendFeedbackAndLogOut() throws Exception {
		// the checked interests reach the server and, after a new start with the saved login, 设置
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(dengshan(set).isChecked());
		// Runs two rounds. The first click checks the box and the server must store ["dengshan"].
		// The second click unchecks it and the server must store [].
		for (String saved : new String[] { "[\"dengshan\"]", "[]" }) {
			dengshan(set).performClick();
			waitFor(() -> saved.equals(JsonToObject.JsonToUserMsg(HttpImpl.post(Constant.UserMsgURL,
					JsonForSend.getUidJson(HCData.user.uid))).getXQJarr().toString()), 20000);
			// Clearing the user and creating LoginActivity restores the user from the saved login.
			// The rebuilt SettingActivity then shows the interests from that reload, not from
			// memory.
			HCData.user = null;
			Robolectric.buildActivity(LoginActivity.class).create();
			set = Robolectric.buildActivity(SettingActivity.class).setup().get();
			assertEquals(saved.contains("dengshan"), dengshan(set).isChecked());
		}

		// the avatar picked here is uploaded too
		String before = HCData.user.touxiangURL;
		set.findViewById(R.id.axure_setting_top_touxiang).performClick();
		pickAlbum(set);
		waitFor(() -> !before.equals(HCData.user.touxiangURL), 20000);

		// feedback: the server refuses an empty text
		set.findViewById(R.id.axure_setting_yjfkrl).performClick();
		// The feedback screen is built from the intent that the settings row started.
		YJFKActivity yjfk = Robolectric.buildActivity(YJFKActivity.class, started(set)).setup().get();
		// Sending with an empty text is refused by the server.
		yjfk.topView.rightBtn.performClick();
		toast("发送失败");
		((EditText) yjfk.findViewById(R.id.axure_setting_yjfk_et)).setText("很好用");
		yjfk.topView.rightBtn.performClick();
		toast("发送成功");

		// log out: the saved login and the session are gone, the login form opens and shows again on a restart
		assertTrue(TokenManager.isLogin());
		set.findViewById(R.id.btn_loginout).performClick();
		assertEquals(LoginActivity.class.getName(), started(set).getComponent().getClassName());
		assertTrue(set.isFinishing());
		assertFalse(TokenManager.isLogin());
		// After logout the old session is rejected: a collect request now returns error code 401.
		assertEquals("401", post(Constant.CollectURL, "{\"nid\":3003}").optString("error_code"));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login form is visible and the activity is not finishing, so no automatic login
		// happens.
		assertEquals(View.VISIBLE, again.findViewById(R.id.et_username).getVisibility());
		assertFalse(again.isFinishing());
	}

	@Test
	public void sosIsSentAfterTheConfirmation() {
		SosActivity sos = Robolectric.buildActivity(SosActivity.class).setup().get();
		// The SOS screen asks for confirmation in a dialog when it starts. Pressing the positive
		// button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("求助信息已发送");
		assertTrue(sos.isFinishing());
		// an unknown user is refused by the server
		HCData.user.uid = "0";
		sos = Robolectric.buildActivity(SosActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("求助发送失败");
		assertFalse(sos.isFinishing());
	}

	@Test
	public void prizeFromTreasuresIsClaimedWithAllFourFields() throws Exception {
		// After this scan, the 宝库 tab lists an award with awardid "9" at row 1, after the header.
		scan("QYB9");
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		ListAdapter baoku = tab(mine, R.id.axure_mine_dh_baoku1, 1);
		// Clicking the row's view opens the award detail screen, whose intent is then used to
		// build it.
		baoku.getView(1, null, null).performClick();
		TestCamera detail = Robolectric.buildActivity(TestCamera.class, started(mine)).setup().get();
		detail.findViewById(R.id.useAwardButton).performClick();
		Intent claim = started(detail);
		assertEquals("9", claim.getStringExtra("awardid"));
		AwardUserInfoDialogActivity form = Robolectric.buildActivity(AwardUserInfoDialogActivity.class, claim).setup().get();
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
		((EditText) form.findViewById(R.id.et_real_name)).setText("林");
		((EditText) form.findViewById(R.id.et_baom_remark)).setText("北京示例路1号");
		// Only three of the four fields are filled. The form refuses at once, without a request,
		// and asks for the postcode.
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals("请您填写邮编。", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_baom_email)).setText("100000");
		form.findViewById(R.id.btn_ok).performClick();
		toast("资料提交成功");
		assertTrue(form.isFinishing());
		// The claim changes the award on the server: the first 宝库 item now has status 99.
		assertEquals(99, post(Constant.BaokuURL, "{\"uid\":\"" + HCData.user.uid + "\"}").getJSONArray("items")
				.getJSONObject(0).getInt("status"));
	}
}
