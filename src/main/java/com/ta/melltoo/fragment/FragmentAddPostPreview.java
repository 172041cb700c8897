/*
 * Shows a read-only preview of a listing and, through execute, submits it as a new post or as an
 * edit. The caller assigns the public fields (mTitle, mCategory, mDescription,
 * mDescriptionMakeMode, mPrice, mLocaString, distance, mSelectedImage, mUriList) before the view
 * is created, because onCreateView reads them once. It also reads static state kept by
 * FragmentAddPost, FragmentRightSideMenu and ActivityBaseAddPost, plus values in the default
 * shared preferences. execute builds one JSON payload from all of this. After the user confirms in
 * a dialog, execute starts an upload task with the payload and the media list.
 * MellTooConstants.IS_PREVIEW_OPENED is true from view creation until onDestroyView.
 */
package com.ta.melltoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseAddPost;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.TopBarAddPost;
import com.ta.melltoo.adapter.AdapterViewPagerSdCard;
import com.ta.melltoo.asynctask.EditIamgeJsonServiceAsyncTask;
import com.ta.melltoo.asynctask.SendIamgeJsonServiceAsyncTask;
import com.ta.melltoo.bean.ImageListBean;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAddPostPreview extends Fragment implements View.OnClickListener {
	private SharedPreferences mPrefs;
	private TextView mCategoryValueTextView, mUserNameTextView, mLocationTextView, mPriceTextView,mDistance,mPostTime;
	private ImageView descbtn,reviewbtn;
	private ImageView mUserImage,lineSeprater;
	public String distance;
	public String mTitle = "", mLocaString, mCategory = "", mDescription = "", mPrice = "",mDescriptionMakeMode="";
	public int mSelectedImage;
	private boolean isCurrencySelected;
	/**
	 * Both flags are static and reset to false on every onCreateView, so a re-created preview
	 * always starts with the description collapsed.
	 */
	public static boolean isDescVisible,isReviewVisible;
	private RelativeLayout mDescriptionRelativeLayout,mReviewLayout;
	private TextView mDescriptionValue;
	public static Boolean fromPreview = true;

	/**
	 * Assigned in onCreate, so it points at the most recently created instance.
	 */
	public static FragmentAddPostPreview mFragmentObject;
	/**
	 * Must be non-null before onCreateView calls size(). An empty list hides the pager. The same
	 * list is handed to the upload task and to the analytics counts.
	 */
	public ArrayList<ImageListBean> mUriList;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isCurrencySelected = true;
		MellTooConstants.IS_PREVIEW_OPENED = true;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		isDescVisible = isReviewVisible = false;
		View view = inflater.inflate(R.layout.add_posting_preview, null);
		
		mCategoryValueTextView = (TextView) view.findViewById(R.id.catagory_text_value);
		mUserNameTextView = ((TextView) view.findViewById(R.id.person_name));
		mLocationTextView = ((TextView) view.findViewById(R.id.loc_name));
		mUserImage = ((ImageView) view.findViewById(R.id.Image_person));
		mPriceTextView = ((TextView) view.findViewById(R.id.price_tag));
		mDistance = ((TextView) view.findViewById(R.id.km_text));
		mPostTime = ((TextView) view.findViewById(R.id.calender_text));
		mDescriptionRelativeLayout = (RelativeLayout) view.findViewById(R.id.desc_heading);
		mReviewLayout = (RelativeLayout) view.findViewById(R.id.review_heading);
		mDescriptionValue = (TextView) view.findViewById(R.id.description_value);
		lineSeprater = (ImageView) view.findViewById(R.id.descseprater);
		descbtn = (ImageView) view.findViewById(R.id.descClick);
		reviewbtn = (ImageView) view.findViewById(R.id.reviewClick);
		mUserNameTextView.setText(mPrefs.getString("username", ""));
		mLocationTextView.setText(mLocaString);
		// The description and the make/model text are joined by a newline, so "Blue" and "Large"
		// show as two lines.
		mDescriptionValue.setText(mDescription+"\n"+mDescriptionMakeMode);
		// The currency counts as unselected only when every currency string held by
		// FragmentAddPost is empty.
		if (FragmentAddPost.mCurrencyJson.equalsIgnoreCase("") && FragmentAddPost.mCurrencyJson.equalsIgnoreCase("") && FragmentAddPost.mCurrencyIdJson.equalsIgnoreCase("") && FragmentAddPost.mCurrencySymbolJson.equalsIgnoreCase(""))
			isCurrencySelected = false;
		if (isCurrencySelected) {
			mPriceTextView.setText(mPrice + " " + FragmentAddPost.mCurrencySymbolJson);
		} else if (FragmentAddPost.mCurrencySymbolArray != null) {
			// Integer.valueOf("2") - 1 evaluates to index 1, so the second symbol is appended with
			// no space, unlike the selected case above, which inserts one.
			mPriceTextView.setText(mPrice + FragmentAddPost.mCurrencySymbolArray[Integer.valueOf("2") - 1]);
		} else {
			mPriceTextView.setText(mPrice);
		}
		mDistance.setText(distance);
		String imageUrl = mPrefs.getString("imgurl", "");
		ImageUrlLoaderUtils imageLoader = new ImageUrlLoaderUtils(getActivity());
		imageLoader.setImage(mUserImage, imageUrl, true);
		mDescriptionRelativeLayout.setOnClickListener(this);
		mReviewLayout.setOnClickListener(this);
		ActivityBaseAddPost base = ((ActivityBaseAddPost) getActivity());
		SlidingMenu mSliding = base.getSlidingMenu();
		// The host activity must be an ActivityBaseAddPost, or this cast throws
		// ClassCastException. Swiping its sliding menu is turned off while the preview is built.
		mSliding.setSlidingEnabled(false);
		
		mViewPager = (ViewPager) view.findViewById(R.id.ad_details_viewPager);
		if (mUriList.size()>0) {
			mViewPager.setAdapter(new AdapterViewPagerSdCard(getActivity(), mUriList));
		}else{
			mViewPager.setVisibility(View.GONE);
		}
		
		// Converts 20 dp to pixels for the current screen, e.g. 40 px at density 2.0. The negative
		// page margin then makes neighbouring pages overlap by that amount.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mViewPager.setPageMargin( -margin);
		
		// Writes to a static text view held by TopBarAddPost, so that bar must already have been
		// created.
		TopBarAddPost.mTitleTextView.setText(mTitle);
		mCategoryValueTextView.setText(mCategory);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentObject = this;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// On view teardown, marks FragmentAddPost as returning from the preview and clears the
		// open-preview flag set in onCreateView.
		FragmentAddPost.sFromPreview = true;
		MellTooConstants.IS_PREVIEW_OPENED = false;
	}

	
	@Override
	public void onClick(View v) {
// Only the description header is matched, and a tap on it toggles the description panel.
if (v == mDescriptionRelativeLayout) {
			showDesc();
		}
	}

	/**
	 * Toggles the description panel. When it is hidden, it shows the text, hides the separator and
	 * sets the up arrow. When it is shown, it does the reverse.
	 */
	public void showDesc() {
		if (!isDescVisible) {
			isDescVisible = true;
			mDescriptionValue.setVisibility(View.VISIBLE);
			lineSeprater.setVisibility(View.GONE);
			descbtn.setBackgroundResource(R.drawable.arrow_up);		
		} else {
			isDescVisible = false;
			mDescriptionValue.setVisibility(View.GONE);
			lineSeprater.setVisibility(View.VISIBLE);
			descbtn.setBackgroundResource(R.drawable.arrow_down);

		}
	}

	/**
	 * Checks the network first. Without it, only a message dialog appears and nothing is built or
	 * sent.
	 */
	public void execute(Activity mActivity) {
		if (MellTooUtil.isNetworkAvailable(getActivity())) {
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("PostID", "");
				// A location picked on the add-post screen takes priority over the user's stored
				// location. Missing preference values are sent as empty strings.
				if (MellTooConstants.IS_LOCATION_SELECTED_FROM_ADD_POST) {
					jsonObject.put("PostLocation", myPrefs.getString("framgentaddpostlocation", ""));
					jsonObject.put("PostLatitude", myPrefs.getString("fragmentaddpostlatitude", ""));
					jsonObject.put("PostLongitude", myPrefs.getString("framgentaddpostlongitude", ""));
				}else{
					jsonObject.put("PostLocation", myPrefs.getString("location", ""));
					jsonObject.put("PostLatitude", myPrefs.getString("latitude", ""));
					jsonObject.put("PostLongitude", myPrefs.getString("longitude", ""));
				}
				
				jsonObject.put("Description", mDescription);
				jsonObject.put("UserID", myPrefs.getString("userid", ""));
				jsonObject.put("UserName", myPrefs.getString("username", ""));
				jsonObject.put("ProductName", mTitle);
				// In edit mode the category ids come from FragmentAddPost. Otherwise they are
				// taken from the selection held by FragmentRightSideMenu.
				if (ActivityBaseAddPost.IsEdit) {
					jsonObject.put("CategoryID", FragmentAddPost.mCategoryId);
					jsonObject.put("SubCategoryID", FragmentAddPost.mSubCategoryId);
					jsonObject.put("SecSubCateID", FragmentAddPost.mSecSubCategoryId);
				}else{
					jsonObject.put("CategoryID", FragmentRightSideMenu.mCategoryId);
					jsonObject.put("SubCategoryID", FragmentRightSideMenu.mSubCategoryId);
					jsonObject.put("SecSubCateID", FragmentRightSideMenu.mSecSubCategoryId);
				}
				// An empty price is sent as "0" rather than as an empty string.
				if (mPrice.equalsIgnoreCase("")) {
					jsonObject.put("ListingPrice", "0");
				}else{
					jsonObject.put("ListingPrice",mPrice);
				}
				// The image slots and the video key are sent empty. The media themselves go to the
				// upload task as mUriList.
				jsonObject.put("imageview1","");
				jsonObject.put("imageview2","");
				jsonObject.put("imageview3","");
				jsonObject.put("imageview4","");
				jsonObject.put("video","");
				jsonObject.put("activeimage", String.valueOf(mSelectedImage));
				jsonObject.put("DescriptionCategoryNames", mDescriptionMakeMode);
				jsonObject.put("MakeId", FragmentAddPost.make_id);
				jsonObject.put("MakeName",FragmentAddPost.make_str);
				jsonObject.put("YearId",FragmentAddPost.year_id);
				jsonObject.put("YearName",FragmentAddPost.year_str);
				jsonObject.put("MileageId",FragmentAddPost.milage_id);
				jsonObject.put("MileageName",FragmentAddPost.milage_str);
				jsonObject.put("ModelId",FragmentAddPost.modal_id);
				jsonObject.put("ModelName",FragmentAddPost.modal_str);
				jsonObject.put("TypeId",FragmentAddPost.type_id);
				jsonObject.put("TypeName",FragmentAddPost.type_str);
				jsonObject.put("Numberofroomid",FragmentAddPost.room_id);
				jsonObject.put("NumberofroomName",FragmentAddPost.room_str);
				jsonObject.put("SizeId",FragmentAddPost.size_id);
				jsonObject.put("SizeName",FragmentAddPost.size_str);
				// When no currency strings are set, CurrencyId is sent as "2". Name and symbol are
				// added from index 1 of the arrays only when FragmentAddPost.mCurrency is
				// non-null.
				if (FragmentAddPost.mCurrencyIdJson.equalsIgnoreCase("") && FragmentAddPost.mCurrencyJson.equalsIgnoreCase("") && FragmentAddPost.mCurrencySymbolJson.equalsIgnoreCase("")) {
					jsonObject.put("CurrencyId", "2");
					if (FragmentAddPost.mCurrency != null) {
						jsonObject.put("CurrencyName",FragmentAddPost.mCurrency[Integer.valueOf("2") - 1]);
						jsonObject.put("CurrencySymbol",FragmentAddPost.mCurrencySymbolArray[Integer.valueOf("2") - 1]);
					}
				}else{
					jsonObject.put("CurrencyId",FragmentAddPost.mCurrencyIdJson);
					jsonObject.put("CurrencyName",FragmentAddPost.mCurrencyJson);
					jsonObject.put("CurrencySymbol",FragmentAddPost.mCurrencySymbolJson);
				}
				// The payload is fixed here, since the listeners capture this final jsonObject.
				// Confirming starts the edit task with the media list and the JSON text, and
				// cancel only closes the dialog.
				if (ActivityBaseAddPost.IsEdit) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					// Setting Dialog Title
					alertDialog.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialog.setMessage(getResources().getString(R.string.ready_to_edit));
					// Setting Icon to Dialog
					alertDialog.setIcon(R.drawable.ic_launcher);
					// On pressing OK button
					alertDialog.setPositiveButton(getResources().getString(R.string.make_dialog_ok_string),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new EditIamgeJsonServiceAsyncTask(getActivity(), mUriList, jsonObject.toString()).execute();
								}
							});
					// on pressing cancel button
					alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}else{
					// For a new post, confirming first logs analytics and then starts the send
					// task with the same list and JSON text.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					// Setting Dialog Title
					alertDialog.setTitle(getResources().getString(R.string.app_name));
					// Setting Dialog Message
					alertDialog.setMessage(getResources().getString(R.string.ready_to_post));
					// Setting Icon to Dialog
					alertDialog.setIcon(R.drawable.ic_launcher);
					// On pressing OK button
					alertDialog.setPositiveButton(getResources().getString(R.string.make_dialog_ok_string),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									logEventInFlurry(mUriList,jsonObject.toString());
									new SendIamgeJsonServiceAsyncTask(getActivity(), mUriList, jsonObject.toString()).execute();
								}
							});
					// on pressing cancel button
					alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alertDialog.show();
				}
			} catch (JSONException e) {
				// If a put fails, the stack trace is printed and no confirmation dialog is shown.
				e.printStackTrace();
			}
		} else {
			MellTooUtil.showMsgDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
		}
	}
	/**
	 * Runs on a new background thread. It logs the full JSON, then counts list entries by type,
	 * ignoring case; types other than image or video fall into neither count. For example, types
	 * "image", "IMAGE" and "video" give pic_count 2 and vid_count 1, each logged as its own event.
	 */
	private void logEventInFlurry(final ArrayList<ImageListBean> mUriList, final String json) {
		new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("json", json);
				FlurryAgent.logEvent("Listings Posted", articleParams);
				int imgCount = 0,vidCount = 0;
				
				for (int i = 0; i < mUriList.size(); i++) {
					if (mUriList.get(i).getmType().equalsIgnoreCase("image")) {
						imgCount = imgCount+1;
					}else if (mUriList.get(i).getmType().equalsIgnoreCase("video")) {
						vidCount = vidCount+1;
					}
				}
				Map<String, String> articleParamsImage = new HashMap<String, String>();
				articleParamsImage.put("pic_count", String.valueOf(imgCount));
		        FlurryAgent.logEvent("Listing Pictures Posted",articleParamsImage);
		        
		        Map<String, String> articleParamsVideo = new HashMap<String, String>();
		        articleParamsVideo.put("vid_count", String.valueOf(vidCount));
		        FlurryAgent.logEvent("Listing Videos Posted",articleParamsVideo);
		    }
		}).start();
    }

}
