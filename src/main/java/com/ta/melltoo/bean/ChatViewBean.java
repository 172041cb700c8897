/*
 * Pairs a View with its timestamp string. Both stay null until set.
 */
package com.ta.melltoo.bean;

import android.view.View;

public class ChatViewBean {

	private View mView;
	private String mTimeStamp;

	public View getView() {
		return mView;
	}
	public void setView(View view) {
		this.mView = view;
	}
	public String getTimeStamp() {
		return mTimeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.mTimeStamp = timeStamp;
	}

}
