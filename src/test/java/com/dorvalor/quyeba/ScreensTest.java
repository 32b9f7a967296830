/*
 * Drives several screens against the stub server in Robolectric. Each test builds an activity,
 * triggers a tap or a result, and uses started to check which activity the app launched and with
 * what extras; it then builds that activity to verify its content. setUp puts a logged-in user and
 * a fixed location in the static HCData before every test, because the activities read them from
 * there.
 */
package com.dorvalor.quyeba;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.activitys.ImageDetailActivity;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;
import com.dorvalor.quyeba.mkmiddle.activitys.openWebViewActivity;
import com.dorvalor.quyeba.mkmiddle.adapters.ChatDetailsAdapter;
import com.dorvalor.quyeba.mkmiddle.threads.UpdateImgThread;
import com.dorvalor.quyeba.mkmine.activitys.OtherUserActivity;
import com.dorvalor.quyeba.mknearby.activitys.NearByActivity;
import com.dorvalor.quyeba.mknearby.activitys.NearShopActivity;
import com.dorvalor.quyeba.mkshop.activity.ShopActivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Issue 9: the user grid, the chat picture, the shop and scanned pages, the nearby shops. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		User me = new User();
		me.uid = "2586";
		me.name = "shanye";
		me.gender = "男";
		HCData.user = me;
		HCData.curPoint.latituded = 39.9;
		HCData.curPoint.longituded = 116.4;
	}

	/**
	 * Polls the shadow application for its next started activity for up to 20 s while idling the
	 * main looper. Each call consumes one intent, so successive calls see launches in order. The
	 * one-element array lets the lambda store the intent.
	 */
	private static Intent started(Class<?> cls) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	@Test
	public void nearByGridTapOpensThatUserAndTheShopChoiceListsTheCitysShops() {
		HCData.curPoint.city = "成都";
		NearByActivity near = Robolectric.buildActivity(NearByActivity.class).setup().get();
		GridView grid = (GridView) near.findViewById(R.id.gv_nearby);
		waitFor(() -> grid.getAdapter().getCount() > 0, 20000);
		// Builds the first cell's view and clicks it; the profile that opens must carry that
		// cell's user uid.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(((User) grid.getAdapter().getItem(0)).uid, started(OtherUserActivity.class).getStringExtra("uid"));

		ListView choices = (ListView) near.findViewById(R.id.lv_near_all);
		// Position 4 of the choice list is expected to open the shop list for the city set above.
		choices.performItemClick(null, 4, 4);
		Intent shops = started(NearShopActivity.class);
		assertEquals("成都", shops.getStringExtra("city"));
		ListView list = (ListView) Robolectric.buildActivity(NearShopActivity.class, shops).setup().get().findViewById(R.id.shop_listview);
		waitFor(() -> list.getAdapter().getCount() > 0, 20000);
		// The test expects exactly one shop for 成都.
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
		assertEquals("The North Face®店铺 锦江店", title.getText().toString());
	}

	@Test
	public void aSentChatPictureOpensFullScreen() throws Exception {
		File png = File.createTempFile("pic", ".png");
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		UpdateImgThread up = new UpdateImgThread(png.getPath());
		// run is called directly, so the upload finishes on this thread and up.string is filled
		// before it is appended to Constant.picURl.
		up.run();

		MessageBean msg = new MessageBean();
		msg.setWay(1);
		msg.setCtype("2");
		msg.setContent(Constant.picURl + up.string);
		// HCData.curContext is set to a running activity before the adapter is created and its
		// view inflated.
		HCData.curContext = Robolectric.buildActivity(Activity.class).setup().get();
		ChatDetailsAdapter adapter = new ChatDetailsAdapter(new ArrayList<MessageBean>(Arrays.asList(msg)));
		adapter.getView(0, null, null).findViewById(R.id.iv_picture).performClick();
		Intent open = started(ImageDetailActivity.class);
		ImageView snoop = (ImageView) Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get().findViewById(R.id.snoop);
		// Width 30 matches the bitmap written above, so the full-screen view must display the
		// picture that was uploaded.
		waitFor(() -> snoop.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) snoop.getDrawable()).getBitmap().getWidth() == 30, 20000);
	}

	@Test
	public void theShopAndAScannedAddressOpenInTheWebView() {
		TravelSideActivity side = Robolectric.buildActivity(TravelSideActivity.class).setup().get();
		// Item 8 of the side menu is expected to open ShopActivity.
		side.onItemClick(null, null, 8, 8);
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started(ShopActivity.class)).setup().get();
		assertEquals(Constant.URL + "/shop", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(shop.bottomView.shopbtn.isChecked());

		TestCamera camera = Robolectric.buildActivity(TestCamera.class, new Intent().putExtra("action", "scan")).setup().get();
		// The scan starts an activity for result. Its reply is faked with a qrcode extra holding a
		// page URL, which must then load in openWebViewActivity.
		Intent scan = shadowOf(camera).getNextStartedActivityForResult().intent;
		String page = Constant.URL + "/files/tnf-pic/seed/1.jpg";
		shadowOf(camera).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", page));
		openWebViewActivity web = Robolectric.buildActivity(openWebViewActivity.class, started(openWebViewActivity.class)).setup().get();
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
