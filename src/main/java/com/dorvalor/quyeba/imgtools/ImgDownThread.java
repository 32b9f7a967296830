/*
 * Downloads, one after another, the images of every ImgBean in a list. After each item that has a
 * non-empty URL it sends message 102, whether or not the download succeeded, so a list screen can
 * redraw. Other items are skipped.
 */
package com.dorvalor.quyeba.imgtools;

import android.os.Handler;
import android.util.Log;

import com.dorvalor.quyeba.mkbase.threads.BaseThread;

import java.util.Vector;

/**
 * 列表图片下载：每下载一张发 102
 */
public class ImgDownThread extends BaseThread {
	private Vector list;

	public ImgDownThread(Handler handler, Vector list) {
		super(handler);
		this.list = list;
	}

	@Override
	public void run() {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// Checked before each item, so stopRun ends the loop between two downloads but never
			// interrupts one already running.
			if (isStop) {
				return;
			}
			// The catch is per item, so one failing entry is logged and the rest of the list still
			// downloads.
			try {
				Object o = list.get(i);
				if (o instanceof ImgBean) {
					String url = ((ImgBean) o).getImageDownUrl();
					if (url != null && !"".equals(url)) {
						ImgUtil.downImg(url);
						sendEmptyMessage(102);
					}
				}
			} catch (Exception e) {
				Log.e("出错", "下载图片出错" + e.getMessage());
			}
		}
	}
}
