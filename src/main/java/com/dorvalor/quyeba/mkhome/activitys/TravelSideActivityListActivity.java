/*
 * Loads and pages the activity list from the server, either as a keyword search or by category,
 * with an optional tag filter picked from a slide-in panel. Each request is a NodesThread built
 * from nodeLists.curpage, and replies come back to handler. Message 1063 appends a page to
 * nodeLists, which the list adapter shares, and afterLoadMore then advances curpage; 101 reports a
 * timeout and 102 only redraws. The first page is fetched behind a progress dialog by initThread,
 * and later pages silently by doLoadingView through initThreadWithNoDialog. Changing the tag
 * empties nodeLists and restarts at page 0 through initChangeSelected before the new request.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.AllAdapter;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideActivityListAdapter;
import com.dorvalor.quyeba.mkhome.threads.NodesThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 活动列表
 */
public class TravelSideActivityListActivity extends BaseTopBottomActivity implements AdapterView.OnItemClickListener {

	private ListView lv_travelside_activity_list;
	private TravelSideActivityListAdapter adapter;
	private ListView lv_all;
	private AllAdapter adapterAll;
	private RelativeLayout rl_all;
	private ArrayList<String> alls;
	private ArrayList<String> pAlls;
	private NodesThread thread;
	private PageList<Node> nodeLists = new PageList<Node>();
	private ProgressDialog dialog;
	/**
	 * True while a tag other than 全部 is chosen; only then is selectedName used as a filter or for
	 * the button label.
	 */
	private boolean isSelected = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				// A next page that timed out can be asked for again on the next scroll.
				flag_isloading = false;
				showTimeOutToast();
				break;
			case 1063:
				dismissDialog(dialog);
				PageList<Node> nodeList = (PageList<Node>) msg.obj;
				// An empty page ends paging and returns before afterLoadMore, so curpage is not
				// advanced.
				if (nodeList.getList().size() == 0) {
					showToast("没有更多数据");
					noMoreData();
					return;
				} else {
					// Pages are only appended here; initChangeSelected is the one place that
					// empties the list.
					nodeLists.addALL(nodeList.getList());
					nodeLists.setHasNext(nodeList.isHasNext());
				}
				// Without an adapter yet (no first page came), a filtered page is a first page too.
				if (isSelected && adapter != null) {
					adapter.notifyDataSetChanged();
					doDownImg(nodeList.getList(), handler);
				} else {
					// The footer (once) and adapter are set up only when the first page arrives; later
					// pages just refresh the adapter, which shares the nodeLists list.
					if (nodeLists.curpage == 0) {
						if (loadingDownLayout == null)
							lv_travelside_activity_list.addFooterView(showDownLayout());
						loadingDownLayout.setVisibility(View.VISIBLE);
						System.out.println("===================== size == " + nodeList.getList());
						if (adapter == null)
							adapter = new TravelSideActivityListAdapter(nodeLists.getList(), handler);
						lv_travelside_activity_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Passes every loaded node, not just the new page as the filtered branch above
					// does.
					doDownImg(nodeLists.getList(), handler);
				}
				afterLoadMore(nodeList);
				break;
			case 102:
				// A redraw request, ignored until the first page has built the adapter.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	/**
	 * Request value of the last chosen tag; choosing 全部 leaves it unchanged, and isSelected
	 * decides whether it is used.
	 */
	private String selectedName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_tavelside_activity_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findViews();
		initData();
		// The first page is requested with no tag filter; the arguments matter only when the tag
		// panel triggers a reload.
		initThread(false, "");
	}

	/**
	 * The parameters shadow the fields of the same names, so a reload uses exactly what the caller
	 * passed.
	 */
	private void initThread(boolean isSelected, String selectedName) {
		if (getIntent().getBooleanExtra("search", false)) {
			String keyword = getIntent().getStringExtra("keyword");
			JSONArray arrayType = new JSONArray();
			arrayType.put("activity");
			// Search mode ignores flag and tags and sends only the keyword with the current page.
			thread = new NodesThread(JsonForSend.getActivitySearchJson(nodeLists.curpage, Constant.TravelSidePageSize, arrayType, keyword), handler);
			// The dialog is tied to this thread, and handler dismisses it on both 101 and 1063.
			dialog = createDialogWithThread("请稍等", "正在加载数据", thread);
		} else {
			JSONArray arrayType = new JSONArray();
			arrayType.put("activity");
			JSONArray arrayActivityType = null;
			// Flags 1 to 3 send no activity-type filter and flag 0 filters by the activity_type
			// extra; a chosen tag overrides both by forcing flag 0 with that tag.
			int f = getIntent().getIntExtra("flag", 0);
			if (isSelected) {
				f = 0;
				arrayActivityType = new JSONArray();
				arrayActivityType.put(selectedName);
			} else if (f == 0) {
				arrayActivityType = new JSONArray();
				arrayActivityType.put(getIntent().getStringExtra("activity_type"));
			}
			// The previous thread may still be loading for the old filter, so it is stopped before
			// the field is replaced.
			stopRunThread(thread);
			thread = new NodesThread(JsonForSend.getActivityJson(nodeLists.curpage, Constant.TravelSidePageSize, arrayType, arrayActivityType, f), handler);
			dialog = createDialogWithThread("请稍等", "正在加载数据", thread);
		}
	}

	private void initData() {
		setAllButtonData();
	}

	private void setAllButtonData() {
		alls = new ArrayList<String>();
		pAlls = new ArrayList<String>();
		// alls holds display labels and pAlls the request values at the same index, so
		// pstoryAndActivityTags must be at least as long as storyAndActivityTags.
		for (int i = 0, size = HCData.storyAndActivityTags.length; i < size; i++) {
			alls.add(HCData.storyAndActivityTags[i]);
			pAlls.add(HCData.pstoryAndActivityTags[i]);
		}
		adapterAll = new AllAdapter(alls);
		lv_all.setAdapter(adapterAll);
	}

