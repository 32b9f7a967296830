/*
 * Binds a Vector of InboxMsg entries to list rows, one row per entry in Vector order. getView
 * reuses rows through a ViewHolder kept in the view tag, so the child views are looked up only
 * when a row is first inflated. Each bind writes the name, a formatted time and a preview line
 * chosen by the entry's ctype, then lets the entry set its own cover on the round head image.
 */
package com.dorvalor.quyeba.mkmine.adapters;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.InboxMsg;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.Util;

import java.util.Vector;

public class MessageCenterAdapter extends BaseAdapter {

	private Vector<InboxMsg> list;
	private Handler handler;

	public MessageCenterAdapter(Handler handler, Vector<InboxMsg> list) {
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the message when
		// the Vector changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup pgroup) {
		ViewHolder holder;
		// A null convertView means no row is available to reuse: the layout is inflated with no
		// parent and its child views are cached in a new holder set as the tag.
		if (convertView == null) {
			convertView = View.inflate(HCData.curContext, R.layout.axure_msgcenter_item, null);
			holder = new ViewHolder();
			holder.tv_qunzu_name = (TextView) convertView.findViewById(R.id.tv_qunzu_name);
			holder.tv_chat_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			holder.tv_chat_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_chat_type=(TextView) convertView.findViewById(R.id.tv_chat_content);

			convertView.setTag(holder);
		}else{
			// A reused row already carries the holder that was set as its tag when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		InboxMsg msg = list.get(position);
		holder.tv_qunzu_name.setText(msg.getName());
		// Concatenating with "" turns the formatted value into a String, so a null result displays
		// as the text "null".
		holder.tv_chat_time.setText(""+Util.formatDataNew(msg.getTime()));
		// The last message is written first so that a ctype outside the four checked values still
		// shows it; for example ctype "5" keeps this text, while "2", "3" and "4" overwrite it
		// with fixed labels.
		holder.tv_chat_content.setText(""+msg.getLastMsg());
		if("1".equals(msg.getCtype())){
			holder.tv_chat_content.setText(""+msg.getLastMsg());
		}else if("2".equals(msg.getCtype())){
			holder.tv_chat_content.setText("(图片)");
		}else if("3".equals(msg.getCtype())){
			holder.tv_chat_content.setText("(语音)");
		}else if("4".equals(msg.getCtype())){
			holder.tv_chat_content.setText("(表情)");
		}

		// Runs on every bind, reused row or not, so the head image is set along with the texts.
		msg.setCover(holder.iv_head);
		return convertView;
	}

	/**
	 * Holds one row's child views so that a reused row can be refilled without looking them up
	 * again.
	 */
	private class ViewHolder {
		TextView tv_qunzu_name;
		TextView tv_chat_time;
		TextView tv_chat_type;
		TextView tv_chat_content;
		RoundImageView iv_head;		
	}
}
