/*
 * Builds the header bar shown at the top of a browse activity and wires every control in it. The
 * constructor inflates the layout, binds the views and attaches listeners that toggle the sliding
 * menu, run searches, reset filters and open the profile, sell and sign-in screens. It also loads
 * the stored profile picture through Universal Image Loader, builds the overflow popup and finally
 * publishes itself in a static field. Several layouts and the search field are static, so the most
 * recently constructed bar is the one that getInstance and switchTopBarContent act on. Filter
 * state is shared through static fields of other classes, MellTooConstants.IS_FILTER_SCREEN_ACTIVE
 * and keys in the default SharedPreferences.
 */
package com.ta.melltoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.flurry.android.FlurryAgent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseAddPost;
import com.ta.ak.melltoo.mobile.ksa.ActivityCurrentUserProfile;
import com.ta.ak.melltoo.mobile.ksa.ActivitySettings;
import com.ta.ak.melltoo.mobile.ksa.ActivitySignIn;
import com.ta.ak.melltoo.mobile.ksa.CameraActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooBaseSlidingActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.asynctask.AsyncTaskLogOut;
import com.ta.melltoo.asynctask.AsyncTaskSearchResult;
import com.ta.melltoo.asynctask.BrowsePostsAsyncTask;
import com.ta.melltoo.fragment.FragmentFilter;
import com.ta.melltoo.fragment.FragmentRightSideMenu;
import com.ta.melltoo.utils.MenuPopUpView;

/**
 * <h1>TopBar.java</h1>
 * <p>
 * This class is used for creating the upper bar that is used throughout the
 * activities in the app and contains the menu buttons, search field etc.
 * </p>
 * 
 * 
 */
public class TopBar {
	
	private ImageView mAddPostImageView;
	/**
	 * Default preferences, read here for "signedin", "imgurl" and "topbarsearchfirstlaunch" and
	 * written when filters are reset.
	 */
	private SharedPreferences mPreference;
	/**
	 * These four layouts are static so the static switchTopBarContent can reach them; each new
	 * TopBar overwrites them with its own views.
	 */
	private static RelativeLayout mSearchLayout ;
	private static RelativeLayout mLeftLayout; 
	private static RelativeLayout mButtonLayout;
	private static RelativeLayout mFilterSelectCategoryLayout;
	private ImageView mCrossImageView;
	private ImageView mOverFlowImageView;
	/**
	 * Sliding menu taken from the hosting activity; the profile, overflow and sell buttons close
	 * it before acting.
	 */
	private SlidingMenu mSliding;
	private View mView;
	private ImageView mCategoryMenu;
	private ImageView mSearchImageView;
	private Activity mActivity;
	private TextView mAppTitle;
	/**
	 * Public and static, so other classes can read the query; like the static layouts it always
	 * points at the last bar created.
	 */
	public static EditText mSearchEditText;
	/**
	 * Set at the end of the constructor, so it is null until the first TopBar is built and then
	 * holds the latest one.
	 */
	private static TopBar topBarObject;
	/**
	 * Overflow popup, built after the header view exists and shown anchored to the overflow icon.
	 */
	private MenuPopUpView menu;
	private ImageView mFilterRightIcon;
	private ImageView mFilterImageView;
	/**
	 * The same object as mActivity, cast so the listeners can call toggle, switchContentFilter and
	 * getSupportFragmentManager.
	 */
	private MellTooBrowseBaseActivity base;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageView mTopAppImageView;
	private ImageView mTopBackImageView;
	private ImageView mSearchTopBarImageView;
	private ImageView mUserProfilePicImageView;

	/**
	 * Creates the top bar for the given activity.
	 * 
	 * @param activity
	 *            (Activity)
	 */
	public TopBar(Activity activity) {
		// The order matters: preferences are loaded before the view is built because the click
		// listeners read them. The singleton is assigned last, after the view and popup exist.
		mActivity = activity;
		mPreference = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// If building the view throws, the exception is caught inside, so mView stays null and
		// getView returns null.
		setCreateTopBarView();
		menu = new MenuPopUpView(mActivity, null, "topMenuOverflow");
		menu.createPopupView();
		topBarObject = this;
	}

