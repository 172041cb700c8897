/*
 * Wraps the Facebook SDK session to log in, fetch the user's profile and publish a feed story, and
 * reports each outcome to an FB_Callback. One shared instance is kept, and each getInstance call
 * replaces the stored activity and callback, so results go to whichever caller registered last.
 * CheckSession either opens a new session, whose result arrives through mFBCallback, or reuses an
 * open one. In both paths isDataFetch chooses between onLogin, which leads to the profile fetch,
 * and onLoginForShareData, which leads to posting. getDataFromFB fills an FBBean from the "me"
 * request, and publishFeedDialog shows the feed dialog once publish permission is held.
 */
package com.ta.melltoo.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.ta.melltoo.MellTooConstants;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBImPlmentation {

	private FB_Callback mInterface;
	private static FBImPlmentation fbImpl;
	/**
	 * Shared by every caller and overwritten on each getInstance; used for open requests,
	 * permission requests, dialogs and toasts.
	 */
	private static Activity activity;
	/**
	 * Asked for only when CheckSession is called with dataFetch true.
	 */
	public static List<String> READ_PERMISSIONS = Arrays.asList("email",
			"user_birthday");

	public List<String> WRITE_PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Kept on the instance because the asynchronous status callback needs it to pick onLogin or
	 * onLoginForShareData after CheckSession returns.
	 */
	boolean isDataFetch = false;
	/**
	 * Starts empty and is set whenever an open session is seen; getDataFromFB copies it into the
	 * bean.
	 */
	private String mAccessTokenString = "";

	public static FBImPlmentation getInstance(Context con,
			FB_Callback mInterface) {
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) con;
		if (fbImpl == null)
			fbImpl = new FBImPlmentation();
		fbImpl.mInterface = mInterface;

		return fbImpl;
	}

	public void fbLogout() {
		// Clears the cached token before dropping the active session; onLogout(true) is reported
		// whether or not a session existed.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		mInterface.onLogout(true);
		
	}

	public void CheckSession(boolean dataFetch) {
		this.fbImpl.isDataFetch = dataFetch;
		Session s = Session.getActiveSession();
		if (s == null || !s.isOpened()) {

			Session.OpenRequest op = new Session.OpenRequest(activity);

			// Tries single sign-on through the installed Facebook app first, then falls back to a
			// web login dialog.
			op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			op.setCallback(mFBCallback);
			// Without data fetch the session opens with default permissions only.
			if (isDataFetch) {
				op.setPermissions(READ_PERMISSIONS);
			}
			// The new session is made active before it opens, so later getActiveSession calls in
			// publishFeedDialog and fbLogout see it.
			Session session = new Session.Builder(activity).build();
			Session.setActiveSession(session);
			session.openForRead(op);

		} else {

			if (isDataFetch) {
				mInterface.onLogin(s);
			} else {
				mInterface.onLoginForShareData();
			}

			// The token is stored after the callback returns; getDataFromFB reads it only when its
			// asynchronous request completes.
			mAccessTokenString = s.getAccessToken();
		}
	}

	/**
	 * Called on each session state change; states that are not open and carry no exception are
	 * ignored, and any exception, including a cancelled login, is reported as onAuthFailiure.
	 */
	Session.StatusCallback mFBCallback = new Session.StatusCallback() {

		@Override
		public void call(Session s, SessionState state, Exception exception) {

			if (exception == null) {
				if (s.isOpened()) {
					mAccessTokenString = s.getAccessToken();
					if (isDataFetch) {
						mInterface.onLogin(s);
					} else {
						mInterface.onLoginForShareData();
					}
				}
			} else {
				mInterface.onAuthFailiure();
			}

		}
	};

	public void getDataFromFB(Session session) {

		// Runs asynchronously; if the request yields no user, onUserData is not called at all.
		Request.executeMeRequestAsync(session,
				new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {

							// Most fields fall back to "" when missing, so consumers get non-null
							// strings; location is left unset when absent and education when it
							// cannot be read.
							FBBean fbUserDataBean = new FBBean();

							if (mAccessTokenString != null)
								fbUserDataBean.setAccessToken(mAccessTokenString);
							else
								fbUserDataBean.setAccessToken("");

							if (user.getUsername() != null)
								fbUserDataBean.setUserName(user.getUsername());
							else
								fbUserDataBean.setUserName("");

							if (user.getFirstName() != null)
								fbUserDataBean.setFirstNAme(user.getFirstName());
							else
								fbUserDataBean.setFirstNAme("");

							if (user.getLastName() != null)
								fbUserDataBean.setLastName(user.getLastName());
							else
								fbUserDataBean.setLastName("");

							if (user.getBirthday() != null)
								fbUserDataBean.setUserBday(user.getBirthday());
							else
								fbUserDataBean.setUserBday("");

							// Gender is taken from the raw property map.
							if (user.asMap().get("gender") != null)
								{fbUserDataBean.setUserSex(user.asMap().get("gender").toString());
								}
							else
								fbUserDataBean.setUserSex("");

							if (user.getProperty("email") != null)
								{fbUserDataBean.setMailId(user.getProperty("email").toString());
								}
							else
								fbUserDataBean.setMailId("");
							
							if (user.getId() != null){
								fbUserDataBean.setUserID(user.getId());
								// For example, an id of "123" gives FACEBOOK_GRAPH_URL followed by
								// "123/picture?type=large".
								fbUserDataBean.setProfilePic(MellTooConstants.FACEBOOK_GRAPH_URL+user.getId()+"/picture?type=large");

							}
								
							else
								fbUserDataBean.setUserID("");
								

							if (user.getLocation() != null) {
								try {
									fbUserDataBean
											.setProfileLocation(user
													.getInnerJSONObject()
													.getJSONObject("location")
													.getString("name"));
								} catch (JSONException e) {

									e.printStackTrace();
									fbUserDataBean.setProfileLocation("");
								}
							}

							try {
								// Read without a presence check; a missing "hometown" key throws
								// JSONException, which sets "".
								fbUserDataBean.setUserHomeTown(user.getInnerJSONObject().getJSONObject("hometown").getString("name"));
							} catch (JSONException e) {
								
								e.printStackTrace();
								fbUserDataBean.setUserHomeTown("");

							}

							if (user.getProperty("work") != null) {

								try {
									// Only the first work entry is used; its "position" string is
									// parsed as JSON and its "name" taken.
									fbUserDataBean
											.setUserWork((new JSONObject(user
													.getInnerJSONObject()
													.getJSONArray("work")
													.getJSONObject(0)
													.getString("position")))
													.getString("name"));
								} catch (JSONException e) {

									fbUserDataBean.setUserWork("");

									e.printStackTrace();
								}
							}
							
							if(user.getProperty("education") != null) {
								try {
									// Same pattern as work, using the first entry's "school"; on
									// failure the field stays unset.
									fbUserDataBean
											.setUserEducation((new JSONObject(user
													.getInnerJSONObject()
													.getJSONArray("education")
													.getJSONObject(0)
													.getString("school")))
													.getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							mInterface.onUserData(fbUserDataBean);
						}
					}
				});
	}

	/**
	 * Returns true for an empty subset; returns false at the first element not in the superset.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	public void publishFeedDialog(Bundle postParams) {
		// Needs an active session, since getPermissions is called on it directly.
		Session s = Session.getActiveSession();
		List<String> permissions = s.getPermissions();
		if (!isSubsetOf(WRITE_PERMISSIONS, permissions)) {
			// When publish_actions is missing, this call only asks for it and shows no dialog.
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					activity, WRITE_PERMISSIONS);
			s.requestNewPublishPermissions(newPermissionsRequest);
		} else {
			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
					Session.getActiveSession(), postParams))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							// A returned post_id means the story was posted; no id, or a cancel
							// exception, gives onPost(false); any other error gives
							// onAuthFailiure.
							if (error == null) {
								// Story posted when a post id is returned
								final String postId = values.getString("post_id");
								if (postId != null) {
									mInterface.onPost(true);
								} else {
									// No post id: the dialog was cancelled
									mInterface.onPost(false);
								}
							} else if (error instanceof FacebookOperationCanceledException) {
								// User cancelled the dialog
								Toast.makeText(activity, "Publish cancelled",
										Toast.LENGTH_SHORT).show();
								mInterface.onPost(false);
							} else {
								// Any other error
								Toast.makeText(activity, "Error posting story",
										Toast.LENGTH_SHORT).show();
								mInterface.onAuthFailiure();
							}
						}

					}).build();
			feedDialog.show();

		}

	}
}
