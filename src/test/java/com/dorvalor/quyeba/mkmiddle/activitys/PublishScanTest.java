/*
 * Publishes micro-stories and checks QR scan outcomes against StubServer, after a fresh account is
 * registered and logged in before each test. A story goes through PublishActivity's photo popup,
 * the camera result, lvjingActivity's overlay toggle and a timed voice press, then appears first
 * in HomeActivity's feed once Home is restarted. Scans run TestCamera, which starts
 * CaptureActivity for a result. The typed text is then relayed back, and the result is an award
 * code, a points dialog, a failed request or a web page. An award built from the scanned code is
 * finally used on TestCamera's detail screen.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mklogin.threads.LoginThread;
import com.dorvalor.quyeba.mklogin.views.CompleteInfoView;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 11: publishing a micro-story (photo, filter, voice) and the QR scan outcomes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PublishScanTest {
	/**
	 * Scanned texts starting with this prefix are handled by the app: "xb=" carries an award code
	 * and "x=" a points code. Any other URL goes to the web view.
	 */
	private static final String QR = "http://www.scanhost.example/app/qr/?";

	@Before
	public void logIn() {
		StubServer.ensureStarted();
		// nanoTime modulo 1000000 gives a fresh name per test, such as "p567890".
		String name = "p" + System.nanoTime() % 1000000;
		HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "男", new ArrayList<String>()));
		HCData.curContext = RuntimeEnvironment.getApplication();
		HCData.curPoint.city = "拉萨";
		// Runs synchronously, so HCData.user is set before the test body starts.
		new LoginThread(JsonForSend.getLoginJson(name, "pw"), null).run();
	}

	private static void toast(String text) {
		// Toasts from network replies arrive asynchronously, so the text is polled for.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/** A camera shot on pub; returns the filter screen it opens. */
	private static lvjingActivity shoot(PublishActivity pub) throws Exception {
		ShadowActivity sh = shadowOf(pub);
		pub.btn_photo.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
		Intent camera = sh.getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		sh.receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The filter screen is built from the intent that PublishActivity started for a result
		// after the camera result.
		return Robolectric.buildActivity(lvjingActivity.class, sh.getNextStartedActivityForResult().intent).setup().get();
	}

	/** Presses 使用 on the filter screen, hands its result to pub and publishes text. */
	private static void publish(PublishActivity pub, lvjingActivity lv, String text) {
		lv.findViewById(R.id.useLvjingButton).performClick();
		// The use button must return "y" in isUseLvjing, which PublishActivity reads when it
		// receives the result.
		assertEquals("y", shadowOf(lv).getResultIntent().getStringExtra("isUseLvjing"));
		// lv.getIntent() stands as the request intent, so PublishActivity receives the filter
		// result for that request.
		shadowOf(pub).receiveResult(lv.getIntent(), shadowOf(lv).getResultCode(), shadowOf(lv).getResultIntent());
		pub.et_content.append(text);
		// Focus is set on the content field before publishing, as a user typing there would leave
		// it.
		shadowOf(pub).setCurrentFocus(pub.et_content);
		pub.topView.rightBtn.performClick();
	}

	/** Returns to home and gives the first story of its feed once it has the title. */
	private static Dongtai firstOnReturn(ActivityController<HomeActivity> home, String title) {
		// Restarting runs Home's start and resume again, which reloads the feed.
		home.restart().start().resume();
		ListView feed = (ListView) home.get().findViewById(R.id.lv_home);
		// Item 0 must be a Dongtai with the given title, because other row kinds or older stories
		// can come first until the new story loads.
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0 && feed.getAdapter().getItem(0) instanceof Dongtai
				&& title.equals(((Dongtai) feed.getAdapter().getItem(0)).getNode().title), 20000);
		return (Dongtai) feed.getAdapter().getItem(0);
	}

	@Test
	public void storyWithFilteredPhotoAndVoiceIsPublishedFirstInTheFeed() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> ((ListView) home.get().findViewById(R.id.lv_home)).getAdapter() != null, 20000);
		// Home is left stopped so that firstOnReturn can restart it later.
		home.pause().stop();
		PublishActivity pub = Robolectric.buildActivity(PublishActivity.class).setup().get();
		pub.topView.rightBtn.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// an album picture its provider gives no file path for
		ShadowActivity sh = shadowOf(pub);
		pub.btn_photo.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album).performClick();
		// A content URI whose provider gives no file path ends in the picture-error toast.
		sh.receiveResult(sh.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
		assertEquals("图片出错", ShadowToast.getTextOfLatestToast());

		// a selected tag stays with its position when its view is reused for another one
		GridView grid = pub.gv_interest_tags;
		View tile = grid.getAdapter().getView(0, null, grid);
		// Tag 0 is selected through this tile, and the tile is then rebound to position 1. It must
		// show tag 1's panyan1 icon, while a fresh view for position 0 still shows the dengshan2
		// icon.
		pub.onItemClick(grid, tile, 0, 0);
		grid.getAdapter().getView(1, tile, grid);
		assertEquals(R.drawable.axure_tag_panyan1, shadowOf(((CompleteInfoView) tile.getTag()).iv_icon.getDrawable()).getCreatedFromResId());
		tile = grid.getAdapter().getView(0, null, grid);
		assertEquals(R.drawable.axure_tag_dengshan2, shadowOf(((CompleteInfoView) tile.getTag()).iv_icon.getDrawable()).getCreatedFromResId());

		// a camera shot, then the filter screen with the overlay on
		lvjingActivity lv = shoot(pub);
		// The overlay starts visible: the first toggle hides it and the second shows it again.
		lv.findViewById(R.id.isUseLvjing).performClick();
		assertEquals(View.INVISIBLE, lv.findViewById(R.id.xintansuoke).getVisibility());
		lv.findViewById(R.id.isUseLvjing).performClick();
		assertEquals(View.VISIBLE, lv.findViewById(R.id.xintansuoke).getVisibility());

		// a too short press is refused (the recorder class loaded beforehand, so that only the press is timed);
		// a held one is kept, the recorder's file written as it records
		new MediaRecorder().release();
		touch(pub.btn_publish_yuyin_talk, MotionEvent.ACTION_DOWN);
		touch(pub.btn_publish_yuyin_talk, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// A refused press leaves no recording path.
		assertNull(pub.volumepath);
		assertFalse(pub.findViewById(R.id.volume_rl).isShown());
		touch(pub.btn_publish_yuyin_talk, MotionEvent.ACTION_DOWN);
		// volumepath exists only once ACTION_DOWN starts recording, so the AMR header is written
		// between the down and the up.
		FileOutputStream voice = new FileOutputStream(pub.volumepath);
		voice.write("#!AMR\n".getBytes());
		voice.close();
		Thread.sleep(1100);
		touch(pub.btn_publish_yuyin_talk, MotionEvent.ACTION_UP);
		// Holding 1.1 s rounds down to a displayed length of 1".
		assertEquals("1\"", pub.tv_yuyin_time.getText().toString());

		// With the overlay on, the title gets the "#新探索客# " prefix that firstOnReturn waits for.
		publish(pub, lv, "纳木错的星空");
		// the overlay is a 新探索客 entry: its points are shown before the screen closes
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_back_mydialog) != null, 20000);
		AlertDialog points = ShadowAlertDialog.getLatestAlertDialog();
		// The points dialog's title holds the 5 points earned for the first overlay entry.
		assertEquals("5", ((TextView) points.findViewById(R.id.textView_title_mydialog)).getText().toString());
		points.findViewById(R.id.button_back_mydialog).performClick();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pub.isFinishing());

		Dongtai first = firstOnReturn(home, "#新探索客# 纳木错的星空");
		assertTrue(first.getNode().imageUrl.contains("/android/"));
		assertEquals(1, first.getNode().voice_length);
		assertTrue(first.getNode().voice_url.endsWith(".mp3"));

		// a second entry with the overlay earns no points, yet the story is published and the screen closes
		home.pause().stop();
		pub = Robolectric.buildActivity(PublishActivity.class).setup().get();
		publish(pub, shoot(pub), "羊湖的日出");
		toast("发布成功");
		assertTrue(pub.isFinishing());
		firstOnReturn(home, "#新探索客# 羊湖的日出");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void filterScreenOpensWhenTheCameraWroteNoFile() {
		PublishActivity pub = Robolectric.buildActivity(PublishActivity.class).setup().get();
		ShadowActivity sh = shadowOf(pub);
		pub.btn_photo.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
		// RESULT_OK arrives with nothing written to the camera's output file, yet the filter
		// screen must still open rather than finish.
		sh.receiveResult(sh.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertFalse(Robolectric.buildActivity(lvjingActivity.class, sh.getNextStartedActivityForResult().intent).setup().get().isFinishing());
	}

	/** Scans text through the scanner stand-in and hands its result back to the scan screen. */
	private static TestCamera scan(String text) {
		// The "scan" action makes TestCamera start CaptureActivity for a result.
		TestCamera tc = Robolectric.buildActivity(TestCamera.class, new Intent().putExtra("action", "scan")).setup().get();
		Intent req = shadowOf(tc).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), req.getComponent().getClassName());
		CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, req).setup().get();
		// The scanner's content has one form: child 0 is the text field and child 1 the button
		// that returns the text.
		ViewGroup form = (ViewGroup) ((ViewGroup) cap.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		shadowOf(tc).receiveResult(req, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
		return tc;
	}

	@Test
	public void scansShowTreasurePointsOrThePageAndAnAwardIsUsed() {
		TestCamera tc = scan(QR + "xb=QYB7");
		TextView code = (TextView) tc.findViewById(R.id.codeLabel);
		// The award code shown starts with the scanned code and a dash, and the picture view's tag
		// is the md5 of the award image URL.
		waitFor(() -> code.getText().toString().startsWith("QYB7-"), 20000);
		assertEquals(ImgUtil.md5(Constant.picURl + "/seed/award7.png"), tc.findViewById(R.id.awardpic).getTag());

		// a code the server does not know: a failed request, and no dialog left up
		scan(QR + "xb=NONE");
		toast("请求失败");
		// After the failed request the latest dialog must not still be showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// nanoTime makes the points code unused, so the server grants its 20 points.
		scan(QR + "x=P" + System.nanoTime());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView_title_mydialog) != null, 20000);
		assertEquals("20", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView_title_mydialog)).getText().toString());

		tc = scan("http://example.org/trail");
		Intent web = shadowOf(tc).getNextStartedActivity();
		assertEquals(openWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.org/trail", web.getStringExtra("url"));
		// A URL without the QR prefix opens the web view with that URL, and the scan screen
		// closes.
		assertTrue(tc.isFinishing());

		// the scanned award from the treasury: using it once succeeds and marks the button used
		Award award = new Award();
		award.awardid = "7";
		award.type = 1;
		award.status = 1;
		award.code = code.getText().toString();
		award.picurl = "";
		TestCamera detail = Robolectric.buildActivity(TestCamera.class,
				new Intent().putExtra("action", "detail").putExtra("node", award)).setup().get();
		View use = detail.findViewById(R.id.useAwardButton);
		assertEquals(R.drawable.award_weishiyong, shadowOf(use.getBackground()).getCreatedFromResId());
		use.performClick();
		toast("使用成功");
		assertEquals(R.drawable.award_yishiyong, shadowOf(use.getBackground()).getCreatedFromResId());
		// Using the award swaps the button to the used image, and the detail screen stays open.
		assertFalse(detail.isFinishing());
	}
}
