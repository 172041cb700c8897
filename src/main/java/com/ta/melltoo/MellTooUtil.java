package com.ta.melltoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.ActivityChatAdmin;
import com.ta.ak.melltoo.mobile.ksa.ActivitySelectLocation;
import com.ta.ak.melltoo.mobile.ksa.MellTooApplication;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.adapter.StringArrayAdapterCityList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class MellTooUtil {

	// Dates sent by the server (CreateDate, ReviewDate, LikeDate, messagetime), in UTC.
	private static final String SERVER_DATE_FORMAT = "M/d/yyyy h:mm:ss a";

	/** POSTs the JSON body to API_URL + method; the response body, or null on failure or non-200. */
	public static String httpPostRequestToServer(String method, JSONObject body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(MellTooConstants.API_URL + method).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// Encoded as UTF-8 to match the charset in the header.
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return readResponse(connection);
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
			return null;
		}
	}

	/** GETs an absolute URL; the response body, or null on failure or non-200. */
	public static String httpGetRequestToServer(String url) {
		try {
			return readResponse((HttpURLConnection) new URL(url).openConnection());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The body of a 200 answer, or null; the connection is released either way. */
	private static String readResponse(HttpURLConnection connection) throws IOException {
		try {
			// Any other status gives null without reading the error body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return IOUtils.toString(connection.getInputStream(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** Uploads the file's bytes to API_URL + methodWithQuery; the response body or null. */
	public static String sendFileMultipart(String filePath, String methodWithQuery) {
		return new UploadFileByteArray(MellTooConstants.API_URL + methodWithQuery, new File(filePath))
				.uploadMultipartData();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null info, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void showMsgDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** As showMsgDialog; OK also finishes the activity. */
	public static void showMsgDialogFinish(final Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/**
	 * List of the cities; a pick is a manual choice, handed to ActivitySelectLocation (it geocodes
	 * and stores it): from "fragaddpost" for the post being added, from "" for the browse location.
	 */
	public static void showCityDialog(final FragmentActivity activity, final String from) {
		new AlertDialog.Builder(activity).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name)
				.setAdapter(new StringArrayAdapterCityList(activity, MellTooApplication.NAME_OF_CITIES, from),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String city = MellTooApplication.NAME_OF_CITIES[which];
								// Stored before the location screen starts, marking the city as
								// picked by hand rather than by GPS.
								PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("manual", true).putBoolean("gps", false).commit();
								Intent intent = new Intent(activity, ActivitySelectLocation.class);
								// A non-empty from selects the add-post location and is passed on
								// as "key"; otherwise the browse location changes and is flagged
								// for the browse screen.
								if (from.length() > 0) {
									MellTooApplication.addPostLocation = city;
									intent.putExtra("key", from);
								} else {
									MellTooApplication.location = city;
									MellTooConstants.LOCATION_CHANGED_FROM_BROWSE = true;
								}
								activity.startActivity(intent);
							}
						}).show();
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** True when the field is NOT empty (callers read it as "filled in"). */
	public static boolean isFieldEmpty(String field) {
		return field.trim().length() > 0;
	}

	public static boolean isTextFieldEmpty(TextView textView) {
		return textView.getText().toString().trim().length() == 0;
	}

	public static String convertFirstCharacterCapital(String text) {
		if (text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/** Shows the price with the currency at its end (the default currency when none is given). */
	public static void appendCurrencyAtEnd(TextView textView, String price) {
		// A space in the trimmed price is taken as a currency already present: "250" shows as
		// "250" plus the default currency.
		textView.setText(price.trim().contains(" ") ? price : price + " " + MellTooApplication.DEFAULT_CURRENCY);
	}

	/** "x minutes/hours/days ago" from a server date; text that is no date is returned as it is. */
	public static String findTimeStamp(String serverDate, Context context) {
		try {
			// A new formatter is made on each call, since SimpleDateFormat is not safe to share
			// between threads. Locale.US keeps the AM/PM marker in English after changeLocale has
			// made Arabic or French the default.
			SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Minute resolution: anything under a minute is not shown in seconds.
			return DateUtils.getRelativeTimeSpanString(format.parse(serverDate).getTime(),
					System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
		} catch (ParseException e) {
			return serverDate;
		}
	}

	public static String CalculateTimeStamp(String createDate, Context context) {
		return findTimeStamp(createDate, context);
	}

	/**
	 * "10:30:00PM" (time part of a server date, UTC) → "22:30" on a device at UTC ("01:30" at UTC+3),
	 * in the device's zone (its offset of today), as the chat shows its own times.
	 */
	public static String changeDateFormatForChat(String time) {
		try {
			SimpleDateFormat server = new SimpleDateFormat("h:mm:ssa", Locale.US);
			server.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Current time floored to UTC midnight. The parsed time alone falls on the epoch day,
			// whose zone offset may differ from today's, so it is moved onto today before
			// formatting.
			long today = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS;
			// The output formatter keeps the device's default zone, and that is what converts the
			// time.
			return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(today + server.parse(time).getTime()));
		} catch (ParseException e) {
			return time;
		}
	}

	/** Applies the language of pref languageprefkey ("1" English, "2" Arabic, "3" French). */
	public static void changeLocale(Context context) {
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("languageprefkey", "");
		// Any other value, including an unset preference, gives English.
		Locale locale = new Locale(language.equals("2") ? "ar" : language.equals("3") ? "fr" : "en");
		// This changes the default for the whole process, so formats built without a locale follow
		// the chosen language.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	/** GCM registration; the id reaches GCMIntentService.onRegistered, which stores it. */
	public static void RegisterPushAccounts(Context context) {
		GCMRegistrar.register(context, MellTooConstants.GCM_APP_ID);
	}

	/**
	 * Dialog for a chat push received while the app is open (pushchattag "1": from the user
	 * fetched by AsyncTaskPushChatDialogData; "5": from the admin); OK opens that chat.
	 */
	public static void setPushMessage(String[] message, final Context context) {
		// Reads back what handlePush committed just before calling. message must hold at least one
		// element, which becomes the dialog text.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean userChat = prefs.getString("pushchattag", "").equals("1");
		final String name = prefs.getString("pushchatotherusername", "");
		final String pic = prefs.getString("pushchatotheruserpic", "");
		final String userId = prefs.getString("pushchatuserid", "");
		final String productId = prefs.getString("pushchatproductid", "");
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
				.setTitle(userChat ? name : context.getString(R.string.app_name)).setMessage(message[0])
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Admin chat unless the push came from a user; then it is the chat with
						// that user about that product.
						Intent intent = new Intent(context, ActivityChatAdmin.class);
						if (userChat) {
							// Name and picture are handed to the chat screen through preferences.
							prefs.edit().putString("usernamechatfromdialog", name)
									.putString("userpicchatfromdialog", pic).commit();
							intent = new Intent(context, ActivityChat.class);
							intent.putExtra("chatOtherUser", userId);
							intent.putExtra("chatProductId", productId);
						}
						context.startActivity(intent);
					}
				}).show();
	}

	public static void recordPageViewOnFlurry() {
		FlurryAgent.onPageView();
	}

	public static void googleAnalytics(String screenName, Activity activity) {
		Tracker tracker = EasyTracker.getInstance(activity);
		tracker.set(Fields.SCREEN_NAME, screenName);
		tracker.send(MapBuilder.createAppView().build());
	}

	public static boolean isGooglePlay(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	/** Circular crop of the bitmap (avatars); null for none (the image loader completes an empty URL with null). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 so the area outside the oval stays transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The oval must be drawn first: SRC_IN then keeps the bitmap's pixels only where the oval
		// is. A non-square bitmap gives an ellipse.
		canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Decodes the file down-sampled (powers of 2) to no less than reqWidth x reqHeight; null if it fails. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles while one more halving still meets both sizes: 4000x3000 for 800x600 gives 4
		// (1000x750), because 8 would give 500 wide.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap imageForChat(String path, int width, int height) {
		return decodeSampledBitmapFromFile(path, width, height);
	}

	/** Saves a chat image; its path, "" if it fails. */
	public static String saveImageToSD(Bitmap bitmap) {
		return saveImageToSD(bitmap, Environment.getExternalStorageDirectory() + "/MellToo_images");
	}

	/** Saves the bitmap as a JPEG in the directory; its path, "" if it fails. */
	public static String saveImageToSD(Bitmap bitmap, String directory) {
		try {
			File dir = new File(directory);
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// Always JPEG at quality 90, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Downloads an image and saves it as a chat image; its path, "" if it fails. */
	public static String saveImageToStorage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			// Data that cannot be decoded gives a null bitmap; compressing it throws in
			// saveImageToSD, which then returns "".
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return saveImageToSD(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The URL to load a server image from. */
	public static String downlaodImageFromServer(String url) {
		// Only spaces are escaped; other characters go through unchanged.
		return url.replace(" ", "%20");
	}

	public static void deleteDirectory(File directory) {
		// Deletes recursively; a failure is not reported to the caller.
		FileUtils.deleteQuietly(directory);
	}

	/** Icon of the clone's category (10, mobiles); the generic one otherwise. */
	public static void setCategoryIcon(ImageView icon, String categoryId) {
		icon.setImageResource(categoryId.equals("10") ? R.drawable.pin_mobile : R.drawable.pin_cart);
	}

	public static boolean isUrl(String text) {
		return URLUtil.isNetworkUrl(text);
	}
}
