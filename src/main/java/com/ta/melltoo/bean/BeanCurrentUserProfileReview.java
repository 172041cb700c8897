/*
 * Carries one review entry as six string fields, each reached through its own getter and setter.
 */
package com.ta.melltoo.bean;

public class BeanCurrentUserProfileReview {
	
	/**
	 * All six fields start as null, and no setter checks or trims its argument.
	 */
	private String mPostImageUrl;
	private String mPostId;
	private String mReview;
	private String mReviewDate;	
	private String mTimeStamp;
	/**
	 * This field has no m prefix, so its accessors are getReviewId and setReviewId, not the getm
	 * form used by the other fields.
	 */
	private String reviewId;
	
	public String getReviewId() {
		return reviewId;
	}
	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}
	public String getmPostId() {
		return mPostId;
	}
	public void setmPostId(String mPostId) {
		this.mPostId = mPostId;
	}
	public String getmReview() {
		return mReview;
	}
	public void setmReview(String mReview) {
		this.mReview = mReview;
	}
	public String getmReviewDate() {
		return mReviewDate;
	}
	public void setmReviewDate(String mReviewDate) {
		this.mReviewDate = mReviewDate;
	}
	public String getmTimeStamp() {
		return mTimeStamp;
	}
	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	public String getmPostImageUrl() {
		return mPostImageUrl;
	}
	public void setmPostImageUrl(String mPostImageUrl) {
		this.mPostImageUrl = mPostImageUrl;
	}

}
