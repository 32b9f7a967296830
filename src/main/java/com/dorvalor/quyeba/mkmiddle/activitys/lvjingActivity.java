/*
 * Previews the picture whose file path arrives in the "temppic" extra and lets the user toggle an
 * overlay image with a checkbox before confirming. The confirm button returns the choice as
 * "isUseLvjing" = "y" or "n" with RESULT_OK and closes the screen. For landscape pictures the
 * overlay's y position is derived from a stepwise-shrunk copy of the picture's height.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.tools.Util;
import com.dorvalor.quyeba.tools.trackUserAction;

@SuppressLint("NewApi")
public class lvjingActivity extends BaseTopBottomActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private CheckBox ck;
	private ImageView lvjingpic;

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("callback", "22222222");
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String str = bundle.getString("qrcode");

			String[] tmp = str.split("s=");
			break;
		}

	}

	/**
	 * Only prints incoming messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.print(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lvjing);
		lvjingpic = (ImageView) findViewById(R.id.lvjingpic);
		ImageView xintansuoke = (ImageView) findViewById(R.id.xintansuoke);
		ck = (CheckBox) findViewById(R.id.isUseLvjing);
		
		String purl = getIntent().getExtras().getString("temppic");
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// 先只读原图尺寸, 显示的是 Util.decode 缩小的图; 读不出的图没有尺寸, 也不显示
		o2.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(purl, o2);
		Bitmap bitmap = Util.decode(purl);
		lvjingpic.setImageBitmap(bitmap);
		
        // Only pictures wider than tall move the overlay. Example: a 3000x2000 picture on a
        // 1080x1920 screen shrinks once to 2000x1333 (int truncation) and stops, since 1333/1.5 is
        // below 1080; y is then 1920/2 - 1333/2 + 20 = 960 - 666 + 20 = 314.
        if(o2.outWidth > o2.outHeight){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			int REQUIRED_SIZE = width;
			// 按 1.5 倍逐步缩小,直到宽或高小于屏幕宽度
			int width_tmp = o2.outWidth, height_tmp = o2.outHeight;
			while (true) {
				if (width_tmp / 1.5 < REQUIRED_SIZE
						|| height_tmp / 1.5 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 1.5;
				height_tmp /= 1.5;
			}
			xintansuoke.setY(height/2-height_tmp/2+20);
        }
		startThread(new trackUserAction("app-lvjing"));
		
		Button btn = (Button) findViewById(R.id.useLvjingButton);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showToast(ck.isChecked() ? "y":"n");
				// The launching intent is reused as the result, so the caller gets back its own
				// extras plus isUseLvjing.
				Intent intent = getIntent();
				if(intent==null){
					intent  =   new Intent();
				}
				intent.putExtra("isUseLvjing", ck.isChecked() ? "y":"n");
				lvjingActivity.this.setResult(RESULT_OK, intent);
				lvjingActivity.this.finish();
			}
		});
		
		// Overlay visibility follows the checkbox on each click, so the preview matches the value
		// that will be returned.
		ck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView xt = (ImageView) findViewById(R.id.xintansuoke);
				if(ck.isChecked()){
					xt.setVisibility(View.VISIBLE);
				}else{
					xt.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}
}
