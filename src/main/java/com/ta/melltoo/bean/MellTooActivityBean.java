/*
 * Groups activity data for one view: an id, a new-activity value and an unread total as strings,
 * plus four lists of MellTooFragmentActivityBean entries for chats, likes and follows, reviews,
 * and all activity. Each accessor stores or returns its value unchanged.
 */
package com.ta.melltoo.bean;

import java.util.List;

public class MellTooActivityBean {

	/**
	 * The three strings start as "", while the four lists below start as null until their setters
	 * run.
	 */
	private String viewID="";
	private String NewActivity="";
    private String TotalUnread="";

	/**
	 * The getters return the stored list itself, so changes made through a returned list alter
	 * this bean's contents.
	 */
	private List<MellTooFragmentActivityBean> ChatsList;
	private List<MellTooFragmentActivityBean> LikeandFollowList;
	private List<MellTooFragmentActivityBean> ReviewsList;
	private List<MellTooFragmentActivityBean> AllActivityList;

	public List<MellTooFragmentActivityBean> getChatsList() {
		return this.ChatsList;
	}

	public void setChatsList(List<MellTooFragmentActivityBean> chatsList) {
		this.ChatsList = chatsList;
	}

	public List<MellTooFragmentActivityBean> getLikeandFollowList() {
		return this.LikeandFollowList;
	}

	public void setLikeandFollowList(
			List<MellTooFragmentActivityBean> likeandFollowList) {
		this.LikeandFollowList = likeandFollowList;
	}

	public List<MellTooFragmentActivityBean> getReviewsList() {
		return this.ReviewsList;
	}

	public void setReviewsList(List<MellTooFragmentActivityBean> reviewsList) {
		this.ReviewsList = reviewsList;
	}

	public List<MellTooFragmentActivityBean> getAllActivityList() {
		return this.AllActivityList;
	}

	public void setAllActivityList(
			List<MellTooFragmentActivityBean> allActivityList) {
		this.AllActivityList = allActivityList;
	}


	public String getNewActivity() {
		return NewActivity;
	}
	public void setNewActivity(String newActivity) {
		NewActivity = newActivity;
	}

	public String getViewID() {
		return viewID;
	}
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}

	public String getTotalUnread() {
		return TotalUnread;
	}

	public void setTotalUnread(String totalUnread) {
		TotalUnread = totalUnread;
	}
}
