/*
 * Collects optional profile details after sign-up, namely a gender and interest tags picked from
 * an eleven-cell grid, and sends them with the email, nickname and password in HCData as a
 * registration request. Three parallel arrays of default icons, selected icons and labels are
 * indexed by grid position. selectedTags holds the labels the user has picked, and the adapter
 * redraws every cell from that list. Both the confirm button and the skip button lead to doRegist,
 * whose RegisterThread reports back through the handler, which closes the dialog and then shows a
 * toast, finishes or opens the home screen.
 */
package com.dorvalor.quyeba.mklogin.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkhome.activitys.HomeActivity;
import com.dorvalor.quyeba.mklogin.threads.RegisterThread;
import com.dorvalor.quyeba.mklogin.views.CompleteInfoView;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompleteInfoActivity extends BaseTopBottomActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Button btn_home;
	private RadioGroup rg_boy_girl;
	private GridView gv_interest_tags;

	private ProgressDialog dialog;
	private RegisterThread thread;
	/**
	 * Labels of the chosen tags in tap order; a label is added only when its cell is not selected,
	 * so the grid never puts it in twice.
	 */
	private ArrayList<String> selectedTags;
	/**
	 * Placeholder entries "0tags" to "10tags", one per label in texts, which only give the adapter
	 * its count and items.
	 */
	private ArrayList<String> tags;
	private TagsAdapter tagsAdapter;

	/**
	 * 顺序：登山 攀岩 滑雪 徒步 骑行 跑步 摄影 自驾 露营 公益 其他
	 */
	int[] defaultIcons = new int[] { R.drawable.axure_tag_dengshan1, R.drawable.axure_tag_panyan1, R.drawable.axure_tag_huaxue1, R.drawable.axure_tag_tubu1,
			R.drawable.axure_tag_qixing1, R.drawable.axure_tag_paobu1, R.drawable.axure_tag_sheying1, R.drawable.axure_tag_zijia1, R.drawable.axure_tag_luying1,
			R.drawable.axure_tag_gongyi1, R.drawable.axure_tag_qita1 };

	/**
	 * 顺序：登山 攀岩 滑雪 徒步 骑行 跑步 摄影 自驾 露营 公益 其他
	 */
	int[] selectedIcons = new int[] { R.drawable.axure_tag_dengshan2, R.drawable.axure_tag_panyan2, R.drawable.axure_tag_huaxue2, R.drawable.axure_tag_tubu2,
			R.drawable.axure_tag_qixing2, R.drawable.axure_tag_paobu2, R.drawable.axure_tag_sheying2, R.drawable.axure_tag_zijia2, R.drawable.axure_tag_luying2,
			R.drawable.axure_tag_gongyi2, R.drawable.axure_tag_qita2 };

	/**
	 * 顺序：登山 攀岩 滑雪 徒步 骑行 跑步 摄影 自驾 露营 公益 其他
	 */
	String[] texts = new String[] { "登山", "攀岩", "滑雪", "徒步", "骑行", "跑步", "摄影", "自驾", "露营", "公益", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_login_complete_info);
		// getStringExtra returns null when the extra is absent, so in that case this replaces the
		// field's "no" default.
		uid = getIntent().getStringExtra("uid");
		findView();
		doSetTop();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, R.drawable.skip_selector, "完善资料");
		setListeners();
		initData();
		// Created after initData because getCount reads tags, which must already exist.
		tagsAdapter = new TagsAdapter(this);
		gv_interest_tags.setAdapter(tagsAdapter);
		gv_interest_tags.setOnItemClickListener(this);
	}

	private void initData() {
		selectedTags = new ArrayList<String>();
		tags = new ArrayList<String>();
		int size = texts.length;
		for (int i = 0; i < size; i++) {
			tags.add(i + "tags");
		}
	}

	private void setListeners() {
		btn_home.setOnClickListener(this);
		topView.rightBtn.setOnClickListener(this);
		topView.leftBtn.setOnClickListener(this);
	}

	private void findView() {
		btn_home = (Button) findViewById(R.id.btn_home);
		rg_boy_girl = (RadioGroup) findViewById(R.id.rg_boy_girl);
		gv_interest_tags = (GridView) findViewById(R.id.gv_interest_tags);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		CompleteInfoView info = (CompleteInfoView) itemView.getTag();
		System.out.println("position = " + position + "   isSelected = " + info.isSelected);
		// getView set the holder's state from selectedTags for this position.
		if (info.isSelected) {
			info.isSelected = false;
			// The contains check avoids calling remove for a label that is not in the list; remove
			// drops only the first match.
			if (selectedTags.contains(texts[position])) {
				selectedTags.remove(texts[position]);
			}
		} else {
			info.isSelected = true;
			info.selectedId = selectedIcons[position];
			selectedTags.add(texts[position]);
		}
		// Redraws the visible cells so each background follows selectedTags again.
		tagsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.axure_base_top_rightbtn:
			// Skip path: registers with a null gender and a null tag list instead of the screen's
			// choices.
			doRegist(null, null);
			break;
		case R.id.btn_home:
			// Defaults to "女" unless the boy button is checked, so an unchecked group also yields
			// "女".
			String gender = "女";
			if (rg_boy_girl.getCheckedRadioButtonId() == R.id.rb_boy) {
				gender = "男";
			}
			doRegist(gender, selectedTags);
			break;
		case R.id.axure_base_top_leftbtn:
			finish();
			break;
		}
	}

	private void doRegist(String gender, ArrayList<String> xqarr) {
		// 开启注册线程
		stopRunThread(thread);
		// The credentials are read from the static HCData fields, not from any view on this
		// screen.
		JSONObject jobj = JsonForSend.getRegistJson(HCData.email, HCData.nickname, HCData.pass, gender, xqarr);
		thread = new RegisterThread(jobj, handler);
		dialog = createDialogWithThread("请稍等", "正在注册", thread);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every branch dismisses the dialog first; 1011 shows the text carried in msg.obj and
			// closes this screen, while 1012 opens HomeActivity.
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case 1011:
				dismissDialog(dialog);
				showToast("" + msg.obj);
				finish();
				break;
			case 1012:
				dismissDialog(dialog);
				showToast("注册成功");
				startActClearTop(HomeActivity.class);
				break;
			}
		}
	};

	class TagsAdapter extends BaseAdapter {
		private Context context;

		public TagsAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// tags has texts.length entries, so every position is in range for the three arrays.
			return tags.size();
		}

		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CompleteInfoView holder;
			// New cells get a fresh holder stored as the view's tag, and recycled cells reuse
			// theirs, so every holder field below is set again for each position.
			if (convertView == null) {
				holder = new CompleteInfoView(context);
				convertView = holder.infoView;
				convertView.setTag(holder);
			} else {
				holder = (CompleteInfoView) convertView.getTag();
			}
			holder.defaultId = defaultIcons[position];
			holder.selectedId = selectedIcons[position];
			// The selected state comes from the chosen tags, not from the recycled holder.
			holder.isSelected = selectedTags.contains(texts[position]);
			// Resets to the default background first so a recycled cell that was highlighted at
			// another position does not keep that look.
			holder.setBg(false);
			if (holder.isSelected) {
				holder.setBg(true);
			}
			holder.tv_interest.setText(texts[position]);
			return convertView;
		}

	}

	private String uid = "no";// 用户id

}
