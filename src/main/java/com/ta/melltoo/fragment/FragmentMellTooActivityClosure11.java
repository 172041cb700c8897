package com.ta.melltoo.fragment;

import android.content.Intent;
import android.view.View;

import com.ta.ak.melltoo.mobile.ksa.ActivityOtherUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.MellTooFragmentActivityBean;

import java.util.List;

class FragmentMellTooActivityClosure11 implements View.OnClickListener {

	private final List listNewsListBean;
	final FragmentMellTooActivity fragmentActivity;

	FragmentMellTooActivityClosure11(FragmentMellTooActivity activity,
			List list) {
		fragmentActivity = activity;
		listNewsListBean = list;
	}

	@Override
	public void onClick(View v) {
		if (MellTooUtil.isNetworkAvailable(fragmentActivity.getActivity())) {
			int pos=(Integer)v.getTag();
			Intent intent = new Intent(fragmentActivity.getActivity(), ActivityOtherUserProfile.class);
			intent.putExtra("activityOtherUserProfile",((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getUserID());
			fragmentActivity.startActivity(intent);
		}
		else 
			MellTooUtil.showMsgDialog(fragmentActivity.getActivity(), fragmentActivity.getString(R.string.app_name), fragmentActivity.getString(R.string.no_internet));
	}
	
}
