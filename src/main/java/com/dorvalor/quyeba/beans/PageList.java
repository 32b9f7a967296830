/*
 * Accumulates the pages of a server list in one Vector, together with the next page number and
 * whether more pages exist; addALL appends a page instead of replacing the list.
 */
package com.dorvalor.quyeba.beans;

import java.util.Collection;
import java.util.Vector;

/**
 * 分页列表：curpage 为下一次请求的页码
 */
public class PageList<T> {
	public int curpage = 0;
	private boolean hasNext = false;
	private Vector<T> list = new Vector<T>();

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public Vector<T> getList() {
		return list;
	}

	public void setList(Vector<T> list) {
		this.list = list;
	}

	public void addALL(Collection<? extends T> c) {
		list.addAll(c);
	}
}
