/*
 * Builds a view from the side_menu_list_first_cell layout once, when the object is constructed,
 * and returns it through getView. Its title text view is filled from mTitle, which starts empty.
 */
package com.ta.melltoo.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.R;

public class CategoryBarView {
	private android.view.View mView;
	private Activity mActivity;
	private TextView mTitleTextView;
	private String mTitle = "";
	public CategoryBarView(Activity activity) {
		this.mActivity = activity;
		setCreateTopBarView();

	}

	public final View getView() {
		return mView;
	}

	/**
	 * Sets the custom top bar to view.
	 **/
	private void setCreateTopBarView() {
		try {
			
				// If inflating or looking up the title view throws, the stack trace is printed and
				// mView stays null, so getView then returns null.
				mView = createCustomHeaderView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This function creates the customized Top bar view.
	 * */
	private View createCustomHeaderView() {		
		View categoryBarView = null;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		categoryBarView = inflater.inflate(R.layout.side_menu_list_first_cell, null);
		mTitleTextView = ((TextView) categoryBarView.findViewById(R.id.side_menu_list_first_cell_name));
		mTitleTextView.setText(mTitle);
		return categoryBarView;
	}

}
