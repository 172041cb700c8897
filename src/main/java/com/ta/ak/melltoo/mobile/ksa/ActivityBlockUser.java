/*
 * Lists the users the current user has blocked. onCreate wires the back and app icons to finish,
 * then starts AsyncTaskBlockUserList when the network is up or shows a no-internet dialog
 * otherwise. setList shows a supplied list, and RefreshList rebuilds it keeping only entries still
 * marked blocked. The list and the current instance sit in static fields so other classes can
 * reach them.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.adapter.AdapterBlockUser;
import com.ta.melltoo.asynctask.AsyncTaskBlockUserList;
import com.ta.melltoo.bean.BeanBlockedUsers;

import java.util.ArrayList;
import java.util.List;

public class ActivityBlockUser extends BaseParentActivity implements View.OnClickListener {
	private ListView mMainList;
	private ImageView mTopBarAppIcon, mTopBarBack;
	public static List<BeanBlockedUsers> mBeanList;
	public static ActivityBlockUser blockObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_block_user);
		blockObject = ActivityBlockUser.this;
		mMainList = (ListView) findViewById(R.id.activity_setting_block_user_list);
		mTopBarAppIcon = (ImageView) findViewById(R.id.activity_setting_block_top_app_icon);
		mTopBarBack = (ImageView) findViewById(R.id.activity_setting_block_top_back);

		mTopBarAppIcon.setOnClickListener(this);
		mTopBarBack.setOnClickListener(this);

		webServiceCall();

	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = "User block";
		MellTooUtil.googleAnalytics(name, ActivityBlockUser.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points at this instance, so a newer screen that replaced it
		// keeps its reference.
		if (blockObject == this) {
			blockObject = null;
		}
	}

	private void webServiceCall() {
		if (MellTooUtil.isNetworkAvailable(this)) {
			new AsyncTaskBlockUserList(this).execute();
		} else {
			MellTooUtil
					.showMsgDialog(this, getString(R.string.app_name), getString(R.string.no_internet));
		}

	}

	public void setList(List<BeanBlockedUsers> mList) {
		mBeanList = mList;
		// A null or empty list leaves the view untouched, keeping any adapter already set.
		if (mBeanList != null) {
			if (mBeanList.size() > 0)
				mMainList.setAdapter(new AdapterBlockUser(this, mBeanList));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTopBarAppIcon || v == mTopBarBack) {
			finish();
		}
	}

	public void RefreshList(List<BeanBlockedUsers> mList) {
		List<BeanBlockedUsers> mTempList = new ArrayList<BeanBlockedUsers>();
		// Keeps entries whose block flag equals "true" ignoring case: flags "true", "false" and
		// "TRUE" keep two entries; when none remain the list view is hidden.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getmIsBlock().equalsIgnoreCase("true")) {
				mTempList.add(mList.get(i));
			}
		}
		mBeanList = mTempList;
		if (mBeanList != null) {
			if (mBeanList.size() > 0)
				mMainList.setAdapter(new AdapterBlockUser(this, mBeanList));
			else {
				mMainList.setVisibility(View.GONE);
			}
		}
	}

}
