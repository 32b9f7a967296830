/*
 * Holds the fields parsed from a scanned code's server reply. useBtn starts as an empty string
 * rather than null, and toString leaves out useBtn and status.
 */
package com.dorvalor.quyeba.beans;

/**
 * 二维码扫描结果
 */
public class qrcode {
	public String awardid;
	public int type;
	public String title;
	public String summary;
	public String picurl;
	public String code;
	public String error;
	public String useBtn = "";
	public int status;

	@Override
	public String toString() {
		return "qrcode [awardid=" + awardid + ", type=" + type + ", title="
				+ title + ", summary=" + summary + ", picurl=" + picurl
				+ ", code=" + code + ", error=" + error + "]";
	}
}
