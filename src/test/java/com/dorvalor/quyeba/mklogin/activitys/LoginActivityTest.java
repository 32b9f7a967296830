/*
 * Drives LoginActivity and the screens it leads to under Robolectric, against the StubServer that
 * the class setup starts once. A started activity is never launched here: each step reads the
 * intent with started(), checks its target class, then builds that target itself. The tests share
 * static state (HCData.user, HCData.uid, HCData.curContext and the saved login that
 * TokenManager.clearUser drops), so each flow clears the user before it starts. doubanSignIn and
 * toHome are static so ChatTest can reuse the Douban sign-in and nickname steps.
 */
package com.dorvalor.quyeba.mklogin.activitys;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.mklogin.views.CompleteInfoView;
import com.dorvalor.quyeba.tools.DouBanUtils;
import com.dorvalor.quyeba.tools.HCData;
import com.weibo.sdk.android.AuthActivity;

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
		// ChatTest and PublishScanTest call this as well, so a later call in the same JVM has to
		// leave an already running server in place.
		StubServer.ensureStarted();
	}

	/** Waits until activity a starts an activity, and returns the intent. */
	static Intent started(Activity a) {
		// A one-element array lets the lambda keep the intent it polls for, because a lambda
		// cannot assign a captured local. getNextStartedActivity removes what it returns, so the
		// poll stops at the first intent and hands back exactly that one.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 20000);
		return i[0];
	}

	/**
	 * Throws ClassCastException if id names a view that is not an EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenLogInThenRestartGoesHome() {
		// setup() runs create, start and resume. With no saved login the form stays up, which the
		// visible username field confirms.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.et_username).getVisibility());
		// Both fields are empty, so the click must only toast and start nothing.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login.topView.rightBtn.performClick();
		assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
		// This registration screen is built fresh rather than from the intent, which was only
		// checked for its target class.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_email, "lin@example.com");
		type(reg, R.id.et_username, "lin");
		type(reg, R.id.et_pwd, "secret");
		reg.topView.rightBtn.performClick();
		assertEquals(CompleteInfoActivity.class.getName(), started(reg).getComponent().getClassName());
		CompleteInfoActivity back = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		// The left button on the completion screen finishes it, so a second instance is built for
		// the rest of the path.
		back.topView.leftBtn.performClick();
		assertTrue(back.isFinishing());
		CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		// a tapped tag's tile, reused by the grid for another tag, shows and toggles that other tag
		GridView tags = info.findViewById(R.id.gv_interest_tags);
		// The tile the grid made for position 0 is selected, then the adapter rebinds it to
		// position 4. The tile must then show position 4's own unselected state, and a click at
		// position 4 through that same tile selects it.
		View tile = tags.getChildAt(0);
		tags.performItemClick(tile, 0, 0);
		assertFalse(((CompleteInfoView) tags.getAdapter().getView(4, tile, tags).getTag()).isSelected);
		tags.performItemClick(tile, 4, 4);
		assertTrue(((CompleteInfoView) tile.getTag()).isSelected);
		info.findViewById(R.id.btn_home).performClick();
		assertEquals(HomeActivity.class.getName(), started(info).getComponent().getClassName());
		ListView feed = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.lv_home);
		// The feed arrives asynchronously from the server, so the wait is for more than one row
		// rather than for the adapter alone.
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1, 20000);

		// a wrong password shows the server's text, the right one opens Home
		TokenManager.clearUser();
		// clearUser ran first, so this launcher shows the form instead of skipping it with the
		// login saved above.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "lin");
		type(login, R.id.et_pwd, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The login answer is asynchronous, so the toast is polled for rather than asserted at
		// once.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000);
		type(login, R.id.et_pwd, "secret");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());

		// a restart with the saved login restores the user and skips the form
		HCData.user = null;
		// HCData.user is nulled and only create() runs, so the user and uid restored below can
		// only come from the saved login. The launcher starts Home and finishes inside onCreate.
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
		// Clears earlier launches so that started() cannot return an intent left over from a
		// previous test or loop round.
		HCData.curContext = RuntimeEnvironment.getApplication();
		TokenManager.clearUser();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		c.get().findViewById(R.id.btn_douban).performClick();
		assertEquals(DouBanLoginActivity.class.getName(), started(c.get()).getComponent().getClassName());
		// One fresh Douban form per password. With "wrong" then "pw", round 0 must not finish the
		// form and round 1 must.
		for (int i = 0; i < passwords.length; i++) {
			DouBanLoginActivity db = Robolectric.buildActivity(DouBanLoginActivity.class).setup().get();
			// Waits for the form's loading dialog to close before reading whether the captcha row
			// is shown.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
			View captcha = db.findViewById(R.id.ll_captcha);
			// The first form may or may not ask for a captcha, but every later form must, because
			// each earlier round was refused.
			assertTrue(i == 0 || captcha.getVisibility() == View.VISIBLE);
			if (captcha.getVisibility() == View.VISIBLE) {
				// Reads the form's private captcha_id and the static captchas map in StubServer
				// through reflection, then types the answer stored for that id.
				Field id = DouBanLoginActivity.class.getDeclaredField("captcha_id"), all = StubServer.class.getDeclaredField("captchas");
				id.setAccessible(true);
				all.setAccessible(true);
				type(db, R.id.et_captchaValue, ((Map<?, ?>) all.get(null)).get(id.get(db)).toString());
			}
			type(db, R.id.et_email, email);
			type(db, R.id.et_password, passwords[i]);
			// Resets the toast so a failure toast from an earlier round cannot end this round's
			// wait.
			ShadowToast.reset();
			db.findViewById(R.id.btnLogin).performClick();
			waitFor(() -> db.isFinishing() || "登陆失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
			assertEquals(i == passwords.length - 1, db.isFinishing());
		}
		// Pausing and resuming the launcher plays its return from the Douban form, after which it
		// asks for a nickname or opens Home.
		c.pause().resume();
		toHome(c.get(), nickname);
		return c.get();
	}

	/** Gives the nickname when the launcher asks for one (not null), and waits until it opens Home. */
	static void toHome(LoginActivity a, String nickname) {
		if (nickname != null) {
			AlertDialog[] d = new AlertDialog[1];
			// A ProgressDialog is itself an AlertDialog, so it is skipped to avoid typing into a
			// loading dialog instead of the nickname prompt.
			waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing() && !(d[0] instanceof ProgressDialog), 20000);
			((EditText) shadowOf(d[0]).getView()).setText(nickname);
			d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		assertEquals(HomeActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void doubanNewAccountIsLinkedThenLinkedAccountLogsIn() throws Exception {
		// a wrong password of a known e-mail is refused and the next form asks for the captcha
		for (String nickname : new String[] { "doubanfan", null }) {
			// The first round gives a nickname, which a new account is asked for. The null round
			// expects no prompt and must still come back as "doubanfan".
			doubanSignIn("fan@douban.example", nickname, "wrong", "pw");
			assertEquals("doubanfan", HCData.user.name);
			TokenManager.clearUser();
		}
	}

	@Test
	public void weiboQqAndRenrenSignInOnceWithANicknameThenAsTheSameUserAndBackLeavesTheForm() {
		int[] buttons = { R.id.btn_sina, R.id.btn_qq, R.id.btn_renren };
		String[] words = { "新浪微博", "QQ", "人人" };
		// For each provider the rounds are: first sign-in with nickname "third"+k, a second one
		// with no prompt, then Back. uid is reset per provider.
		for (int k = 0; k < 3; k++) {
			String uid = null;
			// a first sign-in asks for a nickname, a second one does not, Back signs nobody in
			for (String nickname : new String[] { "third" + k, null, "back" }) {
				HCData.curContext = RuntimeEnvironment.getApplication();
				TokenManager.clearUser();
				ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
				// Text typed before the provider button, which the Back round checks is still
				// there.
				type(c.get(), R.id.et_username, "typed");
				Button b = c.get().findViewById(buttons[k]);
				assertEquals(words[k], b.getText().toString());
				b.performClick();
				Intent i = started(c.get());
				AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, i).setup().get();
				if ("back".equals(nickname)) {
					auth.onBackPressed();
				} else {
					// The same "account"+k is typed in both sign-in rounds, so the second round
					// must return the first round's uid.
					type(auth, android.R.id.edit, "account" + k);
					auth.findViewById(android.R.id.button1).performClick();
				}
				assertTrue(auth.isFinishing());
				c.pause();
				// Hands the auth screen's result code and intent to the launcher while it is
				// paused, as the system would before resuming it.
				shadowOf(c.get()).receiveResult(i, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
				c.resume();
				if ("back".equals(nickname)) {
					assertFalse(ShadowDialog.getLatestDialog().isShowing());
					assertEquals("typed", ((EditText) c.get().findViewById(R.id.et_username)).getText().toString());
					continue;
				}
				toHome(c.get(), nickname);
				assertEquals("third" + k, HCData.user.name);
				// The first round records the uid, and the null-nickname round must match it.
				assertTrue(uid == null || uid.equals(HCData.user.uid));
				uid = HCData.user.uid;
			}
		}
	}

	@Test
	public void refusedDoubanSignInAsksForACaptcha() throws Exception {
		// A bare Activity is enough as the context these DouBanUtils calls take.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty password is refused, and that refusal makes the next isNeedCaptcha return a
		// captcha id.
		assertFalse(DouBanUtils.login("fan@douban.example", "", "", null, a));
		String id = DouBanUtils.isNeedCaptcha(a);
		assertTrue(id != null);
		// The image URL is the captchaurl resource, then the id, then "&size=s". The small image
		// is 90 pixels wide.
		assertEquals(90, DouBanUtils.getCaptchaImage(a.getString(R.string.captchaurl) + id + "&size=s").getWidth());
		// The right password with the wrong answer "x" is still refused.
		assertFalse(DouBanUtils.login("fan@douban.example", "pw", "x", id, a));
		// Without a captcha the login either succeeds or the server asks for a captcha again, and
		// both are accepted.
		assertTrue(DouBanUtils.login("fan@douban.example", "pw", "", null, a) || DouBanUtils.isNeedCaptcha(a) != null);
	}
}
