/*
 * Shows a grid of users for one of two tabs, fans or follows, for the uid passed in the intent.
 * Each tab keeps its own PageList, while the adapter and dialog fields are shared by both.
 * FansThread and FollowsThread send their pages back to the handler. The handler appends the page,
 * binds or refreshes the adapter, advances curpage and clears flag_isloading. doLoadingView asks
 * for the next page of whichever tab nowcheckedId names, and clis switches tabs, reusing a tab's
 * loaded list when it already holds a page.
 */
package com.dorvalor.quyeba.mkmine.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.TravelFriendsAdapter;
import com.dorvalor.quyeba.mkmine.threads.FansThread;
import com.dorvalor.quyeba.mkmine.threads.FollowsThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;

import org.json.JSONObject;

/**
 * 粉丝,关注
 */
public class FansFollowsActivity extends BaseTopBottomActivity {

	private RadioGroup radiogroup;

	private GridView gridview;

	private TravelFriendsAdapter adapter;

	private RadioButton follows, fans;

	private ProgressDialog dialog;

	/**
	 * curpage counts the pages received so far and is also the page index sent with the next
	 * request, so 0 means nothing has loaded yet.
	 */
	private PageList<User> fansList;
	private FansThread fansThread;
	private FollowsThread followsThread;
	private PageList<User> followsList;

	/**
	 * what 1032 carries a fans PageList and 1031 a follows PageList, 101 reports a timeout, and
	 * 102 only redraws the current adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;

			case 1032:
				dismissDialog(dialog);
				PageList<User> fansPage = (PageList<User>) msg.obj;
				if (fansPage != null) {
					fansList.addALL(fansPage.getList());
					fansList.setHasNext(fansPage.isHasNext());
					// Page 0 needs a new adapter over fansList's own list, and later pages are
					// appended into that same list, so a notify is enough. For example, the first
					// reply finds curpage 0, creates the adapter and leaves curpage at 1, so the
					// next request sends page 1.
					if (fansList.curpage == 0) {
						adapter = new TravelFriendsAdapter(fansList.getList(),
								handler);
						gridview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
					fansList.curpage++;
					flag_isloading = false;
					doDownImg(fansList.getList(), handler);
					hasMore(fansList.isHasNext());
				}

				break;
			case 1031:
				dismissDialog(dialog);
				PageList<User> followsPage = (PageList<User>) msg.obj;
				if (followsPage != null) {
					followsList.addALL(followsPage.getList());
					followsList.setHasNext(followsPage.isHasNext());
					// Same first-page rule as for fans, applied to followsList.
					if (followsList.curpage == 0) {
						adapter = new TravelFriendsAdapter(
								followsList.getList(), handler);
						gridview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
					followsList.curpage++;
					flag_isloading = false;
					doDownImg(followsList.getList(), handler);
					hasMore(followsList.isHasNext());
				}
				break;
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				// A timed-out page is asked for again on the next scroll.
				flag_isloading = false;
				break;
			}
		};
	};

	/**
	 * Read from the intent in onCreate and sent with every page request for both tabs.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_mine_fansfollows);
		
		find();
		doSetTop();

		// Any type other than "fans", including a missing extra, opens the follows tab.
		String type = getIntent().getStringExtra("type");
		uid = getIntent().getStringExtra("uid");
		if ("fans".equals(type)) {
			fans.setChecked(true);
			// nowcheckedId lets clis ignore clicks on the tab already shown and tells
			// doLoadingView which list to extend.
			nowcheckedId = fans.getId();
			topView.setValue(R.drawable.x_axure_base_top_back_selector, 0,
					"粉丝");
			doFansThread();
		} else {
			follows.setChecked(true);
			nowcheckedId = follows.getId();
			topView.setValue(R.drawable.x_axure_base_top_back_selector, 0,
					"关注");
			doFollowThread();
		}
		gridview.setOnScrollListener(onScrollListener);
		
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A fansList that holds a page works as a cache: switching back to the tab rebinds the loaded
	 * data and sends no request. Until a first page has arrived, choosing the tab fetches it again.
	 */
	private void doFansThread() {
		if (fansList != null && fansList.curpage > 0) {
			adapter = new TravelFriendsAdapter(fansList.getList(), handler);
			gridview.setAdapter(adapter);
		} else {
			fansList = new PageList<User>();
			stopRunThread(fansThread);
			// A fresh list always starts from page 0, with Constant.YeyouPageSize as the page
			// size.
			JSONObject sendJson = JsonForSend.getPageJson(0,
					Constant.YeyouPageSize, uid);
			fansThread = new FansThread(sendJson, handler);
			dialog = createDialogWithThread("请稍等",
					"正在获取粉丝列表", fansThread);
		}

	}

