package com.dorvalor.quyeba.mkbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.db.TableMessage;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mkhome.activitys.SosActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatDetailsActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.PublishActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.QiandaoActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;
import com.dorvalor.quyeba.mkmine.activitys.MessageCenterActivity;
import com.dorvalor.quyeba.mkmine.activitys.MineActivity;
import com.dorvalor.quyeba.mknearby.activitys.NearByActivity;
import com.dorvalor.quyeba.mkshop.activity.ShopActivity;
import com.dorvalor.quyeba.tools.HCData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The bottom bar's tabs, the pass menu's buttons and the unread badge, on the shop screen. */
@RunWith(RobolectricTestRunner.class)
public class MainBottomViewTest {
	private ActivityController<ShopActivity> c;
	private ShopActivity shop;

	@Before
	public void setUp() {
		HCData.user = new User();
		HCData.user.name = "lin";
		// setup() takes the screen through create, start and resume. HCData.user is set first, and
		// its name "lin" is the receiver of the unread message below.
		c = Robolectric.buildActivity(ShopActivity.class).setup();
		shop = c.get();
	}

	private void opens(View button, Class<?> screen) {
		button.performClick();
		// getNextStartedActivity consumes the intent, so each check sees only the screen opened by
		// its own click.
		Intent i = shadowOf(shop).getNextStartedActivity();
		// A missing intent compares as null, so the failure names the screen that was expected.
		assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
	}

	@Test
	public void tabsAndPassButtonsOpenTheirScreens() {
		MainBottomView b = shop.bottomView;
		opens(b.indexbtn, HomeActivity.class);
		opens(b.nearbtn, NearByActivity.class);
		opens(b.minebtn, MineActivity.class);
		// On the shop screen its own tab starts nothing and stays checked.
		b.shopbtn.performClick();
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertTrue(b.shopbtn.isChecked());

		int[] ids = { R.id.axure_base_pass_local, R.id.axure_base_pass_scanning, R.id.axure_base_pass_msg, R.id.axure_base_pass_publish,
				R.id.axure_base_pass_sos };
		Class<?>[] screens = { QiandaoActivity.class, TestCamera.class, ChatActivity.class, PublishActivity.class, SosActivity.class };
		for (int k = 0; k < ids.length; k++) {
			// Every pass button hides the menu, so it is reopened on each round. Opening it leaves
			// the shop tab checked.
			b.middlebtn.performClick();
			assertEquals(View.VISIBLE, b.passView.rl.getVisibility());
			assertTrue(b.shopbtn.isChecked());
			opens(shop.findViewById(ids[k]), screens[k]);
			assertEquals(View.GONE, b.passView.rl.getVisibility());
		}
		b.middlebtn.performClick();
		shop.findViewById(R.id.axure_base_pass_scanning).performClick();
		assertEquals("scan", shadowOf(shop).getNextStartedActivity().getStringExtra("action"));
	}

	@Test
	public void unreadBadgeCountsNewMessagesAndOpensTheMessageCenter() {
		MainBottomView b = shop.bottomView;
		assertEquals(View.GONE, b.rl_message_unread.getVisibility());
		MessageBean m = new MessageBean();
		m.setReceiveId("lin");
		m.setSenderId("bob");
		m.setWay(1);
		m.setCtype("1");
		m.setContent("你好");
		m.setUnRead(1);
		TableMessage t = new TableMessage(shop);
		t.open();
		t.insertMessage(m);
		// setPackage makes the broadcast explicit to this app. Idling the main looper delivers it
		// before the badge is read.
		shop.sendBroadcast(new Intent("qyb.message").setPackage(shop.getPackageName()));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, b.rl_message_unread.getVisibility());
		assertEquals("1", b.tv_message_unread_number.getText().toString());
		opens(b.rl_message_unread, MessageCenterActivity.class);

		// the chat is read: the badge is gone when the screen comes back
		User bob = new User();
		bob.name = "bob";
		Robolectric.buildActivity(ChatDetailsActivity.class, new Intent().putExtra("user", bob)).setup();
		// Pausing and resuming makes the screen recount unread messages after the chat screen has
		// run.
		c.pause().resume();
		assertEquals(View.GONE, b.rl_message_unread.getVisibility());
	}
}
