/*
 * Shows a list of places as rows with a single selection. Tapping a row clears isSelect on the
 * place held in curPlace, marks the tapped place and stores it, then calls notifyDataSetChanged so
 * getView recolours every row: red for selected, white otherwise.
 */
package com.dorvalor.quyeba.mkmiddle.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Place;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

public class QiandaoCityAdapter extends BaseAdapter {
	private ArrayList<Place> placeList;
    /**
     * Null until the first tap, so the first tap has no earlier place to clear.
     */
    public Place curPlace;

	public QiandaoCityAdapter(ArrayList<Place> placeList) {
		this.placeList = placeList;
	}

	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return placeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem itemView;
		if (convertView == null) {
			itemView = new ViewItem();
			convertView = LayoutInflater.from(HCData.curContext).inflate(
					R.layout.axure_middle_qiandao_cityitem, null);
			itemView.placeTx = (TextView) convertView.findViewById(R.id.place);
			itemView.placeRl = (RelativeLayout) convertView
					.findViewById(R.id.placeRl);
			convertView.setTag(itemView);
		} else {
			itemView = (ViewItem) convertView.getTag();
		}
        final Place place = placeList.get(position);
		// Appending "" makes a null name show as the text "null" instead of failing.
		itemView.placeTx.setText(place.name + "");

		// Both branches set a colour because a reused row may still carry the previous place's
		// colour.
		if(place.isSelect){
			itemView.placeTx.setTextColor(Color.RED);
		} else {
			itemView.placeTx.setTextColor(Color.WHITE);
		}

		// A new listener is attached on every bind and captures this position's place, so a reused
		// row's click always targets the place it currently shows.
		itemView.placeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(curPlace != null) {
                    curPlace.isSelect = false;
                }
                place.isSelect = true;
                curPlace = place;
                QiandaoCityAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewItem {
		TextView placeTx;
		RelativeLayout placeRl;

	}

	
}
