package com.ta.melltoo.fragment;

import android.view.View;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;
import com.ta.melltoo.bean.MellTooFragmentActivityBean;

import java.util.List;

class FragmentMellTooActivityClosure9 implements View.OnClickListener {

	private final List listNewsListBean;
	final FragmentMellTooActivity fragmentActivity;

	FragmentMellTooActivityClosure9(FragmentMellTooActivity activity,
			List list) {
		fragmentActivity = activity;
		listNewsListBean = list;
	}
	

	@Override
	public void onClick(View v) {
		if (MellTooUtil.isNetworkAvailable(fragmentActivity.getActivity())) {

			int pos=(Integer) v.getTag();
			new AsyncTaskGetPostById(fragmentActivity, fragmentActivity.getActivity(),((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getUserID(),((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getPostId(),"3").execute();
		}
		else 
			MellTooUtil.showMsgDialog(fragmentActivity.getActivity(), fragmentActivity.getString(R.string.app_name), fragmentActivity.getString(R.string.no_internet));
	}
	
}
