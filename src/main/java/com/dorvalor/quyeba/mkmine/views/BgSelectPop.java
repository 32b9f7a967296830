/*
 * A bottom popup offering album, camera and cancel for choosing a background picture; the delete
 * button of the shared layout is hidden. A click dismisses the popup first, then forwards album or
 * camera to the registered HeadPicListener, while cancel only closes it. Its own HeadPicListener
 * lets MineActivity handle both this popup and HeadSelectPop with the same userAlbum and takePic
 * methods.
 */
package com.dorvalor.quyeba.mkmine.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorvalor.quyeba.R;

/**
 * 选择背景图片的弹出框：相册、拍照、取消，没有删除
 */
public class BgSelectPop extends PopupWindow implements View.OnClickListener {
	private HeadPicListener listener;

	public BgSelectPop(Context ctx) {
		super(View.inflate(ctx, R.layout.axure_middle_publish_photo_pop, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		view.findViewById(R.id.btn_album).setOnClickListener(this);
		view.findViewById(R.id.btn_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// 有背景时点击外部才会关闭
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setHeadActionListener(HeadPicListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// With no listener set, a click only closes the popup.
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_album:
			listener.userAlbum();
			break;
		case R.id.btn_photo:
			listener.takePic();
			break;
		}
	}

	public interface HeadPicListener {
		void userAlbum();

		void takePic();
	}
}
