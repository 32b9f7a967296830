/*
 * Base Activity that records itself as HCData.curContext and in CloseMe, and fills the shared
 * config caches once per process. When no city is cached yet, it starts a Baidu location client.
 * The first location fix is stored in HCData.curPoint and reverse-geocoded to fill in the city.
 * Each BaseThread it starts is tracked, so a dialog cancel, stopRunThread or onDestroy can stop
 * it. It also builds a "more" footer for list paging, where the button and onScrollListener both
 * lead to the overridable doLoadingView.
 */
package com.dorvalor.quyeba.mkbase.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Xingqu;
import com.dorvalor.quyeba.imgtools.ImgDownThread;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;
import com.dorvalor.quyeba.tools.CloseMe;
import com.dorvalor.quyeba.tools.HCData;

import java.util.HashMap;
import java.util.Vector;

public class BaseActivity extends Activity {
	// 所有的当前正在进行的线程
	private Vector<BaseThread> RunThreadList = new Vector<BaseThread>();

	// 百度地图坐标
	public MyLocationListenner baseMapListener = new MyLocationListenner();
	/**
	 * Stays null unless onCreate found no cached city, which is why onDestroy checks for null
	 * before stopping it.
	 */
	LocationClient baseMapLocClient;
	public LocationData baseMaplocData = null;
	/**
	 * Created together with the location client; the location listener uses it for the reverse
	 * geocode.
	 */
	public MKSearch baseMapMKSearch;
	/**
	 * Runs on the main thread and stops the location client when the listener sends 1333, so only
	 * the first fix is used.
	 */
	private Handler maphandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1333) {
				baseMapLocClient.stop();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity-start helpers and dialogs below go through HCData.curContext, so it is set
		// here and again in onResume to the activity in front.
		HCData.curContext = this;
		CloseMe.add(this);

		// 初始化数据
		init();
		
		// Lookup starts only while no city is cached; once a reverse geocode stores a city, later
		// activities skip this block.
		if(HCData.curPoint.city==null||"".equals(HCData.curPoint.city)){
			MyApplication mApplication = (MyApplication) getApplication();
			// 百度地图 位置坐标
			baseMapLocClient = new LocationClient(this);
			baseMapLocClient.registerLocationListener(baseMapListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Asks for a fix every 1000 ms, but maphandler stops the client after the first one
			// arrives.
			option.setScanSpan(1000);
			baseMapLocClient.setLocOption(option);
			baseMapLocClient.start();
			
			baseMapMKSearch = new MKSearch();
			baseMapMKSearch.init(mApplication.mBMapManager,new MySearchListener());

		}
		
	}

	/**
	 * 初始化一些config数据到缓存中
	 */
	private void init() {
		// HCData.initFlag makes this run once per process, however many activities are created.
		if (!HCData.initFlag) {
			// 像素密度
			DisplayMetrics dm = getResources().getDisplayMetrics();
			HCData.density = dm.density;
			
			HCData.passPoint = getResources().getStringArray(R.array.axure_base_pass_points);
			
			HashMap<String, Xingqu> xqMap = new HashMap<String, Xingqu>();
			// The three arrays are parallel by index and xqId sets the count, so the other two
			// must be at least as long or the loop throws ArrayIndexOutOfBoundsException.
			String[] xqId = getResources().getStringArray(R.array.axure_base_xingqu1);
			String[] xqPname = getResources().getStringArray(R.array.axure_base_xingqu2);
			String[] xqName = getResources().getStringArray(R.array.axure_base_xingqu3);
			for(int i=0;i<xqId.length;i++){
				Xingqu xingqu = new Xingqu();
				xingqu.id=xqId[i];
				xingqu.pname=xqPname[i];
				xingqu.name=xqName[i];
				// A duplicate id replaces the earlier entry with the later one.
				xqMap.put(xingqu.id, xingqu);
			}
			// The map is assigned only after it is fully built.
			HCData.xqMap = xqMap;
			

			// 初始化数据结束
			HCData.initFlag = true;
		}
	}

	@Override
	protected void onResume() {
		HCData.curContext = this;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止该activity下所有的线程
		stopRunAllThread();
		// The client may already have been stopped by maphandler after the first fix, which is why
		// isStarted is checked.
		if (baseMapLocClient != null&&baseMapLocClient.isStarted()) {
			baseMapLocClient.stop();
		}
		CloseMe.remove(this);
	}

	/**
	 * 添加一个线程
	 * 
	 * @param baseThread
	 */
	private void addRunThread(BaseThread baseThread) {
		RunThreadList.add(baseThread);
	}

	/**
	 * 跳转到下一个activity
	 */
	protected void startAct1(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// Launches from whichever activity is current rather than from this one.
		HCData.curContext.startActivity(intent);
	}

	/**
	 * 用法一样，只是或者个flag
	 */
	protected void startActClearTop(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		HCData.curContext.startActivity(intent);
	}
	/**
	 * 到前面
	 */
	protected void startActToFRont(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		HCData.curContext.startActivity(intent);
	}

	/**
	 * 带flag
	 * 
	 * @param cls
	 * @param flag
	 */
	protected void startAct(Class<?> cls, int flag) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(flag);
		HCData.curContext.startActivity(intent);
	}

	/**
	 * 带线程的对话框
	 * 
	 * @param title
	 * @param msg
	 * @param thread
	 * @param cancelable
	 */
	public ProgressDialog createDialogWithThread(String title, String msg, final BaseThread thread, boolean cancelable) {
		// Shown on HCData.curContext, not necessarily this activity; only a cancelable call lets
		// the back key cancel the dialog, which then stops the thread.
		ProgressDialog progressDialog = ProgressDialog.show(HCData.curContext, title, msg, true, cancelable);
		if (cancelable) {
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stopRunThread(thread);
				}
			});
		}
		// The thread starts only after the dialog is up. Apart from a cancel, the dialog stays
		// open until the caller passes the returned dialog to dismissDialog.
		progressDialog.show();
		startThread(thread);
		return progressDialog;
	}

	/**
	 * Defaults to a cancelable dialog.
	 */
	public ProgressDialog createDialogWithThread(String title, String msg, final BaseThread thread) {
		return createDialogWithThread(title, msg, thread, true);
	}

	/**
	 * 停线程
	 * 
	 * @param baseThread
	 */
	public void stopRunThread(BaseThread baseThread) {
		// Null is ignored, so doDownImg can pass curImgThread before any image thread exists.
		if (baseThread != null) {
			baseThread.stopRun();
			RunThreadList.remove(baseThread);
		}
	}

	/**
	 * 停该activity下所有线程
	 */
	public void stopRunAllThread() {
		// Each tracked thread gets stopRun; the list itself is not cleared here.
		for (BaseThread baseThread : RunThreadList) {
			baseThread.stopRun();
		}
	}

	/**
	 * 起线程
	 * 
	 * @param baseThread
	 */
	public void startThread(BaseThread baseThread) {
		if (baseThread != null) {
			baseThread.start();
			addRunThread(baseThread);
		}
	}

	/**
	 * 关闭对话框
	 * 
	 * @param progressDialog
	 */
	public void dismissDialog(ProgressDialog progressDialog) {
		// Null or already hidden dialogs are skipped.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showTimeOutToast() {
		Toast.makeText(this, "访问网络超时！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当前列表是否已经加载完所有数据，涉及到动画
	 */
	public boolean flag_isloading;

	/**
	 * 加载更多没有了
	 * 
	 * @param haveMore
	 */
	public void hasMore(boolean haveMore) {
		// Only false has an effect: it marks the list as fully loaded and empties the footer,
		// while true leaves everything unchanged.
		if (!haveMore) {
			flag_isloading = true;
			if (loadingDownLayout != null) {
				loadingDownLayout.removeAllViews();
			}
		}
	}

	// -----------------------------------分割线 List再次加载数据的菜单------------------------------------
	public LinearLayout loadingLayout = null;
	public Button loadMoreBtn = null;
	public LinearLayout loadingDownLayout = null;

	/**
	 * 列表底部加载动画
	 * 
	 * @return
	 */
	public LinearLayout showDownLayout() {
		// loadingLayout (spinner plus text) is kept in its field but is not part of the returned
		// footer, which holds only the button.
		loadingLayout = new LinearLayout(this);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 正在加载进度条
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 0, 0);
		// An 18 dp square spinner; at density 2.0 that is 36 by 36 px.
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams((int) (18.0f * HCData.density), (int) (18.0f * HCData.density));

		ly.setMargins(HCData.getDensityInt(4), HCData.getDensityInt(6), HCData.getDensityInt(4), HCData.getDensityInt(4));
		loadingLayout.addView(progressBar, ly);

		// 加载文字 正在加载
		TextView loadingTv = new TextView(this);
		loadingTv.setText("加载中...");
		loadingTv.setTextColor(Color.BLACK);
		loadingTv.setTextSize(8.0f);
		loadingTv.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams txt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (24.0f * HCData.density));
		loadingLayout.addView(loadingTv, txt);
		loadingLayout.setGravity(Gravity.CENTER);

		// 加载更多按钮
		loadMoreBtn = new Button(getApplicationContext());
		loadMoreBtn.setText("更多...");
		loadMoreBtn.setBackgroundDrawable(null);
		loadMoreBtn.setTextSize(15);
		loadMoreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doLoadingView();
			}
		});

		loadingDownLayout = new LinearLayout(this);
		loadingDownLayout.addView(loadMoreBtn, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		loadingDownLayout.setGravity(Gravity.CENTER);
		return loadingDownLayout;
	}

	/**
	 * 列表滚动到底部时调用，由子类实现
	 */
	public void doLoadingView() {
	}

	/**
	 * 底部显示没有更多了
	 */
	public void noMoreData() {
		// Unlike hasMore(false), this also hides the footer.
		if (loadingDownLayout != null) {
			loadingDownLayout.setVisibility(View.GONE);
			loadingDownLayout.removeAllViews();
		}
	}

	public OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Fires each time scrolling settles with the last row in view. For example, with a
				// count of 21 and a last visible position of 20, doLoadingView runs again on every
				// idle at the bottom.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					doLoadingView();
					Log.e("底部", "底部");
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	// ----------------------------------------------------------------------------------------------
	// 图片下载相关
	private ImgDownThread curImgThread;// 当前图片下载线程

	/**
	 * 开始下载图片
	 */
	public void doDownImg(Vector list, Handler handler) {
		// A null or empty list leaves any running image thread alone.
		if (list != null && list.size() != 0) {
			// Stops the previous download first, so each activity has at most one image thread
			// from this method.
			stopRunThread(curImgThread);
			curImgThread = new ImgDownThread(handler, list);
			startThread(curImgThread);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// 百度地图定位相关

	/**
	 * 定位监听，获取新位置后保存坐标并反查所在城市
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A null location is ignored, and the client keeps running until a real fix arrives.
			if (location == null)
				return;
				// Converts degrees to integer micro-degrees by truncation, for example 39.915123
				// becomes 39915123, which is the form GeoPoint takes.
				final int latitude	= (int) (location.getLatitude() * 1e6);
				final int longitude = (int) (location.getLongitude() * 1e6);

				// 设置当前位置
				HCData.curPoint.latitude = latitude;
				HCData.curPoint.longitude = longitude;
				HCData.curPoint.latituded = location.getLatitude();
				HCData.curPoint.longituded = location.getLongitude();
				
				// The reverse geocode is issued off the callback thread; its result arrives in
				// MySearchListener.onGetAddrResult.
				new Thread(){
					public void run() {
						baseMapMKSearch.reverseGeocode(new GeoPoint(latitude, longitude));
					};
				}.start();
	
				maphandler.sendEmptyMessage(1333);// 定位一次
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private class MySearchListener implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			if(iError==0&&result!=null){//iError为0表示查询成功
				String cityName = result.addressComponents.city ;
				if (HCData.curPoint != null && cityName != null && cityName.length() > 0) {
					// Removes every "市" character, so "北京市" becomes "北京".
					cityName = cityName.replace("市", "");
					Log.e("城市","城市:"+cityName);
					HCData.curPoint.city = cityName;
				}
			}else{
				Log.e("启动搜索", "失败");
				// On failure the city stays empty, so the next activity's onCreate will try the
				// lookup again.
				Toast.makeText(BaseActivity.this, "获取地理信息失败", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Only address results are used; the other search callbacks do nothing.
		 */
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {

		}

	}

}
