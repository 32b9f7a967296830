/*
 * Shows the comments under a story as rows with a nickname, a formatted time, an avatar and a body
 * in which known emoticon tokens become inline images. getView fills each row and tags the reply
 * button with its position; one click listener turns the reply and report buttons into messages
 * for the owner's Handler. getReplyContent resets the shared counter m, lets getIconAndPositon
 * collect the known tokens in text order with their indexes in ExpressionsQuYeBa.allNames, then
 * walks the body, appending plain pieces and image spans from getReplyImg.
 */
package com.dorvalor.quyeba.mkhome.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Comment;
import com.dorvalor.quyeba.tools.ExpressionsQuYeBa;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.TimeUtil;

import java.util.Vector;

public class TravelSideStoryDetailsAdapter extends BaseAdapter {

    public Vector<Comment> travelSideCommentsBeans = null;
    public Handler handler;

    public TravelSideStoryDetailsAdapter(Vector<Comment> travelSideBeans, Handler handler) {
        super();
        this.travelSideCommentsBeans = travelSideBeans;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return travelSideCommentsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return travelSideCommentsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Comment comment = travelSideCommentsBeans.get(position);
        if (null == convertView) {
            convertView = View.inflate(HCData.curContext, R.layout.axure_home_travelside_story_details_list_item, null);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.btn_huifu = (Button) convertView.findViewById(R.id.btn_huifu);
            holder.btn_jubao = (Button) convertView.findViewById(R.id.btn_jubao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Names of six or more characters are cut to their first five, so "abcdefg" shows as
        // "abcde" while a five-character name is shown whole.
        if (comment.name.length() >= 6) {
            holder.tv_nickname.setText(comment.name.substring(0, 5));
        } else {
            holder.tv_nickname.setText(comment.name);
        }
        holder.time.setText(TimeUtil.timeFormat(comment.time));
        getReplyContent(comment.body, holder.content);
        System.out.println("body ==== "+comment.body);
        comment.setCover(holder.iv_head, R.drawable.axure_home_list_head);
        // The position is tagged on every bind so a recycled button reports the row it shows now,
        // which the click listener reads back.
        holder.btn_huifu.setTag(position);
        holder.btn_huifu.setOnClickListener(click);
        holder.btn_jubao.setOnClickListener(click);
        return convertView;
    }

    /**
     * One listener serves every row and tells the buttons apart by view id; reply sends what 10733
     * with the commenter's name as obj, report sends an empty 10755 that names no row.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_huifu:
                int p = (Integer) v.getTag();
                Message msg = handler.obtainMessage();
                msg.what = 10733;
                msg.obj = travelSideCommentsBeans.get(p).name;
                handler.sendMessage(msg);
                break;
            case R.id.btn_jubao:
            	System.out.println("adapter === jubao");
                handler.sendEmptyMessage(10755);
                break;
            }

        }
    };

    private class ViewHolder {
        TextView tv_nickname;
        TextView time, content;
        ImageView iv_head;
        Button btn_huifu, btn_jubao;
    }

    /**
     * These buffers are made anew for each row, one slot for each "[" piece of its text.
     */
    String[] icon = new String[ExpressionsQuYeBa.allNames.length];
    /**
     * For slot k, the index in allNames of the token held in icon[k].
     */
    int[] iconPosition = new int[ExpressionsQuYeBa.allNames.length];
    int size = ExpressionsQuYeBa.allNames.length;
    boolean hasIcon = false;

    public void getIconAndPositon(String content) {
        // Pieces after a "[" that contain "]" give candidate tokens: for "hi[a]ok" the pieces are
        // "hi" and "a]ok", so "[a]" is tried and, if it is a known name, fills slot 0 while slot 1
        // stays null.
        String[] temp = content.split("\\[");
        icon = new String[temp.length];
        iconPosition = new int[temp.length];
        String item;
        int n = 0;
        for (int i = 0; i < temp.length; i++) {
            item = temp[i];
            int index = item.indexOf("]");
            if (index >= 0) {
                item = item.substring(0, index);

                item = "[" + item + "]";
                // Only a known name fills a slot (getIconPosition then advances m), so icon and
                // iconPosition stay in step; an unknown token stays plain text.
                getIconPosition(item);
                if (m > n) {
                    icon[n] = item;
                    System.out.println("item == " + item + "   n = " + n);
                    n++;
                }
            }
        }
    }

    /**
     * Count of names matched in the current parse, shared by getIconAndPositon and
     * getIconPosition; it must be reset before each parse or it indexes past the newly sized
     * arrays.
     */
    private int m = 0;

    private void getIconPosition(String item) {
        for (int i = 0; i < size; i++) {
            if (item.equals(ExpressionsQuYeBa.allNames[i])) {
                hasIcon = true;
                iconPosition[m] = i;
                System.out.println("icon position = " + i + " m ==" + m);
                m++;
            }
        }
    }

    private boolean hasIcon(String content) {
        for (int i = 0; i < size; i++) {
            if (content.contains(ExpressionsQuYeBa.allNames[i])) {
                return true;
            }
        }
        return false;
    }

    private void getReplyContent(String content, TextView tv_content) {
        // The body is built with append, so the view is cleared first; otherwise a recycled row
        // would keep the previous comment.
        tv_content.setText("");
        m = 0;
        // A substring test over all names decides whether the token pass runs; with no known name
        // the body is set as it is.
        if (hasIcon(content)) {
            getIconAndPositon(content);
            int p = -1;
            int iconSize = icon.length;
            for (int i = 0; i < iconSize; i++) {
                System.out.println(" icon  content == "+content + "  j = "+ i);
                // An empty slot means the matched tokens are used up, so the remaining text is
                // appended as plain text.
                if(icon[i] == null || "".equals(icon[i]) || "null".equals(icon[i])){
                    tv_content.append(content);
                    break;
                }
                p = content.indexOf(icon[i]);
                // Each token is found at its first place in the remaining text; tracing "hi[a]ok",
                // p is 2, so "hi" and the image are appended, "ok" remains, and the null slot then
                // appends it.
                if (content.contains(icon[i]) && p == 0) {
                    tv_content.append(getReplyImg(iconPosition[i]));
                    if (content.length() >= icon[i].length())
                        content = content.substring(icon[i].length());
                } else if (content.contains(icon[i]) && p > 0) {
                    tv_content.append(content.substring(0, p));
                    tv_content.append(getReplyImg(iconPosition[i]));
                    content = content.substring(icon[i].length() + p);
                }
                System.out.println("content == " + content + " content .length == " + content.length());

                if (!(content.length() > 0) || p == -1) {
                    tv_content.append(content);
                    break;
                }
            }
        } else {
            tv_content.setText(content);
            System.out.println("没有图片  == " + content);
        }
    }

    private SpannableString getReplyImg(int p) {
        System.out.println("getReplyImg ===============p = " + p);
        // The index is taken modulo the image count, so a name index past the end of allImgs wraps
        // to an earlier image.
        Bitmap bitmap = BitmapFactory.decodeResource(HCData.curContext.getResources(), ExpressionsQuYeBa.allImgs[p % ExpressionsQuYeBa.allImgs.length]);
        ImageSpan imageSpan = new ImageSpan(HCData.curContext, bitmap);
        // The span text is the name without its first and last characters, and the span covers all
        // of it: a five-character name gives three characters spanned from 0 to 3.
        SpannableString spannableString = new SpannableString(ExpressionsQuYeBa.allNames[p].substring(1, ExpressionsQuYeBa.allNames[p].length() - 1));
        spannableString.setSpan(imageSpan, 0, ExpressionsQuYeBa.allNames[p].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
