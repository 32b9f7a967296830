/*
 * Converts timestamps in seconds and yyyy-MM-dd dates into display strings and whole-day
 * countdowns. Each method uses a SimpleDateFormat with the device's default time zone. Each day
 * count is truncated toward zero and returned as a String, "0" when the end lies in the past.
 */
package com.dorvalor.quyeba.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具类：包括时间戳速写yyyy-MM-dd HH、yyyy-MM-dd和两个时间段之间天数计算getDays
 */
public class TimeUtil {

	/**
	 * 格式化时间戳
	 * 
	 * @param longTime
	 *            原来格式时间（long）, 以秒的形式传入
	 * @return 速写后的时间
	 */
	public static String timeFormat(long longTime) {
		// Non-positive input gives the empty string; otherwise seconds are multiplied by 1000 to
		// get milliseconds, and 点 is appended after the hour.
		if (longTime <= 0)
			return "";

		Date date = new Date(longTime * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		sdf.format(date);
		return sdf.format(date) + "点";
	}
	
	/**
	 * 格式化时间戳
	 * 
	 * @param longTime
	 *            原来格式时间（long）, 以秒的形式传入
	 * @return 速写后的时间
	 */
	public static String timeFormat1(long longTime) {
		if (longTime <= 0)
			return "";

		Date date = new Date(longTime * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.format(date);
		return sdf.format(date);
	}

	/**
	 * 计算现在到结束日期一共有多少天
	 * 
	 * @param end
	 *            结束时间yyyy-MM-dd
	 * @return 距离天数 String
	 */
	public static String getDays(String end) {
		// A parsed yyyy-MM-dd date means the start of that day, so an end 36 hours ahead gives
		// 129,600,000 ms, which divides down to "1". If parsing fails, the exception is printed
		// and the empty string is returned.
		if (end == null || "".equals(end))
			return "0";
		String dayNumbers = "";
		Date endTime;
		try {
			endTime = new SimpleDateFormat("yyyy-MM-dd").parse(end);

			Date currentTime = new Date(System.currentTimeMillis());
			long intervalTime = endTime.getTime() - currentTime.getTime();
			if (intervalTime < 0) {
				dayNumbers = "0";
			} else {
				dayNumbers = String.valueOf(((intervalTime / 1000) / 60) / 60
						/ 24);
				System.out.println("dayNumbers == " + dayNumbers + "endTime == "
						+ end);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dayNumbers;
	}
	/**
	 * 计算创建时间到结束日期一共有多少天
	 * 
	 * @param create
	 *            创建时间时间戳, 单位秒
	 * @param end
	 *            结束时间yyyy-MM-dd
	 * @return 距离天数 String
	 */
	public static String getDays(long create,String end) {
		// Same count as getDays(String), but measured from the creation stamp in seconds instead
		// of from now; a missing end or a non-positive create gives "0".
		if (end == null || "".equals(end))
			return "0";
		if (create <= 0)  return "0";
		String dayNumbers = "";
		Date endTime;
		try {
			endTime = new SimpleDateFormat("yyyy-MM-dd").parse(end);

			Date currentTime = new Date(create*1000);
			long intervalTime = endTime.getTime() - currentTime.getTime();
			if (intervalTime < 0) {
				dayNumbers = "0";
			} else {
				dayNumbers = String.valueOf(((intervalTime / 1000) / 60) / 60
						/ 24);
				System.out.println("dayNumbers == " + dayNumbers + "endTime == "
						+ end);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dayNumbers;
	}
	
	
	/**
	 * 计算现在到结束日期一共有多少天
	 *  @param endTime 结束时间时间戳型, 单位秒
	 * @return 距离天数 String
	 */
	public static String getDays(long endTime) {
		// 参数异常判断
		String dayNumbers = "0";
		// Non-positive stamps give "0"; otherwise the end in seconds is turned into milliseconds
		// and compared with the current time.
		if(endTime>0){
			try {
				Date end = new Date(endTime*1000);
				Date cur = new Date(System.currentTimeMillis());
	
				long intervalTime = end.getTime() - cur.getTime();
				if(intervalTime<0){
					dayNumbers  = "0";
				}else{
					dayNumbers = String.valueOf(((intervalTime/1000)/60)/60/24);
					System.out.println("dayNumbers == "+dayNumbers);
			
				}
			} catch (Exception e) {e.printStackTrace();}
		}

		return dayNumbers;
	}

}
