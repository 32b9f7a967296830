package com.dorvalor.quyeba;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;

import com.dorvalor.quyeba.mkbase.views.RoundImageView;

/** Each layout the first commit's classes inflate holds the views they look up, of the type they cast to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	// layout, then pairs of id and the class the code casts it to (id 0: the root view)
	private static final Object[][] LAYOUTS = {
		{ R.layout.axure_home, R.id.rl_current_address, RelativeLayout.class, R.id.lv_home, ListView.class, R.id.axure_home_load2, LinearLayout.class,
				R.id.axure_base_bottom_indexbtn, RadioButton.class, R.id.axure_base_pass, RelativeLayout.class },
		{ R.layout.axure_nearby, R.id.axure_base_top_rightbtn1, Button.class, R.id.gv_nearby, GridView.class, R.id.axure_base_pass_sos, Button.class },
		{ R.layout.axure_mine_message, R.id.lv_message, ListView.class, R.id.rl_message_unread, RelativeLayout.class },
		{ R.layout.activity_main, R.id.axure_base_top_leftbtn, Button.class, R.id.axure_base_top_titletx, TextView.class },
		{ R.layout.axure_home_tavelside, R.id.gv_travel_side, GridView.class, R.id.ll_search, LinearLayout.class },
		{ R.layout.axure_home_tavelside_activity_list, R.id.lv_travelside_activity_list, ListView.class, R.id.rl_all, RelativeLayout.class },
		{ R.layout.axure_home_tavelside_story, R.id.lv_travelside_story_all, ListView.class },
		{ R.layout.axure_home_travelside_baike, R.id.lv_travelside_baike, ListView.class, R.id.ll_search, LinearLayout.class },
		{ R.layout.axure_home_travelside_story_details_loadmor, R.id.webview, android.webkit.WebView.class },
		{ R.layout.axure_home_travelfriends, R.id.rg_home_travelfriends, RadioGroup.class, R.id.rl_main, RelativeLayout.class },
		{ R.layout.axure_login_complete_info, R.id.rb_boy, RadioButton.class, R.id.gv_interest_tags, GridView.class, R.id.btn_home, Button.class },
		{ R.layout.axure_login_douban, R.id.ll_captcha, LinearLayout.class, R.id.iv_captcha, ImageView.class, R.id.et_captchaValue, EditText.class },
		{ R.layout.axure_middle_chat, R.id.gv_travelfriends, GridView.class, R.id.rb_home_travelfriends_nearby_people, RadioButton.class },
		{ R.layout.axure_middle_chat_details, R.id.viewpager, ViewPager.class, R.id.ll_press_talk, LinearLayout.class, R.id.btn_press_yuyin_talk, Button.class,
				R.id.page2_select, ImageView.class },
		{ R.layout.axure_middle_publish, R.id.ll_recoder_yuyin, LinearLayout.class, R.id.volume_show_rl, RelativeLayout.class, R.id.tv_hanzi_number, TextView.class },
		{ R.layout.axure_mine_fansfollows, R.id.axure_mine_fansfollows_fans, RadioButton.class, R.id.axure_mine_fansfollows_gridview, GridView.class },
		{ R.layout.axure_other, R.id.axure_mine, RelativeLayout.class, R.id.axure_other_mainlist, ListView.class, R.id.axure_mine_dh_zuji1, RadioButton.class },
		{ R.layout.axure_other_include_top, R.id.axure_other_include_top_touxiang, RoundImageView.class, R.id.axure_mine_include_top_followStatusIv, ImageView.class },
		{ R.layout.axure_mine_include_top, R.id.axure_mine_include_top_touxiang, RoundImageView.class, R.id.axure_mine_dh_baoku, RadioButton.class },
		{ R.layout.axure_setting_gywm, R.id.axure_base_top, RelativeLayout.class },
		{ R.layout.axure_setting_yjfk, R.id.axure_setting_yjfk_et, EditText.class },
		{ R.layout.activity_lvjing, R.id.isUseLvjing, CheckBox.class, R.id.xintansuoke, ImageView.class },
		{ R.layout.activity_test_camera, R.id.rl_main, RelativeLayout.class, R.id.useAwardButton, Button.class, R.id.codeLabel, TextView.class },
		{ R.layout.activity_xintansuoke, R.id.button4, Button.class, R.id.close_btn, Button.class },
		{ R.layout.activity_xintuansuoke_dialog, R.id.textView_title_mydialog, TextView.class, R.id.button_back_mydialog, Button.class },
		{ R.layout.awarduserinfo, R.id.et_baom_remark, EditText.class, R.id.btn_cancle, Button.class },
		{ R.layout.baoming, R.id.rg_boy_girl, RadioGroup.class, R.id.et_card_id, EditText.class, R.id.btn_close, Button.class },
		{ R.layout.axure_comment_grid1, 0, GridView.class },
		{ R.layout.axure_comment_grid2, 0, GridView.class },
		{ R.layout.axure_comment_grid3, 0, GridView.class },
		{ R.layout.axure_comment_expression_item, R.id.image, ImageView.class },
		{ R.layout.list_all_item, R.id.tv_title, TextView.class, R.id.iv_jiantou, ImageView.class },
		{ R.layout.axure_home_list_item, R.id.volume_show_rl, RelativeLayout.class, R.id.btn_yuyin_jiantou, Button.class, R.id.iv_withe_bg1, ImageView.class },
		{ R.layout.axure_home_tavelside_item, R.id.rl_text, RelativeLayout.class, R.id.tv_tavel_name, TextView.class },
		{ R.layout.axure_home_tavelside_activity_list_list_item, R.id.tv_activity_end, TextView.class, R.id.iv_travelside_story_item_img, ImageView.class },
		{ R.layout.axure_home_tavelside_story_details_head, R.id.btn_look_more, Button.class, R.id.rl_dingwei, RelativeLayout.class },
		{ R.layout.axure_home_travelside_activity_details_head, R.id.iv_head, RoundImageView.class, R.id.rl_end_time, RelativeLayout.class,
				R.id.tv_traffic_model_value, TextView.class },
		{ R.layout.axure_home_travelside_story_details_list_item, R.id.btn_huifu, Button.class, R.id.btn_jubao, Button.class },
		{ R.layout.axure_login_completeinfo_item, R.id.iv_icon, ImageView.class },
		{ R.layout.axure_setting_item_tag, R.id.iv_icon, CheckBox.class, R.id.tv_interest, TextView.class },
		{ R.layout.axure_middle_chat_details_item, R.id.rl_picture_friends, RelativeLayout.class, R.id.ll_content, LinearLayout.class,
				R.id.btn_yuyin_jiantou_friends, Button.class },
		{ R.layout.axure_middle_chat_me, R.id.iv_head, RoundImageView.class, R.id.tv_chat_content, TextView.class },
		{ R.layout.axure_middle_chat_friends, R.id.iv_head, RoundImageView.class, R.id.tv_time, TextView.class },
		{ R.layout.axure_middle_qiandao_cityitem, R.id.placeRl, RelativeLayout.class, R.id.place, TextView.class },
		{ R.layout.axure_msgcenter_item, R.id.iv_head, RoundImageView.class, R.id.tv_qunzu_name, TextView.class },
		{ R.layout.axure_mine_item_baoku, R.id.axure_mine_item_baoku_img, ImageView.class },
		{ R.layout.axure_mine_item_dongtai, R.id.axure_mine_item_dongtai_checkinRl, LinearLayout.class, R.id.axure_mine_item_dongtai_nodeRl, RelativeLayout.class },
		{ R.layout.axure_mine_item_zuji, R.id.axure_mine_item_zuji_rl22, RelativeLayout.class, R.id.axure_mine_item_zuji_dw2_placeTx, TextView.class },
	};

	@Test
	public void layoutsHoldTheLookedUpViewsOfTheirCastTypes() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(ctx);
		for (Object[] row : LAYOUTS) {
			View root = inflater.inflate((Integer) row[0], null);
			for (int i = 1; i < row.length; i += 2) {
				int id = (Integer) row[i];
				View v = id == 0 ? root : root.findViewById(id);
				String what = ctx.getResources().getResourceEntryName((Integer) row[0]) + (id == 0 ? "" : "/" + ctx.getResources().getResourceEntryName(id));
				assertNotNull(what, v);
				assertTrue(what + " is " + v.getClass().getSimpleName(), ((Class<?>) row[i + 1]).isInstance(v));
			}
		}
		// The volume meters are cast to ClipDrawable; the green overlay is read as a raw bitmap.
		View chat = inflater.inflate(R.layout.axure_middle_chat_details, null);
		assertTrue(((ImageView) chat.findViewById(R.id.clip_drawable)).getDrawable() instanceof ClipDrawable);
		assertNotNull(BitmapFactory.decodeStream(ctx.getResources().openRawResource(R.drawable.lvjing)));
	}
}
