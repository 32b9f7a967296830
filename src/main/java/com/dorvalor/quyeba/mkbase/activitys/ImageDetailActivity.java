/*
 * Shows one chat picture full screen. The URL from the picPath extra serves as both the memory key
 * and the download source. A default image is shown until the file arrives, and tapping the image
 * closes the screen.
 */
package com.dorvalor.quyeba.mkbase.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;

/**
 * 聊天图片全屏显示："picPath" 为图片网址，没有缓存时先下载；点击关闭
 */
public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);
		String picPath = getIntent().getStringExtra("picPath");
		ImageView snoop = (ImageView) findViewById(R.id.snoop);
		snoop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Using picPath as the id gives a memory key separate from the sender-keyed entries of
		// MessageBean, although both read the same MD5-named file.
		new ImgShowUtil<String>(picPath, ImgUtil.md5(picPath)).setCoverDown(snoop, R.drawable.axure_defaultimg, picPath);
	}
}
