/*
 * Lets the user compose and publish a short post made of text, an optional photo and an optional
 * voice clip, and lets them pick interest tags. The photo comes from the camera or the gallery and
 * always passes through lvjingActivity first, which sets imgPath and may add an overlay. Holding
 * the record button records to one fixed file, and volumepath and cha hold the kept clip. The
 * top-right button hands the text, imgPath, volumepath, cha and the shared handler to a
 * PublishStoryThread. Result codes arriving at handler then either finish the screen, report an
 * error, or start an xintansuokeAlert request whose reply comes back as 1109.
 */
package com.dorvalor.quyeba.mkmiddle.activitys;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mklogin.views.CompleteInfoView;
import com.dorvalor.quyeba.mkmiddle.adapters.TagsAdapter;
import com.dorvalor.quyeba.mkmiddle.threads.PublishStoryThread;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.HeadSelectPop;
import com.dorvalor.quyeba.tools.Util;
import com.dorvalor.quyeba.tools.trackUserAction;
import com.dorvalor.quyeba.tools.xintansuokeAlert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Serves as its own listener for taps in the tag grid and for clicks on the photo, close and
 * playback views; onClick picks the action from the view id.
 */
public class PublishActivity extends BaseTopBottomActivity implements AdapterView.OnItemClickListener,OnClickListener{

	//保存主界面数据
	public Context context;
	public EditText et_title;
	public  Button btn_publish_yuyin_talk;
	public  TextView tv_yuyin_time;
	public  Button btn_photo;
	public  Button btn_close;
	
	public  GridView gv_interest_tags;
	public  RelativeLayout rl_tags;
	public RelativeLayout rl_main;
	public RelativeLayout volume_show_rl;
	public ImageView iv_dingwei;
	public LinearLayout ll_content;
	public LinearLayout ll_recoder_yuyin;
	public EditText et_content;
	public TextView tv_dingwei,tv_hanzi_number;
	Date mdata1 = null;
	Date mdata2 = null;
	private ClipDrawable drawable;
	private RelativeLayout volume_rl;
	private final int selectedMaxSize = 3;
    /**
     * Holds the display texts of the chosen tags. They are added and removed by grid position in
     * onItemClick.
     */
    private ArrayList<String> selectedTags; //选中的兴趣标签            
    /**
     * Holds one placeholder string per entry of texts, built in initData ("0tags", "1tags", …),
     * and is what TagsAdapter is given.
     */
    private ArrayList<String> tags; //兴趣tags
    private TagsAdapter tagsAdapter;
    /**
     * Limit used by the remaining-character counter under et_content.
     */
    int maxnum = 140;
    /**
     * The image file handed to the filter screen. It is set by pickFromCamera to a new cache file,
     * or by the gallery branch to the resolved file.
     */
    private File tmpFile;
	private Uri mImageCaptureUri;
	/**
	 * Path sent with the post. Null means no photo; it is set only after the filter screen
	 * returns.
	 */
	private String imgPath;
	
	private trackUserAction trackUserThread;
	
