/*
 * Keeps one Matrix that maps the drawable onto the view. fitImage resets it to a centred fit
 * whenever a bitmap is set or the view is resized. Pinches scale it about the focus point, and
 * one-finger drags translate it. Each change is applied with setImageMatrix, which only takes
 * effect because the scale type is MATRIX.
 */
package com.ta.melltoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms with a pinch and pans with a drag
 */
public class TouchImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		if (getDrawable() == null) {
			return;
		}
		// CENTER keeps the aspect ratio and centres the image. For example, a 200x100 image in a
		// 400x400 view is scaled by 2 to 400x200 and shifted down 100. Any earlier zoom or pan is
		// discarded.
		mMatrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress below reflects the current gesture.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped during a pinch so the two transforms do not stack.
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// keep following the finger that stays down
			int index = event.getActionIndex() == 0 ? 1 : 0;
			// When pointer 0 lifts, pointer 1 becomes index 0 afterwards, so the next MOVE's
			// getX() continues from this point. The early return stops the lines below from
			// overwriting it with the lifted finger.
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			return true;
		}
		// For DOWN and every MOVE, the first pointer's position becomes the start of the next drag
		// delta.
		mLastX = event.getX();
		mLastY = event.getY();
		// Returning true keeps the gesture's later events coming to this view.
		return true;
	}
}
