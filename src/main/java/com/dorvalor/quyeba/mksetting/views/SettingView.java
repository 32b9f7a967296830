/*
 * Wraps an already inflated settings layout, and the constructor looks up its views. For each of
 * the 11 icons in intArr, it creates a SettingItemInfoView with that icon and the label at the
 * same index of HCData.settingTags. Each one is added to the axure_setting_ahlbly container and
 * kept in hobbys in the same order. Tapping the avatar opens a HeadSelectPop anchored on the root
 * view.
 */
package com.dorvalor.quyeba.mksetting.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.mklogin.views.SettingItemInfoView;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.HeadSelectPop;

import java.util.ArrayList;

public class SettingView {
	public View view;
	public Context context;
	public RelativeLayout yjfkRl, gywmRl;
	public Button btn_loginout;
	public ArrayList<SettingItemInfoView> hobbys = new ArrayList<SettingItemInfoView>();
	public String[] str = new String[] { "dengshan", "panyan", "huaxue", "tubu", "qixing", "paobu", "sheying", "zijia",
			"luying", "gongyi", "qita" };
	private int[] intArr = new int[] { R.drawable.x_axure_tag_dengshan, R.drawable.x_axure_tag_panyan,
			R.drawable.x_axure_tag_huaxue, R.drawable.x_axure_tag_tubu, R.drawable.x_axure_tag_qixing,
			R.drawable.x_axure_tag_paobu, R.drawable.x_axure_tag_sheying, R.drawable.x_axure_tag_zijia,
			R.drawable.x_axure_tag_luying, R.drawable.x_axure_tag_gongyi, R.drawable.x_axure_tag_qita };
	public RoundImageView touxiang;
	public ImageView imgView;

	public SettingView(View view, Context context) {
		this.view = view;
		this.context = context;
		find();
		init();
	}

	private void find() {
		imgView = (ImageView) view.findViewById(R.id.axure_setting_top_touxiang);
		btn_loginout = (Button)view.findViewById(R.id.btn_loginout);
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HeadSelectPop pop = new HeadSelectPop(context);
				pop.show(view);
				// The context is cast to HeadSelectPop.HeadPicListener, so the creator must pass a
				// context that implements it, or the tap throws ClassCastException.
				pop.setHeadActionListener((HeadSelectPop.HeadPicListener) context);
			}
		});
		LinearLayout ahly = (LinearLayout) view.findViewById(R.id.axure_setting_ahlbly);
		yjfkRl = (RelativeLayout) view.findViewById(R.id.axure_setting_yjfkrl);
		gywmRl = (RelativeLayout) view.findViewById(R.id.axure_setting_gywmrl);
		touxiang = (RoundImageView) view.findViewById(R.id.axure_setting_top_touxiang);
		for (int i = 0; i < intArr.length; i++) {
			// This local view shadows the root field inside the loop, and the click listener above
			// still uses the field.
			SettingItemInfoView view = new SettingItemInfoView(context);
			view.iv_icon.setBackgroundResource(intArr[i]);
			// HCData.settingTags needs at least intArr.length entries, since i runs from 0 to 10.
			view.tv_interest.setText(HCData.settingTags[i]);
			ahly.addView(view.infoView);
			hobbys.add(view);
		}

	}

	private void init() {

	}
}
