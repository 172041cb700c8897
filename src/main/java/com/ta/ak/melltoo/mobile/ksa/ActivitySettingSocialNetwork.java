/*
 * Shows whether Facebook and Google+ are connected and lets the user connect or disconnect each
 * one. Facebook counts as connected when the active Session has a non-empty token, or, when there
 * is no session, when the stored "fbAccessToken" is non-empty. Google+ is read only from the
 * stored "gplusAccessToken". Google+ actions open the GooglePlus screen, while Facebook connects
 * through FacebookLoginClass and disconnects here. The static objecttemp and DataInBackground
 * fields let other code reach the live screen. After any pause, onResume restarts the screen so
 * that its state is recomputed.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.facebook.FacebookLoginClass;

public class ActivitySettingSocialNetwork extends
		BaseParentActivity implements View.OnClickListener {
	/**
	 * Refers to the most recently created instance. It is set in onCreate.
	 */
	public static ActivitySettingSocialNetwork objecttemp;
	
	private SharedPreferences myPref;
	private ImageView mTopAppIcon;
	private ImageView mTopBackIcon;
	private TextView mFacebookConnect;
	private TextView mFacebookDisconnect;
	private TextView mGoogleConnect;
	private TextView mGoogleDisconnect;
	private RelativeLayout gmailLayout, facebookLayout;
	
    private String fbAccessTokenString;
	
	/**
	 * Set to false in onCreate and to true on every pause. The first resume after creation
	 * therefore skips the reload. A resume after returning from the Google+ screen reloads.
	 */
	public static boolean DataInBackground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.setting_social_network);
		objecttemp = this;
		DataInBackground = false;
		myPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mFacebookConnect = (TextView) findViewById(R.id.fb_connected);
		mFacebookDisconnect = (TextView) findViewById(R.id.fb_not_connected);
		mGoogleConnect = (TextView) findViewById(R.id.gplus_connected);
		mGoogleDisconnect = (TextView) findViewById(R.id.gplus_not_connected);
		mTopAppIcon = (ImageView) findViewById(R.id.activity_setting_top_social_app_icon);
		mTopBackIcon = (ImageView) findViewById(R.id.activity_setting_top_social_back);
		facebookLayout=(RelativeLayout)findViewById(R.id.layout_facebook);
		gmailLayout=(RelativeLayout)findViewById(R.id.layout_gmail);
		mTopAppIcon.setOnClickListener(this);
		mTopBackIcon.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		gmailLayout.setOnClickListener(this);
		
		// A live session's token takes priority. The stored token is used only when no session is
		// active.
		Session s=Session.getActiveSession();
		
		if(s != null)
		{
			fbAccessTokenString=s.getAccessToken();
		}
		else
		{
			fbAccessTokenString=myPref.getString("fbAccessToken", "");
		}
		
		if (fbAccessTokenString.length() > 0) {
			mFacebookConnect.setVisibility(View.VISIBLE);
			mFacebookDisconnect.setVisibility(View.GONE);
		} else {
			mFacebookConnect.setVisibility(View.GONE);
			mFacebookDisconnect.setVisibility(View.VISIBLE);
		}
		// Google+ state comes from the stored token alone. A non-empty value counts as connected.
		if (myPref.getString("gplusAccessToken", "").length() > 0) {
			mGoogleConnect.setVisibility(View.VISIBLE);
			mGoogleDisconnect.setVisibility(View.GONE);
		} else {
			mGoogleDisconnect.setVisibility(View.VISIBLE);
			mGoogleConnect.setVisibility(View.GONE);
		}

	}


	@Override
	public void onClick(View v) {
		// Both top icons call finish(), but execution continues to the checks below. Their ids are
		// neither of the two layout ids, so nothing more happens.
		if (v == mTopAppIcon) {
			finish();

		} else if (v == mTopBackIcon) {
			finish();
		}
		if(v.getId() == R.id.layout_facebook)
		{
			if (MellTooUtil.isNetworkAvailable(ActivitySettingSocialNetwork.this)) {
				// The current state is read from whichever text view is visible, not recomputed
				// from the tokens.
				if (mFacebookDisconnect.getVisibility() == View.VISIBLE) {
					FacebookLoginClass mFacebook = new FacebookLoginClass(
							ActivitySettingSocialNetwork.this,"setting");
					mFacebook.facebookLogin(true);
				} else if (mFacebookConnect.getVisibility() == View.VISIBLE) {
					// To disconnect, the session is closed and its token cleared when a session
					// exists, and the stored token is blanked in both cases. The views are then
					// flipped here without a reload.
					Session s=Session.getActiveSession();
					if(s != null)
					{
						s.closeAndClearTokenInformation();	
						myPref.edit().putString("fbAccessToken", "").commit();
					}
					else
					{
						myPref.edit().putString("fbAccessToken", "").commit();
					}
					mFacebookDisconnect.setVisibility(View.VISIBLE);
					mFacebookConnect.setVisibility(View.GONE);
				}
			} else {
				MellTooUtil.showMsgDialog(ActivitySettingSocialNetwork.this,
						getString(R.string.app_name),
						getString(R.string.no_internet));
			}	
		}
		if(v.getId() == R.id.layout_gmail)
		{
			// Services availability is checked first. If they are unavailable, a toast appears
			// whatever the network state.
			if(MellTooUtil.isGooglePlay(ActivitySettingSocialNetwork.this)){
				if (mGoogleConnect.getVisibility() == View.VISIBLE) {
					if (MellTooUtil.isNetworkAvailable(ActivitySettingSocialNetwork.this)) {
						Intent in=new Intent(ActivitySettingSocialNetwork.this,GooglePlus.class);
						// The connected state opens the Google+ screen with "Settinglogout", and
						// the disconnected state opens it with "Setting". Any resulting change
						// appears through the reload in onResume.
						in.putExtra("FROM", "Settinglogout");
						startActivity(in);
					} else {
						MellTooUtil.showMsgDialog(ActivitySettingSocialNetwork.this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
					}
				} else if (mGoogleDisconnect.getVisibility() == View.VISIBLE) {
					if (MellTooUtil.isNetworkAvailable(ActivitySettingSocialNetwork.this)) {						
						Intent in=new Intent(ActivitySettingSocialNetwork.this,GooglePlus.class);
						in.putExtra("FROM", "Setting");
						startActivity(in);
					} else {
						MellTooUtil.showMsgDialog(ActivitySettingSocialNetwork.this,
								getString(R.string.app_name),
								getString(R.string.no_internet));
					}
				}
			}else{
				Toast.makeText(ActivitySettingSocialNetwork.this,getResources().getString(R.string.services_unavailable),Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Public callback that rebuilds the screen through reload.
	 */
	public void setLoginSucess() {

		reload();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (DataInBackground) {
			reload();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		DataInBackground = true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session s = Session.getActiveSession();
		if (s != null) {
			// Passes activity results to the Facebook session so that a login started here can
			// finish.
			s.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	/* Restarts this activity without transition animations. */
	public void reload()
	{
		// Reuses the same intent, so its extras carry over. overridePendingTransition(0, 0) runs
		// around both finish and start, together with the no-animation flag, so that the restart
		// shows no transition.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
}
