/*
 * Holds one listing entry as six string fields with plain getters and setters and no logic of its
 * own.
 */
package com.ta.melltoo.bean;

public class BeanCurrentUserProfileListing {

	/**
	 * No field is initialized, so each getter returns null until its matching setter is called.
	 */
	private String mPostId;
	private String mPostName;
	/**
	 * The image is kept as a URL string, and nothing here checks its form.
	 */
	private String mPostImageUrl;
	private String mPrice;
	private String mLikeDate;
	private String mTimeStamp;

	public String getmPostId() {
		return mPostId;
	}

	public void setmPostId(String mPostId) {
		this.mPostId = mPostId;
	}

	public String getmPostName() {
		return mPostName;
	}

	public void setmPostName(String mPostName) {
		this.mPostName = mPostName;
	}

	public String getmPostImageUrl() {
		return mPostImageUrl;
	}

	public void setmPostImageUrl(String mPostImageUrl) {
		this.mPostImageUrl = mPostImageUrl;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmLikeDate() {
		return mLikeDate;
	}

	public void setmLikeDate(String mLikeDate) {
		this.mLikeDate = mLikeDate;
	}

	public String getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

}
