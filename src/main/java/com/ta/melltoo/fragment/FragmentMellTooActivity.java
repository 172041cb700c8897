package com.ta.melltoo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.ActivityBaseReviewPost;
import com.ta.ak.melltoo.mobile.ksa.ActivityChat;
import com.ta.ak.melltoo.mobile.ksa.ActivityOtherUserProfile;
import com.ta.ak.melltoo.mobile.ksa.ActivityReviewDetail;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.ak.melltoo.mobile.ksa.SearchUserAndTagActivity;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskChangeReadTag;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;
import com.ta.melltoo.asynctask.AsynctaskNotificationAsRead;
import com.ta.melltoo.asynctask.MellTooActivityAsyncTask;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.bean.MellTooActivityBean;
import com.ta.melltoo.bean.MellTooFragmentActivityBean;
import com.ta.melltoo.bean.ReviewBean;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;
import com.ta.melltoo.utils.SharePopupView;

import java.util.List;

/**
 * The Activity tab: the user's feed (chats, reviews, likes, follows, offers),
 * unread items marked.
 */
public class FragmentMellTooActivity extends Fragment implements View.OnClickListener {
	/**
	 * Opaque background for unread rows; setAfterReadView sets a read row back to transparent.
	 */
	private static final int UNREAD_COLOR = 0xFFE8F5E9;
	/**
	 * Set in onCreateView, so it is the most recently created view of this tab.
	 */
	private static FragmentMellTooActivity mFragmentMellTooActivity;

	private LayoutInflater mInflater;
	private LinearLayout mListLayout;
	private View mFilterView, mMarkReadView, mSearchView;
	private SharePopupView mFilterPopup;
	private MellTooActivityBean mMellTooActivityBean;
	/** Popup row shown: 0 all, 1 chats, 2 likes and follows, 3 reviews. */
	private int mFilter = 0;

	public static FragmentMellTooActivity getInstance() {
		return mFragmentMellTooActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentMellTooActivity = this;
		mInflater = inflater;
		MellTooBrowseBaseActivity.getmMainTabLayout().setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.fragment_melltoo_activity, null);
		mListLayout = (LinearLayout) view.findViewById(R.id.fragment_melltoo_activity_list);
		mFilterView = view.findViewById(R.id.fragment_melltoo_activity_filter);
		mMarkReadView = view.findViewById(R.id.fragment_melltoo_activity_mark_read);
		mSearchView = view.findViewById(R.id.fragment_melltoo_activity_search);
		mFilterView.setOnClickListener(this);
		mMarkReadView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mFilterPopup = new SharePopupView(getActivity(), savedInstanceState, "FragmentMellTooActivity");
		mFilterPopup.createPopupView();

		// A feed cached on the browse fragment is shown without a request. handlePush clears it on
		// a new activity push, so the next open reloads.
		MellTooActivityBean bean = MellTooBrowseBaseActivity.getBaseFragment().getMellTooActivityBean();
		if (bean != null) {
			setMellTooActivityBean(bean);
		} else if (MellTooUtil.isNetworkAvailable(getActivity())) {
			new MellTooActivityAsyncTask(getActivity(), "", false, "", "", null, "FragmentMellTooActivity").execute();
		} else {
			MellTooUtil.showMsgDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the filter, mark-read and search views use this listener, so any other view here is
		// mark-read.
		if (v == mFilterView) {
			mFilterPopup.showView(v);
		} else if (v == mSearchView) {
			startActivity(new Intent(getActivity(), SearchUserAndTagActivity.class));
		} else if (MellTooUtil.isNetworkAvailable(getActivity())) {
			new AsynctaskNotificationAsRead(getActivity()).execute();
		} else {
			MellTooUtil.showMsgDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
		}
	}

	/* The feed from MellTooActivityAsyncTask. */
	public void setMellTooActivityBean(MellTooActivityBean bean) {
		mMellTooActivityBean = bean;
		showList();
	}

	/* A row of the filter popup (SharePopupView) was chosen. */
	public void callActivityFromPopup(int row) {
		// Kept even before the feed arrives; setMellTooActivityBean then shows the chosen list.
		mFilter = row;
		if (mMellTooActivityBean != null) {
			showList();
		}
	}

