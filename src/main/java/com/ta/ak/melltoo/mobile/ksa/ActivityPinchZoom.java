/*
 * Decodes the image file named by the "pinchzoom" intent extra, turns it upright from its EXIF
 * orientation tag and shows the result in a zoomable TouchImageView.
 */
package com.ta.ak.melltoo.mobile.ksa;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;

import com.ta.melltoo.MellTooUtil;
import com.ta.melltoo.utils.TouchImageView;

/**
 * Shows an image from a file path in a zoomable view
 */
public class ActivityPinchZoom extends BaseParentActivity {
	
	private String mProfilePicPath;
	private TouchImageView mTouchImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    MellTooUtil.recordPageViewOnFlurry();
		setContentView(R.layout.activity_pinch_zoom);

		mTouchImageView = (TouchImageView) findViewById(R.id.touch_image_view);
		if (getIntent() != null && getIntent().hasExtra("pinchzoom")) {
			mProfilePicPath = getIntent().getStringExtra("pinchzoom");
			try {
				ExifInterface ei = new ExifInterface(mProfilePicPath);
				String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
				Bitmap bitmapOrg = BitmapFactory.decodeFile(mProfilePicPath);
				Bitmap resizedBitmap;

				// rotate the bitmap according to the EXIF orientation
				int orientation = orientString == null ? ExifInterface.ORIENTATION_NORMAL
						: Integer.parseInt(orientString);
				Matrix matrix = new Matrix();
				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270);
					break;
				}

				// Builds a rotated copy, so a 90 or 270 degree turn swaps the sides; for example,
				// 400x300 becomes 300x400.
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
						bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix,
						false);
				mTouchImageView.setImageBitmap(resizedBitmap);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	

}
