package com.dorvalor.quyeba.mkhome.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Comment;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.StoryDetailsBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideStoryDetailsAdapter;
import com.dorvalor.quyeba.mkhome.threads.CollectThread;
import com.dorvalor.quyeba.mkhome.threads.CommentThread;
import com.dorvalor.quyeba.mkhome.threads.CommentsThread;
import com.dorvalor.quyeba.mkhome.threads.JubaoThread;
import com.dorvalor.quyeba.mkhome.threads.NodeLikeThread;
import com.dorvalor.quyeba.mkhome.threads.NodeStoryDetailsThread;
import com.dorvalor.quyeba.mkhome.views.StoryHeadView;
import com.dorvalor.quyeba.mkmine.activitys.OtherUserActivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.TimeUtil;
import com.dorvalor.quyeba.tools.Util;

/**
 * 故事详情："node" 必有，"dongtai" 可选（首页动态打开时带发布时间）
 */
public class TravelSideStoryDetailsActivity extends BaseTopBottomActivity implements View.OnClickListener {
	private Node node;
	private Dongtai dongtai;
	private int nid;
	private StoryHeadView headView;
	private ListView lv_comment;
	private RadioButton rb_collection, rb_like, rb_share, rb_comment;
	private TravelSideStoryDetailsAdapter adapter;
	private PageList<Comment> comments = new PageList<Comment>();
	private CommentsThread commentsThread;
	private ProgressDialog dialog;
	private Dialog commentDialog;
	private EditText et_content;
	private MediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_tavelside_story_details);
		node = (Node) getIntent().getSerializableExtra("node");
		dongtai = (Dongtai) getIntent().getSerializableExtra("dongtai");
		nid = node.nid;
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "故事详情");
		findViews();
		setHeadData();
		startThread(new NodeStoryDetailsThread(JsonForSend.getNidJson(nid), handler));
		loadComments();
	}

	private void findViews() {
		lv_comment = (ListView) findViewById(R.id.lv_travelside_story_details_comment);
		rb_collection = (RadioButton) findViewById(R.id.rb_collection);
		rb_like = (RadioButton) findViewById(R.id.rb_like);
		rb_share = (RadioButton) findViewById(R.id.rb_share);
		rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		headView = new StoryHeadView(this);
		lv_comment.addHeaderView(headView.view);
		lv_comment.addFooterView(showDownLayout());
		adapter = new TravelSideStoryDetailsAdapter(comments.getList(), handler);
		lv_comment.setAdapter(adapter);
		lv_comment.setOnScrollListener(onScrollListener);
		topView.leftBtn.setOnClickListener(this);
		rb_collection.setOnClickListener(this);
		rb_like.setOnClickListener(this);
		rb_share.setOnClickListener(this);
		rb_comment.setOnClickListener(this);
		headView.btn_look_more.setOnClickListener(this);
		headView.iv_head.setOnClickListener(this);
		headView.volume_show_rl.setOnClickListener(this);
	}

	/**
	 * 头部，与首页动态的一行相同
	 */
	private void setHeadData() {
		headView.tv_title.setText(node.title);
		headView.tv_content.setText(node.content);
		String name = node.getUser().name;
		headView.tv_nickname.setText(name != null && name.length() >= 6 ? name.substring(0, 5) : name);
		headView.tv_time.setText(dongtai != null ? Util.formatData(dongtai.getTime()) : TimeUtil.timeFormat(node.getCreate()));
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
			headView.tv_yuyin_time.setText(node.voice_length + "”");
		} else {
			headView.volume_show_rl.setVisibility(View.GONE);
		}
		String url = node.getImageDownUrl();
		headView.iv_details.setVisibility("".equals(url) ? View.GONE : View.VISIBLE);
		new ImgShowUtil(nid, ImgUtil.md5(url)).setCoverDown(headView.iv_details, R.drawable.axure_default_dongtai, url);
		node.getUser().setCoverDown(headView.iv_head, R.drawable.axure_home_list_head, 0);
	}

	private boolean has(String s) {
		return s != null && !"".equals(s) && !"null".equals(s);
	}

	private void loadComments() {
		stopRunThread(commentsThread);
		commentsThread = new CommentsThread(JsonForSend.getNidPageJson(comments.curpage, Constant.TravelSidePageSize, nid), handler);
		startThread(commentsThread);
	}

	//滑动到底部加载下一页评论
	@Override
	public void doLoadingView() {
		if (!flag_isloading && comments.isHasNext()) {
			flag_isloading = true;
			loadingDownLayout.removeAllViews();
			loadingDownLayout.addView(loadingLayout);
			loadComments();
		}
	}

	private void showCommentDialog(String text) {
		if (commentDialog == null) {
			commentDialog = new Dialog(this);
			commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			commentDialog.setContentView(R.layout.comment);
			et_content = (EditText) commentDialog.findViewById(R.id.et_content);
			commentDialog.findViewById(R.id.btn_back).setOnClickListener(this);
			commentDialog.findViewById(R.id.btn_comment_finish).setOnClickListener(this);
		}
		et_content.setText(text);
		et_content.setSelection(text.length());
		commentDialog.show();
	}

	private void share() {
		new AlertDialog.Builder(this).setItems(R.array.share1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, node.title);
				startActivity(Intent.createChooser(intent, getResources().getStringArray(R.array.share1)[which]));
			}
		}).show();
	}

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
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.axure_base_top_leftbtn:
			finish();
			break;
		case R.id.rb_collection:
			startThread(new CollectThread(nid, handler));
			break;
		case R.id.rb_like:
			startThread(new NodeLikeThread(nid, handler));
			break;
		case R.id.rb_share:
			share();
			break;
		case R.id.rb_comment:
			showCommentDialog("");
			break;
		case R.id.btn_back:
			commentDialog.dismiss();
			break;
		case R.id.btn_comment_finish:
			dialog = createDialogWithThread("请稍等", "正在发表评论", new CommentThread(nid, et_content.getText().toString(), handler));
			break;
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
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case 102:
				adapter.notifyDataSetChanged();
				break;
			case 10711:
				StoryDetailsBean bean = (StoryDetailsBean) msg.obj;
				if (bean.error != null) {
					showToast(bean.error.getErrorMsg());
				} else {
					// 已收藏、已赞以选中状态显示
					rb_collection.setSelected(bean.isCollect);
					rb_like.setSelected(bean.isLike);
				}
				break;
			case 1054:
				PageList<Comment> page = (PageList<Comment>) msg.obj;
				comments.addALL(page.getList());
				comments.setHasNext(page.isHasNext());
				comments.curpage++;
				adapter.notifyDataSetChanged();
				doDownImg(page.getList(), handler);
				loadingDownLayout.removeAllViews();
				if (page.isHasNext()) {
					loadingDownLayout.setVisibility(View.VISIBLE);
					loadingDownLayout.addView(loadMoreBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					flag_isloading = false;
				}
				hasMore(page.isHasNext());
				break;
			case 1055:
				noMoreData();
				break;
			case 10733:
				showCommentDialog("@" + msg.obj + " ");
				break;
			case 10755:
				startThread(new JubaoThread(nid, "node", handler));
				break;
			case 1048:
				showToast("举报成功");
				break;
			case 1049:
				showToast("举报失败");
				break;
			case 1052:
				// 评论成功：从第一页重新加载评论
				dismissDialog(dialog);
				commentDialog.dismiss();
				comments.getList().clear();
				comments.curpage = 0;
				adapter.notifyDataSetChanged();
				loadComments();
				break;
			case 1053:
				dismissDialog(dialog);
				showToast("评论失败");
				break;
			case 1042:
			case 1061:
				// 收藏、赞切换后重新取状态
				startThread(new NodeStoryDetailsThread(JsonForSend.getNidJson(nid), handler));
				break;
			case 1043:
				showToast("收藏失败");
				break;
			case 1062:
				showToast("点赞失败");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}
}
