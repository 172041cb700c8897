package com.ta.melltoo.gplus;

// Answers of GooglePlusLogin to the screen that uses it.
public interface GPlusCallBack {

	public void onGoogleLogin(GooglePlusBean bean);

	public void onGooglePlayServicesUnavailable();

	public void readyToShare();
}
