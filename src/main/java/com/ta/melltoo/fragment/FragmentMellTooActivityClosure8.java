package com.ta.melltoo.fragment;

import android.view.View;

import com.ta.melltoo.asynctask.AsyncTaskChangeReadTag;
import com.ta.melltoo.bean.MellTooFragmentActivityBean;

import java.util.List;

class FragmentMellTooActivityClosure8 implements View.OnClickListener {

	private final List listNewsListBean;
	final FragmentMellTooActivity fragmentActivity;
	private final int pos;

	FragmentMellTooActivityClosure8(FragmentMellTooActivity activity,
			List list,int position) {
		fragmentActivity = activity;
		listNewsListBean = list;
		pos=position;
	}
	

	@Override
	public void onClick(View v) {
		if (((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getIsRead().equalsIgnoreCase("false"))			
					new AsyncTaskChangeReadTag(fragmentActivity.getActivity(), fragmentActivity,((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getUserID(),((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getActivityid(),v).execute();
		
		String imageUrl = ((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getImgUrl();
		fragmentActivity.showOfferDialog(((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getMessage(), imageUrl);
		
	}
	
}
