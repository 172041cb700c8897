// Stand-in for the Facebook Android SDK 3.x (com.facebook): a session that opens without a
// sign-in screen. openForRead opens it for the user given by the system property
// facebook.user.id (see Request) and calls the StatusCallback with OPENED on the main looper;
// with no user set, the login fails as if cancelled. The access token is "" until opened.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {

	private static Session sActiveSession;
	private String mAccessToken = "";
	private final List<String> mPermissions = new ArrayList<String>();
	private StatusCallback mCallback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private StatusCallback mCallback;
		private List<String> mPermissions = Collections.emptyList();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public void openForRead(OpenRequest request) {
		mCallback = request.mCallback;
		if (System.getProperty("facebook.user.id") == null) {
			notifyCallback(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException());
			return;
		}
		mAccessToken = UUID.randomUUID().toString();
		mPermissions.addAll(request.mPermissions);
		notifyCallback(SessionState.OPENED, null);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		mPermissions.addAll(request.mPermissions);
		notifyCallback(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public boolean isOpened() {
		return mAccessToken.length() > 0;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = "";
		mPermissions.clear();
	}

	/** No login activity is ever started, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void notifyCallback(final SessionState state, final Exception exception) {
		new Handler(Looper.getMainLooper()).post(() -> mCallback.call(this, state, exception));
	}
}
