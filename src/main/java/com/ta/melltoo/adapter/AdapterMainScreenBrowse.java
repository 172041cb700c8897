/*
 * Binds a list of post beans to grid cells on a browse screen. Each cell shows price with
 * currency, like count, name, age, distance and one picture, picked from the post's thumbnails or
 * full images and loaded through Picasso. Tapping the like area flips the like state in the bean
 * and on screen first, then starts AsyncTaskLikeUnlike with this adapter and the cell's views.
 * Tapping the cell puts the post in a static field of ActivityBaseReviewPost before starting that
 * activity. mBeanList is shared by getView, both click listeners and setLikeUnlikeImage, and
 * update replaces it.
 */
package com.ta.melltoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseReviewPost;
import com.ta.ak.melltoo.mobile.ksa.ActivitySignIn;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.asynctask.AsyncTaskLikeUnlike;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.utils.UtilsMellToo;

import java.util.List;

public class AdapterMainScreenBrowse extends BaseAdapter{
	private Context mContext;
	private  SharedPreferences mPreference;
	private LayoutInflater layoutInflater;
	/**
	 * mBeanList is the list every method reads and update replaces; mFilterList keeps the list
	 * given to the constructor and is not changed by update.
	 */
	List<BeanGetAllPosts> mBeanList,mFilterList;
	private Picasso mPicasso;
	
	
	public AdapterMainScreenBrowse(Context fragmentBrowse,List<BeanGetAllPosts> mAllPostsList) {
		mContext=fragmentBrowse;
		mPreference=PreferenceManager.getDefaultSharedPreferences(mContext);
		layoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBeanList=mAllPostsList;
		// A single Picasso instance serves every cell, so cancelRequest in getView can stop a load
		// that was started for an earlier item in the same view.
		mPicasso=Picasso.with(fragmentBrowse);
		mFilterList=mAllPostsList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; getView itself assumes the list is non-null.
		return mBeanList != null ? mBeanList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		// No bean is exposed through the adapter; the click handlers read mBeanList directly by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A recycled view is reused as is, but a new ViewHolder is built on every call, so all
		// findViewById lookups are repeated for each binding.
		View v=convertView;
		if(convertView==null){
			v=layoutInflater.inflate(R.layout.fragment_browse_single_grid, null);
		}
		final ViewHolder holder=new ViewHolder();
		holder.mRelativeLayout=	(RelativeLayout)v.findViewById(R.id.mainRelative);
		holder.mPriceTextView=(TextView)v.findViewById(R.id.fragment_browse_grid_price);
		holder.mLikeCountTextView=(TextView)v.findViewById(R.id.like_count);
		holder.mProductName=(TextView)v.findViewById(R.id.fragment_browse_grid_footer_product_name);
		holder.mProductImage=(ImageView)v.findViewById(R.id.fragment_browse_product_image);
		holder.mTimeAgo=(TextView)v.findViewById(R.id.fragment_browse_grid_footer_day);
		holder.mDistance=(TextView)v.findViewById(R.id.fragment_browse_grid_footer_distance);
		
		holder.mLinearLayout=(LinearLayout)v.findViewById(R.id.fragment_browse_grid_like);
		holder.mHeartIcon=(ImageView)v.findViewById(R.id.heart_icon);
		holder.mProgressBar=(ProgressBar)v.findViewById(R.id.progressBar1);
		holder.mImageViewPlayVideoIcon=(ImageView)v.findViewById(R.id.video_play_icon);
		// The video flag rides in the play icon's tag so the Picasso success callback in
		// setContentImage can read it later; it is cast to Boolean there.
		holder.mImageViewPlayVideoIcon.setTag(mBeanList.get(position).getIsActiveImageIsVideo());

		
		// An empty currency is replaced with "AED" in the bean itself, so later bindings see it
		// too; for example price "50" with currency "" becomes "50 AED".
		if(mBeanList.get(position).getmCurrency().equalsIgnoreCase("")){
			mBeanList.get(position).setmCurrency("AED");
		}
		
		MellTooUtil.appendCurrencyAtEnd(holder.mPriceTextView,mBeanList.get(position).getmListingPrice() + " "+mBeanList.get(position).getmCurrency());
	
		
		holder.mLikeCountTextView.setText(mBeanList.get(position).getmTotalLike());
		holder.mProductName.setText(MellTooUtil.convertFirstCharacterCapital(mBeanList.get(position).getmProductName()));
		holder.mTimeAgo.setText(MellTooUtil.findTimeStamp(mBeanList.get(position).getmCreateDate(), mContext));
		// Post coordinates are parsed as doubles, so the bean must hold numeric strings here.
		setLocationValue(holder.mDistance, mBeanList.get(position).getmPostLatitude(), mBeanList.get(position).getmPostLongitude());
		
		
		// Only the text "true", in any case, counts as liked; any other value draws the unliked
		// red-less style.
		if(mBeanList.get(position).getmIsUserLike().equalsIgnoreCase("true")){
			holder.mLinearLayout.setBackgroundResource(R.drawable.red_btn);
			holder.mHeartIcon.setBackgroundResource(R.drawable.heart_white);
		}
		else{
			holder.mLinearLayout.setBackgroundResource(R.drawable.black_btn);
			holder.mHeartIcon.setBackgroundResource(R.drawable.heart_activity);
		}
		
		// a recycled row keeps no picture of its previous item (this item may have none to show)
		mPicasso.cancelRequest(holder.mProductImage);
		holder.mProductImage.setImageDrawable(null);
		// Full images are used only when all four small thumbnails are empty; otherwise the
		// thumbnail set is used. In either set, an active image of "1", "2" or "3" picks that
		// slot, and an empty or blank slot falls back to slot 4. Example: active "2", thumbnail 2
		// empty, thumbnail 1 set, so thumbnail 4 is loaded. Any other active value loads nothing
		// and the image stays cleared.
		if(mBeanList.get(position).getSmallThumbImage1().equalsIgnoreCase("") && mBeanList.get(position).getSmallThumbImage2().equalsIgnoreCase("") && mBeanList.get(position).getSmallThumbImage3().equalsIgnoreCase("") && mBeanList.get(position).getSmallThumbImage4().equalsIgnoreCase("")  )
		{
			if(mBeanList.get(position).getMactiveimage().equalsIgnoreCase("1")){
			      if(mBeanList.get(position).getMimageview1().trim().length()==0){
			    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon, mBeanList.get(position).getMimageview4());
			      }
			      else{
			    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getMimageview1());
			      }
			  }
			  
