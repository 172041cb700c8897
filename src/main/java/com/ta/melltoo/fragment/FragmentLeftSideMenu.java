/*
 * Builds a sliding side menu of categories from a JSON string kept in default shared preferences.
 * The menu shows up to three levels: category, subcategory and second subcategory. onCreateView
 * clears the current category selection on MellTooBaseSlidingActivity, parses the JSON into a tree
 * of beans and then draws the menu. Each expand or collapse click flips a visibility flag on a
 * bean and redraws the whole menu from scratch. Choosing a leaf writes the chosen ids and a
 * slash-joined name into static fields of MellTooBaseSlidingActivity, logs analytics on a
 * background thread, asks FragmentBrowse.objBrows to reload and closes the menu. A
 * language-dependent image always ends the menu, and clicking it offers an app download dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ta.ak.melltoo.mobile.ksa.ActivityDownloadAPK;
import com.ta.ak.melltoo.mobile.ksa.MellTooBaseSlidingActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLeftSideMenu extends Fragment
{
	/**
	 * Category tree that the menu is drawn from, filled by parseCategoryJson or replaced through
	 * setItems. The click handlers index into it with positions stored in view tags, so any change
	 * to its contents must be followed by createCategoryBar to keep the tags matching.
	 */
	List<CategoryBean> mCategoryBeanList;
	private LinearLayout mLayout;
	private ScrollView mScrollView;
	/**
	 * Set when the clicked category row is the last entry of mCategoryBeanList; the next redraw
	 * then scrolls to the bottom so the newly expanded children are visible.
	 */
	private boolean mLastItemClicked=false;
	/**
	 * Stored by onCreateView and used by createCategoryBar to inflate every row, so no redraw can
	 * happen before onCreateView has run.
	 */
	public LayoutInflater inflater;
	/**
	 * Scratch reference reused by createCategoryBar and the click handlers; it holds whichever
	 * subcategory list was read last, not one fixed category.
	 */
	List<SubCategoriesBean> subCategoriesBeanList;
	/**
	 * Scratch reference like subCategoriesBeanList, for the second-subcategory list read last.
	 */
	List<SecSubCategoriesBean> secSubCategoriesBeanList;
	
	private Typeface mRobotoLight;
	private SharedPreferences myPref;
	private TextView mRelatedTextView;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Static handle to the most recently created instance, so other classes can reach this
	 * fragment without a reference passed in.
	 */
	public static FragmentLeftSideMenu leftsite;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState 	)
	{
		super.onCreate(savedInstanceState);
		// Each new instance overwrites the static handle, so it always points at the latest
		// fragment created.
		leftsite=this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		this.inflater=inflater;
		// Clears any previous category selection before the menu is rebuilt, so a fresh menu never
		// shows as having a stale choice.
		MellTooBaseSlidingActivity.resetCategory();
		View view=inflater.inflate(R.layout.side_menu_list, null);
		mLayout=(LinearLayout) view.findViewById(R.id.side_menu_layout);
		mScrollView=(ScrollView) view.findViewById(R.id.category_scrollview);
		 // Light typeface, applied only to third-level rows so they look lighter than their
		 // parents.
		 mRobotoLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		 myPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		 prefsEditor = myPref.edit();
		 // Parsing must come after myPref is set, and drawing after parsing, because
		 // createCategoryBar reads the list that parseCategoryJson fills.
		 parseCategoryJson();
		 createCategoryBar();
		return view;
	}
	
	/**
	 * Turns the JSON array saved under "categoriesprefdata" into CategoryBean objects, each
	 * holding subcategories. Every subcategory in turn holds makes (each with models), years,
	 * mileages, second subcategories and types (each with sizes and room categories). Every nested
	 * array is read as a string and parsed again. A missing key or a value equal to "null" in any
	 * letter case gives an empty list, so each setter is handed a non-null list. Any exception
	 * stops parsing, and the categories finished so far stay in the list.
	 */
	private void parseCategoryJson()
	{
		try
		{
			// The list is created before anything can throw, so mCategoryBeanList is non-null even
			// when the stored JSON is missing or broken, and the menu then shows only the footer
			// image.
			mCategoryBeanList=new ArrayList<CategoryBean>();
			// With no stored value the empty default makes the JSONArray constructor throw, which
			// the catch below absorbs, leaving an empty category list.
			String resultJson=myPref.getString("categoriesprefdata", "");
			 JSONArray resultArray = new JSONArray(resultJson);
			 
			 for (int i = 0; i < resultArray.length(); i++)
			 {
			       CategoryBean categoryBean = new CategoryBean();
			       JSONObject resultObject = resultArray.getJSONObject(i);
				   categoryBean.setCategoryID(resultObject.getString("CategoryID"));
				   categoryBean.setCategoryName(resultObject.getString("CategoryName"));
				   categoryBean.setCategoryIcon(resultObject.getString("CategoryIcon"));
				   
				   // Local list that shadows the field of the same name; the field is not touched
				   // by parsing.
				   List<SubCategoriesBean> subCategoriesBeanList=new ArrayList<SubCategoriesBean>();
				   if(resultObject.has("SubCategories"))
				   {
						   // getString returns the JSON text of a nested array, which is parsed
						   // again below; a JSON null comes back as the string "null", which the
						   // next check catches.
						   String arrayStringSubCategories=resultObject.getString("SubCategories");
						   
						   if(!arrayStringSubCategories.equalsIgnoreCase("null"))
						   {   
							   JSONArray resultSubCategoriesArray = new JSONArray(arrayStringSubCategories);
							    for (int j = 0; j < resultSubCategoriesArray.length(); j++)
								{
								     SubCategoriesBean subCategoriesBean = new SubCategoriesBean();
										JSONObject resultObjectsub = resultSubCategoriesArray
												.getJSONObject(j);
										subCategoriesBean.setSubCategoryID(resultObjectsub
												.getString("SubCategoryID"));
										subCategoriesBean
												.setSubCategoryName(resultObjectsub
														.getString("SubCategoryName"));
										List<MakePopulatelistBean> makePopulatelistBeanList = new ArrayList<MakePopulatelistBean>();
										if (resultObjectsub.has("MakePopulatelist")) 
										{
											String arrayStringMakePopulatelist = resultObjectsub
													.getString("MakePopulatelist");

											if (!arrayStringMakePopulatelist
													.equalsIgnoreCase("null")) 
											{
												JSONArray resultMakePopulatelistArray = new JSONArray(
														arrayStringMakePopulatelist);

												for (int k = 0; k < resultMakePopulatelistArray
														.length(); k++) 
												{
													MakePopulatelistBean makePopulatelistBean = new MakePopulatelistBean();
													JSONObject resultObjectMake = resultMakePopulatelistArray
															.getJSONObject(k);
													makePopulatelistBean
															.setMakeid(resultObjectMake
																	.getString("Makeid"));
													makePopulatelistBean
															.setMakeName(resultObjectMake
																	.getString("MakeName"));
													List<ModelListBean> modelListBeanList = new ArrayList<ModelListBean>();
													// ModelList uses isNull rather than comparing the
													// string with "null", but a null or missing entry
													// leads to the same empty list.
													if (resultObjectMake
															.has("ModelList") && !resultObjectMake.isNull("ModelList")) 
													{
														String arrayStringModelList = resultObjectMake
																.getString("ModelList");
														JSONArray resultModelListArray = new JSONArray(
																arrayStringModelList);

														for (int l = 0; l < resultModelListArray
																.length(); l++)
														{
															ModelListBean modelListBean = new ModelListBean();
															JSONObject resultObjectModel = resultModelListArray
																	.getJSONObject(l);
															modelListBean
																	.setModelid(resultObjectModel
																			.getString("Modelid"));
															modelListBean
																	.setModelName(resultObjectModel
																			.getString("ModelName"));
															modelListBeanList
																	.add(modelListBean);
														}
													}

													makePopulatelistBean
															.setModelList(modelListBeanList);
													makePopulatelistBeanList
															.add(makePopulatelistBean);
												}
											}
										}
										subCategoriesBean
												.setMakePopulatelist(makePopulatelistBeanList);

										// YearList
										List<YearListBean> YearListList = new ArrayList<YearListBean>();
										if (resultObjectsub.has("YearList")) 
										{

											String arrayStringYearList = resultObjectsub
													.getString("YearList");

											if (!arrayStringYearList
													.equalsIgnoreCase("null")) 
											{
												JSONArray resultYearListArray = new JSONArray(
														arrayStringYearList);

												for (int k = 0; k < resultYearListArray
														.length(); k++) 
												{
													YearListBean yearListBean = new YearListBean();
													JSONObject resultObjectYearList = resultYearListArray
															.getJSONObject(k);

													yearListBean
															.setYearid(resultObjectYearList
																	.getString("yearid"));
													yearListBean
															.setYearname(resultObjectYearList
																	.getString("yearname"));
													YearListList
															.add(yearListBean);

												}
											}
										}
										subCategoriesBean
												.setYearListBeanList(YearListList);

										// MileageList
										List<MileageListBean> MileageList = new ArrayList<MileageListBean>();
										if (resultObjectsub.has("MileageList")) 
										{
											String arrayStringMileageList = resultObjectsub
													.getString("MileageList");
											if (!arrayStringMileageList
													.equalsIgnoreCase("null")) 
											{
												JSONArray resultMileageListArray = new JSONArray(
														arrayStringMileageList);

												for (int k = 0; k < resultMileageListArray
														.length(); k++)
												{
													MileageListBean mileageListBean = new MileageListBean();
													JSONObject resultObjectMileageList = resultMileageListArray
															.getJSONObject(k);
													mileageListBean
															.setMileageid(resultObjectMileageList
																	.getString("Mileageid"));
													mileageListBean
															.setMileagename(resultObjectMileageList
																	.getString("Mileagename"));
													MileageList
															.add(mileageListBean);
												}
											}
										}
										subCategoriesBean
												.setMileageListBeanList(MileageList);

										// SecSubCategories
										List<SecSubCategoriesBean> secSubCategoriesBeanList = new ArrayList<SecSubCategoriesBean>();
										if (resultObjectsub
												.has("SecSubCategories")) 
										{

											String arrayStringSecSubCategories = resultObjectsub
													.getString("SecSubCategories");
											if (!arrayStringSecSubCategories
													.equalsIgnoreCase("null")) 
											{
												JSONArray resultSecSubCategoriesArray = new JSONArray(
														arrayStringSecSubCategories);

												for (int k = 0; k < resultSecSubCategoriesArray
														.length(); k++)
												{
													SecSubCategoriesBean secSubCategoriesBean = new SecSubCategoriesBean();
													JSONObject resultObjectsecSubCat = resultSecSubCategoriesArray
															.getJSONObject(k);
													secSubCategoriesBean
															.setSecondSubCategoryid(resultObjectsecSubCat
																	.getString("SecondSubCategoryid"));
													secSubCategoriesBean
															.setSecondSubCateName(resultObjectsecSubCat
																	.getString("SecondSubCateName"));
													secSubCategoriesBeanList
															.add(secSubCategoriesBean);
												}
											}
										}
										subCategoriesBean
												.setSecSubCategorieslist(secSubCategoriesBeanList);

										// TypeList
										List<TypeListBean> typeListBeanList = new ArrayList<TypeListBean>();
										if (resultObjectsub.has("TypeList"))
										{
											String arrayStringTypeList = resultObjectsub
													.getString("TypeList");
											if (!arrayStringTypeList
													.equalsIgnoreCase("null")) {
												JSONArray resultTypeListArray = new JSONArray(
														arrayStringTypeList);

												for (int k = 0; k < resultTypeListArray
														.length(); k++)
												{
													TypeListBean typeListBean = new TypeListBean();
													JSONObject resultObjectTypeList = resultTypeListArray
															.getJSONObject(k);
													typeListBean
															.setTypeId(resultObjectTypeList
																	.getString("TypeId"));
													typeListBean
															.setTypeName(resultObjectTypeList
																	.getString("TypeName"));

													// sizelist
													List<SizelistBean> sizelistList = new ArrayList<SizelistBean>();
													// Sizes and room categories belong to each type, not
													// to the subcategory, so they are parsed inside the
													// type loop.
													if (resultObjectTypeList
															.has("sizelist")) 
													{
														String arrayStringsizelist = resultObjectTypeList
																.getString("sizelist");
														if (!arrayStringsizelist
																.equalsIgnoreCase("null")) {
															JSONArray resultsizelistArray = new JSONArray(
																	arrayStringsizelist);

															for (int l = 0; l < resultsizelistArray
																	.length(); l++) 
															{
																SizelistBean sizelistBean = new SizelistBean();
																JSONObject resultObjectsizelist = resultsizelistArray
																		.getJSONObject(l);
																sizelistBean
																		.setSizeId(resultObjectsizelist
																				.getString("sizeId"));
																sizelistBean
																		.setSizename(resultObjectsizelist
																				.getString("sizename"));
																sizelistList
																		.add(sizelistBean);
															}
														}
													}
													typeListBean
															.setSizelist(sizelistList);

													// roomcatlist
													List<RoomcatlistBean> roomcatlistList = new ArrayList<RoomcatlistBean>();
													if (resultObjectTypeList
															.has("roomcatlist"))
													{

														String arrayStringroomcatlist = resultObjectTypeList
																.getString("roomcatlist");
														if (!arrayStringroomcatlist
																.equalsIgnoreCase("null")) 
														{
															JSONArray resultroomcatlistArray = new JSONArray(
																	arrayStringroomcatlist);

															for (int l = 0; l < resultroomcatlistArray
																	.length(); l++)
															{
																RoomcatlistBean roomcatlistBean = new RoomcatlistBean();
																JSONObject resultObjectroomcatlist = resultroomcatlistArray
																		.getJSONObject(l);

																roomcatlistBean
																		.setRoomId(resultObjectroomcatlist
																				.getString("roomId"));
																roomcatlistBean
																		.setRoomname(resultObjectroomcatlist
																				.getString("roomname"));
																roomcatlistList
																		.add(roomcatlistBean);
															}
														}
													}
													typeListBean
															.setRoomcatlist(roomcatlistList);
													typeListBeanList
															.add(typeListBean);
												}
											}
										}
										subCategoriesBean
												.setTypeList(typeListBeanList);

										subCategoriesBeanList
												.add(subCategoriesBean);
								}
							}
			        }
				   categoryBean
						   .setSubCategoriesBeanList(subCategoriesBeanList);
				   // A category is added only once its whole subtree has parsed; if any nested
				   // read throws, that category is dropped and parsing ends at the catch.
				   mCategoryBeanList.add(categoryBean);
			} 			  				
		}catch(Exception e)
		 {
			e.printStackTrace();
		 }
	}
	    
	/**
	 * Throws away every row and builds the menu again from mCategoryBeanList and the expansion
	 * flags on its beans. Each row stores the list indices it stands for in its tags. The menu is
	 * rebuilt after every toggle, so the tags always match the current list.
	 */
	private void createCategoryBar()
	{
		mLayout.removeAllViews();
		if(mCategoryBeanList!=null && mCategoryBeanList.size()>0)
		{
		for (int i = 0; i < mCategoryBeanList.size(); i++) 
		{
			// Only categories whose ID equals "10" (ignoring case) get a row. Tags still hold the
			// real list index i, so the handlers index correctly even when other categories sit
			// before it in the list.
			if(mCategoryBeanList.get(i).getCategoryID().equalsIgnoreCase("10")){
			 View relatedArticleParentVw = inflater.inflate(R.layout.side_menu_list_first_cell, null);
			 mRelatedTextView=(TextView) relatedArticleParentVw.findViewById(R.id.side_menu_list_first_cell_name);
			 ImageView mCategoryIcon=(ImageView) relatedArticleParentVw.findViewById(R.id.side_menu_list_first_cell_icon);
			 ImageView mTopLine=(ImageView) relatedArticleParentVw.findViewById(R.id.lineTop);
			 ImageView mCategoryMenuIcon=(ImageView) relatedArticleParentVw.findViewById(R.id.side_menu_list_first_cell_right_icon);
			 
			 mTopLine.setVisibility(View.VISIBLE);
			 
			 MellTooUtil.setCategoryIcon(mCategoryIcon, mCategoryBeanList.get(i).getCategoryID());
			 mRelatedTextView.setText(mCategoryBeanList.get(i).getCategoryName().toUpperCase(Locale.ENGLISH));
			 mLayout.addView(relatedArticleParentVw);
			 
			 // The icon's tag holds the category's list index, read back as an Integer in the
			 // handler.
			 mCategoryMenuIcon.setTag(i);
			 // The right-hand icon only expands or collapses the category and never changes the
			 // selection.
			 mCategoryMenuIcon.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) 
				{
					int pos=(Integer)v.getTag();
					
					if(mCategoryBeanList.get(pos).getmCategorysublistVisible())
					{
						mCategoryBeanList.get(pos).setmCategorysublist(false);
					}
					else
					{
						mCategoryBeanList.get(pos).setmCategorysublist(true);
					}
					createCategoryBar();
				}
			});
			 
			 relatedArticleParentVw.setTag(i);
			 relatedArticleParentVw.setOnClickListener(new View.OnClickListener() 
			 {
				
				// Row click. If the category's subcategory list is null, it clears the selection
				// and closes the menu. If the list is empty, it selects the category on its own
				// and reloads browsing, then still toggles the expansion flag and redraws. If the
				// list has entries, it only toggles expansion. Parsing always hands a non-null
				// list, so the null case arises only from lists given through setItems.
				public void onClick(View v) 
				{
					int pos=(Integer)v.getTag();
					
					if(mCategoryBeanList.get(pos).getSubCategoriesBeanList()==null)
					{
						MellTooBaseSlidingActivity base=(MellTooBaseSlidingActivity) getActivity();
						MellTooBaseSlidingActivity.mCategoryId="";
						MellTooBaseSlidingActivity.mSubCategoryId="";
						MellTooBaseSlidingActivity.mSecSubCategoryId="";
						base.toggle();
			        }
					else
					{
					   if(mCategoryBeanList.get(pos).getSubCategoriesBeanList().size()==0)
					   {
						  MellTooBaseSlidingActivity.mCategoryId="";
						  MellTooBaseSlidingActivity.mSubCategoryId="";
						  MellTooBaseSlidingActivity.mSecSubCategoryId="";
						  // The three ids are cleared first so no subcategory from an earlier
						  // choice survives; only the category id is set here.
						  MellTooBaseSlidingActivity.mCategoryId=mCategoryBeanList.get(pos).getCategoryID();
						  MellTooBaseSlidingActivity.IsCategorySelected=true;
						  
						  	// Analytics logging runs on its own thread so the click handler does
						  	// not wait on it.
						  	Thread t = new Thread(new Runnable() {
								public void run() {
									    FlurryAgent.logEvent("Category Select");
									}
								});
								t.start();
						  
						  MellTooBaseSlidingActivity base=(MellTooBaseSlidingActivity) getActivity();
						  FragmentBrowse.objBrows.webServiceCallwithCategory();
						  base.toggle();
						  // Switches back to browsing only when the base fragment reports a
						  // FragmentID other than 0.
						  if(MellTooBrowseBaseActivity.getBaseFragment().FragmentID != 0)
						     MellTooBrowseBaseActivity.getBaseFragment().switchFragmentBrowse();					       
					   }
					  
					  
					   // Reached for both empty and non-empty subcategory lists, so a category
					   // with no children also flips its expansion flag.
					   if(mCategoryBeanList.get(pos).getmCategorysublistVisible())
					   {
							mCategoryBeanList.get(pos).setmCategorysublist(false);
					   }
					   else
					   {
							mCategoryBeanList.get(pos).setmCategorysublist(true);
					   }
					   
					   // For example, with 5 categories a click at pos 4 sets the flag, so the
					   // redraw scrolls to the bottom; any other position clears it.
					   if(pos==mCategoryBeanList.size()-1)
					   {
						  mLastItemClicked=true; 
					   }
					   else
					   {
						  mLastItemClicked=false; 
					   }
					   createCategoryBar();
					}
				}
			});
			 
			 
			 // Subcategory rows are added right after their category row, and only while that
			 // category's expansion flag is set.
			 if(mCategoryBeanList.get(i).getmCategorysublistVisible())
			 {
		    	  subCategoriesBeanList=mCategoryBeanList.get(i).getSubCategoriesBeanList();
		    	 
		    	  if(subCategoriesBeanList!=null && subCategoriesBeanList.size()>0)
		    	  {
			    	  for(int j=0;j<subCategoriesBeanList.size();j++)
			    	  {
					      View relatedArticleParent = inflater.inflate(R.layout.side_menu_list_second_cell, null);
					      TextView mText=(TextView) relatedArticleParent.findViewById(R.id.side_menu_list_second_cell_name);
					      ImageView mArrow=(ImageView) relatedArticleParent.findViewById(R.id.side_menu_list_second_cell_downarrow);
					      ImageView underline=(ImageView) relatedArticleParent.findViewById(R.id.side_menu_list_second_cell_underline);
					      
					      // The last subcategory row hides its underline, so the group does not
					      // end in a divider.
					      if(j==subCategoriesBeanList.size()-1)
					      {
							  underline.setVisibility(View.INVISIBLE);
					      }
					      mText.setText(subCategoriesBeanList.get(j).getSubCategoryName());
						   
						  // The arrow is hidden for subcategories that have no second level,
						  // because clicking them selects them instead of expanding.
						  if(subCategoriesBeanList.get(j).getSecSubCategorieslist()==null || subCategoriesBeanList.get(j).getSecSubCategorieslist().size()==0)
						  {
							  mArrow.setVisibility(View.GONE);
						  }
					      mLayout.addView(relatedArticleParent);
						   
						  // An expanded subcategory shows the up arrow, and its second-level rows
						  // follow it directly in the layout.
						  if(subCategoriesBeanList.get(j).getsecsubCategoryVisible())
						  {
							  mArrow.setBackgroundResource(R.drawable.arrow_up);
							  secSubCategoriesBeanList=subCategoriesBeanList.get(j).getSecSubCategorieslist();
							  if(secSubCategoriesBeanList!=null && secSubCategoriesBeanList.size()>0)
							  {
								  for(int k=0;k<secSubCategoriesBeanList.size();k++)
								  {
									  View SubSubListView = inflater.inflate(R.layout.side_menu_list_third_cell, null);
									  TextView mThirdText=(TextView) SubSubListView.findViewById(R.id.side_menu_list_third_cell_name);
									  mThirdText.setTypeface(mRobotoLight);
									  mThirdText.setText(secSubCategoriesBeanList.get(k).getSecondSubCateName());
									  mLayout.addView(SubSubListView);
									  
									  // The keyed setTag form needs resource ids as keys, so
									  // string resource ids are used to store category,
									  // subcategory and second-subcategory indices on one view.
									  SubSubListView.setTag(R.string.one, i);
									  SubSubListView.setTag(R.string.two, j);
									  SubSubListView.setTag(R.string.three, k);
									  SubSubListView.setOnClickListener(new View.OnClickListener()
									  {
										
										public void onClick(View v)
										{
											// Indices are read back from the tags and the lists
											// are fetched again from mCategoryBeanList, because
											// the scratch fields may have been overwritten by
											// later rows or clicks.
											int n = (Integer) v.getTag(R.string.one);
											int pos = (Integer) v.getTag(R.string.two);
											int subpos = (Integer) v.getTag(R.string.three);
											
											subCategoriesBeanList=mCategoryBeanList.get(n).getSubCategoriesBeanList();
											secSubCategoriesBeanList=subCategoriesBeanList.get(pos).getSecSubCategorieslist();
													  
											MellTooBaseSlidingActivity.mCategoryId="";
											MellTooBaseSlidingActivity.mSubCategoryId="";
											MellTooBaseSlidingActivity.mSecSubCategoryId="";
											MellTooBaseSlidingActivity.mCategoryId = mCategoryBeanList.get(n).getCategoryID();
											String categoryName=mCategoryBeanList.get(n).getCategoryName();
											MellTooBaseSlidingActivity.mSubCategoryId = subCategoriesBeanList.get(pos).getSubCategoryID();
											String subCategoryName=subCategoriesBeanList.get(pos).getSubCategoryName();
											MellTooBaseSlidingActivity.mSecSubCategoryId = secSubCategoriesBeanList.get(subpos).getSecondSubCategoryid();
											// Display path of the choice; for example, category
											// "A", subcategory "B" and second subcategory "C" give
											// "A/B/C", which is also sent as the analytics event
											// label.
											MellTooBaseSlidingActivity.mcategoryName = categoryName+"/"+subCategoryName+"/"+secSubCategoriesBeanList.get(subpos).getSecondSubCateName();
											MellTooBaseSlidingActivity.IsCategorySelected=true;
											
											Thread t = new Thread(new Runnable() {
												
												public void run() {
													
													EasyTracker easyTracker = EasyTracker.getInstance(getActivity());

													// Sends a Google Analytics event in category
													// "MellToo-main" with action "category-selected" and
													// no value, then logs the same Flurry event as the
													// other selection paths.
													easyTracker.send(MapBuilder
														.createEvent("MellToo-main",     // Event category
																	 "category-selected",  // Event action
																	 MellTooBaseSlidingActivity.mcategoryName,   // Event label
																	 null)            // Event value
															 .build()	);
														FlurryAgent.logEvent("Category Select");
												}

									    	});
								    		t.start();
								    		MellTooBaseSlidingActivity base=(MellTooBaseSlidingActivity) getActivity();
											FragmentBrowse.objBrows.webServiceCallwithCategory();
											base.toggle();
										  	if(MellTooBrowseBaseActivity.getBaseFragment().FragmentID != 0)
										  	  MellTooBrowseBaseActivity.getBaseFragment().switchFragmentBrowse();											
									   }
								     });
								  }
							   }
						  }  
						
						  // Subcategory rows carry the category and subcategory indices so the
						  // handler can find the bean after later redraws.
						  relatedArticleParent.setTag(R.string.one, i);
						  relatedArticleParent.setTag(R.string.two, j);
						  relatedArticleParent.setOnClickListener(new View.OnClickListener() 
						  {
							 public void onClick(View v)
							 {
								 int n = (Integer) v.getTag(R.string.one);
								 int pos = (Integer) v.getTag(R.string.two);
								  
									 subCategoriesBeanList=mCategoryBeanList.get(n).getSubCategoriesBeanList();
									 
									 // A subcategory with no second level is a leaf and is
									 // selected at once, with mSecSubCategoryId left empty.
									 // Otherwise the click only flips its expansion flag and
									 // redraws.
									 if(subCategoriesBeanList.get(pos).getSecSubCategorieslist()==null || subCategoriesBeanList.get(pos).getSecSubCategorieslist().size()==0)
						   				{
										     MellTooBaseSlidingActivity.mCategoryId="";
											 MellTooBaseSlidingActivity.mSubCategoryId="";
											 MellTooBaseSlidingActivity.mSecSubCategoryId="";
											 MellTooBaseSlidingActivity.mCategoryId = mCategoryBeanList.get(n).getCategoryID();
											 String categoryName=mCategoryBeanList.get(n).getCategoryName();
											 MellTooBaseSlidingActivity.mSubCategoryId = subCategoriesBeanList.get(pos).getSubCategoryID();
											 // For a two-level choice the name has a single slash,
											 // for example "A/B".
											 MellTooBaseSlidingActivity.mcategoryName = categoryName+"/"+subCategoriesBeanList.get(pos).getSubCategoryName();
											 MellTooBaseSlidingActivity.IsCategorySelected=true;
											 
											 Thread t = new Thread(new Runnable() {
											    	 
													public void run() {
														    FlurryAgent.logEvent("Category Select");
													}

										    	});
									    		t.start();
									    		MellTooBaseSlidingActivity base=(MellTooBaseSlidingActivity) getActivity();
												FragmentBrowse.objBrows.webServiceCallwithCategory();
												base.toggle();
												 if(MellTooBrowseBaseActivity.getBaseFragment().FragmentID != 0)
													MellTooBrowseBaseActivity.getBaseFragment().switchFragmentBrowse();
												
						   				}else{
											 if(subCategoriesBeanList.get(pos).getsecsubCategoryVisible())
											 {
												 subCategoriesBeanList.get(pos).setsecSubCategoryVisible(false);
											 }else{
												 subCategoriesBeanList.get(pos).setsecSubCategoryVisible(true);
												  
											 }
								    	
								    	 createCategoryBar();
						   				}
								 
								}
						  });
			    	  }
			    	 
			    	  // The scroll is posted so it runs after the new rows are laid out; scrolling
			    	  // at once would stop at the old bottom.
			    	  if(mLastItemClicked)
			    	  {
			    		  mScrollView.post(new Runnable() {
	                           public void run() {
	                                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
	                           }
	                         });
					  }
				  }
				}
			}
		}
		}
			// The footer image is added after every rebuild, even when the category list is empty.
			ImageView img=new ImageView(getActivity().getApplicationContext());  			 
			// Height is 85 percent of the display height, see getHeight.
			int height = getHeight();
			
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			int imgFileId = R.drawable.clone_menu;
			// Language setting "2" picks the _ar image and "3" the _fr image; "1", an empty value
			// or anything else picks the default image.
			if(myPref.getString("languageprefkey", "").equalsIgnoreCase("1"))	
			{
				imgFileId = R.drawable.clone_menu;
			} else if(myPref.getString("languageprefkey", "").equalsIgnoreCase("2"))		{
				imgFileId = R.drawable.clone_menu_ar;
			} else if(myPref.getString("languageprefkey", "").equalsIgnoreCase("3"))		{
				imgFileId = R.drawable.clone_menu_fr;
			}	else {
				imgFileId = R.drawable.clone_menu;
			}
			img.setImageResource(imgFileId);
			img.setLayoutParams(rlp);  			 
			mLayout.addView(img);
			
			// The params object is changed after addView. setMargins sets the top margin to 100
			// and the next line subtracts 100, so all four margins end up at 0.
			rlp.setMargins(0, 100, 0, 0);
			rlp.topMargin = rlp.topMargin - 100;
			
			// Clicking the footer image opens the download dialog.
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertView();
				}
			});
	}
	
	/**
	 * Returns 85 percent of the default display's height in pixels. Multiplying before dividing
	 * keeps integer precision; for example, a height of 1280 gives 85*1280 = 108800, and
	 * 108800/100 = 1088.
	 */
	private int getHeight(){
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int per = 85;
	
		int obtHieght = per*height/100;
		return obtHieght;
	}
		
	/**
	 * Shows a two-button dialog. The positive button, labelled with the no_later string, only
	 * cancels. The negative button, labelled with the download_now string, starts
	 * ActivityDownloadAPK.
	 */
	protected void alertView(){

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(getActivity().getResources().getString(R.string.download_main_application));
		alert.setMessage(getActivity().getResources().getString(R.string.download_from_google_play_store_text));

		alert.setPositiveButton(getActivity().getResources().getString(R.string.no_later), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();

			}
		});

		alert.setNegativeButton(getActivity().getResources().getString(R.string.download_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent download = new Intent(getActivity(), ActivityDownloadAPK.class);
		        startActivity(download);
			}
		});
		alert.show();

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Replaces the category list with one supplied by the caller and redraws right away. Because
	 * the redraw needs the inflater and layout, this may be called only after onCreateView.
	 */
	public void setItems(List<CategoryBean> CategoryBeanList)
	{
		mCategoryBeanList=CategoryBeanList;
		createCategoryBar();
	}
	
}
