package com.dorvalor.quyeba.beans;

import java.io.Serializable;

/**
 * 兴趣
 */
public class Xingqu implements Serializable {
	/**
	 * pname is the value User.getXQJarr sends; entries without it are skipped.
	 */
	public String id;// tid
	public String pname;// 拼音名
	public String name;// 中文名
}
