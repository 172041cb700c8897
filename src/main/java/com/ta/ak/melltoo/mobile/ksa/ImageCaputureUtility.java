package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageCaputureUtility {

	public static ImageCaputureUtility getInstance() {
		return new ImageCaputureUtility();
	}

	/** Opens the gallery picker for "image" or "video"; the pick comes back to onActivityResult as 31. */
	public void getgallary(Activity activity, String type) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type + "/*");
		activity.startActivityForResult(intent, 31);
	}

	/** File-system path of a media Uri; "" when unknown. */
	public static String getPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** content:// Uri of an image file known to the media store, else its file:// Uri. */
	public static Uri getMediaContentUri(Context context, String filePath) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { filePath }, null);
		Uri uri = Uri.fromFile(new File(filePath));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
			}
			cursor.close();
		}
		return uri;
	}
}
