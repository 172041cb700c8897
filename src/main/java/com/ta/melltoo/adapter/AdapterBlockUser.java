/*
 * Shows blocked users with their name, place and profile picture, plus a cross button that appears
 * only while the user's block flag is the text true. With a network available, tapping the cross
 * sets the flag to false in the shared list and redraws. It then passes the list to the activity's
 * RefreshList and starts AsyncTaskBlockUser with the user's id and the new flag. Without a network
 * the tap does nothing. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.ta.melltoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.ActivityBlockUser;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskBlockUser;
import com.ta.melltoo.bean.BeanBlockedUsers;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.List;

/**
 ** Purpose of this Class : is to list all the Block User. For Block User list all Block user in list and Unblock the Blocked user
 ** 
 */

public class AdapterBlockUser extends BaseAdapter {

	private ActivityBlockUser mActivity;
	private LayoutInflater layoutInflater;
	private List<BeanBlockedUsers> mBeanList;

	public AdapterBlockUser(ActivityBlockUser mActivity, List<BeanBlockedUsers> mBeanList) {

		this.mActivity = mActivity;
		this.mBeanList = mBeanList;
		layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return mBeanList.size();
	}

	/**
	 * Returns null for every position, so callers can't reach a bean through the adapter.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();
			// Views found once here are cached in the holder, so reused rows skip the lookups.
			v = layoutInflater.inflate(R.layout.block_user_single_cell, null);

			holder.mName = (TextView) v.findViewById(R.id.block_user_name);
			holder.mImage = (ImageView) v.findViewById(R.id.block_user_picture);
			holder.mCrossImageView = (ImageView) v.findViewById(R.id.cross_button);
			holder.mLocation = (TextView) v.findViewById(R.id.block_product_time_ago);
			v.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		holder.mLocation.setText(mBeanList.get(position).getmBlockPlace());
		holder.mName.setText(mBeanList.get(position).getmBlockUserName());

		ImageUrlLoaderUtils luu = new ImageUrlLoaderUtils(mActivity);
		luu.setImage(holder.mImage, mBeanList.get(position).getmProfilePic(), false);

		// Only the text true, in any letter case, counts as blocked; a null flag throws.
		if (mBeanList.get(position).getmIsBlock().equalsIgnoreCase("true"))
			holder.mCrossImageView.setVisibility(View.VISIBLE);
		else
			holder.mCrossImageView.setVisibility(View.GONE);
		
		// The listener reads the position from this tag, which is rewritten on every bind, so a
		// reused row acts on the user it currently shows.
		holder.mCrossImageView.setTag(position);
		holder.mCrossImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MellTooUtil.isNetworkAvailable(mActivity)) {
					
					int pos = (Integer) v.getTag();
					// The local list changes before the server call, so after notifyDataSetChanged
					// the cross is hidden at once. The task then receives the flag value false.
					mBeanList.get(pos).setmIsBlock("false");
					notifyDataSetChanged();
					ActivityBlockUser.blockObject.RefreshList(mBeanList);
					new AsyncTaskBlockUser(AdapterBlockUser.this, mActivity, mBeanList.get(pos).getmBlockUserId(), mBeanList.get(pos).getmIsBlock()).execute();
					
				}
			}
		});
		
		

		return v;

	}

	public class ViewHolder {

		public ImageView mImage;
		public ImageView mCrossImageView;
		public TextView mName;
		public TextView mProductName;
		public TextView mLocation;
	}
}