	private void findViews() {
		lv_travelside_activity_list = (ListView) findViewById(R.id.lv_travelside_activity_list);
		lv_travelside_activity_list.setOnItemClickListener(this);
		lv_all = (ListView) findViewById(R.id.lv_all);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		lv_travelside_activity_list.setOnScrollListener(onScrollListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		topView.rightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doSetTopDown();
		// Search mode gets no right icon and no tag button; category mode hides the plain right
		// button and labels the tag button with the chosen tag.
		if (getIntent().getBooleanExtra("search", false))
			topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "附近活动");
		else {
			topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.axure_home_travelside_right_all_selector, "附近活动");
			topView.rightBtn.setVisibility(View.GONE);
			// indexOf maps the stored request value back to its display label through the shared
			// index of alls and pAlls.
			topView.setRight1Btn(isSelected ? alls.get(pAlls.indexOf(selectedName)) : "全部");
		}
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topView.rightBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag button shows and hides the tag panel; the back key can also close it.
				if (rl_all.getVisibility() == View.VISIBLE)
					rl_all.setVisibility(View.GONE);
				else if (rl_all.getVisibility() == View.GONE)
					rl_all.setVisibility(View.VISIBLE);
			}
		});
		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectName = alls.get(position);
				// 全部 clears the filter and reloads the unfiltered list; any other tag stores its
				// pAlls value and reloads filtered by it, both starting again from page 0.
				if ("全部".equals(selectName)) {
					isSelected = false;
					rl_all.setVisibility(View.GONE);
					initChangeSelected();
					initThread(false, "");
				} else {
					String pSelectedName = pAlls.get(position);
					selectedName = pSelectedName;
					isSelected = true;
					rl_all.setVisibility(View.GONE);
					initChangeSelected();
					initThread(isSelected, pSelectedName);
				}
				topView.setRight1Btn(selectName);
				System.out.println("lv_all   item click  selectName ==  " + selectName);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 详情
		Constant.baomingSuccess = 0;
		Intent intent = new Intent(this, TravelSideActivitysDetailsActivity.class);
		// Position indexes nodeLists directly, so this relies on the list having no header rows;
		// the footer row past its end opens nothing.
		if (position >= nodeLists.getList().size())
			return;
		intent.putExtra("nid", nodeLists.getList().get(position).nid);
		intent.putExtra("node", nodeLists.getList().get(position));
		startActivity(intent);
	}

	@Override
	public void doLoadingView() {
		// flag_isloading blocks a second request while one is running; afterLoadMore clears it
		// when more pages remain, and a timeout clears it too.
		if (!flag_isloading) {
			loadingDownLayout.removeAllViews();
			if (nodeLists.isHasNext()) {
				loadingDownLayout.addView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				flag_isloading = true;
				loadingDownLayout.setVisibility(View.VISIBLE);
				initThreadWithNoDialog(selectedName);
			}
		}
	}

	/**
	 * 当发生切换时,清空所有数据并重新加载
	 */
	private void initChangeSelected() {
		// Cleared in place rather than replaced, because the adapter holds this same list object.
		nodeLists.getList().clear();
		// Resetting curpage to 0 makes the next 1063 reply take the first-page path in handler.
		nodeLists.curpage = 0;
		nodeLists.setHasNext(false);
		if (loadingDownLayout != null) {
			loadingDownLayout.setVisibility(View.GONE);
			loadingDownLayout.removeAllViews();
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void afterLoadMore(PageList<Node> nodeList) {
		loadingDownLayout.removeAllViews();
		// With more pages the footer shows loadMoreBtn and loading is re-enabled; without them the
		// footer stays empty and the hasNext check in doLoadingView stops further requests.
		if (nodeLists.isHasNext()) {
			loadingDownLayout.addView(loadMoreBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			flag_isloading = false;
		}
		// curpage counts the pages received: after the first page it goes from 0 to 1, so the next
		// request asks for page 1.
		nodeLists.curpage++;
		hasMore(nodeList.isHasNext());
	}

	private void initThreadWithNoDialog(String selectedName) {
		if (getIntent().getBooleanExtra("search", false)) {
			String keyword = getIntent().getStringExtra("keyword");
			JSONArray arrayType = new JSONArray();
			arrayType.put("activity");
			thread = new NodesThread(JsonForSend.getActivitySearchJson(nodeLists.curpage, Constant.TravelSidePageSize, arrayType, keyword), handler);
			startThread(thread);
		} else {
			JSONArray arrayType = new JSONArray();
			arrayType.put("activity");
			JSONArray arrayActivityType = null;
			int f = getIntent().getIntExtra("flag", 0);
			// Uses the field isSelected, unlike initThread, together with the parameter
			// selectedName, which doLoadingView passes in from the field.
			if (isSelected) {
				f = 0;
				arrayActivityType = new JSONArray();
				arrayActivityType.put(selectedName);
			} else if (f == 0) {
				arrayActivityType = new JSONArray();
				arrayActivityType.put(getIntent().getStringExtra("activity_type"));
			}
			stopRunThread(thread);
			thread = new NodesThread(JsonForSend.getActivityJson(nodeLists.curpage, Constant.TravelSidePageSize, arrayType, arrayActivityType, f), handler);
			startThread(thread);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the tag panel first and leaves the screen only when the panel is already
		// hidden; other keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println(rl_all.getVisibility());
			if (rl_all.getVisibility() == View.VISIBLE) {
				rl_all.setVisibility(View.GONE);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
