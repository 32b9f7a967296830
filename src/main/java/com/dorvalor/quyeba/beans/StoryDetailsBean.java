/*
 * Carries a story's collect and like flags for the current user, plus any server error.
 */
package com.dorvalor.quyeba.beans;

/**
 * 故事(游记)详情
 */
public class StoryDetailsBean {
	public ERROR error;
	public boolean isCollect;
	public boolean isLike;

	@Override
	public String toString() {
		return "StoryDetailsBean [error=" + error + ", isCollect=" + isCollect
				+ ", isLike=" + isLike + "]";
	}
}
