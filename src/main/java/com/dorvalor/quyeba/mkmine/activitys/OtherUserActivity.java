/*
 * Shows a user's profile page, or the signed-in user's own page when the "uid" extra matches
 * HCData.user.uid. A background profile request reports back as message 1004 to the single
 * Handler, which every worker thread and the OtherUserView post to. Messages 2001 and 2003 switch
 * the shared list between two paged lists, 1071 and 1072 append a fetched page, 1033 fills the
 * visitor strip and 1022 flips the follow state. nowcheckedId picks which list doLoadingView
 * fetches and which adapter a refresh targets, and the inherited flag_isloading keeps page
 * requests from overlapping.
 */
package com.dorvalor.quyeba.mkmine.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkbase.threads.UserMsgThread;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.mkhome.threads.DongtaiThread;
import com.dorvalor.quyeba.mkmiddle.activitys.ChatDetailsActivity;
import com.dorvalor.quyeba.mkmine.adapters.MineDongtaiAdapter;
import com.dorvalor.quyeba.mkmine.adapters.MineZujiAdapter;
import com.dorvalor.quyeba.mkmine.threads.AddFangkeThread;
import com.dorvalor.quyeba.mkmine.threads.FangkeThread;
import com.dorvalor.quyeba.mkmine.threads.FollowThread;
import com.dorvalor.quyeba.mkmine.threads.ZujiThread;
import com.dorvalor.quyeba.mkmine.views.OtherUserView;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

public class OtherUserActivity extends BaseTopBottomActivity {

	/**
	 * Built over the inflated layout and given the handler, so the view can post messages that
	 * handleMessage acts on.
	 */
	private OtherUserView mineView;
	/**
	 * Read once from the intent in onCreate; every request on this page (profile, pages, visitors,
	 * follow) is keyed by it.
	 */
	private String uid;

	private ProgressDialog dialog;
	private MineDongtaiAdapter mineDongtaiAdapter;
	private MineZujiAdapter mineZujiAdapter;
	private DongtaiThread dongtaiThread;
	/**
	 * Each adapter is built over its PageList's getList(), so items appended by addALL show up
	 * after notifyDataSetChanged.
	 */
	private PageList<Dongtai> dongtaiList = new PageList<Dongtai>();
	private PageList<Dongtai> zujiList = new PageList<Dongtai>();
	private ZujiThread zujiThread;
	private UserMsgThread thread;
	/**
	 * Only ever assigned the literals "dongtai" or "zuji"; it decides which list doLoadingView
	 * requests and which adapter message 102 refreshes.
	 */
	private String nowcheckedId = null;

