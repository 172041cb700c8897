/*
 * Lets the user pick English, Arabic or French with three check boxes, each also toggled by
 * tapping its row. The box matching the value stored under "languageprefkey" in the default shared
 * preferences ("1", "2" or "3") is checked first, and listeners then keep at most one box checked.
 * Confirming in the tick dialog stores the chosen number, sets the static mLangChanged flag, and
 * finishes this screen before opening ActivitySettings with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SelectLanguageActivity extends BaseParentActivity implements View.OnClickListener {
	private RelativeLayout mEnglishLayout, mArabicLayout,mFrenchLayout;
	private CheckBox mEnglishBox, mArabicBox,mFrenchBox;
	private ImageView mTopLogoImageView, mTopBackImageView,mTopRightTick;
	public static boolean mLangChanged = false;
	private SharedPreferences mPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_language);
		initView();
	}

	private void initView() {
		mEnglishLayout = (RelativeLayout) findViewById(R.id.select_language_english);
		mArabicLayout = (RelativeLayout) findViewById(R.id.select_language_arabic);
		mFrenchLayout = (RelativeLayout) findViewById(R.id.select_language_french);
		mEnglishBox = (CheckBox) findViewById(R.id.english_check);
		mArabicBox = (CheckBox) findViewById(R.id.arabic_check);
		mFrenchBox = (CheckBox) findViewById(R.id.french_check);
		mTopLogoImageView = (ImageView) findViewById(R.id.activity_setting_top_logo_icon);
		mTopBackImageView = (ImageView) findViewById(R.id.activity_setting_top_back_icon);
		mTopRightTick = (ImageView) findViewById(R.id.activity_select_language_right_tick);
		mTopBackImageView.setOnClickListener(this);
		mTopLogoImageView.setOnClickListener(this);
		mEnglishLayout.setOnClickListener(this);
		mArabicLayout.setOnClickListener(this);
		mFrenchLayout.setOnClickListener(this);
		mTopRightTick.setOnClickListener(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// All three boxes are set explicitly before any listener is attached, so restoring the
		// saved choice starts no cascade of unchecks.
		setCheckOnLanguage();
		applyCheckListner();
	}

	/**
	 * Checking a box unchecks the other two, but unchecking does nothing. Clicking the checked box
	 * itself can therefore leave none checked.
	 */
	private void applyCheckListner() {
		mEnglishBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mArabicBox.setChecked(false);					
					mFrenchBox.setChecked(false);
				}
			}
		});
		mArabicBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mEnglishBox.setChecked(false);					
					mFrenchBox.setChecked(false);
				}
			}
		});
		mFrenchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mArabicBox.setChecked(false);					
					mEnglishBox.setChecked(false);
				}
			}
		});
	}
	
	private void writeLangToPref(String string) {
		// commit writes synchronously, so the value is stored before this screen finishes and the
		// settings screen opens.
		mPref.edit().putString("languageprefkey", string).commit();
	}
	
	private void setCheckOnLanguage() {
		String string = mPref.getString("languageprefkey", "");
		// An empty or missing value becomes "0". A value that is not a number leaves value at 0.
		// Both cases fall to the default case and check English. For example, "2" checks Arabic.
		string =string.equalsIgnoreCase("")?"0":string;
		int value = 0;
		try {
		     value = Integer.parseInt(string);
		} catch (NumberFormatException e) {
		    e.printStackTrace();
		}

		switch (value) {
		case 1:
			mEnglishBox.setChecked(true);
			mArabicBox.setChecked(false);
			mFrenchBox.setChecked(false);
			break;

		case 2:
			mEnglishBox.setChecked(false);
			mArabicBox.setChecked(true);
			mFrenchBox.setChecked(false);
			break;
		case 3:
			mEnglishBox.setChecked(false);
			mArabicBox.setChecked(false);
			mFrenchBox.setChecked(true);
			break;

		default:
			mEnglishBox.setChecked(true);
			mArabicBox.setChecked(false);
			mFrenchBox.setChecked(false);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setting_top_back_icon:
			finish();
			break;
		case R.id.activity_setting_top_logo_icon:
			finish();
			break;
		case R.id.activity_select_language_right_tick:
			// The dialog cannot be cancelled, so it closes only through No, which changes nothing,
			// or OK.
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.select_language))
					.setIcon(R.drawable.ic_launcher).setCancelable(false)
					.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// The first checked box wins. If none is checked, nothing is written
							// and the stored value stays as it was.
							if (mEnglishBox.isChecked()) {
								writeLangToPref("1");
							} else if (mArabicBox.isChecked()) {
								writeLangToPref("2");
							}
							else if (mFrenchBox.isChecked()) {
								writeLangToPref("3");
							}
							SelectLanguageActivity.super.onResume();
							mLangChanged = true;
							Intent intent = new Intent(SelectLanguageActivity.this, ActivitySettings.class);
							// If ActivitySettings is already in the back stack, CLEAR_TOP removes
							// the activities above it and returns to that instance.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(intent);
							
						}
					}).create().show();
			break;
		// Tapping a row only ever checks its box; the listeners then uncheck the others.
		case R.id.select_language_english:
			mEnglishBox.setChecked(true);
			break;

		case R.id.select_language_arabic:
			mArabicBox.setChecked(true);
			break;
		case R.id.select_language_french:
			mFrenchBox.setChecked(true);
			break;
		default:
			break;
		}
	}
}
