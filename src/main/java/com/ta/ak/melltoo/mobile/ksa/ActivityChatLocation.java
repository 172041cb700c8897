/*
 * Shows a Google map with a green marker on one location and, in pick mode, lets the user search
 * for an address and return it to the caller. The start point comes from the stored location,
 * latitude and longitude. When the intent carries a "location" extra, the point comes from the
 * intent's latitude and longitude extras instead, and the search field and Send button are hidden,
 * leaving a view-only map. Typing runs SearchManuallyAsyncTask, and setLocationList fills the
 * suggestion dropdown. Picking a suggestion runs GeoCodingAsyncTask, whose result arrives in
 * geoCoding, which moves the marker and shows Send again. Send returns ADDRESS, LATITUDE and
 * LONGITUDE as strings with RESULT_OK.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.SearchManuallyAsyncTask;
import com.ta.melltoo.asynctask.GeoCodingAsyncTask;

import java.util.ArrayList;

public class ActivityChatLocation extends BaseFragmentActivity {

	private GoogleMap map;
	private ImageView mTopBarLogoImageView;
	private ImageView mTopBarBackImageView;
	private AutoCompleteTextView mLocationAutoCompleteTextView;

	private Button mSendButton;
	private LatLng mPostLocation;

	private ProgressBar mProgressBar;
	private SharedPreferences mPrefs;

	/**
	 * Both are replaced in init before first use.
	 */
	private Double mLatitude = 0.0;
	private Double mLongitude = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();

		setContentView(R.layout.activity_chat_location);
		init();
	}

	private void init() {

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		mLocationAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.chat_location_enter_location);
		mSendButton = (Button) findViewById(R.id.chat_location_send);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mTopBarLogoImageView = (ImageView) findViewById(R.id.activity_chat_location_top_app_icon);
		mTopBarBackImageView = (ImageView) findViewById(R.id.activity_chat_location_top_back);

		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.chat_map)).getMap();

		mLocationAutoCompleteTextView.setText(mPrefs
				.getString("location", ""));
		// The default "0.00" parses to 0.0. A stored value that is not a number makes parseDouble
		// throw NumberFormatException.
		mLatitude = Double.parseDouble(mPrefs.getString("latitude", "0.00"));
		mLongitude = Double.parseDouble(mPrefs.getString("longitude", "0.00"));

		// With a "location" extra, the "latitude" and "longitude" extras are required and must be
		// numeric, because parseDouble throws on null or bad text.
		if (getIntent() != null && getIntent().hasExtra("location")) {

			mLocationAutoCompleteTextView.setVisibility(View.GONE);
			mSendButton.setVisibility(View.GONE);

			mLatitude = Double.parseDouble(getIntent().getStringExtra(
					"latitude"));
			mLongitude = Double.parseDouble(getIntent().getStringExtra(
					"longitude"));
		}

		mPostLocation = new LatLng(mLatitude, mLongitude);

		// The first view uses zoom 15, while a geocoded result uses zoom 12.
		map.addMarker(new MarkerOptions().icon(
				BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).position(
				mPostLocation));
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(
				mPostLocation, 15));

		mTopBarBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mTopBarLogoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent resultIntent = new Intent();

				String address = mLocationAutoCompleteTextView.getText()
						.toString();

				// Only an empty field is rejected; whitespace is not trimmed. The field starts
				// with the stored location, so Send can return it with the stored coordinates
				// without geocoding.
				if (!address.equalsIgnoreCase("")) {
					resultIntent.putExtra("ADDRESS", address);
					resultIntent.putExtra("LATITUDE", String
							.valueOf(mLatitude));
					resultIntent.putExtra("LONGITUDE", String
							.valueOf(mLongitude));

					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					MellTooUtil.showMsgDialog(ActivityChatLocation.this,
							getResources().getString(R.string.app_name),
							getResources().getString(
									R.string.chat_select_location_enter_text));
				}
			}
		});

		// With threshold 1, suggestions can drop down after a single character.
		mLocationAutoCompleteTextView.setThreshold(1);
		mLocationAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
				// A search starts only at lengths 1, 3, 5, 7 and 9. For example, typing ten
				// characters starts five searches, and text longer than nine characters starts
				// none.
				if(s.length()==1 || s.length()==3 || s.length()==5 || s.length()==7 || s.length()==9) {			
					new SearchManuallyAsyncTask(ActivityChatLocation.this,
									ActivityChatLocation.this, s)
											.execute();
				}
			}
		});

		mLocationAutoCompleteTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								mLocationAutoCompleteTextView.getWindowToken(),
								InputMethodManager.RESULT_UNCHANGED_SHOWN);

						String locationString = mLocationAutoCompleteTextView
								.getText().toString();

						// When offline, picking a suggestion does nothing and shows no message.
						if (MellTooUtil.isNetworkAvailable(ActivityChatLocation.this)) {
							mProgressBar.setVisibility(View.VISIBLE);
							// Send stays hidden until geoCoding gets an "OK" result. After a
							// failed lookup it stays hidden until a later one succeeds.
							mSendButton.setVisibility(View.GONE);

							
							new GeoCodingAsyncTask(ActivityChatLocation.this,
									ActivityChatLocation.this, locationString)
									.execute();
						}
					}
				});

	}

	/**
	 * Each call builds a new adapter, replacing all previous suggestions.
	 */
	public void setLocationList(ArrayList<String> mLocationList) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				ActivityChatLocation.this,
				android.R.layout.simple_dropdown_item_1line, mLocationList);
		adapter.notifyDataSetChanged();
		mLocationAutoCompleteTextView.setAdapter(adapter);
	}

	/**
	 * Coordinates arrive as strings and are parsed only when result equals "OK", ignoring case.
	 * Each success adds another marker without removing earlier ones, so markers pile up on the
	 * map.
	 */
	public void geoCoding(String mLat, String mLong, String result) {

		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
			mProgressBar.setVisibility(View.GONE);

		if (result.equalsIgnoreCase("OK")) {

			mLatitude = Double.parseDouble(mLat);
			mLongitude = Double.parseDouble(mLong);

			mSendButton.setVisibility(View.VISIBLE);
			mPostLocation = new LatLng(mLatitude, mLongitude);

			map.addMarker(new MarkerOptions().icon(
					BitmapDescriptorFactory
							.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
					.position(mPostLocation));
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(
					mPostLocation, 12));
		} else {
			MellTooUtil.showMsgDialog(ActivityChatLocation.this,
					getString(R.string.app_name),
					getString(R.string.inappropriate_location));

		}

	}

}
