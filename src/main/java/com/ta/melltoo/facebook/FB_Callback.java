/*
 * Receives the outcomes of the Facebook login, profile fetch, feed posting and logout done by
 * FBImPlmentation.
 */
package com.ta.melltoo.facebook;

import com.facebook.Session;

public interface FB_Callback {

    public void onPost(boolean mfb);
    void onLogout(boolean aBoolean);

	public void onFriendRequest(boolean friensbool);

	public void onUserData(FBBean fbbean);

	public void onAuthFailiure();

	public void onLogin(Session session);

	public void onLoginForShareData();
}
