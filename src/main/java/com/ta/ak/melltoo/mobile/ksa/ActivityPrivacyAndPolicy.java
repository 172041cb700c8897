package com.ta.ak.melltoo.mobile.ksa;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskPrivacyPolicy;

/**
 * It represents the behaviour of the privacy policy screen
 */
public class ActivityPrivacyAndPolicy extends BaseParentActivity implements View.OnClickListener {

	// "mWebView" holds the reference of Webview where the values will come from the service 
	private WebView mWebView;
	// the distinct ui component from the Layout
	private ImageView mTopBarBackImageView, mTopBarLogoImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_privacy);

		initUI();
		// The policy is requested only when online; otherwise the page stays blank and, unlike
		// other screens, no dialog is shown.
		webServiceCall();
	}

	// call the service
	private void webServiceCall() {
		if (MellTooUtil.isNetworkAvailable(ActivityPrivacyAndPolicy.this)) {
			new AsyncTaskPrivacyPolicy(ActivityPrivacyAndPolicy.this).execute();
		}
	}

	private void initUI() {
		mWebView = (WebView) findViewById(R.id.privacy_policy);
		mTopBarBackImageView = (ImageView) findViewById(R.id.activity_privacy_top_back);
		mTopBarLogoImageView = (ImageView) findViewById(R.id.activity_privacy_top_app_icon);

		mTopBarBackImageView.setOnClickListener(this);
		mTopBarLogoImageView.setOnClickListener(this);
	}

	// set value to webview 
	public void setData(String valueString) {
		// JavaScript is enabled before loading so scripts in the returned HTML can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a null base URL, relative links in the HTML do not resolve against any server.
		mWebView.loadDataWithBaseURL(null, valueString, "text/html", "utf-8",
				null);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the logo both close the screen.
		if (v == mTopBarBackImageView || v == mTopBarLogoImageView) {
			finish();
		}

	}

}