	/**
	 * An empty "imgurl" shows default_pic directly. Otherwise the value goes through
	 * MellTooUtil.downlaodImageFromServer and the result is loaded asynchronously into the profile
	 * picture view. It needs initializeImageLoader to have run first, because a non-empty URL uses
	 * imageLoader and options. It is public, so it can be called again to refresh the picture
	 * after "imgurl" changes.
	 */
	public void setImage() {
		// Preferences are re-read here so that a value stored since construction is picked up.
		mPreference = PreferenceManager.getDefaultSharedPreferences(mActivity);
		String url = mPreference.getString("imgurl", "");
		if (url.length() == 0) {
			mUserProfilePicImageView.setImageResource(R.drawable.default_pic);
		} else {
			String imgPathUrl = MellTooUtil.downlaodImageFromServer(url);
			imageLoader.displayImage(imgPathUrl,
					mUserProfilePicImageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Falls back to default_pic only when the view has no drawable or no
							// bitmap, so a picture already on screen is kept while the new one
							// loads.
							if (mUserProfilePicImageView.getDrawable() == null
									|| ((BitmapDrawable) mUserProfilePicImageView
											.getDrawable()).getBitmap() == null) {
								mUserProfilePicImageView
										.setImageResource(R.drawable.default_pic);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed load keeps any existing bitmap and shows default_pic only
							// when nothing is displayed.
							if (mUserProfilePicImageView.getDrawable() == null
									|| ((BitmapDrawable) mUserProfilePicImageView
											.getDrawable()).getBitmap() == null) {
								mUserProfilePicImageView
										.setImageResource(R.drawable.default_pic);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// On success the loaded bitmap replaces whatever was shown.
							mUserProfilePicImageView
									.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							// A cancelled load is handled the same way as a failed one.
							if (mUserProfilePicImageView.getDrawable() == null
									|| ((BitmapDrawable) mUserProfilePicImageView
											.getDrawable()).getBitmap() == null) {
								mUserProfilePicImageView
										.setImageResource(R.drawable.default_pic);
							}
						}
					});
		}
	}

