/*
 * Fetches a chat partner's profile and message history from the Fetchchatdetailforpush endpoint on
 * a background thread, stores the profile and raw history in default shared preferences, and,
 * unless history mode is "1", copies each message into the local database. The constructor used
 * picks the mode: chat-screen mode sends the ids it was given and shows a cancelable progress
 * dialog, while push mode reads product and sender ids from preferences and shows none.
 * doInBackground returns an empty string on success, a block marker, or an error text, and
 * onPostExecute acts on that value.
 */
package com.ta.melltoo.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.db.MelltooDbBean;
import com.ta.melltoo.db.MelltooDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result doubles as a status: "" means success, "blocked" and "blockedtrue" are block
 * markers, and anything else is an error text.
 */
public class AsyncTaskPushChatDialogData extends AsyncTask<Void, Void, String> {

	private String mOtherUserId = "";
	private String mPostId = "";
	private ActivityChat mChatObject;
	private ProgressDialog mDialog;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor;
	/**
	 * Passed back unchanged to ActivityChat.afterGettingChatHistory after a successful fetch.
	 */
	private String mFrom = "";
	private MelltooDbHelper mDatabase;
	private MelltooDbBean mBean;
	/**
	 * Sent to the server as "ishistory"; the value "1" also skips inserting the returned history
	 * into the database.
	 */
	private String mIsHistory = "";
	private String mTimeStamp = "";
	/**
	 * Set only by the push constructor and handed to MellTooUtil.setPushMessage on success.
	 */
	private String[] mChatMessage;
	/**
	 * A non-null value marks push mode; getResponseFromWebService and onPostExecute test it before
	 * mChatObject, so it takes priority.
	 */
	private Context mBaseActivityObject;

	/**
	 * Chat-screen mode; mBaseActivityObject stays null, so requests use these ids and timestamp.
	 */
	public AsyncTaskPushChatDialogData(ActivityChat activityChat,
			String mUserIdToFromPreviousActivity, String postId, String mFrom,
			String isHistory, String mFirstMessageTimeStamp) {
		mChatObject = activityChat;
		mOtherUserId = mUserIdToFromPreviousActivity;
		mPostId = postId;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mChatObject);

