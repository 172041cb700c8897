/*
 * Runs the search screen: a query box, a user/tag tab pair and a results list that replaces an
 * inner layout once a search starts. Typing updates a "search for" prompt and shows or hides the
 * clear icon. Pressing Enter or Done, tapping the prompt or tapping the search icon all lead to
 * searchingStart, which records the selected tab in the shared MellTooConstants.isUserTapCheck
 * flag and starts AsyncTaskMellTooActivitySearch with the query. The clear icon calls resetField,
 * which reverses those view changes and empties the list.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterActivityMelltooSearchListView;
import com.ta.melltoo.asynctask.AsyncTaskMellTooActivitySearch;

public class SearchUserAndTagActivity extends Activity implements View.OnClickListener{
	private ImageView crossIcon;
	private RadioButton UserTap,tagTap;
	private EditText searchBarEditText;
	private RelativeLayout innerRelativeLayout;
	private TextView textWatcherTextView;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user_and_tag);
		initUI();
		
		settingTextWatcher();
	}
	
	/**
	 * Rebuilds the prompt on every edit: typing "cat" gives a tab, the search_for string, then
	 * "cat" in double quotes. The clear icon is shown only while the box holds text.
	 */
	private void settingTextWatcher() {
		searchBarEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textWatcherTextView.setText("\t "+getString(R.string.search_for)+" \""+searchBarEditText.getText().toString()+"\"");
				if(searchBarEditText.getText().toString().equalsIgnoreCase("")){
					crossIcon.setVisibility(View.GONE);
				}else if(!searchBarEditText.getText().toString().equalsIgnoreCase("")){
					crossIcon.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Gives this activity as the context argument for the search task and the offline dialog.
	 */
	private SearchUserAndTagActivity getActivity() {
		return this;		
	}

	private void initUI() {
		ImageView backArrow = (ImageView) findViewById(R.id.back_arrow);
		UserTap = (RadioButton)findViewById(R.id.tap_user);
		tagTap = (RadioButton)findViewById(R.id.tap_tag);
		listView = (ListView) findViewById(R.id.listView1);
		textWatcherTextView = (TextView) findViewById(R.id.text_watcher_text_view);
		textWatcherTextView.setOnClickListener(this);
		searchBarEditText = (EditText) findViewById(R.id.top_bar_search_edit_text);	
		innerRelativeLayout = (RelativeLayout) findViewById(R.id.mlayout_inner);
		ImageView searchIcon = (ImageView) findViewById(R.id.top_bar_search_left);
		searchIcon.setOnClickListener(this);
		crossIcon = (ImageView) findViewById(R.id.top_bar_search_cross);
		crossIcon.setOnClickListener(this);
		searchBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter arrives as a key event, while Done comes as an IME action whose event may
				// be null. Searching only on ACTION_DOWN (or a null event) stops one key press
				// from searching twice. Returning true consumes both the down and the up.
				boolean handled = false;
				if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						searchingStart();
					}
					handled = true;
				}
				return handled;
			}
		});
		backArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		final Drawable bottomLine = getResources().getDrawable(R.drawable.user_green_row);
		final Drawable bottomLeftLine = getResources().getDrawable(R.drawable.tab_divider);
		
		// The two tabs clear each other. Checking one calls setChecked(false) on the other, which
		// fires that tab's listener with false and greys it. The user tab always keeps the divider
		// drawable on its right, and only the checked tab gets the bottom underline.
		UserTap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    tagTap.setChecked(false);
                    UserTap.setTextColor(SearchUserAndTagActivity.this.getResources().getColor(R.color.green));
                    UserTap.setCompoundDrawablesWithIntrinsicBounds(null, null, bottomLeftLine, bottomLine);
                    UserTap.setCompoundDrawablePadding(0);
                } else {
                	UserTap.setTextColor(SearchUserAndTagActivity.this.getResources().getColor(R.color.grey));
                	UserTap.setCompoundDrawablesWithIntrinsicBounds(null, null, bottomLeftLine, null);
                	UserTap.setCompoundDrawablePadding(0);
                }
			}
		});
		tagTap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    UserTap.setChecked(false);
                    tagTap.setTextColor(SearchUserAndTagActivity.this.getResources().getColor(R.color.green));
                    tagTap.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottomLine);
                    tagTap.setCompoundDrawablePadding(0);
                } else {
                	tagTap.setTextColor(SearchUserAndTagActivity.this.getResources().getColor(R.color.grey));
                	tagTap.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                	tagTap.setCompoundDrawablePadding(0);
                }
			}
		});
		// setChecked only fires the listener when the state changes. This block therefore applies
		// the checked style directly, so it still shows if the layout already had the user tab
		// checked.
		UserTap.setChecked(true);
        if (UserTap.isChecked()) {
            tagTap.setChecked(false);
            UserTap.setTextColor(getResources().getColor(R.color.green));
            UserTap.setCompoundDrawablesWithIntrinsicBounds(null, null, bottomLeftLine, bottomLine);
            UserTap.setCompoundDrawablePadding(0);
        } else {
        	UserTap.setTextColor(getResources().getColor(R.color.grey));
        	UserTap.setCompoundDrawablesWithIntrinsicBounds(null, null, bottomLeftLine, null);
        	UserTap.setCompoundDrawablePadding(0);
        }

	}
	
	/**
	 * Clears the search and returns to the starting layout, with the keyboard hidden and no
	 * adapter on the list.
	 */
	protected void resetField() {
		InputMethodManager immm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        immm.hideSoftInputFromWindow(searchBarEditText.getWindowToken(), 0);
        searchBarEditText.setText("");
        // setText("") above fires the watcher, which writes the prompt with empty quotes. Clearing
        // the prompt after that leaves it blank.
        textWatcherTextView.setText("");
        setListViewAdapter(null);
        listView.setVisibility(View.GONE);
        innerRelativeLayout.setVisibility(View.VISIBLE);
        searchBarEditText.setFocusable(true);
	}
	
	/**
	 * Hides the keyboard and swaps the inner layout for the list before the network check, so the
	 * list is shown even when the offline dialog appears.
	 */
	protected void searchingStart() {
		InputMethodManager immm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        immm.hideSoftInputFromWindow(searchBarEditText.getWindowToken(), 0);
        innerRelativeLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The tab flag is written before the task is created, so the task runs after the current
        // tab has been recorded.
        if(UserTap.isChecked()){
        	MellTooConstants.isUserTapCheck = true;
        }else if(tagTap.isChecked()){
        	MellTooConstants.isUserTapCheck = false;
        }
        if (MellTooUtil.isNetworkAvailable(this)) {
			new AsyncTaskMellTooActivitySearch(getActivity(),  "SEARCHMELLTOOACTIVITY", searchBarEditText.getText().toString()).execute();
		} else {
			MellTooUtil.showMsgDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
		}		
	}
	
	/**
	 * A null argument removes the list's adapter; resetField uses this to drop old results.
	 */
	public void setListViewAdapter(AdapterActivityMelltooSearchListView adapterActivityMelltooSearchListView){		
		listView.setAdapter(adapterActivityMelltooSearchListView);	
	}

	@Override
	public void onClick(View view) {
		// The prompt text and the search icon both start a search; the cross resets.
		switch (view.getId()) {
		case R.id.text_watcher_text_view:// Search text
			searchingStart();
			break;
		case R.id.top_bar_search_cross: // Reset
			resetField();
			break;
		case R.id.top_bar_search_left: //Search
			searchingStart();
			break;	
		default:
			break;
		}		
	}
}
