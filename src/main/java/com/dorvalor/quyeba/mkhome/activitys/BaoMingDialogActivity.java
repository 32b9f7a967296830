/*
 * Collects a sign-up form (phone, gender, headcount, real name, ID number, email and remark),
 * checks it, and submits it on a background thread. Opening the screen starts a tracking thread.
 * OK checks the required fields in order and stops at the first empty one with a toast. When all
 * are filled, initBaoMingThread builds the request JSON and hands a BaomingThread to
 * createDialogWithThread. The handler then turns the thread's result codes into a timeout toast, a
 * success that updates a shared counter and closes, or a failure message.
 */
package com.dorvalor.quyeba.mkhome.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.threads.BaomingThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.trackUserAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 报名弹出框
 */
public class BaoMingDialogActivity extends BaseTopBottomActivity {
	
	private EditText et_phone;
	private RadioGroup  rg_boy_girl;
	private RadioButton rb_boy;
	private RadioButton rb_girl;
	private EditText et_person_count;
	private EditText et_real_name;
	private EditText et_card_id;
	private EditText et_baom_email;
	private EditText et_baom_remark;
	private Button btn_ok;
	private Button btn_cancle;
	private Button btn_close;
	private String phone;//手机号
	/**
	 * True while the boy button is checked. It is only turned into gender 1 or 2 at submit time,
	 * so its default of true matches gender's default of 1.
	 */
	private boolean isBoyOrGirl=true;
	private int gender=1;//默认为男士
	private String personcount;//参加人数
	private String realname;//姓名
	private String cardid;//身份证号
	private String baomemail;//邮箱
	private String baomremark;//备注
	
	private BaomingThread thread;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoming);
		//打开报名页时，发送app-activity-signup统计数据
		startThread(new trackUserAction("app-activity-signup"));
		et_phone=(EditText) findViewById(R.id.et_phone);
		btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_cancle=(Button) findViewById(R.id.btn_cancle);
		btn_close=(Button) findViewById(R.id.btn_close);
		rg_boy_girl=(RadioGroup) findViewById(R.id.rg_boy_girl);
		rb_boy=(RadioButton) findViewById(R.id.rb_boy);
		rb_girl=(RadioButton) findViewById(R.id.rb_girl);
		et_person_count=(EditText) findViewById(R.id.et_person_count);
		et_real_name=(EditText) findViewById(R.id.et_real_name);
		et_card_id=(EditText) findViewById(R.id.et_card_id);
		et_baom_email=(EditText) findViewById(R.id.et_baom_email);
		et_baom_remark=(EditText) findViewById(R.id.et_baom_remark);
		//人数和手机号输入框只允许输入数字
		et_person_count.setInputType(2);
		et_phone.setInputType(2);
		
		rg_boy_girl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the flag changes here; unknown ids fall through to default and leave the
				// last choice in place.
				switch (checkedId) {
				case R.id.rb_boy:
					isBoyOrGirl=true;
					System.err.println("---boy");
					break;
				case R.id.rb_girl:
					isBoyOrGirl=false;
					System.err.println("---girl");
					break;
				default:
					break;
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone=et_phone.getText().toString().trim();//手机号
				personcount=et_person_count.getText().toString().trim();//参加人数
				realname=et_real_name.getText().toString().trim();//姓名
				cardid=et_card_id.getText().toString().trim();//身份证号
				baomemail=et_baom_email.getText().toString().trim();//邮箱
				baomremark=et_baom_remark.getText().toString().trim();
				// Checks run in the order phone, headcount, name, ID, email, and only the first
				// empty one is reported. The remark is optional and may be sent as an empty
				// string.
				if(phone==null||"".equals(phone))
				{
					showToast("请您填写电话号码。");
					return;
				}
				else
				{
					if(personcount==null||"".equals(personcount))
					{
						showToast("请您填写人数。");
						return;
					}
					else
					{
						if(realname==null||"".equals(realname))
						{
							showToast("请您填写真实姓名。");
							return;
						}
						else
						{
							if(cardid==null||"".equals(cardid))
							{
								showToast("请您填写身份证号。");
								return;
							}
							else
							{
								if(baomemail==null||"".equals(baomemail))
								{
									showToast("请您填写邮箱。");
									return;
								}
								else {
									initBaoMingThread();
								}
							}
						}
					}
				}
				
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  finish();
				
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	private void initBaoMingThread() {
		if(isBoyOrGirl)
			gender=1;
		else
			gender=2;
		HashMap<String, Object> jsonhash = new HashMap<String, Object>();
		jsonhash.put("phone", phone);
		jsonhash.put("gender", gender);
		jsonhash.put("count", personcount);
		jsonhash.put("real_name", realname);
		jsonhash.put("user_card", cardid);
		jsonhash.put("mail", baomemail);
		jsonhash.put("memo", baomremark);
		// If the launching intent has no "nid" extra, -1 is passed as the id.
		JSONObject sendJson = JsonForSend.getBaomingJson(getIntent().getIntExtra("nid",-1), jsonhash);
		// Any earlier submit thread goes to stopRunThread before the field is replaced, so
		// repeated taps on OK do not keep a stale reference.
		stopRunThread(thread);
		thread = new BaomingThread(sendJson, handler);
		dialog = createDialogWithThread("请稍等", "正在加载数据", thread);
	}
   /**
    * Created with no looper argument, so messages are handled on the thread that built this
    * activity, where the dialog and toasts can be touched.
    */
   private Handler handler =new Handler()
	{
	   @Override
	   public void handleMessage(Message msg) {
	   switch (msg.what) {
		case 101://超时
			dismissDialog(dialog);
			showTimeOutToast();
			break;
		case 1045://报名成功
			showToast("报名成功");
			dismissDialog(dialog);
			// The headcount is only checked for emptiness, so it may not parse. For example, "3"
			// adds 3 to Constant.baomingSuccess, while "abc" throws, the counter stays unchanged,
			// and the screen still closes.
			try {
				int count = Integer.valueOf(personcount);
				Constant.baomingSuccess += count;
			} catch (Exception e) {
			}
			finish();
			break;
		case 1046://报名失败
		    dismissDialog(dialog);
		    // The failure message is read from msg.obj as a String and shown as it is.
		    String errmsg=(String)msg.obj;
			showToast(errmsg);
			break;
		default:
			break;
		}
	}
	};
}
