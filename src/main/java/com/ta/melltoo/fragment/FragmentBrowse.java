/*
 * Shows a pull-to-refresh grid of posts and fills it through BrowsePostsAsyncTask or
 * AsyncTaskSearchResult, whose results come back through the public callbacks setList,
 * setListViewAdapter, noDataFound and stopLoader. The loaded list is kept in mPostsBeanList and
 * copied into the base fragment from MellTooBrowseBaseActivity.getBaseFragment(), so a newly
 * created view can show it again without a network call. Pull-down clears the category filters and
 * reloads. Pull-up asks for the next page after LastTimeStam, the timestamp of the last post
 * shown. Two sell buttons, a circle button and an image, are chosen by a stored language key and
 * lead to sign-in, a one-time dialog or the camera screen.
 */
package com.ta.melltoo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ta.ak.melltoo.mobile.ksa.ActivityBaseAddPost;
import com.ta.ak.melltoo.mobile.ksa.ActivityCameraTutorial;
import com.ta.ak.melltoo.mobile.ksa.ActivitySignIn;
import com.ta.ak.melltoo.mobile.ksa.CameraActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooApplication;
import com.ta.ak.melltoo.mobile.ksa.MellTooBaseSlidingActivity;
import com.ta.ak.melltoo.mobile.ksa.MellTooBrowseBaseActivity;
import com.ta.ak.melltoo.mobile.ksa.R;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.TopBar;
import com.ta.melltoo.adapter.AdapterMainScreenBrowse;
import com.ta.melltoo.asynctask.AsyncTaskSearchResult;
import com.ta.melltoo.asynctask.BrowsePostsAsyncTask;
import com.ta.melltoo.bean.BeanGetAllPosts;
import com.ta.melltoo.utils.CircleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own click events only for the change-location text. The sell buttons use their own
 * anonymous listeners.
 */