	/**
	 * Null until the 1004 result arrives; the chat button, the follow toggle and the 1022 branch
	 * all read it.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_other);

		RelativeLayout mainRl = (RelativeLayout) findViewById(R.id.axure_mine);
		mineView = new OtherUserView(mainRl, this, handler);

		uid = getIntent().getStringExtra("uid");
		Log.e("aaaa", "uid" + uid);
		// 工具条
		doSetTopDown();
		topView.setValue(
				com.dorvalor.quyeba.R.drawable.x_axure_base_top_back_selector,
				R.drawable.send_message, "");
		topView.leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Passes the current user field, which is still null if the profile result has not arrived
		// yet.
		topView.rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OtherUserActivity.this,
						ChatDetailsActivity.class);
				intent.putExtra("user", user);
				startActivity(intent);
			}
		});
		// Stops any profile request still held in thread (null on a first create) before replacing
		// it.
		stopRunThread(thread);
		thread = new UserMsgThread(uid, handler);
		// The dialog is dismissed again by message 1004 on success or 101 on timeout.
		dialog = createDialogWithThread("请稍等", "正在查询野友。。", thread);
		nowcheckedId = "dongtai";
		// listview底部增加一个view，根据是否还有更多来判断此view是加载更多还是没有更多
		mineView.listView.addFooterView(showDownLayout());
		loadingDownLayout.removeAllViews();
		loadingDownLayout.addView(loadingLayout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	private FollowThread followThread;
	/**
	 * Holds the in-progress text so the 1021 failure toast can reuse it, e.g. "正在添加关注" becomes
	 * "正在添加关注失败".
	 */
	String dialogshowflg;

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so a visit is recorded again and the follow
		// listener is set again each time.
		Log.e("添加访客进程", "uid:" + uid + ":" + HCData.user.uid);
		if (!uid.equals(HCData.user.uid)) {//不是自己则记录为访客
			AddFangkeThread addFangkeThread = new AddFangkeThread(
					JsonForSend.getAddFangkeJson(uid, HCData.user.uid), handler);
			addFangkeThread.start();
			// The listener reads user.isFollow, so a tap before the 1004 result has set user, or
			// after it found none, does nothing.
			mineView.followStatusIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (user == null)
						return;
					if (user.isFollow) {
						dialogshowflg = "正在取消关注";
					} else {
						dialogshowflg = "正在添加关注";
					}
					// The thread gets only the uid; which way the state moved is decided locally
					// by the 1022 branch flipping isFollow.
					followThread = new FollowThread(uid, handler);
					dialog = createDialogWithThread("请稍等", dialogshowflg,
							followThread);

				}
			});
		} else {
			// On one's own page the follow button is hidden and up to 8 visitors are requested
			// instead.
			mineView.followStatusIv.setVisibility(View.GONE);
			// 启动访客加载线程
			FangkeThread fangkethread = new FangkeThread(
					JsonForSend.getFangkeJson(uid, 8), handler);
			startThread(fangkethread);
		}

		super.onResume();
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1004:
				dismissDialog(dialog);
				// A null result leaves the page blank apart from dismissing the dialog.
				user = (User) msg.obj;
				if (user != null) {
					topView.titleTx.setText(user.name + "");
					mineView.setUserMsg(user);
					mineView.setUserFollowStatus(user.isFollow);
					mineView.setOtherHead(user.getSex());
					user.setCoverDown(mineView.touxiangImg,
							R.drawable.axure_default_tximg, 0);
				}
				break;
			case 1021:// 关注失败
				dismissDialog(dialog);
				showToast(dialogshowflg + "失败");
				break;
			case 1022:// 关注成功
				dismissDialog(dialog);
				if (user != null) {
					topView.titleTx.setText(user.name + "");

					// 关注修改
					if (user.isFollow) {
						HCData.user.follow--;
						user.fans--;
						showToast("取消关注成功");
					} else {
						HCData.user.follow++;
						user.fans++;
						showToast("关注成功");
					}
					user.isFollow = !user.isFollow;
					mineView.setUserMsg(user);
					mineView.setUserFollowStatus(user.isFollow);
					mineView.setOtherHead(user.getSex());
					user.setCoverDown(mineView.touxiangImg,
							R.drawable.axure_default_tximg, 0);
				}

				break;
			case 2001:

				Log.e("shoucang", "dongtai-start2");
				nowcheckedId = "dongtai";
				// The list is cleared and paging reset only the first time the adapter is built,
				// so switching back to this tab keeps the pages already loaded and resumes from
				// curpage; flag_isloading is cleared on every switch, as the other tab may have
				// left it set.
				if (mineDongtaiAdapter == null) {
					Log.e("shoucang", "dongtai-start3");
					mineDongtaiAdapter = new MineDongtaiAdapter(
							OtherUserActivity.this, dongtaiList.getList());
					dongtaiList.getList().clear();
					dongtaiList.curpage = 0;
					dongtaiList.setHasNext(true);

					Log.e("shoucang", "dongtai-start4");
				}
				flag_isloading = false;
				hasMore(dongtaiList.isHasNext());// 加载更多进度度
				mineView.listView.setAdapter(mineDongtaiAdapter);// 重新设置
				doLoadingView();// 进入自动加载
				break;
			case 2003:

				if (mineZujiAdapter == null) {
					Log.e("zuji", "zuji-start3");
					mineZujiAdapter = new MineZujiAdapter(OtherUserActivity.this,
							zujiList.getList());
					zujiList.getList().clear();
					zujiList.curpage = 0;
					zujiList.setHasNext(true);

					Log.e("zuji", "zuji-start4");
				}
				flag_isloading = false;
				hasMore(zujiList.isHasNext());
				mineView.listView.setAdapter(mineZujiAdapter);
				nowcheckedId = "zuji";
				doLoadingView();
				break;
			case 1071:

				// Appends the page, copies its has-next flag and advances curpage, so the next
				// request asks for the following page; after the first page curpage goes from 0 to
				// 1.
				PageList<Dongtai> dongtailist = (PageList<Dongtai>) msg.obj;
				dongtaiList.addALL(dongtailist.getList());
				dongtaiList.setHasNext(dongtailist.isHasNext());
				Log.e("shoucang", "dongtai-start1-"
						+ dongtaiList.isHasNext());
				dongtaiList.curpage++;
				// Cleared here, but hasMore sets it again when there is no next page, so loading
				// stays blocked.
				flag_isloading = false;
				hasMore(dongtaiList.isHasNext());
				mineDongtaiAdapter.notifyDataSetChanged();
				doDownImg(dongtaiList.getList(), handler);

				break;
			case 1072:

				PageList<Dongtai> zujilist = (PageList<Dongtai>) msg.obj;
				zujiList.addALL(zujilist.getList());
				zujiList.setHasNext(zujilist.isHasNext());
				Log.e("zuji", "zuji-start1-" + zujiList.isHasNext());
				zujiList.curpage++;
				flag_isloading = false;
				hasMore(zujiList.isHasNext());
				mineZujiAdapter.notifyDataSetChanged();
				doDownImg(zujiList.getList(), handler);

				break;
			case 1100:
				doLoadingView();
				break;
			// Clearing the flag lets a later scroll retry the request that timed out.
			case 101:// 超时
				dismissDialog(dialog);
				showTimeOutToast();
				flag_isloading = false;
				break;
			case 102:
				// Refreshes only the adapter now on screen, as the other may not have been built
				// yet.
				if (nowcheckedId == "dongtai") {
					mineDongtaiAdapter.notifyDataSetChanged();
				}

				if (nowcheckedId == "zuji") {
					mineZujiAdapter.notifyDataSetChanged();
				}

				break;
			case 1033:
				// 填入访客信息
				PageList<User> fangkepage = (PageList<User>) msg.obj;
				Log.e("fangke", "fangkesize:" + fangkepage.getList().size());
				mineView.fkly.removeAllViews();
				for (int i = 0; i < fangkepage.getList().size(); i++) {
					RoundImageView fangke = new RoundImageView(
							OtherUserActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							(int) (38 * HCData.density),
							(int) (38 * HCData.density));
					lp.setMargins((int) (4 * HCData.density), 0,
							(int) (4 * HCData.density), 0);
					fangke.setLayoutParams(lp);
					fangke.setBackgroundResource(R.drawable.axure_all_roundbg);
					Drawable drawable = getResources().getDrawable(
							R.drawable.axure_default_tximg);
					fangke.setImageDrawable(drawable);
					int v = (int) (3 * HCData.density);
					fangke.setPadding(v, v, v, v);
					mineView.fkly.addView(fangke);
					final User fkuser = fangkepage.getList().get(i);
					fangke.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Starts through HCData.curContext with CLEAR_TOP, opening the tapped
							// visitor's profile.
							Intent intent = new Intent(HCData.curContext,
									OtherUserActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("uid", fkuser.uid);
							((Activity) HCData.curContext).startActivity(intent);
						}
					});
					fkuser.setCoverDown(fangke, R.drawable.axure_default_tximg,
							0);

				}
				break;
			case 1035:
				Log.e("fangke", "other访客加载3");
				// Repeats the same 8-visitor request that onResume sends for one's own page.
				FangkeThread fangkethread = new FangkeThread(
						JsonForSend.getFangkeJson(uid, 8), handler);
				startThread(fangkethread);
				break;
			// Opens the fans list for this uid; 2007 below opens the follows list the same way.
			case 2006:
				Intent intent2 = new Intent(OtherUserActivity.this,
						FansFollowsActivity.class);
				intent2.putExtra("type", "fans");
				intent2.putExtra("uid", uid);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				break;
			case 2007:
				Intent intent1 = new Intent(OtherUserActivity.this,
						FansFollowsActivity.class);
				intent1.putExtra("type", "follows");
				intent1.putExtra("uid", uid);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				break;
			case 1034:
				// Empties the visitor strip without adding anything.
				mineView.fkly.removeAllViews();
				break;
			}

		}
	};

	@Override
	public void doLoadingView() {

		Log.e("shoucang", "start7-1");
		if (!flag_isloading) {
			flag_isloading = true;
			// 我的动态
			if (nowcheckedId == "dongtai") {
				// The flag is set before the has-next check, so an exhausted list leaves
				// flag_isloading true and blocks further load requests until a tab is chosen.
				if (!dongtaiList.isHasNext()) {
					return;
				}
				// A request still running from before a tab switch is stopped, so no page is
				// appended twice.
				stopRunThread(dongtaiThread);
				// Requests page curpage of size DongTaiPageSize; the answer arrives as 1071.
				dongtaiThread = new DongtaiThread(
						JsonForSend.getDongtaiJson2(uid, dongtaiList.curpage,
								Constant.DongTaiPageSize), handler);

				startThread(dongtaiThread);
			}
			// 踪迹
			if (nowcheckedId == "zuji") {
				if (!zujiList.isHasNext()) {
					return;
				}
				stopRunThread(zujiThread);
				// Uses the same request builder with ZujiPageSize and an extra true argument; the
				// answer arrives as 1072.
				zujiThread = new ZujiThread(
						JsonForSend.getDongtaiJson2(uid, zujiList.curpage,
								Constant.ZujiPageSize, true), handler);
				startThread(zujiThread);
			}
		}

	}

	@Override
	public void hasMore(boolean hasMore) {
		if (!hasMore) {
			flag_isloading = true;
			if (loadingDownLayout != null) {
				loadingDownLayout.removeAllViews();
			}
		} else {
			loadingDownLayout.removeAllViews();
			loadingDownLayout.addView(loadingLayout, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
