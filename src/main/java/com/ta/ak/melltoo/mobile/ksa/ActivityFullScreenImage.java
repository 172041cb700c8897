package com.ta.ak.melltoo.mobile.ksa;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.ImageListBean;
import com.ta.melltoo.bean.UrlImageListBean;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

import java.util.ArrayList;

/**
 *<p>This Activity show a Full Screen view of the image that is user selected from the collection.</p>
 */
public class ActivityFullScreenImage extends BaseParentActivity implements OnClickListener {

	/**
	 * Static Arraylist to get the Uri Actually it is an image URI
	 */
	public static ArrayList<ImageListBean> mUriList = null;
	
	/**
	 * Static Arraylist to get the Url Actually it is an URL of image
	 */
	public static ArrayList<UrlImageListBean> mUrlList = null;
	/**
	 * To check Whether ArrayList type is Uri type
	 */
	public static boolean IsUriList = false;
	
	/**
	 * To check Whether ArrayList type is Url type
	 */
	public static boolean IsUrlList = false;
	
	/**
	 * Index of the image shown full screen and marked with a shadow once the list is loaded.
	 * setImgFirstTime reads it from whichever static list is active, so it must be a valid index
	 * there. Only 0, 1 and 2 get a shadow.
	 */
	public static int ActiveImgPosition = 0;
	
	/**View to show the Full screen image*/
	private ImageView mFullScreenImageView;
	
	/**View to show the first thumb image*/
	private ImageView mFirstThumbImageView;
	
	/**View to show the second thumb image*/
	private ImageView mSecondThumbImageView;
	
	/**View to show the third thumb image*/
	private ImageView mThirdThumbImageView;

	/**View to show the thumb image*/
	private ImageView mImageView;
	
	/**
	 * Shadow overlays mark the selected thumb. showshadow keeps at most one of them visible.
	 */
	private ImageView mFirstShadowImageView;
	private ImageView mSecondShadowImageView;
	private ImageView mThirdShadowImageView;
	
	/** To get the Uri of First Image to set on Full View screen*/
	public Uri FirstUriToSet;
	
	/**Instance of the Bitmap Class*/	
	public Bitmap imageDefault;
	
	private ImageView mTopBarBackImageView;
	private ImageView mTopBarLogoImageView;
	
