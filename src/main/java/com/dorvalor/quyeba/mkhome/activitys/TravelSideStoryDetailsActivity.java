/*
 * Story detail screen built on NodeCommentsActivity. The header is filled locally from the
 * required node extra, with the optional dongtai supplying the time. The details request therefore
 * only sets the collect and like states. Header taps open more of the story or the author's
 * profile, or play the voice clip through a single MediaPlayer. That player is released on each
 * replay and in onDestroy.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.StoryDetailsBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.mkhome.threads.NodeStoryDetailsThread;
import com.dorvalor.quyeba.mkhome.views.StoryHeadView;
import com.dorvalor.quyeba.mkmine.activitys.OtherUserActivity;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.TimeUtil;
import com.dorvalor.quyeba.tools.Util;

/**
 * 故事详情："node" 必有，"dongtai" 可选（首页动态打开时带发布时间）
 */
public class TravelSideStoryDetailsActivity extends NodeCommentsActivity {
	private Dongtai dongtai;
	private StoryHeadView headView;
	/**
	 * At most one player exists; startPlaying releases the old one before making a new one.
	 */
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_tavelside_story_details);
		node = (Node) getIntent().getSerializableExtra("node");
		dongtai = (Dongtai) getIntent().getSerializableExtra("dongtai");
		// nid comes from the node, so the node extra is required; it must be set before
		// initComments reads it.
		nid = node.nid;
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "故事详情");
		headView = new StoryHeadView(this);
		headView.btn_look_more.setOnClickListener(this);
		headView.iv_head.setOnClickListener(this);
		headView.volume_show_rl.setOnClickListener(this);
		setHeadData();
		initComments((ListView) findViewById(R.id.lv_travelside_story_details_comment), headView.view);
	}

	/**
	 * 头部，与首页动态的一行相同
	 */
	private void setHeadData() {
		headView.tv_title.setText(node.title);
		headView.tv_content.setText(node.content);
		String name = node.getUser().name;
		// Names of 6 or more characters are cut to their first 5, so "abcdefg" shows "abcde" and a
		// 5-character name shows whole.
		headView.tv_nickname.setText(name != null && name.length() >= 6 ? name.substring(0, 5) : name);
		// Opened from a home feed item, the feed's time is used; otherwise the node's create time.
		headView.tv_time.setText(dongtai != null ? Util.formatData(dongtai.getTime()) : TimeUtil.timeFormat(node.getCreate()));
		// Any gender other than "男" or "" gets the girl icon; a null gender also passes both tests
		// and gets it.
		if (!"男".equals(node.getUser().gender) && !"".equals(node.getUser().gender)) {
			headView.iv_sex.setImageResource(R.drawable.axure_home_list_item_girl);
		} else {
			headView.iv_sex.setImageResource(R.drawable.axure_home_list_item_boy);
		}
		if (has(node.destination)) {
			headView.rl_dingwei.setVisibility(View.VISIBLE);
			headView.tv_dingwei.setText(node.destination);
		} else {
			headView.rl_dingwei.setVisibility(View.GONE);
		}
		if (has(node.voice_url)) {
			headView.volume_show_rl.setVisibility(View.VISIBLE);
			// The length is shown with a closing quote mark appended, for example 12 gives 12”.
			headView.tv_yuyin_time.setText(node.voice_length + "”");
		} else {
			headView.volume_show_rl.setVisibility(View.GONE);
		}
		String url = node.getImageDownUrl();
		// An empty URL hides the image view, but the cover loader still runs with it.
		headView.iv_details.setVisibility("".equals(url) ? View.GONE : View.VISIBLE);
		new ImgShowUtil(nid, ImgUtil.md5(url)).setCoverDown(headView.iv_details, R.drawable.axure_default_dongtai, url);
		node.getUser().setCoverDown(headView.iv_head, R.drawable.axure_home_list_head, 0);
	}

	/**
	 * Treats null, an empty string and the literal text "null" as absent.
	 */
	private boolean has(String s) {
		return s != null && !"".equals(s) && !"null".equals(s);
	}

	/**
	 * Does nothing for a null path. prepare() is synchronous, so the clip loads on the UI thread,
	 * and each tap restarts playback from the beginning. Visibility is decided by voice_url, while
	 * playback uses volumePath.
	 */
	private void startPlaying(String volumepath) {
		if (volumepath != null) {
			try {
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(volumepath);
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				mPlayer.release();
				e.printStackTrace();
			}
		}
	}

	@Override
	protected BaseThread detailsThread() {
		return new NodeStoryDetailsThread(JsonForSend.getNidJson(nid), handler);
	}

	@Override
	protected void onDetails(Message msg) {
		// Only the button states come from here; the header was already filled from the node.
		if (msg.what == 10711) {
			StoryDetailsBean bean = (StoryDetailsBean) msg.obj;
			if (bean.error != null) {
				showToast(bean.error.getErrorMsg());
			} else {
				// 已收藏、已赞以选中状态显示
				rb_collection.setSelected(bean.isCollect);
				rb_like.setSelected(bean.isLike);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_look_more:
			intent = new Intent(this, SotryLoadMoreActivity.class);
			intent.putExtra("nid", nid);
			startActivity(intent);
			break;
		case R.id.iv_head:
			intent = new Intent(this, OtherUserActivity.class);
			intent.putExtra("uid", node.getUser().uid);
			startActivity(intent);
			break;
		case R.id.volume_show_rl:
			startPlaying(node.volumePath);
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}
}
