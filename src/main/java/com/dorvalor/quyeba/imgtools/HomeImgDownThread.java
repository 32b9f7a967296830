/*
 * Downloads images for a list of Dongtai items on a background thread in two passes, first each
 * item's image URL and then each item's head image URL. After each download it posts message 102
 * to the handler. An exception on one item is logged and the loop moves on to the next item. The
 * inherited isStop flag is checked before each item and ends the run early.
 */
package com.dorvalor.quyeba.imgtools;

import android.os.Handler;
import android.util.Log;

import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.mkbase.threads.BaseThread;

import java.util.Vector;

/**
 * 动态图片下载
 * 
 */

public class HomeImgDownThread extends BaseThread {
	private Vector<Dongtai> imglist;
	private Handler handler;
	public HomeImgDownThread(Handler handler,Vector<Dongtai> imglist){
		this.handler = handler;
		this.imglist = imglist;
	}
	@Override
	public void run() {		
		// A null or empty list returns at once and sends no message.
		if(imglist==null||imglist.size()<=0){
			return;
		}
		for(int i=0;i<imglist.size();i++){
			ImgBean img = imglist.get(i);
			try{
				if(isStop){
					return;
				}
				if(img.getImageDownUrl()!=null){
					ImgUtil.downImg(img.getImageDownUrl());
					// One message goes out per downloaded image, so three items that each have
					// both URLs give up to six messages.
					handler.sendEmptyMessage(102);
				}
			}catch (Exception e) {
				Log.e("出错", "下载图片出错"+e.getMessage());
			}
		}
//		--------------下载头像信息-----------------
		for(int i=0;i<imglist.size();i++){
			Dongtai img = imglist.get(i);
			try{
				if(isStop){
					return;
				}
				if(img.getHeadImageDownUrl()!=null){
					ImgUtil.downImg(img.getHeadImageDownUrl());
					handler.sendEmptyMessage(102);
				}
			}catch (Exception e) {
				Log.e("出错", "下载图片出错"+e.getMessage());
			}
		}
	}

}
