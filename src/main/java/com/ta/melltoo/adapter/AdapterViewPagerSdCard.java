/*
 * Pager adapter for a list of ImageListBean items that come either from local content URIs or from
 * remote URLs. Each page inflates pager_item and shows an image, or a video thumbnail with a play
 * icon. A tap sets static fields on ActivityFullScreenImage or ActivityVideoPlay and then starts
 * that activity. imglist is public and is read again on each tap, so changes to it affect what
 * later taps open.
 */
package com.ta.melltoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ta.ak.melltoo.mobile.ksa.ActivityFullScreenImage;
import com.ta.ak.melltoo.mobile.ksa.ActivityVideoPlay;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.bean.ImageListBean;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;
import com.ta.melltoo.utils.UtilsMellToo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class AdapterViewPagerSdCard extends PagerAdapter{

	public ArrayList<ImageListBean> imglist;
	private Activity activity;
	LayoutInflater inflater;
	
	public AdapterViewPagerSdCard(Activity activity,ArrayList<ImageListBean> uriList) {
		this.activity=activity;
		this.imglist=uriList;
	}
	

	@Override
	public int getCount() {
		return imglist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is matched by its root view, which must be a RelativeLayout because of this cast
		// and the one in destroyItem.
		return view == ((RelativeLayout) object);
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pager_item, null);
        final ImageView imgView = (ImageView) view.findViewById(R.id.imgView); 
        final ImageView playImageView=(ImageView)view.findViewById(R.id.video_icon);
        ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progressBar1);
        
        // The progress bar is hidden at once and never shown again by this adapter.
        progressBar.setVisibility(View.GONE);
        
        ImageListBean bean = imglist.get(position);
        String type = bean.getmType();
        
        ImageUrlLoaderUtils urlloader=new ImageUrlLoaderUtils(activity);
        
        
        // The source is chosen by "uri" or "url" in any case; any other value leaves the image
        // empty, though the page can still be tapped.
        if (bean.getmFrom().equalsIgnoreCase("uri")) {
        	
				if (type.equalsIgnoreCase("image")) {
					Bitmap bitmap;
					 try {
						 // The full bitmap is read from the content resolver; if reading fails the
						 // exception is only printed and the image stays blank.
						 bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), bean.getmUri());
						 imgView.setImageBitmap(bitmap);
						 imgView.setId(position);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}else if (type.equalsIgnoreCase("video")) {
					
					// For a local video, UtilsMellToo.createThumb builds a still from the URI and
					// the play icon is shown over it.
					Bitmap imageDefault = UtilsMellToo.createThumb(bean.getmUri(), activity);
					imgView.setImageBitmap(imageDefault);
					imgView.setId(position);
					playImageView.setVisibility(View.VISIBLE);
				}
			
		}else if (bean.getmFrom().equalsIgnoreCase("url")) {
			
			if (type.equalsIgnoreCase("image")) {
				urlloader.setImage(imgView,bean.getmUrl(), false);
				
				
			}else if (type.equalsIgnoreCase("video")) {
				urlloader.setImage(imgView, bean.getmThumb(), false);
				playImageView.setVisibility(View.VISIBLE);
			}
			
		}
        view.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View arg0) 
            {
            	
            	// Any type other than "image" is treated as a video here, even one that drew
            	// nothing above.
            	if(imglist.get(position).getmType().equalsIgnoreCase("image")){
            		ActivityFullScreenImage.mUriList=imglist;
            		ActivityFullScreenImage.IsUriList=true;
            		ActivityFullScreenImage.IsUrlList=false;
                	ActivityFullScreenImage.ActiveImgPosition=position;
                	activity.startActivity(new Intent(activity,ActivityFullScreenImage.class));
            	}else{
            		
            		Intent intent=new Intent(activity, ActivityVideoPlay.class);
                	// Local items pass their Uri as is; remote items parse the URL string into a
                	// Uri.
                	if(imglist.get(position).getmFrom().equalsIgnoreCase("uri")){
                		ActivityVideoPlay.uriPath=imglist.get(position).getmUri();
                	}
                	else{
                		ActivityVideoPlay.uriPath=Uri.parse(imglist.get(position).getmUrl()) ;
                	}
                	activity.startActivity(intent);
            		
            	}
            	
                
            }
        });
        ((ViewPager) container).addView(view);
       return view;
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
