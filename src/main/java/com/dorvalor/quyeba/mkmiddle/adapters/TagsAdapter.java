/*
 * Shows interest tags as CompleteInfoView items. Each position takes its unselected icon, selected
 * icon and label from three parallel arrays of 11 entries, and its background state from
 * selected[]. The row count comes from tags.size(), while these lookups index the fixed arrays by
 * position, so tags must hold no more entries than texts, or getView reads past the end of the
 * arrays.
 */
package com.dorvalor.quyeba.mkmiddle.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.mklogin.views.CompleteInfoView;

import java.util.ArrayList;

/**
 * 补充信息兴趣标签方面数据适配器
 * 
 */
public class TagsAdapter extends BaseAdapter
{
	/**
	 * 没有选择时默认图标
	 */
	int[] defaultIcons =
	{ R.drawable.axure_tag_dengshan1, R.drawable.axure_tag_panyan1,
			R.drawable.axure_tag_huaxue1, R.drawable.axure_tag_tubu1,
			R.drawable.axure_tag_qixing1, R.drawable.axure_tag_paobu1,
			R.drawable.axure_tag_sheying1, R.drawable.axure_tag_zijia1,
			R.drawable.axure_tag_luying1, R.drawable.axure_tag_gongyi1,
			R.drawable.axure_tag_qita1 };
	/**
	 * 选中后图标
	 */
	int[] selectedIcons =
	{ R.drawable.axure_tag_dengshan2, R.drawable.axure_tag_panyan2,
			R.drawable.axure_tag_huaxue2, R.drawable.axure_tag_tubu2,
			R.drawable.axure_tag_qixing2, R.drawable.axure_tag_paobu2,
			R.drawable.axure_tag_sheying2, R.drawable.axure_tag_zijia2,
			R.drawable.axure_tag_luying2, R.drawable.axure_tag_gongyi2,
			R.drawable.axure_tag_qita2 };
	/**
	 * 标签
	 */
	String[] texts =
	{ "登山", "攀岩", "滑雪", "徒步", "骑行", "跑步", "摄影", "自驾", "露营", "公益",
			"其他" };
	/**
	 * Only its size and its entries by position are used; the labels shown come from texts, not
	 * from this list.
	 */
	private ArrayList<String> tags;
	/**
	 * 每个位置是否选中，由点击写入；复用的 view 显示新位置的状态
	 */
	public boolean[] selected = new boolean[texts.length];

	/**
	 * Passed to each new CompleteInfoView, which builds its own layout.
	 */
	private Context context;

	public TagsAdapter(Context context, ArrayList<String> tags)
	{
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount()
	{
		return tags.size();
	}

	@Override
	public Object getItem(int position)
	{
		return tags.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CompleteInfoView holder = null;
		if (convertView == null)
		{
			// The holder creates the row view itself; its infoView becomes the row, and the holder
			// is stored as the tag so reused rows can get it back.
			holder = new CompleteInfoView(context);
			convertView = holder.infoView;
			convertView.setTag(holder);
		} else
		{
			holder = (CompleteInfoView) convertView.getTag();
		}
		// The icon pair is replaced on every bind so a reused holder shows the icons of its new
		// position.
		holder.defaultId = defaultIcons[position];
		holder.selectedId = selectedIcons[position];
		// The background is reset to unselected first so a recycled view does not keep the
		// selected look, and is then set from the position's state, which the holder takes over.
		holder.setBg(false);
		holder.isSelected = selected[position];
		if (holder.isSelected)
		{
			holder.setBg(true);
		}
		// The label is taken by position from texts, matching the icon arrays index for index.
		holder.tv_interest.setText(texts[position]);
		return convertView;
	}

}
