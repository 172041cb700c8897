package com.ta.melltoo.fragment;

import android.content.Intent;
import android.view.View;

import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.ActivityOtherUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskChangeReadTag;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;
import com.ta.melltoo.bean.MellTooFragmentActivityBean;

class FragmentMellTooActivityClosure12 implements View.OnClickListener {

	final FragmentMellTooActivity fragmentActivity;

	FragmentMellTooActivityClosure12(FragmentMellTooActivity activity) {
		fragmentActivity = activity;
	}

	@Override
	public void onClick(View v) {
		
		MellTooFragmentActivityBean mellTooFragmentActivityBean = (MellTooFragmentActivityBean) v.getTag();
		String str_tag=mellTooFragmentActivityBean.getTag();
		
		if (MellTooUtil.isNetworkAvailable(fragmentActivity.getActivity())) {
			if (mellTooFragmentActivityBean.getIsRead().equalsIgnoreCase("false"))
				new AsyncTaskChangeReadTag(fragmentActivity.getActivity(), fragmentActivity,mellTooFragmentActivityBean.getUserID(),mellTooFragmentActivityBean.getActivityid(),v).execute();
				
			if (str_tag.equalsIgnoreCase("1")){
				Intent intent = new Intent(fragmentActivity.getActivity(), ActivityChat.class);
				intent.putExtra("chatOtherUserActivity",mellTooFragmentActivityBean.getUserID());
				intent.putExtra("chatProductId",mellTooFragmentActivityBean.getPostId());
				fragmentActivity.getActivity().startActivity(intent);
			}
			
			if (str_tag.equalsIgnoreCase("2")){
				
				new AsyncTaskGetPostById(fragmentActivity, fragmentActivity.getActivity(),mellTooFragmentActivityBean.getUserID(),mellTooFragmentActivityBean.getPostId(),str_tag,mellTooFragmentActivityBean.getReviewId()).execute();
			}
			else if (str_tag.equalsIgnoreCase("4")){
				
				Intent intent = new Intent(fragmentActivity.getActivity(), ActivityOtherUserProfile.class);
				intent.putExtra("activityOtherUserProfile",mellTooFragmentActivityBean.getUserID());
				fragmentActivity.startActivity(intent);
			}
			else if (str_tag.equalsIgnoreCase("3")){
				
				new AsyncTaskGetPostById(fragmentActivity, fragmentActivity.getActivity(),mellTooFragmentActivityBean.getUserID(),mellTooFragmentActivityBean.getPostId(),str_tag).execute();
			}
			else if (str_tag.equalsIgnoreCase("5")){
				
				new AsyncTaskGetPostById(fragmentActivity, fragmentActivity.getActivity(),mellTooFragmentActivityBean.getUserID(),mellTooFragmentActivityBean.getPostId(),str_tag).execute();
			}

		}
		else 
			MellTooUtil.showMsgDialog(fragmentActivity.getActivity(), fragmentActivity.getString(R.string.app_name), fragmentActivity.getString(R.string.no_internet));
	}
}
