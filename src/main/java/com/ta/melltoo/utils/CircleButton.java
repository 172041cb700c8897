/*
 * Draws a filled, anti-aliased disc in the green color resource beneath the normal ImageView
 * drawing.
 */
package com.ta.melltoo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ta.ak.melltoo.mobile.ksa.R;

/**
 * Round button: a green disc with the image on top
 */
public class CircleButton extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.green));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius is half the smaller side; for example, a 100x60 view gets radius 30 centred at
		// (50, 30). The disc is drawn before super.onDraw so the image lies on top.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
		super.onDraw(canvas);
	}
}
