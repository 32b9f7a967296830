/*
 * Shows a bottom-anchored popup with album, camera, delete and cancel buttons for a picture; every
 * button tap closes the popup, then calls the matching HeadPicListener method if a listener has
 * been set.
 */
package com.dorvalor.quyeba.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorvalor.quyeba.R;

/**
 * 选择图片的弹出框：相册、拍照、删除、取消
 */
public class HeadSelectPop extends PopupWindow implements View.OnClickListener {
	private HeadPicListener listener;

	public HeadSelectPop(Context ctx) {
		// The width fills the parent, the height wraps the inflated layout, and the popup is
		// focusable.
		super(View.inflate(ctx, R.layout.axure_middle_publish_photo_pop, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		int[] ids = { R.id.btn_album, R.id.btn_photo, R.id.btn_delete, R.id.btn_cancel };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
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
		// Dismisses before dispatching, so cancel, which has no case below, only closes the popup.
		dismiss();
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
		case R.id.btn_delete:
			listener.deletePic();
			break;
		}
	}

	public interface HeadPicListener {
		void userAlbum();

		void takePic();

		void deletePic();
	}
}
