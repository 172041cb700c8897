/*
 * A host builds the dialog with a post's image, link, price and name, or, through the second
 * constructor, with the app's shared image and link and no price. It then calls showDialog, which
 * inflates the share layout and sends each target's click to onClick. onClick dismisses the
 * dialog, builds one share text and hands it to Twitter's web intent or a mail chooser, or starts
 * the Facebook or Google+ flow. Without a GooglePlusLogin the Google+ entry is hidden, so its case
 * is reached only when one was given.
 */
package com.ta.melltoo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.ta.ak.melltoo.mobile.ksa.MellTooApplication;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.facebook.FacebookLoginClass;
import com.ta.melltoo.gplus.GooglePlusLogin;

/**
 * Dialog of the share targets (Facebook, Twitter, Google+, mail) for a post,
 * or for the app itself
 */
public class ShowShareDialog implements View.OnClickListener {

	private Activity mActivity;
	private String mImageUrl, mLink, mPrice, mProductName;
	private GooglePlusLogin mGoogleLogin;
	private Dialog mDialog;

	public ShowShareDialog(Activity activity, String imageUrl, String link, String price, String productName,
			GooglePlusLogin googleLogin) {
		mActivity = activity;
		mImageUrl = imageUrl;
		mLink = link;
		mPrice = price;
		mProductName = productName;
		mGoogleLogin = googleLogin;
	}

	/**
	 * Shares the app, with the links from the sharing server (MellTooApplication)
	 */
	public ShowShareDialog(Activity activity, String from) {
		// A null Google login hides the Google+ entry. Price "" leaves a trailing space after the
		// name in the share text.
		this(activity, MellTooApplication.imageLink, MellTooApplication.facebookLink, "",
				activity.getString(R.string.app_name), null);
	}

	public void showDialog() {
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_share);
		mDialog.findViewById(R.id.social_nwing_share_screen_facebook_txtVw).setOnClickListener(this);
		mDialog.findViewById(R.id.social_nwing_share_screen_twitter_txtVw).setOnClickListener(this);
		mDialog.findViewById(R.id.social_nwing_share_screen_mail_txtVw).setOnClickListener(this);
		if (mGoogleLogin == null) {
			mDialog.findViewById(R.id.social_nwing_share_screen_gplus_txtVw).setVisibility(View.GONE);
		} else {
			mDialog.findViewById(R.id.social_nwing_share_screen_gplus_txtVw).setOnClickListener(this);
		}
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		mDialog.dismiss();
		// The text is the initial text, a newline, name and price, a newline, then the link. For
		// example, name "Lamp" and price "50" give the middle line "Lamp 50".
		String text = mActivity.getString(R.string.share_initial_text) + "\n" + mProductName + " " + mPrice + "\n"
				+ mLink;
		switch (v.getId()) {
		case R.id.social_nwing_share_screen_facebook_txtVw:
			// read by FacebookLoginClass.onLoginForShareData
			PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
					.putString("facebookpostname", mProductName).putString("facebookpostprice", mPrice).commit();
			// Facebook gets the image url and "photo" instead of the text; name and price travel
			// through the preferences written above.
			new FacebookLoginClass(mActivity, mImageUrl, "photo").facebookLogin(false);
			break;
		case R.id.social_nwing_share_screen_twitter_txtVw:
			// Uri.encode escapes the spaces and newlines so the whole text fits in one query
			// value.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
					+ Uri.encode(text))));
			break;
		case R.id.social_nwing_share_screen_gplus_txtVw:
			// the host's GPlusCallBack.readyToShare() opens the Google+ share
			mGoogleLogin.checkGooglePlayservices();
			break;
		case R.id.social_nwing_share_screen_mail_txtVw:
			Intent mail = new Intent(Intent.ACTION_SEND);
			// Asks the chooser for apps that handle mail messages.
			mail.setType("message/rfc822");
			mail.putExtra(Intent.EXTRA_SUBJECT, mProductName);
			mail.putExtra(Intent.EXTRA_TEXT, text);
			mActivity.startActivity(Intent.createChooser(mail, mActivity.getString(R.string.app_name)));
			break;
		}
	}
}
