/*
 * Supplies a list of UrlImageListBean items to a gallery-style view, showing each as a pager_item
 * row whose picture is loaded from a URL. Image items show their main URL. Video items show their
 * thumbnail URL and reveal a play icon.
 */
package com.ta.melltoo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.bean.UrlImageListBean;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.List;

/**
 * Description :-  Adapter Class is for link Gallery and provide View .
 * @category  Adapter Class  
 */

public class UrlImageGallaryAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * Public and assigned directly from the constructor argument, so changes made to the caller's
	 * list are seen by getCount and getView.
	 */
	public List<UrlImageListBean> imglist;
	private Activity activity;
	int pre = -1;
	int imageBackground;

	public UrlImageGallaryAdapter(
			Activity context, List<UrlImageListBean> mImageUriList) {

		activity = context;
		imglist = mImageUriList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
	}
	public int getCount()
	{
	
		return imglist.size();

	}

	/**
	 * Returns the position itself, not the bean at that position.
	 */
	public Object getItem(int position)
	{
		return position;


	}

	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{   

			convertView = mInflater.inflate(R.layout.pager_item, parent, false);
		}
		

		ImageView imgView = (ImageView)convertView.findViewById(R.id.imgView);
		ImageView playImageView = (ImageView)convertView.findViewById(R.id.video_icon);
		String type = imglist.get(position).getmType();
		
		// A new loader helper is created for every row that is bound.
		ImageUrlLoaderUtils luu= new  ImageUrlLoaderUtils(activity);
		
		// The type check ignores case. A type other than image or video loads nothing, and a null
		// type throws NullPointerException.
		if(type.equalsIgnoreCase("image"))
			luu.setImage(imgView, imglist.get(position).getmUrl() , false);
		else if(type.equalsIgnoreCase("video")){
			luu.setImage(imgView, imglist.get(position).getmThumb() , false);
			playImageView.setVisibility(View.VISIBLE);
		}
		

		

		return convertView;


	}

}
