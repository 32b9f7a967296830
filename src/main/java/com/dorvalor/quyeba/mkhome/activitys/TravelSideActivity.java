/*
 * Shows a paged grid of nodes that can be filtered by a category picked from a pop-up list
 * (rl_all/lv_all). initThread builds a JsonForSend request for the current page and filter, and a
 * NodesThread runs it and posts the result to the handler. The handler appends each non-empty page
 * to nodeLists. isSelected and selectedName hold the active filter and survive across pages, so
 * scrolling through doLoadingView keeps asking with the same filter. Changing the filter calls
 * initChangeSelected to empty the list and rewind to page 0 before the new request.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.home.TravelSideBean;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.AllAdapter;
import com.dorvalor.quyeba.mkhome.adapters.TravelSideAdapter;
import com.dorvalor.quyeba.mkhome.threads.NodesThread;
import com.dorvalor.quyeba.mkshop.activity.ShopActivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelSideActivity extends BaseTopBottomActivity implements
		AdapterView.OnItemClickListener {

	private NodesThread thread;
	private ProgressDialog dialog;

	private LinearLayout ll_search;
	private GridView gv_travel_side;
	private ArrayList<TravelSideBean> travelSideBeans;
	private TravelSideAdapter adapter;

	private PageList<Node> nodeLists = new PageList<Node>();

	private ListView lv_all;
	private AllAdapter adapterAll;
	/**
	 * Display labels, with pAlls holding the value sent to the server at the same index; the loop
	 * runs over HCData.tags, so HCData.ptags must be at least as long.
	 */
	private ArrayList<String> alls;
	private ArrayList<String> pAlls;
	private RelativeLayout rl_all;
	/**
	 * True while a specific category filters the grid; selectedName then holds its pAlls value,
	 * and "" means no filter.
	 */
	private boolean isSelected = false;
	private String selectedName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home_tavelside);

		isSelected = false;

		findViews();
		initData();

		// 第一次进入
		initThread(isSelected, "");
	}

	private void initData() {
		setAllButtonData();
	}

	private void setAllButtonData() {
		alls = new ArrayList<String>();
		pAlls = new ArrayList<String>();

		for (int i = 0, size = HCData.tags.length; i < size; i++) {
			alls.add(HCData.tags[i]);
			pAlls.add(HCData.ptags[i]);
		}
		adapterAll = new AllAdapter(alls);
		lv_all.setAdapter(adapterAll);
	}

	/**
	 * Uses the explicit name when one is passed, otherwise the remembered selectedName, and when
	 * neither is set it requests with a null category array. The page asked for is always
	 * nodeLists.curpage.
	 */
	private void initThread(boolean isSelected, String pSelectedName) {

		if (isSelected) {
			initSelectedThread(pSelectedName);
		} else if (selectedName != null && !"".equals(selectedName)) {
			System.out.println("底部加载更多  selectedName == " + selectedName);
			initSelectedThread(selectedName);
		} else {
			stopRunThread(thread);
			JSONObject json = JsonForSend.getTravelSideSelectedJson(
					nodeLists.curpage, Constant.TravelSidePageSize, null);
			thread = new NodesThread(json, handler);
			dialog = createDialogWithThread("请稍等", "正在加载数据", thread);
		}
	}

	private void initSelectedThread(String pSelectedName) {
		stopRunThread(thread);
		// The server receives the category as a one-element array.
		JSONArray activityType = new JSONArray();
		activityType.put(pSelectedName);
		thread = new NodesThread(
				JsonForSend.getTravelSideSelectedJson(nodeLists.curpage,
						Constant.TravelSidePageSize, activityType), handler);
		dialog = createDialogWithThread("请稍等", "正在加载数据", thread);
	}

	private void findViews() {
		gv_travel_side = (GridView) findViewById(R.id.gv_travel_side);
		gv_travel_side.setOnItemClickListener(this);

		gv_travel_side.setOnScrollListener(onScrollListener);

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		lv_all = (ListView) findViewById(R.id.lv_all);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
	}

	@Override
	protected void onResume() {
		super.onResume();

		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "野外");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		ll_search.setVisibility(View.GONE);
		topView.rightBtn.setVisibility(View.GONE);
		// Maps the stored server value back to its label through the shared index, so selectedName
		// must be an entry of pAlls whenever isSelected is true.
		topView.setRight1Btn(isSelected ? alls.get(pAlls.indexOf(selectedName)) : "全部");
		topView.rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The top-right button toggles the category list open and closed.
				if (rl_all.getVisibility() == View.VISIBLE) {
					rl_all.setVisibility(View.GONE);
				} else if (rl_all.getVisibility() == View.GONE) {
					rl_all.setVisibility(View.VISIBLE);
				}
			}
		});

		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selectName = alls.get(position);
				// "活动" and "故事" open other screens instead of filtering, "全部" clears the filter,
				// and any other entry filters by the pAlls value at the same position.
				if (selectName.equals("活动")) {
					startActToFRont(TravelSideActivityActivity.class);
				} else if ("故事".equals(selectName)) {
					startActClearTop(TravelSideStoryActivity.class);
				} else if ("全部".equals(selectName)) {
					isSelected = false;
					rl_all.setVisibility(View.GONE);
					selectedName = "";
					// This must run before initThread, so that the request asks for page 0 and the
					// response lands in an empty list.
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
				// The button shows the tapped label, even for the entries that only open another
				// screen.
				topView.setRight1Btn(selectName);
				System.out.println("lv_all   item click  selectName ==  "
						+ (selectName));
			}
		});
	}

	private void initChangeSelected() {
		nodeLists.getList().clear();
		nodeLists.curpage = 0;
		// While hasNext is false, doLoadingView starts no request until the page-0 response sets
		// it.
		nodeLists.setHasNext(false);
		// adapter is only created by the first page-0 response, which may not have arrived.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions 1, 3 and 8 open fixed screens whatever node sits there. Any other
		// position opens a detail screen chosen by node type: "story" and "micro_story" go to
		// story details, and every other type goes to activity details together with its nid.
		if (position == 1) {
			startActToFRont(TravelSideActivityActivity.class);
		} else if (position == 3) {
			startActToFRont(TravelSideStoryActivity.class);
		} else if (position == 8) {
			Intent intent = new Intent(HCData.curContext, ShopActivity.class);
			startActivity(intent);
		} else if ("story".equals(nodeLists.getList().get(position).type)
				|| "micro_story".equals(nodeLists.getList().get(position).type)) {
			Intent intent = new Intent(HCData.curContext,
					TravelSideStoryDetailsActivity.class);
			intent.putExtra("node", nodeLists.getList().get(position));
			startActivity(intent);
		} else {
			Intent intent = new Intent(HCData.curContext,
					TravelSideActivitysDetailsActivity.class);
			intent.putExtra("nid", nodeLists.getList().get(position).nid);
			intent.putExtra("node", nodeLists.getList().get(position));
			startActivity(intent);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 101 is a timeout, 102 only redraws the grid and 1063 carries one page of nodes.
			case 101:
				dismissDialog(dialog);
				// A next page that timed out can be asked for again on the next scroll.
				flag_isloading = false;
				showTimeOutToast();
				break;

			case 102:
				if (adapter != null)
					adapter.notifyDataSetChanged();

				break;

			case 1063:
				dismissDialog(dialog);
				@SuppressWarnings("unchecked")
				PageList<Node> nodeList = (PageList<Node>) msg.obj;
				// An empty page leaves curpage and the loading flag as they were, so no further
				// page is requested.
				if (nodeList.getList().size() == 0) {
					showToast("数据已加载完");
				} else {
					nodeLists.addALL(nodeList.getList());
					nodeLists.setHasNext(nodeList.isHasNext());

					// With a filter the adapter usually exists, so it is only notified and not
					// rebound; without one the first page creates it below.
					if (isSelected && adapter != null) {
						adapter.notifyDataSetChanged();
					} else if (nodeLists.curpage == 0) {

						System.out.println("===================== size == "
								+ nodeList.getList());

						if (adapter == null) {
							adapter = new TravelSideAdapter(
									nodeLists.getList(), false, handler);
						}
						gv_travel_side.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					// The counter moves forward only after a non-empty page; for example, after
					// the first page 0 arrives, the next scroll asks for page 1.
					nodeLists.curpage++;

					// When the server reports no next page, the flag stays set, which stops
					// further scroll loads.
					if (nodeLists.isHasNext()) {
						flag_isloading = false;
					}

					doDownImg(nodeList.getList(), handler);
				}

				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the open category list and consumes the key; otherwise default handling
		// applies, and keys other than back return false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println(rl_all.getVisibility());
			if (rl_all.getVisibility() == View.VISIBLE) {
				rl_all.setVisibility(View.GONE);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the category list when the screen stops, so it is not still open when the screen
		// returns.
		rl_all.setVisibility(View.GONE);
	}

	@Override
	public void doLoadingView() {
		// The flag guards against duplicate requests until the handler clears it. The request
		// reuses the current filter, so extra pages match the first one.
		if (!flag_isloading && nodeLists.isHasNext()) {
			flag_isloading = true;
			initThread(isSelected, selectedName);
			System.out.println("底部加载更多  selectedName == " + selectedName);
		}
	}
}
