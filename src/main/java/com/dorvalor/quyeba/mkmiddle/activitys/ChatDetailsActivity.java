/*
 * Runs a one-to-one chat screen for the friend passed in the launching intent's "user" extra.
 * onCreate loads that friend's stored messages from TableMessage into the Vector list, which
 * ChatDetailsAdapter renders, and registers a broadcast receiver for incoming messages. Typed
 * text, a tapped expression, an uploaded picture and a recorded voice clip all end in
 * meSendMessage, which stores the message, sends an XMPP packet and appends it to the list.
 * Incoming broadcasts reach the same method with the friend flag set. Picture and voice uploads
 * run on worker threads that are handed the activity's handler, and the handler's what codes
 * choose the follow-up step.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.db.TableMessage;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkmiddle.adapters.ChatDetailsAdapter;
import com.dorvalor.quyeba.mkmiddle.threads.UpdateImgThread;
import com.dorvalor.quyeba.mkmiddle.threads.UpdateVolumeThread;
import com.dorvalor.quyeba.mkmiddle.views.FriendsChatView;
import com.dorvalor.quyeba.mkmiddle.views.MeChatView;
import com.dorvalor.quyeba.mkmine.views.BgSelectPop;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.ExpressionsQuYeBa;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.MyPacketExtension;
import com.dorvalor.quyeba.tools.Util;
import com.dorvalor.quyeba.tools.XmppUtil;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 聊天详细主页面
 */
public class ChatDetailsActivity extends BaseTopBottomActivity implements View.OnClickListener
{
	private RelativeLayout rl_content; //发送内容
	private EditText et_content;       //输入框
	private Button btn_modify;         //修改按钮
	
	private Button btn_yuyin;          //语言按钮
	private Button btn_picture;        //图片按钮
	private Button btn_send;           //发送按钮
	
	private ListView listview;         //ListView
	
	private ChatDetailsAdapter adapter;  //适配器
	
	private Context context;
	
	private LinearLayout ll_content;   // 聊天的content
	private FriendsChatView friendsView;  //对方的View
	private MeChatView meView;            //自己的View
    private Button btn_face;
    
	private RelativeLayout rl_main;
	/**
	 * Absolute path of the picture last taken or picked; doResult sets it, and code 1114 copies
	 * that file into the image cache.
	 */
	private String imgPath;
	
	/**
	 * Opened in onCreate; onResume, updateUnRead and meSendMessage build and open a new instance
	 * if it is found null.
	 */
	private TableMessage tableMessage;
	private ProgressDialog dialog;
	
	// UI
	private RelativeLayout volume_rl;
	//声音音量条-进度
	private ClipDrawable drawable;
	//长按说话按钮
	private Button btn_press_yuyin_talk;
	//长按说话布局
	private LinearLayout ll_press_talk;
	//好友的数据
	private User userFriends = null;
	
	/**
	 * Shared with the adapter as its backing data, so each add here is followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private Vector<MessageBean> list = new Vector<MessageBean>();
	//语音按钮是否按下
	private boolean isYuYinClick = false;
	
	//广播
	private MsgBroadCastReceiver receiver;
	/**
	 * The receiver writes the last broadcast's ctype and message here, but the handler reads both
	 * again from the message extras before using them.
	 */
	private String ctype = "";
	private MessageBean bean = null;
	//播放声音
	private MediaPlayer mPlayer = null;
	//声音文件
	public String volumepath = null;
	//录音
	private MediaRecorder mediaRecorder = null;
	
	/**
	 * True from a successful record() start until endRecor runs. It keeps the volume-polling loop
	 * alive and lets the touch handler call endRecor, so a start that failed never leads to a
	 * stop.
	 */
	private boolean isruning = false;
	//取时间
    Date mdata1;
    Date mdata2;
	
