/*
 * Shared base for the story and activity detail screens. It owns the paged comment list, the
 * bottom collect, like, share and comment buttons, and the comment dialog, and one Handler
 * receives the results of every worker thread. A subclass sets nid, then calls initComments, which
 * starts its detailsThread and the first comment page; messages the handler does not know go to
 * onDetails. Each page result advances comments.curpage, and posting a comment resets the list and
 * reloads from page 0. Collect and like results re-run detailsThread, so the button states come
 * from the server.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideStoryDetailsAdapter;
import com.dorvalor.quyeba.mkhome.threads.CollectThread;
import com.dorvalor.quyeba.mkhome.threads.CommentThread;
import com.dorvalor.quyeba.mkhome.threads.CommentsThread;
import com.dorvalor.quyeba.mkhome.threads.JubaoThread;
import com.dorvalor.quyeba.mkhome.threads.NodeLikeThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

/**
 * 故事详情与活动详情共用：评论列表（分页）、发表评论、回复、举报、赞、收藏、分享
 */
public abstract class NodeCommentsActivity extends BaseTopBottomActivity implements View.OnClickListener {
	protected Node node;
	protected int nid;
	protected RadioButton rb_collection, rb_like;
	private TravelSideStoryDetailsAdapter adapter;
	/**
	 * Holds every loaded page. curpage is the page the next request asks for; the adapter is built
	 * from getList(), so the handler changes this object and then notifies the adapter.
	 */
	private PageList<Comment> comments = new PageList<Comment>();
	private CommentsThread commentsThread;
	private ProgressDialog dialog;
	private Dialog commentDialog;
	private EditText et_content;

	/** 取详情（含赞、收藏状态）的线程 */
	protected abstract BaseThread detailsThread();

	/** 详情线程的结果 */
	protected abstract void onDetails(Message msg);

	/** 评论列表（头部为 head）和底部的收藏、赞、分享、评论按钮，然后取详情和第一页评论 */
	protected void initComments(ListView lv_comment, View head) {
		rb_collection = (RadioButton) findViewById(R.id.rb_collection);
		rb_like = (RadioButton) findViewById(R.id.rb_like);
		// Older ListView versions accept headers and footers only before setAdapter, so the order
		// of these three calls matters.
		lv_comment.addHeaderView(head);
		lv_comment.addFooterView(showDownLayout());
		// The adapter gets the handler, so anything it posts arrives in the same switch below.
		adapter = new TravelSideStoryDetailsAdapter(comments.getList(), handler);
		lv_comment.setAdapter(adapter);
		lv_comment.setOnScrollListener(onScrollListener);
		topView.leftBtn.setOnClickListener(this);
		rb_collection.setOnClickListener(this);
		rb_like.setOnClickListener(this);
		findViewById(R.id.rb_share).setOnClickListener(this);
		findViewById(R.id.rb_comment).setOnClickListener(this);
		// Both requests read nid, so a subclass must set nid before calling initComments.
		startThread(detailsThread());
		loadComments();
	}

	private void loadComments() {
		// Stops any earlier comments thread before replacing the field, so two page requests do
		// not both write into comments.
		stopRunThread(commentsThread);
		commentsThread = new CommentsThread(JsonForSend.getNidPageJson(comments.curpage, Constant.TravelSidePageSize, nid), handler);
		startThread(commentsThread);
	}

	//滑动到底部加载下一页评论
	@Override
	public void doLoadingView() {
		// flag_isloading stays true while a page is in flight, and the handler clears it only when
		// the page reports a next one; once the last page has loaded, this never fires again.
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
				// node is optional on the activity screen, so the shared text falls back to an
				// empty string.
				intent.putExtra(Intent.EXTRA_TEXT, node == null ? "" : node.title);
				startActivity(Intent.createChooser(intent, getResources().getStringArray(R.array.share1)[which]));
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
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
			// btn_back exists only inside the comment dialog, so commentDialog is already built
			// when this runs.
			commentDialog.dismiss();
			break;
		case R.id.btn_comment_finish:
			// The comment dialog stays open; only message 1052 closes it, so a failed post keeps
			// the text for another try.
			dialog = createDialogWithThread("请稍等", "正在发表评论", new CommentThread(nid, et_content.getText().toString(), handler));
			break;
		}
	}

	protected Handler handler = new Handler() {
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
			case 1054:
				// Appends the page, copies its hasNext, advances curpage, starts image downloads
				// for the new rows, and rebuilds the footer.
				PageList<Comment> page = (PageList<Comment>) msg.obj;
				comments.addALL(page.getList());
				comments.setHasNext(page.isHasNext());
				comments.curpage++;
				adapter.notifyDataSetChanged();
				doDownImg(page.getList(), handler);
				loadingDownLayout.removeAllViews();
				// The load-more button appears and the scroll trigger is re-armed only when
				// another page exists.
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
				// Prefills a reply, for example obj "ab" gives "@ab ".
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
				// The list is cleared and curpage set to 0 before reloading, so the first page
				// replaces the old rows instead of being appended after them.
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
				startThread(detailsThread());
				break;
			case 1043:
				showToast("收藏失败");
				break;
			case 1062:
				showToast("点赞失败");
				break;
			default:
				// The subclass's detail result codes arrive here.
				onDetails(msg);
			}
		}
	};
}
