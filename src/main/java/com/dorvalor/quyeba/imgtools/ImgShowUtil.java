/*
 * Puts cached images into ImageViews. The memory key joins id and the MD5 file name, while the
 * disk file is found by the MD5 alone. Two ids that share one picture therefore share its file but
 * each get their own decoded Bitmap. setCover uses only what is already cached. setCoverDown also
 * fetches a missing file on a new thread and posts the result back to the main thread.
 */
package com.dorvalor.quyeba.imgtools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 显示缓存中的图片；id 与 md5 一起作为内存缓存的键
 */
public class ImgShowUtil<T> {
	private T id;
	private String md5Name;

	public ImgShowUtil(T id, String md5Name) {
		this.id = id;
		this.md5Name = md5Name;
	}

	private Bitmap getBitmap() {
		return ImgUtil.getBitmap(id + "_" + md5Name, md5Name);
	}

	/**
	 * 有缓存才显示，不下载
	 */
	public void setCover(ImageView iv) {
		Bitmap bmp = getBitmap();
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		}
	}

	public void setCover(ImageView iv, int defaultResId) {
		Bitmap bmp = getBitmap();
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		} else {
			iv.setImageResource(defaultResId);
		}
	}

	/**
	 * 没有缓存时先显示默认图，在后台下载后再显示
	 */
	public void setCoverDown(final ImageView iv, int defaultResId, final String url) {
		// The tag is set first, so a later call for another image on the same view replaces it,
		// and the earlier download is then refused by the tag check before drawing.
		iv.setTag(md5Name);
		Bitmap bmp = getBitmap();
		if (bmp != null) {
			iv.setImageBitmap(bmp);
			return;
		}
		iv.setImageResource(defaultResId);
		if (url == null || "".equals(url) || "null".equals(url)) {
			return;
		}
		// Bound to the main looper so the worker thread can pass the view update to the UI thread,
		// the only thread allowed to touch views.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				if (ImgUtil.downImg(url) == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						Bitmap b = getBitmap();
						// 行被复用时不显示别的图片
						if (b != null && md5Name.equals(iv.getTag())) {
							iv.setImageBitmap(b);
						}
					}
				});
			}
		}.start();
	}
}
