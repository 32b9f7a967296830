/*
 * Binds a vector of Dongtai entries to home list rows. Each row shows the entry's Node and its
 * user, hides the voice, place, title and image parts when their values are empty, and opens the
 * user page or the details page when tapped. Rows are recycled through the HomeListItemView holder
 * kept in the view tag. Voice clips play through one MediaPlayer shared by all rows, which
 * startPlaying releases and recreates on each tap.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideStoryDetailsActivity;
import com.dorvalor.quyeba.mkhome.views.HomeListItemView;
import com.dorvalor.quyeba.mkmine.activitys.OtherUserActivity;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.Util;

import java.util.Vector;

/**
 * 功能：首页主界面的adapter
 */
public class HomeAdapter extends BaseAdapter {

    private Vector<Dongtai> dongtais;

    private Handler handler;
    public HomeAdapter(Vector<Dongtai> dongtais , Handler handler){
        this.dongtais=dongtais;
        this.handler=handler;
    }
    @Override
    public int getCount() {
        return dongtais.size();
    }

    @Override
    public Object getItem(int position) {
        return dongtais.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Node node=dongtais.get(position).getNode();
        HomeListItemView holder=null;
        if(convertView==null){
            holder=new HomeListItemView(HCData.curContext);
            convertView=holder.homeItemView;
            convertView.setTag(holder);
        }else {
            holder=(HomeListItemView)convertView.getTag();
        }
        // The first row hides the white background and the others show it; both cases are set each
        // time because views are recycled.
        if(position==0){
            holder.iv_withe_bg1.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_withe_bg1.setVisibility(View.VISIBLE);
        }

        System.out.println("badges == "+node.user.badges);
        //徽章  先隐藏
        holder.iv_home_list_left_icon1.setVisibility(View.GONE);
        // A value counts as missing when it is null, empty or the text "null". The tap plays
        // volumePath, not voice_url.
        if(node.voice_url!=null&&!"".equals(node.voice_url)&&!"null".equals(node.voice_url)){
            holder.volume_show_rl.setVisibility(View.VISIBLE);
            holder.tv_yuyin_time.setText(node.voice_length + "”");
            holder.volume_show_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("node.volumePath","node.volumePath:"+node.volumePath);
                    startPlaying(node.volumePath);
                }
            });
        }else {
            holder.volume_show_rl.setVisibility(View.GONE);
        }
        if (node.destination!=null&&!"".equals(node.destination)&&!"null".equals(node.destination)){
            holder.rl_dingwei.setVisibility(View.VISIBLE);
            holder.tv_dingwei.setText(node.destination);
        }else {
            holder.rl_dingwei.setVisibility(View.GONE);
        }
       if(node.title!=null&&!"".equals(node.title)&&!"null".equals(node.title)){
           holder.tv_content.setVisibility(View.VISIBLE);
           holder.tv_content.setText(node.getTitle());
       }else {
           holder.tv_content.setVisibility(View.GONE);
       }
        // Names of six or more characters are cut to their first five: a seven-character name
        // shows five, and a five-character name shows whole.
        if(node.getUser().name.length()>=6){
            holder.tv_nickname.setText(node.getUser().name.substring(0,5));
        }else {
            holder.tv_nickname.setText(node.getUser().name);
        }
        // Zero or negative times show blank instead of going through Util.formatData.
        if(dongtais.get(position).getTime()<=0){
            holder.tv_time.setText("");
        }else {
            holder.tv_time.setText(Util.formatData(dongtais.get(position).getTime()));
        }
        // The girl icon shows unless the gender is "男" or empty, so an empty gender shows the boy
        // icon and a null gender shows the girl icon.
        if(!"男".equals(node.getUser().gender)&&!"".equals(node.getUser().gender)){
            holder.iv_sex.setImageResource(R.drawable.axure_home_list_item_girl);
        }else {
            holder.iv_sex.setImageResource(R.drawable.axure_home_list_item_boy);
        }
        // Only the empty string hides the image block; null or "null" still show it.
        if("".equals(node.getImageDownUrl())){
            holder.rl_content.setVisibility(View.GONE);
        }else {
            holder.rl_content.setVisibility(View.VISIBLE);
        }
        node.setCover(holder.iv_details, R.drawable.axure_default_dongtai);
        node.getUser().setCover(holder.iv_head, R.drawable.axure_home_list_head);
        holder.position=position;
        // Both click listeners are set again on every bind so they capture this row's position,
        // not that of a recycled row.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("iv_head click ------------------------------");
                Intent intent=new Intent(HCData.curContext, OtherUserActivity.class);
                intent.putExtra("uid",dongtais.get(position).getNode().user.uid);
                HCData.curContext.startActivity(intent);

            }
        });
        holder.homeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(HCData.curContext, TravelSideStoryDetailsActivity.class);
                detailIntent.putExtra("node", dongtais.get(position).getNode());
                detailIntent.putExtra("dongtai", dongtais.get(position));
                HCData.curContext.startActivity(detailIntent);


            }
        });




        return convertView;
    }
    private MediaPlayer mPlayer=null;
    //开始播放
    private void startPlaying(String volumepath) {
        if(volumepath!=null){
            try{
                if(mPlayer!=null){
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(volumepath);
                mPlayer.prepare();
                mPlayer.start();
            }catch (Exception e){
                mPlayer.release();
                e.printStackTrace();
            }
        }
    }

    //停止播放
    private void stopPlaying() {
        if(mPlayer==null){
            Toast.makeText(HCData.curContext, "您还没播放任何音频", Toast.LENGTH_SHORT).show();
        }else {
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(HCData.curContext, "已终止播放", Toast.LENGTH_SHORT).show();
        }
    }
}
