/*
 * Drives the node details screens under Robolectric against StubServer as a freshly registered
 * user. The tests cover a story opened from the home feed (comment, reply, report, like, collect,
 * look more), story list rows, emoticon drawing in comments, and an activity sign-up that grows
 * its count. Robolectric does not launch the activities the app starts: started pops the next
 * Intent from the shadow application, and each test then builds the next screen from it by hand.
 * Each test registers its own account, so likes, collections and sign-ups begin empty.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import static com.dorvalor.quyeba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Comment;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.http.HttpImpl;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.ExpressionsQuYeBa;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 9: the story and activity details screens against the stand-in server, as a new user. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivitysTest {

	@Before
	public void newUser() {
		StubServer.ensureStarted();
		// nanoTime modulo a million gives up to six digits, e.g. "d482731", so each test registers
		// under a different name on the shared server.
		String name = "d" + System.nanoTime() % 1000000;
		// The registration posts synchronously and its reply carries the sessid and session_name
		// the session is set from.
		JSONObject j = HttpImpl.post(Constant.RegistURL, JsonForSend.getRegistJson(name + "@mail.example", name, "pw", "男", new ArrayList<String>()));
		HttpComm.setSession(j.optString("sessid"), j.optString("session_name"));
	}

	/**
	 * Rows that are not a Comment, such as the story row or a footer, are skipped; the body must
	 * match exactly.
	 */
	private static boolean listed(ListView lv, String body) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Comment && body.equals(((Comment) a.getItem(i)).body)) {
				return true;
			}
		}
		return false;
	}

	private static Intent started() {
		// A one-element array lets the lambda hand out the Intent it found.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so each call consumes one start;
		// the wait covers screens that open only after a network reply.
		waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
		return i[0];
	}

	@Test
	public void storyFromTheFeedIsReadCommentedLikedCollectedAndReported() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView feed = (ListView) home.findViewById(R.id.lv_home);
		// The row index sits in an array so the polling lambda can write it; it stays -1 until the
		// seeded story with nid 3003 is listed.
		int[] row = { -1 };
		waitFor(() -> {
			for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
				Object o = feed.getAdapter().getItem(i);
				if (o instanceof Dongtai && ((Dongtai) o).getNode().nid == 3003) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		}, 20000);
		// Clicking the view built by getView fires the row's own listener, not the ListView's item
		// click.
		feed.getAdapter().getView(row[0], null, feed).performClick();
		Intent open = started();
		assertEquals(TravelSideStoryDetailsActivity.class.getName(), open.getComponent().getClassName());
		TravelSideStoryDetailsActivity story = Robolectric.buildActivity(TravelSideStoryDetailsActivity.class, open).setup().get();
		ListView lv = (ListView) story.findViewById(R.id.lv_travelside_story_details_comment);
		// The title lives in a header row of the comment list, so it is found through the
		// ListView.
		assertEquals("雪后的箭扣长城", ((TextView) lv.findViewById(R.id.tv_title)).getText().toString());

		// The nanoTime suffix makes this comment's body unique on a server that keeps comments
		// from earlier runs.
		String text = "风好大" + System.nanoTime();
		story.findViewById(R.id.rb_comment).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		EditText input = (EditText) box.findViewById(R.id.et_content);
		input.setText(text);
		box.findViewById(R.id.btn_comment_finish).performClick();
		// Waits until the posted comment comes back in the reloaded list.
		waitFor(() -> listed(lv, text), 20000);

		// a row's reply button fills in the name, its report button reports
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_huifu).performClick();
		// The reply fills the shared input with "@", the name, and a trailing space.
		waitFor(() -> input.getText().toString().matches("@.+ "), 5000);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_jubao).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 20000);

		// The new user starts with the like unselected, so the selected state later can only come
		// from this click.
		assertFalse(story.findViewById(R.id.rb_like).isSelected());
		story.findViewById(R.id.rb_like).performClick();
		waitFor(() -> story.findViewById(R.id.rb_like).isSelected(), 20000);
		story.findViewById(R.id.rb_collection).performClick();
		waitFor(() -> story.findViewById(R.id.rb_collection).isSelected(), 20000);
		// Collecting must not clear the like set just before it.
		assertTrue(story.findViewById(R.id.rb_like).isSelected());

		story.findViewById(R.id.btn_look_more).performClick();
		// Look more starts a screen with the story's nid as an int extra.
		assertEquals(3003, started().getIntExtra("nid", 0));
	}

	@Test
	public void storyListRowsShowAndOpenTheirStory() {
		TravelSideStoryActivity list = Robolectric.buildActivity(TravelSideStoryActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_travelside_story);
		// More than one row means at least one story besides the footer.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1, 20000);
		// the footer row past the last story opens nothing
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Node first = (Node) lv.getAdapter().getItem(0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(first.title, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith("发布于"));
		// This click goes through the ListView's item listener, which passes the whole Node
		// serialized under "node".
		lv.performItemClick(row, 0, 0);
		assertEquals(first.nid, ((Node) started().getSerializableExtra("node")).nid);
	}

	@Test
	public void commentsDrawOnlyKnownEmoticons() {
		// One more token than there are known names, e.g. with 30 names the body holds 31 [微笑]
		// tokens and must show 31 image spans.
		int many = ExpressionsQuYeBa.allNames.length + 1;
		// The unknown token [x] comes before a known one, so an unknown token must not stop the
		// later one from being drawn.
		String unknownFirst = "[x][微笑]" + System.nanoTime(), manyTokens = "[微笑]".repeat(many) + System.nanoTime();
		for (String body : new String[] { unknownFirst, manyTokens }) {
			// Both comments go straight to node 3004 through HttpImpl before the screen opens.
			HttpImpl.post(Constant.commentURL, JsonForSend.getCommentJson(3004, body));
		}
		Node node = new Node();
		node.nid = 3004;
		// A Node carrying only its nid is enough to open the details screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TravelSideStoryDetailsActivity.class).putExtra("node", node);
		ListView lv = (ListView) Robolectric.buildActivity(TravelSideStoryDetailsActivity.class, open).setup().get().findViewById(R.id.lv_travelside_story_details_comment);
		waitFor(() -> listed(lv, unknownFirst) && listed(lv, manyTokens), 20000);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String body = lv.getAdapter().getItem(i) instanceof Comment ? ((Comment) lv.getAdapter().getItem(i)).body : "";
			if (body.equals(unknownFirst) || body.equals(manyTokens)) {
				// an unknown token stays text, each known one is one image
				Spanned text = (Spanned) ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText();
				// Each known token loses its brackets in the text while [x] stays as typed, e.g.
				// "[x][微笑]123" reads "[x]微笑123" with one image span.
				assertEquals(body.replace("[微笑]", "微笑"), text.toString());
				assertEquals(body.equals(manyTokens) ? many : 1, text.getSpans(0, text.length(), ImageSpan.class).length);
			}
		}
	}

	@Test
	public void activitySignUpRefusesAnEmptyPhoneAndGrowsTheCount() {
		// as MineShoucangAdapter opens it: the nid alone
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TravelSideActivitysDetailsActivity.class).putExtra("nid", 3001);
		// The controller is kept so the details screen can be paused and resumed around the
		// sign-up form.
		ActivityController<TravelSideActivitysDetailsActivity> c = Robolectric.buildActivity(TravelSideActivitysDetailsActivity.class, open).setup();
		TravelSideActivitysDetailsActivity act = c.get();
		TextView leader = (TextView) act.findViewById(R.id.tv_nickname), count = (TextView) act.findViewById(R.id.tv_number_baoming);
		// The leader's name appearing shows the details have loaded, so the count read next is the
		// server's.
		waitFor(() -> "shanye".equals(leader.getText().toString()), 20000);
		int before = Integer.parseInt(count.getText().toString());

		act.findViewById(R.id.btn_ok).performClick();
		Intent signUp = started();
		assertEquals(3001, signUp.getIntExtra("nid", 0));
		// Pausing mirrors the form covering the details screen; the count is read only after
		// resume, so the screen must pick up the sign-up when it returns.
		c.pause();
		BaoMingDialogActivity form = Robolectric.buildActivity(BaoMingDialogActivity.class, signUp).setup().get();
		// Submitting with every field empty must be refused before anything is sent.
		form.findViewById(R.id.btn_ok).performClick();
		assertEquals("请您填写电话号码。", ShadowToast.getTextOfLatestToast());
		// Ids and values pair up by index.
		int[] ids = { R.id.et_phone, R.id.et_person_count, R.id.et_real_name, R.id.et_card_id, R.id.et_baom_email, R.id.et_baom_remark };
		String[] values = { "13800000000", "2", "林木", "110101199001011234", "lin@mail.example", "带帐篷" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		form.findViewById(R.id.btn_ok).performClick();
		waitFor(form::isFinishing, 20000);
		c.resume();
		// The count grows by 2 because the form signed up two people.
		assertEquals(String.valueOf(before + 2), count.getText().toString());
	}
}
