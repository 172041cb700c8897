/*
 * The constructor opens the camera, so creating the view claims the device, and the activity
 * receives it through setMyCamera before the preview is rotated and sized. After that, the surface
 * callbacks bind the preview to the holder and restart it on each surface change. When the surface
 * goes away they release the camera, and after that mCamera must not be used.
 */
package com.ta.melltoo;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ta.ak.melltoo.mobile.ksa.CameraActivity;

import java.io.IOException;

/**
 * Camera preview: opens the camera, hands it to the CameraActivity, sizes
 * itself to the preview's aspect ratio and releases the camera with its surface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public static enum LayoutMode {
		FitToParent, // whole preview visible inside the parent
		NoBlank // preview fills the parent, cropped
	}

	private Camera mCamera;
	private LayoutMode mLayoutMode;
	private int mDisplayOrientation;
	private Camera.Size mPreviewSize;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mLayoutMode = mode;
		mCamera = Camera.open(cameraId);
		((CameraActivity) activity).setMyCamera(mCamera);

		// rotate the preview to the screen (as in the Camera documentation)
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// getRotation counts quarter turns from 0 to 3, so this gives 0, 90, 180 or 270.
		int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: the preview is mirrored, so the angle is negated; for example, sensor
			// 270 with screen 90 gives (360 - 0) % 360 = 0.
			mDisplayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			// Back camera: for example, sensor 90 with the screen at 0 gives 90; adding 360 keeps
			// the result from going negative.
			mDisplayOrientation = (info.orientation - degrees + 360) % 360;
		}
		mCamera.setDisplayOrientation(mDisplayOrientation);
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		getHolder().addCallback(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// At 90 or 270 degrees the preview is turned, so its sides swap; for example, 640x480 at
		// 90 measures as 480x640.
		boolean rotated = mDisplayOrientation % 180 != 0;
		float previewWidth = rotated ? mPreviewSize.height : mPreviewSize.width;
		float previewHeight = rotated ? mPreviewSize.width : mPreviewSize.height;
		// For example, a 1080x1920 parent and a 480x640 preview give scales 2.25 and 3.
		// FitToParent takes 2.25, for 1080x1440, while NoBlank takes 3, for 1440x1920, wider than
		// the parent.
		float scale = mLayoutMode == LayoutMode.FitToParent ? Math.min(width / previewWidth, height / previewHeight)
				: Math.max(width / previewWidth, height / previewHeight);
		setMeasuredDimension((int) (previewWidth * scale), (int) (previewHeight * scale));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mCamera.stopPreview();
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		mCamera.release();
	}
}
