/*
 * Pager adapter for a list of UrlImageListBean items, all loaded from remote URLs with Picasso.
 * Each page inflates pager_item and shows the image, or for a video the thumbnail with a play
 * icon. A tap sets static fields on ActivityFullScreenImage or ActivityVideoPlay and then starts
 * it.
 */
package com.ta.melltoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ta.ak.melltoo.mobile.ksa.ActivityFullScreenImage;
import com.ta.ak.melltoo.mobile.ksa.ActivityVideoPlay;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.bean.UrlImageListBean;

import java.util.ArrayList;

public class AdapterViewPagerUrl extends PagerAdapter {
	
	private ArrayList<UrlImageListBean> imglist;
	private Activity activity;
	LayoutInflater inflater;
	private Picasso picasso;


	public AdapterViewPagerUrl(Activity activity, ArrayList<UrlImageListBean> uriList) {
		this.activity = activity;
		this.imglist = uriList;
		picasso=Picasso.with(activity);
	}

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pager_item, null);
		final  ImageView imgView = (ImageView) view.findViewById(R.id.imgView); 
		final ImageView playImageView=(ImageView)view.findViewById(R.id.video_icon);
		final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progressBar1);


		// Types other than "image" and "video" load nothing.
		String type=imglist.get(position).getmType();

		if (type.equalsIgnoreCase("image")) {

			setContentView(imgView, imglist.get(position).getmUrl(),progressBar);


		}else if(type.equalsIgnoreCase("video")) {
			// For a video the progress bar is hidden before loading, so only images show it while
			// their load runs.
			progressBar.setVisibility(View.GONE);
			setContentView(imgView, imglist.get(position).getmThumb(),progressBar);
			playImageView.setVisibility(View.VISIBLE);
		}


		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if(imglist.get(position).getmType().equalsIgnoreCase("image")){
					ActivityFullScreenImage.mUrlList=imglist;
					ActivityFullScreenImage.IsUriList=false;
					ActivityFullScreenImage.IsUrlList=true;
					ActivityFullScreenImage.ActiveImgPosition=position;
					activity.startActivity(new Intent(activity,ActivityFullScreenImage.class));
				}else{

					Intent intent=new Intent(activity, ActivityVideoPlay.class);
					// The video tap plays getmUrl, not the thumbnail shown on the page.
					ActivityVideoPlay.uriPath=Uri.parse(imglist.get(position).getmUrl()) ;
					activity.startActivity(intent);

				}
			}
		});
		((ViewPager) container).addView(view);
		return view;
	}


	private void setContentView(final ImageView imgView, String mMessageThreadImage, final ProgressBar progressBar) {
		// Both callbacks hide the progress bar, so a failed load leaves an empty image with no
		// spinner.
		picasso.load(mMessageThreadImage)
		.into(imgView, new Callback() {
			@Override
			public void onSuccess() {
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onError() {
				progressBar.setVisibility(View.GONE);
			}
		});


	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}


}
