// Stand-in for the Baidu map SDK's BMapManager: holds the application context the searches use.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}
}
