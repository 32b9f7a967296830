// Stand-in for the Baidu map SDK's BMapManager: holds the Android Geocoder that MKSearch asks.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {
	public final Geocoder geocoder;

	public BMapManager(Context context) {
		geocoder = new Geocoder(context);
	}
}
