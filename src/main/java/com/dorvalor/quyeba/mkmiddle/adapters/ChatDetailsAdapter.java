/*
 * Binds a list of MessageBean objects to chat rows. Each row is inflated once and then reused
 * through the ItemView holder, which holds both halves of the layout. getView shows one half
 * depending on getWay, then friendsSendMsg or meSend shows one content section depending on ctype.
 * Text passes through getReplyContent, which uses hasIcon, getIconAndPositon and getIconPosition
 * to fill the shared icon, iconPosition and iconPositionCount fields, then appends plain text and
 * ImageSpans from getReplyImg. Voice taps go through the shared click listener to one reused
 * MediaPlayer, and picture taps open ImageDetailActivity.
 */
package com.dorvalor.quyeba.mkmiddle.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.MessageBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.activitys.ImageDetailActivity;
import com.dorvalor.quyeba.tools.ExpressionsQuYeBa;
import com.dorvalor.quyeba.tools.HCData;

import java.util.List;

/**
 * Adapter for a chat thread: each row shows either the own side (way 2, the *_friends views, on the
 * right) or the friend's side (on the left), with text, voice or picture content chosen by ctype.
 */
public class ChatDetailsAdapter extends BaseAdapter {

	/**
	 * Read by index both when binding and when a click arrives, so a click acts on whatever
	 * message sits at that index when it is tapped.
	 */
	private List<MessageBean> messages;
	public String friendsHeadUrl;
	public String friendsUid;

	public ChatDetailsAdapter(List<MessageBean> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MessageBean msgBean = messages.get(position);
		int type = msgBean.getWay();
		ItemView holder = null;
		if (view == null) {
			view = View.inflate(HCData.curContext,
					R.layout.axure_middle_chat_details_item, null);
			holder = new ItemView();
			initHolder(view, holder);
		} else {
			holder = (ItemView) view.getTag();
		}
		// Both labels are made visible on every bind because rows are reused; otherwise an
		// INVISIBLE left from an earlier row would stay.
		holder.time.setVisibility(View.VISIBLE);
		holder.time_friends.setVisibility(View.VISIBLE);
		// Row 0 always shows its time. Later rows hide it when the absolute gap to the previous
		// message is under a minute: dates 1000 and 50000 differ by 49000, so the label is hidden;
		// 1000 and 62000 differ by 61000, so it is shown.
		if (position != 0) {
			MessageBean tempMsg = messages.get(position - 1);
			Log.e("Math.abs", "Math.abs:"
					+ Math.abs(tempMsg.getDate() - msgBean.getDate()));
			long differ = Math.abs(tempMsg.getDate() - msgBean.getDate());
			if (differ < 60000) {
				holder.time.setVisibility(View.INVISIBLE);
				holder.time_friends.setVisibility(View.INVISIBLE);
			}
		}
		if (2 == type) {
			String ctype = msgBean.getCtype();
			friendsSendMsg(position, msgBean, holder, ctype);
			// The own avatar is requested only when its URL is non-null, non-empty and does not
			// end in "null"; otherwise no image call is made for this bind.
			if (HCData.user.getImageDownUrl() != null
					&& !"".equals(HCData.user.getImageDownUrl())
					&& !HCData.user.getImageDownUrl().endsWith("null")) {
				ImgShowUtil cover = new ImgShowUtil(HCData.user.uid,
						ImgUtil.md5(HCData.user.getImageDownUrl()));
				cover.setCoverDown(holder.iv_head_friends,
						R.drawable.axure_home_list_head,
						HCData.user.getImageDownUrl());
			}
		} else {
			String ctype = msgBean.getCtype();
			meSend(position, msgBean, holder, ctype);

			// friendsHeadUrl and friendsUid are public fields set from outside and are read on
			// every bind of a friend's row.
			ImgShowUtil cover2 = new ImgShowUtil(friendsUid,
					ImgUtil.md5(friendsHeadUrl));
			cover2.setCoverDown(holder.iv_head,
					R.drawable.axure_home_list_head, friendsHeadUrl);
		}
		return view;
	}

