/*
 * Shows a paged grid of nearby users that can be filtered by sex or searched by keyword, plus a
 * city picker whose list can be narrowed by a server-side city search. doLoadingView starts a
 * NearThread or a YeyousThread for the page in userList.curpage, and the threads report back to
 * the handler, which fills the grid and advances the page. The paging state (userList, curpage,
 * hasNext, flag_isloading, searchFlg, ssex) is shared by the menu handlers, the search runnable
 * and the handler. onCreate calls findViews before initData and setListener because both use the
 * views it looks up.
 */
package com.dorvalor.quyeba.mknearby.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.NearBean;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideActivityListActivity;
import com.dorvalor.quyeba.mkhome.adapters.AllAdapter;
import com.dorvalor.quyeba.mkhome.adapters.NearCityAdapter;
import com.dorvalor.quyeba.mkhome.adapters.TravelFriendsAdapter;
import com.dorvalor.quyeba.mkhome.testdata.Data;
import com.dorvalor.quyeba.mkhome.threads.CityThread;
import com.dorvalor.quyeba.mkhome.threads.YeyousThread;
import com.dorvalor.quyeba.mknearby.threads.NearThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.trackUserAction;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByActivity extends BaseTopBottomActivity implements View.OnClickListener{

	private GridView gv_nearby;//结果集列表
	private EditText et_search;//搜索框
	private ArrayList<NearBean> nearBeans;
	private ListView lv_all;
	private RelativeLayout rl_all;
	private RelativeLayout rl_main;
	/**
	 * Labels for the filter menu; the click handler in onResume treats positions 0 to 4 as male,
	 * female, everyone, activity list and shops.
	 */
	private ArrayList<String> alls;
	private TravelFriendsAdapter adapter;
	private AllAdapter adapterAll;
	//添加定位显示功能
	private RelativeLayout rl_city_all;
	private ListView lv_city_all;
	private EditText et_search2;
	
	/**
	 * Last name picked from the city list; opening the shop screen passes it ahead of the located
	 * city.
	 */
	private String city;
	
	/**
	 * Backing list of the city adapter, filled in place either from Constant.cityArr or from a
	 * city search result.
	 */
	private ArrayList<String> allCitys;
	private NearCityAdapter adapterCity;
	
	/**
	 * Sex filter handed to NearThread: null for everyone, 1 alongside the "只看男" label and 2
	 * alongside "只看女".
	 */
	private Integer ssex;
	private ProgressDialog dialog;
	private NearThread thread;
	private YeyousThread yeyousthread;
	
	
	/**
	 * Paging state read by the handler: curpage is the next page to request and hasNext says
	 * whether one exists.
	 */
	private PageList<User> userList=new PageList<User>();
	
	private String searchWhereStr=null;
	private boolean searchFlg=false;
	/**
	 * Once a keyword search runs, userList is pointed at this object, so both fields then share
	 * one list and one page counter.
	 */
	private PageList<User> userSearchList=new PageList<User>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_nearby);
		
		
		//初始隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		doSetTopDown();
		topView.setValue(0, 0, "");
		topView.rl_current_address.setVisibility(View.VISIBLE);
		startThread(new trackUserAction("app-nearby"));

		findViews();
		initData();
		setListener();

		//找全部人
		Log.e("aaaa",HCData.user.getSex()+"");
		ssex = null;
		topView.setRight1Btn("所有人");
		
		// Requests page 0 with no sex filter and keeps the dialog so the handler can dismiss it
		// when a result or timeout arrives.
		stopRunThread(thread);
        thread=new NearThread(handler,ssex,userList.curpage);
        dialog=createDialogWithThread("请稍等", "正在查询野友。。", thread);
		
		gv_nearby.setOnScrollListener(onScrollListener);
		//搜索监听
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.e("NearByActivity", "searchTravelFriends-1");
				//500毫秒内回车不重复搜索
				et_search.removeCallbacks(searchTravelFriends);
				et_search.postDelayed(searchTravelFriends, 500);
				return true;
			}
		});
		
	}

	private void initData() {
		
		
		nearBeans=new ArrayList<NearBean>();
		nearBeans.addAll(Data.getNearsBeans());
		adapter=new TravelFriendsAdapter(new Vector<User>(),handler);
		gv_nearby.setAdapter(adapter);
		
		setAllButtonData();
	}
	
	/**
	 * Rebuilds the filter menu and restores the city list to the full Constant.cityArr. The list
	 * is cleared in place but a new adapter is set anyway.
	 */
	private void setAllButtonData() {
		alls=new ArrayList<String>();
		int size=HCData.nearAllChoices.length;
		for (int i = 0; i < size; i++) {
			alls.add(HCData.nearAllChoices[i]);
		}
		adapterAll=new AllAdapter(alls);
		lv_all.setAdapter(adapterAll);
		
		//添加定位数据初始化
		if(allCitys != null){
			allCitys.clear();
		}else {
			allCitys = new ArrayList<String>();
		}
		
		int size2 = Constant.cityArr.length;
		for (int i = 0; i < size2; i++) {
			allCitys.add(Constant.cityArr[i]);
		}
		adapterCity = new NearCityAdapter(allCitys);
		lv_city_all.setAdapter(adapterCity);
	}
	
	private void setListener(){
		//添加定位监听事件
		lv_city_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// When no search is active, allCitys mirrors Constant.cityArr, so both branches
				// below show the same name. Picking "全部" stores it in city but leaves the label
				// unchanged.
				String selectName = allCitys.get(position);
				city = selectName;
				if(!"全部".equals(selectName)){
					if(isCitySearch){
						topView.tv_current_address.setText(allCitys.get(position));
					}else {
						topView.tv_current_address.setText(Constant.cityArr[position]);
					}
				}
				
				
				rl_city_all.setVisibility(View.GONE);
				
				// Choosing a city from search results puts the full list back for the next time
				// the picker opens.
				setAllButtonData();
				
				System.out.println("lv_all   item click " + " selectName ==  " + selectName);
			}
		});
		
		et_search2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same 500 ms debounce as the user search, here for the city keyword.
				et_search2.removeCallbacks(run);
				et_search2.postDelayed(run, 500);
				return true;
			}
		});
		
		//输入框内容发生改变
		et_search2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 文本为空时显示默认列表
				if("".equals(et_search2.getText().toString().trim())){
					setAllButtonData();
					//重置isCitySearch,以防未获服务端的城市列表
					isCitySearch = false;
				}
			}
		});
	}


	private void initChangeSelected() {
		rl_all.setVisibility(View.GONE);
		userList.getList().clear();
		userList.curpage=0;
		userList.setHasNext(false);
		if(loadingDownLayout!=null){
			loadingDownLayout.setVisibility(View.GONE);
			loadingDownLayout.removeAllViews();
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	

	private void findViews() {
		
		gv_nearby = (GridView) findViewById(R.id.gv_nearby);
		et_search = (EditText) findViewById(R.id.et_search);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		lv_all = (ListView) findViewById(R.id.lv_near_all);
		rl_all = (RelativeLayout) findViewById(R.id.rl_near_all);
		
		//城市列表
		lv_city_all = (ListView) findViewById(R.id.lv_city_all);
		rl_city_all = (RelativeLayout) findViewById(R.id.rl_city_all);
		//定位的输入框
		et_search2 = (EditText) findViewById(R.id.et_search2);
		
		// Only this view is routed to onClick, where it toggles the city picker.
		topView.rl_current_address.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners below are re-registered on every resume, replacing the previous ones.
		bottomView.checkBtn(bottomView.nearbtn);
			
		if(HCData.curPoint!=null && HCData.curPoint.city!=null && !"".equals(HCData.curPoint.city)){
			topView.tv_current_address.setText(HCData.curPoint.city);
		} else {
			topView.tv_current_address.setText("");
		}
		
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearByActivity.this.finish();
			}
		});
		
		topView.rightBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the filter menu; if it were INVISIBLE, neither branch would apply.
				if (rl_all.getVisibility() == View.VISIBLE) {
					rl_all.setVisibility(View.GONE);
				} else if (rl_all.getVisibility() == View.GONE) {
					rl_all.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("lv_all   item click " );
				Log.e("aaaa", "选择"+position);
				// Positions 0 to 2 leave search mode, stop the running query and reset paging to
				// page 0 with hasNext true and flag_isloading false, so doLoadingView fetches a
				// fresh first page with the new ssex. Positions 3 and 4 only open other screens.
				switch (position) {
				case 0:
					searchFlg=false;
					
					topView.rightBtn1.setText("只看男");
					stopRunThread(thread);
					userList.setHasNext(true);
					userList.curpage = 0;
					flag_isloading = false;
					ssex=1;
					doLoadingView();
					break;
				case 1:
					searchFlg=false;
					topView.rightBtn1.setText("只看女");
					stopRunThread(thread);
					userList.setHasNext(true);
					userList.curpage = 0;
					flag_isloading = false;
					ssex=2;
					doLoadingView();
					break;
				case 2:
					searchFlg=false;
					topView.rightBtn1.setText("所有人");
					stopRunThread(thread);
					userList.setHasNext(true);
					userList.curpage = 0;
					flag_isloading = false;
					ssex=null;
					doLoadingView();
					break;
				case 3:
					Intent intent1 = new Intent(NearByActivity.this,TravelSideActivityListActivity.class);
					intent1.putExtra("flag", 4);
					
					startActivity(intent1);
					break;
				case 4:
					topView.rightBtn1.setText("店铺");
					Intent intent = new Intent();
					
					// City sent to the shop screen: the picked city first, then the located city,
					// otherwise "北京".
					if (city != null && !"".equals(city)) {
						intent.putExtra("city", city);
					} else {
						if(HCData.curPoint != null && HCData.curPoint.city != null && !"".equals(HCData.curPoint.city)){
							intent.putExtra("city", HCData.curPoint.city);
						}else {
							intent.putExtra("city", "北京");
						}
					}
					intent.setClass(NearByActivity.this, NearShopActivity.class);
					startActivity(intent);
					break;
				}
				
				rl_all.setVisibility(View.GONE);
				// Only refreshes the adapter; the new rows arrive later through the handler.
				updatList();
			}
		});
		
	}

	/**
	 * If no adapter exists, the one created here is not attached to the grid.
	 */
	private void updatList() {
		if (adapter == null) {
			adapter = new TravelFriendsAdapter(new Vector<User>(), handler);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every touch moves focus to rl_main and hides the keyboard before normal dispatch, so
	 * children still receive the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 点击空白区域收起软键盘
		rl_main.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rl_main.getWindowToken(), 0);

		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Receives results from the query threads. Each case that follows a dialog from
	 * createDialogWithThread dismisses it.
	 */
	private Handler handler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 102://更新列表数据
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			
			case 1091://城市搜索完成
				dismissDialog(dialog);
				isCitySearch = true;
				allCitys.clear();
				// The city thread must send an ArrayList<String>; allCitys is refilled in place so
				// adapterCity sees the new rows.
				allCitys.addAll((ArrayList<String>)msg.obj);
				adapterCity.notifyDataSetChanged();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search2.getWindowToken(), 0);
				break;
				
			case 1092://城市搜索无数据
				dismissDialog(dialog);
				showToast("没有数据。");
				break;
				
			// Keyword search and nearby results are handled the same way. With curpage 0 the grid
			// is replaced, otherwise the page is appended. For example, the first reply sets
			// curpage to 1, and the next load asks for page 1.
			case 1051://搜索野友完成
				dismissDialog(dialog);
				PageList<User> searchpage=(PageList<User>)msg.obj;
				if (userList.curpage == 0) {
					userList.getList().clear();
					userList.addALL(searchpage.getList());
					userList.setHasNext(searchpage.isHasNext());
					// The adapter wraps userList's own list, so later addALL calls followed by
					// notifyDataSetChanged show the appended rows.
					adapter=new TravelFriendsAdapter(userList.getList(),handler);
					gv_nearby.setAdapter(adapter);
				} else {					
					userList.addALL(searchpage.getList());
					userList.setHasNext(searchpage.isHasNext());
					adapter.notifyDataSetChanged();
				}
				
				userList.curpage++;
				flag_isloading = false;
				doDownImg(userList.getList(), handler);
				hasMore(userList.isHasNext());
				break;
			case 1074://附近野友查询完成
				dismissDialog(dialog);
				PageList<User> page=(PageList<User>)msg.obj;
				if (userList.curpage == 0) {
					userList.getList().clear();
					userList.addALL(page.getList());
					userList.setHasNext(page.isHasNext());
					adapter=new TravelFriendsAdapter(userList.getList(),handler);
					gv_nearby.setAdapter(adapter);
				} else {					
					userList.addALL(page.getList());
					userList.setHasNext(page.isHasNext());
					adapter.notifyDataSetChanged();
				}
				
				userList.curpage++;
				flag_isloading = false;
				doDownImg(userList.getList(), handler);
				hasMore(userList.isHasNext());
				break;
				
				
				
			// curpage is not advanced on timeout and the loading flag is cleared, so the next
			// doLoadingView retries the same page.
			case 101:// 网络连接超时
				dismissDialog(dialog);
				showTimeOutToast();
				flag_isloading = false;
				break;
			}
		}
	};

	@Override
	public void doLoadingView() {
		// Allows only one load at a time. When hasNext is false the flag is still set, so later
		// calls do nothing until a filter choice or a new search clears it.
		if(!flag_isloading){
			flag_isloading = true;//遮罩已开启
			if(userList.isHasNext()){
				if(searchFlg){
					stopRunThread(yeyousthread);
					yeyousthread=new YeyousThread(searchWhereStr,userList.curpage, handler);
					dialog=createDialogWithThread("请稍等", "正在查询野友。。", yeyousthread);
				}else{
					stopRunThread(thread);
					thread=new NearThread(handler,ssex,userList.curpage);
			        dialog=createDialogWithThread("请稍等", "正在查询野友。。", thread);
				}
			}
		}
	}
	
	/**
	 * An empty keyword only shows a toast. Otherwise it switches to search mode and restarts
	 * paging at page 0 on the search list, so the first reply replaces the grid.
	 */
	Runnable searchTravelFriends = new Runnable() {
		
		@Override
		public void run() {
			searchWhereStr=et_search.getText().toString();
			if("".equals(searchWhereStr)){
				showToast("请输入查询条件");
			}else{
				searchFlg=true;
				userSearchList.curpage = 0;
				flag_isloading = false;
				userSearchList.setHasNext(true);
				// From here on, filter choices reset curpage and hasNext on this same shared
				// object.
				userList=userSearchList;
				doLoadingView();
			}
			
			
			
		}
	};
	
	/**
	 * Set to true once a server city list has been shown; it decides which array supplies the
	 * label when a city is picked.
	 */
	private boolean isCitySearch = false;//是否是搜索城市
	Runnable run = new Runnable() {
		@Override
		public void run() {
			String content = et_search2.getText().toString().trim();
			// After trim, text made only of spaces is ignored and no search starts.
			if (content != null && !"".equals(content)) {
				// 搜索
				startCitySearchThread(content);
			}
		}
	};

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Only the most recently created dialog is held, so only that one is dismissed here.
		dismissDialog(dialog);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.rl_current_address:
			if(rl_city_all.getVisibility() == View.GONE){
				rl_city_all.setVisibility(View.VISIBLE);
				System.out.println("==========addresss");
			}else {
				rl_city_all.setVisibility(View.GONE);
				System.out.println("==========1111");
			}
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：先关闭弹出层，否则执行返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes bottomView's pass view if it is showing, otherwise it calls
			// doback. Back is always consumed, and other keys return false without reaching super.
			if (bottomView != null && bottomView.passView != null
					&& bottomView.passView.rl.getVisibility() == View.VISIBLE) {
				bottomView.passView.doDissmiss();
			} else {
				doback();
			}
			return true;
		}

		return false;

	}
	
	/**
	 * 开启选择城市线程
	 * @param content 搜索关键字
	 */
	protected void startCitySearchThread(String content) {
		
		// Request body has the shape {"json":{"data":{"keyword":content}}}.
		JSONObject params = new JSONObject();
		JSONObject obj = new JSONObject();
		JSONObject sendJson = new JSONObject();

		try {
			params.put("keyword", content);
			obj.put("data", params);
			sendJson.put("json", obj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any city search still running is stopped first. The reply comes back as 1091 with the
		// list, 1092 for no data or 101 for a timeout.
		stopRunThread(cityThread);
		cityThread = new CityThread(sendJson,handler);
		dialog = createDialogWithThread("请稍等", "正在搜索城市...", cityThread);
	}
	private CityThread cityThread;

}
