/*
 * One review: its id, the writer's id, user name, picture url, first and last name, date and text.
 * All are strings that stay null until set.
 */
package com.ta.melltoo.bean;

public class ReviewBean {

	private String reviewId;
	private String userId;
	private String userName;
	private String mImgUrl;
	/**
	 * First and last name are written by their setters but no method of this class returns them.
	 */
	private String mFirstName;
	private String mLastName;
	private String reviewDate;
	private String review;

	public String getReviewId() {
		return reviewId;
	}
	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getmImgUrl() {
		return mImgUrl;
	}
	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}
	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}
	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}
	public String getReviewDate() {
		return reviewDate;
	}
	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}
	public String getReview() {
		return review;
	}
	public void setReview(String review) {
		this.review = review;
	}

}
