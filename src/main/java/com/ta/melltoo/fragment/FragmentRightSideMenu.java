/*
 * Builds a right-hand side menu of categories from a JSON string kept in default shared
 * preferences, and publishes the user's pick through public static fields. onCreateView loads the
 * preferences, parseCategoryJson turns the stored JSON into a tree of beans, and createCategoryBar
 * clears the layout and inflates one row per visible node. The last item it adds is a full-width
 * image that opens a download dialog. Expand and collapse state is stored on the beans themselves,
 * so every click that toggles it rebuilds the whole menu from the beans. Checkbox listeners behave
 * like one radio group across all levels by tracking the last checked box in prevcheckbox.
 */
package com.ta.melltoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ta.ak.melltoo.mobile.ksa.ActivityDownloadAPK;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreateView has to run before setItems or createCategoryBar, since both use mLayout, inflater
 * and myPref, which are set there.
 */
public class FragmentRightSideMenu extends Fragment  {

	/**
	 * Container that createCategoryBar empties and refills; every row and the trailing image are
	 * added here in display order.
	 */
	private LinearLayout mLayout;
	public LayoutInflater inflater;

	private SharedPreferences myPref;
	/**
	 * Set to the most recently created instance in onCreate, giving other code a static handle;
	 * nothing in this class clears it.
	 */
	public static FragmentRightSideMenu rightsite;
	private Typeface mRobotoLight;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Last checkbox checked at either sub level. A newly checked box unchecks it first, and an
	 * unchecked box's listener sets it back to null.
	 */
	private CheckBox prevcheckbox;
	/**
	 * Static selection output: true while some subcategory or second-level checkbox is checked.
	 * The ids and mcategoryName below describe that pick, and resetCategory blanks them all.
	 */
	public static  boolean isCheckBoxCheck =false;
	public static String mCategoryId="";
	public static String mSubCategoryId="";
	public static String mSecSubCategoryId="";
	/**
	 * Slash-joined path of names for the current pick; for example, category A, sub B and
	 * second-level C give A/B/C. It is empty after unchecking or reset.
	 */
	public static String mcategoryName;
	private TextView mRelatedTextView;

	List<CategoryBean> mCategoryBeanList;
	/**
	 * Scratch fields reassigned while rows are built and inside listeners, so each holds only the
	 * branch touched last.
	 */
	List<SubCategoriesBean> subCategoriesBeanList;
	List<SecSubCategoriesBean> secSubCategoriesBeanList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the view exists, so rightsite can be non-null while mLayout is still
		// unset.
		rightsite = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		// Inflated with a null parent, so the root's XML layout parameters are not applied here;
		// the framework attaches the returned view.
		View view = inflater.inflate(R.layout.side_menu_list, null);
		mLayout = (LinearLayout) view.findViewById(R.id.side_menu_layout);

		mRobotoLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		// Preferences must be loaded before parsing, which reads the stored JSON from them, and
		// before createCategoryBar, which reads the language key.
		myPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		parseCategoryJson();
		createCategoryBar();
		return view;
	}

	/**
	 * Rebuilds mCategoryBeanList from the categoriesprefdata preference. Each level is parsed only
	 * when its key is present and its text is not the literal null, so a missing or null list
	 * becomes an empty list. Any exception is only printed, including the one thrown when new
	 * JSONArray gets an empty preference. Categories added before the failure stay in the list, so
	 * the menu may show a prefix of the data or nothing.
	 */
	private void parseCategoryJson() {
		try {
			// A fresh list is created first, so a failed parse never leaves the previous call's
			// data behind.
			mCategoryBeanList = new ArrayList<CategoryBean>();
			String resultJson = myPref.getString("categoriesprefdata", "");
			JSONArray resultArray = new JSONArray(resultJson);
			for (int i = 0; i < resultArray.length(); i++) {
				CategoryBean categoryBean = new CategoryBean();
				JSONObject resultObject = resultArray.getJSONObject(i);
				categoryBean.setCategoryID(resultObject.getString("CategoryID"));
				categoryBean.setCategoryName(resultObject.getString("CategoryName"));
				categoryBean.setCategoryIcon(resultObject.getString("CategoryIcon"));

				//	----------------------------SUBCATEGORY-----------------------------		

				List<SubCategoriesBean> subCategoriesBeanList = new ArrayList<SubCategoriesBean>();
				if(resultObject.has("SubCategories")){
					String arrayStringSubCategories = resultObject.getString("SubCategories");
					// getString renders a JSON null as the text null, which is why the text is
					// compared here rather than calling isNull.
					if(!arrayStringSubCategories.equalsIgnoreCase("null")){
						JSONArray resultSubCategoriesArray = new JSONArray(arrayStringSubCategories);
						for (int j = 0; j < resultSubCategoriesArray.length(); j++) {
							SubCategoriesBean subCategoriesBean = new SubCategoriesBean();
							JSONObject resultObjectsub = resultSubCategoriesArray.getJSONObject(j);
							subCategoriesBean.setSubCategoryID(resultObjectsub.getString("SubCategoryID"));
							subCategoriesBean.setSubCategoryName(resultObjectsub.getString("SubCategoryName"));

							//---------"MakePopulatelist"------

							List<MakePopulatelistBean> makePopulatelistBeanList = new ArrayList<MakePopulatelistBean>();
							if(resultObjectsub.has("MakePopulatelist")){
								String arrayStringMakePopulatelist = resultObjectsub.getString("MakePopulatelist");
								if(!arrayStringMakePopulatelist.equalsIgnoreCase("null")){
									JSONArray resultMakePopulatelistArray = new JSONArray(arrayStringMakePopulatelist);
									for (int k = 0; k < resultMakePopulatelistArray.length(); k++) {
										MakePopulatelistBean makePopulatelistBean = new MakePopulatelistBean();
										JSONObject resultObjectMake = resultMakePopulatelistArray.getJSONObject(k);
										makePopulatelistBean.setMakeid(resultObjectMake.getString("Makeid"));
										makePopulatelistBean.setMakeName(resultObjectMake.getString("MakeName"));

										//---------"MakePopulatelist->ModelList"------
										List<ModelListBean> modelListBeanList = new ArrayList<ModelListBean>();
										// ModelList is tested with isNull instead of the text
										// comparison; a present but null value still yields an
										// empty model list.
										if(resultObjectMake.has("ModelList") && !resultObjectMake.isNull("ModelList")){
											String arrayStringModelList = resultObjectMake.getString("ModelList");
											JSONArray resultModelListArray = new JSONArray(arrayStringModelList);
											for (int l = 0; l < resultModelListArray.length(); l++) {
												ModelListBean modelListBean = new ModelListBean();
												JSONObject resultObjectModel = resultModelListArray.getJSONObject(l);
												modelListBean.setModelid(resultObjectModel.getString("Modelid"));
												modelListBean.setModelName(resultObjectModel.getString("ModelName"));
												modelListBeanList.add(modelListBean); 
											}
										}
										makePopulatelistBean.setModelList(modelListBeanList);
										makePopulatelistBeanList.add(makePopulatelistBean); 
									}
								}
							}
							subCategoriesBean.setMakePopulatelist(makePopulatelistBeanList);

							//---------"YearList"------

							List<YearListBean> YearListList = new ArrayList<YearListBean>();
							if(resultObjectsub.has("YearList")){
								String arrayStringYearList = resultObjectsub.getString("YearList");
								if(!arrayStringYearList.equalsIgnoreCase("null")){
									JSONArray resultYearListArray = new JSONArray(arrayStringYearList);
									for (int k = 0; k < resultYearListArray.length(); k++) {
										YearListBean yearListBean = new YearListBean();
										JSONObject resultObjectYearList = resultYearListArray.getJSONObject(k);
										yearListBean.setYearid(resultObjectYearList.getString("yearid"));
										yearListBean.setYearname(resultObjectYearList.getString("yearname"));
										YearListList.add(yearListBean);
									}
								}
							}
							subCategoriesBean.setYearListBeanList(YearListList);

							//---------"MileageList"------

							List<MileageListBean> MileageList = new ArrayList<MileageListBean>();
							if(resultObjectsub.has("MileageList")){
								String arrayStringMileageList = resultObjectsub.getString("MileageList");
								if(!arrayStringMileageList.equalsIgnoreCase("null")){
									JSONArray resultMileageListArray = new JSONArray(arrayStringMileageList);
									for (int k = 0; k < resultMileageListArray.length(); k++) {
										MileageListBean mileageListBean = new MileageListBean();
										JSONObject resultObjectMileageList = resultMileageListArray.getJSONObject(k);
										mileageListBean.setMileageid(resultObjectMileageList.getString("Mileageid"));
										mileageListBean.setMileagename(resultObjectMileageList.getString("Mileagename"));
										MileageList.add(mileageListBean);
									}
								}
							}
							subCategoriesBean.setMileageListBeanList(MileageList);

							//-------------SECONDSUBCATEGORY-----------------------

							List<SecSubCategoriesBean> secSubCategoriesBeanList = new ArrayList<SecSubCategoriesBean>();
							if(resultObjectsub.has("SecSubCategories")){
								String arrayStringSecSubCategories = resultObjectsub.getString("SecSubCategories");
								if(!arrayStringSecSubCategories.equalsIgnoreCase("null")){
									JSONArray resultSecSubCategoriesArray = new JSONArray(arrayStringSecSubCategories);
									for (int k = 0; k < resultSecSubCategoriesArray.length(); k++) {
										SecSubCategoriesBean  secSubCategoriesBean = new SecSubCategoriesBean();
										JSONObject resultObjectsecSubCat = resultSecSubCategoriesArray.getJSONObject(k);
										secSubCategoriesBean.setSecondSubCategoryid(resultObjectsecSubCat.getString("SecondSubCategoryid"));
										secSubCategoriesBean.setSecondSubCateName(resultObjectsecSubCat.getString("SecondSubCateName"));
										secSubCategoriesBeanList.add(secSubCategoriesBean);
									}
								}
							}
							subCategoriesBean.setSecSubCategorieslist(secSubCategoriesBeanList);

							//-------------------------Typelist---------------------------------

							List<TypeListBean>typeListBeanList= new ArrayList<TypeListBean>();
							if(resultObjectsub.has("TypeList")){
								String arrayStringTypeList = resultObjectsub.getString("TypeList");
								if(!arrayStringTypeList.equalsIgnoreCase("null")){
									JSONArray resultTypeListArray = new JSONArray(arrayStringTypeList);
									for (int k = 0; k < resultTypeListArray.length(); k++) {
										TypeListBean typeListBean= new TypeListBean();
										JSONObject resultObjectTypeList = resultTypeListArray.getJSONObject(k);
										typeListBean.setTypeId(resultObjectTypeList.getString("TypeId"));
										typeListBean.setTypeName(resultObjectTypeList.getString("TypeName"));

										//------------------SizelistBean-----------------------

										List<SizelistBean>sizelistList = new ArrayList<SizelistBean>();
										if(resultObjectTypeList.has("sizelist")){
											String arrayStringsizelist = resultObjectTypeList.getString("sizelist");
											if(!arrayStringsizelist.equalsIgnoreCase("null")){
												JSONArray resultsizelistArray = new JSONArray(arrayStringsizelist);
												for (int l = 0; l < resultsizelistArray.length(); l++) {
													SizelistBean sizelistBean = new SizelistBean();
													JSONObject resultObjectsizelist = resultsizelistArray.getJSONObject(l);
													sizelistBean.setSizeId(resultObjectsizelist.getString("sizeId"));
													sizelistBean.setSizename(resultObjectsizelist.getString("sizename"));
													sizelistList.add(sizelistBean);
												}
											}
										}
										typeListBean.setSizelist(sizelistList);
										//-------------------RoomcatlistBean-----------------

										List<RoomcatlistBean>roomcatlistList = new ArrayList<RoomcatlistBean>();
										if(resultObjectTypeList.has("roomcatlist")){
											String arrayStringroomcatlist = resultObjectTypeList.getString("roomcatlist");
											if(!arrayStringroomcatlist.equalsIgnoreCase("null")){
												JSONArray resultroomcatlistArray = new JSONArray(arrayStringroomcatlist);
												for (int l = 0; l < resultroomcatlistArray.length(); l++) {
													RoomcatlistBean roomcatlistBean = new RoomcatlistBean();
													JSONObject resultObjectroomcatlist = resultroomcatlistArray.getJSONObject(l);
													roomcatlistBean.setRoomId(resultObjectroomcatlist.getString("roomId"));
													roomcatlistBean.setRoomname(resultObjectroomcatlist.getString("roomname"));
													roomcatlistList.add(roomcatlistBean);
												}
											}
										}
										typeListBean.setRoomcatlist(roomcatlistList);
										typeListBeanList.add(typeListBean);
									}
								}
							}
							subCategoriesBean.setTypeList(typeListBeanList);
							subCategoriesBeanList.add(subCategoriesBean);
						}
					}
				}
				// Every parsed category gets a list here, empty when SubCategories was absent or
				// null.
				categoryBean.setSubCategoriesBeanList(subCategoriesBeanList);
				mCategoryBeanList.add(categoryBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the layout and the static selection, then draws rows. Only the category whose id is
	 * 10 is rendered; when its bean is expanded, one row per subcategory follows, each followed by
	 * its second-level rows if that subcategory is expanded. resetCategory runs on every rebuild,
	 * and all checkboxes are freshly inflated unchecked, so any toggle of a header or subcategory
	 * row drops the current pick.
	 */
	public void createCategoryBar() {

		mLayout.removeAllViews();
		resetCategory();
		if (mCategoryBeanList != null && mCategoryBeanList.size() > 0) {
			for (int i = 0; i < mCategoryBeanList.size(); i++) {

				// Categories with any other id are skipped entirely; with no id 10 in the data,
				// only the trailing image appears.
				if(mCategoryBeanList.get(i).getCategoryID().equalsIgnoreCase("10"))
				{
					View view = inflater.inflate(R.layout.side_menu_list_first_cell, null);
					mRelatedTextView = (TextView) view.findViewById(R.id.side_menu_list_first_cell_name);
					ImageView mCategoryIcon = (ImageView) view.findViewById(R.id.side_menu_list_first_cell_icon);
					ImageView mCategoryMenuIcon = (ImageView) view.findViewById(R.id.side_menu_list_first_cell_right_icon);
					CheckBox mcheckbox =(CheckBox)view.findViewById(R.id.side_menu_list_first_cell_right_checkbox);

					mCategoryMenuIcon.setVisibility(View.GONE);
					mcheckbox.setVisibility(View.GONE);
					mCategoryMenuIcon.setVisibility(View.GONE);

					MellTooUtil.setCategoryIcon(mCategoryIcon,mCategoryBeanList.get(i).getCategoryID());
					mRelatedTextView.setText(mCategoryBeanList.get(i).getCategoryName().toUpperCase(Locale.ENGLISH));
					mLayout.addView(view);

					// The position is stored in the tag so the click listener can read which bean
					// to toggle.
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							FragmentRightSideMenu.isCheckBoxCheck=false;
							mCategoryId=mCategoryBeanList.get(pos).getCategoryID();
							mcategoryName=mCategoryBeanList.get(pos).getCategoryName();
							// Flips the expanded flag on the bean; the rebuild then draws or omits
							// this category's subcategory rows from that flag.
							if (mCategoryBeanList.get(pos).getmCategorysublistVisible()) {
								mCategoryBeanList.get(pos).setmCategorysublist(false);
							} else {
								mCategoryBeanList.get(pos).setmCategorysublist(true);
							}
							createCategoryBar();
						}
					});

					if (mCategoryBeanList.get(i).getmCategorysublistVisible()) {

						// Field reassigned here; the listeners refetch it from mCategoryBeanList
						// before use.
						subCategoriesBeanList = mCategoryBeanList.get(i).getSubCategoriesBeanList();

						if ((subCategoriesBeanList != null)&& (subCategoriesBeanList.size() > 0)) {

							for (int j = 0; j < subCategoriesBeanList.size(); j++) {

								View subCategoryView = inflater.inflate(R.layout.side_menu_list_second_cell, null);
								TextView mText = (TextView) subCategoryView.findViewById(R.id.side_menu_list_second_cell_name);
								ImageView mArrow = (ImageView) subCategoryView.findViewById(R.id.side_menu_list_second_cell_downarrow);
								final CheckBox msubcheckbox =(CheckBox)subCategoryView.findViewById(R.id.side_second_subcheckbox);
								ImageView underline=(ImageView) subCategoryView.findViewById(R.id.side_menu_list_second_cell_underline);

								// Hides the divider under the last subcategory only; INVISIBLE
								// keeps its space, unlike GONE.
								if(j ==subCategoriesBeanList.size()-1){
									underline.setVisibility(View.INVISIBLE);
								}

								String cat_name = subCategoriesBeanList.get(j).getSubCategoryName().toString();
								mText.setText(cat_name);

								// A subcategory with no second-level entries is selectable itself:
								// its arrow is removed and its checkbox shown. Otherwise both keep
								// the visibility the layout gives them.
								if(subCategoriesBeanList.get(j).getSecSubCategorieslist()==null || subCategoriesBeanList.get(j).getSecSubCategorieslist().size()==0 ){
									mArrow.setVisibility(View.GONE);
									msubcheckbox.setVisibility(View.VISIBLE);
								}

								mLayout.addView(subCategoryView);

								// Keyed tags need resource ids as keys, hence the string
								// resources. They carry the category and subcategory indexes into
								// the listener.
								msubcheckbox.setTag(R.string.one, i);
								msubcheckbox.setTag(R.string.two, j);
								msubcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(CompoundButton buttonView,
											boolean isChecked) {

										int i = (Integer) buttonView.getTag(R.string.one);
										int j = (Integer) buttonView.getTag(R.string.two);

										if (isChecked) {
											// Unchecking the previous box first runs that box's
											// own listener, which clears prevcheckbox,
											// mcategoryName and isCheckBoxCheck. The lines after
											// then overwrite those values with this pick, so this
											// order must be kept.
											if(prevcheckbox!=null){
												prevcheckbox.setChecked(false);
											}
											prevcheckbox = msubcheckbox;
											mCategoryId=mCategoryBeanList.get(i).getCategoryID();
											mcategoryName=mCategoryBeanList.get(i).getCategoryName();

											subCategoriesBeanList = mCategoryBeanList.get(i).getSubCategoriesBeanList();
											mSubCategoryId=subCategoriesBeanList.get(j).getSubCategoryID();
											// A second-level id from an earlier pick is cleared,
											// since this pick ends at the subcategory.
											mSecSubCategoryId="";
											// Category A with subcategory B gives A/B.
											mcategoryName+="/"+subCategoriesBeanList.get(j).getSubCategoryName();

											isCheckBoxCheck=true;
											EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
											// An analytics event is sent only for subcategory
											// picks, with the path as label and no value;
											// second-level picks send none.
											easyTracker.send(MapBuilder.createEvent("MellToo-main", "category-check-change", mcategoryName, null).build());

										}else{
											// Unchecking clears the name and the flag but leaves
											// the ids from the last pick in place.
											prevcheckbox = null;
											mcategoryName="";
											isCheckBoxCheck=false;
										}
									}
								});



								// For an expanded subcategory, the arrow shows the up drawable and
								// its second-level rows are added right below it, before the next
								// subcategory row.
								if (subCategoriesBeanList.get(j).getsecsubCategoryVisible()) {

									mArrow.setBackgroundResource(R.drawable.arrow_up);

									secSubCategoriesBeanList=subCategoriesBeanList.get(j).getSecSubCategorieslist();

									if((secSubCategoriesBeanList != null) && (secSubCategoriesBeanList.size() > 0)) {

										for (int k = 0; k < secSubCategoriesBeanList.size(); k++) {
											View SubSubListView = inflater.inflate(R.layout.side_menu_list_third_cell,null);
											TextView mThirdText = (TextView) SubSubListView.findViewById(R.id.side_menu_list_third_cell_name);
											final CheckBox msubsubcheckbox =(CheckBox)SubSubListView.findViewById(R.id.side_thired_subcheckbox);

											// Second-level rows always show their checkbox, since
											// they are the deepest level.
											msubsubcheckbox.setVisibility(View.VISIBLE);
											mThirdText.setTypeface(mRobotoLight);
											mThirdText.setText(secSubCategoriesBeanList.get(k).getSecondSubCateName());
											mLayout.addView(SubSubListView);

											// Three indexes locate the bean path when the listener
											// fires: category, subcategory and second-level entry.
											msubsubcheckbox.setTag(R.string.one, i);
											msubsubcheckbox.setTag(R.string.two, j);
											msubsubcheckbox.setTag(R.string.three, k);
											msubsubcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(CompoundButton buttonView,
														boolean isChecked) {

													int i = (Integer) buttonView.getTag(R.string.one);
													int j = (Integer) buttonView.getTag(R.string.two);
													int k = (Integer) buttonView.getTag(R.string.three);

													// Same order as the subcategory listener: the
													// previous box is unchecked before the new pick is
													// written, so its clearing listener cannot wipe
													// these values.
													if (isChecked) {
														if (prevcheckbox!=null ){
															prevcheckbox.setChecked(false);
														}

														prevcheckbox = msubsubcheckbox;
														mCategoryId=mCategoryBeanList.get(i).getCategoryID();
														String categoryName=mCategoryBeanList.get(i).getCategoryName();

														subCategoriesBeanList = mCategoryBeanList.get(i).getSubCategoriesBeanList();
														mSubCategoryId=subCategoriesBeanList.get(j).getSubCategoryID();
														String subCategoryName=subCategoriesBeanList.get(j).getSubCategoryName();

														secSubCategoriesBeanList=subCategoriesBeanList.get(j).getSecSubCategorieslist();
														mSecSubCategoryId=secSubCategoriesBeanList.get(k).getSecondSubCategoryid();
														// Full path; for example, A, B and C give A/B/C.
														mcategoryName= categoryName +"/"+subCategoryName +"/"+secSubCategoriesBeanList.get(k).getSecondSubCateName();


														isCheckBoxCheck=true;
													}else{
														prevcheckbox = null;
														mcategoryName="";
														isCheckBoxCheck=false;
													}
												}
											});
										}
									}
								}

								// Row tags carry the indexes to the click listener that toggles
								// the subcategory's expanded flag.
								subCategoryView.setTag(R.string.one, i);
								subCategoryView.setTag(R.string.two, j);
								subCategoryView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										int i = (Integer) v.getTag(R.string.one);
										int j = (Integer) v.getTag(R.string.two);

										subCategoriesBeanList = mCategoryBeanList.get(i).getSubCategoriesBeanList();
										if ((subCategoriesBeanList != null)&& (subCategoriesBeanList.size() > 0)) {
											if (subCategoriesBeanList.get(j).getsecsubCategoryVisible()) {
												subCategoriesBeanList.get(j).setsecSubCategoryVisible(false);
											} else {
												subCategoriesBeanList.get(j).setsecSubCategoryVisible(true);
											}
											// The whole menu is redrawn so the flag takes effect;
											// this also resets the static selection.
											createCategoryBar();
										}
									}
								});
							}
						}
					}
				}
			}
		}

		// Trailing image appended after all rows. It is built with the application context and
		// given a height of 85 percent of the display.
		ImageView img = new ImageView(getActivity().getApplicationContext());
		int height = getHeight();

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);

		// Logic for language
		int imgFileId = R.drawable.clone_menu;
		// The language preference picks the image: 2 gives clone_menu_ar, 3 gives clone_menu_fr,
		// and 1, empty or any other value gives clone_menu.
		if(myPref.getString("languageprefkey", "").equalsIgnoreCase("1")){
			imgFileId = R.drawable.clone_menu;
		}else if(myPref.getString("languageprefkey", "").equalsIgnoreCase("2")){
			imgFileId = R.drawable.clone_menu_ar;
		}else if(myPref.getString("languageprefkey", "").equalsIgnoreCase("3")){
			imgFileId = R.drawable.clone_menu_fr;
		}else{
			imgFileId = R.drawable.clone_menu;
		}

		img.setImageResource(imgFileId);
		img.setLayoutParams(rlp);
		mLayout.addView(img);
		// The parameters object is already set on the image, so these changes still reach it. The
		// top margin goes to 100 and then back to 0, and the other margins are 0.
		rlp.setMargins(0, 100, 0, 0);
		rlp.topMargin = rlp.topMargin - 100;
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertView();
			}
		});
	}

	// 85 percent of the display height
	private int getHeight() {
		// Display height in pixels from the default display; needs the fragment attached to an
		// activity.
		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		int height = display.getHeight();  
		int per = 85;
		// Multiplies before dividing so integer math keeps precision: a 1920 pixel display gives
		// 85 * 1920 / 100 = 1632, and 1000 gives 850.
		int obtHieght = per * height / 100;
		return obtHieght;
	}

	/**
	 * Asks whether to download the main application. The fragment must be attached, as every
	 * string and the dialog itself come from getActivity.
	 */
	protected void alertView() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(getActivity().getResources().getString(R.string.download_main_application));
		alert.setMessage(getActivity().getResources().getString(R.string.download_from_google_play_store_text));

		// Positive button dismisses the dialog
		alert.setPositiveButton(getActivity().getResources().getString(R.string.no_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		// Negative button opens the download screen
		alert.setNegativeButton(getActivity().getResources().getString(R.string.download_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent download = new Intent(getActivity(),ActivityDownloadAPK.class);
				// Started from the fragment, so the download screen opens over the current
				// activity; the dialog button closes the dialog on its own.
				startActivity(download);
			}
		});
		alert.show();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * Replaces the tree with the given list, the same reference rather than a copy, and redraws
	 * it; a null list leaves only the trailing image.
	 */
	public void setItems(List<CategoryBean> CategoryBeanList){
		mCategoryBeanList = CategoryBeanList;
		createCategoryBar();
	}

	/**
	 * Blanks every static selection field; called at the start of each createCategoryBar.
	 */
	public void resetCategory(){
		mCategoryId="";
		mSubCategoryId="";
		mSecSubCategoryId="";
		mcategoryName="";
		isCheckBoxCheck=false;
	}
}