	/**
	 * Needs a feed: callActivityFromPopup checks for one, and setMellTooActivityBean supplies it.
	 */
	private void showList() {
		List<MellTooFragmentActivityBean> list = mFilter == 1 ? mMellTooActivityBean.getChatsList()
				: mFilter == 2 ? mMellTooActivityBean.getLikeandFollowList()
				: mFilter == 3 ? mMellTooActivityBean.getReviewsList()
				: mMellTooActivityBean.getAllActivityList();
		ImageUrlLoaderUtils imageLoader = new ImageUrlLoaderUtils(getActivity());
		// Rebuilt from scratch on each call, with new listeners holding the current list.
		mListLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			MellTooFragmentActivityBean item = list.get(i);
			// The parent is given so the row's layout params apply; false because addView attaches
			// it below.
			View row = mInflater.inflate(R.layout.fragment_melltoo_activity_row, mListLayout, false);
			ImageView picture = (ImageView) row.findViewById(R.id.fragment_melltoo_activity_row_picture);
			TextView message = (TextView) row.findViewById(R.id.fragment_melltoo_activity_row_message);
			message.setText(item.getMessage());
			imageLoader.setImage(picture, item.getImgUrl(), false);
			// Index into this call's list, used by the picture listeners to find the item.
			picture.setTag(i);
			// The bean itself; FeedRowClickListener and setAfterReadView read it back.
			row.setTag(item);
			String tag = item.getTag();
			// Tags as FeedRowClickListener handles them: 1 chat, 4 follow (opens the profile), 2
			// review, 3 and 5 a post. Any other tag is an offer.
			if (tag.equals("1") || tag.equals("4")) {
				// the picture is the other user's
				picture.setOnClickListener(new UserPictureClickListener(this, list));
				row.setOnClickListener(new FeedRowClickListener(this));
			} else if (tag.equals("2") || tag.equals("3") || tag.equals("5")) {
				// the picture is the post's
				picture.setOnClickListener(new PostPictureClickListener(this, list));
				row.setOnClickListener(new FeedRowClickListener(this));
			} else {
				// an offer from MellToo
				row.setOnClickListener(new OfferRowClickListener(this, list, i));
			}
			// Only "false", in any case, marks a row unread; any other value shows as read.
			if (item.getIsRead().equalsIgnoreCase("false")) {
				row.setBackgroundColor(UNREAD_COLOR);
			}
			mListLayout.addView(row);
		}
	}

	/* The server took the row as read (AsyncTaskChangeReadTag). */
	public void setAfterReadView(View row) {
		((MellTooFragmentActivityBean) row.getTag()).setIsRead("true");
		row.setBackgroundColor(Color.TRANSPARENT);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Clamped at zero, so "0" stays "0" instead of going to -1.
		int unread = Math.max(0, Integer.parseInt(prefs.getString("total_unread", "0")) - 1);
		prefs.edit().putString("total_unread", String.valueOf(unread)).commit();
		MellTooBrowseBaseActivity.getBaseFragment().setUnreadNumber();
	}

	/* The post asked for by a row (AsyncTaskGetPostById); tag "2" opens the review. */
	public void setPostListViewAdapter(List<BeanGetAllPosts> posts, String result, String tag, String reviewId) {
		// No post found, so nothing opens.
		if (posts.size() == 0) {
			return;
		}
		BeanGetAllPosts post = posts.get(0);
		if (reviewId.length() != 0) {
			// Handed over through static fields, which must be set before the activity starts.
			ActivityReviewDetail.mAllPostsList = post;
			ReviewBean reviewUserDetail = new ReviewBean();
			// Ends on the matching review. When none matches it ends on the last one and
			// sReviewerId is left untouched; with no reviews it stays an empty bean.
			for (ReviewBean review : post.getmReviewList()) {
				reviewUserDetail = review;
				if (review.getReviewId().equalsIgnoreCase(reviewId)) {
					ActivityReviewDetail.sReviewerId = review.getUserId();
					break;
				}
			}
			ActivityReviewDetail.mReviewUserDetail = reviewUserDetail;
			startActivity(new Intent(getActivity(), ActivityReviewDetail.class));
		} else {
			ActivityBaseReviewPost.mAllPostsList = post;
			startActivity(new Intent(getActivity(), ActivityBaseReviewPost.class));
		}
	}

	public void showOfferDialog(String message, String imageUrl) {
		ImageView image = new ImageView(getActivity());
		new ImageUrlLoaderUtils(getActivity()).setImage(image, imageUrl, false);
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name))
				.setMessage(message).setView(image)
				.setPositiveButton(getString(android.R.string.ok), null).show();
	}

	/**
	 * Offer rows: an unread offer is sent to be marked read, then its dialog is shown whether or
	 * not it was unread.
	 */
	static class OfferRowClickListener implements View.OnClickListener {

		private final List listNewsListBean;
		final FragmentMellTooActivity fragmentActivity;
		private final int pos;

		OfferRowClickListener(FragmentMellTooActivity activity,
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

	static class PostPictureClickListener implements View.OnClickListener {

		private final List listNewsListBean;
		final FragmentMellTooActivity fragmentActivity;

		PostPictureClickListener(FragmentMellTooActivity activity,
				List list) {
			fragmentActivity = activity;
			listNewsListBean = list;
		}
	

		@Override
		public void onClick(View v) {
			if (MellTooUtil.isNetworkAvailable(fragmentActivity.getActivity())) {

				int pos=(Integer) v.getTag();
				// Always asks with tag "3" and no review id, whatever the row's tag.
				new AsyncTaskGetPostById(fragmentActivity, fragmentActivity.getActivity(),((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getUserID(),((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getPostId(),"3").execute();
			}
			else 
				MellTooUtil.showMsgDialog(fragmentActivity.getActivity(), fragmentActivity.getString(R.string.app_name), fragmentActivity.getString(R.string.no_internet));
		}
	
	}

	static class UserProfileClickListener implements View.OnClickListener {

		private final List listNewsListBean;
		final FragmentMellTooActivity fragmentActivity;

		UserProfileClickListener(FragmentMellTooActivity activity,
				List list) {
			fragmentActivity = activity;
			listNewsListBean = list;
		}

		@Override
		public void onClick(View v) {
			if (MellTooUtil.isNetworkAvailable(fragmentActivity.getActivity())) {
				int pos=(Integer) v.getTag();
				Intent intent = new Intent(fragmentActivity.getActivity(), ActivityOtherUserProfile.class);
				intent.putExtra("activityOtherUserProfile",((MellTooFragmentActivityBean)listNewsListBean.get(pos)).getUserID());
				fragmentActivity.startActivity(intent);
			}
			else 
				MellTooUtil.showMsgDialog(fragmentActivity.getActivity(), fragmentActivity.getString(R.string.app_name), fragmentActivity.getString(R.string.no_internet));
		}
	
	}

	/**
	 * Opens the profile of the row's user; the tag on the picture is the row index.
	 */
	static class UserPictureClickListener implements View.OnClickListener {

		private final List listNewsListBean;
		final FragmentMellTooActivity fragmentActivity;

		UserPictureClickListener(FragmentMellTooActivity activity,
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

	/**
	 * A row was tapped; the bean comes from the row's tag, not from a list.
	 */
	static class FeedRowClickListener implements View.OnClickListener {

		final FragmentMellTooActivity fragmentActivity;

		FeedRowClickListener(FragmentMellTooActivity activity) {
			fragmentActivity = activity;
		}

		@Override
		public void onClick(View v) {
		
			MellTooFragmentActivityBean mellTooFragmentActivityBean = (MellTooFragmentActivityBean) v.getTag();
			String str_tag=mellTooFragmentActivityBean.getTag();
		
			if (MellTooUtil.isNetworkAvailable(fragmentActivity.getActivity())) {
				// The read mark is sent first and runs alongside the navigation below; the row is
				// recoloured later through setAfterReadView.
				if (mellTooFragmentActivityBean.getIsRead().equalsIgnoreCase("false"))
					new AsyncTaskChangeReadTag(fragmentActivity.getActivity(), fragmentActivity,mellTooFragmentActivityBean.getUserID(),mellTooFragmentActivityBean.getActivityid(),v).execute();
				
				if (str_tag.equalsIgnoreCase("1")){
					Intent intent = new Intent(fragmentActivity.getActivity(), ActivityChat.class);
					intent.putExtra("chatOtherUserActivity",mellTooFragmentActivityBean.getUserID());
					intent.putExtra("chatProductId",mellTooFragmentActivityBean.getPostId());
					fragmentActivity.getActivity().startActivity(intent);
				}
			
				// Tag "2" also passes the review id, so setPostListViewAdapter opens that review.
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
}
