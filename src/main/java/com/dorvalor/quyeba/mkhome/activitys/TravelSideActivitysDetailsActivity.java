/*
 * Activity detail screen built on NodeCommentsActivity. It reads nid and an optional node, builds
 * a CommentHeadView whose view becomes the list header, and passes it to initComments. That call
 * fetches the details and the comments. Detail result 1071 fills the header and the collect and
 * like states. btn_ok opens the sign-up dialog activity, and onResume copies the sign-up count
 * from Constant.baomingSuccess.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.ActivityDetailsBean;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.mkhome.threads.NodeActivityDetailsThread;
import com.dorvalor.quyeba.mkhome.views.CommentHeadView;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

/**
 * 活动详情："nid" 必有，"node" 可选；评论、点赞、收藏、举报与故事详情相同，另有报名
 */
public class TravelSideActivitysDetailsActivity extends NodeCommentsActivity {
	private CommentHeadView headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_tavelside_activitys_details);
		// Defaults to 0 when the extra is missing.
		nid = getIntent().getIntExtra("nid", 0);
		node = (Node) getIntent().getSerializableExtra("node");
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "活动详情");
		headView = new CommentHeadView(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		// Without a node, the cover and avatar are set only here and stay at their layout
		// defaults; setHeadData can still fill the rest from the details.
		if (node != null) {
			String url = node.getImageDownUrl();
			new ImgShowUtil(nid, ImgUtil.md5(url)).setCoverDown(headView.iv_details, R.drawable.axure_defaultimg, url);
			node.getUser().setCoverDown(headView.iv_head, R.drawable.axure_home_list_head, 0);
		}
		// Comes after nid is set, because detailsThread and loadComments both read nid.
		initComments((ListView) findViewById(R.id.lv_travelside_activitys_details_comment), headView.view);
	}

	@Override
	protected BaseThread detailsThread() {
		return new NodeActivityDetailsThread(JsonForSend.getNidJson(nid), handler);
	}

	@Override
	protected void onDetails(Message msg) {
		if (msg.what == 1071) {
			ActivityDetailsBean bean = (ActivityDetailsBean) msg.obj;
			if (bean.error != null) {
				showToast(bean.error.getErrorMsg());
			} else {
				headView.setHeadData(bean);
				// 已收藏、已赞以选中状态显示
				rb_collection.setSelected(bean.isCollect);
				rb_like.setSelected(bean.isLike);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_ok is handled here; every other id goes to the shared handling.
		if (v.getId() == R.id.btn_ok) {
			Intent intent = new Intent(this, BaoMingDialogActivity.class);
			intent.putExtra("nid", nid);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	// 报名成功后 BaoMingDialogActivity 已把人数加到 Constant.baomingSuccess
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the count is shown on first open and again after
		// returning from sign-up.
		headView.tv_number_baoming.setText(Constant.baomingSuccess + "");
	}
}
