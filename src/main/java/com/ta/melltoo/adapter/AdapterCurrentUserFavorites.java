/*
 * Backs a list view of the current user's favorite posts. Each row shows a bean's price with
 * currency, a time-ago label built from its like date, the post name and an image. getView reuses
 * a recycled row through a ViewHolder stored as the row's tag, then rebinds every field from
 * mBeanList at that position. Tapping a row starts AsyncTaskGetPostById when the network is
 * available and shows a no-internet dialog otherwise. update swaps in a new list and asks the view
 * to redraw.
 */
package com.ta.melltoo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.ActivityCurrentUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;
import com.ta.melltoo.bean.BeanCurrentUserProfileLike;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.List;

public class AdapterCurrentUserFavorites extends BaseAdapter{

	/**
	 * Read by getCount and getView and replaced as a whole by update; if it is null, getCount
	 * throws.
	 */
	private List<BeanCurrentUserProfileLike> mBeanList;

	private ActivityCurrentUserProfile mActivity;

	private LayoutInflater layoutInflater;
	
	/**
	 * Default shared preferences, read only at click time for the stored "userid".
	 */
	private SharedPreferences mPrefs;

	public AdapterCurrentUserFavorites(
			List<BeanCurrentUserProfileLike> mLikeList,
			ActivityCurrentUserProfile activityCurrentUserProfile) {
		this.mActivity = activityCurrentUserProfile;
		this.mBeanList = mLikeList;
		layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPrefs  = PreferenceManager.getDefaultSharedPreferences(mActivity);

	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	/**
	 * Returns null for every position because rows are bound straight from mBeanList in getView,
	 * not through getItem.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Caches the four child views of one inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		public TextView mPriceTextView;
		public TextView mTimeAgoTextView;
		public TextView mProductName;
		public ImageView mProductImage;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		View v = view;
		// A null convertView means there is no row to recycle, so a fresh layout is inflated and
		// its children are looked up once. A non-null one already carries its holder as a tag.
		if (view == null) {
			holder = new ViewHolder();
			v = layoutInflater.inflate(
					R.layout.activity_current_user_profile_favorites, null);

			holder.mPriceTextView = (TextView) v
					.findViewById(R.id.favorites_product_price);
			holder.mTimeAgoTextView = (TextView) v
					.findViewById(R.id.favorites_product_time_ago);
			holder.mProductName = (TextView) v
					.findViewById(R.id.favorites_product_name);
			holder.mProductImage = (ImageView) v
					.findViewById(R.id.favorites_product_picture);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Every field is reset on each call because a recycled row still shows the values of its
		// previous position.
		MellTooUtil.appendCurrencyAtEnd(holder.mPriceTextView, mBeanList.get(position).getmPrice());
		holder.mTimeAgoTextView.setText(MellTooUtil.findTimeStamp(mBeanList
				.get(position).getmLikedate(), mActivity));
		holder.mProductName.setText(mBeanList.get(position).getmPostName());
		ImageUrlLoaderUtils loader = new ImageUrlLoaderUtils(mActivity);
		loader.setImage(holder.mProductImage, mBeanList.get(position)
				.getmPostImage(), false);

		// The listener is replaced on each bind so it captures the current position. A recycled
		// row therefore opens the post of its new position, not its old one.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MellTooUtil.isNetworkAvailable(mActivity)) {
					// Passes the saved user id ("" when none is stored), the post id, and an empty
					// fourth argument.
					new AsyncTaskGetPostById(mActivity, mPrefs.getString(
							"userid", ""), mBeanList.get(position)
							.getmPostId(), "").execute();
				} else {
					MellTooUtil.showMsgDialog(mActivity,
							mActivity.getString(R.string.app_name),
							mActivity.getString(R.string.no_internet));
				}
			}
		});
		return v;
	}

	/**
	 * Stores the given list reference without copying it. notifyDataSetChanged makes the list view
	 * call getCount and getView again.
	 */
	public void update(List<BeanCurrentUserProfileLike> mLikeList) {
		this.mBeanList = mLikeList;
		notifyDataSetChanged();
	}
}
