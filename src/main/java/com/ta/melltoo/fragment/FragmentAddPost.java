/*
 * Drives the screen that creates a new listing or edits an existing one. It collects title, price,
 * description, location, currency, category-specific attributes and up to three photos or videos,
 * then either opens a preview fragment or builds a JSON body and starts an upload task. Much of
 * its state is static (mUriList, category ids, attribute ids and names, currency arrays), so other
 * screens and dialogs read and write it alongside default SharedPreferences keys.
 * ActivityBaseAddPost.IsEdit selects the edit path, where setEditData fills the form and server
 * URLs become "url" media items. refreshView redraws the thumbnail strip from mUriList after every
 * add or delete.
 */
package com.ta.melltoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorio.item.CategoryBean;
import com.selrorio.item.MakePopulatelistBean;
import com.selrorio.item.MileageListBean;
import com.selrorio.item.ModelListBean;
import com.selrorio.item.RoomcatlistBean;
import com.selrorio.item.SecSubCategoriesBean;
import com.selrorio.item.SizelistBean;
import com.selrorio.item.SubCategoriesBean;
import com.selrorio.item.TypeListBean;
import com.selrorio.item.YearListBean;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseAddPost;
import com.ta.ak.melltoo.mobile.ksa.ActivityFullScreenImage;
import com.ta.ak.melltoo.mobile.ksa.ActivityVideoPlay;
import com.ta.ak.melltoo.mobile.ksa.CameraActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooApplication;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.DialogForMakeModel;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.TopBarAddPost;
import com.ta.melltoo.adapter.StringArrayAdapterCityList;
import com.ta.melltoo.asynctask.AsycTaskDeleteImageFromServer;
import com.ta.melltoo.asynctask.AsyncTaskMarkSold;
import com.ta.melltoo.asynctask.EditIamgeJsonServiceAsyncTask;
import com.ta.melltoo.asynctask.GetCurrencyAsyncTask;
import com.ta.melltoo.asynctask.SendIamgeJsonServiceAsyncTask;
import com.ta.melltoo.bean.ImageListBean;
import com.ta.melltoo.bean.UrlImageListBean;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;
import com.ta.melltoo.utils.UtilsMellToo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class FragmentAddPost extends Fragment implements OnClickListener {

	/**
	 * Static handle to the latest instance, assigned in onCreateView; mObject is assigned earlier,
	 * in onCreate.
	 */
	public static FragmentAddPost objaddpost;
	public static LayoutInflater myinflenter;
	private ImageView mImageView;
	public RelativeLayout img_layout_one, img_layout_two, img_layout_three;

	/**
	 * Last bitmap decoded by refreshView; it is shown in the big preview and scaled down for the
	 * matching thumbnail slot.
	 */
	public Bitmap imageDefault;
	/**
	 * True while the media list holds a video. refreshView and setUrlImages set it, onCreateView
	 * resets it, and deleting the last remaining item clears it.
	 */
	public static Boolean isVideoSelected = false;

	/**
	 * Index of the starred media item, or -1 when no star is set. Long-click handlers compare it
	 * with a thumbnail's position to choose the green or black star. setEditData seeds it from the
	 * post's one-based active image.
	 */
	private int mImageSelectedNumber = 0;
	/**
	 * Star toggle state shared by every thumbnail, so a star tap flips this one flag whichever
	 * thumbnail opened the overlay.
	 */
	private boolean mImageChoosed = false;
	/**
	 * Request code for CameraActivity. On success onActivityResult only calls refreshView on
	 * mUriList and adds no item itself.
	 */
	private static int REQUEST_CAMERA = 21;
	private ImageView mAddPostImageView, mShowCategoriesImageView;
	private RelativeLayout mPreviewPhotoRelativeLayout;
	private RelativeLayout mAddPhotoRelativeLayout;
	private TextView mLocationChange, mCurrencyText;
	private EditText mPostNameEditText, mDescriptionEditText;

	private EditText mPriceOfPostEditText;
	public static TextView mLocationEditText, mCategoryTextView;
	private LinearLayout mPreviewLinearLayout;
	private SlidingMenu mSliding;
	public ImageView star, delete;
	private String mPostName = "", mPriceOfPost = "", mLocation = "",
			mDescription = "";
	private String mCategory = "", mSubCategory = "", mSubSubCategory = "";
	/**
	 * Zero-based featured index sent as "activeimage" after adding one; for example, index 2 is
	 * sent as "3". Unlike mImageSelectedNumber, turning the star off does not reset it.
	 */
	private int mFinalImageSelectedNumber = 0;
	/**
	 * Category ids sent as CategoryID, SubCategoryID and SecSubCateID. setcategotyids copies them
	 * from the right-side menu; in edit mode setEditData copies them from the post.
	 */
	public static String mCategoryId = "", mSubCategoryId = "",
			mSecSubCategoryId = "";
	public String postId = "";
	private String mReferenceId;
	/**
	 * Parallel arrays filled by setCurrencyData. The currency picker reads the symbol at index id
	 * minus one, so a row whose id is "3" takes element 2.
	 */
	public static String[] mCurrency, mCurrencyId, mCurrencySymbolArray;
	/**
	 * Name, id and symbol of the chosen currency. When all three are empty, fetchData treats the
	 * currency as unchosen and sends id "2".
	 */
	public static String mCurrencyJson = "", mCurrencyIdJson = "",
			mCurrencySymbolJson = "";
	private AlertDialog alert11;
	private Uri mUriSavedImage;
	/**
	 * Static list of media items, each an "image" or "video" that comes "from" a local "uri" or a
	 * server "url". It is shared with the preview and full-screen screens. onDestroy clears it so
	 * the next listing starts empty. Only indexes 0 to 2 have thumbnail slots.
	 */
	public static ArrayList<ImageListBean> mUriList = new ArrayList<ImageListBean>();
	public static ArrayList<Integer> deleteOrder = new ArrayList<Integer>();
	/**
	 * Server media gathered by setEditData. initUI recreates the list, and setUrlImages moves its
	 * entries into mUriList and then clears it.
	 */
	public static ArrayList<UrlImageListBean> mUrlList;
	/**
	 * When true at onCreateView, the category, attribute rows and make/model text are rebuilt from
	 * preferences and the right-side menu. The non-edit branch sets it back to false after
	 * restoring.
	 */
	public static boolean sFromPreview;
	/**
	 * Remembers that the form was restored, so onResume reads the location chosen on this screen
	 * and fetchData reloads the car attributes from preferences once.
	 */
	private boolean sFromArsalPreview = false;

	/**
	 * True only after manageLowerCategoryVisisbility(0), when every attribute row is hidden. In
	 * edit mode it makes the description use the stored make/model text instead of the rows.
	 */
	private boolean isCategoryViewVisible;
	/**
	 * Keeps setEditData from gathering server URLs and computing distance more than once per
	 * instance.
	 */
	public boolean isUrlListSet = false;
	private LinearLayout mFirstfieldLinearLayout, mSecondfieldLinearLayout,
			mThirdfieldLinearLayout, mFourthfieldLinearLayout;
	private TextView mFirstfieldlabelTextView, mSecondfieldlabelTextView,
			mThirdfieldlabelTextView, mFourthfieldlabelTextView;
	private TextView mFirstfieldvalueTextView, mSecondfieldvalueTextView,
			mThirdfieldvalueTextView, mFourthfieldvalueTextView;
	private TextView mFirstfieldlineTextView, mSecondfieldlineTextView,
			mThirdfieldlineTextView;
	public List<MakePopulatelistBean> MakePopulatelist;
	public List<YearListBean> YearListBeanList;
	public List<CategoryBean> mCategoryBeanList;
	public List<MileageListBean> MileageListBeanList;
	private List<RoomcatlistBean> Roomcatlist;
	private List<SizelistBean> Sizelist;
	public List<TypeListBean> TypeList;
	public List<SubCategoriesBean> subCategoriesBeanList;
	public List<SecSubCategoriesBean> secSubCategoriesBeanList;

	private SharedPreferences mPrefs;
	private TextView mDescriptionView;
	String img_video_thumb, videoUrl;
	public int ActiveImgPosition;
	public ImageView img_thumb_one, img_thumb_two, img_thumb_three;

	String img_one = "", img_two = "", img_three = "";
	private Button btnDelete, btnSold;
	private RelativeLayout bottomBar;
	public ImageView img_off_one, img_off_two, img_off_three;
	/**
	 * True when the chosen subcategory supplies a make or type list, which means attribute rows
	 * are shown. validateFilterData reads the rows only in that case.
	 */
	private boolean isSubListAvailable = false;
	public static FragmentAddPost mObject;
	/**
	 * Attribute ids and display names sent in the JSON body. setDefaultFilterData resets them to
	 * empty strings when the category changes; validateFilterData or setLowerCategoryData fills
	 * them.
	 */
	public static String modal_id;
	public static String make_id;
	public static String make_str;
	public static String modal_str;
	public static String year_id;
	public static String year_str;
	public static String milage_id;
	public static String milage_str;
	public static String type_id;
	public static String type_str;
	public static String room_id;
	public static String room_str;
	public static String size_id;
	public static String size_str;
	/**
	 * Distance text handed to the preview, of the form "<km> " plus the localized unit string.
	 */
	public String Strdistance = "";
	private Typeface mRobotoLight;
	private String mDescriptionText = "";
	/**
	 * Multi-line attribute text. In edit mode it comes from the post; after a return from preview
	 * it is rebuilt from preferences as one "label: <tab> value" line per attribute.
	 */
	private String mMakeModelText = "";
	private ImageView mSoldDeleteDivider;

	/**
	 * Inflates the form, restores preview state when returning, sets the title, fills the media
	 * strip and shows the first-launch tutorial. mMakeModelText must be ready before initUI,
	 * because initUI shows it in the edit-mode description view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MellTooUtil.recordPageViewOnFlurry();
		View view = inflater.inflate(R.layout.activity_add_posting, null);
		myinflenter = inflater;
		objaddpost = this;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		if (ActivityBaseAddPost.IsEdit) {
			mMakeModelText = ActivityBaseAddPost.mAllPostsList
					.getMakeModelText();

		}
		if (sFromPreview) {
			sFromArsalPreview=true;

			if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
				// Category "1" gives four lines (make, model, year, mileage), "2" gives three
				// (type, room, size) and "5" gives two (type, size). With makesvalue "X", the
				// first line is the localized make label, ": \t" and "X".
				mMakeModelText = getActivity().getString(R.string.make) + ": \t"
						+ mPrefs.getString("makesvalue", "") + "\n"
						+ getActivity().getString(R.string.model) + ": \t"
						+ mPrefs.getString("modelsvalue", "") + "\n"
						+ getActivity().getString(R.string.year) + ": \t"
						+ mPrefs.getString("yearvalue", "") + "\n"
						+ getActivity().getString(R.string.mileage) + ": \t"
						+ mPrefs.getString("mileagevalue", "");

			} else if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("2")) {
				mMakeModelText = getActivity().getString(R.string.type) + ": \t"
						+ mPrefs.getString("typevalue", "") + "\n"
						+ getActivity().getString(R.string.room) + ": \t"
						+ mPrefs.getString("roomvalue", "") + "\n"
						+ getActivity().getString(R.string.size) + ": \t"
						+ mPrefs.getString("sizevalue", "");
			} else if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("5")) {
				mMakeModelText = getActivity().getString(R.string.type) + ": \t"
						+ mPrefs.getString("typevalue", "") + "\n"
						+ getActivity().getString(R.string.size) + ": \t"
						+ mPrefs.getString("sizevalue", "");
			}

		}

		// initUI finds every view, so all setText and setTag calls below must follow it. In edit
		// mode it also runs setEditData.
		initUI(view);

		Strdistance = "0.0 " + getResources().getString(R.string.distance_km);

		if (ActivityBaseAddPost.IsEdit) {
			TopBarAddPost.mTitleTextView.setText(getResources().getString(
					R.string.edit_post));
		} else {
			TopBarAddPost.mTitleTextView.setText(getResources().getString(
					R.string.activity_add_post_top_title_text));

			// setsubCategoryItems hides and clears the rows first, so the saved values from
			// preferences must be written after it. Each row keeps the display name as text and
			// the id as tag.
			if (sFromPreview) {
				mCategoryTextView.setText(FragmentRightSideMenu.mcategoryName);
				setsubCategoryItems();

				if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
					mFirstfieldvalueTextView.setText(mPrefs.getString(
							"makesvalue", ""));
					mFirstfieldvalueTextView.setTag(mPrefs
							.getString("makesid", ""));
					mSecondfieldvalueTextView.setText(mPrefs.getString(
							"modelsvalue", ""));
					mSecondfieldvalueTextView.setTag(mPrefs.getString(
							"modelsid", ""));
					mThirdfieldvalueTextView.setText(mPrefs.getString(
							"yearvalue", ""));
					mThirdfieldvalueTextView.setTag(mPrefs.getString("yearid",
							""));
					mFourthfieldvalueTextView.setText(mPrefs.getString(
							"mileagevalue", ""));
					mFourthfieldvalueTextView.setTag(mPrefs.getString(
							"mileageid", ""));

				} else if (FragmentRightSideMenu.mCategoryId
						.equalsIgnoreCase("2")) {
					mFirstfieldvalueTextView.setText(mPrefs.getString(
							"typevalue", ""));
					mFirstfieldvalueTextView
							.setTag(mPrefs.getString("typeid", ""));
					mSecondfieldvalueTextView.setText(mPrefs.getString(
							"roomvalue", ""));
					mSecondfieldvalueTextView.setTag(mPrefs.getString("roomid",
							""));
					mThirdfieldvalueTextView.setText(mPrefs.getString(
							"sizevalue", ""));
					mThirdfieldvalueTextView.setTag(mPrefs
							.getString("sizeid", ""));
				} else if (FragmentRightSideMenu.mCategoryId
						.equalsIgnoreCase("5")) {
					mFirstfieldvalueTextView.setText(mPrefs.getString(
							"typevalue", ""));
					mFirstfieldvalueTextView
							.setTag(mPrefs.getString("typeid", ""));
					mSecondfieldvalueTextView.setText(mPrefs.getString(
							"sizevalue", ""));
					mSecondfieldvalueTextView.setTag(mPrefs.getString(
							"sizeid", ""));
				}
				// Cleared so that the next creation of this fragment does not restore again.
				sFromPreview = false;
			}

		}
		isVideoSelected = false;
		// Edit mode turns the server URLs gathered in initUI into media items. A new listing
		// redraws whatever the static list still holds, for example after returning from preview.
		if (ActivityBaseAddPost.IsEdit) {
			setUrlImages();
		} else {
			if (mUriList != null) {
				refreshView(mUriList);
			}
		}

		if (!ActivityBaseAddPost.IsEdit) {
			// The tutorial overlay appears once per install. The flag is committed before the
			// dialog shows, and a tap anywhere on its layout dismisses it.
			if (mPrefs.getBoolean("fragmentaddpostfirstlaunch", true)) {
				mPrefs.edit().putBoolean("fragmentaddpostfirstlaunch", false)
						.commit();
				final Dialog dialog = new Dialog(getActivity(),
						android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.tutorial_add_post);
				RelativeLayout layout = (RelativeLayout) dialog
						.findViewById(R.id.tutorial_add_post_layout);
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

				dialog.show();
			}
		}

		return view;
	}

	/**
	 * Refreshes the location each time the screen returns, because the city dialog may have stored
	 * a new choice in preferences.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// With no location picked on this screen and no restore, the profile "location" is shown.
		// Otherwise the add-post location key is used, falling back to the profile location when
		// that key is empty.
		if (!MellTooConstants.IS_LOCATION_SELECTED_FROM_ADD_POST
				&& !sFromArsalPreview) {
			mLocationEditText.setText(mPrefs.getString("location", ""));
		} else {
			String location = mPrefs.getString("framgentaddpostlocation", "");
			if(location.equalsIgnoreCase(""))
			{
				location = mPrefs.getString("location", "");
			}
			mLocationEditText.setText(location);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the right-side menu's category ids and the static media list so the next add-post
		// session starts with no category and no media.
		FragmentRightSideMenu.mCategoryId = "";
		FragmentRightSideMenu.mSubCategoryId = "";
		FragmentRightSideMenu.mSecSubCategoryId = "";
		mUriList.clear();
	}

	/**
	 * Stores the currency name, id and symbol arrays by reference. They must be in the same order,
	 * with position id minus one matching each id, because the currency picker and fetchData's
	 * default both index them that way.
	 */
	public void setCurrencyData(String[] mcurrency, String[] mcurrency_id,
			String[] mcurrency_symbol) {

			mCurrency = mcurrency;
			mCurrencyId = mcurrency_id;
			mCurrencySymbolArray = mcurrency_symbol;

	}

	/**
	 * Resets the location-chosen flag and the menu checkbox flag, then starts the currency
	 * download before the view exists so the picker can open later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mObject = this;
		MellTooConstants.IS_LOCATION_SELECTED_FROM_ADD_POST = false;
		FragmentRightSideMenu.isCheckBoxCheck = false;
		getCurrencyList();
	}

	/**
	 * Without a network nothing runs and mCurrency stays null; the change-currency tap then calls
	 * this again instead of opening the picker.
	 */
	private void getCurrencyList() {
		if (MellTooUtil.isNetworkAvailable(getActivity())) {
			new GetCurrencyAsyncTask(this).execute();
		}
	}

	/**
	 * Copies the four car attributes (make, model, year, mileage) from preferences into the static
	 * fields sent in the JSON body. fetchData calls it once after a restore.
	 */
	private void setLowerCategoryData() {
		make_id = mPrefs.getString("makesid", "");
		make_str = mPrefs.getString("makesvalue", "");
		modal_id = mPrefs.getString("modelsid", "");
		modal_str = mPrefs.getString("modelsvalue", "");
		year_id = mPrefs.getString("yearid", "");
		year_str = mPrefs.getString("yearvalue", "");
		milage_id = mPrefs.getString("mileageid", "");
		milage_str = mPrefs.getString("mileagevalue", "");
	}

	/**
	 * Binds views and wires listeners. In edit mode it also shows the sold and delete bar and
	 * fills the form through setEditData, which needs the views found above it. Finally it
	 * disables swiping of the sliding menu.
	 */
	private void initUI(View view) {

		// The description view shows the stored attribute text only in edit mode. A new post keeps
		// it INVISIBLE, so it still takes up layout space.
		if (ActivityBaseAddPost.IsEdit) {
			mDescriptionView = (TextView) view
					.findViewById(R.id.description_value_edit);
			mDescriptionView.setText(mMakeModelText);
		}

		if (!ActivityBaseAddPost.IsEdit) {
			mDescriptionView = (TextView) view
					.findViewById(R.id.description_value_edit);
			mDescriptionView.setVisibility(View.INVISIBLE);
		}
		mRobotoLight = Typeface.createFromAsset(getActivity().getAssets(),
				"Roboto-Light.ttf");

		mAddPhotoRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.activity_add_post_add_image_layout);

		mAddPostImageView = (ImageView) view
				.findViewById(R.id.activity_add_post_add_image);

		mPreviewPhotoRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.activity_add_post_image_preview_layout);

		mPhotoPreviewBigImageView = (ImageView) view
				.findViewById(R.id.activity_add_post_image_preview_big);
		mPhotoPreviewSmallImageView = (ImageView) view
				.findViewById(R.id.activity_add_post_image_preview_small);

		mLocationChange = (TextView) view
				.findViewById(R.id.fragment_add_post_location_change);
		mCurrencyText = (TextView) view
				.findViewById(R.id.activity_add_profile_currency_text);
		mPreviewPhotoRelativeLayout.setVisibility(View.GONE);
		mSoldDeleteDivider=(ImageView)view.findViewById(R.id.sold_delete_divider);
		 RelativeLayout mLocationChangeLayout=(RelativeLayout)view.findViewById(R.id.activity_edit_profile_username_layout);
		
		

		// Shows the default currency until a currency name or symbol has been stored; otherwise it
		// shows the stored name from mCurrencyJson.
		if (mCurrencyJson.equalsIgnoreCase("")
				&& mCurrencySymbolJson.equalsIgnoreCase("")) {
			mCurrencyText.setText(MellTooApplication.DEFAULT_CURRENCY);
		} else {
			mCurrencyText.setText(mCurrencyJson);
		}

		TextView changeCurrencyTextView = (TextView) view
				.findViewById(R.id.fragment_add_post_currency_change);
		final TextView arabicHintTextView = (TextView) view
				.findViewById(R.id.arabic_text_hint);
		// Arabic (language pref "2") on a new post: the EditText hint is removed and a separate
		// hint view is shown only while the price field is empty.
		if (mPrefs.getString("languageprefkey", "").equalsIgnoreCase("2") && !ActivityBaseAddPost.IsEdit) {
			mPriceOfPostEditText = (EditText) view
					.findViewById(R.id.activity_add_post_price);
			arabicHintTextView.setVisibility(View.VISIBLE);
			mPriceOfPostEditText.setHint("");
			mPriceOfPostEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().equalsIgnoreCase("")) {
						arabicHintTextView.setVisibility(View.VISIBLE);
					} else {
						arabicHintTextView.setVisibility(View.GONE);
					}

				}
			});

		}
		else{
			arabicHintTextView.setVisibility(View.GONE);
		}
		changeCurrencyTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The currency list is not loaded yet, so this tap only retries the download; a
				// later tap opens the picker.
				if (mCurrency == null) {
					getCurrencyList();
					return;
				}
				AlertDialog.Builder locationSelector = new AlertDialog.Builder(
						getActivity());
				locationSelector.setIcon(R.drawable.ic_launcher);
				locationSelector.setTitle(getActivity().getResources()
						.getString(R.string.select_currency));
				final ListView list = new ListView(getActivity()
						.getApplicationContext());
				StringArrayAdapterCityList adapter = new StringArrayAdapterCityList(
						getActivity(), mCurrency, mCurrencyId, "currency");
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SharedPreferences.Editor mPrefsEditor = mPrefs.edit();

						String currency = (String) parent
								.getItemAtPosition(position);
						// The currency id is read from the tapped row's tag and used both to look
						// up the symbol and as the id sent to the server.
						String currencyId = view.getTag().toString();

						mCurrencyText
								.setText(mCurrencySymbolArray[Integer
										.parseInt(currencyId) - 1]);
						mCurrencyJson = currency;
						mCurrencySymbolJson = mCurrencySymbolArray[Integer
								.parseInt(currencyId) - 1];
						mCurrencyIdJson=currencyId;

						// Persists the chosen currency name under "addpostcurrencyseleted"; the
						// static fields hold it for this session.
						mPrefsEditor.putString("addpostcurrencyseleted",
								mCurrencyJson);
						mPrefsEditor.commit();

						alert11.cancel();

					}
				});

				locationSelector.setView(list);
				alert11 = locationSelector.create();
				alert11.show();

			}
		});
		// Tapping the location row or the change label (next listener) opens the same city dialog
		// with the "fragaddpost" key.
		mLocationChangeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MellTooUtil.showCityDialog(getActivity(), "fragaddpost");
				
			}
			
		});

		mLocationChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MellTooUtil.showCityDialog(getActivity(), "fragaddpost");

			}
		});

		// Opens the item marked active by showshadow. An image opens the full-screen viewer with
		// the whole list and its index. A video opens the player with its local uri, or with its
		// server URL parsed into a Uri.
		mPhotoPreviewBigImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUriList.get(ActiveImgPosition).getmType()
						.equalsIgnoreCase("image")) {
					ActivityFullScreenImage.mUriList = mUriList;
					ActivityFullScreenImage.IsUriList = true;
					ActivityFullScreenImage.IsUrlList = false;
					ActivityFullScreenImage.ActiveImgPosition = ActiveImgPosition;
					startActivity(new Intent(getActivity(),
							ActivityFullScreenImage.class));
				} else {
					Intent intent = new Intent(getActivity(),
							ActivityVideoPlay.class);
					if (mUriList.get(ActiveImgPosition).getmFrom()
							.equalsIgnoreCase("uri")) {
						ActivityVideoPlay.fromCameraActivity = false;
						ActivityVideoPlay.uriPath = mUriList.get(
								ActiveImgPosition).getmUri();
					} else {
						ActivityVideoPlay.fromCameraActivity = false;
						ActivityVideoPlay.uriPath = Uri.parse(mUriList.get(
								ActiveImgPosition).getmUrl());
					}
					startActivity(intent);
				}
			}
		});

		img_layout_one = (RelativeLayout) view
				.findViewById(R.id.thumb_one_layout);
		img_layout_two = (RelativeLayout) view
				.findViewById(R.id.thumb_two_layout);
		img_layout_three = (RelativeLayout) view
				.findViewById(R.id.thumb_three_layout);

		mPriceOfPostEditText = (EditText) view
				.findViewById(R.id.activity_add_post_price);

		img_thumb_one = (ImageView) view.findViewById(R.id.prev_one_img);
		img_thumb_two = (ImageView) view.findViewById(R.id.prev_two_img);
		img_thumb_three = (ImageView) view.findViewById(R.id.prev_three_img);
		img_off_one = (ImageView) view.findViewById(R.id.shadow_one_img);
		img_off_two = (ImageView) view.findViewById(R.id.shadow_two_img);
		img_off_three = (ImageView) view.findViewById(R.id.shadow_three_img);

		mShowCategoriesImageView = (ImageView) view
				.findViewById(R.id.activity_add_post_category_icon);
		mPreviewLinearLayout = (LinearLayout) view
				.findViewById(R.id.activity_add_post_preview_layout);
		mPostNameEditText = (EditText) view
				.findViewById(R.id.activity_add_post_username);
		mLocationEditText = (TextView) view
				.findViewById(R.id.activity_add_post_location);
		mDescriptionEditText = (EditText) view
				.findViewById(R.id.activity_add_post_description);
		mCategoryTextView = (TextView) view
				.findViewById(R.id.activity_add_post_category);

		createLowerCategory(view);

		ActivityBaseAddPost base = (ActivityBaseAddPost) getActivity();
		mSliding = base.getSlidingMenu();

		// Recreated on every initUI, before setEditData adds the server media.
		mUrlList = new ArrayList<UrlImageListBean>();
		// Edit mode shows a bottom bar with Sold and Delete. Each button checks the network, asks
		// for confirmation, logs analytics on a background thread and runs AsyncTaskMarkSold with
		// "marksold" or "delete".
		if (ActivityBaseAddPost.IsEdit) {

			bottomBar = (RelativeLayout) view
					.findViewById(R.id.editBottomLayout);
			bottomBar.setVisibility(View.VISIBLE);
			btnDelete = (Button) view.findViewById(R.id.btnDelete);
			btnSold = (Button) view.findViewById(R.id.btnSold);
			btnSold.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (MellTooUtil
							.isNetworkAvailable(getActivity())) {
						Builder alertDialog = new Builder(getActivity());
						alertDialog.setTitle(getResources().getString(
								R.string.app_name));
						alertDialog.setMessage(getResources().getString(R.string.mark_sold));
						alertDialog.setIcon(R.drawable.ic_launcher);
						alertDialog.setPositiveButton
						(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								
								// Analytics calls run off the UI thread so the mark-sold task
								// below starts at once.
								new Thread(new Runnable() {									
									@Override
									public void run() {
										 EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
										    easyTracker.send(MapBuilder
										        .createEvent("MellToo-main",     // Event category (required)
										                     "sold-button",  // Event action (required)
										                     "post",   // Event label
										                     null)            // Event value
										        .build()
										    );
										    FlurryAgent.logEvent("Item Sold Clicked");
									}
								}).start();
								// The post id comes from the edited post, not from the postId
								// field of this fragment.
								String postId = ActivityBaseAddPost.mAllPostsList
										.getmPostId();
								new AsyncTaskMarkSold(getActivity(),
										FragmentAddPost.this, postId,
										"marksold").execute();
							}
						
						});
						
						alertDialog.setNegativeButton
						(getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						
						alertDialog.show();
					}

					else {
						MellTooUtil.showMsgDialog(getActivity(),getString(R.string.app_name),
								getString(R.string.no_internet));
					}
					
				}
			});
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (MellTooUtil
							.isNetworkAvailable(getActivity())) {
						Builder alertDialog = new Builder(getActivity());
						alertDialog.setTitle(getResources().getString(
								R.string.app_name));
						alertDialog.setMessage(getResources().getString(R.string.delete_post));
						alertDialog.setIcon(R.drawable.ic_launcher);
						alertDialog.setPositiveButton
						(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {									
									@Override
									public void run() {
										 EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
										    easyTracker.send(MapBuilder
										        .createEvent("MellToo-main",     // Event category (required)
										                     "delete-button",  // Event action (required)
										                     "post",   // Event label
										                     null)            // Event value
										        .build()
										    );
										    FlurryAgent.logEvent("Item Delete Clicked");
									}
								}).start();
								String postId = ActivityBaseAddPost.mAllPostsList
										.getmPostId();
								new AsyncTaskMarkSold(getActivity(),
										FragmentAddPost.this, postId,
										"delete").execute();
							}
						
						});
						alertDialog.setNegativeButton
						(getResources().getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
						
						alertDialog.show();
					}

					else {
						MellTooUtil.showMsgDialog(getActivity(),getString(R.string.app_name),
								getString(R.string.no_internet));
					}
				}
			});

			// Runs after every view lookup above, because it writes into those views and into the
			// bottom bar.
			setEditData();
		}

		mAddPostImageView.setOnClickListener(this);
		mShowCategoriesImageView.setOnClickListener(this);
		mPhotoPreviewSmallImageView.setOnClickListener(this);
		mPreviewLinearLayout.setOnClickListener(this);
		mImagePathsList = new ArrayList<String>();
		// With swiping disabled, the category menu opens only through the category icon.
		mSliding.setSlidingEnabled(false);

	}

	/**
	 * Binds the four label/value rows and the three separators, clears them and hides them. Each
	 * value row's tap opens DialogForMakeModel with the list for the current category and row.
	 * Category "1" uses make, model, year and mileage; "2" uses type, room and size; "5" uses type
	 * and size.
	 */
	private void createLowerCategory(View view) {
		mFirstfieldLinearLayout = (LinearLayout) view
				.findViewById(R.id.activity_add_post_bottom_category_linear_firstfield);
		mSecondfieldLinearLayout = (LinearLayout) view
				.findViewById(R.id.activity_add_post_bottom_category_linear_secondfield);
		mThirdfieldLinearLayout = (LinearLayout) view
				.findViewById(R.id.activity_add_post_bottom_category_linear_thirdfield);
		mFourthfieldLinearLayout = (LinearLayout) view
				.findViewById(R.id.activity_add_post_bottom_category_linear_fourthfield);
		mFirstfieldlabelTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_firstfieldlabel);
		mSecondfieldlabelTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_secondfieldlabel);
		mThirdfieldlabelTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_thirdfieldlabel);
		mFourthfieldlabelTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_fourthfieldlabel);

		mFirstfieldlabelTextView.setTypeface(mRobotoLight);
		mSecondfieldlabelTextView.setTypeface(mRobotoLight);
		mThirdfieldlabelTextView.setTypeface(mRobotoLight);
		mFourthfieldlabelTextView.setTypeface(mRobotoLight);

		mFirstfieldvalueTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_firstfieldvalue);
		mSecondfieldvalueTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_secondfieldvalue);
		mThirdfieldvalueTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_thirdfieldvalue);
		mFourthfieldvalueTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_fourthfieldvalue);

		mFirstfieldlabelTextView.setText("");
		mSecondfieldlabelTextView.setText("");
		mThirdfieldlabelTextView.setText("");
		mFourthfieldlabelTextView.setText("");

		mFirstfieldvalueTextView.setText("");
		mSecondfieldvalueTextView.setText("");
		mThirdfieldvalueTextView.setText("");
		mFourthfieldvalueTextView.setText("");

		mFirstfieldlineTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_category_firstfield_line);
		mSecondfieldlineTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_category_secondfield_line);
		mThirdfieldlineTextView = (TextView) view
				.findViewById(R.id.activity_add_post_bottom_category_text_category_thirdfield_line);
		// Rows stay hidden until setsubCategoryItems finds lists for the chosen subcategory.
		manageLowerCategoryVisisbility(0);
		// First row: the make list for category "1", or the type list for "2" and "5". Other
		// categories do nothing.
		mFirstfieldvalueTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
					DialogForMakeModel model = new DialogForMakeModel(
							FragmentAddPost.this, null, getActivity(),
							MakePopulatelist, null, null,null,
							mFirstfieldvalueTextView);
					model.makeDialog();
				} else if (FragmentRightSideMenu.mCategoryId
						.equalsIgnoreCase("2")) {
					DialogForMakeModel model = new DialogForMakeModel(
							FragmentAddPost.this, null, getActivity(),
							TypeList, null, null,
							mFirstfieldvalueTextView);
					model.makeDialog();
				} else if (FragmentRightSideMenu.mCategoryId
						.equalsIgnoreCase("5")) {
					DialogForMakeModel model = new DialogForMakeModel(
							FragmentAddPost.this, null, getActivity(),
							TypeList, null, null,
							mFirstfieldvalueTextView);
					model.makeDialog();
				}
			}
		});

		mSecondfieldvalueTextView.setOnClickListener(new OnClickListener() {

			private List<ModelListBean> ModelList;

			public void onClick(View v) {
				// Rows after the first require the first row to have text; otherwise a "select
				// make/type first" message is shown.
				if (mFirstfieldvalueTextView.getText().length() != 0) {

					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("1")) {

						// Looks up the models of the make whose id equals
						// MellTooConstants.MAKE_ID. If no models are found, a message is shown
						// instead of the dialog.
						for (int i = 0; i < MakePopulatelist.size(); i++) {
							if (MakePopulatelist.get(i)
									.getMakeid()
									.equalsIgnoreCase(
											MellTooConstants.MAKE_ID)) {
								ModelList = MakePopulatelist.get(i)
										.getModelList();

								break;
							}
						}
						if (ModelList != null && ModelList.size() > 0) {
							DialogForMakeModel model = new DialogForMakeModel(
									FragmentAddPost.this, null,
									getActivity(), null,
									ModelList, null, null,
									mSecondfieldvalueTextView);
							model.makeDialog();
						} else {
							MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
									getResources().getString(R.string.no_model_list));
							return;
						}
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {
						// Category "2" shows the room list of the type matching
						// MellTooConstants.TYPE_ID, and category "5" the size list of that type.
						for (int i = 0; i < TypeList.size(); i++) {
							if (TypeList.get(i)
									.getTypeId()
									.equalsIgnoreCase(
											MellTooConstants.TYPE_ID)) {
								Roomcatlist = TypeList.get(i)
										.getRoomcatlist();
								break;
							}
						}
						if (Roomcatlist != null && Roomcatlist.size() > 0) {

							DialogForMakeModel model = new DialogForMakeModel(
									FragmentAddPost.this, null,
									getActivity(), null,
									Roomcatlist, null,
									mSecondfieldvalueTextView);
							model.makeDialog();
						} else {
							MellTooUtil.showMsgDialog(getActivity(),
									getResources().getString(R.string.app_name),
									getResources().getString(R.string.no_room_list));
							return;
						}
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("5")) {

						for (int i = 0; i < TypeList.size(); i++) {
							if (TypeList.get(i)
									.getTypeId()
									.equalsIgnoreCase(
											MellTooConstants.TYPE_ID)) {
								Sizelist = TypeList.get(i).getSizelist();
								break;
							}
						}
						if (Sizelist != null && Sizelist.size() > 0) {
							DialogForMakeModel model = new DialogForMakeModel(
									FragmentAddPost.this, null,
									getActivity(), null, null,
									Sizelist,
									mSecondfieldvalueTextView);
							model.makeDialog();
						} else {
							MellTooUtil.showMsgDialog(getActivity(),
									getResources().getString(R.string.app_name),
									getResources().getString(R.string.no_size_list));
							return;
						}
					}
				} else {
					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("1")) {
						MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
								getResources().getString(R.string.select_make_first));
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {
						MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
								getResources().getString(R.string.select_type_first));
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("5")) {
						MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
								getResources().getString(R.string.select_type_first));
					}
				}

			}
		});

		// Third row: the year list for category "1", or the size list of the type matching TYPE_ID
		// for category "2".
		mThirdfieldvalueTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (mFirstfieldvalueTextView.getText().length() != 0) {
					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("1")) {
						DialogForMakeModel model = new DialogForMakeModel(
								FragmentAddPost.this, null, getActivity(),
								null, null, YearListBeanList,null,
								mThirdfieldvalueTextView);
						model.makeDialog();
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {
						// This loop has no break, so if several types share TYPE_ID, the last
						// match's sizes are used.
						for (int i = 0; i < TypeList.size(); i++) {
							if (TypeList.get(i)
									.getTypeId()
									.equalsIgnoreCase(
											MellTooConstants.TYPE_ID)) {
								Sizelist = TypeList.get(i)
										.getSizelist();
							}
						}
						if (Sizelist != null && Sizelist.size() > 0) {
							DialogForMakeModel model = new DialogForMakeModel(
									FragmentAddPost.this, null,
									getActivity(), null,
									null, Sizelist,
									mThirdfieldvalueTextView);
							model.makeDialog();
						} else {
							MellTooUtil.showMsgDialog(getActivity(),
									getResources().getString(R.string.app_name),
									getResources().getString(R.string.no_size_list));
							return;
						}
					}
				} else {
					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("1")) {
						MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
								getResources().getString(R.string.select_make_first));
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {
						MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
								getResources().getString(R.string.select_type_first));
					}
				}

			}
		});

		// Fourth row exists only for category "1" and opens the mileage list.
		mFourthfieldvalueTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mFirstfieldvalueTextView.getText().length() != 0) {
					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("1")) {
						DialogForMakeModel model = new DialogForMakeModel(
								FragmentAddPost.this, null, getActivity(),
								null, null, null,
								MileageListBeanList,
								mFourthfieldvalueTextView);
						model.makeDialog();
					}
				} else {

					MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
							getResources().getString(R.string.select_make_first));

				}
			}
		});
	}

	/**
	 * The id is the number of attribute rows to show (0 to 4). The separators between visible rows
	 * are shown, giving id minus one of them; for example, 3 shows rows one to three and the first
	 * two separators. Case 0 only hides everything and sets isCategoryViewVisible. Cases 1 to 4
	 * also relabel and clear the rows.
	 */
	private void manageLowerCategoryVisisbility(int id) {

		switch (id) {
		case 0:
			mFirstfieldLinearLayout.setVisibility(View.GONE);
			mSecondfieldLinearLayout.setVisibility(View.GONE);
			mThirdfieldLinearLayout.setVisibility(View.GONE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);

			// Seperator for each field
			mFirstfieldlineTextView.setVisibility(View.GONE);
			mSecondfieldlineTextView.setVisibility(View.GONE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			isCategoryViewVisible = true;
			break;

		case 1:

			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.GONE);
			mThirdfieldLinearLayout.setVisibility(View.GONE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);

			// Seperator for each field
			mFirstfieldlineTextView.setVisibility(View.GONE);
			mSecondfieldlineTextView.setVisibility(View.GONE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			isCategoryViewVisible = false;

			setDataToLowerCategoryView(id);
			break;

		case 2:

			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.VISIBLE);
			mThirdfieldLinearLayout.setVisibility(View.GONE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);

			// Seperator for each field
			mFirstfieldlineTextView.setVisibility(View.VISIBLE);
			mSecondfieldlineTextView.setVisibility(View.GONE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			isCategoryViewVisible = false;

			setDataToLowerCategoryView(id);
			break;

		case 3:

			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.VISIBLE);
			mThirdfieldLinearLayout.setVisibility(View.VISIBLE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);

			// Seperator for each field
			mFirstfieldlineTextView.setVisibility(View.VISIBLE);
			mSecondfieldlineTextView.setVisibility(View.VISIBLE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			isCategoryViewVisible = false;

			setDataToLowerCategoryView(id);
			break;
		case 4:
			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.VISIBLE);
			mThirdfieldLinearLayout.setVisibility(View.VISIBLE);
			mFourthfieldLinearLayout.setVisibility(View.VISIBLE);

			// Seperator for each field
			mFirstfieldlineTextView.setVisibility(View.VISIBLE);
			mSecondfieldlineTextView.setVisibility(View.VISIBLE);
			mThirdfieldlineTextView.setVisibility(View.VISIBLE);
			isCategoryViewVisible = false;

			setDataToLowerCategoryView(id);
			break;
		}

		// In edit mode, showing any rows hides the stored attribute text, because the rows now
		// carry the values.
		if (ActivityBaseAddPost.IsEdit) {
			if ((id == 1 || id == 2 || id == 3 || id == 4)) {

				if (!isCategoryViewVisible && ActivityBaseAddPost.IsEdit) {

					mDescriptionView.setVisibility(View.INVISIBLE);

				} else {
					mDescriptionView.setVisibility(View.VISIBLE);
					mDescriptionView.setText(mMakeModelText);
				}

			}
		}
	}

	/**
	 * Labels the first id rows, sets their hints and clears their values. For example, 3 gives
	 * Type, Room and Size, and 4 gives Make, Model, Year and Mileage.
	 */
	private void setDataToLowerCategoryView(int id) {

		switch (id) {
		case 1:
			mFirstfieldlabelTextView.setText(getResources().getString(
					R.string.type));
			mFirstfieldvalueTextView.setHint(getResources().getString(
					R.string.select_type));
			mFirstfieldvalueTextView.setText("");
			break;
		case 2:

			mFirstfieldlabelTextView.setText(getResources().getString(
					R.string.type));
			mSecondfieldlabelTextView.setText(getResources().getString(
					R.string.size));

			mFirstfieldvalueTextView.setText("");
			mSecondfieldvalueTextView.setText("");

			mFirstfieldvalueTextView.setHint(getResources().getString(
					R.string.select_type));

			mSecondfieldvalueTextView.setHint(getResources().getString(
					R.string.select_size));
			mFirstfieldvalueTextView.setHint(getResources().getString(
					R.string.select_type));
			mSecondfieldvalueTextView.setText("");
			mThirdfieldvalueTextView.setText("");

			break;
		case 3:

			mFirstfieldlabelTextView.setText(getResources().getString(
					R.string.type));
			mSecondfieldlabelTextView.setText(getResources().getString(
					R.string.room));
			mThirdfieldlabelTextView.setText(getResources().getString(
					R.string.size));

			mFirstfieldvalueTextView.setText("");
			mSecondfieldvalueTextView.setText("");
			mThirdfieldvalueTextView.setText("");

			mFirstfieldvalueTextView.setHint(getResources().getString(
					R.string.select_type));
			mSecondfieldvalueTextView.setHint(getResources().getString(
					R.string.select_value));
			mThirdfieldvalueTextView.setHint(getResources().getString(
					R.string.select_size));

			mFirstfieldvalueTextView.setText("");
			mSecondfieldvalueTextView.setText("");
			mThirdfieldvalueTextView.setText("");
			break;
		case 4:

			mFirstfieldlabelTextView.setText(getResources().getString(
					R.string.make));
			mSecondfieldlabelTextView.setText(getResources().getString(
					R.string.model));
			mThirdfieldlabelTextView.setText(getResources().getString(
					R.string.year));
			mFourthfieldlabelTextView.setText(getResources().getString(
					R.string.mileage));

			mFirstfieldvalueTextView.setText("");
			mSecondfieldvalueTextView.setText("");
			mThirdfieldvalueTextView.setText("");
			mFourthfieldvalueTextView.setText("");

			mFirstfieldvalueTextView.setHint(getResources().getString(
					R.string.select_make));
			mSecondfieldvalueTextView.setHint(getResources().getString(
					R.string.select_model));
			mThirdfieldvalueTextView.setHint(getResources().getString(
					R.string.select_year));
			mFourthfieldvalueTextView.setHint(getResources().getString(
					R.string.mileage));
			mFirstfieldvalueTextView.setText("");
			mSecondfieldvalueTextView.setText("");
			mThirdfieldvalueTextView.setText("");
			mFourthfieldvalueTextView.setText("");

			break;

		}
	}

	/**
	 * Big preview of the active item and the small add button; the add button is hidden once three
	 * items exist.
	 */
	private ImageView mPhotoPreviewBigImageView, mPhotoPreviewSmallImageView;
	List<String> mImagePathsList;

	/**
	 * Handles four views. The add icon and the small add button open the camera. The category icon
	 * toggles the secondary sliding menu. The preview layout validates the form and opens the
	 * preview fragment.
	 */
	@Override
	public void onClick(View v) {
		if (v == mAddPostImageView) {
			showTakePhotoDialog();
		} else if (v == mShowCategoriesImageView) {
			TopBarAddPost.mTitleTextView.setText(getResources().getString(
					R.string.filter_select_category));
			ActivityBaseAddPost.mTransparentImageView.setVisibility(View.VISIBLE);
			if (mSliding.isSecondaryMenuShowing()) {
				mSliding.showContent();
			} else {
				mSliding.showSecondaryMenu();
			}
		} else if (v == mPhotoPreviewSmallImageView) {

			// Hides any star/delete overlay left over from a long-press before leaving for the
			// camera.
			if (star != null && delete != null) {
				star.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
			}
			showTakePhotoDialog();
		} else if (v == mPreviewLinearLayout) {
			// Hides the keyboard, then takes a snapshot of every field so validation and the
			// preview use the current text.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			mPostName = mPostNameEditText.getText().toString();
			mPriceOfPost = mPriceOfPostEditText.getText().toString();
			mLocation = mLocationEditText.getText().toString();
			mDescription = mDescriptionEditText.getText().toString();
			mCategory = mCategoryTextView.getText().toString();

			if (validateDetails()) {

				// The category label still equals the placeholder constant, so no category was
				// chosen.
				if (mCategory.equalsIgnoreCase(MellTooConstants.CATEGORY)) {
					MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
							getResources().getString(R.string.choose_category));
				} else {

					// In edit mode with every row hidden, the stored attribute text is kept;
					// otherwise the text is built from the visible rows.
					if (ActivityBaseAddPost.IsEdit && isCategoryViewVisible) {
						mDescriptionText = fetchDescriptionForMakeModel();
					} else {
						mDescriptionText = fetchDescription();
					}

					FragmentAddPostPreview photoInfoObject = new FragmentAddPostPreview();
					photoInfoObject.mUriList=mUriList;
					photoInfoObject.mTitle=mPostName;
					photoInfoObject.mCategory=mCategory;
					photoInfoObject.mLocaString=mLocation;
					photoInfoObject.mDescription=mDescription;
					photoInfoObject.distance=Strdistance;
					photoInfoObject.mPrice=mPriceOfPost;
					// The preview receives the featured index as one-based, matching the
					// "activeimage" value sent on upload.
					photoInfoObject.mSelectedImage=mFinalImageSelectedNumber + 1;
					photoInfoObject.mDescriptionMakeMode=mDescriptionText;

					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					// The fragment is replaced and added to the back stack, so Back returns here.
					// Shared data travels through static fields.
					ft.replace(R.id.content_frame, photoInfoObject);
					ft.addToBackStack(null);
					ft.commit();

				}
			}
		}
	}

	/**
	 * Returns the stored attribute text unchanged, for edit mode when no rows are shown.
	 */
	private String fetchDescriptionForMakeModel() {
		String concateDescriptionWithLowerCategory = mMakeModelText;
		return concateDescriptionWithLowerCategory;
	}

	/**
	 * Checks title, price, description and location in that order and stops at the first that
	 * fails, so only one message appears per call. It returns true only when all four pass.
	 */
	private boolean validateDetails() {
		boolean validateDetail = false;
		if (!MellTooUtil.isFieldEmpty(mPostName)) {
			MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
					getResources().getString(R.string.add_post_name));
		} else if (!MellTooUtil.isFieldEmpty(mPriceOfPost)) {
			MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
					getResources().getString(R.string.add_post_price));
		} else if (!MellTooUtil.isFieldEmpty(mDescription)) {
			MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
					getResources().getString(R.string.add_description));
		} else if (!MellTooUtil.isFieldEmpty(mLocation)) {
			MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
					getResources().getString(R.string.add_location));
		} else {
			validateDetail = true;
		}
		return validateDetail;
	}

	/**
	 * Only RESULT_OK results are handled. Code 31 goes to AvaiaryImgEdit, the camera code redraws
	 * the list, 11 adds a recorded video and 41 adds a gallery image.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 31) {// img
				if (data != null) {
					try {
						Uri _uri = data.getData();
						AvaiaryImgEdit(_uri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCode == REQUEST_CAMERA) {
				refreshView(mUriList);
			}

			if (requestCode == 11) {
				Uri _uri = data.getData();
				onPhotoTakenFromgallery("video", _uri);
			}
			if (requestCode == 41) {// img
				Uri mImageUri = data.getData();
				onPhotoTakenFromgallery("image", mImageUri);
			}

		}
	}

	/**
	 * Appends a local "uri" item of the given type, removes the app's folder on external storage
	 * and redraws. A null uri adds nothing; a toast then reports low space or the null uri,
	 * depending on extSpaceChecker.
	 */
	private void onPhotoTakenFromgallery(String type, Uri _uri) {
		if (_uri != null) {
			ImageListBean ib = new ImageListBean();
			ib.setmUri(_uri);
			ib.setmType(type);
			ib.setmFrom("uri");
			mUriList.add(ib);
			MellTooUtil.deleteDirectory(new File(Environment
					.getExternalStorageDirectory(), "/MellToo"));
			refreshView(mUriList);
		} else {
			if (extSpaceChecker() == false) {
				Toast.makeText(getActivity(),"Donot have enough space to display this image... ",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(),"Uri null, Error in displaying image... ",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * True only when both the system partition and external storage have more than 1 MB free,
	 * counting 1,000,000 bytes as one MB.
	 */
	private boolean extSpaceChecker() {
		StatFs statFs = new StatFs(Environment.getRootDirectory()
				.getAbsolutePath());
		long FreeInternalBlocks = statFs.getAvailableBlocks();
		long InternalblockSize = statFs.getBlockSize();
		// The internal figure is cast to long, so 300 blocks of 4096 bytes, 1,228,800 bytes,
		// become 1 MB and fail the check below, because 1 is not greater than 1.
		long FreeInternalMB = (long) (FreeInternalBlocks * InternalblockSize * (1e-6));
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdAvailSize = (double) stat.getAvailableBlocks()
				* (double) stat.getBlockSize();
		// Mega Byte
		double megaAvailable = sdAvailSize * (1e-6);
		if (FreeInternalMB > 1 && megaAvailable > 1) {
			return true;
		} else
			return false;
	}

	/**
	 * Rebuilds the preview from scratch. It hides the three slots, then, for each item, shows the
	 * preview area, fills slot k and attaches tap and long-press handlers. The loop bound reads
	 * the static mUriList, so callers pass that same list. Any exception is printed and ends the
	 * redraw early.
	 */
	private void refreshView(ArrayList<ImageListBean> mNewUriList) {
		try {
			// For a new post the video flag is worked out again from the items below; in edit mode
			// it keeps the value set by setUrlImages.
			if (!ActivityBaseAddPost.IsEdit) {
				isVideoSelected = false;
			}

			img_layout_one.setVisibility(View.GONE);
			img_layout_two.setVisibility(View.GONE);
			img_layout_three.setVisibility(View.GONE);

			for (int k = 0; k < mUriList.size(); k++) {
				mPreviewPhotoRelativeLayout.setVisibility(View.VISIBLE);
				mAddPhotoRelativeLayout.setVisibility(View.GONE);
				ImageListBean ib = mNewUriList.get(k);
				// Local items are decoded here; "url" items are handed to setImages, which loads
				// them from the server.
				if (ib.getmFrom().equalsIgnoreCase("uri")) {
					Uri myuri = ib.getmUri();
					final String imgType = ib.getmType();

					if (imgType.equalsIgnoreCase("image")) {
						imageDefault = MediaStore.Images.Media
								.getBitmap(getActivity().getContentResolver(),
										myuri);
					} else if (imgType.equalsIgnoreCase("video")) {
						isVideoSelected = true;
						imageDefault = UtilsMellToo.createThumb(myuri,
								getActivity());
					}
					if (imageDefault != null) {

						// Each decoded item replaces the big preview, so after the loop it shows
						// the last item, which showshadow also marks active.
						mPhotoPreviewBigImageView.setImageBitmap(imageDefault);
						// Thumbnails are scaled to 80 by 80 pixels without filtering.
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(
								imageDefault,
								80,
								80, false);
						mImageView = showThumbImage(k, scaledBitmap);
						mImageView.setTag(k);
						mImageView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The tag holds the item's index in mUriList. A tap shows
										// that item in the big preview and moves the active marker
										// to it.
										int no_uri = (Integer) v.getTag();
										ImageListBean ib = mUriList
												.get(no_uri);
										loadImage(ib.getmUri(), ib.getmType());
										if (star != null && delete != null) {
											star.setVisibility(View.GONE);
											delete.setVisibility(View.GONE);
										}

										showshadow(no_uri);
									}
								});

						mImageView.setTag(k);
						mImageView
								.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View view) {
										// A long press hides any earlier overlay and adds a new
										// star and delete pair to the preview area. The star is
										// green when this item is the starred one.
										final int position = (Integer) view.getTag();
										if (star != null && delete != null) {
											star.setVisibility(View.GONE);
											delete.setVisibility(View.GONE);
										}
										star = new ImageView(getActivity());
										if (mImageSelectedNumber == position) {
											star.setImageResource(R.drawable.star_green);
										}else{
											star.setImageResource(R.drawable.star_black);}
										// A fixed id, so the delete icon can be placed to the left
										// of the star.
										star.setId(1234);
										RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										p.setMargins(0, 15, 15, 15);
										p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										mPreviewPhotoRelativeLayout.addView(
												star, p);
										delete = new ImageView(getActivity());
										delete.setImageResource(R.drawable.delete_black);
										RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										p1.setMargins(0, 15, 15, 15);
										p1.addRule(
												RelativeLayout.LEFT_OF,
												star.getId());
										mPreviewPhotoRelativeLayout.addView(
												delete, p1);

										delete.setTag(position);

										star.getTag(position);

										star.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// The first tap stars this item and also makes it
												// the featured one for upload. The next tap clears
												// only the star (index -1), and the featured index
												// stays.
												if (mImageChoosed) {
													mImageChoosed = false;
													mImageSelectedNumber = -1;
													star.setImageResource(R.drawable.star_black);
												} else {
													mImageChoosed = true;
													mImageSelectedNumber = position;
													mFinalImageSelectedNumber = position;
													star.setImageResource(R.drawable.star_green);
												}
											}
										});

										delete.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// With one item, the delete empties the list and
												// shows the add-photo area again. With more, it
												// copies every other item into a new list, shifts
												// the star and featured indexes and redraws. For
												// example, deleting index 0 of three items with the
												// star on 2 moves the star to 1.
												int pos = (Integer) v.getTag();
												if (mUriList.size() == 1) {
													mPreviewPhotoRelativeLayout
															.setVisibility(View.GONE);
													mAddPhotoRelativeLayout
															.setVisibility(View.VISIBLE);
													mUriList.clear();
													delete.setVisibility(View.GONE);
													star.setVisibility(View.GONE);
													if (pos == mImageSelectedNumber)
														mImageSelectedNumber = -1;
													isVideoSelected = false;
												}

												// Runs only when more than one item was present,
												// because the single-item case above has already
												// emptied the list.
												if (mUriList.size() > 1) {
													ArrayList<ImageListBean> mNewUriList = new ArrayList<ImageListBean>();
													for (int i = 0; i < mUriList
															.size(); i++) {
														if (pos != i) {
															mNewUriList.add(mUriList
																	.get(i));
														} else {
															if (pos == mImageSelectedNumber)
																mImageSelectedNumber = -1;
														}
													}
													shiftSelectedImage(pos);
													mUriList.clear();
													mUriList = mNewUriList;
													delete.setVisibility(View.GONE);
													star.setVisibility(View.GONE);
													refreshView(mUriList);
												}

											}
										});

										return true;
									}
								});
					} else {
						Toast.makeText(getActivity(),"Error which getting image...",
								Toast.LENGTH_SHORT).show();
					}

				} // uri
				else {

					// Server items are drawn by setImages, which also wires their tap and
					// long-press handlers.
					if (ib.getmFrom().equalsIgnoreCase("url")) {
						setImages(k, ib);
					}
				}

				// The last item becomes the active one, matching the big preview left by the loop.
				if (k == mUriList.size() - 1) {
					showshadow(k);
				}
				// Three or more items hide the small add button; fewer show it.
				if (mUriList.size() >= 3) {
					mPhotoPreviewSmallImageView.setVisibility(View.GONE);
				} else {
					mPhotoPreviewSmallImageView.setVisibility(View.VISIBLE);
				}

			} // k

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an item in the big preview: an image through its Uri, a video through a thumbnail
	 * generated from it. A null uri changes nothing.
	 */
	private void loadImage(Uri uri, String type) {
		if (uri != null) {
			try {
				if (type.equalsIgnoreCase("image")) {
					mPhotoPreviewBigImageView.setImageURI(uri);
				} else if (type.equalsIgnoreCase("video")) {
					mPhotoPreviewBigImageView.setImageBitmap(UtilsMellToo
							.createThumb(uri, getActivity()));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens CameraActivity and passes the same request code as an extra and as the result code, so
	 * onActivityResult can match it.
	 */
	private void showTakePhotoDialog() {
		Intent i = new Intent(getActivity(), CameraActivity.class);
		i.putExtra("RequestCode", REQUEST_CAMERA);
		startActivityForResult(i, REQUEST_CAMERA);
	}

	/**
	 * Public entry that submits the form. It needs a network connection, then fills the attribute
	 * fields, reads and validates the form and builds the JSON body. After a confirmation dialog
	 * it starts the edit or the create upload task with mUriList. Errors end with a message
	 * dialog, or with a printed exception when the JSON building fails.
	 */
	public void fetchData(final Activity mActivity) {
		if (MellTooUtil
				.isNetworkAvailable(getActivity())) {
			// validateFilterData copies the chosen row values into the static attribute fields
			// before the JSON body reads them.
			if (validateFilterData()) {
				mPostName = mPostNameEditText.getText().toString();
				mPriceOfPost = mPriceOfPostEditText.getText().toString();
				mLocation = mLocationEditText.getText().toString();
				mDescription = mDescriptionEditText.getText().toString();
				mCategory = mCategoryTextView.getText().toString();
				// The same description choice as in the preview path: stored text in edit mode
				// with no rows shown, otherwise text built from the rows.
				mDescriptionText = ActivityBaseAddPost.IsEdit && isCategoryViewVisible ? fetchDescriptionForMakeModel() : fetchDescription();

				if (validateDetails()) {
					if (mCategory.equalsIgnoreCase("category")) {
						MellTooUtil.showMsgDialog(getActivity(),getResources().getString(R.string.app_name),
								getResources().getString(R.string.choose_category));
					} else {
						SharedPreferences myPrefs = PreferenceManager
								.getDefaultSharedPreferences(getActivity());

						final JSONObject jsonObject = new JSONObject();
						try {
							// After a restore, the car attributes are reloaded from preferences
							// once, and the flag is cleared so the restore is not repeated.
							if (sFromArsalPreview) {
								sFromArsalPreview = false;
								setLowerCategoryData();
							}

							jsonObject.put("PostID", postId);
							jsonObject.put("PostLocation", mLocation);
							// Coordinates come from the city picked on this screen when one was
							// chosen, and otherwise from the profile's latitude and longitude
							// keys.
							if (MellTooConstants.IS_LOCATION_SELECTED_FROM_ADD_POST) {
								jsonObject.put("PostLatitude", myPrefs
										.getString("fragmentaddpostlatitude",
												""));
								jsonObject.put("PostLongitude", myPrefs
										.getString("framgentaddpostlongitude",
												""));
							} else {
								jsonObject.put("PostLatitude",
										myPrefs.getString("latitude", ""));
								jsonObject.put("PostLongitude",
										myPrefs.getString("longitude", ""));
							}
							jsonObject.put("Description", mDescription);
							jsonObject
									.put("UserID", myPrefs.getString("userid",
											""));
							jsonObject.put("UserName", myPrefs.getString(
									"username", ""));
							jsonObject.put("ProductName",
									mPostName);
							jsonObject.put("DescriptionCategoryNames",
									mDescriptionText);
							jsonObject.put("CategoryID", mCategoryId);
							jsonObject.put("SubCategoryID", mSubCategoryId);
							jsonObject.put("SecSubCateID", mSecSubCategoryId);
							// An empty price is sent as "0".
							if (mPriceOfPost.equalsIgnoreCase("")) {
								jsonObject.put("ListingPrice", "0");
							} else {
								jsonObject.put("ListingPrice", mPriceOfPost);
							}
							// The image and video fields are blank here; the media travels as
							// mUriList to the upload task.
							jsonObject.put("imageview1", "");
							jsonObject.put("imageview2", "");
							jsonObject.put("imageview3", "");
							jsonObject.put("imageview4", "");
							jsonObject.put("video", "");
							// The featured index is sent one-based; for example, a featured index
							// of 0 is sent as "1".
							jsonObject.put("activeimage",
									String.valueOf(mFinalImageSelectedNumber + 1));
							Log.e(make_id + "/" + make_str, modal_id + "/"
									+ modal_id);
							jsonObject.put("MakeId", make_id);
							jsonObject.put("MakeName", make_str);
							jsonObject.put("YearId", year_id);
							jsonObject.put("YearName", year_str);
							jsonObject.put("MileageId", milage_id);
							jsonObject.put("MileageName", milage_str);
							jsonObject.put("ModelId", modal_id);
							jsonObject.put("ModelName", modal_str);
							jsonObject.put("TypeId", type_id);
							jsonObject.put("TypeName", type_str);
							jsonObject.put("Numberofroomid", room_id);
							jsonObject.put("NumberofroomName", room_str);
							jsonObject.put("SizeId", size_id);
							jsonObject.put("SizeName", size_str);

							jsonObject.put("PostCountry", "Saudi Arabia");

							// With no currency chosen, id "2" is sent. When the currency list has
							// loaded, its name and symbol at index 1 are added too; otherwise both
							// fields are left out.
							if (mCurrencyIdJson.equalsIgnoreCase("")
									&& mCurrencyJson.equalsIgnoreCase("")
									&& mCurrencySymbolJson.equalsIgnoreCase("")) {
								jsonObject.put("CurrencyId", "2");
								if (mCurrency != null) {
									jsonObject
											.put("CurrencyName",
													mCurrency[Integer
															.valueOf("2") - 1]);
									jsonObject
											.put("CurrencySymbol",
													mCurrencySymbolArray[Integer
															.valueOf("2") - 1]);
								}

							} else {
								jsonObject.put("CurrencyId", mCurrencyIdJson);
								jsonObject.put("CurrencyName", mCurrencyJson);
								jsonObject.put("CurrencySymbol",
										mCurrencySymbolJson);
							}
							// Both branches ask for confirmation and require at least one media
							// item. The JSON body is built before the dialog, and the tasks
							// receive it as a string when OK is tapped.
							if (ActivityBaseAddPost.IsEdit) {
								if (mUriList.size() > 0) {
									Builder alertDialog = new Builder(
											getActivity());
									alertDialog.setTitle(getResources()
											.getString(R.string.app_name));
									alertDialog.setMessage(getResources()
											.getString(R.string.ready_to_edit));
									alertDialog
											.setIcon(R.drawable.ic_launcher);
									alertDialog
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.make_dialog_ok_string),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															new EditIamgeJsonServiceAsyncTask(
																	getActivity(),
																	mUriList,
																	jsonObject
																			.toString())
																	.execute();
														}
													});
									alertDialog
											.setNegativeButton(
													getString(R.string.cancel),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
									alertDialog.show();
								} else {
									MellTooUtil
											.showMsgDialog(
													getActivity(),
													getResources()
															.getString(R.string.app_name),
													getResources()
															.getString(
																	R.string.no_image_video_selected));
								}
							} else {
								if (mUriList.size() > 0) {
									Builder alertDialog = new Builder(
											getActivity());
									alertDialog.setTitle(getResources()
											.getString(R.string.app_name));
									alertDialog.setMessage(getResources()
											.getString(R.string.ready_to_post));
									alertDialog
											.setIcon(R.drawable.ic_launcher);
									alertDialog
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.make_dialog_ok_string),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															// A new post also stores its name and price in the
															// application object and logs analytics before the
															// upload starts.
															MellTooApplication.mPostName = mPostName;
															MellTooApplication.mPrice = mPriceOfPost;
															logEventInFlurry(
																	mUriList,
																	jsonObject
																			.toString());
															new SendIamgeJsonServiceAsyncTask(
																	getActivity(),
																	mUriList,
																	jsonObject
																			.toString())
																	.execute();

														}
													});
									alertDialog
											.setNegativeButton(
													getResources()
															.getString(
																	R.string.cancel),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});

									alertDialog.show();
								} else {
									MellTooUtil.showMsgDialog(getActivity(),
											getResources().getString(
													R.string.app_name),
											getResources()
													.getString(
															R.string.no_image_video_selected));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}
		} else {
			MellTooUtil.showMsgDialog(getActivity(),getString(R.string.app_name),
					getString(R.string.no_internet));
		}

	}

	/**
	 * Logs the posted JSON and counts of images and videos on a background thread. Items that are
	 * neither images nor videos are counted nowhere. For example, two images and one video give
	 * pic_count "2" and vid_count "1". The counts go only to Flurry; the Analytics events carry no
	 * value.
	 */
	private void logEventInFlurry(final ArrayList<ImageListBean> mUriList, final String json) {
		new Thread(new Runnable() {												
			@Override
			public void run() {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("json", json);
				 FlurryAgent.logEvent("Listings Posted", articleParams);
				 
				 EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
				    easyTracker.send(MapBuilder
				        .createEvent("MellToo-main",     // Event category (required)
				                     "event-post",  // Event action (required)
				                     "post listed",   // Event label
				                     null)            // Event value
				        .build()
				    );
				    int imageCount = 0;
				    int vidCount = 0;
				    for(int i=0;i<mUriList.size();i++){
				    	if(mUriList.get(i).getmType().equalsIgnoreCase("image")){
				    		imageCount++;
				    	}else{
				    		if(mUriList.get(i).getmType().equalsIgnoreCase("video")){
				    			vidCount++;
				    		}
				    	}
				    }
				    Map<String, String> pictureMap = new HashMap<String, String>();
				    pictureMap.put("pic_count", String.valueOf(imageCount));
				    easyTracker.send(MapBuilder
					        .createEvent("MellToo-main",     // Event category (required)
					                     "pictures-uploaded",  // Event action (required)
					                     "images",   // Event label
					                     null)            // Event value
					        .build()
					    );
				    FlurryAgent.logEvent("Listing Pictures Posted",pictureMap);
				    Map<String, String> videoMap = new HashMap<String, String>();
				    videoMap.put("vid_count", String.valueOf(vidCount));
				    easyTracker.send(MapBuilder
					        .createEvent("MellToo-main",     // Event category (required)
					                     "videos-uploaded",  // Event action (required)
					                     "video",   // Event label
					                     null)            // Event value
					        .build()
					    );
				    FlurryAgent.logEvent("Listing Videos Posted",videoMap);
			}
		}).start();
		
	}

	/**
	 * Builds "label:", tabs and the value for each visible row that has a value, then joins them
	 * with newlines after a leading blank line. Only an unbroken run from the first row is kept.
	 * For example, if Type is "Flat", Room is empty and Size is "100", the result is just
	 * "\n\nType:" followed by three tabs and "Flat".
	 */
	private String fetchDescription() {
		String concateDescriptionWithLowerCategory = "";
		String resultOne = "", resultTwo = "", resultThree = "", resultFour = "";
		if (mFirstfieldLinearLayout.getVisibility() == View.VISIBLE) {
			if (!mFirstfieldvalueTextView.getText().toString()
					.equalsIgnoreCase("")) {
				resultOne = mFirstfieldlabelTextView.getText().toString() + ":"
						+ "\t\t\t" +mFirstfieldvalueTextView.getText().toString();
			}
		}
		if (mSecondfieldLinearLayout.getVisibility() == View.VISIBLE) {
			if (!mSecondfieldvalueTextView.getText().toString()
					.equalsIgnoreCase("")) {
				resultTwo = mSecondfieldlabelTextView.getText().toString() + ":"
						+ "\t\t\t" + mSecondfieldvalueTextView.getText().toString();
			}
		}
		if (mThirdfieldLinearLayout.getVisibility() == View.VISIBLE) {
			if (!mThirdfieldvalueTextView.getText().toString()
					.equalsIgnoreCase("")) {
				resultThree = mThirdfieldlabelTextView.getText().toString()
						+ ":"
						+ "\t\t\t\t"
						+ mThirdfieldvalueTextView.getText().toString();
			}
		}
		if (mFourthfieldLinearLayout.getVisibility() == View.VISIBLE) {
			if (!mFourthfieldvalueTextView.getText().toString()
					.equalsIgnoreCase("")) {
				resultFour = mFourthfieldlabelTextView.getText().toString()
						+ ":" + "\t"
						+ mFourthfieldvalueTextView.getText().toString();
			}
		}

		if (!resultOne.equalsIgnoreCase("")
				&& !resultTwo.equalsIgnoreCase("")
				&& !resultThree.equalsIgnoreCase("")
				&& !resultFour.equalsIgnoreCase("")) {
			concateDescriptionWithLowerCategory = "\n\n" + resultOne + "\n"
					+ resultTwo + "\n" + resultThree + "\n" + resultFour;
		} else if (!resultOne.equalsIgnoreCase("")
				&& !resultTwo.equalsIgnoreCase("")
				&& !resultThree.equalsIgnoreCase("")) {
			concateDescriptionWithLowerCategory = "\n\n" + resultOne + "\n"
					+ resultTwo + "\n" + resultThree;
		} else if (!resultOne.equalsIgnoreCase("")
				&& !resultTwo.equalsIgnoreCase("")) {
			concateDescriptionWithLowerCategory = "\n\n" + resultOne + "\n"
					+ resultTwo;
		} else if (!resultOne.equalsIgnoreCase("")) {
			concateDescriptionWithLowerCategory = "\n\n" + resultOne;
		} else {
			concateDescriptionWithLowerCategory = "";
		}

		return concateDescriptionWithLowerCategory;
	}

	/**
	 * Starts the system recorder at quality 0 with a 30-second limit; the result returns under
	 * request code 11.
	 */
	public void startRecordingVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30); // seconds
		startActivityForResult(intent, 11);
	}

	public void AvaiaryImgEdit(Uri setUri) {

	}

	/**
	 * Fills slot 0, 1 or 2 with the bitmap, shows it and returns its ImageView. Any other index
	 * returns null.
	 */
	public ImageView showThumbImage(int i, Bitmap bit) {

		switch (i) {

		case 0:
			img_layout_one.setVisibility(View.VISIBLE);
			img_thumb_one.setImageBitmap(bit);
			return img_thumb_one;

		case 1:
			img_layout_two.setVisibility(View.VISIBLE);
			img_thumb_two.setImageBitmap(bit);
			return img_thumb_two;

		case 2:
			img_layout_three.setVisibility(View.VISIBLE);
			img_thumb_three.setImageBitmap(bit);
			return img_thumb_three;

		}

		return null;
	}

	/**
	 * Moves the active marker to slot i and records i as ActiveImgPosition, which the big-preview
	 * tap uses. An index above 2 hides all markers but still records the index.
	 */
	public void showshadow(int i) {
		img_off_one.setVisibility(View.GONE);
		img_off_two.setVisibility(View.GONE);
		img_off_three.setVisibility(View.GONE);
		ActiveImgPosition = i;
		switch (i) {

		case 0:
			img_off_one.setVisibility(View.VISIBLE);
			break;

		case 1:
			img_off_two.setVisibility(View.VISIBLE);
			break;

		case 2:
			img_off_three.setVisibility(View.VISIBLE);
			break;

		}

	}

	// The photo at pos is deleted: the starred and the featured photo after it move up one place; a deleted featured photo gives way to the first.
	private void shiftSelectedImage(int pos) {
		// Callers have already set the star to -1 when it was on the deleted item, so this moves
		// it only when it was after pos. For example, deleting index 0 with the star on 2 moves it
		// to 1.
		if (pos < mImageSelectedNumber)
			mImageSelectedNumber--;
		// For example, with the featured index at 2: deleting index 0 moves it to 1, and deleting
		// index 2 resets it to 0.
		if (pos < mFinalImageSelectedNumber)
			mFinalImageSelectedNumber--;
		else if (pos == mFinalImageSelectedNumber)
			mFinalImageSelectedNumber = 0;
	}

	/**
	 * Fills the form from ActivityBaseAddPost.mAllPostsList. On the first call per instance it
	 * also gathers the server media and computes the distance to the post. It needs the views and
	 * mUrlList prepared by initUI.
	 */
	public void setEditData() {

		postId = ActivityBaseAddPost.mAllPostsList.getmPostId().trim();
		mCategory = ActivityBaseAddPost.mAllPostsList.getmCategoryName()
				.trim();
		mCategoryId = ActivityBaseAddPost.mAllPostsList.getmCategoryID().trim();
		mSubCategory = ActivityBaseAddPost.mAllPostsList.getmSubCategoryName()
				.trim();
		mSubCategoryId = ActivityBaseAddPost.mAllPostsList.getmSubCategoryID()
				.trim();
		mSubSubCategory = ActivityBaseAddPost.mAllPostsList.getmSecSubCateName()
				.trim();
		mSecSubCategoryId = ActivityBaseAddPost.mAllPostsList
				.getmSecSubCateID().trim();
		// The post stores the active image one-based, so "2" becomes index 1; the featured index
		// starts at the same value.
		mImageSelectedNumber = Integer.parseInt(ActivityBaseAddPost.mAllPostsList
				.getMactiveimage().trim()) - 1;
		mFinalImageSelectedNumber = mImageSelectedNumber;

		// Category names are joined with backslashes; for example, "A", "B" and "C" give "A\B\C".
		// An empty subcategory stops the chain.
		String CategoryName = mCategory;
		if (!mSubCategory.equalsIgnoreCase("")
				&& !mSubCategory.equalsIgnoreCase(null)) {
			CategoryName = CategoryName + "\\" + mSubCategory;
			if (!mSubSubCategory.equalsIgnoreCase("")
					&& !mSubSubCategory.equalsIgnoreCase(null)) {
				CategoryName = CategoryName + "\\" + mSubSubCategory;

			}

		}

		mPostNameEditText.setText(ActivityBaseAddPost.mAllPostsList
				.getmProductName());
		mPriceOfPostEditText.setText(ActivityBaseAddPost.mAllPostsList
				.getmListingPrice());
		mLocationEditText.setText(ActivityBaseAddPost.mAllPostsList
				.getmPostLocation());

		mDescriptionEditText.setText(ActivityBaseAddPost.mAllPostsList
				.getmDescription());

		mCategoryTextView.setText(CategoryName);
		
			
		
		// A post whose status is "true" has its Sold button and divider hidden.
		if(ActivityBaseAddPost.mAllPostsList.getmStatus().equalsIgnoreCase("true")){
			btnSold.setVisibility(View.GONE);
			mSoldDeleteDivider.setVisibility(View.GONE);
		}

		// Images one to three are added when non-empty. The video is added last with its thumbnail
		// URL from the fourth image field, so at most four server items are gathered.
		if (!isUrlListSet) {

			img_one = ActivityBaseAddPost.mAllPostsList.getMimageview1();
			img_two = ActivityBaseAddPost.mAllPostsList.getMimageview2();
			img_three = ActivityBaseAddPost.mAllPostsList.getMimageview3();
			videoUrl = ActivityBaseAddPost.mAllPostsList.getmVideo();
			img_video_thumb = ActivityBaseAddPost.mAllPostsList.getMimageview4();

			if (!img_one.equalsIgnoreCase("") && !img_one.equalsIgnoreCase(null)) {
				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(img_one);
				urlList.setmType("image");
				mUrlList.add(urlList);
			}
			if (!img_two.equalsIgnoreCase("") && !img_two.equalsIgnoreCase(null)) {
				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(img_two);
				urlList.setmType("image");
				mUrlList.add(urlList);
			}
			if (!img_three.equalsIgnoreCase("") && !img_three.equalsIgnoreCase(null)) {
				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(img_three);
				urlList.setmType("image");
				mUrlList.add(urlList);
			}
			if (!videoUrl.equalsIgnoreCase("")
					&& !img_three.equalsIgnoreCase(null)) {
				UrlImageListBean urlList = new UrlImageListBean();
				urlList.setmUrl(videoUrl);
				urlList.setmType("video");
				urlList.setmThumb(img_video_thumb);
				mUrlList.add(urlList);
			}

			isUrlListSet = true;

			// Profile coordinates default to "0.00" when missing. A zero coordinate on either side
			// gives "0.0 km"; otherwise UtilsMellToo.getDistence computes the distance.
			double latitute = Double.parseDouble(mPrefs.getString("latitude",
					"0.00"));
			double longitute = Double.parseDouble(mPrefs.getString("longitude",
					"0.00"));
			double dest_lat = Double
					.parseDouble(ActivityBaseAddPost.mAllPostsList
							.getmPostLatitude().trim());
			double dest_long = Double
					.parseDouble(ActivityBaseAddPost.mAllPostsList
							.getmPostLongitude().trim());

			if (dest_lat == 0.0 || dest_long == 0.0) {
				Strdistance = "0.0 "
						+ getResources()
								.getString(R.string.distance_km);
			} else {
				if (latitute == 0.0 || longitute == 0.0) {
					Strdistance = "0.0 "
							+ getResources()
									.getString(R.string.distance_km);
				} else {
					double distance = UtilsMellToo.getDistence(latitute,
							longitute, dest_lat, dest_long);
					Strdistance = String.valueOf(distance) + " "
							+ getResources().getString(R.string.distance_km);
				}
			}
		}

	}

	/**
	 * Draws server item i into slot i. Both the big preview and the thumbnail are loaded from the
	 * image URL, or from the thumbnail URL for a video, and setonclick wires the handlers. Slot 2
	 * also hides the small add button, since three items fill the strip.
	 */
	public void setImages(int i, ImageListBean ib) {
		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(getActivity());
		String url = ib.getmUrl();
		String type = ib.getmType();
		String vdo_url = "";

		if (type.equalsIgnoreCase("video")) {
			vdo_url = ib.getmThumb();
		}

		switch (i) {
		case 0:
			img_layout_one.setVisibility(View.VISIBLE);

			if (type.equalsIgnoreCase("image")) {
				imgLoader.setUrlImage(mPhotoPreviewBigImageView,
						img_thumb_one, url, i);
				imgLoader.setUrlImageThumb(img_thumb_one, url);
				setonclick(mPhotoPreviewBigImageView, img_thumb_one, i, url);
			} else if (type.equalsIgnoreCase("video")) {
				imgLoader.setUrlImage(mPhotoPreviewBigImageView,
						img_thumb_one, vdo_url, i);
				imgLoader.setUrlImageThumb(img_thumb_one, vdo_url);
				setonclick(mPhotoPreviewBigImageView, img_thumb_one, i, vdo_url);
			}

			break;

		case 1:
			img_layout_two.setVisibility(View.VISIBLE);

			if (type.equalsIgnoreCase("image")) {
				imgLoader.setUrlImage(mPhotoPreviewBigImageView,
						img_thumb_two, url, i);
				imgLoader.setUrlImageThumb(img_thumb_two, url);
				setonclick(mPhotoPreviewBigImageView, img_thumb_two, i, url);
			} else if (type.equalsIgnoreCase("video")) {
				imgLoader.setUrlImage(mPhotoPreviewBigImageView,
						img_thumb_two, vdo_url, i);
				imgLoader.setUrlImageThumb(img_thumb_two, vdo_url);
				setonclick(mPhotoPreviewBigImageView, img_thumb_two, i, vdo_url);
			}
			break;

		case 2:
			img_layout_three.setVisibility(View.VISIBLE);
			if (type.equalsIgnoreCase("image")) {
				imgLoader.setUrlImage(mPhotoPreviewBigImageView,
						img_thumb_three, url, i);
				imgLoader.setUrlImageThumb(img_thumb_three, url);
				setonclick(mPhotoPreviewBigImageView, img_thumb_three, i, url);
			} else if (type.equalsIgnoreCase("video")) {
				imgLoader.setUrlImage(mPhotoPreviewBigImageView,
						img_thumb_three, vdo_url, i);
				imgLoader.setUrlImageThumb(img_thumb_three, vdo_url);
				setonclick(mPhotoPreviewBigImageView, img_thumb_three, i, vdo_url);
			}

			mPhotoPreviewSmallImageView.setVisibility(View.GONE);
			break;

		}

	}

	/**
	 * Wires a server thumbnail. The view id holds its index and the tag holds the URL that a tap
	 * loads into the big preview. A long press opens the same star and delete overlay as
	 * refreshView.
	 */
	public void setonclick(final ImageView pre_iv, final ImageView iv, int k,
			final String url) {
		final ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(
				getActivity());
		// The index is stored in the view id, where the handlers read it back as the position in
		// mUriList.
		iv.setId(k);
		iv.setTag(url);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int no_uri = Integer.valueOf(v.getId());

				String imageUrl = (String) v.getTag();

				try {

					imgLoader.setImage(pre_iv, imageUrl, false);
					showshadow(no_uri);

					if (star != null && delete != null) {
						star.setVisibility(View.GONE);
						delete.setVisibility(View.GONE);
					}

				} catch (Exception e) {
				}

			}
		});

		iv.setId(k);
		// Works like the refreshView long-press handler, except that the star image is always set
		// to black first and then chosen by the star index.
		iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				final int position = Integer.valueOf(view.getId());

				// remove star, delete if exist
				if (star != null && delete != null) {
					star.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
				}

				star = new ImageView(getActivity());
				star.setImageResource(R.drawable.star_black);
				star.setId(1234);
				if (mImageSelectedNumber == position) {
					star.setImageResource(R.drawable.star_green);
				}else{
				star.setImageResource(R.drawable.star_black);}

				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p.setMargins(0, 15, 15, 15);
				p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mPreviewPhotoRelativeLayout.addView(star, p);

				delete = new ImageView(getActivity());

				delete.setImageResource(R.drawable.delete_black);

				RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				p1.setMargins(0, 15, 15, 15);
				p1.addRule(RelativeLayout.LEFT_OF, star.getId());
				mPreviewPhotoRelativeLayout.addView(delete, p1);

				star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (mImageChoosed) {
							mImageChoosed = false;
							mImageSelectedNumber = -1;
							star.setImageResource(R.drawable.star_black);
						} else {
							mImageChoosed = true;
							mImageSelectedNumber = position;
							mFinalImageSelectedNumber = position;
							star.setImageResource(R.drawable.star_green);
						}
					}
				});

				delete.setTag(position);

				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						int pos = (Integer) v.getTag();

						// A server item is also deleted remotely by file name; for example, a URL
						// ending "/abc.jpg" sends "abc.jpg".
						if ((mUriList.get(pos).getmFrom()).equals("url")) {
							String imgurl = mUriList.get(pos).getmUrl();
							String baseName = FilenameUtils
									.getBaseName(imgurl);
							String extension = FilenameUtils
									.getExtension(imgurl);

							// imgurl is url of the image on server
							new AsycTaskDeleteImageFromServer(getActivity(),
									baseName + "." + extension).execute();
						}

						// The local list is then updated exactly as in refreshView's delete
						// handler, with the star and featured indexes shifted.
						if (mUriList.size() == 1) {
							mPreviewPhotoRelativeLayout.setVisibility(View.GONE);
							mAddPhotoRelativeLayout.setVisibility(View.VISIBLE);
							mUriList.clear();
							delete.setVisibility(View.GONE);
							star.setVisibility(View.GONE);
							if (pos == mImageSelectedNumber)
								mImageSelectedNumber = -1;
							isVideoSelected = false;
						}

						if (mUriList.size() > 1) {
							ArrayList<ImageListBean> mNewUriList = new ArrayList<ImageListBean>();
							for (int i = 0; i < mUriList.size(); i++) {
								if (pos != i) {
									mNewUriList.add(mUriList.get(i));
								} else {
									if (pos == mImageSelectedNumber)
										mImageSelectedNumber = -1;
								}
							}
							shiftSelectedImage(pos);

							mUriList.clear();
							mUriList = mNewUriList;

							delete.setVisibility(View.GONE);
							star.setVisibility(View.GONE);

							refreshView(mUriList);
						}

					}
				});

				return true;
			}
		});
	}

	/**
	 * Converts every gathered server entry into a "url" media item, keeping a video's thumbnail
	 * and setting the video flag. It then clears mUrlList and redraws the strip.
	 */
	public void setUrlImages() {

		int size = mUrlList.size();
		for (int i = 0; i < size; i++) {
			UrlImageListBean ulb = mUrlList.get(i);
			ImageListBean ib = new ImageListBean();
			ib.setmUrl(ulb.getmUrl());
			ib.setmType(ulb.getmType());
			if (ulb.getmType().equalsIgnoreCase("video")) {
				ib.setmThumb(ulb.getmThumb());
			}
			ib.setmFrom("url");

			mUriList.add(ib);
			if (ulb.getmType().equalsIgnoreCase("video")) {
				isVideoSelected = true;
			}
		}
		mUrlList.clear();

		refreshView(mUriList);
	}

	public void getLocation() {

	}

	/**
	 * Applies the category chosen in the right-side menu. It copies the ids, hides the rows and
	 * clears the attribute fields, then shows rows for the subcategory whose lists are non-empty.
	 * Category "1" with makes shows four rows, "2" with types shows three and "5" with types shows
	 * two. Any other case leaves the rows hidden and isSubListAvailable false.
	 */
	public void setsubCategoryItems() {

		setcategotyids();
		manageLowerCategoryVisisbility(0);
		isSubListAvailable = false;
		// Cleared before the lookup, so values from an earlier category are not sent with the new
		// one.
		setDefaultFilterData();
		if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
			mCategoryBeanList = FragmentRightSideMenu.rightsite.mCategoryBeanList;
			for (int i = 0; i < mCategoryBeanList.size(); i++) {
				CategoryBean cb = mCategoryBeanList.get(i);

				if (cb.getCategoryID().equalsIgnoreCase("1")) {

					subCategoriesBeanList = cb.getSubCategoriesBeanList();
					for (int j = 0; j < subCategoriesBeanList.size(); j++) {

						final SubCategoriesBean scb = subCategoriesBeanList
								.get(j);

						if (scb.getSubCategoryID().equalsIgnoreCase(
								FragmentRightSideMenu.mSubCategoryId)) {
							// Category "1" keeps the year and mileage lists only when the
							// subcategory has makes; the later row taps read them.
							MakePopulatelist = scb.getMakePopulatelist();
							if (MakePopulatelist != null
									&& MakePopulatelist.size() > 0) {

								MileageListBeanList = scb
										.getMileageListBeanList();
								YearListBeanList = scb.getYearListBeanList();

								manageLowerCategoryVisisbility(4);

								isSubListAvailable = true;
							}
						}
					}

				}
			}
		} else {
			mCategoryBeanList = FragmentRightSideMenu.rightsite.mCategoryBeanList;
			for (int i = 0; i < mCategoryBeanList.size(); i++) {
				CategoryBean cb = mCategoryBeanList.get(i);

				if (cb.getCategoryID().equalsIgnoreCase(
						FragmentRightSideMenu.mCategoryId)) {
					subCategoriesBeanList = cb.getSubCategoriesBeanList();
					for (int j = 0; j < subCategoriesBeanList.size(); j++) {
						final SubCategoriesBean scb = subCategoriesBeanList
								.get(j);
						if (scb.getSubCategoryID().equalsIgnoreCase(
								FragmentRightSideMenu.mSubCategoryId)) {
							TypeList = scb.getTypeList();
							// An empty or missing type list keeps the rows hidden for categories
							// "2" and "5".
							if (TypeList != null && TypeList.size() > 0) {

								if (FragmentRightSideMenu.mCategoryId
										.equalsIgnoreCase("2")) {
									isSubListAvailable = true;
									manageLowerCategoryVisisbility(3);
								} else if (FragmentRightSideMenu.mCategoryId
										.equalsIgnoreCase("5")) {
									isSubListAvailable = true;
									manageLowerCategoryVisisbility(2);
								}
							}
						}
					}

				}

			}
		}
	}

	/**
	 * Writes the picked name as the row's text and its id as the row's tag. validateFilterData
	 * later reads the tag as the id for categories "2" and "5".
	 */
	public void getNameAndIdFromDialog(TextView mTextView, String mMakeName,
			String mId) {
		mTextView.setText(mMakeName);
		mTextView.setTag(mId);
		mReferenceId = mId;
	}

	/**
	 * Copies the right-side menu's three category ids into the static fields sent in the JSON
	 * body.
	 */
	public void setcategotyids() {
		mCategoryId = FragmentRightSideMenu.mCategoryId;
		mSubCategoryId = FragmentRightSideMenu.mSubCategoryId;
		mSecSubCategoryId = FragmentRightSideMenu.mSecSubCategoryId;

	}

	/**
	 * Resets all seven attribute pairs to empty strings, so the JSON body carries empty values
	 * rather than ones left from another category.
	 */
	public void setDefaultFilterData() {
		make_str = "";
		modal_str = "";
		year_str = "";
		milage_str = "";
		type_str = "";
		size_str = "";
		room_str = "";

		make_id = "";
		modal_id = "";
		year_id = "";
		milage_id = "";
		type_id = "";
		size_id = "";
		room_id = "";

	}

	// Fills the lower category values; an empty field only gets focusable, the result is always true.
	public boolean validateFilterData() {
		// Reads rows in order and stops at the first empty one, so later rows are ignored. For
		// example, in category "2", a type and a size with no room saves only the type. Category
		// "1" takes its values from preferences; "2" and "5" take text and tag from the rows.
		// Without rows, the fields keep their earlier values.
		if (isSubListAvailable) {
			if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
				if (!MellTooUtil
						.isTextFieldEmpty(mFirstfieldvalueTextView)) {

					make_id = mPrefs.getString("makesid", "");
					make_str = mPrefs.getString("makesvalue", "");

					if (!MellTooUtil
							.isTextFieldEmpty(mSecondfieldvalueTextView)) {
						modal_id = mPrefs.getString("modelsid", "");
						modal_str = mPrefs.getString("modelsvalue", "");

						if (!MellTooUtil
								.isTextFieldEmpty(mThirdfieldvalueTextView)) {

							year_id = mPrefs.getString("yearid", "");
							year_str = mPrefs.getString("yearvalue", "");

							if (!MellTooUtil
									.isTextFieldEmpty(mFourthfieldvalueTextView)) {

								milage_id = mPrefs.getString("mileageid", "");
								milage_str = mPrefs.getString("mileagevalue",
										"");

							} else {
								mFourthfieldvalueTextView.setFocusable(true);
							}

						} else {
							mThirdfieldvalueTextView.setFocusable(true);
						}

					} else {
						mSecondfieldvalueTextView.setFocusable(true);
					}

				} else {
					mFirstfieldvalueTextView.setFocusable(true);
				}
			} else if (FragmentRightSideMenu.mCategoryId
					.equalsIgnoreCase("2")) {
				if (!MellTooUtil
						.isTextFieldEmpty(mFirstfieldvalueTextView)) {
					type_str = mFirstfieldvalueTextView.getText()
							.toString();
					type_id = mFirstfieldvalueTextView.getTag()
							.toString();

					if (!MellTooUtil
							.isTextFieldEmpty(mSecondfieldvalueTextView)) {
						room_str = mSecondfieldvalueTextView
								.getText().toString();
						room_id = mSecondfieldvalueTextView.getTag()
								.toString();
						if (!MellTooUtil
								.isTextFieldEmpty(mThirdfieldvalueTextView)) {

							size_str = mThirdfieldvalueTextView
									.getText().toString();
							size_id = mThirdfieldvalueTextView.getTag()
									.toString();
						} else {
							mThirdfieldvalueTextView.setFocusable(true);
						}
					} else {
						mSecondfieldvalueTextView.setFocusable(true);
					}
				} else {
					mFirstfieldvalueTextView.setFocusable(true);
				}
			} else if (FragmentRightSideMenu.mCategoryId
					.equalsIgnoreCase("5")) {
				if (!MellTooUtil
						.isTextFieldEmpty(mFirstfieldvalueTextView)) {
					type_str = mFirstfieldvalueTextView.getText()
							.toString();
					type_id = mFirstfieldvalueTextView.getTag()
							.toString();
					if (!MellTooUtil
							.isTextFieldEmpty(mSecondfieldvalueTextView)) {
						size_str = mSecondfieldvalueTextView
								.getText().toString();
						size_id = mSecondfieldvalueTextView.getTag()
								.toString();
					} else {
						mSecondfieldvalueTextView.setFocusable(true);
					}
				} else {
					mFirstfieldvalueTextView.setFocusable(true);
				}
			}
		}

		return true;
	}
}
