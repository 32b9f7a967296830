package com.dorvalor.quyeba.beans;

public class Point {

	public double latituded;// 纬度
	public double longituded;// 经度
	/**
	 * Integer copies are kept next to the double coordinates; nothing here keeps the two in step.
	 */
	public int latitude;//纬度
	public int longitude;//经度
	public String city;//城市
}
