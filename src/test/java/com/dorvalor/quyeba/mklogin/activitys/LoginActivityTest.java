package com.dorvalor.quyeba.mklogin.activitys;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.tools.DouBanUtils;
import com.dorvalor.quyeba.tools.HCData;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The launcher against the stand-in server: the form, register, log in, the saved login and Douban. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/** Waits until activity a starts an activity, and returns the intent. */
	static Intent started(Activity a) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 20000);
		return i[0];
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenLogInThenRestartGoesHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_username).getVisibility());
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login.topView.rightBtn.performClick();
		assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_email, "lin@example.com");
		type(reg, R.id.et_username, "lin");
		type(reg, R.id.et_pwd, "secret");
		reg.topView.rightBtn.performClick();
		assertEquals(CompleteInfoActivity.class.getName(), started(reg).getComponent().getClassName());
		CompleteInfoActivity back = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		back.topView.leftBtn.performClick();
		assertTrue(back.isFinishing());
		CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		info.findViewById(R.id.btn_home).performClick();
		assertEquals(HomeActivity.class.getName(), started(info).getComponent().getClassName());
		ListView feed = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.lv_home);
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1, 20000);

		// a wrong password shows the server's text, the right one opens Home
		TokenManager.clearUser();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "lin");
		type(login, R.id.et_pwd, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000);
		type(login, R.id.et_pwd, "secret");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());

		// a restart with the saved login restores the user and skips the form
		HCData.user = null;
		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).create();
		assertTrue(again.get().isFinishing());
		assertEquals(HomeActivity.class.getName(), started(again.get()).getComponent().getClassName());
		assertEquals("lin", HCData.user.name);
		assertFalse("".equals(HCData.uid));
	}

	/**
	 * Signs in with Douban through the launcher: each password on a fresh Douban form (the shown captcha
	 * solved), all but the last refused; the nickname given when asked. Returns the launcher.
	 */
	public static LoginActivity doubanSignIn(String email, String nickname, String... passwords) throws Exception {
		HCData.curContext = RuntimeEnvironment.getApplication();
		TokenManager.clearUser();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		c.get().findViewById(R.id.btn_douban).performClick();
		assertEquals(DouBanLoginActivity.class.getName(), started(c.get()).getComponent().getClassName());
		for (int i = 0; i < passwords.length; i++) {
			DouBanLoginActivity db = Robolectric.buildActivity(DouBanLoginActivity.class).setup().get();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
			View captcha = db.findViewById(R.id.ll_captcha);
			assertTrue(i == 0 || captcha.getVisibility() == View.VISIBLE);
			if (captcha.getVisibility() == View.VISIBLE) {
				Field id = DouBanLoginActivity.class.getDeclaredField("captcha_id"), all = StubServer.class.getDeclaredField("captchas");
				id.setAccessible(true);
				all.setAccessible(true);
				type(db, R.id.et_captchaValue, ((Map<?, ?>) all.get(null)).get(id.get(db)).toString());
			}
			type(db, R.id.et_email, email);
			type(db, R.id.et_password, passwords[i]);
			ShadowToast.reset();
			db.findViewById(R.id.btnLogin).performClick();
			waitFor(() -> db.isFinishing() || "登陆失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertEquals(i == passwords.length - 1, db.isFinishing());
		}
		c.pause().resume();
		if (nickname != null) {
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(d).getView()).setText(nickname);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals(HomeActivity.class.getName(), started(c.get()).getComponent().getClassName());
		return c.get();
	}

	@Test
	public void doubanNewAccountIsLinkedThenLinkedAccountLogsIn() throws Exception {
		// a wrong password of a known e-mail is refused and the next form asks for the captcha
		for (String nickname : new String[] { "doubanfan", null }) {
			doubanSignIn("fan@douban.example", nickname, "wrong", "pw");
			assertEquals("doubanfan", HCData.user.name);
		}
	}

	@Test
	public void refusedDoubanSignInAsksForACaptcha() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(DouBanUtils.login("fan@douban.example", "", "", null, a));
		String id = DouBanUtils.isNeedCaptcha(a);
		assertTrue(id != null);
		assertEquals(90, DouBanUtils.getCaptchaImage(a.getString(R.string.captchaurl) + id + "&amp;size=s").getWidth());
		assertFalse(DouBanUtils.login("fan@douban.example", "pw", "x", id, a));
		assertTrue(DouBanUtils.login("fan@douban.example", "pw", "", null, a) || DouBanUtils.isNeedCaptcha(a) != null);
	}
}
