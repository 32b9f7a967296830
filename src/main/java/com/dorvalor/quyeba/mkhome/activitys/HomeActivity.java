/*
 * Home screen that loads a paged feed of Dongtai items into lv_home, lets the user pick or search
 * a city in an overlay list (rl_all), and shows a top banner. Network and image work runs on
 * DongtaiThread, CityThread, BannarThread and HomeImgDownThread, and each is given the same
 * handler, whose cases update dongtaiList, the adapters and the loading views. objParams is built
 * in initThread and then changed in place by citySelectedThread and doLoadingView, so initThread
 * must run before either of them uses it. Paging is driven by dongtaiList.curpage:
 * initChangeSelected resets it to 0, and each non-empty page advances it by one.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Bannar;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.imgtools.HomeImgDownThread;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.adapters.AllAdapter;
import com.dorvalor.quyeba.mkhome.adapters.HomeAdapter;
import com.dorvalor.quyeba.mkhome.threads.BannarThread;
import com.dorvalor.quyeba.mkhome.threads.CityThread;
import com.dorvalor.quyeba.mkhome.threads.DongtaiThread;
import com.dorvalor.quyeba.mklogin.third.keep.TokenManager;
import com.dorvalor.quyeba.mkmiddle.activitys.PublishActivity;
import com.dorvalor.quyeba.mkmiddle.activitys.TestCamera;
import com.dorvalor.quyeba.mkmiddle.activitys.xintansuokeAcitivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.trackUserAction;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseTopBottomActivity implements View.OnClickListener {
	/**
	 * Message codes the handler switches on; TIME_CITY and TIME_CITY_ERR answer a city search,
	 * while the feed and banner results arrive as the literal codes 1071 and 1093.
	 */
	private static final int TIME_OUT = 101;
	private static final int TIME_NET_EXCEPTION = 102;
	private static final int TIME_ERR_INFO = 103;
	private static final int TIME_CITY_ERR = 1092;
	private static final int TIME_CITY = 1091;
	private RelativeLayout rl_current_address;
	private LinearLayout axure_home_load;
	private LinearLayout axure_home_load1;
	private LinearLayout axure_home_load2;
	private RelativeLayout rl_all;// 覆盖手机屏幕大小的layout
	private Button axure_home_btn_refresh;
	private TextView tv_current_address;
	private EditText et_search;
	private ImageView iv_address;
	private ListView lv_all;
	private ListView lv_home;
	private Button btn_travel_friends;
	private Button btn_travel_side;
	private AllAdapter adapterAll;
	private HomeAdapter homeAdapter;
	private DongtaiThread thread;
	private CityThread cityThread;
	private ProgressDialog dialog;
	private JSONObject objParams;
	/**
	 * Collects every loaded page; its list is the one handed to HomeAdapter, and its curpage is
	 * the next page number to request.
	 */
	private PageList<Dongtai> dongtaiList = new PageList<Dongtai>();
	/**
	 * Rows of the city overlay: either a copy of Constant.cityArr or the latest search result, and
	 * isCitySearch records which one is held.
	 */
	private ArrayList<String> alls;
 
	private HomeImgDownThread curImgThread2;

	/**
	 * True while alls holds search results, so list positions no longer match Constant.cityArr.
	 */
	private boolean isCitySearch = false;
	private ImageView iv_top_bannar; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_home);
		doSetDown();
		//用户行为
		startThread(new trackUserAction("app-activity"));
		findViews();
		setListeners();
		initData();
		initThread();
		initBannarThread();//广告
	}
	/**
	 * The click action is chosen by banner.target: an empty target sets no listener, and a target
	 * outside the three checked values gets a listener that does nothing. The image is fetched
	 * through ImgShowUtil, keyed by the md5 of the banner URL, with a default drawable passed in.
	 */
	protected void showBannar(int id,final Bannar banner ){
		//图片，连接
		System.out.print(banner.banner);
		if(!"".equals(banner.target)){
			iv_top_bannar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("xintansuoke".equals(banner.target)){
						Intent intent =new Intent(HCData.curContext, xintansuokeAcitivity.class);
						startActivity(intent);
					}
					if("micro-story".equals(banner.target)){
						Intent intent =new Intent(HCData.curContext, PublishActivity.class);
						startActivity(intent);
					}
					if("qrcode".equals(banner.target)){
						Intent qrcodeIntent  = new Intent(HCData.curContext, TestCamera.class);
						qrcodeIntent.putExtra("action", "scan");
						qrcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						HCData.curContext.startActivity(qrcodeIntent);					
					}
				}
			});
		}
		ImgShowUtil imgshowUtil = new ImgShowUtil(id, ImgUtil.md5(banner.banner));
		imgshowUtil.setCoverDown(iv_top_bannar,R.drawable.axure_home_list_top_img, banner.banner);
	}
	/**
	 * Both branches start the banner request; the else branch calls TokenManager.readLastCit
	 * first, and its return value is not used here.
	 */
	private void initBannarThread() {
		if(HCData.curPoint!=null&&
		   HCData.curPoint.city!=null&&
		   !"".equals(HCData.curPoint.city)){
			System.out.println("city == "+HCData.curPoint.city);
			startBannarThread();
		}else{
			TokenManager.readLastCit();
			startBannarThread();
		}
	}
	
	
	private void startBannarThread() {
		JSONObject obj  = JsonForSend.getBannarJson(HCData.curPoint.city);
		BannarThread bannarThread =new BannarThread(obj, handler);
		startThread(bannarThread);
	}
	/**
	 * Replaces objParams with a fresh request for page 0 of Constant.DongTaiPageSize items, so a
	 * destination put in by citySelectedThread is no longer sent.
	 */
	private void initThread() {
		stopRunThread(thread);
		objParams = JsonForSend.getDongtaiJson2(null, 0, Constant.DongTaiPageSize);
		thread = new DongtaiThread(objParams, handler);
		System.out.println("home params == "+objParams.toString());
		startThread(thread);
	}
	private void initData() {
		setAllButtonData();
	}
	/**
	 * Refills alls from Constant.cityArr and builds a new AllAdapter, which is how clearing the
	 * search box brings back the full city list.
	 */
	private void setAllButtonData() {
		if(alls!=null){
			alls.clear();
		}else{
			alls = new ArrayList<String>();
		}
		int size = Constant.cityArr.length;
		for (int i = 0; i < size; i++) {
			alls.add(Constant.cityArr[i]);
		}
		
		adapterAll = new AllAdapter(alls);
		lv_all.setAdapter(adapterAll);
		
			if(HCData.curPoint!=null&&
			   HCData.curPoint.city!=null&&
			   !"".equals(HCData.curPoint.city)){
				tv_current_address.setText(HCData.curPoint.city);
			}else{
				tv_current_address.setText("");
			}
	}
	
	/**
	 * The label prefers selectedName, then the located city, then the last city from TokenManager,
	 * and whichever is shown is kept in selectedName so later resumes reuse it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bottomView.checkBtn(bottomView.indexbtn);
		if(!"".equals(selectedName)){
			tv_current_address.setText(selectedName);
		}else{
			if(HCData.curPoint!=null&&
			   HCData.curPoint.city!=null&&
			   !"".equals(HCData.curPoint.city)){
				tv_current_address.setText(HCData.curPoint.city);
				selectedName = HCData.curPoint.city;
			}else{
				String lastCity = TokenManager.readLastCit();
				tv_current_address.setText(lastCity);
				selectedName = lastCity;
			}
		}
		System.out.println("home onresume   selected Name = "+selectedName);
		// A story published meanwhile (PublishActivity sets FabuFlg) is shown by reloading the feed.
		if(Constant.FabuFlg){
			Constant.FabuFlg=false;
			initChangeSelected();
			initThread();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the city overlay so it is not still open when the user comes back.
		rl_all.setVisibility(View.GONE);
	}
	/**
	 * Empty means no city has been shown or chosen yet; onResume relies on that.
	 */
	private String selectedName ="";
	private void setListeners() {
		btn_travel_friends.setOnClickListener(this);
		btn_travel_side.setOnClickListener(this);
		rl_current_address.setOnClickListener(this);
		
		lv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 切换项目

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String selectName = alls.get(position);
						if("全部".equals(selectName)){
							initChangeSelected();
							initThread();
						}else{
							// Search results sit at positions unrelated to Constant.cityArr, so
							// the name must come from alls here; for example, a search that
							// returns one city puts it at position 0, which would otherwise read
							// cityArr[0].
							if (isCitySearch) {
								tv_current_address.setText(alls.get(position));
								selectedName=alls.get(position);
							} else {
								tv_current_address.setText(Constant.cityArr[position]);
								selectedName=Constant.cityArr[position];
							}
							initChangeSelected();
							// The running feed thread is stopped before a filtered request
							// replaces it.
							stopRunThread(thread);
							citySelectedThread(position);
						}
						System.out.println("lv_all   item click  selectName ==  "+selectName);
					}				
				});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 搜索框操作
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						//先删除那条消息，然后在发送
						et_search.removeCallbacks(run);
						// Repeated editor actions within 500 ms start a single search, because
						// each one cancels the pending run before posting it again.
						et_search.postDelayed(run, 500);
						return true;
					}
				});
		
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A cleared box restores the full list and switches item clicks back to
				// Constant.cityArr.
				if ("".equals(et_search.getText().toString().trim())) {// 被删除完
					setAllButtonData();
					isCitySearch = false;
				}
			}
		});
	}

	/**
	 * Changes the shared objParams in place: page goes back to 0 and destination is set from the
	 * clicked row, so later pages requested by doLoadingView keep this city. The new thread is
	 * handed to createDialogWithThread together with the progress dialog.
	 */
	private void citySelectedThread(int position) {
		objParams.remove("page");
		try {
			objParams.put("page", 0);
			if(isCitySearch)
				objParams.put("destination", alls.get(position));
			else{
				objParams.put("destination", Constant.cityArr[position]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		thread  = new DongtaiThread(objParams, handler);
		dialog = createDialogWithThread("请稍等", "正在加载数据",thread);
	}
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// The text is read when the delayed post fires, not when it was scheduled; blank text
			// starts no search.
			String content = et_search.getText().toString().trim();
			if (content != null && !"".equals(content)) {
				startCitySearchThread(content);
			}
		}
	};
	

	/**
	 * Sends {"data": {"keyword": content}} to a new CityThread after stopping any earlier search.
	 */
	protected void startCitySearchThread(String content) {
		JSONObject params = new JSONObject();
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			params.put("keyword", content);
			obj.put("data", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		stopRunThread(cityThread);
		cityThread = new CityThread(obj, handler);
		dialog = createDialogWithThread("请稍等","正在搜索城市...", cityThread);

	}

	/**
	 * Created on the main thread during field setup, so its cases can touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case TIME_ERR_INFO:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case TIME_NET_EXCEPTION:
				if (homeAdapter != null) {
					homeAdapter.notifyDataSetChanged();
				}
				break;
			// Swaps the loading layout for the retry layout, and if more pages exist puts the
			// load-more button back and clears flag_isloading so another page can be requested.
			case TIME_OUT:// 网络异常
				dismissDialog(dialog);
				axure_home_load1.setVisibility(View.GONE);
				axure_home_load2.setVisibility(View.VISIBLE);
				if(loadingDownLayout!=null){
					loadingDownLayout.removeAllViews();
				}
				if(dongtaiList.isHasNext()){
					loadingDownLayout.addView(loadMoreBtn,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						 LinearLayout.LayoutParams.WRAP_CONTENT));
					flag_isloading =false;
				}
				showTimeOutToast();
				break;
			case 1071:
					dismissDialog(dialog);
					axure_home_load.setVisibility(View.GONE);
					PageList<Dongtai> page = (PageList<Dongtai>) msg.obj;
					// An empty page leaves the list and the paging counters untouched and returns
					// before curpage is advanced; the load-more button is put back, as on a timeout.
					if (page.getList().size() == 0) {
						showToast("没有数据");
						if(loadingDownLayout!=null&&dongtaiList.isHasNext()){
							loadingDownLayout.removeAllViews();
							loadingDownLayout.addView(loadMoreBtn,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
							flag_isloading =false;
						}
						return;
					}
					// Pages are appended, and hasNext is taken from the newest page only.
					dongtaiList.addALL(page.getList());
					dongtaiList.setHasNext(page.isHasNext());
					// curpage 0 means this is the first page since a reset: the footer (once) and
					// adapter are set only then; later pages only refresh the adapter.
					if (dongtaiList.curpage == 0) {
						if (loadingDownLayout == null) {
							lv_home.addFooterView(showDownLayout());
						}
						loadingDownLayout.setVisibility(View.VISIBLE);
						homeAdapter = new HomeAdapter(dongtaiList.getList(), handler);
						lv_home.setAdapter(homeAdapter);
					} else {
						homeAdapter.notifyDataSetChanged();
					}
					// Removes the loadingLayout put in by doLoadingView; the load-more button
					// comes back only while hasNext holds, and flag_isloading stays true
					// otherwise.
					loadingDownLayout.removeAllViews();
					if(dongtaiList.isHasNext()){
						loadingDownLayout.addView(loadMoreBtn,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
						flag_isloading=false;
					}
					// Example: after a reset the first page arrives with curpage 0, builds the
					// adapter and leaves curpage at 1, so the next doLoadingView asks for page 1.
					dongtaiList.curpage++;
					// The whole list built so far is passed, not only the new page.
					doDownImg(dongtaiList.getList());
					hasMore(dongtaiList.isHasNext());
					break;
			// Replaces the overlay rows with the search results and sets isCitySearch, so item
			// clicks read names from alls.
			case TIME_CITY:
				dismissDialog(dialog);
				isCitySearch = true;
				alls.clear();
				alls.addAll( (ArrayList<String>) msg.obj);
				adapterAll.notifyDataSetChanged();
				// 隐藏键盘
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				break;
			case TIME_CITY_ERR:
				dismissDialog(dialog);
				showToast("没有搜索到城市");
				break;
			// A banner is shown only when it carries a non-empty image URL.
			case 1093:
				Bannar bannar =  (Bannar)msg.obj;
				if(bannar.banner!=null&&!"".equals(bannar.banner)){
					System.out.println("banaer imgurl == "+bannar.banner);
					showBannar(bannar.id, bannar);
				}
				break;
			}
		}
	};
	/**
	 * After this the next 1071 message counts as a first page, and hasNext false stops
	 * doLoadingView from asking for more until a page arrives.
	 */
	private void initChangeSelected() {//把切换城市时需要做得操作都进行还原
		rl_all.setVisibility(View.GONE);
		dongtaiList.getList().clear();
		dongtaiList.curpage = 0;
		dongtaiList.setHasNext(false);
		if(loadingDownLayout!=null){
			loadingDownLayout.setVisibility(View.GONE);
			loadingDownLayout.removeAllViews();
		}
		if (homeAdapter != null) {
			homeAdapter.notifyDataSetChanged();
		}
	}
	
	private void findViews() {
		rl_current_address = (RelativeLayout) findViewById(R.id.rl_current_address);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		tv_current_address = (TextView) findViewById(R.id.tv_current_address);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_address = (ImageView) findViewById(R.id.iv_address);
		iv_top_bannar = (ImageView) findViewById(R.id.iv_top_bannar);
		lv_home = (ListView) findViewById(R.id.lv_home);
		lv_home.setOnScrollListener(onScrollListener);
		
		btn_travel_friends = (Button) findViewById(R.id.btn_travel_friends);
		btn_travel_side = (Button) findViewById(R.id.btn_travel_side);
		lv_all = (ListView) findViewById(R.id.lv_city_all);
		axure_home_load = (LinearLayout) findViewById(R.id.axure_home_load);
		
		axure_home_load1 = (LinearLayout) findViewById(R.id.axure_home_load1);
		axure_home_load2 = (LinearLayout) findViewById(R.id.axure_home_load2);
		axure_home_btn_refresh = (Button) findViewById(R.id.axure_home_btn_refresh);
		// The retry button brings back the loading layout and asks for page 0 again through
		// initThread.
		axure_home_btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				axure_home_load1.setVisibility(View.VISIBLE);
				axure_home_load2.setVisibility(View.GONE);
				initThread();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_current_address:
			// Tapping the address toggles the city overlay.
			if(rl_all.getVisibility()==View.GONE){
				rl_all.setVisibility(View.VISIBLE);
				System.out.println("=========="+"addresss");
			}else{
				rl_all.setVisibility(View.GONE);
				System.out.println("=========="+"1111");
			}
			break;
		case R.id.btn_travel_side:// 行侠客
			startActToFRont(TravelSideActivity.class);
			break;
		case R.id.btn_travel_friends:// 结伴行
			startActToFRont(TravelFriendsActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Only one image download thread is kept: the previous one is stopped before a new one starts,
	 * and a null or empty list leaves it running.
	 */
	public void doDownImg(Vector list){
		if(list==null||list.size()==0){
			return;
		}
		stopRunThread( curImgThread2);
		curImgThread2  = new HomeImgDownThread(handler,list);
		startThread(curImgThread2);
	}

	/**
	 * flag_isloading blocks a second request while one is pending; the request reuses objParams
	 * with page set to curpage, so a chosen city destination is kept.
	 */
	@Override
	public void doLoadingView() {
		if(!flag_isloading){
			loadingDownLayout.removeAllViews();
			if(dongtaiList.isHasNext()){
				loadingDownLayout.addView(loadingLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				flag_isloading=true;
				//get data
				stopRunThread(thread);
				objParams.remove("page");
				try {
					objParams.put("page", dongtaiList.curpage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				thread = new DongtaiThread(objParams, handler);
				startThread(thread);
			}
		}
	}

	/**
	 * Back closes the city overlay first, then the bottom bar's passView if shown, and only
	 * otherwise calls doback; other keys return false so they are not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag =true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			System.out.println(rl_all.getVisibility());
			if(rl_all.getVisibility()==View.VISIBLE){
				rl_all.setVisibility(View.GONE);
			}else{
				if(bottomView!=null&&bottomView.passView!=null&&bottomView.passView.rl.getVisibility()==View.VISIBLE){
					bottomView.passView.doDissmiss();
				}else{
					doback();
				}
			}
		}else{
			flag = false;
		}
		return flag;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event1) {
		System.out.println("home activity   "+event1.getAction()+"   ");
		return super.onTouchEvent(event1);
	}
}