	/**
	 * Length in whole seconds of the last accepted recording, sent as the voice message's
	 * duration.
	 */
	int cha;
	//图片上传线程
	UpdateImgThread imgThread;
	/**
	 * Runs on the main thread, copies the broadcast's extras onto a handler message with what
	 * 10000, and queues it, so incoming messages are handled in order with the other handler work.
	 */
	public class MsgBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("收到广播", "收到广播");
			Message msg = handler.obtainMessage();
			msg.obj = intent.getStringExtra("body");
			msg.setData(intent.getExtras());
			ctype = intent.getStringExtra("ctype");
			bean = (MessageBean)intent.getSerializableExtra("message");
			msg.what = 10000;
			handler.sendMessage(msg);
		}
	}
	/* 拍照的照片存储位置 */
	private File tmpFile;
	/* 照片的Uri */
	private Uri mImageCaptureUri;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int TAKE_PICTURE = 1;
	/* 用来标识请求照片库 */
	private final int PIC_FROM_FILE = 3;// 从相册里面取  
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        context=this;
		setContentView(R.layout.axure_middle_chat_details);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the input box.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		userFriends = (User)getIntent().getSerializableExtra("user");
		doSetTop();
		// Without a user extra the activity finishes before any views, adapter or receiver exist,
		// so later code may assume userFriends is non-null.
		if (userFriends==null) {
			topView.setValue(  R.drawable.x_axure_base_top_back_selector , 0 , "");
			finish();
			return;
		}
		topView.setValue(  R.drawable.x_axure_base_top_back_selector , 0 , userFriends.name);
		listview=(ListView) findViewById(R.id.listview);
		tableMessage = new TableMessage(this);
		tableMessage.open();
		System.out.println("name == "+HCData.user.name );
		list.clear();
		// History is loaded only for a non-empty friend name; with an empty name the list stays
		// empty.
		if (userFriends != null && !"".equals(userFriends.name)) {
			list.addAll(tableMessage.queryAll(userFriends.name));
			doDownImg(list, handler);
		}

		System.out.println("message  size = "+list.size() );
		receiver = new MsgBroadCastReceiver();
		// The action name includes the friend's name, so only broadcasts for this friend reach
		// this screen.
		IntentFilter filter = new IntentFilter("qyb.msgdetails."+userFriends.name);
		registerReceiver(receiver, filter);
		// findViews must run before setListener and initData, because both use the views it looks
		// up, and initData needs list to be loaded already.
		findViews();
		setListener();
		initData();
		
		updateUnRead();
	}
	
	@Override
	protected void onResume() {
		// Reads the user again on each resume and updates the adapter's avatar URL and uid. The
		// null check also skips the adapter whenever onCreate returned before building it.
		userFriends = (User)getIntent().getSerializableExtra("user");
		if (userFriends != null) {
			adapter.friendsHeadUrl = userFriends.getImageDownUrl();
			adapter.friendsUid = userFriends.uid;
		}
		if (tableMessage == null) {
			tableMessage = new TableMessage(this);
			tableMessage.open();
		}
		super.onResume();
	}

	/**
	 * 更新未读
	 */
	private void updateUnRead() {
		// Opens the table again, or builds it if it is missing, then passes the logged-in user's
		// own name to updateUnRead.
		if (tableMessage != null) {
			tableMessage.open();
		}
		else{
			tableMessage = new TableMessage(this);
			tableMessage.open();
		}
		tableMessage.updateUnRead(HCData.user.name);
	}

	/**
	 * 添加自己说的话的显示到ListView 中
	 */
	private void addMeView() {
		// Sends the typed text directly through a Smack Chat and adds a MeChatView to ll_content,
		// bypassing the database and the adapter. An empty box only shows a toast.
		meView = new MeChatView(this);
		String content = et_content.getText().toString().trim();
		if (content!=null && !"".equals(content)) {
		 try {
			 XMPPConnection connection = XmppUtil.getXmppConnection();
			Chat chat = connection.getChatManager().createChat(userFriends.name+"@test3", null);
			 chat.sendMessage(content);
			 meView.tv_chat_content.setText(content);
			 meView.tv_time.setText(getCurrentTime());
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_content.addView(meView, params);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
		} else {
			Toast.makeText(this, "请您填聊天内容。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 得到当前的时间
	 * @return 系统的时间
	 */
	private String getCurrentTime() {
		// Formats the current time in 24-hour HH:mm:ss, for example 14:05:09.
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	} 

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		 // The adapter wraps the same Vector that meSendMessage appends to, so later adds appear
		 // after notifyDataSetChanged.
		 adapter=new ChatDetailsAdapter(list);
		 if (userFriends != null) {
			 adapter.friendsHeadUrl = userFriends.getImageDownUrl();
		}
		 listview.setAdapter(adapter);
		 // Scrolls to the last row so the newest message is visible when the screen opens.
		 listview.setSelection(adapter.getCount() - 1);
	}
	
	/**
	 * 查找控件Id
	 */
	private void findViews()
	{
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_yuyin = (Button) findViewById(R.id.btn_yuyin);
		btn_picture = (Button) findViewById(R.id.btn_picture);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_face = (Button) findViewById(R.id.btn_face);
		
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		
		volume_rl = (RelativeLayout) findViewById(R.id.volume_rl);
		ImageView clip_drawable = (ImageView) findViewById(R.id.clip_drawable);
		// The ImageView's drawable must be a ClipDrawable. Level 5000 of its 0–10000 range shows
		// the bar half filled, which is also the lowest level the volume loop sends.
		drawable = (ClipDrawable) clip_drawable.getDrawable();
		drawable.setLevel(5000);
		//长按说话
		btn_press_yuyin_talk = (Button) findViewById(R.id.btn_press_yuyin_talk);
		ll_press_talk = (LinearLayout) findViewById(R.id.ll_press_talk);

		// Finds viewPager and the page indicators; onClick and onKeyDown read viewPager later.
		sendIconInit();
	}
	
	/**
	 * 设置监听
	 */
	private void setListener()
	{
		// The top bar's left button closes the chat.
		topView.leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ChatDetailsActivity.this.finish();
			}
		});
		btn_modify.setOnClickListener(this);
		btn_yuyin.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_face.setOnClickListener(this);
		//长按说话onTouch监听
		btn_press_yuyin_talk.setOnTouchListener(recordTouchListener);
	}
	//////// 录音 /////////////////////////////////////
	View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        // Visible bounds of the press-to-talk button in its own coordinates, captured on press.
        // Touch x and y are also relative to the view, so the two can be compared directly.
        private Rect r = new Rect();
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
    			float x = event.getX();
    			float y = event.getY();
                switch (action) {
                        case MotionEvent.ACTION_DOWN:
                                v.getLocalVisibleRect(r);
                                // Clearing mediaRecorder makes record() build a new recorder.
                                // time1 marks the start time that endRecor uses for its length
                                // check.
                                mediaRecorder = null;
                                mdata1 = new Date();
    	        		        time1 = mdata1.getTime();
    	        		        // The expression panel is closed so it does not cover the volume
    	        		        // overlay while recording.
    	        		        hideViewPager();
                                record();
                                break;
                        case MotionEvent.ACTION_MOVE:
                        	//移除边界
	        					if (isruning) {
	        						// Dragging outside the captured rectangle ends and sends the
	        						// recording the same way lifting the finger does. Once
	        						// isruning is false, later move events do nothing.
	        						if (x>r.right || x<r.left || y<r.top || y>r.bottom) {
	        							Log.e("移除边界", "移除边界");
	        							endRecor();
									}
								}
                                break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
	        					if (isruning) {
	        						endRecor();
								}
                                break;
                }
                // Returning false leaves the event to the button's normal handling.
                return false;
        }
	};
	//声音显示线程
	UpdateVolumeThread volumeThread;
	/**
	 * Millisecond timestamps of recording start and end; endRecor subtracts them.
	 */
	long time1;
	long time2;
    /**
     * Dispatches on what: 1313 sets the volume bar, 1113/1114 end a picture send, 1115/1116 end a
     * voice send, and 10000 carries an incoming message. Runs on the main thread, so list, adapter
     * and views are only changed here.
     */
    private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//音量显示
			case 1313:
				// arg1 is already clamped to 5000–8000 by the polling loop in record().
				drawable.setLevel(msg.arg1);
				break;
				//发送图片成功或失败
			case 1113:
				showToast("发送图片失败");
				dismissDialog(dialog);
				break;
			case 1114:
				showToast("发送成功");
				Log.e("picture success " , imgThread.string );
				// Copies the local picture into the image cache under the md5 of the full URL,
				// which is the same string meSendMessage gets as content. A failed copy is only
				// printed, and the message is still sent.
				final File path = new File(Constant.IMGCACHE);
				path.mkdirs();
				File f = new File(path, Util.md5(Constant.picURl + imgThread.string ));
				try {
					Util.copyFile(new File(imgPath ), f );
				} catch (IOException e) {
					e.printStackTrace();
				}
				dismissDialog(dialog);
				meSendMessage(Constant.picURl + imgThread.string, false,2+"","");
				break;
			case 10000:
				// The body is the message text. ctype and the MessageBean come from the broadcast
				// extras, and the bean must be present because its voice length is read without a
				// check.
				String content = (String) msg.obj;
				ctype = msg.getData().getString("ctype");
				bean = (MessageBean) msg.getData().getSerializable("message");
				meSendMessage(content , true , ctype,bean.getVoice_length());
				break;
				//声音文件
			case 1115:
				showToast("发送录音失败");
				dismissDialog(dialog);
				break;
			case 1116:
				showToast("发送成功");
				dismissDialog(dialog);
				// Same caching pattern as pictures, under VOLUMECACHE with the file URL. cha goes
				// out as the duration, for example "3" for a three-second clip.
				File path1 =new File(Constant.VOLUMECACHE);
				path1.mkdirs();
				Log.e("volumeThread.string","volumeThread.string:"+ volumeThread.string);
				File f1 = new File(path1, Util.md5(Constant.fileURl + volumeThread.string));
				try {
					Util.copyFile(new File(volumepath ), f1 );
				} catch (IOException e) {
					e.printStackTrace();
				}
				meSendMessage(Constant.fileURl + volumeThread.string, false,3+"",cha+"");
				break;
			}
		};
	};	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back first closes an open expression panel and consumes the key. It leaves the screen
		// only when the panel is already hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK) {							//点击返回按钮时
			System.out.println(viewPager.getVisibility());
			if (viewPager.getVisibility()==View.VISIBLE) {
				hideViewPager();
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			// Every key other than back returns false without reaching the superclass.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yuyin:
			// Flips between the text input row and the press-to-talk row.
			isYuYinClick = !isYuYinClick ? true : false;
			changeTalkAndModifyStatus();
			break;
		case R.id.btn_picture:
			// Opens the picture source popup anchored on rl_main. Album calls pickFromFile and
			// camera calls pickFromCamera.
			final BgSelectPop pop = new BgSelectPop(this);
			pop.show(rl_main);
			pop.setHeadActionListener(new BgSelectPop.HeadPicListener() {
				@Override
				public void userAlbum() {
					pickFromFile();
				}
				@Override
				public void takePic() {
					pickFromCamera();
				}
			});
			break;
			
		case R.id.btn_face:
			System.out.println("btn_face");
			// Tapping the face button toggles the expression pager and its page dots together.
			if (viewPager.getVisibility()==View.VISIBLE) {
				hideViewPager();
			}else {
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.btn_send: //发送按钮
			System.out.println("btn_send");
			String content = et_content.getText().toString().trim();
			// Text messages go out with ctype "1". meSendMessage clears the input box after a
			// successful store.
			if (content!=null && !"".equals(content)) {
				 meSendMessage(content, false,1+"","");
			} else {
				Toast.makeText(this, "请您输入聊天内容。", Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
	}
	
	/**
	 *按钮 录音或者输入文字转换
	 */
	private void changeTalkAndModifyStatus() {
		// Only one of the text row and the talk row is visible at a time, and the voice button's
		// background shows which mode is active.
		if (isYuYinClick) {
			btn_yuyin.setBackgroundResource(R.drawable.x_axure_base_pass_publish);
			rl_content.setVisibility(View.GONE);
			ll_press_talk.setVisibility(View.VISIBLE);
		} else {
			ll_press_talk.setVisibility(View.GONE);
			btn_yuyin.setBackgroundResource(R.drawable.axure_middle_chat_yuyin_selector);
			rl_content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 我的消息发送
	 * isFriendsInfo是否为好友的消息
	 */
	private void meSendMessage(String content, boolean isFriendsInfo , String ctype ,String voice_length) {
		// Builds a MessageBean from the content and the logged-in user's data. ctype marks the
		// kind, as passed by the callers: "1" text, "2" picture URL, "3" voice URL, "4" expression
		// name.
		MessageBean meSendBean = new MessageBean();
		meSendBean.setContent(content);
		meSendBean.setDate(System.currentTimeMillis());
		meSendBean.setVoice_length(voice_length);
		System.out.println("voiceLength ================"+voice_length);
		meSendBean.setFriendsHeadUrl(HCData.user.touxiangURL);
		meSendBean.setReceiveName(userFriends.name);
		meSendBean.setReceiveId(userFriends.name );
		meSendBean.setCtype(ctype);
		meSendBean.setSenderId(HCData.user.name);
		meSendBean.setSenderName(HCData.user.name);
		long rowId = 0;
		// Incoming messages get way 1 and are not inserted here; only the unread state for the
		// friend's name is updated. rowId stays 0, so the failure branch below cannot fire for
		// them.
		if (isFriendsInfo) {
			meSendBean.setWay(1);
			if (tableMessage == null || tableMessage.db == null) {
				tableMessage = new TableMessage(this);
				tableMessage.open();
				System.out.println("open db ===========================");
			}
			tableMessage.updateUnRead(userFriends.name);
			System.out.println("Constant.friendsRowId == "+Constant.friendsRowId + "  way == " + meSendBean.getWay());
		} else {
			meSendBean.setWay(2);
			// Own messages get way 2 and are stored first. insertMessage returning -1 means
			// nothing is sent or shown.
			rowId = tableMessage.insertMessage(meSendBean);
			System.out.println("rowId == "+rowId + "  way == " + meSendBean.getWay());
		}
		if (-1 == rowId) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		} else {
			if (!isFriendsInfo)  {
				try {
					// Sender and receiver addresses are built as name + "@test3". The extensions
					// carry nickname, body, time, avatar url, both uids and duration, and duration
					// is empty except for voice messages.
					org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
					msg.setCtype(ctype);
					msg.setTo(userFriends.name+"@test3");
					msg.setFrom(HCData.user.name + "@test3");  //格式为 name@test3
					MyPacketExtension packetExtension1 = new MyPacketExtension("nickname", HCData.user.name);
					msg.addExtension(packetExtension1);
					MyPacketExtension packetExtension = new MyPacketExtension("body", content);
					msg.addExtension(packetExtension);
					 // Packet time uses the full date, for example 2020-03-01 14:05:09, unlike the
					 // on-screen HH:mm:ss format.
					 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 String date = sdf.format(new Date(System.currentTimeMillis()));
					MyPacketExtension packetExtension2 = new MyPacketExtension("time", date+"");
					msg.addExtension(packetExtension2);
					MyPacketExtension packetExtension3 = new MyPacketExtension("url", HCData.user.touxiangURL);
					msg.addExtension(packetExtension3);
					MyPacketExtension packetExtension4 = new MyPacketExtension("id", HCData.user.uid);
					msg.addExtension(packetExtension4);
					MyPacketExtension packetExtension5 = new MyPacketExtension("oid", userFriends.uid);
					msg.addExtension(packetExtension5);
					
					MyPacketExtension packetExtension6 = new MyPacketExtension("duration", voice_length);
					msg.addExtension(packetExtension6);
					System.out.println("send xml  == "+msg.toXML());
					XMPPConnection connection = XmppUtil.getXmppConnection();
					connection.sendPacket( msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println("chatdetailsactivity  messagebean == "+ meSendBean );
			// Incoming and outgoing messages are appended to the same list and the view scrolls to
			// the end. The input box is cleared in both cases.
			list.add(meSendBean);
			adapter.notifyDataSetChanged();
			listview.setSelection(adapter.getCount() - 1);
			et_content.setText("");
			doDownImg(list, handler);
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate. It is null when onCreate finished early
		// for a missing user.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	
	private LinearLayout page_select;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;

	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	
	private ViewPager viewPager; //对应的viewPager
	
	private ArrayList<GridView> grids;
	
	private int[] expressionImages; 
	private String[] expressionImageNames;
	
	private int[] expressionImages1; 
	private String[] expressionImageNames1; 
	private int[] expressionImages2; 
	private String[] expressionImageNames2; 
	
	/**
	 * The pager and the page-dot row are always hidden and shown together.
	 */
	private void hideViewPager() {
		viewPager.setVisibility(View.GONE);
		page_select.setVisibility(View.GONE);
	}

	/**
	 * 表情的初始化
	 */
	private void sendIconInit() {
		page_select = (LinearLayout) findViewById(R.id.page_select);
		// Each image array is index-aligned with its name array, and clicks use that index to pick
		// the name to send.
		expressionImages = ExpressionsQuYeBa.expressionImgs;
		expressionImageNames = ExpressionsQuYeBa.expressionImgNames;
		expressionImages1 = ExpressionsQuYeBa.expressionImgs1;
		expressionImageNames1 = ExpressionsQuYeBa.expressionImgNames1;
		expressionImages2 = ExpressionsQuYeBa.expressionImgs2;
		expressionImageNames2 = ExpressionsQuYeBa.expressionImgNames2;

		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);	
		
		initViewPager();
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Inflates all three grids now, but only the first gets its adapter here; grids two and
		// three are filled when their page is first selected.
		LayoutInflater inflater = LayoutInflater.from(this);
		grids = new ArrayList<GridView>();
		gView1 = (GridView) inflater.inflate(R.layout.axure_comment_grid1, null);
		grids.add(gView1);
		
		gView2 = (GridView) inflater.inflate(R.layout.axure_comment_grid2, null);  
		grids.add(gView2); 
		
		gView3 = (GridView) inflater.inflate(R.layout.axure_comment_grid3, null);  
		grids.add(gView3);
		
		initpage1();
		
		System.out.println("GridView的长度 = "+grids.size());

		PagerAdapter mPagerAdapter  = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is the GridView itself, so a view matches its page only
				// if it is that same grid.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return grids.size();
			}
			
			// Uses the View-container overloads, casting the container to ViewPager to add or
			// remove the grid at that position.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(grids.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(grids.get(position));
				return grids.get(position);
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			System.out.println("页面滚动"+arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			System.out.println("换页了"+arg0);
			
		}

		@Override
		public void onPageSelected(int position) {
			// Selecting page 1 or 2 rebuilds that grid's adapter and click listener each time,
			// along with the page dots.
			switch (position) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_focused ));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_unfocused ));
				break;
			case 1:
				initPage2();
				break;
			case 2:
				initPage3();
				break;
			}
		}
		
	}
	/**
	 * 第一页表情
	 */
	private void initpage1()
	{
		//生成动态数组，并且转载数据
		List<Map<String, Object>> data_list=new ArrayList<Map<String,Object>>();
		// One map per image, keyed "image", which SimpleAdapter binds to R.id.image in each item
		// layout.
		int sizePage1 = expressionImages.length;
		for(int i=0;i<sizePage1;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", expressionImages[i]);
			data_list.add(map);
		}
		//生成适配器的Item ,动态数组对应的元素
		SimpleAdapter sim_adapter = new SimpleAdapter(context,data_list, R.layout.axure_comment_expression_item,
				new String[] { "image" }, new int[] { R.id.image });
		// 添加并且显示
		gView1.setAdapter(sim_adapter); 
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> arg0,
					View arg1, 
					int pos, 
					long arg3) {
				// pos is taken modulo the array length to stay in range. The ImageSpan string is
				// only printed; the expression name itself is sent with ctype "4" and the panel
				// closes.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[pos % expressionImages.length]);   
	            ImageSpan imageSpan = new ImageSpan(context,  bitmap);   
	            SpannableString spannableString = new SpannableString(expressionImageNames[pos]);   
	            spannableString.setSpan(imageSpan, 0 , expressionImageNames[pos].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			    meSendMessage(expressionImageNames[pos],false,4+"",""); 
				hideViewPager();
	            System.out.println("edit的内容 = "+spannableString);
			}
		});
	}
	
	/**
	 * Highlights the second dot and fills the second grid from the second image and name arrays.
	 */
	private void initPage2() {

		page1.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_focused ));
		page0.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_unfocused ));
		page2.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_unfocused ));
		//生成动态数组，并且转载数据 //表情2 
		List<Map<String, Object>> data_list1=new ArrayList<Map<String,Object>>();
		int size1 = expressionImages1.length;
		for(int i=0;i<size1;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", expressionImages1[i]);
			data_list1.add(map);
		}
		SimpleAdapter sim_adapter1 = new SimpleAdapter(
				context, 
				data_list1,
				R.layout.axure_comment_expression_item,		
				new String[] { "image" } ,
				new int[] { R.id.image } );
		// 添加并且显示 
		gView2.setAdapter(sim_adapter1); 
		gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[pos % expressionImages1.length]);   
	            ImageSpan imageSpan = new ImageSpan(context,  bitmap);   
	            // Drops the first and last characters of the name for the span, so a 6-character
	            // name gives a 4-character string and a span over 0 to 4. The full name is still
	            // what is sent.
	            SpannableString spannableString = new SpannableString(expressionImageNames1[pos].substring(1, expressionImageNames1[pos].length()-1));   
	            spannableString.setSpan(imageSpan, 0 , expressionImageNames1[pos].length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			    meSendMessage(expressionImageNames1[pos],false,4+"",""); 
	            hideViewPager();
	            System.out.println("edit的内容 = "+spannableString);
			}
		});
	}
	/**
	 * Same as initPage2 for the third grid, with the third dot highlighted.
	 */
	private void initPage3() {

		page2.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_focused ));
		page1.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_unfocused ));
		page0.setImageDrawable(getResources().getDrawable(R.drawable.axure_home_comment_page_unfocused ));
		//生成动态数组，并且转载数据 表情3
		List<Map<String, Object>> listItems2 = new ArrayList<Map<String,Object>>();
		int size2 = expressionImages2.length;
		for(int i=0;i<size2;i++)
		{
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages2[i]);
			listItems2.add(listItem);
		}
		SimpleAdapter simpleAdapter2 = new SimpleAdapter(
				context, 
				listItems2,
				R.layout.axure_comment_expression_item,
				new String[] { "image" },
				new int[] { R.id.image });
		// 添加并且显示 
		gView3.setAdapter(simpleAdapter2); 
		gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[pos % expressionImages2.length]);   
	            ImageSpan imageSpan = new ImageSpan(context,  bitmap);   
	            SpannableString spannableString = new SpannableString(expressionImageNames2[pos].substring(1, expressionImageNames2[pos].length()-1));   
	            spannableString.setSpan(imageSpan, 0 , expressionImageNames2[pos].length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			    meSendMessage(expressionImageNames2[pos],false,4+"",""); 
				hideViewPager();
	            System.out.println("edit的内容 = "+spannableString);
			}
		});
	}
	
	////// 录音 //////////////////////////////////////////////////////////////////////////
	public void record(){
		// 开始新的录音吧
		if ( mediaRecorder == null ){
			// Builds a recorder only when none exists; ACTION_DOWN clears the field just before
			// calling this.
			mediaRecorder = new  MediaRecorder();

			mediaRecorder.setAudioSource(  MediaRecorder.AudioSource.MIC  );
			// An MPEG-4 container holding AMR narrowband audio; the setters must come in this
			// order, before setOutputFile and prepare.
			mediaRecorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4 );
			mediaRecorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB);

			// Every recording uses this one fixed path, and an old file there is deleted first, so
			// each clip replaces the previous one.
			volumepath =  Constant.AUDIOCACHE + "/test_Audio.mp3";
			File f = new File(volumepath);
			f.getParentFile().mkdirs();
			if (f.exists()) {
				f.delete();
			}

			mediaRecorder.setOutputFile( volumepath  );
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				// On a failed prepare or start, the recorder is released and cleared and the
				// method returns before isruning is set, so no polling thread starts.
				mediaRecorder.release();
				mediaRecorder = null;
				showToast("无法录音");
				return;
			}

			isruning =true ;
			// 显示
			volume_rl.setVisibility(View.VISIBLE);
			// 音量刷新线程
			new Thread(){
				public void run() {
					while (isruning) {
						Message msg = new Message();
						int v = 5000 ;
						if ( mediaRecorder!=null ){

							try {
								// Maps amplitude to the bar level and clamps it to 5000–8000. For
								// example, 10000 gives 6500, 2000 gives 2500 and is raised to
								// 5000, and 20000 gives 11500 and is cut to 8000.
								v = mediaRecorder.getMaxAmplitude() / 2 	+ 1500; 
							} catch (Exception e) {

							}
						}
						if( v > 8000 ){ v = 8000; }
						if( v < 5000 ){ v = 5000; }
						msg.arg1 = v;
						msg.what = 1313;
						handler.sendMessage(msg);

						try { 
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();


		} 
	}
	
	/**
	 * Releases any earlier player, then plays the last recording file from volumepath. A failure
	 * releases the new player.
	 */
	private void startPlaying() {
		if ( volumepath != null ) {
			try {
				if ( mPlayer != null ){
					mPlayer.release();
				}

				mPlayer = new MediaPlayer();

				mPlayer.setDataSource(  volumepath ); 

				mPlayer.prepare();

				mPlayer.start();

			} catch (Exception e  ) { 
				mPlayer.release();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Releases and clears the player if one exists, otherwise only tells the user nothing is
	 * playing.
	 */
	private void stopPlaying() {
		if ( mPlayer == null ) {
			Toast.makeText(this, "您还没播放任何音频",Toast.LENGTH_SHORT ).show();
		}else {
			mPlayer.release();
			mPlayer = null;
			Toast.makeText(this, "已终止播放",Toast.LENGTH_SHORT ).show();
		}
	}
	
	/**
	 * Clearing isruning first stops the polling loop. stop and release errors are swallowed
	 * because stop throws when no audio was captured.
	 */
	private void endRecor(){
		isruning =false; 

		try {
			mediaRecorder.stop();
		} catch (Exception e) {
		}
		try {
			mediaRecorder.release();
		} catch (Exception e) {
		}
		mediaRecorder = null;

		mdata2 = new Date();
		time2 = mdata2.getTime();
		//隐藏音量布局
		volume_rl.setVisibility(View.GONE);
		// Presses under one second are discarded with a toast; the file is not sent.
		if (time2 - time1 < 1000) {
			showToast("录音时间太短");
		} else {
			// Integer division gives whole seconds, for example 2700 ms becomes 2.
			cha = (int) ((time2 - time1) / 1000);
			// Stops any earlier voice upload thread, then starts a new one for volumepath. The
			// dialog returned here is dismissed by code 1115 or 1116.
			stopRunThread(volumeThread);
			volumeThread=new UpdateVolumeThread(volumepath,handler);
			dialog=createDialogWithThread("请稍等", "正在发送。。。", volumeThread);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	//拍照
	private void pickFromCamera() {
		// Asks the camera app to write the photo to a new timestamped file in IMGCACHE through
		// EXTRA_OUTPUT.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		tmpFile = new File(Constant.IMGCACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		mImageCaptureUri = Uri.fromFile(tmpFile);
		intent.putExtra( MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			// A missing camera app is caught and only printed.
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			
			e.printStackTrace();
		}
	}
	//从相册选取
	private void pickFromFile() {
		// Opens a chooser for any image content; the result comes back under PIC_FROM_FILE.
		Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Complete action using"), PIC_FROM_FILE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera or picker does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				doResult();
				break;
			case PIC_FROM_FILE:
				// The gallery's content URI is turned into a file path; a null path stops with a
				// toast before doResult.
				mImageCaptureUri = data.getData();
				String realPath = Util.getRealPath(this, mImageCaptureUri);
				if (realPath == null) {
					showToast("图片出错");
					break;
				}
				tmpFile = new File(realPath);
				doResult();
				break;
			}
		}
	}
	
	/**
	 * 图片上传的处理 
	 */
	private void doResult(){
		// Util.decodeToFile must return non-null for the picture to be sent. The upload then uses
		// tmpFile's own path, not the returned file, after stopping any earlier image upload
		// thread.
		File f = Util.decodeToFile(tmpFile);
		if (f == null) {
			showToast("图片出错");
		} else {
			imgPath = tmpFile.getAbsolutePath();
			stopRunThread(imgThread);
			imgThread=new UpdateImgThread(imgPath,handler);
			dialog=createDialogWithThread("请稍等", "正在发送。。。", imgThread);
		}
	}
}
