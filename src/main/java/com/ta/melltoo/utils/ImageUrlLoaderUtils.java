package com.ta.melltoo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;

/**
 * Loads remote images into ImageViews (Universal Image Loader)
 */
public class ImageUrlLoaderUtils {

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public ImageUrlLoaderUtils(Activity activity) {
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * @param rounded	true for user pictures: shown as a round bitmap
	 */
	public void setImage(final ImageView imageView, String url, boolean rounded) {
		if (!rounded) {
			mImageLoader.displayImage(url, imageView, mOptions);
			return;
		}
		mImageLoader.displayImage(url, imageView, mOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// no image (an empty url) keeps the default picture
				if (loadedImage != null) {
					imageView.setImageBitmap(MellTooUtil.getRoundedCornerBitmap(loadedImage));
				}
			}
		});
	}

	public void setUrlImageThumb(ImageView thumb, String url) {
		setImage(thumb, url, false);
	}

	/**
	 * Shows the image of slot index (its thumb is thumb) in the big preview
	 */
	public void setUrlImage(ImageView big, ImageView thumb, String url, int index) {
		setImage(big, url, false);
	}
}
