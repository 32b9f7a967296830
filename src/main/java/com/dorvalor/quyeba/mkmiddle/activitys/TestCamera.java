/*
 * Shows one award and lets the user redeem or claim it. The award either comes from a scanned QR
 * code or is passed in ready-made. The "action" extra picks the path: "scan" opens CaptureActivity
 * for a result and onActivityResult routes the scanned text by prefix, while "detail" fills the
 * view from a serialized Award. Worker threads (TestCameraThread, TestCameraUseThread,
 * xintansuokeAlert) are handed mHandler, which turns message codes into layout changes, toasts and
 * dialogs. The flags scanBackStatus and backBtnStatus are set in onCreate, by a one-second timer
 * and in onActivityResult, and onResume reads them to decide whether to close the screen after the
 * scanner returns.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.beans.qrcode;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkmiddle.threads.TestCameraThread;
import com.dorvalor.quyeba.mkmiddle.threads.TestCameraUseThread;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.trackUserAction;
import com.dorvalor.quyeba.tools.xintansuokeAlert;

import org.json.JSONObject;

public class TestCamera extends BaseTopBottomActivity implements  RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Banner image: filled from a URL by showBannar, or set to a fixed face drawable for type-0
	 * awards in detail mode.
	 */
	private ImageView awardpic;
	/**
	 * True once a scan result has been handled; after that the back-out check in onResume can no
	 * longer close the screen.
	 */
	private boolean scanBackStatus = false;
	/**
	 * Turns true one second after onCreate in scan mode; onActivityResult clears it when a result
	 * arrives.
	 */
	private boolean backBtnStatus = false;
	/**
	 * Progress dialog bound to the latest worker thread; every mHandler branch except 1109
	 * dismisses it.
	 */
	private ProgressDialog dialog ;
	/**
	 * Id and type of the award on screen, taken from the 1101 reply or from the Award extra; the
	 * use button sends awardid to TestCameraUseThread.
	 */
	private String awardid;
	private int awardtype;
	/**
	 * thread loads a scanned code and thread2 marks the award used; each old reference is passed
	 * to stopRunThread before being replaced.
	 */
	private TestCameraThread thread;
	private TestCameraUseThread thread2;
	
	/**
	 * Only RESULT_OK is handled, so any other result leaves both flags as they were for onResume.
	 * The scanned text arrives in the "qrcode" extra and is matched by prefix, since indexOf(...)
	 * == 0 is a starts-with test.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("callback", "22222222");
		switch (resultCode) {
        case RESULT_OK:
             Bundle bundle = data.getExtras();
             RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_main);
             String str = bundle.getString("qrcode");
             // Torture-room codes send the text after "x=" to xintansuokeAlert; for example, a
             // code ending in "?x=42" sends "42".
             if(str.indexOf("http://www.scanhost.example/app/qr/?x=")==0){
            	 String[] tmp = str.split("x=");
            	 rl_main.setVisibility(View.INVISIBLE);
            	 startThread(new xintansuokeAlert("2dcTorture", tmp[1], mHandler));
            	 startThread(new trackUserAction("app-xintansuoke-TortureRoom"));
             }else if(str.indexOf("http://www.scanhost.example/app/qr/?xb=")==0){
            	 // Treasure codes send the whole string to TestCameraThread; rl_main stays visible
            	 // here, and the 1101 branch later fills it or hides it for type 0.
            	 stopRunThread(thread);
            	 thread = new TestCameraThread(str, mHandler);
            	 dialog = createDialogWithThread("请稍等", "正在加载....", thread);
            	 startThread(new trackUserAction("app-xintansuoke-xunbao"));
             }else if(str.indexOf("http://www.scanhost.example/event/explorerchallenge/m.html")==0){
            	 // Challenge page: opened in openWebViewActivity without finishing, so this screen
            	 // stays beneath it with rl_main hidden.
            	 rl_main.setVisibility(View.INVISIBLE);
            	 Intent intent = new Intent(TestCamera.this,openWebViewActivity.class);
            	 intent.putExtra("url", str);
            	 startActivity(intent);
            	 startThread(new trackUserAction("app-xintansuoke-game"));
             }else{
            	 // Any other code is opened as a plain URL; only this branch also finishes this
            	 // activity.
            	 rl_main.setVisibility(View.INVISIBLE);
            	 Intent intent = new Intent(TestCamera.this,openWebViewActivity.class);
            	 intent.putExtra("url", str);
            	 startActivity(intent);
            	 startThread(new trackUserAction("app-qrcode-url"));
            	 this.finish();
             }
             
             // onActivityResult runs before onResume, so setting these here keeps onResume from
             // closing the screen that is about to show the result.
             scanBackStatus = true;
             backBtnStatus = false;
           break;
        }

	}
	/**
	 * Loads url into awardpic through ImgShowUtil, keyed by the MD5 of the url; the what value is
	 * passed through unchanged.
	 */
	protected void showBannar(int what, String url) {
		ImgShowUtil<Object> imgshow = new ImgShowUtil<Object>(what, ImgUtil.md5(url));
		
		imgshow.setCoverDown(awardpic, R.drawable.axure_home_list_top_img, url);
	}
	/**
	 * Runs on the thread that created the activity and turns each reply code into UI changes;
	 * codes not listed are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.print(msg);
			switch (msg.what) {
			case 101://连接超时
				dismissDialog(dialog);
				showTimeOutToast();
				finish();
				break;
			case 1101://加载成功
				dismissDialog(dialog);
				// For type 0 the controls are hidden and only the code appears in an alert whose
				// button closes the screen; other types fill the label and the use button.
				qrcode qcode = (qrcode) msg.obj;
				TextView codeLabel = (TextView) findViewById(R.id.codeLabel);
				Button useAwardButton = (Button) findViewById(R.id.useAwardButton);
				awardid = qcode.awardid;
				awardtype = qcode.type;
				if(qcode.type == 0){
					useAwardButton.setVisibility(View.INVISIBLE);
					codeLabel.setVisibility(View.INVISIBLE);
					RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_main);
					rl_main.setVisibility(View.INVISIBLE);
					final AlertDialog myDialog = new AlertDialog.Builder(HCData.curContext).create();
					myDialog.setTitle(qcode.code);
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							myDialog.dismiss();
							finish();
						}
					});
					myDialog.show();
				}else{
					if(!"".equals(qcode.code)){
						codeLabel.setText(qcode.code);
					}else{
						codeLabel.setVisibility(View.INVISIBLE);
					}
					// An empty useBtn hides the button. Status then picks its background, and only
					// status 1 wires it to onClick for redemption; any other status keeps the
					// layout background.
					if(!"".equals(qcode.useBtn)){
						useAwardButton.setVisibility(View.VISIBLE);
					}else{
						useAwardButton.setVisibility(View.INVISIBLE);
					}
					showBannar(111, qcode.picurl);
					if(qcode.status == 2){
						useAwardButton.setBackgroundResource(R.drawable.award_yishiyong);
					}
					if(qcode.status == 1){
						useAwardButton.setBackgroundResource(R.drawable.award_weishiyong);
						useAwardButton.setOnClickListener(TestCamera.this);
					}
				}
				break;
			case 1102://加载失败
				dismissDialog(dialog);
				showToast("请求失败");
				break;
			case 1103://使用成功
				dismissDialog(dialog);
				showToast("使用成功");
				((Button) findViewById(R.id.useAwardButton)).setBackgroundResource(R.drawable.award_yishiyong);
				break;
			case 1104://使用失败
				dismissDialog(dialog);
				showToast("使用失败");
				break;
			case 1109:
				// msg.obj is a JSON reply. Code "1" shows errmsg in a plain alert; anything else
				// shows a custom dialog with data.integral. The button on either dialog finishes
				// the activity.
				JSONObject reply = (JSONObject) msg.obj;
				 
				if ("1".equals(reply.optString("code"))) {
					final AlertDialog myDialog = new AlertDialog.Builder(HCData.curContext).create();
					myDialog.setTitle(reply.optString("errmsg"));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							myDialog.dismiss();
							finish();
						}
					});
					myDialog.show();
				} else {
					JSONObject obj_data = reply.optJSONObject("data");
					final AlertDialog myDialog = new AlertDialog.Builder(HCData.curContext).create();
					// The dialog is shown before its window content is replaced, because
					// AlertDialog installs its own content when first shown and would overwrite an
					// earlier setContentView.
					myDialog.show();
					Window window = myDialog.getWindow();
					window.setContentView(R.layout.activity_xintuansuoke_dialog);

					TextView tv = (TextView) window.findViewById(R.id.textView_title_mydialog);
					tv.setText(obj_data.optString("integral"));
					
					Button btn = (Button) window.findViewById(R.id.button_back_mydialog);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							myDialog.dismiss();
							finish();
						}
					});
				}
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Trace in scan mode: the onResume right after onCreate sees backBtnStatus false and
		// stays. If the user leaves the scanner without a result more than a second later,
		// backBtnStatus is true and scanBackStatus false, so the screen closes.
		if(backBtnStatus && !scanBackStatus){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_camera);
		doSetTopDown();
		awardpic = (ImageView)findViewById(R.id.awardpic);
		// The launching intent must carry "action"; any value other than "scan" or "detail" leaves
		// the views as laid out.
		Bundle bd = getIntent().getExtras();
		String action = bd.getString("action");
		TextView codeLabel = (TextView) findViewById(R.id.codeLabel);
		Button useAwardButton = (Button) findViewById(R.id.useAwardButton);
		Button closeBtn = (Button) findViewById(R.id.close_btn);
		backBtnStatus = false;
		if(action.equals("scan")){
			if(!scanBackStatus){
				Intent intent = new Intent(TestCamera.this,CaptureActivity.class);
				startActivityForResult(intent,0);
			}
            startThread(new trackUserAction("app-qr-scan"));
			// Arms the back-out check one second after start, so the first onResume does not close
			// the screen.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backBtnStatus = true;
				}
			}, 1000);
		}else if(action.equals("detail")){
			// The Award arrives as the serializable "node" extra.
			Award qcode = (Award) getIntent().getSerializableExtra("node");
			awardid = qcode.awardid;
			awardtype = qcode.type;
			if(awardtype == 0){
				useAwardButton.setVisibility(View.INVISIBLE);
				codeLabel.setVisibility(View.INVISIBLE);
				awardpic.setImageResource(R.drawable.award_face);
			}else{
				if(!"".equals(qcode.code)){
					codeLabel.setText(qcode.code);
				}else{
					codeLabel.setVisibility(View.INVISIBLE);
				} 
				useAwardButton.setVisibility(View.VISIBLE);
				showBannar(111, qcode.picurl);
				// 奖品 (type -1) not yet claimed (99): 领取 opens the claim form
				if(awardtype == -1 && qcode.status != 99){
					useAwardButton.setBackgroundResource(R.drawable.award_lingqu);
					useAwardButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(TestCamera.this, AwardUserInfoDialogActivity.class).putExtra("awardid", awardid));
						}
					});
				}else if(qcode.status == 2){
					useAwardButton.setBackgroundResource(R.drawable.award_yishiyong);
				}else if(qcode.status == 1){
					useAwardButton.setBackgroundResource(R.drawable.award_weishiyong);
					// Same redemption as onClick: it replaces thread2, which reports to mHandler,
					// and shows a progress dialog bound to it.
					useAwardButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							stopRunThread(thread);
							stopRunThread(thread2);
							thread2 = new TestCameraUseThread(awardid, mHandler);
							dialog = createDialogWithThread("请稍等", "正在加载数据", thread2);
						}
					});
				}
			}
		}
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Listener for the use button after a scan, wired in the 1101 branch for status 1; it mirrors
	 * the detail-mode listener.
	 */
	@Override
	public void onClick(View arg0) {//使用扫描到的奖品
		stopRunThread(thread);
		stopRunThread(thread2);
		thread2 = new TestCameraUseThread(awardid, mHandler);
		dialog = createDialogWithThread("请稍等", "正在加载数据", thread2);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
	}

}
