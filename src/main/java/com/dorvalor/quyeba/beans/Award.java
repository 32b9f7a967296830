/*
 * Serializable award or seat entry shown under an activity card. As an ImgBean, its cover loads
 * through ImgShowUtil keyed by nid and the MD5 of the tinypic URL. type picks award (-1) or seat
 * (1), and status tracks use (0 unused, 1 used, 99 claimed). setNid also rewrites awardid as the
 * nid's decimal string, so setAwardid must come after setNid to keep a different id.
 */
package com.dorvalor.quyeba.beans;

import android.widget.ImageView;

import com.dorvalor.quyeba.imgtools.ImgBean;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 活动card下用到的awardBean
 */
public class Award implements Serializable,ImgBean{

	/**
	 * Defaults to 0 until set, and both setCover methods pass it to ImgShowUtil.
	 */
	public int nid = 0;
	
	public String tinypic;//图片
	public String picurl;
	
	public int type;//奖品或座位 -1代表奖品，1代表选座位
	public String awardid;
	public int status;//使用状态 0未使用，1已使用，99已领取
	public String useBtn;//0和1状态下的使用按钮显示
	public String code;//0和1状态下的奖券号

	
	
	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getUseBtn() {
		return useBtn;
	}


	public void setUseBtn(String useBtn) {
		this.useBtn = useBtn;
	}


	@Override
	public void setCover(ImageView imageView) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(nid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView);
	}

	public void setCover(ImageView imageView,int defalutResId) {
		ImgShowUtil imgShowUtil = new ImgShowUtil(nid,
				ImgUtil.md5(getImageDownUrl()));
		imgShowUtil.setCover(imageView, defalutResId);
	}

	/**
	 * Returns "" when tinypic is null, empty or the text "null"; otherwise it returns tinypic
	 * unchanged, whether or not it matches the !WxH.jpg pattern.
	 */
	@Override
	public String getImageDownUrl() {
		String imgUrl = "";
		if (tinypic == null || "".equals(tinypic)
				|| "null".equals(tinypic)) {
			return imgUrl;
		} else {
			Pattern p = Pattern.compile(".*!.*x.*jpg$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(tinypic);
			boolean b = m.matches();
			if (b) {
				imgUrl = tinypic;
			} else {
				imgUrl = tinypic;
			}
		}
		return imgUrl;
	}

	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNid() {
		return nid;
	}

	/**
	 * For example, setNid(42) sets nid to 42 and awardid to "42".
	 */
	public void setNid(int nid) {
		this.nid = nid;
		this.awardid = nid + "";
	}
	
	public void setAwardid(String awardid) {
		this.awardid = awardid;
	}
	public String awardid() {
		return awardid;
	}
	public String getTinypic() {
		return tinypic;
	}

	public void setTinypic(String tinypic) {
		this.tinypic = tinypic;
	}

	public String getPicurl() {
		return picurl;
	}
	public String getImageSourceUrl() {
		Pattern p = Pattern.compile(".*!.*x.*jpg$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(tinypic == null ? "" : tinypic);
		boolean b = m.matches();
		// Removes everything from the last "!" on, e.g. "a.jpg!205x0.jpg" becomes "a.jpg"; a null
		// tinypic gives null.
		return b ? tinypic.substring(0, tinypic.lastIndexOf("!")) : tinypic;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	@Override
	public String toString() {
		return "Node [nid=" + nid + ", tinypic=" + tinypic + ", imageUrl="
				+ picurl + ", type="+ type +"]";
	}
	
}
