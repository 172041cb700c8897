/*
 * Builds and shows a checkbox-list dialog for one option list (make, model, year, mileage, type,
 * room or size), rendering the first non-null list in that order. With a FragmentFilter it allows
 * several choices plus an "All" row, collects names and ids in makeName and makeID, and hands them
 * to the filter on OK. With a FragmentAddPost a check is single-choice, tracked by mPrevCheck,
 * written at once to default SharedPreferences and a static field of MellTooConstants, and
 * reported to the fragment on OK. The fromAll and ignoreAll flags keep the All row and the row
 * listeners from adding or removing an entry twice. A constructor fills the lists and makeDialog
 * then shows the dialog.
 */
package com.ta.melltoo;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorio.item.MakePopulatelistBean;
import com.selrorio.item.MileageListBean;
import com.selrorio.item.ModelListBean;
import com.selrorio.item.RoomcatlistBean;
import com.selrorio.item.SizelistBean;
import com.selrorio.item.TypeListBean;
import com.selrorio.item.YearListBean;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.fragment.FragmentAddPost;
import com.ta.melltoo.fragment.FragmentFilter;

import java.util.ArrayList;
import java.util.List;

public class DialogForMakeModel {
	/**
	 * Row checkboxes, registered only in filter mode; the All checkbox walks this list to check or
	 * uncheck every row. makeDialog appends to it and nothing here removes entries.
	 */
	private ArrayList<CheckBox> mCheckList = new ArrayList<CheckBox>();
	private Activity mActivity;
	/**
	 * Parallel lists of the names and ids selected in filter mode: added on check, removed by
	 * value on uncheck. Only arsalMethodForAll creates them, and makeDialog calls it only when
	 * filterObject is non-null, so on a fresh instance they otherwise stay null and the OK handler
	 * skips the filter callback.
	 */
	ArrayList<String> makeName,makeID;
	private LayoutInflater mInflater;
	/**
	 * Only one of the seven option lists is rendered: makeDialog takes the first non-null one in
	 * the order list, modelList, yearList, mileagelist, typeList, roomlist, sizeList.
	 */
	List<MakePopulatelistBean> list;
	List<ModelListBean> modelList;
	private FragmentFilter filterObject;
	private TextView mText;
	/**
	 * mCheckAll is the All row's box, made only in filter mode with a non-empty list; mPrevCheck
	 * is the one checked row in add-post mode, or null when none is.
	 */
	private CheckBox mCheckAll,mPrevCheck;
	/**
	 * fromAll is true while the All box unchecks rows, telling each row listener to skip its own
	 * removal; ignoreAll is true while a row unchecks All, telling the All listener to leave the
	 * other rows alone. The All listener resets both when it finishes.
	 */
	private boolean fromAll=false,ignoreAll=false;
	List<YearListBean> yearList;
	List<MileageListBean> mileagelist;
	List<com.selrorio.item.TypeListBean> typeList;
	private TextView mTitleTextView;
	private TextView mTextView;
	private List<RoomcatlistBean> roomlist;
	private List<SizelistBean> sizeList;
	private FragmentAddPost mObject;
	/**
	 * Name and id of the current add-post choice, whatever list it came from; passed to
	 * getNameAndIdFromDialog on OK.
	 */
	private String mMakeName;
	private String mId;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor; // written through addToPreference

	/**
	 * Takes the make, model, year and mileage lists; if more than one is non-null, makeDialog
	 * shows only the first of them in that order. The inflater and the shared preference editor
	 * are created here from the activity.
	 */
	public DialogForMakeModel(FragmentAddPost object,
			FragmentFilter filterObject, Activity activity,
			List<MakePopulatelistBean> list, List<ModelListBean> modelList,
			List<YearListBean> yearList, List<MileageListBean> mileagelist,
			TextView textView) {
		this.filterObject = filterObject;
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.mTextView = textView;
		this.mObject = object;
		this.modelList = modelList;
		this.yearList = yearList;
		this.mileagelist = mileagelist;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		editor = mPrefs.edit();
	}

	/**
	 * Takes the type, room and size lists; in makeDialog typeList wins over the other two when
	 * several are non-null, and the make-related lists stay null.
	 */
	public DialogForMakeModel(FragmentAddPost fragmentAddPost,
			FragmentFilter filterObject, Activity activity,
			List<com.selrorio.item.TypeListBean> typelists,
			List<RoomcatlistBean> roomlist, List<SizelistBean> sizeList,
			TextView actualvalue) {
		this.filterObject = filterObject;
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		this.typeList = typelists;
		this.mTextView = actualvalue;
		this.mObject = fragmentAddPost;
		this.roomlist = roomlist;
		this.sizeList = sizeList;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		editor = mPrefs.edit();
	}

