/*
 * Connects app screens to FBImPlmentation: it registers itself as the callback, starts login
 * through facebookLogin and acts on the results. After a data-fetch login the profile arrives in
 * onUserData, which saves the login source and token, then either updates the settings screen or
 * starts SignInAsyncTask. After a share login, onLoginForShareData builds a feed post from the
 * stored item name and price and opens the publish dialog. The remaining callbacks do nothing.
 */
package com.ta.melltoo.facebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.ta.ak.melltoo.mobile.ksa.ActivitySettingSocialNetwork;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.SignInAsyncTask;

public class FacebookLoginClass implements FB_Callback {

	FBImPlmentation fbImpl;
	Context context;
	private ProgressDialog mConnectionProgressDialog;
	private SharedPreferences myPref;
	SharedPreferences.Editor prefsEditor;
	String mImageURLString = "", mPhotoTypeString = "";
	private String from;

	/**
	 * Login constructor; from decides which branch onUserData takes.
	 */
	public FacebookLoginClass(Context con, String from1)

	{
		this.context = con;
		this.from = from1;
		fbImpl = FBImPlmentation.getInstance(context, this);
		mConnectionProgressDialog = new ProgressDialog(con);
		myPref = PreferenceManager.getDefaultSharedPreferences(context);
		prefsEditor = myPref.edit();
	}
	
	/**
	 * Share constructor; the image URL and photo type shape the feed post built in
	 * onLoginForShareData.
	 */
	public FacebookLoginClass(Context con, String Image1,String PhotoType)

	{
		this.context = con;
		fbImpl = FBImPlmentation.getInstance(context, this);
		mImageURLString = Image1;
		mPhotoTypeString = PhotoType;
		mConnectionProgressDialog = new ProgressDialog(con);
		myPref = PreferenceManager.getDefaultSharedPreferences(con);
		prefsEditor = myPref.edit();
	}

	public void facebookLogin(boolean isDataFetch) {
		fbImpl.CheckSession(isDataFetch);
	}

	public void facebookLogout() {
		fbImpl.fbLogout();
	}

	@Override
	public void onPost(boolean mfb) {

	}

	@Override
	public void onFriendRequest(boolean friensbool) {

	}

	@Override
	public void onUserData(FBBean fbUserDataBean) {
		try {

			mConnectionProgressDialog.dismiss();
			// Nothing is saved without a network; the user only sees a no-internet dialog.
			if (MellTooUtil.isNetworkAvailable(context)) {

				prefsEditor.putString("login_from", "facebook");
				prefsEditor.putString("fbAccessToken",fbUserDataBean.getAccessToken());
                prefsEditor.commit();
                // A from of "setting", in any case, only marks the settings screen as logged in
                // and sends no sign-in request.
                if (from.equalsIgnoreCase("setting")) {
						
						ActivitySettingSocialNetwork.objecttemp.setLoginSucess();
					
				} else {

				// The name is first and last joined by a space, e.g. "Ana" and "Lee" give "Ana
				// Lee"; two empty fields give " ".
				new SignInAsyncTask(context, fbUserDataBean.getFirstNAme()
						+ " " + fbUserDataBean.getLastName(), "",
						fbUserDataBean.getMailId(), " ", " ", "fb", false,
						fbUserDataBean.getUserID(), fbUserDataBean.getProfilePic(),
						fbUserDataBean.getUserBday(), fbUserDataBean
								.getUserSex(), fbUserDataBean
								.getProfileLocation(), fbUserDataBean
								.getUserWork(), fbUserDataBean
								.getUserEducation(), fbUserDataBean
								.getUserHomeTown(), fbUserDataBean
								.getMarriedStatus()).execute();
				}
			} else {
				MellTooUtil.showMsgDialog(context,
						context.getString(R.string.app_name),
						context.getString(R.string.no_internet));
			}

		} catch (Exception e) {
			// Any exception in this handler is printed and swallowed, so the caller gets no
			// signal.
			e.printStackTrace();
		}
	}

	@Override
	public void onAuthFailiure() {
	}

	@Override
	public void onLogin(Session s) {

		// Starts the profile fetch, whose result comes back through onUserData.
		fbImpl.getDataFromFB(s);
	}

	@Override
	public void onLoginForShareData() {
		mConnectionProgressDialog.dismiss();
		
		Bundle postParams = new Bundle();
		postParams.putString("name", "Hi, I saw this on Melltoo!");
		// Name and price from preferences, each defaulting to "", joined by a space: "Lamp" and
		// "50" give "Lamp 50".
		postParams.putString("caption", myPref.getString("facebookpostname", "") + " " + myPref.getString("facebookpostprice", ""));
		// Only a photo type, in any case, adds the picture and a link; any other type sends an
		// empty link.
		if (mPhotoTypeString.equalsIgnoreCase("photo")) {
			postParams.putString("picture", mImageURLString);
			postParams.putString("link", "http://www.marketplace.example");
		} else {
			postParams.putString("link", "");
		}
		fbImpl.publishFeedDialog(postParams);

	}

	@Override
	public void onLogout(boolean aBoolean) {

	}
}
