/*
 * Binds Dongtai entries to rows of the dongtai item layout, reusing rows through a DongtaiItem
 * holder kept in the view tag. Each bind fills the cover, title, formatted time and content,
 * resets the check-in block, and attaches a row click that opens one of two detail screens
 * according to the node's type. When the entry's node has a voice URL, the voice bar is shown and
 * a tap plays node.volumePath through one MediaPlayer owned by the adapter. startPlaying releases
 * any earlier player before it creates the next, so this adapter plays one clip at a time.
 */
package com.dorvalor.quyeba.mkmine.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideActivitysDetailsActivity;
import com.dorvalor.quyeba.mkhome.activitys.TravelSideStoryDetailsActivity;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.Util;

import java.util.List;

public class MineDongtaiAdapter extends BaseAdapter {

	private List<Dongtai> dongtaiList;
	private Context context;
	/**
	 * The one player shared by all rows; it is null before the first play, after a failed start
	 * and after stopPlaying.
	 */
	private MediaPlayer mPlayer = null;
	public MineDongtaiAdapter(Context context, List<Dongtai> dongtaiList) {
		this.context = context;
		this.dongtaiList = dongtaiList;
	}

	@Override
	public int getCount() {
		return dongtaiList.size();
	}

	@Override
	public Object getItem(int position) {
		return dongtaiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DongtaiItem dongtaiItem;
		// All twelve child views are looked up once, when a row is first inflated; reused rows
		// read them back from the tag.
		if (convertView == null) {
			dongtaiItem = new DongtaiItem();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.axure_mine_item_dongtai, null);
			dongtaiItem.fmImg = (ImageView) convertView.findViewById(R.id.axure_mine_item_dongtai_img);
			dongtaiItem.titleTx = (TextView) convertView.findViewById(R.id.axure_mine_item_dongtai_title);
			dongtaiItem.timeTx = (TextView) convertView.findViewById(R.id.axure_mine_item_dongtai_time);
			dongtaiItem.contentTx = (TextView) convertView
					.findViewById(R.id.axure_mine_item_dongtai_content);
			dongtaiItem.checkInTx = (TextView) convertView.findViewById(R.id.axure_mine_item_dongtai_checkinTx);
			dongtaiItem.dongtaiRl = (RelativeLayout) convertView.findViewById(R.id.axure_mine_item_dongtai_nodeRl);
			dongtaiItem.checkLy = (LinearLayout) convertView.findViewById(R.id.axure_mine_item_dongtai_checkinRl);
			dongtaiItem.tv_dingwei=(TextView) convertView.findViewById(R.id.tv_dingwei);
			dongtaiItem.rl_dingwei=(RelativeLayout) convertView.findViewById(R.id.rl_dingwei);
			dongtaiItem.volume_show_rl=(RelativeLayout) convertView.findViewById(R.id.volume_show_rl);
			dongtaiItem.tv_yuyin_time=(TextView) convertView.findViewById(R.id.tv_yuyin_time);
			dongtaiItem.btn_yuyin_jiantou=(Button) convertView.findViewById(R.id.btn_yuyin_jiantou);
			convertView.setTag(dongtaiItem);
		} else {
			dongtaiItem = (DongtaiItem) convertView.getTag();
		}
		Log.e("dongtaiList.get(position)", "dongtaiList.get(position):"+dongtaiList.get(position).getClass());
		// final so that the row click listener below can capture the entry bound at this position.
		final Dongtai dongtai = dongtaiList.get(position);
		// Passes a drawable resource id to setCover together with the image view.
		dongtai.setCover(dongtaiItem.fmImg,
				R.drawable.test_home_travelside_story_item_img);
		// Concatenating with "" converts each value to a String, so a null title, time or content
		// shows as "null".
		dongtaiItem.titleTx.setText(dongtai.getTitle() + "");
		dongtaiItem.timeTx.setText(Util.formatData(dongtai.getTime()) + "");
		dongtaiItem.contentTx.setText(dongtai.getContent() + "");
		// The check-in text and block are reset on every bind, so a reused row never keeps
		// check-in content; the dongtai block is made visible on every bind.
		dongtaiItem.checkInTx.setText("");
		dongtaiItem.dongtaiRl.setVisibility(View.VISIBLE);
		dongtaiItem.checkLy.setVisibility(View.GONE);
		// story types open the activity details page, everything else the story details page
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("storytest","" + dongtai.getNode().getType());
				// The type is read when the row is tapped, not at bind time. The activity details
				// screen receives the node and its nid, while the story details screen receives
				// the node and the whole Dongtai.
				if ("story".equals(dongtai.getNode().getType()) || "micro_story".equals(dongtai.getNode().getType())) {
					Intent intent = new Intent(HCData.curContext, TravelSideActivitysDetailsActivity.class);
					intent.putExtra("node", dongtai.getNode());
					intent.putExtra("nid", dongtai.getNode().nid);
					HCData.curContext.startActivity(intent);
				}else{
					Intent intent = new Intent(HCData.curContext, TravelSideStoryDetailsActivity.class);
					intent.putExtra("node", dongtai.getNode());
					intent.putExtra("dongtai", dongtai);
					HCData.curContext.startActivity(intent);
				}
				
			}	
		});
				// getNode() is used without a null check here and in the click listener, so every
				// entry must carry a node.
				Node node = dongtai.getNode();
		// A voice URL counts as present only when it is non-null, non-empty and not the literal
		// text "null"; for example a value of "null" hides the bar. Playback then uses volumePath,
		// not voice_url.
		if(node.voice_url!=null && !"".equals(node.voice_url) && !"null".equals(node.voice_url)){
			dongtaiItem.volume_show_rl.setVisibility(View.VISIBLE);
			dongtaiItem.tv_yuyin_time.setText(node.voice_length+"”");
			// A new listener is attached each time the bar is shown; while the bar is GONE it
			// can't be tapped, so a listener left over on a reused row does nothing.
			dongtaiItem.volume_show_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("node.volumePath", "node.volumePath:"+node.volumePath);
					startPlaying(node.volumePath);
				}
			});
			
		}else{
			dongtaiItem.volume_show_rl.setVisibility(View.GONE);
		}
		
		// Same presence test as the voice URL: null, an empty string and the text "null" all hide
		// the location bar.
		if(node.destination!=null && !"".equals(node.destination) && !"null".equals(node.destination)){
			dongtaiItem.rl_dingwei.setVisibility(View.VISIBLE);
			dongtaiItem.tv_dingwei.setText(node.destination);
			
		}else{
			dongtaiItem.rl_dingwei.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class DongtaiItem {
		ImageView fmImg;// 封面图片
		TextView titleTx;// 动态标题
		TextView timeTx;// 时间
		TextView contentTx;// 内容
		TextView checkInTx;// 签到文字描述
		TextView tv_yuyin_time;
		RelativeLayout dongtaiRl;// 动态RelativeLayout
		LinearLayout checkLy;//签到LinearLayout
		TextView tv_dingwei;
		RelativeLayout rl_dingwei;
		RelativeLayout volume_show_rl;
		Button btn_yuyin_jiantou;
		
	}

	/**
	 * A null path returns at once and leaves any current player running. Otherwise the old player
	 * is released before a new one is built, so two clips never overlap. prepare() runs
	 * synchronously and blocks the calling thread until the source is ready. On an exception the
	 * player is released and the field cleared, so the next call starts from null.
	 */
	private void startPlaying(String volumepath) {
        if (volumepath==null) {
            return;
        }
        
        try {
        	if (mPlayer != null) {
        		mPlayer.release();
        	}
        	mPlayer = new MediaPlayer();
            mPlayer.setDataSource(volumepath);
            mPlayer.prepare();
            mPlayer.start();
        }catch (Exception e) {
        	mPlayer.release();
        	mPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * Releases and clears the shared player if there is one, and shows a toast either way; the
     * toasts use HCData.curContext rather than the adapter's context.
     */
    private void stopPlaying() {
        if (mPlayer == null) {
        	//弹出提示框.......
        	Toast.makeText(HCData.curContext, "您还没播放任何音频", Toast.LENGTH_SHORT).show();
        	                
        } else {
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(HCData.curContext, "已终止播放", Toast.LENGTH_SHORT).show();
        }
    }
}
