/*
 * Grid adapter for user cells. Each cell shows the avatar, a shortened name, a sex icon and a
 * badge when vip is "1". The public constructor uses the default cell layout, and tapping a cell
 * opens that user's page. The protected constructor lets a subclass pick its own layout and switch
 * the tap off. Inflating and starting activities go through HCData.curContext, which must be set
 * before the grid is drawn.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.mkmine.activitys.OtherUserActivity;
import com.dorvalor.quyeba.tools.HCData;

import java.util.Vector;

/**
 * 野友、附近的人、粉丝关注的用户格子；点击打开该用户
 */
public class TravelFriendsAdapter extends BaseAdapter {

	/**
	 * Read on each getCount and getView, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private Vector<User> users;
	private int itemLayout;
	private boolean openUser;

	/**
	 * Default cell layout with taps opening the user's page.
	 */
	public TravelFriendsAdapter(Vector<User> users, Handler handler) {
		this(users, R.layout.axure_home_travelfriends_gv_item, true);
	}

	/**
	 * ChatAdapter2 shows the same cells with its own layout and leaves the taps to its grid.
	 */
	protected TravelFriendsAdapter(Vector<User> users, int itemLayout, boolean openUser) {
		this.users = users;
		this.itemLayout = itemLayout;
		this.openUser = openUser;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User user = users.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Any layout given to the protected constructor must contain these four ids, or the
			// holder fields are null.
			convertView = View.inflate(HCData.curContext, itemLayout, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Names of 6 or more characters show their first 5; shorter names and null are set as they
		// are.
		if (user.name != null && user.name.length() >= 6) {
			holder.tv_name.setText(user.name.substring(0, 5));
		} else {
			holder.tv_name.setText(user.name);
		}
		// Anything but "男" or "" gets the girl icon, null included.
		if (!"男".equals(user.gender) && !"".equals(user.gender)) {
			holder.iv_sex.setImageResource(R.drawable.axure_home_list_item_girl);
		} else {
			holder.iv_sex.setImageResource(R.drawable.axure_home_list_item_boy);
		}
		// Badge only when vip is exactly "1"; any other value hides it.
		holder.iv_v.setVisibility("1".equals(user.vip) ? View.VISIBLE : View.GONE);
		user.setCover(holder.iv_head, R.drawable.axure_default_tximg);
		if (openUser) {
			// Set again on every bind, capturing this position's user, so a recycled cell opens
			// the newly bound user instead of the old one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HCData.curContext, OtherUserActivity.class);
					intent.putExtra("uid", user.uid);
					HCData.curContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		ImageView iv_sex;
		ImageView iv_v;
	}
}
