/*
 * Shows a grid of users in three modes: people the user knows, nearby people and search results.
 * Each mode has its own PageList, and curUserList points at whichever one is active. YeyousThread
 * queries one page for the current page number and search text, then reports back through the
 * handler. The handler appends each page into curUserList and advances its page counter. The
 * known-people list is also stored in HCData.userkonwListHC, so a later searchYY call can reuse it
 * without querying.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.ProgressDialog;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.NearBean;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.TravelFriendsAdapter;
import com.dorvalor.quyeba.mkhome.testdata.Data;
import com.dorvalor.quyeba.mkhome.threads.YeyousThread;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

public class TravelFriendsActivity extends BaseTopBottomActivity {

	private YeyousThread thread;
	private ProgressDialog dialog;

	private RelativeLayout rl_main;
	private GridView gv_travelfriends;
	private ArrayList<NearBean> nearBeans;// 临时存放数据
	private TravelFriendsAdapter adapter;

	private RadioGroup rg_home_travelfriends;
	private RadioButton rb_home_travelfriends_know_people;
	private RadioButton rb_home_travelfriends_nearby_people;

	private EditText et_search;

	private PageList<User> userkonwList = new PageList<User>();
	private PageList<User> userNearList = new PageList<User>();
	private PageList<User> userSearchList = new PageList<User>();
	/**
	 * Holds a reference to one of the three lists above, not a separate list; it must be
	 * reassigned before a query starts so that the handler writes the response into the right
	 * mode.
	 */
	private PageList<User> curUserList = new PageList<User>();
	/**
	 * Null or empty means no text filter; doLoadingView passes this value to YeyousThread, while
	 * searchYY always passes null.
	 */
	private String searchWhereStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_travelfriends);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector,
				R.drawable.axure_home_travelfriends_top_qun_selector, "找野友");

		findViews();
		initData();
		searchYY();

		// 清除
		searchWhereStr = null;
		et_search.setText("");

		gv_travelfriends.setOnScrollListener(onScrollListener);

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 延迟执行搜索，重复触发时只保留最后一次
				et_search.removeCallbacks(run);
				et_search.postDelayed(run, 500);
				return true;
			}
		});
	}

	/**
	 * Runs 500 ms after the last editor action. It resets the search list to page 0 and clears the
	 * loading flag and hasNext, so that doLoadingView's guard passes and page 0 is fetched. It
	 * then unchecks both radio buttons, because the results belong to neither tab.
	 */
	Runnable run = new Runnable() {
		public void run() {
			searchWhereStr = et_search.getText().toString();
			if ("".equals(searchWhereStr)) {
				showToast("请输入查询条件");
				return;
			}
			userSearchList.curpage = 0;
			flag_isloading = false;
			userSearchList.setHasNext(true);
			curUserList = userSearchList;
			doLoadingView();
			rg_home_travelfriends.clearCheck();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {

		nearBeans = new ArrayList<NearBean>();

		nearBeans.addAll(Data.getNearsBeans());

		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topView.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(HCData.curContext, "群", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Without a cached list it starts a page-0 query with no search text; with a cache it rebinds
	 * the grid to the cached list and only starts the image downloads.
	 */
	public void searchYY() {
		if (HCData.userkonwListHC == null) {
			stopRunThread(thread);
			curUserList = userkonwList;
			thread = new YeyousThread(HCData.user.getXQJarr(), HCData.curPoint.city, null,
					0, handler);
			dialog = createDialogWithThread("请稍等", "正在查询野友。。", thread);
		} else {
			// Both names now refer to the cached object, so later page appends also change the
			// cache.
			curUserList = userkonwList = HCData.userkonwListHC;
			adapter = new TravelFriendsAdapter(userkonwList.getList(), handler);
			gv_travelfriends.setAdapter(adapter);
			doDownImg(userkonwList.getList(), handler);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 101 is a timeout, 1051 carries one page of users and 102 only redraws the grid.
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				flag_isloading = false;
				break;
			case 1051:
				dismissDialog(dialog);
				@SuppressWarnings("unchecked")
				PageList<User> page = (PageList<User>) msg.obj;

				// Page 0 replaces the list contents and binds a new adapter, while later pages
				// append and notify the existing adapter. For example, a first response moves
				// curpage from 0 to 1, and the next scroll then asks for page 1.
				if (curUserList.curpage == 0) {
					curUserList.getList().clear();
					curUserList.addALL(page.getList());
					curUserList.setHasNext(page.isHasNext());
					adapter = new TravelFriendsAdapter(curUserList.getList(), handler);
					gv_travelfriends.setAdapter(adapter);
				} else {
					curUserList.addALL(page.getList());
					curUserList.setHasNext(page.isHasNext());
					adapter.notifyDataSetChanged();
				}
				curUserList.curpage++;
				flag_isloading = false;

				// Stores the known list after every page response, whichever mode was loaded, so
				// that searchYY can reuse it.
				HCData.userkonwListHC = userkonwList;

				doDownImg(curUserList.getList(), handler);
				hasMore(curUserList.isHasNext());
				break;
			case 102:
				// The adapter is null until a first page or the cache has been bound.
				if (adapter != null)
					adapter.notifyDataSetChanged();

				break;
			}
		}
	};

	private void findViews() {
		gv_travelfriends = (GridView) findViewById(R.id.gv_travelfriends);
		rg_home_travelfriends = (RadioGroup) findViewById(R.id.rg_home_travelfriends);
		rb_home_travelfriends_know_people = (RadioButton) findViewById(R.id.rb_home_travelfriends_know_people);
		rb_home_travelfriends_nearby_people = (RadioButton) findViewById(R.id.rb_home_travelfriends_nearby_people);
		et_search = (EditText) findViewById(R.id.et_search);

		rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		rb_home_travelfriends_know_people
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("know");
						searchWhereStr = null;
						et_search.setText("");

						searchYY();
					}
				});

		rb_home_travelfriends_nearby_people
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("nearby");
						searchWhereStr = null;
						et_search.setText("");
						// No query is started here; rows arrive only when a scroll calls
						// doLoadingView and this list reports a next page.
						curUserList = userNearList;
						adapter = new TravelFriendsAdapter(curUserList.getList(), handler);
						gv_travelfriends.setAdapter(adapter);
					}
				});
	}

	/**
	 * Every touch first moves focus to the root layout and hides the keyboard, and only then is
	 * dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		rl_main.requestFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rl_main.getWindowToken(), 0);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void doLoadingView() {
		Log.e("doLoadingView", "doLoadingView");
		// Setting the flag stops repeated scroll callbacks from starting overlapping queries; the
		// handler clears it on both a page and a timeout. The page requested is
		// curUserList.curpage, which is the count of pages already received for that list.
		if (!flag_isloading && curUserList.isHasNext()) {
			flag_isloading = true;
			stopRunThread(thread);
			thread = new YeyousThread(HCData.user.getXQJarr(), HCData.curPoint.city,
					searchWhereStr, curUserList.curpage, handler);
			dialog = createDialogWithThread("请稍等", "正在查询更多野友。。", thread);
		}
	}

}
