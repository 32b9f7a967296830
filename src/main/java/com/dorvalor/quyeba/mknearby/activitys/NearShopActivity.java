/*
 * Lists the shops of one city. onCreate starts a NearShopThread with the "city" extra behind a
 * progress dialog. The handler appends the thread's result to shops and refreshes ShopAdapter,
 * which reads shops directly. Message 101 reports a timeout and 1075 carries the result.
 */
package com.dorvalor.quyeba.mknearby.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Shop;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mknearby.threads.NearShopThread;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

/**
 * 附近店铺：NearByActivity 传入 "city"，列出该城市的店铺
 */
public class NearShopActivity extends BaseTopBottomActivity {
	private ListView shop_listview;
	private ArrayList<Shop> shops = new ArrayList<Shop>();
	private ShopAdapter adapter = new ShopAdapter();
	private NearShopThread thread;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_nearby_shopping);
		doSetTopDown();
		topView.setValue(R.drawable.x_axure_base_top_back_selector, 0, "店铺");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shop_listview = (ListView) findViewById(R.id.shop_listview);
		shop_listview.setAdapter(adapter);

		stopRunThread(thread);
		thread = new NearShopThread(getIntent().getStringExtra("city"), handler);
		// The returned dialog is kept so either reply, 101 or 1075, can dismiss it.
		dialog = createDialogWithThread("请稍等", "正在加载数据", thread);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				break;
			case 1075:
				dismissDialog(dialog);
				// null when the reply holds no shop list
				if (msg.obj != null) {
					// addAll appends to the existing list, so each 1075 reply adds rows; the
					// adapter counts and reads this same list.
					shops.addAll((ArrayList<Shop>) msg.obj);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shop shop = shops.get(position);
			// A recycled row is reused when the ListView offers one. All three text fields are set
			// on every call, so a reused row shows only the current shop.
			if (convertView == null) {
				convertView = View.inflate(HCData.curContext, R.layout.axure_nearshop_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_title)).setText(shop.title);
			((TextView) convertView.findViewById(R.id.tv_dingwei)).setText(shop.address);
			((TextView) convertView.findViewById(R.id.tv_content)).setText(shop.content);
			return convertView;
		}
	}
}
