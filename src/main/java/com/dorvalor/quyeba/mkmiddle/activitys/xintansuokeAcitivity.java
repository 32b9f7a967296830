/*
 * Menu screen with four buttons and a close button. The first button opens PublishActivity, and
 * the other three each open TestCamera in scan mode. Buttons two to four call startActivity on the
 * shared HCData.curContext, while the first calls it on this activity.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.tools.HCData;

public class xintansuokeAcitivity extends BaseTopBottomActivity implements  RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xintansuoke);
		Button useButton1 = (Button) findViewById(R.id.button1);
		useButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(HCData.curContext,PublishActivity.class);
				startActivity(intent1);
			}
		});
		Button useButton2 = (Button) findViewById(R.id.button2);
		useButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// TestCamera reads "action" in onCreate with no default, so this extra is
				// required; "scan" makes it open the barcode scanner at once.
				Intent qrcodeIntent = new Intent(HCData.curContext,TestCamera.class);
				qrcodeIntent.putExtra("action", "scan");
				// With FLAG_ACTIVITY_CLEAR_TOP, if a TestCamera is already in the task, the
				// activities above it are cleared instead of another scan screen being stacked on
				// top.
				qrcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				HCData.curContext.startActivity(qrcodeIntent);
			}
		});
		Button useButton3 = (Button) findViewById(R.id.button3);
		useButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same intent as the second button: another entry into scan mode.
				Intent qrcodeIntent = new Intent(HCData.curContext,TestCamera.class);
				qrcodeIntent.putExtra("action", "scan");
				qrcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				HCData.curContext.startActivity(qrcodeIntent);
			}
		});
		
		Button useButton4 = (Button) findViewById(R.id.button4);
		useButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Third identical entry into scan mode.
				Intent qrcodeIntent = new Intent(HCData.curContext,TestCamera.class);
				qrcodeIntent.putExtra("action", "scan");
				qrcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				HCData.curContext.startActivity(qrcodeIntent);
			}
		});
		
		Button closeButton = (Button) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