		editor = mPrefs.edit();
		this.mFrom = mFrom;
		// get db object
		mDatabase = new MelltooDbHelper(mChatObject);
		mBean = new MelltooDbBean();
		mIsHistory = isHistory;
		mTimeStamp = mFirstMessageTimeStamp;

	}

	/**
	 * Push mode; mOtherUserId, mPostId and mIsHistory keep their "" defaults, so the block checks
	 * are skipped and the history is always inserted.
	 */
	public AsyncTaskPushChatDialogData(String[] message, Context mBaseActivity) {
		mChatMessage = message;
		mBaseActivityObject = mBaseActivity;
		mPrefs = PreferenceManager
				.getDefaultSharedPreferences(mBaseActivityObject);
		editor = mPrefs.edit();
		mDatabase = new MelltooDbHelper(mBaseActivityObject);
		mBean = new MelltooDbBean();
	}

	@Override
	protected String doInBackground(Void... params) {

		// Stays "" on success with no block, which onPostExecute treats as success.
		String returnMessage = "";

		// get response
		String webServiceResponse = getResponseFromWebService();

		// parse response if not null string
		if (webServiceResponse != null) {
			try {
				JSONObject responseJsonObject = new JSONObject(
						webServiceResponse);
				// getString throws if any of the four keys is missing, so a response lacking one
				// is reported as bad_response.
				String success = responseJsonObject.getString("Success");
				String error = responseJsonObject.getString("Error");
				String message = responseJsonObject.getString("Message");
				String result = responseJsonObject.getString("Result");
				if (success.equalsIgnoreCase("true")) {
					// The Result value is parsed again as an object holding the profile fields and
					// the chathistory array.
					JSONObject resultJsonObject = new JSONObject(result);
					// The history key is cleared and committed at once, so if a later profile read
					// throws, the stored history stays empty.
					editor.putString("chathistoryprefkey", "").commit();
					editor.putString(
							"pushchatotherusername",
							resultJsonObject.getString("FirstName") + " "
									+ resultJsonObject.getString("LastName"));
					editor.putString("pushchatotheruserpic",
							resultJsonObject.getString("ProfilePic"));

					String messageToSend = resultJsonObject
							.getString("chathistory");

					// add chat history key to pref
					editor.putString("chathistoryprefkey", messageToSend);

					// insert data in db
					if (!mIsHistory.equalsIgnoreCase("1")) {
						parseChatHistoryAndInsertDb(messageToSend);
					}

					// One commit persists the name, picture and the new history together.
					editor.commit();

					// Only chat-screen mode runs the block checks; optString returns "" for a
					// missing key, so these never throw. "blocked" is tested first and wins when
					// both apply.
					if (mOtherUserId.length() > 0) {
						if (resultJsonObject.optString("UserBlockFromId")
								.equalsIgnoreCase(mOtherUserId)) {
							returnMessage = "blocked";
						} else if (resultJsonObject.optString("UserBlock")
								.equalsIgnoreCase("true")) {
							returnMessage = "blockedtrue";
						}
					}

				} else {
					// The server's own message is returned; onPostExecute acts only on "",
					// "blocked" and "blockedtrue", so other texts show nothing.
					returnMessage = message;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mBaseActivityObject != null) {
					returnMessage = mBaseActivityObject.getResources()
							.getString(R.string.bad_response);

				} else {

					returnMessage = mChatObject.getResources().getString(
							R.string.bad_response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mBaseActivityObject != null) {
					returnMessage = mBaseActivityObject.getResources()
							.getString(R.string.time_out);

				} else {

					returnMessage = mChatObject.getResources().getString(
							R.string.time_out);
				}
			}
		} else {
			if (mBaseActivityObject != null) {
				returnMessage = mBaseActivityObject.getResources().getString(
						R.string.no_response);

			} else {

				returnMessage = mChatObject.getResources().getString(
						R.string.no_response);
			}
		}

		return returnMessage;
	}

	/**
	 * Walks the history array and writes one database row per message, storing type "1" for text,
	 * "2" for location and "3" for image, with the post id from the constructor in chat mode or
	 * from the pushchatproductid preference otherwise.
	 */
	private void parseChatHistoryAndInsertDb(String messageToSend) {
		try {
			JSONArray chatHistoryArray = new JSONArray(messageToSend);

			for (int i = 0; i < chatHistoryArray.length(); i++) {
				// A fresh bean per message keeps fields such as latitude from one row carrying
				// into the next.
				mBean = new MelltooDbBean();
				JSONObject eachMessageJson = chatHistoryArray.getJSONObject(i);
				String chattype = eachMessageJson.getString("chattype");
				String messagetype = eachMessageJson.getString("messagetype");

				// Both chattype branches build the same row field for field; chattype only selects
				// which block runs.
				if (chattype.equalsIgnoreCase("0")) {

					if (messagetype.equalsIgnoreCase("1")) { // text
						String localDateTime = "";
						String timeArray = eachMessageJson.getString(
								"messagetime").toString();

						// The second and third space-separated tokens are joined without a space,
						// e.g. "d 10:30 AM" gives "10:30AM", before reformatting.
						String[] dateTimeArrayAfterSplitting = timeArray
								.split(" ");

						// With fewer than three tokens the index error is caught: two tokens leave
						// the raw second token unformatted, one token leaves "".
						try {
							localDateTime = dateTimeArrayAfterSplitting[1];
							localDateTime = localDateTime
									+ dateTimeArrayAfterSplitting[2];
							localDateTime = MellTooUtil
									.changeDateFormatForChat(localDateTime);

						} catch (Exception e) {
							e.printStackTrace();
						}
						String dataValue = eachMessageJson.getString("data");

						// set bean
						mBean.setmUserIdTo(Integer.parseInt(eachMessageJson
								.getString("useridto")));
						// parseInt throws on a non-numeric id, which aborts the whole loop through
						// the outer catch.
						mBean.setmUserIdFrom(Integer.parseInt(eachMessageJson
								.getString("useridfrom")));
						mBean.setmMessageType("1");
						mBean.setmTimeStamp(eachMessageJson
								.getString("timestamp"));
						mBean.setmDataValue(dataValue);
						mBean.setmChatTime(localDateTime);
						mBean.setmTimeStampLocal(eachMessageJson
								.getString("useridfromtimestamp"));
						mBean.setmChatStatus(eachMessageJson
								.getString("AcknowledementStatus"));

						// Chat mode uses the post id from the constructor; push mode falls back to
						// the stored push product id, or "" if none.
						if (mChatObject != null) {
							mBean.setmPostId(mPostId);
						} else {
							mBean.setmPostId(mPrefs.getString(
									"pushchatproductid", ""));
						}
						// open database
						mDatabase.open();
						// The database is opened and closed around each single insert, so no
						// connection stays open between messages.
						mDatabase.insertInTable(mBean);
						// close db
						mDatabase.close();

					} else if (messagetype.equalsIgnoreCase("2")) { // location
						String localDateTime = "";
						String timeArray = eachMessageJson.getString(
								"messagetime").toString();

						String[] dateTimeArrayAfterSplitting = timeArray
								.split(" ");

						try {
							localDateTime = dateTimeArrayAfterSplitting[1];
							localDateTime = localDateTime
									+ dateTimeArrayAfterSplitting[2];
							localDateTime = MellTooUtil
									.changeDateFormatForChat(localDateTime);

						} catch (Exception e) {
							e.printStackTrace();
						}
						String dataValue = eachMessageJson.getString("data");
						// For location messages "data" is itself a JSON string holding
						// locationtext, longitude and latitude.
						JSONObject locationObject = new JSONObject(dataValue);

						// set bean
						mBean.setmUserIdTo(Integer.parseInt(eachMessageJson
								.getString("useridto")));
						mBean.setmUserIdFrom(Integer.parseInt(eachMessageJson
								.getString("useridfrom")));
						mBean.setmMessageType("2");
						mBean.setmTimeStamp(eachMessageJson
								.getString("timestamp"));
						mBean.setmDataValue(locationObject
								.getString("locationtext"));
						mBean.setmLongitude(locationObject
								.getString("longitude"));
						mBean.setmLatitude(locationObject
								.getString("latitude"));

						mBean.setmChatTime(localDateTime);
						if (mChatObject != null) {
							mBean.setmPostId(mPostId);
						} else {
							mBean.setmPostId(mPrefs.getString(
									"pushchatproductid", ""));
						}
						mBean.setmTimeStampLocal(eachMessageJson
								.getString("useridfromtimestamp"));
						mBean.setmChatStatus(eachMessageJson
								.getString("AcknowledementStatus"));
						// open database
						mDatabase.open();
						mDatabase.insertInTable(mBean);
						// close db
						mDatabase.close();

					} else { // image
						// Any messagetype other than "1" or "2" is handled as an image.
						String localDateTime = "";
						String timeArray = eachMessageJson.getString(
								"messagetime").toString();

						String[] dateTimeArrayAfterSplitting = timeArray
								.split(" ");

						try {
							localDateTime = dateTimeArrayAfterSplitting[1];
							localDateTime = localDateTime
									+ dateTimeArrayAfterSplitting[2];
							localDateTime = MellTooUtil
									.changeDateFormatForChat(localDateTime);

						} catch (Exception e) {
							e.printStackTrace();
						}
						String dataValue = eachMessageJson.getString("data");

						// Downloads the image synchronously; on failure the path is "" and the row
						// is still inserted with that empty value.
						String imageFilePath = saveImageToStorage(dataValue);

						// set bean
						mBean.setmUserIdTo(Integer.parseInt(eachMessageJson
								.getString("useridto")));
						mBean.setmUserIdFrom(Integer.parseInt(eachMessageJson
								.getString("useridfrom")));
						mBean.setmMessageType("3");
						mBean.setmTimeStamp(eachMessageJson
								.getString("timestamp"));
						mBean.setmDataValue(imageFilePath);

						mBean.setmChatTime(localDateTime);
						if (mChatObject != null) {
							mBean.setmPostId(mPostId);
						} else {
							mBean.setmPostId(mPrefs.getString(
									"pushchatproductid", ""));
						}
						mBean.setmTimeStampLocal(eachMessageJson
								.getString("useridfromtimestamp"));
						mBean.setmChatStatus(eachMessageJson
								.getString("AcknowledementStatus"));
						// open database
						mDatabase.open();
						mDatabase.insertInTable(mBean);
						// close db
						mDatabase.close();

					}
				} else {
					// Mirrors the chattype "0" handling for every other chattype.
					if (messagetype.equalsIgnoreCase("1")) { // text
						String localDateTime = "";
						String timeArray = eachMessageJson.getString(
								"messagetime").toString();

						String[] dateTimeArrayAfterSplitting = timeArray
								.split(" ");

						try {
							localDateTime = dateTimeArrayAfterSplitting[1];
							localDateTime = localDateTime
									+ dateTimeArrayAfterSplitting[2];
							localDateTime = MellTooUtil
									.changeDateFormatForChat(localDateTime);

						} catch (Exception e) {
							e.printStackTrace();
						}
						String dataValue = eachMessageJson.getString("data");

						// set bean
						mBean.setmUserIdTo(Integer.parseInt(eachMessageJson
								.getString("useridto")));
						mBean.setmUserIdFrom(Integer.parseInt(eachMessageJson
								.getString("useridfrom")));
						mBean.setmMessageType("1");
						mBean.setmTimeStamp(eachMessageJson
								.getString("timestamp"));
						mBean.setmDataValue(dataValue);

						mBean.setmChatTime(localDateTime);
						mBean.setmTimeStampLocal(eachMessageJson
								.getString("useridfromtimestamp"));
						mBean.setmChatStatus(eachMessageJson
								.getString("AcknowledementStatus"));
						if (mChatObject != null) {
							mBean.setmPostId(mPostId);
						} else {
							mBean.setmPostId(mPrefs.getString(
									"pushchatproductid", ""));
						}

						// open database
						mDatabase.open();
						mDatabase.insertInTable(mBean);
						// close db
						mDatabase.close();

					} else if (messagetype.equalsIgnoreCase("2")) { // location
						String localDateTime = "";
						String timeArray = eachMessageJson.getString(
								"messagetime").toString();

						String[] dateTimeArrayAfterSplitting = timeArray
								.split(" ");

						try {
							localDateTime = dateTimeArrayAfterSplitting[1];
							localDateTime = localDateTime
									+ dateTimeArrayAfterSplitting[2];
							localDateTime = MellTooUtil
									.changeDateFormatForChat(localDateTime);

						} catch (Exception e) {
							e.printStackTrace();
						}
						String dataValue = eachMessageJson.getString("data");
						JSONObject locationObject = new JSONObject(dataValue);

						// set bean
						mBean.setmUserIdTo(Integer.parseInt(eachMessageJson
								.getString("useridto")));
						mBean.setmUserIdFrom(Integer.parseInt(eachMessageJson
								.getString("useridfrom")));
						mBean.setmMessageType("2");
						mBean.setmTimeStamp(eachMessageJson
								.getString("timestamp"));
						mBean.setmDataValue(locationObject
								.getString("locationtext"));
						mBean.setmLongitude(locationObject
								.getString("longitude"));
						mBean.setmLatitude(locationObject
								.getString("latitude"));
						mBean.setmChatTime(localDateTime);
						mBean.setmTimeStampLocal(eachMessageJson
								.getString("useridfromtimestamp"));
						mBean.setmChatStatus(eachMessageJson
								.getString("AcknowledementStatus"));
						if (mChatObject != null) {
							mBean.setmPostId(mPostId);
						} else {
							mBean.setmPostId(mPrefs.getString(
									"pushchatproductid", ""));
						}

						// open database
						mDatabase.open();
						mDatabase.insertInTable(mBean);
						// close db
						mDatabase.close();

					} else { // image
						String localDateTime = "";
						String timeArray = eachMessageJson.getString(
								"messagetime").toString();

						String[] dateTimeArrayAfterSplitting = timeArray
								.split(" ");

						try {
							localDateTime = dateTimeArrayAfterSplitting[1];
							localDateTime = localDateTime
									+ dateTimeArrayAfterSplitting[2];
							localDateTime = MellTooUtil
									.changeDateFormatForChat(localDateTime);

						} catch (Exception e) {
							e.printStackTrace();
						}
						String dataValue = eachMessageJson.getString("data");

						String imageFilePath = saveImageToStorage(dataValue);

						// set bean
						mBean.setmUserIdTo(Integer.parseInt(eachMessageJson
								.getString("useridto")));
						mBean.setmUserIdFrom(Integer.parseInt(eachMessageJson
								.getString("useridfrom")));
						mBean.setmMessageType("3");
						mBean.setmTimeStamp(eachMessageJson
								.getString("timestamp"));
						mBean.setmDataValue(imageFilePath);
						mBean.setmChatTime(localDateTime);
						mBean.setmTimeStampLocal(eachMessageJson
								.getString("useridfromtimestamp"));
						mBean.setmChatStatus(eachMessageJson
								.getString("AcknowledementStatus"));
						if (mChatObject != null) {
							mBean.setmPostId(mPostId);
						} else {
							mBean.setmPostId(mPrefs.getString(
									"pushchatproductid", ""));
						}

						// open database
						mDatabase.open();
						mDatabase.insertInTable(mBean);
						// close db
						mDatabase.close();

					}

				}
			}
		} catch (Exception e) {
			// A failure on any message stops the loop; rows already inserted for earlier messages
			// remain.
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the image at imageUrl, writes it as a JPEG to MellToo_images under external
	 * storage and returns the file path, or "" if any step throws.
	 */
	private String saveImageToStorage(String imageUrl) {
		String imagePath = "";
		try {
			URL url = new URL(imageUrl);
			URLConnection connection = url.openConnection();
			InputStream is = connection.getInputStream();

			// decodeStream returns null for undecodable data; compress then throws and the method
			// returns "".
			Bitmap myBitmap = BitmapFactory.decodeStream(is);
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/MellToo_images");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			// The name is the current time in milliseconds, so two saves in the same millisecond
			// share a name and the earlier file is deleted and replaced.
			String fname = System.currentTimeMillis() + ".jpg";
			File file = new File(myDir, fname);
			if (file.exists())
				file.delete();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 on a 0 to 100 scale.
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			imagePath = file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * Builds the request body from whichever mode is active and posts it; any exception leaves the
	 * result as "".
	 */
	private String getResponseFromWebService() {
		String response = "";
		try {
			JSONObject jsonObject = new JSONObject();
			// Push mode reads every id from preferences and always asks with ishistory "0" and the
			// current time.
			if (mBaseActivityObject != null) {
				jsonObject.put("Productid",
						mPrefs.getString("pushchatproductid", ""));
				jsonObject.put("UseridFrom",
						mPrefs.getString("pushchatuserid", ""));
				jsonObject.put("LoginUserid", mPrefs.getString("userid", ""));
				// Sent as a long here, while chat mode sends the timestamp string it was given.
				jsonObject.put("Timestamp", System.currentTimeMillis());
				jsonObject.put("ishistory", "0");
			} else if (mChatObject != null) {
				jsonObject.put("Productid", mPostId);
				jsonObject.put("UseridFrom", mOtherUserId);
				jsonObject.put("LoginUserid", mPrefs.getString("userid", ""));
				jsonObject.put("Timestamp", mTimeStamp);
				jsonObject.put("ishistory", mIsHistory);

			}

			// Added in both modes; "" if no language preference is stored.
			jsonObject
					.put("Language", mPrefs.getString("languageprefkey", ""));

			response = MellTooUtil.httpPostRequestToServer(
					"Fetchchatdetailforpush", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Null in push mode, which never creates a dialog.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		// On success push mode posts the stored push message, while chat mode tells the activity
		// the history is ready.
		if (result.equalsIgnoreCase("")) {
			// onSuccess
			if (mBaseActivityObject != null) {

				MellTooUtil.setPushMessage(mChatMessage, mBaseActivityObject);

			} else if (mChatObject != null) {

				mChatObject.afterGettingChatHistory(mFrom);
			}
		}

		// Both block markers show a message dialog through showMsgDialogFinish, only in chat mode.
		if (result.equalsIgnoreCase("blocked")) {
			if (mChatObject != null) {
				MellTooUtil.showMsgDialogFinish(mChatObject, mChatObject
						.getResources().getString(R.string.app_name),
						mChatObject.getResources().getString(
								R.string.blocked_you));
			}
		}

		if (result.equalsIgnoreCase("blockedtrue")) {
			if (mChatObject != null) {
				MellTooUtil.showMsgDialogFinish(mChatObject, mChatObject
						.getResources().getString(R.string.app_name),
						mChatObject.getResources().getString(
								R.string.blocked_user_msg));
			}
		}

	}

	@Override
	protected void onPreExecute() {
		// Only chat mode shows progress; the ProgressDialog built on the next line is replaced by
		// the one show returns.
		if (mChatObject != null) {
			mDialog = new ProgressDialog(mChatObject);
			mDialog = ProgressDialog.show(mChatObject, "", mChatObject
					.getResources().getString(R.string.getting_chat));
			// Back cancels the task while a touch outside does not; once cancelled, AsyncTask
			// skips onPostExecute, so the activity is not notified.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Passing true lets AsyncTask interrupt the background thread during the
					// network call.
					AsyncTaskPushChatDialogData.this.cancel(true);
				}
			});
		}
		super.onPreExecute();
	}
}