	private PublishStoryThread publishStoryThread;

	
	/**
	 * defaultIcons, selectedIcons and texts are parallel arrays of 11 entries, indexed by grid
	 * position.
	 */
	int[] defaultIcons = new int[]{R.drawable.axure_tag_dengshan1, R.drawable.axure_tag_panyan1, R.drawable.axure_tag_huaxue1,
			R.drawable.axure_tag_tubu1, R.drawable.axure_tag_qixing1, R.drawable.axure_tag_paobu1,
			R.drawable.axure_tag_sheying1, R.drawable.axure_tag_zijia1, R.drawable.axure_tag_luying1,
			R.drawable.axure_tag_gongyi1, R.drawable.axure_tag_qita1};
	int[] selectedIcons = new int[]{R.drawable.axure_tag_dengshan2, R.drawable.axure_tag_panyan2, R.drawable.axure_tag_huaxue2,
			R.drawable.axure_tag_tubu2, R.drawable.axure_tag_qixing2, R.drawable.axure_tag_paobu2,
			R.drawable.axure_tag_sheying2, R.drawable.axure_tag_zijia2, R.drawable.axure_tag_luying2,
			R.drawable.axure_tag_gongyi2, R.drawable.axure_tag_qita2};
	String[] texts = new String[]{"登山","攀岩","滑雪","徒步","骑行","跑步","摄影","自驾","露营","公益","其他"};
	/**
	 * Set to "TortureRoom" by the publish button or "APPExplore" by the filter result, or null. A
	 * non-null value makes the 1112 success case start xintansuokeAlert before finishing.
	 */
	private String xintansuokeAction;//////新探索客标示//////////
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_middle_publish);
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.axure_middle_publish_top_finish_selector, "发布");
		findViews();
		setListener();
		initData();
		
		//轨迹线程
		stopRunThread(trackUserThread);
		startThread(new trackUserAction("app-microstory"));
		
	}
		
	//=======================================================================================
	//初始化控件
	private void findViews() {
		btn_publish_yuyin_talk=(Button) findViewById(R.id.btn_publish_yuyin_talk);
		tv_yuyin_time=(TextView) findViewById(R.id.tv_yuyin_time);
		btn_photo=(Button) findViewById(R.id.btn_photo);
		btn_close=(Button) findViewById(R.id.btn_close);
		gv_interest_tags = (GridView) findViewById(R.id.gv_interest_tags);
		rl_tags = (RelativeLayout) findViewById(R.id.rl_tags);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		volume_show_rl = (RelativeLayout) findViewById(R.id.volume_show_rl);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_recoder_yuyin=(LinearLayout) findViewById(R.id.ll_recoder_yuyin);
		iv_dingwei = (ImageView) findViewById(R.id.iv_dingwei);
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
		tv_hanzi_number = (TextView) findViewById(R.id.tv_hanzi_number);
		volume_rl = (RelativeLayout) findViewById(R.id.volume_rl);
		
		// ClipDrawable levels run from 0 to 10000, so 5000 shows half of the volume image. The
		// amplitude poll later keeps it between 5000 and 8000.
		ImageView imageView = (ImageView) findViewById(R.id.clip_drawable);
		drawable = (ClipDrawable) imageView.getDrawable();
		drawable.setLevel(5000);
		
		// Relies on HCData.curPoint having been set before this screen opens.
		tv_dingwei.setText("我在  "+HCData.curPoint.city);
		
		et_content.addTextChangedListener(new TextWatcher(){  

            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            
            }  

            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

            }  

            @Override  
            public void afterTextChanged(Editable s) {  
            	// Shows how many characters remain, e.g. 12 typed characters give 140 - 12 = 128.
            	int number =maxnum - s.length();
            	tv_hanzi_number.setText(""+number);
            }  

        }); 
	}

	//为控件注册监听
	private void setListener()
	{
		topView.rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		topView.leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// This listener is the publish action. Text is required; photo, clip and tags are
		// optional.
		topView.rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Trimming first means whitespace-only text counts as empty and is rejected.
				String content = et_content.getText().toString().trim();
				if ("".equals(content)) {
					showToast("内容不能为空");
				}else{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(PublishActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		    		// Stops any earlier publish thread so that only one reports to handler.
		    		stopRunThread(publishStoryThread);
		    		// The tag is matched in both half-width '#' and full-width '＃' form. When it
		    		// is found, the special-action flag is set, which later triggers the
		    		// xintansuokeAlert request after a successful publish; without it that flag is
		    		// cleared again.
		    		if(content.indexOf("#风雨斗室#")>=0||content.indexOf("＃风雨斗室＃")>=0){
		    			xintansuokeAction = "TortureRoom";
		    		}else if("TortureRoom".equals(xintansuokeAction)){
		    			xintansuokeAction = null;
		    		}
					// imgPath and volumepath are passed as they stand, so a null value sends no
					// photo or no clip. cha is the clip length in whole seconds.
					publishStoryThread = new PublishStoryThread(content,content, imgPath,volumepath,cha,handler);
					// The progress dialog is kept in a field so that every result case in handler
					// can dismiss it.
					dialog =createDialogWithThread("请等待", "正在发布中", publishStoryThread);
				}
			
				
			
			}
		});
		//录音响应事件
		btn_publish_yuyin_talk.setOnTouchListener(touchListener);
	
		btn_photo.setOnClickListener(this);
		volume_show_rl.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}
	
	
	private void initData() {
		selectedTags = new ArrayList<String>();
		tags = new ArrayList<String>();
		int size = texts.length;
        for (int i = 0;i < size;i++) {
            tags.add(i + "tags");
        }
        tagsAdapter = new TagsAdapter(this, tags);
        gv_interest_tags.setAdapter(tagsAdapter);
        gv_interest_tags.setOnItemClickListener(this);
    }
	
   @Override
	public void onItemClick(AdapterView<?> parentView, View itemView,
			int position, long id) {
		// The row's tag is a CompleteInfoView holding the row's selection state.
		CompleteInfoView info = (CompleteInfoView) itemView.getTag();
       	System.out.println("position = " + position + "   isSelected = " + info.isSelected);
        // Tapping toggles the row: a selected row is cleared and its text removed, and an
        // unselected row is marked and its text appended.
        if (info.isSelected) { //如果已经选中，则还原成未选择状态
       		info.isSelected = false;
       		if (selectedTags.contains(texts[position])) {
       			selectedTags.remove(texts[position]);
       		}
           } else { 
               info.isSelected = true; // 该项被选中
               info.selectedId = selectedIcons[position];
               selectedTags.add(texts[position]);
           }
           // Copies the state into the adapter's selected array so that rows redrawn on scroll
           // keep their look.
           tagsAdapter.selected[position] = info.isSelected;
           // 通知适配器，绑定的数据发生了改变，应当刷新视图
           tagsAdapter.notifyDataSetChanged();
	}

   @Override
	public void onClick(View v) {
	
	   switch (v.getId()) {
	case R.id.btn_close:
		doClose();
		break;
	case R.id.volume_show_rl:
		startPlaying();
		break;
	    case R.id.btn_photo:
		   // Opens a popup anchored on rl_main with three choices: album, camera, or remove the
		   // current photo.
		   HeadSelectPop hsp = new HeadSelectPop(this);
		   hsp.show(rl_main);
		   hsp.setHeadActionListener(new HeadSelectPop.HeadPicListener() {
			   @Override
			   public void userAlbum() {//相册选择
				   pickFromFile();
			   }

			   @Override
			   public void takePic() {//拍照
				   pickFromCamera();
			   }

			   @Override
			   public void deletePic() {
				   // Resets the button image and clears imgPath, so the next publish sends no
				   // photo.
				   btn_photo.setBackgroundResource(R.drawable.axure_middle_publish_photo_selector);
				   imgPath = null;
			   }
		   });
		   break;
		   
	} 
	}
	private ProgressDialog dialog;

	private void pickFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// A millisecond timestamp in the name gives each capture its own file in the image cache.
		// The camera app writes the full image there through EXTRA_OUTPUT.
		tmpFile = new File(Constant.IMGCACHE,"tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		mImageCaptureUri = Uri.fromFile(tmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			
			// Request code 1 is handled in onActivityResult, which passes the file to the filter
			// screen.
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 处理滤镜、拍照和相册返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the filter screen's reply and is read before the result-code check. A
		// missing intent or extra ends in the empty catch and leaves the current photo unchanged.
		if(requestCode==0){
			try{
				// "y" means the overlay was chosen. Then the overlay preview is shown, the text
				// gets a "#新探索客# " prefix, and the action becomes "APPExplore". Otherwise the
				// plain image is shown and the action is cleared.
				if(data.getExtras().getString("isUseLvjing").equals("y")){
					doJoinPic();
					String content = et_content.getText().toString().trim();
					content = "#新探索客# "+content;
					et_content.setText(content);
					xintansuokeAction = "APPExplore";
				}else{
					xintansuokeAction = null;
					doOneResult();
				}
			}catch(Exception e){}
		}
		
		if (resultCode != RESULT_OK) //结果不是OK
			return;		
		switch (requestCode) {
			case 1:// 拍照返回的
				doResult();
				break;
			case 3:// 相册选择返回的
				// Resolves the gallery's content Uri to a file path through the MediaStore DATA
				// column. With no row or column the path stays null, and the code shows a toast
				// and stops.
				Uri selectedImage = data.getData();
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(selectedImage,
	                    filePathColumn, null, null, null);
	            String picturePath = null;
	            if (cursor != null) {
	            	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            	if (cursor.moveToFirst() && columnIndex >= 0) {
	            		picturePath = cursor.getString(columnIndex);
	            	}
	            	cursor.close();
	            }
	            if (picturePath == null) {
	            	showToast("图片出错");
	            	break;
	            }
				mImageCaptureUri = data.getData();
				tmpFile=new File(picturePath);
				// Gallery images take the same route as camera shots, through the filter screen.
				doResult();
				break;
				
			case 4:
				doJoinPic();
				break;
		}				
	}
	
	//跳转到滤镜界面
	private void doResult() {
		
		// The filter screen receives the file path under "temppic" and replies with request code
		// 0.
		Intent intent = new Intent(this,lvjingActivity.class);
		intent.putExtra("temppic", tmpFile.getAbsolutePath());
		this.startActivityForResult(intent, 0);
		
	}
	
	//显示未加绿影的图片
	private void doOneResult() {
		
		// The unmodified file's path becomes the one sent with the post.
		imgPath = tmpFile.getAbsolutePath();
		Drawable d = Util.fileToDrawable(this, imgPath);
		btn_photo.setBackgroundDrawable(d) ;
		
	}
	//加绿影后
	private void doJoinPic(){
		
		// Decodes the overlay from a raw resource and closes the stream at once. A close failure
		// is ignored because the bitmap is already decoded.
		InputStream is = getResources().openRawResource(R.drawable.lvjing); // 绿影
		Bitmap mBitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		
		// imgPath still points at tmpFile; the overlay bitmap is passed only to build the preview
		// drawable.
		imgPath = tmpFile.getAbsolutePath();
		Drawable d = Util.fileToDrawable2(this,imgPath,mBitmap);
		btn_photo.setBackgroundDrawable(d) ;
	}
	 
	private void pickFromFile() {
		Intent intent = new Intent();
		intent.setType("image/*");//选择图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 3 is the gallery branch in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
	}
	