	/**
	 * Each layout wraps a thumb and its shadow. It stays hidden until an image is placed at that
	 * position.
	 */
	private RelativeLayout mThumbOneLayout;
	private RelativeLayout mThumbTwoLayout;
	private RelativeLayout mThumbThreeLayout;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only the first creation.
		MellTooUtil.googleAnalytics("full screen image", ActivityFullScreenImage.this);
	}
	
	/**
	 * In onCreate initilazing the Variable and setting a view
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_photo_full_screen);
		
		mFullScreenImageView = (ImageView)findViewById(R.id.main_image_full_screen);

		mFirstThumbImageView = (ImageView)findViewById(R.id.prev_one_img);
		mFirstShadowImageView = (ImageView) findViewById(R.id.shadow_one_img);
		mSecondThumbImageView = (ImageView)findViewById(R.id.prev_two_img);
		mSecondShadowImageView = (ImageView) findViewById(R.id.shadow_two_img);
		mThirdThumbImageView = (ImageView)findViewById(R.id.prev_three_img);
		mThirdShadowImageView = (ImageView) findViewById(R.id.shadow_three_img);
		mTopBarLogoImageView = (ImageView)findViewById(R.id.activity_other_user_profile_app_icon);
		mTopBarBackImageView = (ImageView)findViewById(R.id.activity_other_user_profile_top_back);
		
		mThumbOneLayout = (RelativeLayout)findViewById(R.id.thumb_one_layout);
		mThumbTwoLayout = (RelativeLayout)findViewById(R.id.thumb_two_layout);
		mThumbThreeLayout = (RelativeLayout)findViewById(R.id.thumb_three_layout);
		
		mTopBarBackImageView.setOnClickListener(this);
		mTopBarLogoImageView.setOnClickListener(this);
		
		// if static ArrayList have Uri type then showing the refresh View
		if(IsUriList)
		{
			// The Uri flag is checked first, so if both flags are set the Uri list wins. If
			// neither is set nothing is loaded and the screen stays empty.
			refreshView(mUriList);
		}
		else if(IsUrlList)
		{
			setImageList();		
		}	
	}	
	/**
	 * to refresh the View and to set the full screen imageView and image to the thumb images 
	 */
	private void refreshView(ArrayList<ImageListBean> mNewUriList )
	{
		// Any exception ends the loop and also skips the final shadow and full screen reset below.
		// Thumbs already filled stay visible.
		try
		{
			//set the layout visibility to gone of the all the three thumb imageview(includes-imageview,shadow,relativelayout). 
			//it will show when it have valid image(either Uri or URL).otherwise if it is null then it will be 
			//hidden always
			mThumbOneLayout.setVisibility(View.GONE);
			mThumbTwoLayout.setVisibility(View.GONE);
			mThumbThreeLayout.setVisibility(View.GONE);
						
			// Every entry that loads also replaces the full screen image, so the last one loaded
			// wins until setImgFirstTime runs.
			for(int k=0;k<mNewUriList.size();k++)
			{
				ImageListBean ib = mNewUriList.get(k);

				if(ib.getmFrom().equalsIgnoreCase("uri"))
				{
					Uri myuri = ib.getmUri();
					String imgType = ib.getmType();
					if(imgType.equalsIgnoreCase("image"))
					{			
						// Decodes the whole image at full size before scaling.
						imageDefault = MediaStore.Images.Media.getBitmap(this.getContentResolver(), myuri);		
		
						if(imageDefault!=null)
						{
							mFullScreenImageView.setImageBitmap(imageDefault);
		
							// Scaled to a fixed 80x80 without keeping the aspect ratio. For
							// example, a 1600x1200 photo becomes 80x80.
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageDefault, 80, 80, false);
		
							mImageView=showThumbImage(k, scaledBitmap);
							// The tag holds the list index. The listener looks the entry up only
							// when clicked.
							mImageView.setTag(k);
		
							mImageView.setOnClickListener(new OnClickListener() 
							{	
								@Override
								public void onClick(View v) 
								{
									// Reads the static mUriList, not the list passed to
									// refreshView.
									int no_uri = (Integer)v.getTag();
									ImageListBean ib = mUriList.get(no_uri);
									loadImage(ib.getmUri(),ib.getmType());
									showshadow(no_uri);
								}
							});
						}
						else
							Toast.makeText(ActivityFullScreenImage.this, "Error which getting image...", Toast.LENGTH_SHORT).show();
					}			
				}
				else if(ib.getmFrom().equalsIgnoreCase("url"))
				{
					String purl = ib.getmUrl();
					String imgType = ib.getmType();
					
					// URL entries also load into the full screen view, through setImages.
					setImages(k, purl, imgType);
				}
			}
			// Runs after the loop so the active position overrides whichever image was loaded
			// last.
			showshadow(ActiveImgPosition);
			// A second argument of 0 makes setImgFirstTime read mUriList.
			setImgFirstTime(ActiveImgPosition, 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	/**
	 * load image for full screen
	 * @param uri
	 */
	private void loadImage(Uri uri, String type) {
		try {
			// Only entries of type "image" are shown. A URI the view rejects with
			// IllegalArgumentException is only logged.
			if (uri != null && type.equalsIgnoreCase("image")) 
				mFullScreenImageView.setImageURI(uri);

		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}
	}

	/**
	 * show the thumb image into the view
	 * Returns the image view corresponding to the postion(0,1,2) 
	 * @param i
	 * @param bit
	 * @return
	 */
	public ImageView showThumbImage(int i, Bitmap bit)
	{
		// Positions other than 0, 1 and 2 leave this null, and no thumb is shown.
		ImageView iv = null;
		switch (i) 
		{
			case 0:
				mThumbOneLayout.setVisibility(View.VISIBLE);
				mFirstThumbImageView.setImageBitmap(bit);
				iv = mFirstThumbImageView;
				break;
	
			case 1:
				mThumbTwoLayout.setVisibility(View.VISIBLE);
				mSecondThumbImageView.setImageBitmap(bit);
				iv = mSecondThumbImageView;
				break;
				
			case 2:
				mThumbThreeLayout.setVisibility(View.VISIBLE);
				mThirdThumbImageView.setImageBitmap(bit);
				iv= mThirdThumbImageView;
				break;
	
			default:
				break;
		}
		return iv;
	}
	
	/**
	 * setting the url image for the full screen view and the thumb at the given position
	 * @param i
	 * @param url
	 * @param type
	 */
	public void setImages(int i,String url, String type)
	{
		// Only "image" entries at positions 0 to 2 are shown. Any other type or position does
		// nothing.
		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(ActivityFullScreenImage.this);

		if(type.equalsIgnoreCase("image"))
		{
			switch (i)
			{
			case 0:
				mThumbOneLayout.setVisibility(View.VISIBLE);
				imgLoader.setImage(mFullScreenImageView, url, false);
				imgLoader.setUrlImageThumb(mFirstThumbImageView, url);
				setonclick(mFullScreenImageView, mFirstThumbImageView, i, url);
				break;

			case 1:
				mThumbTwoLayout.setVisibility(View.VISIBLE);
				imgLoader.setImage(mFullScreenImageView, url, false);
				imgLoader.setUrlImageThumb(mSecondThumbImageView, url);
				setonclick(mFullScreenImageView, mSecondThumbImageView, i, url);
				break;
				
			case 2:
				mThumbThreeLayout.setVisibility(View.VISIBLE);
				imgLoader.setImage(mFullScreenImageView, url, false);
				imgLoader.setUrlImageThumb(mThirdThumbImageView, url);
				setonclick(mFullScreenImageView, mThirdThumbImageView, i, url);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Setting the onclick to the thumbimages
	 * @param pre_iv
	 * @param iv
	 * @param k
	 * @param URL
	 */
	public void setonclick(final ImageView pre_iv, ImageView iv, int k,String URL)
	{
		// The view id is replaced by the position and the tag by the URL. The listener reads both
		// back from the clicked view, so one listener form serves all three thumbs. After this,
		// the original id no longer finds the thumb.
		iv.setId(k);
		iv.setTag(URL);
		iv.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				// Show the clicked thumb's image in the full screen view
				int no_uri = Integer.valueOf(v.getId());
				String url = (String)v.getTag();

				// If loading fails, the error is dropped and the shadow stays where it was.
				try
				{
					ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(ActivityFullScreenImage.this);
					imgLoader.setImage(mFullScreenImageView, url, false);
					showshadow(no_uri);
				}
				catch(Exception e){}
			}
		});
	}
	
	/**
	 * sets the url images of the static url list to the full screen view and the thumbs
	 */
	public void setImageList()
	{
		// mUrlList must be set before this runs. With an empty list the loop never runs, so no
		// shadow is shown and the full screen view stays blank.
		int size = mUrlList.size();
		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(ActivityFullScreenImage.this);

		mThumbOneLayout.setVisibility(View.GONE);
		mThumbTwoLayout.setVisibility(View.GONE);
		mThumbThreeLayout.setVisibility(View.GONE);
		
		for(int i=0; i<size; i++)
		{
			UrlImageListBean ulb = mUrlList.get(i);
			if(ulb.getmType().equalsIgnoreCase("image"))
			{
				// Overridden by the shadow reset at the end of the same iteration.
				showshadow(i);
				switch(i)
				{
				case 0:
					mThumbOneLayout.setVisibility(View.VISIBLE);
					imgLoader.setImage(mFullScreenImageView, ulb.getmUrl(), false);
					imgLoader.setUrlImageThumb(mFirstThumbImageView, ulb.getmUrl());
					setonclick(mFullScreenImageView, mFirstThumbImageView, i, ulb.getmUrl());
					break;
					
				case 1:
					mThumbTwoLayout.setVisibility(View.VISIBLE);
					imgLoader.setImage(mFullScreenImageView, ulb.getmUrl(), false);
					imgLoader.setUrlImageThumb(mSecondThumbImageView, ulb.getmUrl());
					setonclick(mFullScreenImageView, mSecondThumbImageView, i, ulb.getmUrl());
					break;
					
				case 2:
					mThumbThreeLayout.setVisibility(View.VISIBLE);
					imgLoader.setImage(mFullScreenImageView, ulb.getmUrl(), false);
					imgLoader.setUrlImageThumb(mThirdThumbImageView, ulb.getmUrl());
					setonclick(mFullScreenImageView, mThirdThumbImageView, i, ulb.getmUrl());
					break;
					
				default:
					break;
				}
			}	
			// Inside the loop, so the shadow and full screen image are reset to the active
			// position after every entry. The last iteration decides what is shown.
			showshadow(ActiveImgPosition);
			setImgFirstTime(ActiveImgPosition, 1);
		}
	}
	
	/**
	 * shows the shadow only on the thumb at the given position
	 * @param i
	 */
	private void showshadow(int i)
	{
		// Hide all three first so only one is visible. An index outside 0 to 2 leaves none shown.
		mFirstShadowImageView.setVisibility(View.GONE);
		mSecondShadowImageView.setVisibility(View.GONE);
		mThirdShadowImageView.setVisibility(View.GONE);

		switch (i) {
		case 0:
			mFirstShadowImageView.setVisibility(View.VISIBLE);
			break;

		case 1:
			mSecondShadowImageView.setVisibility(View.VISIBLE);
			break;

		case 2:
			mThirdShadowImageView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Set the Image to full Screen view
	 */
	public void setImgFirstTime(int i,int pos)
	{
		ImageUrlLoaderUtils imgLoader = new ImageUrlLoaderUtils(ActivityFullScreenImage.this);

		// A pos of 0 reads mUriList; any other value reads mUrlList. i must be in range for that
		// list.
		if(pos == 0)
		{
			// Only entries marked "uri" are set directly. Every other entry is loaded as a URL.
			if(mUriList.get(i).getmFrom().equalsIgnoreCase("uri"))				
				mFullScreenImageView.setImageURI(mUriList.get(i).getmUri());
			else
				imgLoader.setImage(mFullScreenImageView, mUriList.get(i).getmUrl(), false);
		}
		else
		{
			imgLoader.setImage(mFullScreenImageView, mUrlList.get(i).getmUrl(), false);
		}
	}
	@Override
	public void onClick(View v) {
		// Both the back arrow and the logo close the screen.
		if(v == mTopBarBackImageView || v == mTopBarLogoImageView)
			ActivityFullScreenImage.this.finish();
		
	}
}
