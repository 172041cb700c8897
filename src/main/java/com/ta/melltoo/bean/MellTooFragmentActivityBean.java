/*
 * One feed item's fields as plain strings copied from the server's JSON. No value is parsed or
 * checked here.
 */
package com.ta.melltoo.bean;

// One item of the Activity feed (GetActivityByUserId). Tag: "1" chat, "2" review, "3"/"5" post, "4" follow.
public class MellTooFragmentActivityBean {

	/**
	 * Every field starts as "", so an unfilled bean never returns null. MellTooActivityAsyncTask
	 * refills the same bean when an Activityid recurs, so each setter overwrites the earlier
	 * value.
	 */
	private String Activityid = "";
	private String UserID = "";
	private String PostId = "";
	private String ReviewId = "";
	private String Tag = "";
	private String IsRead = "";
	private String Message = "";
	private String ImgUrl = "";

	public String getActivityid() {
		return Activityid;
	}
	public void setActivityid(String activityid) {
		Activityid = activityid;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getReviewId() {
		return ReviewId;
	}
	public void setReviewId(String reviewId) {
		ReviewId = reviewId;
	}
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