	/**
	 * Follows counterpart of doFansThread, with the same caching rule applied to followsList.
	 */
	private void doFollowThread() {
		if (followsList != null && followsList.curpage > 0) {
			adapter = new TravelFriendsAdapter(followsList.getList(), handler);
			gridview.setAdapter(adapter);
		} else {
			followsList = new PageList<User>();
			stopRunThread(followsThread);
			JSONObject sendJson = JsonForSend.getPageJson(0,
					Constant.YeyouPageSize, uid);
			followsThread = new FollowsThread(sendJson, handler);
			dialog = createDialogWithThread("请稍等",
					"正在获取关注列表", followsThread);
		}
	}

	private void find() {
		radiogroup = (RadioGroup) findViewById(R.id.axure_mine_fansfollows_radiogroup);
		gridview = (GridView) findViewById(R.id.axure_mine_fansfollows_gridview);
		follows = (RadioButton) findViewById(R.id.axure_mine_fansfollows_follows);
		fans = (RadioButton) findViewById(R.id.axure_mine_fansfollows_fans);
		follows.setOnClickListener(clis);
		fans.setOnClickListener(clis);
	}

	/**
	 * Stays -1 until onCreate sets it to the view id of the opening tab.
	 */
	int nowcheckedId = -1;

	private View.OnClickListener clis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (nowcheckedId != v.getId()) {
				// The other tab may have left flag_isloading set when it had no next page.
				flag_isloading = false;
				if (v.getId() == R.id.axure_mine_fansfollows_follows) {
					nowcheckedId = v.getId();
					doFollowThread();
				} else if (v.getId() == R.id.axure_mine_fansfollows_fans) {
					nowcheckedId = v.getId();
					doFansThread();
				}
			}
		}
	};

	@Override
	public void doLoadingView() {
		// flag_isloading keeps a second request from starting while one is pending; the handler
		// clears it when a page or a timeout arrives.
		if (!flag_isloading) {
			flag_isloading = true;
			if (nowcheckedId == R.id.axure_mine_fansfollows_fans) {
				Log.e("11111", "122222");
				// With no next page, this returns while flag_isloading is still true, so later
				// scrolls load nothing more until a tab is chosen.
				if (!fansList.isHasNext())
					return;
				stopRunThread(fansThread);
				// Because curpage equals the number of pages received, after two pages this asks
				// for page 2.
				JSONObject sendJson = JsonForSend.getPageJson(
						fansList.curpage, Constant.YeyouPageSize, uid);
				fansThread = new FansThread(sendJson, handler);
				dialog = createDialogWithThread("请稍等",
						"正在获取更多粉丝信息", fansThread);
			}
			// When follows has no next page, nothing is sent and flag_isloading also stays true.
			if (nowcheckedId == R.id.axure_mine_fansfollows_follows
					&& followsList.isHasNext()) {
				stopRunThread(followsThread);
				JSONObject sendJson = JsonForSend.getPageJson(
						followsList.curpage, Constant.YeyouPageSize, uid);
				followsThread = new FollowsThread(sendJson, handler);
				dialog = createDialogWithThread("请稍等",
						"正在获取更多关注用户", followsThread);
			}
		}

	}

}
