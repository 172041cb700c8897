/*
 * Carries one stored chat record, with the chat id and both user ids kept as ints and every other
 * attribute, such as times, payload, coordinates and statuses, kept as text. Each field has a
 * plain getter and setter that do no parsing, checking or conversion, so callers must format
 * values themselves before storing them and parse them again after reading.
 */
package com.ta.melltoo.db;

public class MelltooDbBean {

	/**
	 * The three int ids default to 0 when never set, so a stored 0 cannot be told apart from a
	 * missing id.
	 */
	private int mChatId;
	private int mUserIdFrom;
	private int mUserIdTo;
	/**
	 * Every string field starts as an empty string rather than null, so an unset value reads back
	 * as "", though any setter can still store null.
	 */
	private String mMessageType = "";
	private String mTimeStamp = "";
	private String mDataValue = "";
	/**
	 * Latitude and longitude are kept as strings, so a caller must parse them before doing any
	 * arithmetic on them.
	 */
	private String mLatitude = "";
	private String mLongitude = "";
	private String mSendStatus = "";
	private String mChatTime = "";
	private String mPostId = "";
	private String mTimeStampLocal = "";
	private String mChatStatus = "";

	public String getmChatStatus() {
		return mChatStatus;
	}

	public void setmChatStatus(String mChatStatus) {
		this.mChatStatus = mChatStatus;
	}

	public String getmTimeStampLocal() {
		return mTimeStampLocal;
	}

	public void setmTimeStampLocal(String mTimeStampLocal) {
		this.mTimeStampLocal = mTimeStampLocal;
	}

	public String getmPostId() {
		return mPostId;
	}

	public void setmPostId(String mPostId) {
		this.mPostId = mPostId;
	}

	public String getmChatTime() {
		return mChatTime;
	}

	public void setmChatTime(String mChatTime) {
		this.mChatTime = mChatTime;
	}

	public int getmChatId() {
		return mChatId;
	}

	public void setmChatId(int mChatId) {
		this.mChatId = mChatId;
	}

	public int getmUserIdFrom() {
		return mUserIdFrom;
	}

	public void setmUserIdFrom(int mUserIdFrom) {
		this.mUserIdFrom = mUserIdFrom;
	}

	public int getmUserIdTo() {
		return mUserIdTo;
	}

	public void setmUserIdTo(int mUserIdTo) {
		this.mUserIdTo = mUserIdTo;
	}

	public String getmMessageType() {
		return mMessageType;
	}

	public void setmMessageType(String mMessageType) {
		this.mMessageType = mMessageType;
	}

	public String getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public String getmDataValue() {
		return mDataValue;
	}

	public void setmDataValue(String mDataValue) {
		this.mDataValue = mDataValue;
	}

	public String getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}

	public String getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getmSendStatus() {
		return mSendStatus;
	}

	public void setmSendStatus(String mSendStatus) {
		this.mSendStatus = mSendStatus;
	}

}