//======================================================================================
	

	private MediaPlayer mPlayer = null;
	/**
	 * Path of the kept clip, or null when there is none. It is cleared by a too-short press or by
	 * confirming deletion in doClose.
	 */
	public String volumepath = null;
	private MediaRecorder mediaRecorder = null;
	/**
	 * True while recording. It keeps the amplitude poll loop alive and decides whether releasing
	 * the button ends the recording.
	 */
	private boolean isruning = false;
	/**
	 * Clip length in whole seconds; integer division turns 2900 ms into 2.
	 */
	int cha;
	OnTouchListener touchListener = new OnTouchListener() {
		// Filled with the button's local bounds on press. That matches event.getX/getY, which are
		// also relative to the view, so a drag outside those bounds ends the recording.
		private Rect r = new Rect();
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://当按下的时候
					v.getLocalVisibleRect(r);
					// Clearing the field makes record() build a fresh recorder, since it does
					// nothing when one already exists.
					mediaRecorder = null;
					
					mdata1 = new Date();
					time1 = mdata1.getTime();
					record();
					break;
				case MotionEvent.ACTION_UP://当松开的时候
				case MotionEvent.ACTION_CANCEL:
					if(isruning)
						endRecor();
					break;
				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					float y = event.getY();
					//判断移动超出按钮的范围
					if(isruning && (x>r.right || x<r.left || y<r.top || y>r.bottom)){
						Log.e("移除边界", "移除边界");
						endRecor();
					}
			}
			// Returning false leaves the event to the button's own handling as well.
			return false;
		}
	};
	public void record() {

		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 将录音内容写入到sd卡的文件中
			volumepath = Constant.AUDIOCACHE + "/test_Audio.mp3";
			File f = new File(volumepath);
			f.getParentFile().mkdirs();
			if(f.exists()){
				f.delete();
			}
			mediaRecorder.setOutputFile(volumepath);
			System.out.println("振幅 === " + mediaRecorder.getMaxAmplitude());
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				mediaRecorder.release();
				mediaRecorder = null;
				showToast("无法录音");
				return;
			}
			isruning = true;
			
			volume_rl.setVisibility(View.VISIBLE);
			// Polls every 200 ms while isruning is true and posts half the peak amplitude, clamped
			// to 5000..8000, as code 1313. For example 12000 gives 6000, 20000 gives 8000, and 0
			// gives 5000.
			new Thread(){
				@Override
				public void run() {
					while(isruning){
						Message msg = new Message();
						int v = 5000;
						if(mediaRecorder != null){
							try {
								v = mediaRecorder.getMaxAmplitude()/2;
							}catch (Exception e){
							}
						}
						if(v>8000){
							v = 8000;
						}
						if(v<5000){
							v = 5000;
						}
						msg.arg1 = v;
						msg.what = 1313;
						handler.sendMessage(msg);
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
	/**
	 * 播放音频
	 */
	private void startPlaying() {
		if(volumepath!=null){
			try {
				// Releases any earlier player so that only one plays at a time. Playback always
				// reads the file at volumepath.
				if(mPlayer!=null){
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(volumepath);
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				mPlayer.release();
				e.printStackTrace();
			}
		}
	}
	
	private void stopPlaying() {
		// Releases and clears the player, with a toast for either case.
		if (mPlayer == null)
			Toast.makeText(this, "您还没播放任何音频", Toast.LENGTH_SHORT).show();
		else {
			mPlayer.release();
			mPlayer = null;
			Toast.makeText(this, "已终止播放", Toast.LENGTH_SHORT).show();
		}
	}
	long time1;
	long time2;
	private void endRecor() {
		isruning = false;
		try{
			// stop and release are each wrapped because stop can throw, for example when almost
			// nothing was recorded. Errors are ignored and the field is cleared either way.
			mediaRecorder.stop();
		}catch (Exception e){
		}
		try{
			mediaRecorder.release();
		}catch (Exception e){
		}
		mediaRecorder = null;
		mdata2 = new Date();
		time2 = mdata2.getTime();
		volume_rl.setVisibility(View.GONE);
		// A press shorter than 400 ms shows a toast and returns early. Its clip has replaced the
		// earlier one in the same file, so no recording is kept.
		if(time2-time1<(400)){
			showToast("录音时间太短");
			volumepath = null;
			ll_recoder_yuyin.setVisibility(View.GONE);
			return ;
		}
		// A 3700 ms press gives cha = 3. A 750 ms press passes the check above but shows 0".
		cha = (int)((time2 - time1)/1000);
		showToast("终止录音...");
		tv_yuyin_time.setText(cha+"\"");
		ll_recoder_yuyin.setVisibility(View.VISIBLE);
	}
	


	/////===================================================================///////////////
	
	public void doClose(){
		new Builder(this).setTitle("温馨提示").setMessage("是否删除音频？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Clearing volumepath drops the clip from the next publish. The audio file itself
				// stays on disk.
				volumepath = null;
				ll_recoder_yuyin.setVisibility(View.GONE);
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		}).show();
	}
	/**
	 * Created on the main thread, so its cases can change views and dialogs. Code 1313 comes from
	 * the amplitude poll thread; the rest are publish and alert results.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1313:
				drawable.setLevel(msg.arg1);
				break;
			// 1109 is the reply from xintansuokeAlert. Code "1" shows the error message and
			// completes the publish at once. Otherwise the points dialog is shown, and its button
			// completes the publish and finishes the screen.
			case 1109:
				JSONObject reply = (JSONObject)msg.obj;
				if("1".equals(reply.optString("code"))){
					// Builds the dialogs from HCData.curContext rather than from this activity.
					AlertDialog myDialog = new AlertDialog.Builder(HCData.curContext).create();
					myDialog.setTitle(reply.optString("errmsg"));
					myDialog.show();
					showToast("发布成功");
					dismissDialog(dialog);
					finish();
				}else{
					final JSONObject obj = reply.optJSONObject("data");
					final AlertDialog myDialog = new AlertDialog.Builder(HCData.curContext).create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.activity_xintuansuoke_dialog);
					TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.textView_title_mydialog);
					tv.setText(obj.optString("integral"));
					
					myDialog.getWindow().findViewById(R.id.button_back_mydialog).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
							showToast("发布成功");
							dismissDialog(dialog);
							finish();
						}
					});
				}
				break;
				
			// Publish succeeded. Completion is logged and Constant.FabuFlg is set, and the screen
			// finishes only after the alert reply when xintansuokeAction is set. The progress
			// dialog stays open meanwhile.
			case 1112:
				stopRunThread(trackUserThread);
				startThread(new trackUserAction("app-microstory-complete"));
				Constant.FabuFlg=true;

						if(xintansuokeAction!=null){
							startThread(new xintansuokeAlert(xintansuokeAction,handler));
						}else{
							showToast("发布成功");
							dismissDialog(dialog);
							finish();
						}
					
			
				break;
			// Failure cases only dismiss the dialog and keep the screen, so the user can try again
			// with the same content.
			case 1111:
				showToast("发布失败");
				dismissDialog(dialog);
				
				break;
			case 1113:
				showToast("上传图片失败");
				dismissDialog(dialog);
				
				break;
			case 1115:
				showToast("上传录音失败");
				dismissDialog(dialog);
				break;
			default:
				break;
			}
		};
	};
}
