/*
 * Shows the media collected for a new post, read from the static FragmentAddPost.mUriList. It
 * serves either the add-post screen or ActivityEditScreenImage, depending on which constructor set
 * its field. On the add-post screen, videos show a generated thumbnail and a play icon, and images
 * show the picture and an edit badge. Tapping a local item there opens the image editor or the
 * video player. In the editor, tapping a thumbnail asks it to switch to that position. Both target
 * screens receive the position through static fields set before startActivity.
 */
package com.ta.melltoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.ta.ak.melltoo.mobile.ksa.ActivityEditScreenImage;
import com.ta.ak.melltoo.mobile.ksa.ActivityVideoPlay;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.fragment.FragmentAddPost;
import com.ta.melltoo.utils.UtilsMellToo;

/**
 * Description :-  Adapter Class is for Camera Activity and provide View .
 * @category  Adapter Class  
 */
public class AdapterCameraActivity extends BaseAdapter implements OnClickListener {

	private Activity activity;
	private ActivityEditScreenImage editActivity;

	/**
	 * Each constructor sets only one of activity and editActivity. getView checks activity first
	 * to choose the mode.
	 */
	public AdapterCameraActivity(Activity activity) {this.activity = activity;}

	public AdapterCameraActivity(ActivityEditScreenImage editActivity, String from) { this.editActivity = editActivity;}

	/**
	 * Count and items come from the shared static list, so the adapter shows whatever
	 * FragmentAddPost currently holds.
	 */
	@Override
	public int getCount() {return FragmentAddPost.mUriList.size();}

	@Override
	public Object getItem(int position) {return FragmentAddPost.mUriList.get(position);}

	@Override
	public long getItemId(int position) {return 0;}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater mInflater ;
		if (v == null) {
			if (activity != null) {
				mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			} else {
				mInflater = (LayoutInflater) editActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			}
			v = mInflater.inflate(R.layout.adapter_camera_activity, null);
		}

		ImageView view = (ImageView) v.findViewById(R.id.captured_image_camera_view);
		ImageView edit = (ImageView) v.findViewById(R.id.imageView1);
		ImageView playIconImageView = (ImageView) v.findViewById(R.id.play_icon_image_view);
		Bitmap videoFrameBitmap;
		if (activity != null) {
			try {
				if(FragmentAddPost.mUriList.get(position).getmType().equalsIgnoreCase("video"))
				{
					// A thumbnail is generated from the local uri every time this row is bound.
					videoFrameBitmap = UtilsMellToo.createThumb(FragmentAddPost.mUriList.get(position).getmUri(), activity);
					view.setImageBitmap(videoFrameBitmap);
					edit.setVisibility(ImageView.GONE);
					playIconImageView.setVisibility(View.VISIBLE);
				}
				else{

					view.setImageURI(FragmentAddPost.mUriList.get(position).getmUri());
					edit.setVisibility(ImageView.VISIBLE);
					playIconImageView.setVisibility(View.INVISIBLE);
				}

				view.setScaleType(ScaleType.FIT_XY);
				view.setTag(position);
				// Items whose uri string is a URL get no click handler and are made unclickable.
				// All others open through this adapter's onClick.
				if(!MellTooUtil.isUrl(FragmentAddPost.mUriList.get(position).getmUri().toString())){
					view.setOnClickListener(this);
				}

				else
					view.setClickable(false);
			} catch (Exception e) {
				// a recycled row shows nothing of its previous item
				view.setImageDrawable(null);
				edit.setVisibility(ImageView.GONE);
				playIconImageView.setVisibility(View.INVISIBLE);
				view.setOnClickListener(null);
			}
		} else if (editActivity != null) {
			// In editor mode the edit badge is always hidden, for both images and videos.
			edit.setVisibility(ImageView.INVISIBLE);
			if(FragmentAddPost.mUriList.get(position).getmType().equalsIgnoreCase("video"))
			{
				videoFrameBitmap = UtilsMellToo.createThumb(FragmentAddPost.mUriList.get(position).getmUri(),editActivity);
				view.setImageBitmap(videoFrameBitmap);
				playIconImageView.setVisibility(View.VISIBLE);
			}
			else{
				view.setImageURI(FragmentAddPost.mUriList.get(position).getmUri());
				playIconImageView.setVisibility(View.INVISIBLE);
			}
			view.setTag(position);
			view.setScaleType(ScaleType.FIT_XY);
			// Parses the position back from the tag and passes it to changeBitmap; any exception
			// there shows a toast instead.
			view.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					try {
						editActivity.changeBitmap(Integer.parseInt(v.getTag().toString()));
					} catch (Exception e) {
						Toast.makeText(editActivity, "You can't edit this image", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return v;
	}

	@Override
	public void onClick(View v) {

		// Only add-post mode sets this adapter as a listener. The position comes from the tag set
		// in getView.
		int position = (Integer) v.getTag();
		// Any type other than image, including video, goes to the video player.
		if(FragmentAddPost.mUriList.get(position).getmType().equalsIgnoreCase("image")){
			ActivityEditScreenImage.mPosition = position;
			activity.startActivity(new Intent(activity, ActivityEditScreenImage.class));
		}
		else
			startVideo(position, activity);
	}

	private void startVideo(int position, Activity activity) {

		Intent intent = new Intent(activity, ActivityVideoPlay.class);
		// The player reads its position, origin flag and uri from static fields, so they are set
		// before startActivity. An item whose from value is uri plays its local uri; any other
		// plays its parsed url.
		ActivityVideoPlay.mPosition = position;
		ActivityVideoPlay.fromCameraActivity=true;
		if(FragmentAddPost.mUriList.get(position).getmFrom().equalsIgnoreCase("uri"))
			ActivityVideoPlay.uriPath  = FragmentAddPost.mUriList.get(position).getmUri();
		else
			ActivityVideoPlay.uriPath  = Uri.parse(FragmentAddPost.mUriList.get(position).getmUrl());
		activity.startActivity(intent);

	}

}
