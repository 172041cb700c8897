/*
 * Runs a combined photo and video capture screen. Captured, picked or cropped media go into the
 * shared FragmentAddPost.mUriList and appear in a preview grid. The checkbox sets isCameraMode,
 * and the capture button then either takes a JPEG that a background task saves, or starts, pauses
 * and resumes video. Every resume records a new MP4 segment into a temp folder, and a final stop
 * hands off to CombiningVideoPartsAsynctask. A CountDownTimer counts total time across segments
 * while each MediaRecorder is capped separately, and the Camera arrives through setMyCamera and is
 * unlocked for recording and locked again afterwards.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.melltoo.CameraPreview;
import com.ta.melltoo.CameraPreview.LayoutMode;
import com.ta.melltoo.CountDownTimer;
import com.ta.melltoo.MellTooConstants;
import com.ta.melltoo.adapter.AdapterCameraActivity;
import com.ta.melltoo.asynctask.AsynctaskSavingImageInGallery;
import com.ta.melltoo.asynctask.CombiningVideoPartsAsynctask;
import com.ta.melltoo.bean.ImageListBean;
import com.ta.melltoo.fragment.FragmentAddPost;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	private TextView mActivityTitle;
	private ImageView captureScreen, galleryImageView;
	private RelativeLayout relativeLayout;
	private CheckBox cameraVideoSelector;
	private Camera camera;
	private String pathToCrop;
	private CameraPreview surfaceview;
	private GridView previewGridView;
	/**
	 * Starts true to match photo mode; onCheckedChanged copies the checkbox state here, so checked
	 * means photo mode.
	 */
	private boolean isCameraMode = true;
	private MediaRecorder recorder;
	private ImageView stopImageView;
	private TextView videoTimerTextView;
	private CountDownTimer videoTimer;
	/**
	 * Cap in milliseconds, 20 seconds, used both as each MediaRecorder's max duration and as the
	 * countdown length shown as elapsed seconds.
	 */
	private final int videoMaxDuration = 20000;
	private final int aSecond = 1000;
	/**
	 * True from a pause until the final stop; captureImage uses it to resume the existing timer
	 * instead of creating one, and stopRecording uses it to finish a recording whose recorder is
	 * already released.
	 */
	private boolean isPausedVideo = false;
	/**
	 * True only while a MediaRecorder is recording a segment; pausing and stopping both clear it.
	 */
	private boolean isRecording = false;
	private CameraActivity mActivity = CameraActivity.this;
	/**
	 * Path of the segment being recorded; each startRecording call replaces it with a new
	 * timestamped name.
	 */
	private String mVideoPath;
	/**
	 * Set when a gallery image is sent to cropping; while set, onResume skips adding a preview and
	 * onPause skips removing it, and onPause clears it in both branches.
	 */
	private boolean fromGallery = false;
	private TextView photoAddedTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		InitUI();
	}

	/**
	 * <p>
	 * This method get imageUri and make it Crop with the predefined View
	 * </p>
	 * 
	 * @param setUri
	 */
	public void cropImageActivity(Uri setUri) {
		// The URI is turned into a file path because the crop screen takes the image by path under
		// the "image-path" extra.
		pathToCrop = ImageCaputureUtility.getPath(setUri, CameraActivity.this);
		Intent cropIntent = new Intent(CameraActivity.this, CropImage.class);
		cropIntent.putExtra("image-path", pathToCrop);
		cropIntent.putExtra("scale", true);
		// Equal aspect values request a square crop.
		cropIntent.putExtra("aspectX", 6);
		cropIntent.putExtra("aspectY", 6);
		// Request code 123 is what onActivityResult matches to read the cropped path back.
		startActivityForResult(cropIntent, 123);
	}

	/**
	 * <p>
	 * This will intialize all the component of the UI
	 * </p>
	 */
	private void InitUI() {
		captureScreen = (ImageView) findViewById(R.id.btn_capture);
		ImageView backArrow = (ImageView) findViewById(R.id.imageView2);
		ImageView doneImageView = (ImageView) findViewById(R.id.imageView4);
		galleryImageView = (ImageView) findViewById(R.id.btn_gallery);
		previewGridView = (GridView) findViewById(R.id.gridView1);
		cameraVideoSelector = (CheckBox) findViewById(R.id.switch1);
		videoTimerTextView = (TextView) findViewById(R.id.timer_text_view);
		stopImageView = (ImageView) findViewById(R.id.btn_stop_video);
		photoAddedTextView = (TextView) findViewById(R.id.text_for_img_preview);
		// This local holds the button bar, not the relativeLayout field, which onResume points at
		// the preview container.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
		// Brought to the front so the controls stay above the camera preview that onResume
		// inserts.
		relativeLayout.bringToFront();
		mActivityTitle = (TextView) findViewById(R.id.textView1);
		stopImageView.setOnClickListener(this);
		cameraVideoSelector.setOnCheckedChangeListener(this);
		galleryImageView.setOnClickListener(this);
		captureScreen.setOnClickListener(this);
		backArrow.setOnClickListener(this);
		doneImageView.setOnClickListener(this);
	}

	/**
	 * This method will change the intial environment Acc. to which mode make
	 * program active
	 */
	private void settingEnvironment() {
		// Photo mode shows the gallery button at the right with an 80 pixel right margin and hides
		// the stop button while keeping its space.
		if (isCameraMode) {
			mActivityTitle.setText(getResources().getString(
					R.string.camera_screen_title));
			captureScreen.setImageDrawable(getResources().getDrawable(
					R.drawable.camera_capture));
			stopImageView.setVisibility(View.INVISIBLE);
			galleryImageView.setVisibility(View.VISIBLE);

			LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			reLayoutParams.setMargins(0, 0, 80, 0);
			reLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			galleryImageView.setLayoutParams(reLayoutParams);

		} else {
			// Video mode shows the stop button, moves the gallery button to the left and then
			// removes it from layout with GONE.
			mActivityTitle.setText(getResources().getString(
					R.string.video_screen_title));
			captureScreen.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_record_video));
			stopImageView.setVisibility(View.VISIBLE);

			LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			reLayoutParams.setMargins(80, 0, 0, 0);
			reLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			galleryImageView.setLayoutParams(reLayoutParams);
			galleryImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * This will decide whether to take an image by camera or to record,
	 * pause or resume a video, depending on the current mode.
	 */
	private void captureImage() {
		if (isCameraMode)		// if checked Uploading image by camera 
		{
			takeImage();
		} else 					// if unchecked uploading video
		{
			// A press while recording pauses: the recorder is stopped and released, and the
			// segment file stays on disk.
			if (isRecording) 
			{
				stopRecording("pause");
				isPausedVideo = true;
			} 
			else 
			{
				// Recording is refused while any list item has type "video", so the list holds at
				// most one video.
				if (!checkVideoExists()) 
				{
					startRecording();
					// startRecording leaves recorder null when prepare failed, so nothing is
					// started then.
					if (recorder == null) {
						return;
					}
					videoTimerTextView.setVisibility(View.VISIBLE);
					recorder.start();
					captureScreen.setImageDrawable(getResources().getDrawable(
							R.drawable.bttn_pause));
					// The first segment creates the timer and later segments resume the paused
					// one, so elapsed time runs across all segments.
					if (!isPausedVideo) 
					{
						
						videoTimer = new com.ta.melltoo.CountDownTimer(videoMaxDuration, aSecond, true) 
						{
							public void onTick(long millisUntilFinished) 
							{
								// Elapsed whole seconds: with 13400 ms left, (20000 - 13400) /
								// 1000 = 6, shown as "00:6" without zero padding.
								int elapseTime = (videoMaxDuration - (int) millisUntilFinished)
										/ aSecond;
								videoTimerTextView.setText("00:" + elapseTime);
							}

							public void onFinish() 
							{
								// When the total 20 seconds run out, the whole recording ends even
								// if the current segment is shorter.
								stopRecording("stop");
							}
						}.create();
					} 
					else 
					{
						captureScreen.setImageDrawable(getResources()
								.getDrawable(R.drawable.bttn_pause));
						videoTimer.resume();
					}
					isRecording = true;
				} 
				else 
				{
					Toast.makeText(CameraActivity.this,
							"You can add only 1 video", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * This will capture the image of camera
	 */
	private void takeImage() {
		ShutterCallback shutterCallback = new ShutterCallback() {
			@Override
			public void onShutter() {

			}
		};
		PictureCallback rawCallback = new PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {

			}
		};
		PictureCallback jpegCallback = new PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The JPEG callback is the only one that does work; it saves the bytes in the
				// background unless the list already holds three items.
				if (FragmentAddPost.mUriList.size() != 3) {
					new AsynctaskSavingImageInGallery(mActivity, data)
							.execute();
				} else {
					Toast.makeText(mActivity,
							mActivity.getText(R.string.limited_camera_video),
							Toast.LENGTH_LONG).show();
				}
			}
		};

		PictureCallback postview = new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
			}
		};

		// Arguments follow the Camera API order: shutter, raw, postview, then JPEG.
		camera.takePicture(shutterCallback, rawCallback, postview, jpegCallback);
	}

	/**
	 * @param from
	 *            String: To determine whether Video is being stop or Pause
	 */
	private void stopRecording(String from) {
		// a paused recording has its parts already: stopping it ends it too
		if (recorder != null || isPausedVideo && from.equalsIgnoreCase("stop")) {
			// && binds tighter than ||, so the body runs when a recorder exists, or for a "stop"
			// while paused, where there is no recorder to stop.
			if (recorder != null) {
				recorder.stop();
			}
			releaseMediaRecorder();
			// Gives the camera back from the recorder so preview and takePicture can use it;
			// startRecording unlocked it.
			camera.lock();
			isRecording = false;
			captureScreen.setImageResource(R.drawable.btn_record_video);
			if (from.equalsIgnoreCase("stop")) {
				stopImageView.setVisibility(View.GONE);
				videoTimerTextView.setVisibility(View.INVISIBLE);
				// Switching the selector to checked fires onCheckedChanged, which returns to photo
				// mode; recorder is already null, so that call does not re-enter stopRecording.
				cameraVideoSelector.setChecked(true);
				isPausedVideo = false;
				// The segments stay in the temp folder for the async task; afterTakingPicture
				// deletes the folder once a video item is added.
				new CombiningVideoPartsAsynctask(mActivity).execute();
			} else {
				videoTimer.pause();
			}
		}
	}

	/**
	 * <p>
	 * This method call after capturing picture from camera or from gallery
	 * </p>
	 * 
	 * @param _uri
	 * @param type
	 */
	public void afterTakingPicture(Uri _uri, String type) {
		ImageListBean ib = new ImageListBean();
		ib.setmUri(_uri);
		ib.setmType(type);
		ib.setmFrom("uri");
		FragmentAddPost.mUriList.add(ib);

		// The grid adapter is built once with only the activity, and afterwards is just notified
		// after the shared list grows.
		if (previewGridView.getAdapter() != null) {
			previewGridView.setVisibility(View.VISIBLE);
			((BaseAdapter) previewGridView.getAdapter()).notifyDataSetChanged();

		} else {
			previewGridView.setVisibility(View.VISIBLE);
			AdapterCameraActivity adapterGirdView = new AdapterCameraActivity(
					this);
			previewGridView.setAdapter(adapterGirdView);

		}
		if (FragmentAddPost.mUriList.size() != 0) {
			photoAddedTextView.setVisibility(View.INVISIBLE);
		}
		// Once a video entry is in the list, its temp segment files are no longer kept.
		if (type.equalsIgnoreCase("video")) {
			deleteTempVideoFolder();
		}
	}

	/**
	 * @param filePath
	 *            String: Path of the file.
	 * @param context
	 *            Context: current context
	 * @param mFrom
	 *            String: media type, "image" or "video"
	 * @return Uri: the inserted media entry, or null for any other type
	 */
	public Uri addImageToGallery(final String filePath, final Context context,
			String mFrom) {
		Uri uri = null;
		// Image rows get the current time as DATE_TAKEN, video rows get the file name as TITLE,
		// and both point DATA at the file path.
		if (mFrom.equalsIgnoreCase("image")) {
			ContentValues values = new ContentValues();

			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaColumns.DATA, filePath);

			uri = context.getContentResolver().insert(
					Images.Media.EXTERNAL_CONTENT_URI, values);
		} else if (mFrom.equalsIgnoreCase("video")) {
			ContentValues values = new ContentValues();
			File f = new File(filePath);

			values.put(Video.Media.TITLE, f.getName());
			values.put(Video.Media.MIME_TYPE, "video/mp4");
			values.put(MediaColumns.DATA, filePath);

			uri = context.getContentResolver().insert(
					Video.Media.EXTERNAL_CONTENT_URI, values);
		}
		return uri;
	}

	/**
	 * Releases the media recorder and locks the camera again
	 */
	private void releaseMediaRecorder() {
		// Does nothing without a recorder, so onPause and stopRecording can call it
		// unconditionally.
		if (recorder != null) {
			recorder.reset(); 
			recorder.release(); 
			recorder = null;
			camera.lock(); 
		}
	}

	/**
	 * This method start the recording 
	 */
	private void startRecording() {

		// Segments go into a TEMP folder under the video directory, created when missing because
		// deleteTempVideoFolder removes the folder itself.
		mVideoPath = MellTooConstants.MELLTOO_MAIN_DIRECTORY + "/" + "video"
				+ "/" + "TEMP";
		if (!new File(mVideoPath).exists()) {
			new File(mVideoPath).mkdirs();
		}
		// A millisecond timestamp keeps segment names distinct, so one pause and resume leaves two
		// files.
		mVideoPath = mVideoPath + "/" + "melltoo_video_" + System.currentTimeMillis() + ".mp4";

		recorder = new MediaRecorder();
		// The camera must be unlocked before MediaRecorder can take it; releaseMediaRecorder and
		// stopRecording lock it again.
		camera.unlock();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// Each segment has its own 20 second cap, apart from the countdown across segments.
		recorder.setMaxDuration(videoMaxDuration);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		recorder.setOutputFile(mVideoPath);
		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Reaching the cap ends the whole recording, not just this segment.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecording("stop");
					Toast.makeText(mActivity,
							"Duration should be less than 20 seconds..",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		recorder.setPreviewDisplay(surfaceview.getHolder().getSurface());
		// On a failed prepare the recorder is released and nulled, which captureImage checks
		// before calling start.
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			releaseMediaRecorder();
		} catch (IOException e) {
			releaseMediaRecorder();
		}
	}

	/**
	 * <p>
	 * This method check whether video already exit in UriList or not
	 * </p>
	 * 
	 * @return true or false according to video exists
	 */
	private boolean checkVideoExists() {
		boolean isVideoExists = false;
		if (FragmentAddPost.mUriList.size() != 0) {
			// Returns true at the first entry of type "video"; an empty list gives false.
			for (int i = 0; i < FragmentAddPost.mUriList.size(); i++) {
				if (FragmentAddPost.mUriList.get(i).getmType()
						.equalsIgnoreCase("video")) {
					isVideoExists = true; // video already exists
					break;
				} else {
					isVideoExists = false;
				}
			}
			return isVideoExists;
		} else {
			return isVideoExists;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isCameraMode = isChecked;
		// A recorder exists only while a segment records, so a mode switch ends that recording
		// first.
		if (recorder != null) {
			stopRecording("stop");
		}
		settingEnvironment();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses a running recording, so the timer and segment count carry on
		// after a resume.
		if (isRecording) {
			stopRecording("pause");
			isPausedVideo = true;
		}
		releaseMediaRecorder();
		if (!fromGallery) {
			// Removes the preview added in onResume, except in the gallery crop flow where
			// fromGallery is set.
			relativeLayout.removeView(surfaceview);
			fromGallery = false;
		} else {
			fromGallery = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!fromGallery) {
			// A fresh preview is created each time and inserted at index 0 so it lies behind the
			// container's other children.
			relativeLayout = (RelativeLayout) findViewById(R.id.frame_layout);
			surfaceview = new CameraPreview(this, 0,
					LayoutMode.FitToParent);
			RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			previewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relativeLayout.addView(surfaceview, 0, previewLayoutParams);
		}

		// Refreshes or creates the grid and shows the placeholder text only while the list is
		// empty.
		if (previewGridView.getAdapter() != null) 
		{
			((BaseAdapter) previewGridView.getAdapter()).notifyDataSetChanged();
			if (FragmentAddPost.mUriList.size() == 0) 
			{
				photoAddedTextView.setVisibility(View.VISIBLE);
			} 
			else 
			{
				photoAddedTextView.setVisibility(View.INVISIBLE);
			}
		} 
		else 
		{
			AdapterCameraActivity adapterCameraActivity = new AdapterCameraActivity(
					this);
			previewGridView.setAdapter(adapterCameraActivity);
			if (FragmentAddPost.mUriList.size() == 0) 
			{
				photoAddedTextView.setVisibility(View.VISIBLE);
			} 
			else
			{
				photoAddedTextView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) 
		{
			// Request 31 returns from the gallery picker; photo mode sends the image to cropping,
			// video mode adds the picked video directly.
			if (requestCode == 31)
			{ // for Selecting file from gallery.
				if (isCameraMode)
				{ // if you select from photo gallery
					Uri imageURI = data.getData();
					// Set before the crop screen opens, so the pause it causes keeps the current
					// preview.
					fromGallery = true;
					cropImageActivity(imageURI);
				} 
				else 
				{ // for video
					afterTakingPicture(data.getData(), "video");
				}
			} 
			else if (requestCode == 123 && resultCode == RESULT_OK) // when user click on done
			{ 
				// Request 123 is the crop started in cropImageActivity; its saved path is mapped
				// back to a media content URI.
				String pathString = data.getStringExtra("image-path");
				Uri imageURI = ImageCaputureUtility.getMediaContentUri(
						CameraActivity.this, pathString);
				afterTakingPicture(imageURI, "image");
			}
		}else{
			// A null result from the gallery picker means nothing was chosen.
			if (requestCode == 31){
				Toast.makeText(mActivity, getString(R.string.no_image_video_selected), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_capture:
			captureImage();
			break;

		case R.id.btn_stop_video:
			stopRecording("stop");
			break;

		case R.id.btn_gallery:
			// Gallery picks are refused once the list holds three items, the same limit takeImage
			// uses.
			if (FragmentAddPost.mUriList.size() != 3) {
				if (isCameraMode) {
					ImageCaputureUtility.getInstance().getgallary(mActivity,
							"image");
				} else {
					ImageCaputureUtility.getInstance().getgallary(mActivity,
							"video");
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.limited_camera_video),
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.imageView4:
			// With extras, only RequestCode 21 returns RESULT_OK and closes; other codes leave the
			// screen open, while no extras start a new add-post screen in non-edit mode.
			if (getIntent().getExtras() != null) 
			{
				if (getIntent().getExtras().getInt("RequestCode") == 21) 
				{
					setResult(RESULT_OK);
					finish();
				}

			} 
			else 
			{
				ActivityBaseAddPost.IsEdit = false;
				mActivity.startActivity(new Intent(mActivity,
						ActivityBaseAddPost.class));
				finish();
			}
			break;

		case R.id.imageView2:
			finish();
			break;
		}
	}

	/**
	 * <p>
	 * This method delete the whole content of the temporary video Folder
	 * </p>
	 */
	public void deleteTempVideoFolder() {
		new Thread() {

			public void run() {
				// Runs off the main thread and deletes the TEMP folder itself with everything in
				// it, depth first so each directory is empty before its own delete.
				File mFile = new File(MellTooConstants.MELLTOO_MAIN_DIRECTORY
						+ "/" + "video" + "/" + "TEMP" + "/");
				DeleteRecursive(mFile);
			}

			private void DeleteRecursive(File fileOrDirectory) {
				if (fileOrDirectory.isDirectory())
					for (File child : fileOrDirectory.listFiles())
						DeleteRecursive(child);

				fileOrDirectory.delete();
			}
		}.start();
	}

	/**
	 * This method will set the value of my camera in local variable so that we
	 * can call lock and unlock
	 * 
	 * @param cam
	 */
	public void setMyCamera(Camera cam) {
		// The only place the camera field is assigned; takeImage, startRecording and stopRecording
		// need it set first.
		this.camera = cam;
	}
}
