/*
 * Creates one BMapManager when the process starts and keeps it in a public field for the rest of
 * the app to use.
 */
package com.dorvalor.quyeba.mkbase.activitys;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * 应用：持有百度地图的 BMapManager，供 BaseActivity 的地址搜索使用
 */
public class MyApplication extends Application {

	public BMapManager mBMapManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapManager = new BMapManager(this);
	}
}