	/**
	 * Looks up every child of both halves once per inflated row and stores the holder as the
	 * view's tag, which getView's else branch reads back.
	 */
	private void initHolder(View view, ItemView holder) {
		holder.rl_me = (RelativeLayout) view.findViewById(R.id.rl_me);
		holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		holder.body = (TextView) view.findViewById(R.id.tv_chat_content);
		holder.time = (TextView) view.findViewById(R.id.tv_time);
		holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
		holder.volume_show_rl = (RelativeLayout) view
				.findViewById(R.id.volume_show_rl);
		holder.tv_yuyin_time = (TextView) view
				.findViewById(R.id.tv_yuyin_time);
		holder.btn_yuyin_jiantou = (Button) view
				.findViewById(R.id.btn_yuyin_jiantou);
		holder.rl_picture = (RelativeLayout) view
				.findViewById(R.id.rl_picture);
		holder.iv_picture = (ImageView) view.findViewById(R.id.iv_picture);

		holder.ll_content_friends = (LinearLayout) view
				.findViewById(R.id.ll_content_friends);
		holder.body_friends = (TextView) view
				.findViewById(R.id.tv_chat_content_friends);
		holder.time_friends = (TextView) view
				.findViewById(R.id.tv_time_friends);
		holder.iv_head_friends = (ImageView) view
				.findViewById(R.id.iv_head_friends);
		holder.rl_friends = (RelativeLayout) view.findViewById(R.id.rl_friends);
		holder.volume_show_rl_friends = (RelativeLayout) view
				.findViewById(R.id.volume_show_rl_friends);
		holder.tv_yuyin_time_friends = (TextView) view
				.findViewById(R.id.tv_yuyin_time_friends);
		holder.btn_yuyin_jiantou_friends = (Button) view
				.findViewById(R.id.btn_yuyin_jiantou_friends);
		holder.rl_picture_friends = (RelativeLayout) view
				.findViewById(R.id.rl_picture_friends);
		holder.iv_picture_friends = (ImageView) view
				.findViewById(R.id.iv_picture_friends);
		view.setTag(holder);
	}

	/**
	 * Shows rl_friends and hides rl_me, then picks one section: "2" picture, "3" voice, and "1",
	 * "4" or any other value text. The sections not chosen are set to GONE, so a reused row never
	 * shows two at once.
	 */
	private void friendsSendMsg(int position, MessageBean msgBean,
			ItemView holder, String ctype) {
		holder.rl_friends.setVisibility(View.VISIBLE);
		holder.rl_me.setVisibility(View.GONE);
		holder.time_friends.setText(""
				+ com.dorvalor.quyeba.tools.Util.formatDataNew(msgBean.getDate()));
		if ("1".equals(ctype) || "4".equals(ctype)) {

			showLLContentFriends(msgBean, holder, ctype);
		} else if ("3".equals(ctype)) {
			holder.volume_show_rl_friends.setVisibility(View.VISIBLE);
			holder.rl_picture_friends.setVisibility(View.GONE);
			holder.ll_content_friends.setVisibility(View.GONE);
			// This half appends a "’" mark to the voice length; meSend shows the length without
			// it.
			holder.tv_yuyin_time_friends.setText(msgBean.getVoice_length()
					+ "’");
			// The position is stored as an Integer tag because the single shared click listener
			// has no other way to know which message was tapped.
			holder.volume_show_rl_friends.setTag(position);
			holder.volume_show_rl_friends.setOnClickListener(click);
			holder.btn_yuyin_jiantou_friends.setTag(position);
			holder.btn_yuyin_jiantou_friends.setOnClickListener(click);
			System.out.println("ctype ================================= "
					+ ctype);
		} else if ("2".equals(ctype)) {
			holder.rl_picture_friends.setVisibility(View.VISIBLE);
			holder.volume_show_rl_friends.setVisibility(View.GONE);
			holder.ll_content_friends.setVisibility(View.GONE);
			holder.iv_picture_friends
					.setOnClickListener(new MyImgOnClickListener(position));
			// The message bean is given the image view to fill.
			msgBean.setCover(holder.iv_picture_friends);
		} else {
			showLLContentFriends(msgBean, holder, ctype);
		}
	}

