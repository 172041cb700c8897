/*
 * Shows a single post on a map. onCreate reads the post's coordinates, name, price, seller, time,
 * category id and image URL from intent string extras, and fills the header views. It then adds a
 * marker whose pin icon getMapImageForID picks from the category id, and zooms the camera onto
 * that marker. The location label comes from the default shared preferences key "location", in
 * onCreate and again in onResume. The back and logo icons both finish the activity.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.utils.ImageUrlLoaderUtils;

public class ActivityMapSinglePost extends BaseFragmentActivity {

	private ImageView mPostImage;
	private ImageView mTopBarLogo;
	private ImageView mTopbarBack;
	private TextView mPostName;
	private TextView mPostPrice;
	private TextView mSellerName;
	private TextView mLocationValue;
	private TextView mLocationChange;
	private TextView mPostTime;

	/**
	 * These keep their 0.0 defaults when getIntent() returns null, so the marker would then sit at
	 * latitude and longitude zero.
	 */
	private Double mLatitude = 0.0,mLongitude = 0.0;
	private GoogleMap map;
	private LatLng mPostLocation;
	private SharedPreferences mPrefs;
	private String mCategoryId = "";
	private String mUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_map_single_post);

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.single_post_map)).getMap();

		mPostImage = (ImageView) findViewById(R.id.map_product_picture);
		mPostName = (TextView) findViewById(R.id.map_product_name);
		mPostPrice = (TextView) findViewById(R.id.map_product_price);
		mSellerName = (TextView) findViewById(R.id.map_product_time_ago);
		mLocationValue = (TextView) findViewById(R.id.map_tab_current_location_value);
		mLocationChange = (TextView) findViewById(R.id.map_tab_change_location);
		mPostTime = (TextView) findViewById(R.id.activity_map_time);
		
		mTopBarLogo = (ImageView) findViewById(R.id.activity_map_top_app_icon);
		mTopbarBack = (ImageView) findViewById(R.id.activity_map_top_back);
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		if(getIntent()!=null)
		{
			// The "lat" and "long" extras must be numeric strings. A missing or non-numeric value
			// makes parseDouble throw, and nothing here catches it.
			mLatitude = Double.parseDouble(getIntent().getStringExtra("lat"));
			mLongitude = Double.parseDouble(getIntent().getStringExtra("long"));

			mPostName.setText(getIntent().getStringExtra("postName"));
			MellTooUtil.appendCurrencyAtEnd(mPostPrice, getIntent().getStringExtra("postPrice"));
			mSellerName.setText(getResources().getString(R.string.seller_text) + ":" + " " + getIntent().getStringExtra("sellerName"));
			mPostTime.setText(MellTooUtil.findTimeStamp(getIntent().getStringExtra("time"), this));
			// This id is later passed to Integer.parseInt in getMapImageForID, so the "id" extra
			// must hold an integer string.
			mCategoryId = getIntent().getStringExtra("id");
			mUrl = getIntent().getStringExtra("imgUrl");
		}

		mPostLocation = new LatLng(mLatitude, mLongitude); 
		
		// The marker is added only after mCategoryId has been read, because its pin icon depends
		// on that id.
		map.addMarker(new MarkerOptions()
		.position(mPostLocation)
		.title(getIntent().getStringExtra("postName"))
		.icon(BitmapDescriptorFactory.fromResource(getMapImageForID(mCategoryId))));
		
		mLocationValue.setText(mPrefs.getString("location",""));
		
		mLocationChange.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				startActivity(new Intent(ActivityMapSinglePost.this,ActivitySelectLocation.class));	
			}			
		});
		
		mTopBarLogo.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View arg0) 
			{
				ActivityMapSinglePost.this.finish();
			}	
		});
		
		mTopbarBack.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{
				ActivityMapSinglePost.this.finish();
			}
		});

		ImageUrlLoaderUtils imageLoader = new ImageUrlLoaderUtils(this);
		imageLoader.setImage(mPostImage, mUrl,false);
		
		// The camera animates to the post at zoom level 12, after the marker is in place.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(mPostLocation, 12));
	}
	
	/**
	 * Maps a category id string to a pin drawable. For example, "10" gives pin_mobile, while an
	 * unlisted id such as "4" falls back to pin_cart, the same pin as "15". A non-integer string
	 * makes parseInt throw.
	 */
	private int getMapImageForID(String categoryID)
	{
		int id = 0;

		switch (Integer.parseInt(categoryID)) {
		case 2:
			id = R.drawable.pin_key;
			break;
		case 15:
			id = R.drawable.pin_cart;
			break;
		case 1:
			id = R.drawable.pin_car;
			break;
		case 3:
			id = R.drawable.pin_tv;
			break;
		case 12:
			id = R.drawable.pin_baby;
			break;
		case 5:
			id = R.drawable.pin_shirt;
			break;
		case 7:
			id = R.drawable.pin_furniture;
			break;
		case 10:
			id = R.drawable.pin_mobile;
			break;	
		case 8:
			id = R.drawable.pin_share;
			break;
		default:
			id = R.drawable.pin_cart;
			break;

		}
		return id;
	}
	
	@Override
	public void onResume()
	{
		MellTooUtil.googleAnalytics("single Post", this);
		// The label is read again here so that a location picked in ActivitySelectLocation, opened
		// from mLocationChange, shows on return.
		mLocationValue.setText(mPrefs.getString("location",""));
		super.onResume();
	}
}
