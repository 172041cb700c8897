/*
 * Lists search results, each row showing a picture, a name and a description from an
 * ActivitySearchBean. Tapping a row opens the other user's profile, using the bean id stored in
 * the row's tag. Depending on the shared MellTooConstants.isUserTapCheck flag, it instead starts
 * an AsyncTaskGetPostById for that id. Images come through the Universal Image Loader singleton,
 * which the constructor initialises with its default configuration. It falls back to default_pic
 * while loading, for an empty URI and on failure.
 */
package com.ta.melltoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.ak.melltoo.mobile.ksa.ActivityOtherUserProfile;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.ActivitySearchBean;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskGetPostById;

import java.util.ArrayList;

/**
 ** Purpose of this Class : is to to provide the search list from Search result(From User) 
 ** 
 */

public class AdapterActivityMelltooSearchListView extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<ActivitySearchBean> mAllUserList;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String mFrom;
	/**
	 * Holds the position most recently passed to getView.
	 */
	int position1;
	public AdapterActivityMelltooSearchListView(Activity mActivity, ArrayList<ActivitySearchBean> mAllUserList, String from) {

		this.mActivity = mActivity;
		this.mAllUserList = mAllUserList;
		mFrom = from;
		initializeImageLoader();

	}


	@Override
	public int getCount() {

		return mAllUserList.size();
	}

	@Override
	public Object getItem(int position) {

		return mAllUserList.get(position);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		position1 = position;

		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent. Reused views skip this step and only have their contents
			// and click listener replaced below.
			view = inflater.inflate(R.layout.adapter_activity_melltoo_search_listview, null);

		}
		RelativeLayout mLayout = (RelativeLayout) view.findViewById(R.id.mlayout);
		ImageView imgView = (ImageView) view.findViewById(R.id.activity_main_row_picture);

		setContentImage(imgView, mAllUserList.get(position).getImageUrl());

		TextView userName = (TextView) view.findViewById(R.id.activity_main_row_name);
		userName.setText(mAllUserList.get(position).getName());

		TextView desc = (TextView) view.findViewById(R.id.activity_main_row_price);
		desc.setText(mAllUserList.get(position).getDescription());

		// The profile path reads the id from this tag. The post path reads it from the list
		// through the captured final position instead.
		mLayout.setTag(mAllUserList.get(position).getId());
		mLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag is read when the row is tapped, not when it is bound. The same row can
				// therefore lead to a profile or to a post.
				if(MellTooConstants.isUserTapCheck){
					
					Intent i=new Intent(mActivity,ActivityOtherUserProfile.class); 
					i.putExtra("activityOtherUserProfile", v.getTag().toString());
					mActivity.startActivity(i);
					
				}
				else{
					
					new AsyncTaskGetPostById(mActivity, mAllUserList.get(position).getId(), "SEARCHMELLTOOACTIVITY").execute();
				}

			}

		});
		// The fade-in plays each time a row is bound, including when a recycled view is reused
		// while scrolling.
		view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
		return view;

	}

	private void setContentImage(final ImageView mProductImage, String mimageview1) {	


		// The stored image string is first passed through MellTooUtil.downlaodImageFromServer, and
		// the result is the URI actually loaded.
		imageLoader.displayImage(MellTooUtil.downlaodImageFromServer(mimageview1), mProductImage, options, new ImageLoadingListener() {

			public void onLoadingCancelled(String imageUri, View view) {

			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A load that completes with a null bitmap still ends on the default picture.
				if (loadedImage != null){	
					mProductImage.setImageBitmap(loadedImage);

				}
				else{
					mProductImage.setImageResource(R.drawable.default_pic);

				}

			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mProductImage.setImageResource(R.drawable.default_pic);

			}

			public void onLoadingStarted(String imageUri, View view) {

			}
		});

	}


	/**
	 * The display options show default_pic as the placeholder, for an empty URI and on failure.
	 * They cache results in memory and on disk. The shared loader is given a default configuration
	 * built from this activity.
	 */
	private void initializeImageLoader() {
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
				.showStubImage(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mActivity);
		imageLoader.init(config);


	}

}
