/*
 * Feeds a list or grid with one cell per Node in a shared Vector, using a layout with a cover
 * image and a caption block. Each cell reuses its views through a ViewHolder kept in the view's
 * tag, trims the node title, then picks the cover and caption visibility from the position and
 * from the isActivity flag set at construction. In the isActivity mode a badge image sits on the
 * first three cells; other cells load the node's own cover through Node.setCover with a default
 * drawable. updateAdapter refills the same Vector in place and asks the view to redraw.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.tools.HCData;

import java.util.Vector;

public class TravelSideAdapter extends BaseAdapter {
    
    /**
     * getCount and getView read this Vector on every call, so it must be non-null once the adapter
     * is attached.
     */
    public Vector<Node> travelSideBeans = null;
    public Handler handler;
    public boolean isActivity;
    public TravelSideAdapter(Vector<Node> travelSideBeans, boolean isStory,Handler handler) {
        super();
        this.travelSideBeans = travelSideBeans;
        // isActivity takes the value of the isStory argument and chooses which branch of getView
        // runs.
        this.isActivity = isStory;
        this.handler = handler;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Node bean = travelSideBeans.get(position);
        if (null == convertView) {
            convertView = View.inflate(HCData.curContext, R.layout.axure_home_tavelside_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_tavel_name);
            holder.traveImg = (ImageView) convertView.findViewById(R.id.iv_travelside_item_img);
            holder.rl_text = (RelativeLayout) convertView.findViewById(R.id.rl_text);
            // The item layout has no badge view, so the story mode's badge is added over the cover.
            holder.topImg = new ImageView(HCData.curContext);
            ((RelativeLayout) convertView).addView(holder.topImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles longer than ten characters are cut to their first nine: a twelve-character title
        // shows nine characters, while a ten-character one is shown whole.
        if (bean.getTitle().length() > 10) {
            holder.name.setText(bean.getTitle().substring(0, 9));
        } else {
            holder.name.setText(bean.getTitle());
        }
        // Every branch sets the caption visibility, since a recycled cell keeps whatever state its
        // previous row left.
        if (!isActivity) {
            // Positions 1, 3 and 8 show fixed artwork with its word as the caption instead of the
            // node's cover and title.
            if (position == 1) {
                holder.traveImg.setImageResource(R.drawable.home_travelside_item_huodong_img);
                holder.name.setText("活动");
                holder.rl_text.setVisibility(View.VISIBLE);
            } else if (position == 3) {
                holder.traveImg.setImageResource(R.drawable.home_travelside_item_gushi_img);
                holder.name.setText("故事");
                holder.rl_text.setVisibility(View.VISIBLE);
            } else if (position == 8) {
                holder.traveImg.setImageResource(R.drawable.home_travelside_item_shangcheng_img);
                holder.name.setText("商城");
                holder.rl_text.setVisibility(View.VISIBLE);
            } else {
                bean.setCover(holder.traveImg, R.drawable.axure_defaultimg);
                holder.rl_text.setVisibility(View.VISIBLE);
            }
        } else {
            // The badge is made visible first and hidden again only from position 3 on; positions
            // 0 to 2 each get their own badge drawable with the caption hidden.
            holder.topImg.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.topImg.setImageResource(R.drawable.test_home_travelside_activity_item_guangfangimg);
                holder.rl_text.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                holder.topImg.setImageResource(R.drawable.test_home_travelside_activity_item_tuijian);
                holder.rl_text.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                holder.topImg.setImageResource(R.drawable.test_home_travelside_activity_item_remen);
                holder.rl_text.setVisibility(View.INVISIBLE);
            } else {
                holder.topImg.setVisibility(View.INVISIBLE);
                bean.setCover(holder.traveImg,R.drawable.axure_defaultimg);
                holder.rl_text.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView traveImg;
        ImageView topImg;
        RelativeLayout rl_text;
    }

    /**
     * Clears and refills the held Vector with the given items, so any other holder of that Vector
     * sees the change; when no Vector is held nothing is copied, but the view is still told to
     * redraw.
     */
    public void updateAdapter(Vector<Node> list) {
        if(travelSideBeans!=null){
            travelSideBeans.clear();
            travelSideBeans.addAll(list);
        }
        this.notifyDataSetChanged();
    }
}
