/*
 * Shows a list of strings as rows built by HomeButtonAllView, one string per row as its name. The
 * list is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvalor.quyeba.mkhome.views.HomeButtonAllView;
import com.dorvalor.quyeba.tools.HCData;

import java.util.ArrayList;

public class AllAdapter extends BaseAdapter {

    public ArrayList<String> travelSideBeans = null;

    public AllAdapter(ArrayList<String> travelSideBeans) {
        this.travelSideBeans = travelSideBeans;
    }

    @Override
    public int getCount() {
        return travelSideBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return travelSideBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        String bean = travelSideBeans.get(position);
        HomeButtonAllView holder = null;
        // A row view is built only when none is recycled; its holder rides in the view tag, so a
        // recycled row only has its text reset.
        if (convertView == null) {
            holder = new HomeButtonAllView(HCData.curContext);
            convertView = holder.btnAllView;
            convertView.setTag(holder);
        } else {
            holder = (HomeButtonAllView) convertView.getTag();
        }

        holder.tv_name.setText(bean);

        return convertView;
    }

    public View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            System.out.println("button all item click ");
        }
    };


}