	/**
	 * The time label is written again here; the value is the same one friendsSendMsg already set.
	 */
	private void showLLContentFriends(MessageBean msgBean, ItemView holder,
			String ctype) {
		holder.ll_content_friends.setVisibility(View.VISIBLE);
		holder.rl_picture_friends.setVisibility(View.GONE);
		holder.volume_show_rl_friends.setVisibility(View.GONE);
		getReplyContent(msgBean.getContent(), holder.body_friends);
		holder.time_friends.setText(""
				+ com.dorvalor.quyeba.tools.Util.formatDataNew(msgBean
						.getDate()));
	}

	/**
	 * Mirrors friendsSendMsg for the rl_me half, with the same ctype choices and the same hiding
	 * of unused sections.
	 */
	private void meSend(int position, MessageBean msgBean, ItemView holder,
			String ctype) {
		holder.rl_me.setVisibility(View.VISIBLE);
		holder.rl_friends.setVisibility(View.GONE);
		holder.time.setText(""
				+ com.dorvalor.quyeba.tools.Util.formatDataNew(msgBean.getDate()));
		if ("1".equals(ctype) || "4".equals(ctype)) {
			showLLContent(msgBean, holder, ctype);
		} else if ("3".equals(ctype)) {
			holder.volume_show_rl.setVisibility(View.VISIBLE);
			holder.rl_picture.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.GONE);
			holder.tv_yuyin_time.setText(msgBean.getVoice_length());
			holder.volume_show_rl.setTag(position);
			holder.volume_show_rl.setOnClickListener(click);
			holder.btn_yuyin_jiantou.setTag(position);
			holder.btn_yuyin_jiantou.setOnClickListener(click);
			System.out.println("ctype ================================= "
					+ ctype);
		} else if ("2".equals(ctype)) {
			holder.rl_picture.setVisibility(View.VISIBLE);
			holder.volume_show_rl.setVisibility(View.GONE);
			holder.ll_content.setVisibility(View.GONE);
			holder.iv_picture.setOnClickListener(new MyImgOnClickListener(
					position));
			msgBean.setCover(holder.iv_picture);
			System.out.println("ctype ================================= "
					+ ctype);
		} else {
			showLLContent(msgBean, holder, ctype);
		}
	}

	private void showLLContent(MessageBean msgBean, ItemView holder,
			String ctype) {
		holder.ll_content.setVisibility(View.VISIBLE);
		holder.rl_picture.setVisibility(View.GONE);
		holder.volume_show_rl.setVisibility(View.GONE);
		getReplyContent(msgBean.getContent(), holder.body);
		holder.time.setText(""
				+ com.dorvalor.quyeba.tools.Util.formatDataNew(msgBean
						.getDate()));
		System.out.println("ctype ================================= " + ctype);
	}

	/**
	 * Holds the views of both halves so one inflated layout can show either side.
	 */
	class ItemView {
		RelativeLayout rl_me;
		LinearLayout ll_content;
		TextView body;
		TextView time;
		ImageView iv_head;
		int type = 0;
		RelativeLayout volume_show_rl;
		TextView tv_yuyin_time;
		Button btn_yuyin_jiantou;
		RelativeLayout rl_picture;
		ImageView iv_picture;

		LinearLayout ll_content_friends;
		TextView body_friends;
		TextView time_friends;
		ImageView iv_head_friends;
		RelativeLayout rl_friends;
		RelativeLayout volume_show_rl_friends;
		TextView tv_yuyin_time_friends;
		Button btn_yuyin_jiantou_friends;
		RelativeLayout rl_picture_friends;
		ImageView iv_picture_friends;
	}

	/**
	 * Shared by all four voice views of both halves. Each case casts back the Integer tag set at
	 * bind time and plays that message's voice_url; a view with any other id does nothing.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.volume_show_rl:
				int position = (Integer) v.getTag();
				startPlaying(messages.get(position).getVoice_url());
				break;
			case R.id.btn_yuyin_jiantou:
				position = (Integer) v.getTag();
				startPlaying(messages.get(position).getVoice_url());
				break;
			case R.id.volume_show_rl_friends:
				position = (Integer) v.getTag();
				startPlaying(messages.get(position).getVoice_url());
				break;
			case R.id.btn_yuyin_jiantou_friends:
				position = (Integer) v.getTag();
				startPlaying(messages.get(position).getVoice_url());
				break;
			}
		}
	};

	/**
	 * One player for the whole adapter. Starting a clip releases the previous one, so at most one
	 * clip plays at a time.
	 */
	private MediaPlayer mPlayer = null;

	/**
	 * A null path does nothing. prepare() runs synchronously on the calling thread, so a remote
	 * source blocks until it is ready; any failure releases the new player and prints the trace.
	 */
	private void startPlaying(String volumepath) {
		try {
			if (volumepath != null) {
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(volumepath);
				mPlayer.prepare();
				mPlayer.start();
			}
		} catch (Exception e) {
			mPlayer.release();
			e.printStackTrace();
		}
	}

	/**
	 * Captures the position at bind time and reads the message's image URL only when tapped,
	 * passing it as the "picPath" extra.
	 */
	private class MyImgOnClickListener implements View.OnClickListener {
		public int position;

		public MyImgOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HCData.curContext,
					ImageDetailActivity.class);
			intent.putExtra("picPath", messages.get(position).getImageDownUrl());
			HCData.curContext.startActivity(intent);
		}
	}

	/**
	 * The current message's known tokens and their indices in allNames, filled by
	 * getIconAndPositon.
	 */
	String icon[] = new String[ExpressionsQuYeBa.allNames.length];
	int iconPosition[] = new int[ExpressionsQuYeBa.allNames.length];
	boolean hasIcon = false;
	/**
	 * Loop bound for both name lookups, equal to the number of known expression names.
	 */
	int size = ExpressionsQuYeBa.allNames.length;
	/**
	 * Counts the known tokens found in the current message; getReplyContent resets it to 0 before
	 * each message.
	 */
	private int iconPositionCount = 0;

	/**
	 * Splits on "[" and keeps the text up to the first "]" in each piece. For "a[x]b[y]" this
	 * gives icon[0]="[x]" and icon[1]="[y]" when both are known names; unknown tokens stay text.
	 * Both arrays are made anew for each message, with a null after its last token.
	 */
	public void getIconAndPositon(String content) {

		// Pieces without a "]" are skipped. A "]" before the first "[" makes the leading text a
		// candidate too: "a]b[x]" tests "[a]" as well as "[x]".
		String[] temp = content.split("\\[");
		icon = new String[temp.length + 1];
		iconPosition = new int[temp.length + 1];
		int n = 0;
		for (int i = 0; i < temp.length; i++) {
			String item = temp[i];
			int index = item.indexOf("]");
			if (index >= 0) {
				item = item.substring(0, index);
				item = "[" + item + "]";
				getIconPosition(item);
				// The count moves past n only when getIconPosition matched this item, which keeps
				// icon[n] paired with iconPosition[n]. For "a[x]b[zz]c[y]" with x and y known:
				// "[x]" raises the count to 1, so icon[0]="[x]"; "[zz]" leaves it at 1 and is
				// dropped; "[y]" raises it to 2, so icon[1]="[y]".
				if (iconPositionCount > n) {
					icon[n] = item;
					System.out.println("item == " + item + "   n = " + n);
					n++;
				}
			}
		}
	}

	/**
	 * Compares the token against every known name and records the index of each match at the
	 * current count.
	 */
	private void getIconPosition(String item) {

		for (int i = 0; i < size; i++) {
			if (item.equals(ExpressionsQuYeBa.allNames[i])) {
				hasIcon = true;
				// iconPositionCount is reset in getReplyContent and counts the known tokens, which
				// are the ones getIconAndPositon keeps in icon[].
				iconPosition[iconPositionCount] = i;
				System.out.println("icon position = " + i + " m =="
						+ iconPositionCount);
				iconPositionCount++;
			}
		}
	}

	/**
	 * Fast path: if no known name occurs anywhere in the text, getReplyContent sets it as plain
	 * text without parsing.
	 */
	private boolean hasIcon(String content) {

		for (int i = 0; i < size; i++) {
			if (content.contains(ExpressionsQuYeBa.allNames[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Walks the parsed tokens in order, each time searching the not yet consumed remainder. For
	 * "hi[x]yo": icon[0]="[x]" is found at p=2, so "hi" and the image for x are appended and the
	 * remainder becomes "yo"; icon[1] is null, so "yo" is appended and the loop stops. The parse
	 * state lives in shared fields, so each call overwrites the previous message's state.
	 */
	private void getReplyContent(String content, TextView view) {
		// Cleared first because the text is built by appending and the TextView may come from a
		// reused row.
		view.setText("");
		// getIconPosition writes at index iconPositionCount, so without this reset a second
		// message would fill slots after the first message's tokens.
		iconPositionCount = 0;
		if (hasIcon(content)) {
			String temp = content;
			getIconAndPositon(temp);
			for (int j = 0; j < icon.length; j++) {
				System.out.println(" icon  content == " + content + "  j = " + j);
				// A null, empty or "null" slot marks the end of the tokens: the rest of the text
				// is appended as-is.
				if (icon[j] != null && !"".equals(icon[j])
						&& !"null".equals(icon[j])) {
					int p = content.indexOf(icon[j]);

					if (content.contains(icon[j]) && p == 0) {
						view.append(getReplyImg(iconPosition[j]));
						if (content.length() >= icon[j].length()) {
							content = content.substring(icon[j].length());
						}
					} else if (content.contains(icon[j]) && p > 0) {
						view.append(content.substring(0, p));
						view.append(getReplyImg(iconPosition[j]));
						content = content.substring(p + icon[j].length());
					}
					System.out.println("content == " + content
							+ " content .length == " + content.length());
					// When the token was not found (p is -1) or nothing is left, the remaining
					// text is appended and the walk ends; otherwise the next token is searched in
					// the shortened remainder.
					if (content.length() > 0 && p != -1) {
						continue;
					} else {
						view.append(content);
						break;
					}
				} else {
					view.append(content);
					break;
				}
			}
		} else {
			view.setText(content);
			System.out.println("\u6ca1\u6709\u56fe\u7247  == " + content);
		}
	}

	/**
	 * The span covers the name without its brackets. For "[ab]" the text is "ab" and the span
	 * covers indices 0..2.
	 */
	private SpannableString getReplyImg(int p) {

		// Picks the image by p modulo the number of images, so an index past the end wraps around:
		// with 10 images, p=12 uses image 2. The bitmap is decoded again on every call.
		System.out.println("getReplyImg ===============p = " + p);
		@SuppressWarnings("deprecation")
		Bitmap bitmap = BitmapFactory.decodeResource(HCData.curContext
				.getResources(),
				ExpressionsQuYeBa.allImgs[p
						% ExpressionsQuYeBa.allImgs.length]);
		ImageSpan imageSpan = new ImageSpan(HCData.curContext, bitmap);
		SpannableString spannableString = new SpannableString(
				ExpressionsQuYeBa.allNames[p].substring(1,
						ExpressionsQuYeBa.allNames[p].length() - 1));

		spannableString.setSpan(imageSpan, 0,
				ExpressionsQuYeBa.allNames[p].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
