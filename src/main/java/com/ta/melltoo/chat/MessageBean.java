/*
 * Holds one chat message as four mutable strings: sender, receiver, text and tag. Each has a plain
 * getter and setter with no checks, so any field never set reads back as null.
 */
package com.ta.melltoo.chat;

public class MessageBean {

	private String mSender;
	private String mReciver;
	private String mMessage;
	private String mTag;
	
	public String getmTag() {
		return mTag;
	}
	public void setmTag(String mTag) {
		this.mTag = mTag;
	}
	public String getmSender() {
		return mSender;
	}
	public void setmSender(String mSender) {
		this.mSender = mSender;
	}
	public String getmReciver() {
		return mReciver;
	}
	public void setmReciver(String mReciver) {
		this.mReciver = mReciver;
	}
	public String getmMessage() {
		return mMessage;
	}
	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
