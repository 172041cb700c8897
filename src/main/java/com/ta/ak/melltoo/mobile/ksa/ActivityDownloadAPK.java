package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the store page of the main MellToo app (the side menus' "download now").
 */
public class ActivityDownloadAPK extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ta.melltoo")));
		finish();
	}
}
