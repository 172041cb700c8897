/*
 * Backs a list of follower beans for the current user's profile. Each row shows a capitalized
 * name, a location, a profile picture and exactly one of three relationship labels. getView
 * inflates a row only when no recycled view is given, keeps its children in a ViewHolder tag, and
 * rebinds all of them from mBeanList at that position. The label is chosen from the bean's mutual
 * and follow-status strings. Tapping a row opens ActivityOtherUserProfile for that user, and
 * update swaps in a new list and redraws.
 */
package com.ta.melltoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.ActivityCurrentUserProfile;
import com.ta.ak.melltoo.mobile.ksa.ActivityOtherUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanCurrentUserProfileFollower;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.List;

public class AdapterCurrentUserFollower extends BaseAdapter {

	/**
	 * Read by getCount and getView and replaced by update; if it is null, getCount throws.
	 */
	private List<BeanCurrentUserProfileFollower> mBeanList;

	private ActivityCurrentUserProfile mActivity;

	private LayoutInflater layoutInflater;

	public AdapterCurrentUserFollower(
			List<BeanCurrentUserProfileFollower> mFollowerList,
			ActivityCurrentUserProfile activityCurrentUserProfile) {

		this.mBeanList = mFollowerList;
		this.mActivity = activityCurrentUserProfile;
		layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the six child views of one inflated row so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView mUserName;
		public TextView mUserLoaction;
		public TextView mMutual;
		public TextView mFollows;
		public TextView mFollowed;
		public ImageView mUserImage;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;

		View v = view;
		// Inflate and look up children only for a new row; a recycled row already holds its
		// ViewHolder as a tag.
		if (view == null) {
			holder = new ViewHolder();
			v = layoutInflater.inflate(
					R.layout.activity_current_user_profile_followers, null);

			holder.mUserName = (TextView) v
					.findViewById(R.id.followers_user_name);
			holder.mUserLoaction = (TextView) v
					.findViewById(R.id.followers_user_location);
			holder.mMutual = (TextView) v
					.findViewById(R.id.follower_user_location_mutual);
			holder.mFollows = (TextView) v
					.findViewById(R.id.follower_user_location_follows);
			holder.mFollowed = (TextView) v
					.findViewById(R.id.follower_user_location_followed);
			holder.mUserImage = (ImageView) v
					.findViewById(R.id.followers_user_picture);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The name passes through convertFirstCharacterCapital before display, while the location
		// is shown as given.
		holder.mUserName.setText(MellTooUtil
				.convertFirstCharacterCapital(mBeanList.get(position)
						.getmUserName()));
		holder.mUserLoaction.setText(mBeanList.get(position).getmLocation());

		ImageUrlLoaderUtils loader = new ImageUrlLoaderUtils(mActivity);
		loader.setImage(holder.mUserImage, mBeanList.get(position)
				.getmProfilePic(), false);

		// Each branch sets all three labels because a recycled row may still show another one. For
		// example, mutual "TRUE" shows mMutual, and mutual "false" with follow status "true" shows
		// mFollows. Any other pair, such as "false" and "false" or an unexpected mutual value,
		// shows mFollowed. A null mutual value makes equalsIgnoreCase throw.
		if (mBeanList.get(position).getmIsMutual().equalsIgnoreCase("true")) {
			holder.mMutual.setVisibility(View.VISIBLE);
			holder.mFollowed.setVisibility(View.GONE);
			holder.mFollows.setVisibility(View.GONE);
		} else if (mBeanList.get(position).getmIsMutual()
				.equalsIgnoreCase("false")
				&& mBeanList.get(position).getmFollowStatus()
						.equalsIgnoreCase("true")) {
			holder.mMutual.setVisibility(View.GONE);
			holder.mFollowed.setVisibility(View.GONE);
			holder.mFollows.setVisibility(View.VISIBLE);
		} else {
			holder.mMutual.setVisibility(View.GONE);
			holder.mFollowed.setVisibility(View.VISIBLE);
			holder.mFollows.setVisibility(View.GONE);
		}

		// No network check is made here; the click only opens a new screen. The user id travels
		// under the extra key "activityOtherUserProfile", so changing that key changes what the
		// receiving side must look up.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ActivityOtherUserProfile.class);
				intent.putExtra("activityOtherUserProfile",
						mBeanList.get(position).getmUserId());
				mActivity.startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Keeps the given list reference, not a copy, and triggers a full rebind through
	 * notifyDataSetChanged.
	 */
	public void update(List<BeanCurrentUserProfileFollower> mFollowerList) {
		this.mBeanList = mFollowerList;
		notifyDataSetChanged();
	}

}
