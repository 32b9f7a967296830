/*
 * Contract for an item that has a downloadable image URL and can set an ImageView cover.
 */
package com.dorvalor.quyeba.imgtools;

import android.widget.ImageView;

public interface ImgBean {
	public void setCover(ImageView iv);
	public String getImageDownUrl();
}
