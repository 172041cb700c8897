/*
 * Drives a search-filter screen: distance slider, min and max price boxes, a category label and up
 * to four category-specific pickers. initUI and createLowerCategory bind the views and listeners.
 * setsubCategoryItems reads the category and subcategory chosen in FragmentRightSideMenu and
 * decides how many picker rows to show. Pickers open DialogForMakeModel, which reports choices
 * back through getDataFromDialog into static id lists. Slider, prices and category text are saved
 * to default SharedPreferences when the view is destroyed and restored on the next creation. The
 * search button starts AsyncTaskSearchResult with the collected values.
 */
package com.ta.melltoo.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.DialogForMakeModel;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.TopBar;
import com.ta.melltoo.asynctask.AsyncTaskSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Many fields are public static so other classes can read or set the current filter state; each
 * onCreateView rebinds the static views to the newest layout.
 */
public class FragmentFilter extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, cast in onCreateView; used only to reach its SlidingMenu.
	 */
	private MellTooBrowseBaseActivity base;

	private Typeface mRobotoLight;

	private TextView mPhotoTextView;

	private TextView mProximityTextView;

	private TextView mPriceTextView;

	// bottom categories Views

	private TextView mFirstfieldlabelTextView;
	private TextView mSecondfieldlabelTextView;
	private TextView mThirdfieldlabelTextView;
	private TextView mFourthfieldlabelTextView;
	private TextView mFirstfieldvalueTextView;

	private TextView mSecondfieldvalueTextView;

	private TextView mThirdfieldvalueTextView;

	private TextView mFourthfieldvalueTextView;

	private TextView mFirstfieldlineTextView;

	private TextView mSecondfieldlineTextView;

	private TextView mThirdfieldlineTextView;

	private LinearLayout mFirstfieldLinearLayout;

	private LinearLayout mSecondfieldLinearLayout;

	private LinearLayout mThirdfieldLinearLayout;

	private LinearLayout mFourthfieldLinearLayout;

	// upper category views
	private TextView mLocationValueTextView;

	private TextView mLocationChangeTextView;

	/**
	 * Distance slider with range 0 to 200; its progress is mirrored into mProgress by the change
	 * listener.
	 */
	public static SeekBar mSeekBar;

	private ImageView mPopulateCategories;

	public static TextView mCategoryTextView;

	public static EditText minPriceEditText;

	public static EditText maxPriceEditText;

	private TextView mSlidingValueTextView;

	private TextView mSearchTextView;

	/**
	 * Selected ids and display strings for each picker, filled by validateFilterData and cleared
	 * to "" by setDefaultFilterData.
	 */
	public static String make_id;

	public static String modal_id;

	public static String year_id;

	public static String milage_id;

	public static String type_id;

	public static String size_id;

	public static String room_id;

	public static String make_str;

	public static String modal_str;

	public static String year_str;

	public static String milage_str;

	public static String type_str;

	public static String size_str;

	public static String room_str;

	private String minPriceString = "";

	private String maxPriceString = "";

	private String mSearchString = "";

	private SharedPreferences mPrefs;

	/**
	 * True only when setsubCategoryItems found a non-empty picker list for the current category,
	 * which turned picker rows on; validateFilterData checks fields only while it is true.
	 */
	private boolean isSubListAvailable = false;

	public List<SubCategoriesBean> subCategoriesBeanList;

	public List<SecSubCategoriesBean> secSubCategoriesBeanList;

	/**
	 * Ids chosen for each picker, set in getDataFromDialog; nulled by setDefaultFilterData and
	 * replaced with empty lists by avoidingNullExcep before a search.
	 */
	public static ArrayList<String> makeID;

	private List<ModelListBean> ModelList;

	public static ArrayList<String> modelListId;

	public static ArrayList<String> yearListId;

	public static ArrayList<String> mileagelistId;

	public List<CategoryBean> mCategoryBeanList;

	/**
	 * Picker source lists, taken from the matching subcategory bean in setsubCategoryItems and
	 * handed to the dialogs.
	 */
	public List<MakePopulatelistBean> MakePopulatelist;

	public List<YearListBean> YearListBeanList;

	public List<MileageListBean> MileageListBeanList;

	public List<TypeListBean> TypeList;

	private List<SizelistBean> Sizelist;

	private List<RoomcatlistBean> Roomcatlist;

	private SlidingMenu mSliding;

	private String mCategoryId = "";

	private String mSubCategoryId = "";

	private String mSecSubCategoryId = "";

	/**
	 * Last slider value, starting at the same 100 that initUI gives the slider; saved as "seekbar"
	 * and sent as the search distance.
	 */
	private int mProgress = 100;

	/**
	 * Latest created instance, stored at the start of onCreateView so other classes can reach this
	 * screen.
	 */
	private static FragmentFilter filterFragmentObject;

	public FragmentFilter() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records a page view first, then builds the screen. The layout is inflated with a null
		// parent.
		MellTooUtil.recordPageViewOnFlurry();
		View mView = inflater.inflate(R.layout.activity_filter_screen, null);

		// Published before initUI, so the static accessor points at this instance once its views
		// exist.
		setFilterFragmentObject(this);
		initUI(mView);
		// Hides the main tab bar and disables sliding-menu gestures while this screen is up; the
		// flag set here is cleared again in onDestroyView.
		MellTooBrowseBaseActivity.getmMainTabLayout().setVisibility(View.GONE);
		base = (MellTooBrowseBaseActivity) getActivity();
		mSliding = base.getSlidingMenu();
		mSliding.setSlidingEnabled(false);
		MellTooConstants.IS_FILTER_SCREEN_ACTIVE = true;

		// The key defaults to true, so a first run skips restore; onDestroyView writes it as false
		// together with "seekbar", so restore's parseInt normally finds a number. mPrefs is set
		// inside initUI, so initUI must run before this check.
		if (!mPrefs.getBoolean("isfilterresetprefkey", true)) {
			restore();
		}

		return mView;

	}

	/**
	 * Puts back the saved slider, prices and category label, then the picker values. Each picker
	 * value's text and tag come from separate keys.
	 */
	private void restore() {
		// When the saved value differs from the 100 set in initUI, this fires the slider listener,
		// which updates mProgress and the km label.
		mSeekBar.setProgress(Integer.parseInt(mPrefs.getString("seekbar", "")));
		minPriceEditText.setText(mPrefs.getString("filtermin", ""));
		maxPriceEditText.setText(mPrefs.getString("filtermax", ""));
		mCategoryTextView.setText(mPrefs.getString("filtercategory", ""));
		// Must run before the picker values are set: setsubCategoryItems shows the right rows and
		// clears their text through setDataToLowerCategoryView, which would wipe anything written
		// earlier.
		setsubCategoryItems();

		// Category 1 fills four rows (make, model, year, mileage keys); category 2 fills three
		// (type, room, size); category 5 fills two (type, size). Any other id restores no picker
		// values.
		if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
			mFirstfieldvalueTextView.setText(mPrefs.getString("makesvalue", ""));
			mFirstfieldvalueTextView.setTag(mPrefs.getString("makesid", ""));
			mSecondfieldvalueTextView.setText(mPrefs.getString("modelsvalue",
					""));
			mSecondfieldvalueTextView.setTag(mPrefs.getString("modelsid", ""));
			mThirdfieldvalueTextView.setText(mPrefs.getString("yearvalue", ""));
			mThirdfieldvalueTextView.setTag(mPrefs.getString("yearid", ""));
			mFourthfieldvalueTextView.setText(mPrefs.getString("mileagevalue",
					""));
			mFourthfieldvalueTextView.setTag(mPrefs.getString("mileageid", ""));
		} else if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("2")) {
			mFirstfieldvalueTextView.setText(mPrefs.getString("typevalue", ""));
			mFirstfieldvalueTextView.setTag(mPrefs.getString("typeid", ""));
			mSecondfieldvalueTextView.setText(mPrefs.getString("roomvalue", ""));
			mSecondfieldvalueTextView.setTag(mPrefs.getString("roomid", ""));
			mThirdfieldvalueTextView.setText(mPrefs.getString("sizevalue", ""));
			mThirdfieldvalueTextView.setTag(mPrefs.getString("sizeid", ""));
		} else if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("5")) {
			mFirstfieldvalueTextView.setText(mPrefs.getString("typevalue", ""));
			mFirstfieldvalueTextView.setTag(mPrefs.getString("typeid", ""));
			mSecondfieldvalueTextView.setText(mPrefs.getString("sizevalue", ""));
			mSecondfieldvalueTextView.setTag(mPrefs.getString("sizeid", ""));
		}
	}

	/**
	 * Saves the screen state and marks it as not reset, so the next onCreateView calls restore.
	 * commit writes synchronously before the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		MellTooConstants.IS_FILTER_SCREEN_ACTIVE = false;
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putBoolean("isfilterresetprefkey", false);
		// Stored as a string because restore reads it back with getString and parseInt.
		edit.putString("seekbar", String.valueOf(mProgress));
		edit.putString("filtermin", minPriceEditText.getText().toString());
		edit.putString("filtermax", maxPriceEditText.getText().toString());
		edit.putString("filtercategory", mCategoryTextView.getText().toString());

		edit.commit();
		super.onDestroyView();
	}

	/**
	 * Reloads the location text on every resume so a location saved while the screen was hidden is
	 * shown, then reports a screen view to Google Analytics.
	 */
	@Override
	public void onResume() {

		mLocationValueTextView.setText(mPrefs.getString("location", ""));

		// "&cd" sets the screen name sent with the app-view hit.
		Tracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", "Fragment Filter");
		easyTracker.send(MapBuilder.createAppView().build());
		super.onResume();
	}

	/**
	 * Finds and styles the views, loads the Roboto-Light font from assets, wires click listeners,
	 * builds the picker rows and attaches the slider listener. It also creates mPrefs, which
	 * onCreateView, onResume and onDestroyView rely on.
	 */
	private void initUI(View mView) {

		mRobotoLight = Typeface.createFromAsset(getActivity().getAssets(),
				"Roboto-Light.ttf");
		mPhotoTextView = (TextView) mView.findViewById(R.id.photo_available);
		mProximityTextView = (TextView) mView.findViewById(R.id.filter_proximity);
		mPriceTextView = (TextView) mView.findViewById(R.id.price_range);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		mLocationValueTextView = (TextView) mView.findViewById(R.id.filter_proximity_value);
		mLocationChangeTextView = (TextView) mView.findViewById(R.id.filter_change_location);

		mLocationValueTextView.setText(mPrefs.getString("location", ""));

		mSeekBar = (SeekBar) mView.findViewById(R.id.distance_seekbar);

		mSearchTextView = (TextView) mView.findViewById(R.id.filter_screen_bottom_search);

		// Progress is set to 100 while the default max of 100 still applies, then the max is
		// raised to 200, so the slider starts at the middle. No listener is attached yet, so the
		// km label is not updated here.
		mSeekBar.setProgress(100);

		mSeekBar.incrementProgressBy(1);

		mSeekBar.setMax(200);

		mSlidingValueTextView = (TextView) mView.findViewById(R.id.seekbar_value);

		mPopulateCategories = (ImageView) mView.findViewById(R.id.filter_category_icon);

		mCategoryTextView = (TextView) mView.findViewById(R.id.filter_category);

		minPriceEditText = (EditText) mView.findViewById(R.id.filter_min_edit);

		maxPriceEditText = (EditText) mView.findViewById(R.id.filter_max_edit);

		mCategoryTextView.setTypeface(mRobotoLight);

		mPhotoTextView.setTypeface(mRobotoLight);

		mProximityTextView.setTypeface(mRobotoLight);

		mPriceTextView.setTypeface(mRobotoLight);

		mLocationChangeTextView.setOnClickListener(this);

		mPopulateCategories.setOnClickListener(this);

		mSearchTextView.setOnClickListener(this);

		createLowerCategory(mView);

		// Only onProgressChanged does work: each change, from the user or from setProgress in
		// restore, updates mProgress and the label, e.g. progress 35 shows "35 km".
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				mProgress = progress;

				mSlidingValueTextView.setText(String.valueOf(progress) + " " + "km");

			}
		});

	}

	/**
	 * Binds the four picker rows (layout, label, value view), three separator lines and per-row
	 * click handlers. All labels and values start empty and all rows hidden until
	 * setsubCategoryItems picks a count.
	 */
	private void createLowerCategory(View mView) {

		mFirstfieldLinearLayout = (LinearLayout) mView
				.findViewById(R.id.filter_bottom_category_linear_firstfield);
		mSecondfieldLinearLayout = (LinearLayout) mView
				.findViewById(R.id.filter_bottom_category_linear_secondfield);
		mThirdfieldLinearLayout = (LinearLayout) mView
				.findViewById(R.id.filter_bottom_category_linear_thirdfield);
		mFourthfieldLinearLayout = (LinearLayout) mView
				.findViewById(R.id.filter_bottom_category_linear_fourthfield);

		mFirstfieldlabelTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_firstfieldlabel);
		mSecondfieldlabelTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_secondfieldlabel);
		mThirdfieldlabelTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_thirdfieldlabel);
		mFourthfieldlabelTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_fourthfieldlabel);

		mFirstfieldlabelTextView.setTypeface(mRobotoLight);
		mSecondfieldlabelTextView.setTypeface(mRobotoLight);
		mThirdfieldlabelTextView.setTypeface(mRobotoLight);
		mFourthfieldlabelTextView.setTypeface(mRobotoLight);

		mFirstfieldvalueTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_firstfieldvalue);
		mSecondfieldvalueTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_secondfieldvalue);
		mThirdfieldvalueTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_thirdfieldvalue);
		mFourthfieldvalueTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_fourthfieldvalue);

		mFirstfieldlabelTextView.setText("");
		mSecondfieldlabelTextView.setText("");
		mThirdfieldlabelTextView.setText("");
		mFourthfieldlabelTextView.setText("");
		mFirstfieldvalueTextView.setText("");
		mSecondfieldvalueTextView.setText("");
		mThirdfieldvalueTextView.setText("");
		mFourthfieldvalueTextView.setText("");

		mFirstfieldlineTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_category_firstfield_line);
		mSecondfieldlineTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_category_secondfield_line);
		mThirdfieldlineTextView = (TextView) mView
				.findViewById(R.id.filter_bottom_category_text_category_thirdfield_line);

		// 0 hides every row and line; setDataToLowerCategoryView does nothing for 0.
		manageLowerCategoryVisisbility(0);

		// First row opens a dialog over the make list for category 1 or the type list for
		// categories 2 and 5; the tapped TextView is passed so the dialog can write its result
		// into it.
		mFirstfieldvalueTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
					DialogForMakeModel dimakeModel = new DialogForMakeModel(
							null, FragmentFilter.this, getActivity(),
							MakePopulatelist, null, null, null,
							mFirstfieldvalueTextView);
					dimakeModel.makeDialog();
				} else if (FragmentRightSideMenu.mCategoryId
						.equalsIgnoreCase("2")) {
					DialogForMakeModel dimakeModel = new DialogForMakeModel(
							null, FragmentFilter.this, getActivity(),
							TypeList, null, null, mFirstfieldvalueTextView);
					dimakeModel.makeDialog();
				} else if (FragmentRightSideMenu.mCategoryId
						.equalsIgnoreCase("5")) {
					DialogForMakeModel dimakeModel = new DialogForMakeModel(
							null, FragmentFilter.this, getActivity(),
							TypeList, null, null, mFirstfieldvalueTextView);
					dimakeModel.makeDialog();
				}

			}
		});

		// Second row depends on the first: its list is found by matching the id saved from the
		// first choice, so it asks the user to fill the first row if that is empty.
		mSecondfieldvalueTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mFirstfieldvalueTextView.getText().length() != 0) {
					if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {

						// MellTooConstants.MAKE_ID is updated by getDataFromDialog only when
						// exactly one make was picked, so this looks up the models of that single
						// make.
						for (int i = 0; i < MakePopulatelist.size(); i++) {
							if (MakePopulatelist.get(i).getMakeid()
									.equalsIgnoreCase(MellTooConstants.MAKE_ID)) {
								ModelList = MakePopulatelist.get(i)
										.getModelList();
								break;
							}
						}

						// With no models, the model id list is reset to empty and a message is
						// shown instead of a dialog.
						if (ModelList != null && ModelList.size() > 0) {
							DialogForMakeModel dimakeModel = new DialogForMakeModel(
									null, FragmentFilter.this, getActivity(),
									null, ModelList, null, null,
									mSecondfieldvalueTextView);
							dimakeModel.makeDialog();
						} else {

							modelListId = new ArrayList<String>();

							MellTooUtil.showMsgDialog(
									getActivity(),
									getResources().getString(
											R.string.app_name),
									getResources().getString(
											R.string.no_model_list));
						}

					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {

						// For category 2 the second row lists rooms of the type whose id equals
						// MellTooConstants.TYPE_ID.
						for (int i = 0; i < TypeList.size(); i++) {
							if (TypeList
									.get(i)
									.getTypeId()
									.equalsIgnoreCase(MellTooConstants.TYPE_ID)) {
								Roomcatlist = TypeList.get(i).getRoomcatlist();
								break;
							}
						}

						if (Roomcatlist != null && Roomcatlist.size() > 0) {
							DialogForMakeModel dimakeModel = new DialogForMakeModel(
									null, FragmentFilter.this, getActivity(),
									null, Roomcatlist, null,
									mSecondfieldvalueTextView);
							dimakeModel.makeDialog();
						} else {

							MellTooUtil
									.showMsgDialog(
											getActivity(),
											getResources().getString(
													R.string.app_name),
											getResources().getString(
													R.string.no_room_list));
						}

					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("5")) {

						// For category 5 the second row lists sizes of the chosen type.
						for (int i = 0; i < TypeList.size(); i++) {
							if (TypeList
									.get(i)
									.getTypeId()
									.equalsIgnoreCase(MellTooConstants.TYPE_ID)) {
								Sizelist = TypeList.get(i).getSizelist();
								break;
							}
						}

						if (Sizelist != null && Sizelist.size() > 0) {
							DialogForMakeModel dimakeModel = new DialogForMakeModel(
									null, FragmentFilter.this, getActivity(),
									null, null, Sizelist,
									mSecondfieldvalueTextView);
							dimakeModel.makeDialog();
						} else {

							MellTooUtil.showMsgDialog(getActivity(),
									getResources().getString(R.string.app_name),
									getResources().getString(R.string.no_size_list));
						}

					}
				} else {
					// Categories 2 and 5 show the same "select type first" message.
					if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
						MellTooUtil.showMsgDialog(getActivity(),
								getResources().getString(R.string.app_name),
								getResources().getString(R.string.select_make_first));
					} else if (FragmentRightSideMenu.mCategoryId

							.equalsIgnoreCase("2")) {
						MellTooUtil
								.showMsgDialog(
										getActivity(),
										getResources().getString(
												R.string.app_name),
										getResources().getString(
												R.string.select_type_first));
					} else if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("5")) {
						MellTooUtil
								.showMsgDialog(
										getActivity(),
										getResources().getString(
												R.string.app_name),
										getResources().getString(
												R.string.select_type_first));
					}
				}

			}
		});

		// Third row: year list for category 1, opened without checking the first row; size list
		// for category 2, only after a type is chosen. Category 5 has no third row.
		mThirdfieldvalueTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
					DialogForMakeModel dimakeModel = new DialogForMakeModel(
							null, FragmentFilter.this, getActivity(), null,
							null, YearListBeanList, null,
							mThirdfieldvalueTextView);
					dimakeModel.makeDialog();
				}

				if (mFirstfieldvalueTextView.getText().length() != 0) {

					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {

						// This loop has no break, so when several types share the id, the last one
						// supplies Sizelist.
						for (int i = 0; i < TypeList.size(); i++) {
							if (TypeList
									.get(i)
									.getTypeId()
									.equalsIgnoreCase(MellTooConstants.TYPE_ID)) {
								Sizelist = TypeList.get(i).getSizelist();

							}
						}

						if (Sizelist != null && Sizelist.size() > 0) {
							DialogForMakeModel dimakeModel = new DialogForMakeModel(
									null, FragmentFilter.this, getActivity(),
									null, null, Sizelist,
									mThirdfieldvalueTextView);
							dimakeModel.makeDialog();
						} else {

							MellTooUtil.showMsgDialog(getActivity(),
									getResources().getString(R.string.app_name),
									getResources().getString(R.string.no_size_list));
						}

					}
				} else {
					if (FragmentRightSideMenu.mCategoryId
							.equalsIgnoreCase("2")) {
						MellTooUtil
								.showMsgDialog(
										getActivity(),
										getResources().getString(
												R.string.app_name),
										getResources().getString(
												R.string.select_type_first));
					}
				}

			}
		});

		// Fourth row exists only for category 1 and opens the mileage list.
		mFourthfieldvalueTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
					DialogForMakeModel dimakeModel = new DialogForMakeModel(
							null, FragmentFilter.this, getActivity(), null,
							null, null, MileageListBeanList,
							mFourthfieldvalueTextView);
					dimakeModel.makeDialog();
				}

			}
		});
	}

	/**
	 * Shows the first n rows for n from 0 to 4 and n-1 separator lines between them; e.g. 3 shows
	 * three rows and the first two lines. For 1 to 4 it then resets labels, hints and values;
	 * other values change nothing.
	 */
	public void manageLowerCategoryVisisbility(int id) {
		switch (id) {

		case 0:
			mFirstfieldLinearLayout.setVisibility(View.GONE);
			mSecondfieldLinearLayout.setVisibility(View.GONE);
			mThirdfieldLinearLayout.setVisibility(View.GONE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);
			mFirstfieldlineTextView.setVisibility(View.GONE);
			mSecondfieldlineTextView.setVisibility(View.GONE);
			mThirdfieldlineTextView.setVisibility(View.GONE);

			break;
		case 1:
			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.GONE);
			mThirdfieldLinearLayout.setVisibility(View.GONE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);
			mFirstfieldlineTextView.setVisibility(View.GONE);
			mSecondfieldlineTextView.setVisibility(View.GONE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			setDataToLowerCategoryView(id);

			break;
		case 2:
			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.VISIBLE);
			mThirdfieldLinearLayout.setVisibility(View.GONE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);
			mFirstfieldlineTextView.setVisibility(View.VISIBLE);
			mSecondfieldlineTextView.setVisibility(View.GONE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			setDataToLowerCategoryView(id);

			break;
		case 3:
			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.VISIBLE);
			mThirdfieldLinearLayout.setVisibility(View.VISIBLE);
			mFourthfieldLinearLayout.setVisibility(View.GONE);
			mFirstfieldlineTextView.setVisibility(View.VISIBLE);
			mSecondfieldlineTextView.setVisibility(View.VISIBLE);
			mThirdfieldlineTextView.setVisibility(View.GONE);
			setDataToLowerCategoryView(id);

			break;
		case 4:
			mFirstfieldLinearLayout.setVisibility(View.VISIBLE);
			mSecondfieldLinearLayout.setVisibility(View.VISIBLE);
			mThirdfieldLinearLayout.setVisibility(View.VISIBLE);
			mFourthfieldLinearLayout.setVisibility(View.VISIBLE);
			mFirstfieldlineTextView.setVisibility(View.VISIBLE);
			mSecondfieldlineTextView.setVisibility(View.VISIBLE);
			mThirdfieldlineTextView.setVisibility(View.VISIBLE);
			setDataToLowerCategoryView(id);

			break;
		default:
			break;
		}
	}

	/**
	 * Sets labels and hints for the row count and clears the values. 1 gives type, 2 type and
	 * size, 3 type, room and size, 4 make, model, year and mileage. Cleared values also mean
	 * validateFilterData fails until rows are picked again.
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

		default:
			break;
		}

	}

	/**
	 * Handles the location link, the category icon and the search button; the search button is
	 * matched by id rather than by reference.
	 */
	@Override
	public void onClick(View v) {

		if (v == mLocationChangeTextView) {
			MellTooUtil.showCityDialog(getActivity(), "");
		} else if (v == mPopulateCategories) {

			// Shows the activity's transparent overlay and switches the top bar before opening the
			// secondary sliding menu, where the category is chosen.
			MellTooBrowseBaseActivity.mTransparentImageView
					.setVisibility(View.VISIBLE);
			TopBar.switchTopBarContent();
			mSliding.showSecondaryMenu(true);
		} else if (v.getId() == R.id.filter_screen_bottom_search) {
			// No request is made without a network; a message is shown instead.
			if (MellTooUtil.isNetworkAvailable(getActivity())) {
				minPriceString = minPriceEditText.getText().toString();
				maxPriceString = maxPriceEditText.getText().toString();
				// The free-text query comes from the shared top bar's search box, trimmed.
				mSearchString = TopBar.mSearchEditText.getText().toString()
						.trim();
				// The id lists may have been nulled by setDefaultFilterData; they are replaced
				// with empty lists so code reading them during the search finds a list.
				avoidingNullExcep();

				// Category ids are those copied by setcategotyids during the last
				// setsubCategoryItems; the distance is the slider value as a string, e.g. "100".
				new AsyncTaskSearchResult(getActivity(), minPriceString,
						maxPriceString, mSearchString, mCategoryId,
						mSubCategoryId, mSecSubCategoryId,
						String.valueOf(mProgress)).execute();

			} else {

				MellTooUtil.showMsgDialog(
						getActivity(),
						getResources().getString(R.string.app_name),
						getResources().getString(R.string.no_internet));

			}
		}

	}

	/**
	 * Replaces each null static id list with a new empty list and leaves existing lists untouched.
	 */
	private void avoidingNullExcep() {
		if (makeID == null) {
			makeID = new ArrayList<String>();
		}
		if (modelListId == null) {
			modelListId = new ArrayList<String>();
		}
		if (yearListId == null) {
			yearListId = new ArrayList<String>();
		}
		if (mileagelistId == null) {
			mileagelistId = new ArrayList<String>();
		}
	}

	/**
	 * Returns the instance stored by the last onCreateView, or null if none has been created.
	 */
	public static FragmentFilter getFilterFragmentObject() {
		return filterFragmentObject;
	}

	public static void setFilterFragmentObject(FragmentFilter filterFragmentObject) {
		FragmentFilter.filterFragmentObject = filterFragmentObject;
	}

	/**
	 * Clears every picked string and id to "" and drops the four id lists to null, so no earlier
	 * selection carries into a new category.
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
		makeID = null;
		modelListId = null;
		yearListId = null;
		mileagelistId = null;

	}

	/**
	 * Checks the visible picker rows in order and copies each filled row's text and tag into the
	 * static fields. The first empty row stops the check: it becomes focusable and the result is
	 * false. E.g. category 2 with type and room set but size empty stores type and room and
	 * returns false. With no picker rows active it returns true at once.
	 */
	public boolean validateFilterData() {
		boolean isDataLoaded = true;
		if (isSubListAvailable) {
			if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
				if (!MellTooUtil.isTextFieldEmpty(mFirstfieldvalueTextView)) {
					make_str = mFirstfieldvalueTextView.getText().toString();
					// The tag holds the picked id; it is read with toString, so a filled row is
					// expected to carry a tag.
					make_id = mFirstfieldvalueTextView.getTag().toString();
					if (!MellTooUtil
							.isTextFieldEmpty(mSecondfieldvalueTextView)) {
						modal_str = mSecondfieldvalueTextView.getText()
								.toString();
						modal_id = mSecondfieldvalueTextView.getTag()
								.toString();
						if (!MellTooUtil
								.isTextFieldEmpty(mThirdfieldvalueTextView)) {
							year_str = mThirdfieldvalueTextView.getText()
									.toString();
							year_id = mThirdfieldvalueTextView.getTag()
									.toString();
							if (!MellTooUtil
									.isTextFieldEmpty(mFourthfieldvalueTextView)) {
								milage_str = mFourthfieldvalueTextView
										.getText().toString();
								milage_id = mFourthfieldvalueTextView.getTag()
										.toString();
							} else {
								isDataLoaded = false;
								mFourthfieldvalueTextView.setFocusable(true);
							}
						} else {
							isDataLoaded = false;
							mThirdfieldvalueTextView.setFocusable(true);
						}

					} else {
						isDataLoaded = false;
						mSecondfieldvalueTextView.setFocusable(true);
					}
				} else {
					isDataLoaded = false;
					mFirstfieldvalueTextView.setFocusable(true);
				}
			} else if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("2")) {
				if (!MellTooUtil.isTextFieldEmpty(mFirstfieldvalueTextView)) {
					type_str = mFirstfieldvalueTextView.getText().toString();
					type_id = mFirstfieldvalueTextView.getTag().toString();
					if (!MellTooUtil
							.isTextFieldEmpty(mSecondfieldvalueTextView)) {
						room_str = mSecondfieldvalueTextView.getText()
								.toString();
						room_id = mSecondfieldvalueTextView.getTag().toString();
						if (!MellTooUtil
								.isTextFieldEmpty(mThirdfieldvalueTextView)) {
							size_str = mThirdfieldvalueTextView.getText()
									.toString();
							size_id = mThirdfieldvalueTextView.getTag()
									.toString();
						} else {
							isDataLoaded = false;
							mThirdfieldvalueTextView.setFocusable(true);
						}
					} else {
						isDataLoaded = false;
						mSecondfieldvalueTextView.setFocusable(true);
					}
				} else {
					isDataLoaded = false;
					mFirstfieldvalueTextView.setFocusable(true);
				}
			} else if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("5")) {
				if (!MellTooUtil.isTextFieldEmpty(mFirstfieldvalueTextView)) {
					type_str = mFirstfieldvalueTextView.getText().toString();
					type_id = mFirstfieldvalueTextView.getTag().toString();
					if (!MellTooUtil
							.isTextFieldEmpty(mSecondfieldvalueTextView)) {
						size_str = mSecondfieldvalueTextView.getText()
								.toString();
						size_id = mSecondfieldvalueTextView.getTag().toString();

					} else {
						isDataLoaded = false;
						mSecondfieldvalueTextView.setFocusable(true);
					}
				} else {
					isDataLoaded = false;
					mFirstfieldvalueTextView.setFocusable(true);
				}
			}
		}
		return isDataLoaded;
	}

	/**
	 * Rebuilds the picker area for the category and subcategory currently chosen in
	 * FragmentRightSideMenu: copies their ids, hides all rows, clears the flag and all earlier
	 * selections, then searches the shared category beans for a matching subcategory with lists to
	 * show.
	 */
	public void setsubCategoryItems() {
		setcategotyids();
		manageLowerCategoryVisisbility(0);
		isSubListAvailable = false;

        setDefaultFilterData();

		// Category 1 is looked up by the fixed id "1" and needs a non-empty make list; its mileage
		// and year lists are taken from the same subcategory and all four rows are shown.
		if (FragmentRightSideMenu.mCategoryId.equalsIgnoreCase("1")) {
			mCategoryBeanList = FragmentRightSideMenu.rightsite.mCategoryBeanList;
			for (int i = 0; i < mCategoryBeanList.size(); i++) {
				CategoryBean cb = mCategoryBeanList.get(i);
				if (cb.getCategoryID().equalsIgnoreCase("1")) {
					subCategoriesBeanList = cb.getSubCategoriesBeanList();

					for (int j = 0; j < subCategoriesBeanList.size(); j++) {
						SubCategoriesBean scb = subCategoriesBeanList.get(j);
						if (scb.getSubCategoryID().equalsIgnoreCase(
								FragmentRightSideMenu.mSubCategoryId)) {
							MakePopulatelist = scb.getMakePopulatelist();

							if (MakePopulatelist != null
									&& MakePopulatelist.size() > 0) {
								MileageListBeanList = scb
										.getMileageListBeanList();
								YearListBeanList = scb.getYearListBeanList();
								isSubListAvailable = true;
								manageLowerCategoryVisisbility(4);
							}
						}
					}
				}
			}
		} else {
			// Other categories match the bean by the selected id and need a non-empty type list;
			// only categories 2 (three rows) and 5 (two rows) turn rows on, so any other id leaves
			// the picker area hidden.
			mCategoryBeanList = FragmentRightSideMenu.rightsite.mCategoryBeanList;
			for (int i = 0; i < mCategoryBeanList.size(); i++) {
				CategoryBean cb = mCategoryBeanList.get(i);
				if (cb.getCategoryID().equalsIgnoreCase(
						FragmentRightSideMenu.mCategoryId)) {
					subCategoriesBeanList = cb.getSubCategoriesBeanList();

					for (int j = 0; j < subCategoriesBeanList.size(); j++) {
						SubCategoriesBean scb = subCategoriesBeanList.get(j);
						if (scb.getSubCategoryID().equalsIgnoreCase(
								FragmentRightSideMenu.mSubCategoryId)) {
							TypeList = scb.getTypeList();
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
	 * Copies the current selection ids so a later search uses the category in force when the rows
	 * were built.
	 */
	private void setcategotyids() {
		mCategoryId = FragmentRightSideMenu.mCategoryId;
		mSubCategoryId = FragmentRightSideMenu.mSubCategoryId;
		mSecSubCategoryId = FragmentRightSideMenu.mSecSubCategoryId;
	}

	/**
	 * Called with a dialog's picks. mFrom chooses which static id list takes mId: "list",
	 * "modelList", "yearList" or "mileagelist"; any other value updates no list. The TextView then
	 * shows the picks as text.
	 */
	public void getDataFromDialog(TextView mTextView,
			ArrayList<String> mMakeName, ArrayList<String> mId, String mFrom) {
		String mStr = "";

		if (mFrom.equalsIgnoreCase("list")) {
			makeID = mId;
		} else if (mFrom.equalsIgnoreCase("modelList")) {

			modelListId = mId;
		} else if (mFrom.equalsIgnoreCase("yearList")) {
			yearListId = mId;
		} else if (mFrom.equalsIgnoreCase("mileagelist")) {
			mileagelistId = mId;
		}

		// One name is shown as is, e.g. ["Red"] gives "Red"; two or more show the first two and an
		// ellipsis, e.g. ["A","B","C"] gives "A,B..."; an empty list gives "".
		if (mMakeName.size() == 1) {
			mStr = mMakeName.get(0);
			if (mFrom.equalsIgnoreCase("list")) {
				// Only a single make sets MAKE_ID, which the second-row handler uses to find that
				// make's models.
				MellTooConstants.MAKE_ID = mId.get(0);
			}
		} else if (mMakeName.size() > 1) {
			mStr = mMakeName.get(0) + "," + mMakeName.get(1) + "...";

		}
		mTextView.setText(mStr);
	}

}
