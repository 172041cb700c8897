/*
 * Carries one follower entry as seven string fields, each with a plain getter and setter; nothing
 * is validated, parsed or derived.
 */
package com.ta.melltoo.bean;

public class BeanCurrentUserProfileFollower {
	
	/**
	 * No field has an initializer, so each getter returns null until its setter has run.
	 */
	private String mUserName;
	private String mProfilePic;
	private String mLocation;
	/**
	 * The follow status and the mutual flag are kept as text, and the class never turns them into
	 * booleans, so callers compare them as strings.
	 */
	private String mFollowStatus;
	private String mIsMutual;
	private String mUserId;
	private String mFollowerTimeStamp;
	
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmProfilePic() {
		return mProfilePic;
	}
	public void setmProfilePic(String mProfilePic) {
		this.mProfilePic = mProfilePic;
	}
	public String getmLocation() {
		return mLocation;
	}
	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}
	public String getmFollowStatus() {
		return mFollowStatus;
	}
	public void setmFollowStatus(String mFollowStatus) {
		this.mFollowStatus = mFollowStatus;
	}
	public String getmIsMutual() {
		return mIsMutual;
	}
	public void setmIsMutual(String mIsMutual) {
		this.mIsMutual = mIsMutual;
	}
	public String getmUserId() {
		return mUserId;
	}
	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	public String getmFollowerTimeStamp() {
		return mFollowerTimeStamp;
	}
	public void setmFollowerTimeStamp(String mFollowerTimeStamp) {
		this.mFollowerTimeStamp = mFollowerTimeStamp;
	}	

}
