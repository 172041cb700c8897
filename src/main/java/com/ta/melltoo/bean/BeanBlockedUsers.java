/*
 * Holds one blocked-user record as six string fields, each read and written through its own getter
 * and setter, with no checks or conversion.
 */
package com.ta.melltoo.bean;

public class BeanBlockedUsers {
	
	/**
	 * Every field starts as an empty string, so a getter called before its setter returns ""
	 * instead of null; a setter can still store null.
	 */
	private String mBlockUserId="";
	private String mBlockUserName="";
	private String mBlockId="";
	private String mIsBlock="";
	private String mProfilePic="";
	private String mBlockPlace="";
	
	public String getmBlockUserId() {
		return mBlockUserId;
	}
	public void setmBlockUserId(String mBlockUserId) {
		this.mBlockUserId = mBlockUserId;
	}
	public String getmBlockUserName() {
		return mBlockUserName;
	}
	public void setmBlockUserName(String mBlockUserName) {
		this.mBlockUserName = mBlockUserName;
	}
	public String getmBlockId() {
		return mBlockId;
	}
	public void setmBlockId(String mBlockId) {
		this.mBlockId = mBlockId;
	}
	public String getmIsBlock() {
		return mIsBlock;
	}
	public void setmIsBlock(String mIsBlock) {
		this.mIsBlock = mIsBlock;
	}
	public String getmProfilePic() {
		return mProfilePic;
	}
	public void setmProfilePic(String mProfilePic) {
		this.mProfilePic = mProfilePic;
	}
	public String getmBlockPlace() {
		return mBlockPlace;
	}
	public void setmBlockPlace(String mBlockPlace) {
		this.mBlockPlace = mBlockPlace;
	}

}
