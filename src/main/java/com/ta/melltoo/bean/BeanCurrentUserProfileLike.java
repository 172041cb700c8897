/*
 * Stores one liked post as six string fields, each exposed through its own unchecked getter and
 * setter.
 */
package com.ta.melltoo.bean;

public class BeanCurrentUserProfileLike {
	
	/**
	 * No field has an initializer, so an unset field reads back as null.
	 */
	private String mPostId;
	private String mPostName;
	private String mPostImage;
	/**
	 * Price, like date and time stamp are held as raw text and never parsed here, so their format
	 * and ordering depend on whoever fills and reads them.
	 */
	private String mPrice;
	private String mLikedate;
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
	public String getmPostImage() {
		return mPostImage;
	}
	public void setmPostImage(String mPostImage) {
		this.mPostImage = mPostImage;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmLikedate() {
		return mLikedate;
	}
	public void setmLikedate(String mLikedate) {
		this.mLikedate = mLikedate;
	}
	public String getmTimeStamp() {
		return mTimeStamp;
	}
	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}
	

}
