// Stand-in for the Baidu map SDK's MKSearch (a map service): reverseGeocode asks Android's own
// Geocoder for the city (locality) of the point. No city gives the error callback (result null,
// iError 100). Results are delivered on the main thread.
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Geocoder geocoder;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.geocoder = manager.geocoder;
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		String city = null;
		try {
			List<Address> found = geocoder.getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1);
			if (found != null && !found.isEmpty()) {
				city = found.get(0).getLocality();
			}
		} catch (Exception e) {
			// no geocoder service or no answer: no city
		}
		final MKAddrInfo info = city == null ? null : new MKAddrInfo();
		if (info != null) {
			info.addressComponents.city = city;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, info == null ? 100 : 0);
			}
		});
		return 0;
	}
}
