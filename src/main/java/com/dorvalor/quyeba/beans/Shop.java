/*
 * Shop record with a location. getGeoPoint converts degrees to Baidu GeoPoint microdegrees and
 * truncates any further fraction, so 39.5 becomes 39500000.
 */
package com.dorvalor.quyeba.beans;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Shop {

	public String content;// 经营项目
	
	public String id;
	public String title;
	public double latituded;
	public double longituded;
	public String city;
	public String cityPY;
	public String address;
	
	
	public Shop() {
	}
	
	public GeoPoint getGeoPoint(){
		return new GeoPoint((int)(latituded*1e6),(int)(longituded*1e6));
	}
}