			  else if(mBeanList.get(position).getMactiveimage().equalsIgnoreCase("2")){
			      if(mBeanList.get(position).getMimageview2().trim().length()==0){
			    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon, mBeanList.get(position).getMimageview4());
			      }
			      else{
			    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon, mBeanList.get(position).getMimageview2());
			      }
			  }
			  
			  else if(mBeanList.get(position).getMactiveimage().equalsIgnoreCase("3")){
			      if(mBeanList.get(position).getMimageview3().trim().length()==0){
			    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon, mBeanList.get(position).getMimageview4());
			      }
			      else{
			    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon, mBeanList.get(position).getMimageview3());
			      }
				}
			}
			else{
				
				 if(mBeanList.get(position).getMactiveimage().equalsIgnoreCase("1")){
				      if(mBeanList.get(position).getSmallThumbImage1().trim().length()==0){
				    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getSmallThumbImage4());
				      }
				      else{
				    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getSmallThumbImage1());
				      }
				  }
				  
				  else if(mBeanList.get(position).getMactiveimage().equalsIgnoreCase("2")){
				      if(mBeanList.get(position).getSmallThumbImage2().trim().length()==0){
				    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getSmallThumbImage4());
				      }
				      else{
				    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getSmallThumbImage2());
				      }
				  }
				  
				  else if(mBeanList.get(position).getMactiveimage().equalsIgnoreCase("3")){
				      if(mBeanList.get(position).getSmallThumbImage3().trim().length()==0){
				    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getSmallThumbImage4());
				      }
				      else{
				    	  setContentImage(holder.mProductImage,holder.mProgressBar,holder.mImageViewPlayVideoIcon,mBeanList.get(position).getSmallThumbImage3());
				      }
					}
			}
			
			    
		// The like tap needs a network and the "signedin" preference; without sign-in it opens
		// ActivitySignIn, without network it shows a dialog.
		holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MellTooUtil.isNetworkAvailable(mContext)){
					if(mPreference.getBoolean("signedin", false)){
						// The cell is toggled before the task runs, so the like state passed to
						// AsyncTaskLikeUnlike below is the new value, not the one shown before the
						// tap.
						setLikeUnlikeImage(holder.mLikeCountTextView,holder.mLinearLayout,holder.mHeartIcon,position);
						AsyncTaskLikeUnlike likeUnlike=new AsyncTaskLikeUnlike(mContext,AdapterMainScreenBrowse.this,mBeanList.get(position).getmPostId(),holder.mLikeCountTextView,holder.mLinearLayout,holder.mHeartIcon,position,mBeanList.get(position).getmIsUserLike());
						likeUnlike.execute();
					}
					else{
						mContext.startActivity(new Intent(mContext,ActivitySignIn.class));
			   		}
					}
					else{
						MellTooUtil.showMsgDialog(mContext, mContext.getString(R.string.app_name), mContext.getString(R.string.no_internet));
					}
				
			}
		});
		// The position is kept in the tag and read back on tap; the listener is replaced on every
		// binding, so a recycled cell always opens its current item.
		holder.mRelativeLayout.setTag(position);
		holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				// The static field is set only for a non-empty list, but the activity is started
				// either way.
				if(mBeanList !=null && mBeanList.size()>0)
				ActivityBaseReviewPost.mAllPostsList=mBeanList.get(pos);
				mContext.startActivity(new Intent(mContext,ActivityBaseReviewPost.class));
			}
		});
		
		// The fade-in runs on every binding, including recycled cells while scrolling.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        v.startAnimation(animation);
		return v;
	}
	
	
	/**
	 * This method will set content of Image
	 * @param mProductImage
	 * @param mProgressBar
	 * @param mPlayIconView 
	 * @param mimageview1
	 */
	private void  setContentImage(final ImageView mProductImage, final ProgressBar mProgressBar, final ImageView mPlayIconView, String mimageview1) {
		
		// A null or empty URL returns at once, leaving the progress bar and play icon as they
		// were. On success the bar is hidden and the play icon shown only when its tag is true; on
		// error only the play icon is hidden, so the bar keeps its current visibility.
		if(mimageview1 != null && !mimageview1.equalsIgnoreCase("")){
			mPicasso.load(mimageview1).into(mProductImage, new Callback() {
				
				@Override
				public void onSuccess() {
					mProgressBar.setVisibility(View.GONE);
					if((Boolean)mPlayIconView.getTag()){
						mPlayIconView.setVisibility(View.VISIBLE);
					}else{
						mPlayIconView.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onError() {
					mPlayIconView.setVisibility(View.GONE);
				}
			});
		}
		
	}

	

	/**
	 * Device coordinates come from the "latitude" and "longitude" preferences, defaulting to
	 * "0.00". A zero in any of the four coordinates is treated as unknown and shows "0.0 km".
	 * Otherwise the value from UtilsMellToo.getDistence is printed with String.valueOf, so all its
	 * digits appear, for example 3.456 becomes "3.456 km".
	 */
	public  void setLocationValue(TextView tv,String d_lat,String d_long){
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		double latitute = Double.parseDouble(mPrefs.getString("latitude", "0.00")); 
		double longitute = Double.parseDouble(mPrefs.getString("longitude", "0.00"));
		
		double dest_lat=Double.parseDouble(d_lat.trim());
		double dest_long=Double.parseDouble(d_long.trim());
		
		
		if (dest_lat !=0.0 && dest_long !=0.0) {
			if(latitute !=0.0 && longitute !=0.0)
			{
				double distance=UtilsMellToo.getDistence(latitute,longitute,dest_lat,dest_long);
				tv.setText(String.valueOf(distance)+" km");
			}

			else{
				tv.setText("0.0"+" km");
			}


		}

		else{
			tv.setText("0.0"+" km");
		}

		
	}
	/**
	 * The new state comes from the bean, but the count comes from the TextView text, which must be
	 * an integer string. Example: liked with text "5" becomes unliked with "4" in both bean and
	 * view, and the button turns black.
	 */
	private   void setLikeUnlikeImage(TextView mLikeCnt, LinearLayout mLinea,ImageView mImgview,int mPosition){
		
		if(mBeanList.get(mPosition).getmIsUserLike().equalsIgnoreCase("true")){
			
			mBeanList.get(mPosition).setmIsUserLike("false");
			int num =  Integer.parseInt(mLikeCnt.getText().toString()); 
			num--;
			mBeanList.get(mPosition).setmTotalLike(String.valueOf(num));
			mLikeCnt.setText(String.valueOf(num));
			mLinea.setBackgroundResource(R.drawable.black_btn);
			mImgview.setBackgroundResource(R.drawable.heart_activity);
			
		}else{
			
			mBeanList.get(mPosition).setmIsUserLike("true");
			int num =  Integer.parseInt(mLikeCnt.getText().toString()); num++;
			mBeanList.get(mPosition).setmTotalLike(String.valueOf(num));
			mLikeCnt.setText(String.valueOf(num));
			mLinea.setBackgroundResource(R.drawable.red_btn);
			mImgview.setBackgroundResource(R.drawable.heart_white);
			
		}
		
		
	}
	
	/**
	 * Holds one cell's views for a single getView call; it is not stored on the view, so nothing
	 * carries between bindings.
	 */
	public class ViewHolder{
		
		 public TextView mPriceTextView;
		 public TextView mLikeCountTextView;
		 public TextView mProductName;
		 public ImageView mProductImage;
		 public TextView mTimeAgo;
		 public TextView mDistance;
		 public LinearLayout mLinearLayout;
		 public ImageView mHeartIcon;
		 public RelativeLayout mRelativeLayout;
		 public ProgressBar mProgressBar;
		 public ImageView mImageViewPlayVideoIcon;
		
		 
	}
	
	/**
	 * Only the list getView reads is replaced; mFilterList keeps the original list.
	 */
	public void update(List<BeanGetAllPosts> mAllPostsList) {
		mBeanList = mAllPostsList;
		notifyDataSetChanged();
    }
	
	
	
}
