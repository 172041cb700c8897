/*
 * Backs a list of the current user's reviews. Each row shows the review text in Roboto Light, a
 * time-ago label from the review date and the reviewed post's image. getView recycles rows through
 * a ViewHolder tag and rebinds them from mBeanList at that position. Two click targets each start
 * AsyncTaskGetPostById when the network is available and otherwise show a no-internet dialog. The
 * row layout passes the review id and the product image passes an empty string. update replaces
 * the list and redraws.
 */
package com.ta.melltoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;
import com.ta.melltoo.bean.BeanCurrentUserProfileReview;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.List;

public class AdapterCurrentUserReview extends BaseAdapter {

	private List<BeanCurrentUserProfileReview> mBeanList;

	private Activity mActivity;

	private LayoutInflater layoutInflater;

	/**
	 * Read only at click time for the stored "userid", which defaults to "".
	 */
	private SharedPreferences mPrefs;
	
	/**
	 * Loaded once in the constructor from the app assets, so each bind reuses the same object. If
	 * the asset is missing, createFromAsset throws and the adapter cannot be built.
	 */
	private Typeface mRobotoLight;

	public AdapterCurrentUserReview(
			List<BeanCurrentUserProfileReview> mReviewList,
			Activity activityCurrentUserProfile) {
		this.mActivity = activityCurrentUserProfile;
		this.mBeanList = mReviewList;
		layoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mRobotoLight = Typeface.createFromAsset(mActivity.getAssets(),"Roboto-Light.ttf");
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Also holds the row's RelativeLayout, because that layout, not the whole row, receives the
	 * review click.
	 */
	public class ViewHolder {
		public TextView mReviewText;
		public TextView mReviewTimeAgo;
		public ImageView mProductImage;
		public RelativeLayout mReviewLayout;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		ViewHolder holder = null;
		View v = view;
		// Inflate and look up children only when no recycled row is given; otherwise reuse the
		// tagged holder.
		if (view == null) {
			holder = new ViewHolder();
			v = layoutInflater.inflate(R.layout.activity_current_user_review,
					null);
			holder.mReviewText = (TextView) v
					.findViewById(R.id.reviews_review_text);
			holder.mReviewTimeAgo = (TextView) v
					.findViewById(R.id.reviews_time_ago);
			holder.mProductImage = (ImageView) v
					.findViewById(R.id.reviews_product_picture);
			holder.mReviewLayout = (RelativeLayout) v
					.findViewById(R.id.review_layout);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The shared font is applied on every bind, together with the text and time label, so a
		// recycled row never keeps stale content.
		holder.mReviewText.setTypeface(mRobotoLight);
		holder.mReviewText.setText(mBeanList.get(position).getmReview());
		holder.mReviewTimeAgo.setText(MellTooUtil.findTimeStamp(mBeanList.get(
				position).getmReviewDate(), mActivity));

		ImageUrlLoaderUtils loader = new ImageUrlLoaderUtils(mActivity);
		loader.setImage(holder.mProductImage, mBeanList.get(position)
				.getmPostImageUrl(), false);

		// Clicks on the row layout pass the review id as the fourth argument. Clicks on the
		// product image below pass an empty string, so the two targets differ only in that
		// argument.
		holder.mReviewLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MellTooUtil.isNetworkAvailable(mActivity)) {

					// Position is captured at bind time and read again at click time, so the bean
					// used is the one at that index in the current list.
					new AsyncTaskGetPostById(mActivity, mPrefs.getString(
							"userid", ""), mBeanList.get(position)
							.getmPostId(),
							mBeanList.get(position).getReviewId()).execute();
				} else {
					MellTooUtil.showMsgDialog(mActivity,
							mActivity.getString(R.string.app_name),
							mActivity.getString(R.string.no_internet));
				}
			}
		});

		// This listener is set on the image view itself, apart from the layout listener above.
		holder.mProductImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MellTooUtil.isNetworkAvailable(mActivity)) {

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
	 * Keeps the given list reference rather than a copy and triggers a full rebind through
	 * notifyDataSetChanged.
	 */
	public void update(List<BeanCurrentUserProfileReview> mReviewBeanList) {
		this.mBeanList = mReviewBeanList;
		notifyDataSetChanged();
	}

}
