// Stand-in for the Baidu map SDK's MKAddrInfo: the result of a reverse geocoding.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
