/*
 * Shows the posts held by the browse base fragment as category-specific pins on a Google map, with
 * info windows that open the review screen for the tapped post. onCreateView marks the map as
 * active, inflates the layout, and initUi binds the location label, gets the map and starts a
 * one-off LocationFinder lookup. Each onResume, and each refreshMapWithCategories with an empty
 * result, restarts the GetLatLongFromGPS helper and redraws the markers through setLocationInMap
 * and setMapMarkerForItmes. Each marker's snippet begins with its index in mPostsBeanList, and
 * onInfoWindowClick reads that index back to pick the post.
 */
package com.ta.melltoo.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseReviewPost;
import com.ta.ak.melltoo.mobile.ksa.MellTooBaseSlidingActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.PopupAdapter;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.utils.GetLatLongFromGPS;
import com.ta.melltoo.utils.LocationFinder;

import java.util.List;

/**
 * Fragment for displaying the Map
 */
public class FragmentMap extends Fragment implements GoogleMap.OnInfoWindowClickListener {
	/**
	 * Null until initilizeMap looks it up; onDestroyView and refreshMapWithCategories set it back
	 * to null so the next initilizeMap fetches it again.
	 */
	private GoogleMap mMap;
	private TextView mChangeLocationTextView;
	private TextView mLocationValueTextView;
	/**
	 * Replaced on each onResume and refresh after the previous helper's listening is stopped;
	 * onPause stops it too.
	 */
	private GetLatLongFromGPS mGpsObject;
	/**
	 * Same default preferences as mPreference; supplies the location label and the stored
	 * "latitude"/"longitude" used for camera moves.
	 */
	private SharedPreferences mPrefs;
	/**
	 * Snapshot of the shared post list taken at each redraw; marker snippet indexes point into
	 * this list.
	 */
	private List<BeanGetAllPosts> mPostsBeanList;
	private LocationFinder mLocationFinders;
	private SharedPreferences mPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		// Any exception during setup is printed and the method returns a null view.
		try {
			MellTooUtil.recordPageViewOnFlurry();
			// The host activity must be a MellTooBaseSlidingActivity, otherwise the cast throws
			// and is caught below.
			MellTooBaseSlidingActivity base = (MellTooBaseSlidingActivity) getActivity();
			mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Set true here and cleared in onDestroyView.
			MellTooConstants.IS_FRAGMENT_MAP_ACTIVE = true;
			// The sliding menu is disabled while the map is shown; nothing in this class enables
			// it again.
			base.getSlidingMenu().setSlidingEnabled(false);
			MellTooBrowseBaseActivity.getmMainTabLayout()
					.setVisibility(View.VISIBLE);
			view = inflater.inflate(R.layout.fragment_map, null);

			initUi(view);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initUi(View view) {

		mChangeLocationTextView = (TextView) view
				.findViewById(R.id.map_tab_change_location);
		mLocationValueTextView = (TextView) view
				.findViewById(R.id.map_tab_current_location_value);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Falls back to an empty label when no "location" preference is stored.
		mLocationValueTextView.setText(mPrefs.getString("location", ""));
		
		mChangeLocationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MellTooUtil.showCityDialog(getActivity(), "");
			}
		});

		try {
			
			initilizeMap();
			
			mLocationFinders = new LocationFinder();
			// The result arrives through the locationResult callback below, which ignores a null
			// location.
			mLocationFinders.getLocation(getActivity(), locationResult);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MellTooConstants.IS_FRAGMENT_MAP_ACTIVE = false;
		
		try {
			// The map fragment is removed and mMap cleared so that the next initilizeMap looks the
			// map up again instead of keeping a reference to the removed one.
			SupportMapFragment f = (SupportMapFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.map);

			// Do null check on map fragment
			mMap = null;
			if (f != null) {
				getFragmentManager().beginTransaction().remove(f).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Stops updates while paused; onResume builds a new helper.
		if (mGpsObject != null) {
			mGpsObject.stopLocationListening();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initilizeMap() {
		try {
			// Only looks the map up when no reference is held, so repeated calls from onResume and
			// refresh reuse it.
			if (mMap == null) {
				// If no fragment has the map id, the cast call throws, the exception is printed
				// and mMap stays null.
				mMap = ((SupportMapFragment) getActivity().getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
				// Check if we were successful in obtaining the map.
				if (mMap != null) {
					mMap.getUiSettings().setZoomControlsEnabled(false);
				} else {
					Toast.makeText(getActivity(),
							"Sorry! unable to create maps", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method : setLocationInMap() Purpose : to set location on map Parameter :
	 * None Return : None
	 */
	private void setLocationInMap() {
		try {
			
			if (mGpsObject != null) {
				mGpsObject.stopLocationListening();
			}

			// The helper is stopped and started again before drawing, so GPS restarts even right
			// after onResume started it.
			mGpsObject.startGPS();
			setMapMarkerForItmes();
			int mCurrentLat = (int) mGpsObject.getLatitude();
			if (mCurrentLat != 0) {
				mGpsObject.getLongitude();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method: setMapMarkerForItmes() Purpose: to set value in array list and
	 * show markers on map Parameter: None Return: None
	 */
	private void setMapMarkerForItmes() {

		
		try {
			// Clears every marker first so repeated redraws do not stack pins.
			mMap.clear();
			// Read from the shared base fragment; refreshMapWithCategories writes this list
			// through setBeanGetAllPosts.
			mPostsBeanList = MellTooBrowseBaseActivity.getBaseFragment()
					.getBeanGetAllPosts();
			
			if (mPostsBeanList != null && mPostsBeanList.size() > 0) {

				for (int i = 0; i < mPostsBeanList.size(); i++) {
					BeanGetAllPosts beanGetAllPosts = mPostsBeanList.get(i);
					String lat = beanGetAllPosts.getmPostLatitude();
					String longi = beanGetAllPosts.getmPostLongitude();
					// A malformed coordinate throws, which ends the loop early in the catch below,
					// while the final camera move still runs.
					double latDouble = Double.parseDouble(lat);
					double longiDouble = Double.parseDouble(longi);
					String imgURL = getvalue(beanGetAllPosts);
					// Snippet layout is index-price AED-time-image URL, e.g. post 3 priced 150
					// gives "3-150 AED-…-url"; only the leading index is read back here.
					mMap.addMarker(new MarkerOptions()
							.position(new LatLng(latDouble, longiDouble))
							.title(beanGetAllPosts.getmProductName())

							.snippet(i + "-" + beanGetAllPosts.getmListingPrice() + " "
									+ "AED" + "-"+
									MellTooUtil.findTimeStamp(beanGetAllPosts.getmCreateDate(), getActivity())+ "-"+imgURL)
							.icon(BitmapDescriptorFactory
									.fromResource(getMapImageForID(beanGetAllPosts
											.getmCategoryID()))));

					// Only the first post triggers this zoom-2 move.
					if (i == 0) {
						mMap.animateCamera(CameraUpdateFactory
								.newLatLngZoom(
										new LatLng(latDouble, longiDouble),
										2));
					}

				}
				
				// The popup adapter and click listener are set only when posts exist.
				mMap.setInfoWindowAdapter(new PopupAdapter(getActivity().getLayoutInflater(),
						getActivity()));
				
				  mMap.setOnInfoWindowClickListener(this);
			} else {

				// With no posts, the camera goes to the stored coordinates; a missing key yields
				// "" and parseDouble throws, caught below.
				mMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(Double.parseDouble(mPrefs.getString("latitude","")), Double.parseDouble(mPrefs.getString("longitude",""))),
								2));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs after the try on every call, so it replaces any earlier zoom-2 move with zoom 7 on
		// the stored coordinates; a parse failure here propagates to setLocationInMap's catch.
		mMap.animateCamera(CameraUpdateFactory
				.newLatLngZoom(
						new LatLng(Double.parseDouble(mPrefs.getString("latitude","")), Double.parseDouble(mPrefs.getString("longitude",""))),
						7));

	}

	/**
	 * Category ids not listed, and id 15, all use pin_cart; a non-numeric id throws to the
	 * caller's catch.
	 */
	private int getMapImageForID(String categoryID) {
		
		int resId;
		
        switch(Integer.parseInt(categoryID))
        {
        
        case 1:
        	resId= R.drawable.pin_car;
        	break;
        case 2:
        	resId= R.drawable.pin_key;
        	break;
        case 3:
        	resId= R.drawable.pin_tv;
        	break;
        case 5:
        	resId= R.drawable.pin_shirt;
        	break;
        case 7:
        	resId= R.drawable.pin_furniture;
        	break;
        case 8:
        	resId= R.drawable.pin_share;
        	break;
        case 10:
        	resId= R.drawable.pin_mobile;
        	break;
        case 12:
        	resId= R.drawable.pin_baby;
        	break;
        case 15:
        	resId= R.drawable.pin_cart;
        	break;
        default:
        	resId= R.drawable.pin_cart;
        	break;
        
        }
        
        return resId;
	}

	private class startLocationFinderGPSLocationFinderTask extends AsyncTask<Location, Void, Location> {

		@Override
		protected void onPreExecute() {         
		   }
		
		@Override
		protected Location doInBackground(Location... location) {
			
			// Returns the first argument; execute passes exactly one non-null location.
			return location[0];
		}

		@Override
	    protected void onProgressUpdate(Void... values) {

	    }

		@Override
		protected void onPostExecute(Location location) {
		   
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Get tracker.
		Tracker v3EasyTracker = EasyTracker.getInstance(getActivity());

		// Set screen name.
		v3EasyTracker.set("&cd","Fragment Map");
		
		// Send a screen view.
		v3EasyTracker.send(MapBuilder.createAppView().build());
		
		// Re-read on each resume so a location changed while paused is shown.
		mLocationValueTextView.setText(mPreference.getString("location", ""));
		initilizeMap();
		
		if (mGpsObject != null) {
			mGpsObject.stopLocationListening();
		}
		mGpsObject = new GetLatLongFromGPS(getActivity());
		mGpsObject.startGPS();
		
		// Redraws markers with the freshly started helper.
		setLocationInMap();
	}
	
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Example: snippet "3-150 AED-…" splits to "3", so pos is 3; a snippet without "-" leaves
		// pos 0.
		String snip=marker.getSnippet();
		
		int pos=0;
		
		if (snip.contains("-"))
		{
			String[] snp=snip.split("-");
			
			if (snp!=null && snp.length>0)
				pos=Integer.parseInt(snp[0]);
			
		}
		
		// The chosen post is handed to the review activity through its static field before the
		// activity starts.
		ActivityBaseReviewPost.mAllPostsList=mPostsBeanList.get(pos);
		
		startActivity(new Intent(getActivity(),
				ActivityBaseReviewPost.class));

	}
	
	
	/**
	 * Receives the LocationFinder result started in initUi.
	 */
	LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			
			if (location!=null){
			
				try
				{
					new startLocationFinderGPSLocationFinderTask().execute(location);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}    	
			}
		}
	};
	
	/**
	 * Picks the image for active image index 1 to 3, falling back to image 4 when that one is
	 * empty; e.g. index "2" with an empty image 2 returns image 4, and any other index returns
	 * image 4 directly.
	 */
	public String getvalue(BeanGetAllPosts beanGetAllPosts)
	{
		// A non-numeric active image value throws to setMapMarkerForItmes's catch.
		int  i =Integer.parseInt(beanGetAllPosts.getMactiveimage());
		String img = "";
		switch (i)
		{
		case 1:
			 img=beanGetAllPosts.getMimageview1();
			 if(img.length()<=0)
			 {
				 img=beanGetAllPosts.getMimageview4();
			 }
			break;
		case 2:
			img=beanGetAllPosts.getMimageview2();
			if(img.length()<=0)
			{
				img=beanGetAllPosts.getMimageview4();
			}
			break;
		case 3:
			img=beanGetAllPosts.getMimageview3();
			if(img.length()<=0)
			{
				img=beanGetAllPosts.getMimageview4();
			}
			break;
		default:
			img=beanGetAllPosts.getMimageview4();
			break;
		
		}
		
		return img;
		
	}
	
	/**
	 * An empty result stores the new list and redraws everything; any other result clears the
	 * shared list and the map and shows a toast.
	 */
	public void refreshMapWithCategories(String result,List<BeanGetAllPosts> mAllPostsList)
	{
		if(result.equalsIgnoreCase("")){
			MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(mAllPostsList);
			try {
				SupportMapFragment f = (SupportMapFragment) getActivity().getSupportFragmentManager()
						.findFragmentById(R.id.map);

				// Do null check on map fragment
				mMap = null;
				if (f != null) {
					f.getMap().clear();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			initilizeMap();
			if (mGpsObject != null) {
				mGpsObject.stopLocationListening();
			}
			mGpsObject = new GetLatLongFromGPS(getActivity());
			mGpsObject.startGPS();
			setLocationInMap();

		}else{
			
			// With a null list, the next redraw takes the no-posts branch and centres on the
			// stored coordinates.
			MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(null);
			Toast.makeText(getActivity(), "No results found.", Toast.LENGTH_SHORT).show();
			mMap.clear();
			
		}
		
	}
	
}