	/**
	 * The stub image makes default_pic appear while loading, and resetViewBeforeLoading clears the
	 * view first. Images are cached both in memory and on disc.
	 */
	private void initializeImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic)
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		// Loads use one thread at minimum priority, a memory cache of 1,500,000 bytes and a disc
		// cache of 50,000,000 bytes. denyCacheImageMultipleSizesInMemory keeps only one decoded
		// size per URI in memory.
		config = new ImageLoaderConfiguration.Builder(mActivity)
				.threadPoolSize(1).threadPriority(Thread.MIN_PRIORITY)
				.memoryCacheSize(1500000).discCacheSize(50000000)
				.denyCacheImageMultipleSizesInMemory().build();
		// init acts on the process-wide ImageLoader singleton, not on a loader owned by this bar.
		imageLoader.init(config);
	}

	/**
	 * Wraps view creation so any exception thrown while inflating or binding is printed rather
	 * than thrown out of the constructor.
	 */
	private void setCreateTopBarView() {
		try {
			mView = createCustomHeaderView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final View getView() {
		return mView;

	}

	/**
	 * Returns the most recently constructed bar, or null if none has been built yet.
	 */
	public static TopBar getInstance() {
		return topBarObject;
	}

	/**
	 * Inflates with a null parent, so layout_ attributes on the layout's root are not applied.
	 * Returns the root after all listeners are attached and the profile image has been requested.
	 */
	private View createCustomHeaderView() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_actionbar, null);

		mSearchImageView = (ImageView) v.findViewById(R.id.top_bar_search);
		mAddPostImageView = (ImageView) v.findViewById(R.id.top_bar_add_post);
		mOverFlowImageView = (ImageView) v.findViewById(R.id.top_bar_overflow);
		mUserProfilePicImageView = (ImageView) v.findViewById(R.id.top_bar_user_pic);
		mCategoryMenu = (ImageView) v.findViewById(R.id.categories_button);
		mAppTitle = (TextView) v.findViewById(R.id.top_bar_app_title);
		mSearchLayout = (RelativeLayout) v.findViewById(R.id.top_bar_search_bar);
		mButtonLayout = (RelativeLayout) v.findViewById(R.id.menu_options);
		mCrossImageView = (ImageView) v.findViewById(R.id.top_bar_search_cross);
		mFilterSelectCategoryLayout = (RelativeLayout) v.findViewById(R.id.filter_select_category_layout);
		mLeftLayout = (RelativeLayout) v.findViewById(R.id.top_left_layout);
		// This cast requires the hosting activity to be a MellTooBrowseBaseActivity. If it is not,
		// the exception is caught in setCreateTopBarView and the bar has no view.
		base = (MellTooBrowseBaseActivity) mActivity;
		mSliding = base.getSlidingMenu();
		mFilterImageView = (ImageView) v.findViewById(R.id.imgSearch);
		mFilterRightIcon = (ImageView) v.findViewById(R.id.filter_right_icon);
		mSearchEditText = (EditText) v.findViewById(R.id.top_bar_search_edit_text);
		mSearchTopBarImageView = (ImageView) v.findViewById(R.id.top_bar_search_left);
        mTopAppImageView = (ImageView) v.findViewById(R.id.top_app_icon);
        mTopBackImageView = (ImageView) v.findViewById(R.id.top_back);

		// The app icon and the back arrow do the same thing: both toggle the activity's sliding
		// menu.
		mTopAppImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				base.toggle();

			}
		});

		mTopBackImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				base.toggle();
			
			}
		});
		
		// Only the keyboard's search action is handled. Any other action returns false, so the
		// default editor behaviour still applies.
		mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// While the filter screen is active, the search action is consumed (true is
					// still returned below) but no search runs.
					if (!MellTooConstants.IS_FILTER_SCREEN_ACTIVE) {
						if (MellTooUtil.isNetworkAvailable(mActivity)) {
							String mSearchString = mSearchEditText.getText()
									.toString().trim();

							// A query that is empty or only whitespace shows a prompt instead of
							// starting a search, so "   " counts as empty.
							if (mSearchString.trim().length() > 0) {
								InputMethodManager imm = (InputMethodManager) mActivity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);

								// The trimmed query is passed with the "topbar" tag after the
								// keyboard is hidden.
								new AsyncTaskSearchResult(mActivity,
										mSearchString, "topbar")
										.execute();
							} else {
								MellTooUtil
										.showMsgDialog(
												mActivity,
												mActivity
														.getResources()
														.getString(
																R.string.app_name),
												"Please provide input for search.");
							}
						} else {
							MellTooUtil
									.showMsgDialog(
											mActivity,
											mActivity
													.getResources()
													.getString(R.string.app_name),
											mActivity.getResources().getString(
													R.string.no_internet));
						}
					}
					// Returned for every search action, including blocked, offline or empty ones.
					return true;
				}
				return false;
			}
		});

		// Tapping the search icon repeats the keyboard-action logic: the same filter-screen check,
		// network check and empty-query prompt.
		mSearchTopBarImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MellTooConstants.IS_FILTER_SCREEN_ACTIVE) {
					if (MellTooUtil.isNetworkAvailable(mActivity)) {
						String mSearchString = mSearchEditText.getText()
								.toString().trim();
						if (mSearchString.trim().length() > 0) {
							InputMethodManager imm = (InputMethodManager) mActivity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							new AsyncTaskSearchResult(mActivity,
									mSearchString, "topbar")
									.execute();
						} else {
							MellTooUtil
									.showMsgDialog(
											mActivity,
											mActivity
													.getResources()
													.getString(
															R.string.app_name),
											"Please provide input for search.");
						}
					} else {
						MellTooUtil
								.showMsgDialog(
										mActivity,
										mActivity
												.getResources()
												.getString(R.string.app_name),
										mActivity
												.getResources()
												.getString(R.string.no_internet));
					}
				}
			}
		});

		mFilterRightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applying a category requires FragmentRightSideMenu.isCheckBoxCheck. If it is
				// set, the chosen name is copied to the filter's category label, its sub-category
				// items are refreshed and the menu is closed. Otherwise the user is asked to
				// choose a category.
				if (FragmentRightSideMenu.isCheckBoxCheck) {
					FragmentFilter.mCategoryTextView
							.setText(FragmentRightSideMenu.mcategoryName);
					FragmentFilter.getFilterFragmentObject()
							.setsubCategoryItems();
					base.toggle();
				} else {
					MellTooUtil.showMsgDialog(
							mActivity,
							mActivity.getResources().getString(
									R.string.app_name), mActivity
									.getResources().getString(
											R.string.choose_category));
				}
			}
		});

		mFilterImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden on every tap. The filter fragment is opened only when the
				// filter screen is not already active, so repeated taps do not stack filter
				// screens.
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (!MellTooConstants.IS_FILTER_SCREEN_ACTIVE) {
					base.switchContentFilter(new FragmentFilter());
				}
			}
		});

		// The cross icon behaves differently depending on the screen. On the browse screen it
		// closes the search bar and resets the filters without asking. On the filter screen it
		// first asks for confirmation and then resets a larger set of preferences.
		mCrossImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search bar is collapsed back to title and buttons even when offline. Filters
				// and ids are reset only when the network is available.
				if (!MellTooConstants.IS_FILTER_SCREEN_ACTIVE) {
					mAppTitle.setVisibility(View.VISIBLE);
					mButtonLayout.setVisibility(View.VISIBLE);
					mSearchLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					if (MellTooUtil.isNetworkAvailable(mActivity)) {
						MellTooBaseSlidingActivity.mCategoryId = "";
						MellTooBaseSlidingActivity.mSubCategoryId = "";
						MellTooBaseSlidingActivity.mSecSubCategoryId = "";

						mSearchEditText.setText("");

						// The widgets reached here are static fields of fragments. If any of them
						// throws, the rest of this block is skipped, but the browse reload below
						// still runs because it is outside the try.
						try {
							FragmentRightSideMenu.rightsite
									.createCategoryBar();

							FragmentFilter.mSeekBar
									.setProgress(100);
							FragmentFilter.minPriceEditText.setText("");
							FragmentFilter.maxPriceEditText.setText("");
							FragmentFilter.mCategoryTextView
									.setText(mActivity
											.getResources()
											.getString(
													R.string.filter_choose_category));

							mSearchEditText.setText("");

							SharedPreferences mPrefs = PreferenceManager
									.getDefaultSharedPreferences(mActivity);
							SharedPreferences.Editor editor = mPrefs.edit();
							// The stored values mirror the widget resets above. The seek bar is
							// saved as the string "100" to match setProgress(100), and the
							// category key gets the filter_select_category string.
							editor.putBoolean(
									"isfilterresetprefkey",
									true);
							editor.putString(
									"seekbar", "100");
							editor.putString(
									"filtermin", "");
							editor.putString(
									"filtermax", "");
							editor.putString(
									"filtercategory",
									mActivity.getResources().getString(
											R.string.filter_select_category));
							editor.commit();

							FragmentFilter.getFilterFragmentObject()
									.manageLowerCategoryVisisbility(0);

							MellTooBrowseBaseActivity.getBaseFragment()
									.switchFragmentBrowse();

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reloads the browse list with empty extra arguments after the reset.
						new BrowsePostsAsyncTask(mActivity,
								"FragmentBrowse", "", "")
								.execute();
					} else {
						MellTooUtil
								.showMsgDialog(
										mActivity,
										mActivity
												.getString(R.string.app_name),
										mActivity
												.getString(R.string.no_internet));
					}
				} else {
					// On the filter screen the reset is confirmed first; choosing no simply
					// cancels the dialog.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							mActivity);
					alertDialog
							.setTitle(mActivity.getResources().getString(
									R.string.app_name));
					alertDialog.setMessage(mActivity.getResources().getString(
							R.string.reset_all));
					alertDialog.setIcon(R.drawable.ic_launcher);
					alertDialog.setPositiveButton(mActivity.getResources()
							.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the category bar rebuild and the lower-category
									// visibility call are guarded. The widget resets that follow
									// are outside the try.
									try {
										FragmentRightSideMenu.rightsite
												.createCategoryBar();
										FragmentFilter
												.getFilterFragmentObject()
												.manageLowerCategoryVisisbility(
														0);
									} catch (Exception e) {
										e.printStackTrace();
									}
									mAppTitle.setVisibility(View.VISIBLE);
									mButtonLayout.setVisibility(View.VISIBLE);
									mSearchLayout.setVisibility(View.GONE);
									FragmentFilter.mSeekBar
											.setProgress(100);
									FragmentFilter.minPriceEditText
											.setText("");
									FragmentFilter.maxPriceEditText
											.setText("");
									FragmentFilter.mCategoryTextView
											.setText(mActivity
													.getResources()
													.getString(
															R.string.filter_choose_category));
									mSearchEditText.setText("");
									SharedPreferences mPrefs = PreferenceManager
											.getDefaultSharedPreferences(mActivity);
									SharedPreferences.Editor editor = mPrefs
											.edit();
									editor.putBoolean(
											"isfilterresetprefkey",
											true);
									editor.putString(
											"seekbar",
											"100");
									editor.putString(
											"filtermin",
											"");
									editor.putString(
											"filtermax",
											"");
									editor.putString(
											"filtercategory",
											mActivity
													.getResources()
													.getString(
															R.string.filter_select_category));

									// The make, model, year, mileage, type, room and size values
									// and ids are cleared only on this filter-screen path, not by
									// the browse-screen reset above.
									editor.putString(
											"makesvalue",
											"");
									editor.putString(
											"modelsvalue",
											"");
									editor.putString(
											"yearvalue",
											"");
									editor.putString(
											"mileagevalue",
											"");
									editor.putString(
											"typevalue",
											"");
									editor.putString(
											"roomvalue",
											"");
									editor.putString(
											"sizevalue",
											"");
									editor.putString(
											"makesid",
											"");
									editor.putString(
											"modelsid",
											"");
									editor.putString(
											"yearid",
											"");
									editor.putString(
											"mileageid",
											"");
									editor.putString(
											"typeid",
											"");
									editor.putString(
											"roomid",
											"");
									editor.putString(
											"sizeid",
											"");

									// commit writes synchronously, so the reset preferences are
									// stored before the back stack is popped and browsing reloads.
									editor.commit();
									// Preferences and widgets are reset even when offline. Leaving
									// the filter screen, clearing the category ids in both classes
									// and reloading posts happen only with a connection.
									if (MellTooUtil
											.isNetworkAvailable(mActivity)) {
										base.getSupportFragmentManager()
												.popBackStack();
										FragmentRightSideMenu.mCategoryId = "";
										FragmentRightSideMenu.mSubCategoryId = "";
										FragmentRightSideMenu.mSecSubCategoryId = "";
										MellTooBaseSlidingActivity.mCategoryId = "";
										MellTooBaseSlidingActivity.mSubCategoryId = "";
										MellTooBaseSlidingActivity.mSecSubCategoryId = "";
										new BrowsePostsAsyncTask(mActivity,
												"FragmentBrowse", "", "")
												.execute();
									} else {
										MellTooUtil
												.showMsgDialog(
														mActivity,
														mActivity
																.getString(R.string.app_name),
														mActivity
																.getString(R.string.no_internet));
									}

								}
							});

					alertDialog.setNegativeButton(mActivity.getResources()
							.getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.show();
				}
			}
		});
		
        // The keyboard is hidden and the search bar collapsed on every tap. Outside the filter
        // screen the category menu is toggled; on the filter screen the back stack is popped
        // instead, leaving that screen.
        mCategoryMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 mAppTitle.setVisibility(View.VISIBLE);
				 mButtonLayout.setVisibility(View.VISIBLE);
				 mSearchLayout.setVisibility(View.GONE);
                if (!MellTooConstants.IS_FILTER_SCREEN_ACTIVE) {
					mSliding.toggle();
					// The analytics event is logged on its own thread, so the click returns
					// without waiting for it.
					Thread thread =  new Thread(new Runnable() {
						@Override
						public void run() {
							FlurryAgent.logEvent("Category Side Menu clicked");	
						}
					});
					thread.start();
					
				} else {
                	base.getSupportFragmentManager().popBackStack();
				}
               
            }
        });
        
        mUserProfilePicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open sliding menu is closed before navigating. Signed-in users go to their
                // profile; everyone else goes to sign-in.
                if (mSliding.isMenuShowing()) {
                    mSliding.toggle();
                }
                if (mPreference.getBoolean("signedin", false)) {
                	Thread thread =  new Thread(new Runnable() {
						@Override
						public void run() {
							FlurryAgent.logEvent("UserProfile Button Clicked");	
						}
					});
					thread.start();
                	// The static edit flag is cleared before the profile screen starts.
                	ActivityBaseAddPost.IsEdit=false;
                	mActivity.startActivity(new Intent(mActivity,ActivityCurrentUserProfile.class));
                } else {
                	mActivity.startActivity(new Intent(mActivity,ActivitySignIn.class));
            	}
            }
        });
        mOverFlowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSliding.isMenuShowing()) {
                    mSliding.toggle();
                }
                // The popup is anchored to the overflow icon; onOverFlow below handles the choices
                // numbered 1 and 3.
                menu.showView(mOverFlowImageView);
            }
        });
           
        mAddPostImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mSliding.isMenuShowing()) {
                    mSliding.toggle();
                }
            	// Same gate as the profile button: signed-in users open the camera with the edit
            	// flag cleared, others are sent to sign-in.
            	if (mPreference.getBoolean("signedin", false)) {
            		Thread thread =  new Thread(new Runnable() {
						@Override
						public void run() {
							FlurryAgent.logEvent("Sell Button Clicked");	
						}
					});
					thread.start();
            		ActivityBaseAddPost.IsEdit=false;
					mActivity.startActivity(new Intent(mActivity,CameraActivity.class));
				}else {
					mActivity.startActivity(new Intent(mActivity,ActivitySignIn.class));
				}
            }
        });
             
        mSearchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show the search tutorial only on the first use
				if (mPreference.getBoolean("topbarsearchfirstlaunch", true)) {
					// The flag is stored before the dialog appears, so dismissing it in any way,
					// including with back, still counts as the first use. A missing key defaults
					// to true.
					mPreference.edit().putBoolean("topbarsearchfirstlaunch", false).commit();
					// The translucent, title-less dialog is cancelable, and a tap anywhere on its
					// layout dismisses it.
					final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
				    dialog.setCancelable(true);
					dialog.setContentView(R.layout.tutorial_search_item);
					RelativeLayout layout = (RelativeLayout)dialog.findViewById(R.id.tutorial_search_item_layout);
					layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				// Swaps the title and buttons for the search field.
				mAppTitle.setVisibility(View.GONE);
	            mButtonLayout.setVisibility(View.GONE);
	            mSearchLayout.setVisibility(View.VISIBLE);
              
	            // Posted so that focus and the keyboard request run after the current click has
	            // finished and the search layout is visible.
	            mSearchEditText.post(new Runnable() {
	            			@Override
	            			public void run() {
	            				mSearchEditText.requestFocusFromTouch();
	            				InputMethodManager lManager = (InputMethodManager) mActivity
	            						.getSystemService(Context.INPUT_METHOD_SERVICE);
	            				lManager.showSoftInput(mSearchEditText, 0);
	            			}
	            		});
			}
		});
        
        // Must come before setImage, which uses the loader and options created here.
        initializeImageLoader();
        setImage();
		return v;
	}

	/**
	 * Static toggle between the normal header and the filter category header, decided by
	 * mLeftLayout. When the left layout is visible, search and buttons are hidden if shown, then
	 * left is hidden and the filter category layout shown. Otherwise search and left are shown and
	 * the filter category layout hidden; buttons are not restored in that branch. It needs at
	 * least one TopBar to have been constructed.
	 */
	public static void switchTopBarContent() {
		if (mLeftLayout.getVisibility() == View.VISIBLE) {
			if (mSearchLayout.getVisibility() == View.VISIBLE) {
				mSearchLayout.setVisibility(View.GONE);
			}
			if(mButtonLayout.getVisibility()==View.VISIBLE){
				mButtonLayout.setVisibility(View.GONE);
			}
			mLeftLayout.setVisibility(View.GONE);
			mFilterSelectCategoryLayout.setVisibility(View.VISIBLE);
		} else {
			mSearchLayout.setVisibility(View.VISIBLE);
			mLeftLayout.setVisibility(View.VISIBLE);
			mFilterSelectCategoryLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Handles overflow choices. 1 opens settings when signed in, or sign-in otherwise. 3 opens
	 * sign-in when signed out, or asks to confirm logout otherwise. Any other value does nothing.
	 */
	public void onOverFlow(int value) {
		
		if (value == 1) {
			if (mPreference.getBoolean("signedin", false)) {
				mActivity.startActivity(new Intent(mActivity,ActivitySettings.class));
			}else {
				mActivity.startActivity(new Intent(mActivity,ActivitySignIn.class));
			}
			
		}
		if (value == 3) {
			if (!mPreference.getBoolean("signedin", false)) {
				mActivity.startActivity(new Intent(mActivity,ActivitySignIn.class));
				
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
				alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
				alertDialog.setMessage(mActivity.getResources().getString(R.string.sure_log_out));
				alertDialog.setIcon(R.drawable.ic_launcher);
				alertDialog.setPositiveButton(mActivity.getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (MellTooUtil.isNetworkAvailable(mActivity)) {
						// Logout runs only with a connection, and the profile picture view is
						// handed to the task. Offline, a no-internet message is shown.
						new AsyncTaskLogOut(mActivity,mUserProfilePicImageView).execute();		
					}else{
						MellTooUtil.showMsgDialog(mActivity, mActivity.getResources().getString(R.string.app_name),mActivity.getResources().getString(R.string.no_internet));		
					}
					}
				});
		
				alertDialog.setNegativeButton(mActivity.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
					alertDialog.show();
			}
		}
	
	}

	/**
	 * Only valid once the header view has been created, since mAppTitle is bound during inflation.
	 */
	public void setTitleOnActionBar(String value) {
		mAppTitle.setText(value);
	}

}
