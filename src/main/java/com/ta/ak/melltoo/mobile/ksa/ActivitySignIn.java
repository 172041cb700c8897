/*
 * Signs a user in by e-mail and password, by Facebook or through the GooglePlus screen, and sends
 * a forgotten-password request for the typed e-mail. A single onClick handles every button.
 * Sign-up opens ActivitySignUp even offline, while every other action first needs a network.
 * Results of the Facebook login come back through onActivityResult, which forwards them to the
 * active Session.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskForgotPassword;
import com.ta.melltoo.asynctask.SignInAsyncTask;
import com.ta.melltoo.facebook.FacebookLoginClass;

/**
 * Sign in by e-mail, Facebook or Google+; forgot password; the way to sign up.
 */
public class ActivitySignIn extends BaseParentActivity implements View.OnClickListener {
	private EditText mEmailEditText, mPasswordEditText;
	private View mSubmitButton, mForgotPasswordTextView, mFacebookButton,
			mGooglePlusButton, mSignUpTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		MellTooUtil.recordPageViewOnFlurry();
		mEmailEditText = (EditText) findViewById(R.id.activity_sign_in_email);
		mPasswordEditText = (EditText) findViewById(R.id.activity_sign_in_password);
		mSubmitButton = findViewById(R.id.activity_sign_in_submit);
		mForgotPasswordTextView = findViewById(R.id.activity_sign_in_forgot_password);
		mFacebookButton = findViewById(R.id.activity_sign_in_facebook);
		mGooglePlusButton = findViewById(R.id.activity_sign_in_gplus);
		mSignUpTextView = findViewById(R.id.activity_sign_in_sign_up);
		mSubmitButton.setOnClickListener(this);
		mForgotPasswordTextView.setOnClickListener(this);
		mFacebookButton.setOnClickListener(this);
		mGooglePlusButton.setOnClickListener(this);
		mSignUpTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read up front because both sign-in and forgot password use the trimmed e-mail.
		String email = mEmailEditText.getText().toString().trim();
		if (v == mSignUpTextView) {
			Intent intent = new Intent(this, ActivitySignUp.class);
			intent.putExtra("fromsigninforsignup", "signup");
			startActivity(intent);
		} else if (!MellTooUtil.isNetworkAvailable(this)) {
			MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
		} else if (v == mSubmitButton) {
			String password = mPasswordEditText.getText().toString().trim();
			// The e-mail is checked before the password, so a form with both wrong reports only
			// the e-mail.
			if (!MellTooUtil.isEmailValid(email)) {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.invalid_email));
			} else if (password.length() == 0) {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.enter_password));
			} else {
				new SignInAsyncTask(this, email, password, "signin").execute();
			}
		} else if (v == mForgotPasswordTextView) {
			if (MellTooUtil.isEmailValid(email)) {
				new AsyncTaskForgotPassword(this, email).execute();
			} else {
				MellTooUtil.showMsgDialog(this, getString(R.string.app_name), getString(R.string.invalid_email));
			}
		} else if (v == mFacebookButton) {
			new FacebookLoginClass(this, "signin").facebookLogin(true);
		} else if (v == mGooglePlusButton) {
			Intent intent = new Intent(this, GooglePlus.class);
			intent.putExtra("FROM", "login");
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Facebook login returns activity results here; the active session, when there is
		// one, gets them to finish that login.
		Session s = Session.getActiveSession();
		if (s != null) {
			s.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
