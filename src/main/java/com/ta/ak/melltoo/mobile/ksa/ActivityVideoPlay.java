/*
 * Plays a video full screen from a URI that callers put in static fields before starting it, with
 * a progress dialog shown until playback is prepared. If the player reports an error, the same URI
 * goes to an external viewer as video/mp4 and this screen closes. When opened from the camera
 * flow, a dustbin button removes the clip at the stored position from the add-post list.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.fragment.FragmentAddPost;

public class ActivityVideoPlay extends BaseParentActivity implements View.OnClickListener {
    private VideoView mVideoView;
    private ProgressDialog mDialog;
    private MediaController mMediaController;
    private ImageView mTopBarBackImageView;
    private ImageView mTopBarLogoImageView;
    private ImageView mDustView;
    /**
     * Static inputs that must be set before this activity starts; they keep their values across
     * launches, and fromCameraActivity is reset only by the dustbin.
     */
    public static boolean fromCameraActivity = false;
    public static int mPosition = 0;
    public static Uri uriPath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MellTooUtil.recordPageViewOnFlurry();
        setContentView(R.layout.video_play_layout);

        mVideoView = (VideoView) findViewById(R.id.video_play_layout_video_view);
        mTopBarBackImageView = (ImageView) findViewById(R.id.activity_video_top_back);
        mTopBarLogoImageView = (ImageView) findViewById(R.id.activity_video_top_app_icon);
        mDustView = (ImageView) findViewById(R.id.video_play_dustbin);
        if(fromCameraActivity){
            mDustView.setVisibility(View.VISIBLE);
        } else {
            mDustView.setVisibility(View.INVISIBLE);
        }
        mDustView.setOnClickListener(this);
        mTopBarBackImageView.setOnClickListener(this);
        mTopBarLogoImageView.setOnClickListener(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ProgressDialog mDialog1 = new ProgressDialog(this);
        // The dialog stays up until onPrepared or onError dismisses it; because it is cancelable,
        // the user can close it if preparation stalls.
        mDialog = mDialog1.show(this, "", getResources().getString(R.string.progress_msg));
        mDialog.setCancelable(true);
        try {
            mMediaController = new MediaController(this);
            mMediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mMediaController);
            // Preparation is asynchronous, so starting playback is left to onPrepared below.
            mVideoView.setVideoURI(uriPath);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mDialog != null)
                        mDialog.dismiss();
                    mVideoView.start();
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    mDialog.dismiss();
                    // Falls back to any installed app that can play the URI as video/mp4, then
                    // closes this screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uriPath, "video/mp4");
                    startActivity(intent);
                    finish();
                    return false;
                }
            });
        } catch (Exception e) {
            System.out.println("Video Play Error :" + e.getMessage());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // suspend releases the underlying player when the screen leaves the foreground.
        mVideoView.suspend();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the logo behave the same way: stop the video and close.
        if(v == mTopBarBackImageView || v == mTopBarLogoImageView){
            mVideoView.suspend();
                finish();
        } else if(v.getId() == R.id.video_play_dustbin){
            mVideoView.suspend();
            // mPosition must be a valid index into the shared add-post list, e.g. 0 for the first
            // clip; resetting fromCameraActivity hides the dustbin the next time a video opens
            // from elsewhere.
            FragmentAddPost.mUriList.remove(mPosition);
            fromCameraActivity = false;
            finish();
        }
    }
}