	/**
	 * Same as the constructor before it but without a room list; the FragmentActivity is stored as
	 * a plain Activity, which it extends.
	 */
	public DialogForMakeModel(FragmentAddPost fragmentAddPost,
			FragmentFilter filterObject, FragmentActivity fragmentActivity,
			List<com.selrorio.item.TypeListBean> typelists,
			List<SizelistBean> sizeList, TextView actualvalue) {
		this.filterObject = filterObject;
		this.mActivity = fragmentActivity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		this.typeList = typelists;
		this.mTextView = actualvalue;
		this.mObject = fragmentAddPost;
		this.sizeList = sizeList;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		editor = mPrefs.edit();
	}

	/**
	 * Rows carry their item index in the checkbox tag, so each listener looks its item up by
	 * position in the chosen list at the time it fires.
	 */
	public void makeDialog() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.make_dialog_layout);
		LinearLayout mLayout = (LinearLayout) dialog
				.findViewById(R.id.make_dialog_layout);
		TextView okTextView = (TextView) dialog
				.findViewById(R.id.make_dialog_ok);
		TextView cancelTextView = (TextView) dialog
				.findViewById(R.id.make_dialog_cancel);
		mTitleTextView = (TextView) dialog.findViewById(R.id.dialog_heading);
		okTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// mFrom tells the filter which of the first four lists the names and ids came
				// from; for type, room or size it stays an empty string.
				if (filterObject != null && makeName != null) {
					String mFrom = "";
					if (list != null) {
						mFrom = "list";
					} else if (modelList != null) {
						mFrom = "modelList";

					} else if (yearList != null) {
						mFrom = "yearList";

					} else if (mileagelist != null) {
						mFrom = "mileagelist";

					}
					filterObject.getDataFromDialog(mTextView, makeName,
							makeID, mFrom);
				}
				// Add-post mode reports only while a row is still checked; unchecking the choice
				// with no filter present sets mPrevCheck to null, so the call is skipped.
				if (mPrevCheck != null && mPrevCheck.isChecked()
						&& mObject != null) {
					mObject.getNameAndIdFromDialog(mTextView,mMakeName,mId);
				}
			}
		});
		// Cancel only closes the dialog; in add-post mode each check has already been committed to
		// preferences and the static id field, and those writes stay.
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Called for every row, so makeName and makeID are replaced with new empty lists
				// each time; listeners read the fields when they fire and thus use the lists made
				// for the last row.
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				// Inflated with no parent; the row joins the layout only through addView at the
				// end of the iteration.
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				// The heading is set inside the loop, so an empty list leaves the heading as the
				// layout defines it.
				mTitleTextView.setText(mActivity.getResources().getString(R.string.make_list));
				mText.setText(list.get(i).getMakeName());
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				// The changing loop index cannot be captured by the listener, so the row position
				// travels in the tag and is read back in onCheckedChanged.
				mCheck.setTag(i);
				mText.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				// Tapping the row's overlay flips the checkbox; setChecked then fires the
				// checked-change listener below, so taps on the row and on the box share one
				// handler.
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							// The old box is unchecked before mPrevCheck is reassigned, because
							// that unchecking re-enters this listener for the old box and, with no
							// filter, sets mPrevCheck to null; assigning afterwards keeps the new
							// box. Example: checking row 0 and then row 2 leaves row 0 unchecked,
							// mPrevCheck on row 2 and row 2's name and id stored.
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = list.get(i).getMakeName();
								mId = list.get(i).getMakeid();
								// The choice goes to the static field and is committed to
								// preferences right away, before OK is pressed.
								MellTooConstants.MAKE_ID = list.get(i).getMakeid();
								addToPreference("makesvalue",mMakeName,"makesid",mId,"makesvalue","makesid");
							} else {
								// The All box calls setChecked(true) on each row, and
								// CompoundButton fires no change for a box already checked, so
								// checking All adds each missing item exactly once.
								makeID.add(list.get(i).getMakeid());
								makeName.add(list.get(i).getMakeName());
							}
						} else {
							// If All is checked, it is unchecked with ignoreAll set, so its
							// listener keeps the other rows and the lists, and then this item is
							// removed. Example: makes a, b, c checked through All give ids [a, b,
							// c]; unchecking b unchecks All and leaves [a, c].
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								// While the All box is unchecking rows, fromAll is true and
								// removal is skipped, because All empties both lists afterwards.
								if (!fromAll) {
									// remove(Object) drops the first equal entry, so an id and
									// name are matched by value, not by row position.
									makeID.remove(list.get(i).getMakeid());
									makeName.remove(list.get(i).getMakeName());
									fromAll = false;
								}
							} else {
								// With no filter present, unchecking the current add-post choice
								// clears it, so OK reports nothing.
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		} else if (modelList != null) {
			for (int i = 0; i < modelList.size(); i++) {
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				mText.setText(modelList.get(i).getModelName());
				mTitleTextView.setText(mActivity.getResources().getString(R.string.model_list));
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				mCheck.setTag(i);
				mText.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = modelList.get(i).getModelName();
								mId = modelList.get(i).getModelid();
								MellTooConstants.MAKE_ID = modelList.get(i).getModelid();
								addToPreference("modelsvalue",mMakeName,"modelsid",mId,"modelsvalue","modelsid");
							} else {
								makeID.add(modelList.get(i).getModelid());
								makeName.add(modelList.get(i).getModelName());
							}
						} else {
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								if (!fromAll) {
									makeID.remove(modelList.get(i).getModelid());
									makeName.remove(modelList.get(i).getModelName());
									fromAll = false;
								}
							} else {
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		} else if (yearList != null) {
			for (int i = 0; i < yearList.size(); i++) {
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				mText.setText(yearList.get(i).getYearname());
				mTitleTextView.setText(mActivity.getResources().getString(R.string.year_list));
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				mCheck.setTag(i);
				mText.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = yearList.get(i).getYearname();
								mId = yearList.get(i).getYearid();
								MellTooConstants.MAKE_ID = yearList.get(i).getYearid();
								addToPreference("yearvalue",mMakeName,"yearid",mId,"yearvalue","yearid");
							} else {
								makeID.add(yearList.get(i).getYearid());
								makeName.add(yearList.get(i).getYearname());
							}
						} else {
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								if (!fromAll) {
									makeID.remove(yearList.get(i).getYearid());
									makeName.remove(yearList.get(i).getYearname());
									fromAll = false;
								}
							} else {
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		} else if (mileagelist != null) {
			for (int i = 0; i < mileagelist.size(); i++) {
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				mText.setText(mileagelist.get(i).getMileagename());
				mTitleTextView.setText(mActivity.getResources().getString(R.string.mileage_list));
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				mCheck.setTag(i);
				mText.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = mileagelist.get(i).getMileagename();
								mId = mileagelist.get(i).getMileageid();
								MellTooConstants.MAKE_ID = mileagelist.get(i).getMileageid();
								addToPreference("mileagevalue",mMakeName,"mileageid",mId,"mileagevalue","mileageid");
							} else {
								makeID.add(mileagelist.get(i).getMileageid());
								makeName.add(mileagelist.get(i).getMileagename());
							}
						} else {
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								if (!fromAll) {
									makeID.remove(mileagelist.get(i).getMileageid());
									makeName.remove(mileagelist.get(i).getMileagename());
									fromAll = false;
								}
							} else {
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		} else if (typeList != null) {
			for (int i = 0; i < typeList.size(); i++) {
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				mText.setText(typeList.get(i).getTypeName());
				mTitleTextView.setText(mActivity.getResources().getString(R.string.type_list));
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				mCheck.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = typeList.get(i).getTypeName();
								mId = typeList.get(i).getTypeId() ;;
								MellTooConstants.TYPE_ID = typeList.get(i).getTypeId() ;
								addToPreference("typevalue",mMakeName,"typeid",mId,"typevalue","typeid");
							} else {
								makeID.add(typeList.get(i).getTypeId());
								makeName.add(typeList.get(i).getTypeName());
							}
						} else {
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								if (!fromAll) {
									makeID.remove(typeList.get(i).getTypeId());
									makeName.remove(typeList.get(i).getTypeName());
									fromAll = false;
								}
							} else {
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		} else if (roomlist != null) {
			for (int i = 0; i < roomlist.size(); i++) {
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				mText.setText(roomlist.get(i).getRoomname());
				mTitleTextView.setText(mActivity.getResources().getString(R.string.room_list));
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				mCheck.setTag(i);
				mText.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = roomlist.get(i).getRoomname();
								mId = roomlist.get(i).getRoomId();
								MellTooConstants.MAKE_ID = roomlist.get(i).getRoomId();
								addToPreference("roomvalue",mMakeName,"roomid",mId,"roomvalue","roomid");
							} else {
								makeID.add(roomlist.get(i).getRoomId());
								makeName.add(roomlist.get(i).getRoomname());
							}
						} else {
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								if (!fromAll) {
									makeID.remove(roomlist.get(i).getRoomId());
									makeName.remove(roomlist.get(i).getRoomname());
									fromAll = false;
								}
							} else {
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		}else if (sizeList != null) {
			for (int i = 0; i < sizeList.size(); i++) {
				if (filterObject != null) {
					arsalMethodForAll(mLayout,i);
				}
				View view = mInflater.inflate(R.layout.makes_list, null);
				mText = (TextView) view.findViewById(R.id.make_list_name);
				mText.setText(sizeList.get(i).getSizename());
				mTitleTextView.setText(mActivity.getResources().getString(R.string.size_list));
				final CheckBox mCheck = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
				mCheck.setTag(i);
				mText.setTag(i);
				if (filterObject != null) {
					mCheckList.add(mCheck);
				}
				TextView clickCanvasTextView = (TextView) view.findViewById(R.id.canvas_for_click_listener);
				clickCanvasTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCheck != null) {
							if (mCheck.isChecked()) {
								mCheck.setChecked(false);
							} else {
								mCheck.setChecked(true);
							}
						}
					}
				});
				mCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int i = (Integer) buttonView.getTag();
						if (isChecked) {
							if (mObject != null) {
								if (mPrevCheck != null) {
									mPrevCheck.setChecked(false);
								}
								mPrevCheck = mCheck;
								mMakeName = sizeList.get(i).getSizename();
								mId = sizeList.get(i).getSizeId();
								MellTooConstants.MAKE_ID = sizeList.get(i).getSizeId();
								addToPreference("sizevalue",mMakeName,"sizeid",mId,"sizevalue","sizeid");
							} else {
								makeID.add(sizeList.get(i).getSizeId());
								makeName.add(sizeList.get(i).getSizename());
							}
						} else {
							if (filterObject != null) {
								if (mCheckAll != null && mCheckAll.isChecked()) {
									ignoreAll = true;
									mCheckAll.setChecked(false);
								}
								if (!fromAll) {
									makeID.remove(sizeList.get(i).getSizeId());
									makeName.remove(sizeList.get(i).getSizename());
									fromAll = false;
								}
							} else {
								mPrevCheck = null;
							}
						}
					}
				});
				mLayout.addView(view);
			}
		}
		// Shown only after every row is added; from then on the listeners act as the user taps.
		dialog.show();
	}

	// Resets the selection lists and, before the first row, adds the "All" checkbox.
	private void arsalMethodForAll(LinearLayout mLayout,int i) {
		makeName = new ArrayList<String>();
		makeID = new ArrayList<String>();
		// The All row is added only before row 0, so an empty list gets no All row and mCheckAll
		// keeps its earlier value, null on a fresh instance.
		if (i == 0) {
			View view = mInflater.inflate(R.layout.makes_list, null);
			mText = (TextView) view.findViewById(R.id.make_list_name);
			mCheckAll = (CheckBox) view.findViewById(R.id.make_second_subcheckbox);
			mCheckAll.setTag("All");
			mText.setText("All");
			mCheckAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking All checks every registered row, and each row adds itself through
					// its own listener. When a row has unchecked All, ignoreAll is set and the
					// loop changes no row. Example: a and b checked, c not; checking All fires
					// only c's listener, giving [a, b, c], and unchecking All then leaves every
					// row unchecked and both lists empty.
					for (int i = 0; i < mCheckList.size(); i++) {
						CheckBox check = mCheckList.get(i);
						if (isChecked) {
							check.setChecked(true);
						} else {
							if (!ignoreAll) {
								// Set before each unchecking, so the row listener sees it while
								// setChecked runs; it is set even for rows already unchecked, so a
								// non-empty row list always triggers the clearing below.
								fromAll = true;
								if (check.isChecked()) {
									check.setChecked(false);
								}
							}
						}
					}
					// unchecked by All: its rows skipped their removal, the lists empty at once
					if (fromAll) {
						makeName.clear();
						makeID.clear();
					}
					// Both flags are reset here, so the next change by a row or by All starts from
					// the normal state.
					fromAll = false;
					ignoreAll = false;
				}
			});
			mLayout.addView(view);
		}
	}
	
	/**
	 * Writes a name and an id to default preferences: key1 and id when only a filter is present,
	 * key2 and id3 otherwise. Each call in makeDialog passes the same keys for both pairs and
	 * comes from add-post mode, so the same two entries are written either way.
	 */
	private void addToPreference(String key1,String value1,String id, String id2,String key2, String id3) {
		if (filterObject != null && mObject == null) {
			editor.putString(key1, value1);
			editor.putString(id, id2);
		} else {
			editor.putString(key2, value1);
			editor.putString(id3, id2);
		}
		// commit writes synchronously on the calling thread; the editor made in the constructor is
		// reused for every call.
		editor.commit();
	}
}