public class FragmentBrowse extends Fragment implements
        View.OnClickListener {

    /**
     * Pull-to-refresh wrapper whose refresh callbacks drive webServiceCall. mBrowseGridView is the
     * GridView inside it.
     */
    private PullToRefreshGridView mPullRefreshGridView;
    /**
     * Filled from mPullRefreshGridView.getRefreshableView(), and fetched again before adapters are
     * set in onCreateView and setList.
     */
    private GridView mBrowseGridView;
    /**
     * Points to the newest instance; set on every onCreateView.
     */
    public static FragmentBrowse objBrows;
    TextView mCurrentLocationTextView, mMapTabTextView,
            mChangeLocationTextView;

    /**
     * Paging cursor: the timestamp of the last post in the current list, sent with pull-up
     * requests. It stays empty until a non-empty list has been seen.
     */
    private String LastTimeStam = "";
    /**
     * List size taken just before a pull-up request. setList uses it to scroll to the first newly
     * loaded item.
     */
    private int mListInitailSize;
    public List<BeanGetAllPosts> mPostsBeanList;
    private CircleButton mFlashLayout;
    private ImageView mPlusIconImageView;
    private SharedPreferences mPreference;
    /**
     * When true, onCreateView shows mPostsBeanList as it is instead of fetching, and pull-up pages
     * through the search task. A pull-down sets it back to false.
     */
    public boolean fromFilter = false;
    /**
     * Set in onCreateView only after initUI has returned without throwing.
     */
    private static FragmentBrowse mFragmentBrowse;
    /**
     * Holds whichever sell button showPlusIconWhenFrenchAndArabic last made visible. It is
     * separate from the local view inside onCreateView.
     */
    View view;


    /**
     * Returns null until some instance has reached the assignment in onCreateView.
     */
    public static FragmentBrowse getmFragmentBrowse() {
        return mFragmentBrowse;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs on every view creation, so returning to this tab counts again.
        MellTooUtil.recordPageViewOnFlurry();

        // Inflated with a null parent, so the layout parameters on the XML root are not applied
        // against container.
        View view = inflater.inflate(
                R.layout.fragment_browse,
                null);
        MellTooBrowseBaseActivity.getmMainTabLayout().setVisibility(
                View.VISIBLE);
        objBrows = this;

        try {
            // Must be set before initUI, which reads "city" and "country" from it.
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // initUI must run first, because the grid views used below are only found there.
            initUI(view);
            mFragmentBrowse = this;
            clearNotificationStatus();
            mBrowseGridView = mPullRefreshGridView.getRefreshableView();
            // In filter mode the list already held is reused and pushed to the base fragment's
            // cache. A null list leaves the grid empty.
            if (fromFilter) {
                if (mPostsBeanList != null) {
                    MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(mPostsBeanList);
                    AdapterMainScreenBrowse adapter = new AdapterMainScreenBrowse(
                            getActivity(), mPostsBeanList);
                    mBrowseGridView.setAdapter(adapter);
                } else {
                    mBrowseGridView.setAdapter(null);
                }

            } else {
                // Empty mode: webServiceCall either reuses the base fragment's cached list or
                // fetches the first page.
                webServiceCall("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any scroll-state change reported by the wrapper makes the circle button visible,
        // whatever the language key.
        mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mFlashLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // When scrolling comes to rest, the language-based choice of sell button is applied again.
        mBrowseGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    showPlusIconWhenFrenchAndArabic();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        return view;
    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted. Any exception,
     * such as a null activity after detaching, is ignored.
     */
    public void clearNotificationStatus() {
        try {
            NotificationManager nm = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * str picks the mode: "" for the first load, "pulldown" or "pullup". Any other value does
     * nothing. With no network, a message dialog is shown instead of a request.
     */
    private void webServiceCall(String str) {
        try {

            if (MellTooUtil.isNetworkAvailable(getActivity())) {
                if (str.equalsIgnoreCase("")) {
                    // A cached list is shown directly, and the cursor is taken from it so a later
                    // pull-up continues after its last post.
                    if (MellTooBrowseBaseActivity.getBaseFragment().getBeanGetAllPosts() != null) {

                        setListViewAdapter(MellTooBrowseBaseActivity.getBaseFragment().getBeanGetAllPosts());
                        setLastTimeStam(MellTooBrowseBaseActivity.getBaseFragment().getBeanGetAllPosts());

                    } else {
                        // No cache: fetch the first page with an empty cursor.
                        new BrowsePostsAsyncTask(getActivity(), "FragmentBrowse", str, "").execute();
                    }
                } else if (str.equalsIgnoreCase("pulldown")) {
                    // Pull-down leaves filter mode and clears the category ids, as
                    // onPullDownToRefresh also does, then fetches from the start.
                    fromFilter = false;
                    MellTooBaseSlidingActivity.mCategoryId = "";
                    MellTooBaseSlidingActivity.mSubCategoryId = "";
                    MellTooBaseSlidingActivity.mSecSubCategoryId = "";
                    new BrowsePostsAsyncTask(getActivity(), "FragmentBrowse", str, "").execute();
                } else if (str.equalsIgnoreCase("pullup")) {
                    // With no list there is nothing to page after, so only the refresh animation
                    // is ended.
                    if (mPostsBeanList == null) {
                        stopLoader();
                    } else if (fromFilter) {
                        // Filter paging. The cursor is recomputed from the current list, and the
                        // search runs again with the stored price and seekbar preferences, the
                        // top-bar search text and the right-menu category ids. The existing list
                        // is passed in. For example, 20 posts ending at timestamp T give size 20
                        // and cursor T.
                        mListInitailSize = mPostsBeanList.size();
                        setLastTimeStam(mPostsBeanList);
                        new AsyncTaskSearchResult(getActivity(), mPreference.getString("filtermin", ""), mPreference.getString("filtermax", ""),
                                TopBar.mSearchEditText.getText().toString().trim(), FragmentRightSideMenu.mCategoryId,
                                FragmentRightSideMenu.mSubCategoryId, FragmentRightSideMenu.mSecSubCategoryId,
                                mPreference.getString("seekbar", ""), LastTimeStam, mPostsBeanList).execute();

                    } else {
                        // Plain paging uses LastTimeStam as the last result left it, without
                        // recomputing it, and passes the existing list to the task.
                        mListInitailSize = mPostsBeanList.size();
                        new BrowsePostsAsyncTask(getActivity(), "FragmentBrowse", str, LastTimeStam, mPostsBeanList).execute();
                    }
                }
            } else {
                MellTooUtil.showMsgDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and wires refresh and click listeners. The location text starts as "city,
     * country" and onResume later overwrites it with the "location" preference.
     */
    private void initUI(View view) {

        mFlashLayout = (CircleButton) view.findViewById(R.id.fragment_browse_grid_bottom_flash);
        mCurrentLocationTextView = (TextView) view.findViewById(R.id.browse_tab_current_location_value);
        // With neither preference stored, this shows just ", ".
        mCurrentLocationTextView.setText(mPreference.getString("city", "") + ", " + mPreference.getString("country", ""));
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        mPlusIconImageView = (ImageView) view.findViewById(R.id.sell_button_french);
        mBrowseGridView = mPullRefreshGridView.getRefreshableView();

        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                MellTooBaseSlidingActivity.mCategoryId = "";
                MellTooBaseSlidingActivity.mSubCategoryId = "";
                MellTooBaseSlidingActivity.mSecSubCategoryId = "";
                webServiceCall("pulldown");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {

                webServiceCall("pullup");
            }
        });

        mChangeLocationTextView = (TextView) view
                .findViewById(R.id.browse_tab_change_location);
        mChangeLocationTextView.setOnClickListener(this);

        // Circle sell button. A user who is not signed in goes to sign-in. On first launch, the
        // user sees a one-time dialog whose OK opens the camera tutorial. Otherwise the camera
        // screen opens directly.
        mFlashLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("signedin", false)) {
                    getActivity().startActivity(new Intent(getActivity(), ActivitySignIn.class));
                } else {
                    if (MellTooConstants.IS_FIRST_LAUNCH) {
                        // The flag is cleared before the dialog is built, so later taps go
                        // straight to the camera screen even if showing the dialog threw.
                        MellTooConstants.IS_FIRST_LAUNCH = false;
                        new Thread(
                                new Runnable() {
                                    public void run() {
                                        // The Flurry event is logged on a separate thread, so
                                        // logging does not hold up the click.
                                        FlurryAgent.logEvent("Sell Button Clicked");
                                    }
                                }).start();
                        try {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.posting_is_free))
                                    .setIcon(R.drawable.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            getActivity()
                                                    .getString(
                                                            android.R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                    dialog.dismiss();
                                                    // Cleared so the add-post flow starts a new post
                                                    // rather than editing one.
                                                    ActivityBaseAddPost.IsEdit = false;
                                                    getActivity()
                                                            .startActivity(
                                                                    new Intent(
                                                                            getActivity(),
                                                                            ActivityCameraTutorial.class)
                                                            );

                                                }

                                            }).create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ActivityBaseAddPost.IsEdit = false;
                        getActivity()
                                .startActivity(
                                        new Intent(
                                                getActivity(),
                                                CameraActivity.class));
                    }
                }
            }
        });

        // The image sell button follows exactly the same sign-in, first-launch and camera flow as
        // the circle button.
        mPlusIconImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("signedin", false)) {
                    getActivity().startActivity(new Intent(getActivity(), ActivitySignIn.class));
                } else {
                    if (MellTooConstants.IS_FIRST_LAUNCH) {
                        MellTooConstants.IS_FIRST_LAUNCH = false;
                        new Thread(
                                new Runnable() {
                                    public void run() {
                                        FlurryAgent.logEvent("Sell Button Clicked");
                                    }
                                }).start();
                        try {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.app_name))
                                    .setMessage(getString(R.string.posting_is_free))
                                    .setIcon(R.drawable.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            getActivity()
                                                    .getString(
                                                            android.R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                    dialog.dismiss();
                                                    ActivityBaseAddPost.IsEdit = false;
                                                    getActivity()
                                                            .startActivity(
                                                                    new Intent(
                                                                            getActivity(),
                                                                            ActivityCameraTutorial.class)
                                                            );

                                                }

                                            }).create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ActivityBaseAddPost.IsEdit = false;
                        getActivity()
                                .startActivity(
                                        new Intent(
                                                getActivity(),
                                                CameraActivity.class));
                    }
                }
            }
        });
        // Applies the first choice of sell button as soon as the views exist.
        showPlusIconWhenFrenchAndArabic();
    }

    /**
     * Chooses the sell button from "languageprefkey". A missing or empty value counts as "0".
     */
    private void showPlusIconWhenFrenchAndArabic() {
        String keyLang = mPreference.getString("languageprefkey", "");
        if (keyLang.equalsIgnoreCase("")) {
            keyLang = "0";
        }
        int key = Integer.parseInt(keyLang);
        // Any key other than 1, 2 or 3, including the default 0, shows the circle button. Neither
        // branch hides the other button.
        if (key != 3 && key != 2 && key != 1) {
            mFlashLayout.setVisibility(View.VISIBLE);
            view = mFlashLayout;
        } else {
            // Keys 1, 2 and 3 set the image to the plus, sell_btn_ar and sell_btn_fr drawables,
            // then show it.
            if (key == 1) {
                mPlusIconImageView.setImageResource(R.drawable.plus);
            } else if (key == 2) {
                mPlusIconImageView.setImageResource(R.drawable.sell_btn_ar);
            } else if (key == 3) {
                mPlusIconImageView.setImageResource(R.drawable.sell_btn_fr);
            }
            mPlusIconImageView.setVisibility(View.VISIBLE);
            view = mPlusIconImageView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the image URIs collected by FragmentAddPost each time this screen returns.
        FragmentAddPost.mUriList.clear();

        // The post-sent flag is used only once. It offers to share the post that was just sent to
        // Facebook.
        if (MellTooApplication.isPostsend) {
            MellTooApplication.isPostsend = false;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getResources().getString(R.string.app_name));
            alertDialog.setMessage(getString(R.string.share_add_facebook_text));
            alertDialog.setIcon(R.drawable.ic_launcher);
            alertDialog.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Created with no status callback, only so the share dialog's pending
                            // call can be tracked.
                            UiLifecycleHelper uiHelper = new UiLifecycleHelper(getActivity(), null);
                            String mHeading = MellTooApplication.mPostName;
                            String mPrice = MellTooApplication.mPrice;
                            String mImageUrl = MellTooApplication.mImageUrl;
                            String link = "http://webapp.example/Web/WebAccount/postDetail/" + MellTooApplication.mPostId;
                            // The name and caption join the post name and price from
                            // MellTooApplication. The link ends with the post id.
                            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
                                    .setName(mHeading + "- AED " + mPrice + " on " + getActivity().getResources().getString(R.string.app_name))
                                    .setApplicationName(getActivity().getResources().getString(R.string.app_name))
                                    .setCaption(mHeading + "- AED " + mPrice)
                                    .setPicture(mImageUrl)
                                    .setLink(link)
                                    .build();
                            uiHelper.trackPendingDialogCall(shareDialog.present());
                        }
                    });
            alertDialog.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        }
        // Replaces the "city, country" text set in initUI with the stored "location".
        mCurrentLocationTextView.setText(mPreference.getString("location", ""));

        // Redraws the current items so changes made while away show up without a reload.
        if (mBrowseGridView.getAdapter() != null) {

            ((BaseAdapter) mBrowseGridView.getAdapter()).notifyDataSetChanged();
        }
        // After a location change started from this screen, the flag is cleared and a fetch is
        // made only when no list is cached.
        if (MellTooConstants.LOCATION_CHANGED_FROM_BROWSE) {
            MellTooConstants.LOCATION_CHANGED_FROM_BROWSE = false;
            if (MellTooBrowseBaseActivity.getBaseFragment().getBeanGetAllPosts() == null) {
                webServiceCall("");
            }
        }

        // Records a Google Analytics screen view on every resume.
        Tracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.set(Fields.SCREEN_NAME, "Fragment Browse");
        easyTracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onClick(View v) {
        // Only the change-location text registers this listener. It opens the city dialog with an
        // empty argument.
        if (v == mChangeLocationTextView) {
            MellTooUtil.showCityDialog(getActivity(), "");
        }
    }

    /**
     * Stores the list, null included, and shows it through a new adapter. It does not touch the
     * cursor or the base fragment's cache.
     */
    public void setListViewAdapter(List<BeanGetAllPosts> allPostsList) {
        try {
            mPostsBeanList = allPostsList;
            if (allPostsList != null) {
                if (mBrowseGridView.getAdapter() != null) {
                    mBrowseGridView.setAdapter(null);

                    mBrowseGridView.setAdapter(new AdapterMainScreenBrowse(getActivity(), allPostsList));
                } else {
                    AdapterMainScreenBrowse adapter = new AdapterMainScreenBrowse(
                            getActivity(), allPostsList);
                    mBrowseGridView.setAdapter(adapter);
                }

            } else {
                mBrowseGridView.setAdapter(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result callback for a first load. It stores the list in the base fragment's cache, moves the
     * cursor to the last post and shows it. A null list empties the grid and shows result as a
     * message.
     */
    public void setListViewAdapter(List<BeanGetAllPosts> allPostsList,
                                   String result) {
        try {
            // The tutorial overlay shows only once ever. The flag is committed before the overlay
            // is shown, and a tap anywhere on its layout dismisses it.
            if (mPreference.getBoolean("fragmentbrowsefirstlaunch", true)) {
                mPreference.edit().putBoolean("fragmentbrowsefirstlaunch", false).commit();
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.tutorial_fragment_browse);
                RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.tutorial_fragment_browse_layout);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            mPostsBeanList = allPostsList;
            MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(mPostsBeanList);
            if (allPostsList != null) {

                setLastTimeStam(allPostsList);

                mBrowseGridView.getAdapter();

                AdapterMainScreenBrowse adapter = new AdapterMainScreenBrowse(
                        getActivity(), allPostsList);

                mBrowseGridView.setAdapter(adapter);
            } else {
                mBrowseGridView.setAdapter(null);
                MellTooUtil.showMsgDialog(getActivity(),
                        getString(R.string.app_name), result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result callback for refresh, paging and category loads. It first ends the pull-to-refresh
     * animation, then stores and caches the returned list and moves the cursor.
     */
    public void setList(List<BeanGetAllPosts> mAllPostsList,
                        String result, String resType) {

        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }

        if (mAllPostsList != null) {
            mPostsBeanList = mAllPostsList;
            setLastTimeStam(mPostsBeanList);
            // On pull-up, the existing adapter is updated in place, so an AdapterMainScreenBrowse
            // must already be set. After 500 ms the grid scrolls to mListInitailSize + 1; for
            // example, 20 earlier posts give position 21.
            if (resType.equalsIgnoreCase("pullup")) {
                MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(mPostsBeanList);
                ((AdapterMainScreenBrowse) mBrowseGridView.getAdapter()).update(mPostsBeanList);
                mBrowseGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBrowseGridView.smoothScrollToPosition(mListInitailSize+1);
                    }
                }, 500);
            } else {
                // Any other response type replaces the adapter with a new one built on the
                // returned list.
                MellTooBrowseBaseActivity.getBaseFragment().setBeanGetAllPosts(mPostsBeanList);
                mBrowseGridView.setAdapter(null);
                AdapterMainScreenBrowse adapter = new AdapterMainScreenBrowse(
                        getActivity(), mAllPostsList);
                mBrowseGridView = mPullRefreshGridView.getRefreshableView();
                mBrowseGridView.setAdapter(adapter);
            }
        } else {
            // A null list empties the grid and shows result as a message.
            mBrowseGridView.setAdapter(null);
            MellTooUtil.showMsgDialog(getActivity(),
                    getString(R.string.app_name), result);

        }

    }

    /**
     * Sets the cursor to the timestamp of the last post; for example, 3 posts give index 2. An
     * empty list keeps the previous cursor. The list must not be null.
     */
    public void setLastTimeStam(List<BeanGetAllPosts> myList) {
        int Size = myList.size();
        if (Size > 0) {
            BeanGetAllPosts ib = myList.get(Size - 1);
            LastTimeStam = ib.getmTimeStam();

        }
    }

    /**
     * Builds a new list of the current posts followed by the new ones, then swaps it in; for
     * example, 10 old and 5 new posts give 15, with the new ones at 10 to 14. Both lists must be
     * non-null. The adapter and cursor are left alone.
     */
    public void setPulldownData(List<BeanGetAllPosts> mNewPostsList) {

        List<BeanGetAllPosts> myTempList = new ArrayList<BeanGetAllPosts>();
        int j;

        if (mPostsBeanList.size() > 0) {
            for (j = 0; j < mPostsBeanList.size(); j++)

                myTempList.add(mPostsBeanList.get(j));
        }
        if (mNewPostsList.size() > 0) {
            for (j = 0; j < mNewPostsList.size(); j++) {
                myTempList.add(mNewPostsList.get(j));
            }
        }
        mPostsBeanList = myTempList;
    }

    /**
     * Fetches posts in "category" mode. If the fragment has no activity, it falls back to the base
     * activity for the network check, the task and the message.
     */
    public void webServiceCallwithCategory() {
        try {

            if (getActivity() != null) {
                if (MellTooUtil.isNetworkAvailable(getActivity())) {
                    new BrowsePostsAsyncTask(getActivity(), "FragmentBrowse", "category", "").execute();
                } else {
                    MellTooUtil.showMsgDialog(getActivity(), getString(R.string.app_name), getString(R.string.no_internet));
                }
            } else {
                if (MellTooUtil.isNetworkAvailable(MellTooBrowseBaseActivity.getBaseActivity())) {
                    new BrowsePostsAsyncTask(MellTooBrowseBaseActivity.getBaseActivity(), "FragmentBrowse", "category", "").execute();
                } else {
                    MellTooUtil.showMsgDialog(MellTooBrowseBaseActivity.getBaseActivity(), getString(R.string.app_name), getString(R.string.no_internet));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the refresh animation. It does nothing before initUI has created the grid.
     */
    public void stopLoader() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
    }

    /**
     * Empties the grid only. mPostsBeanList and the base fragment's cache are kept.
     */
    public void noDataFound() {
        mBrowseGridView.setAdapter(null);
    }


}
