/*
 * Countdown timer driven by a Handler bound to the constructing thread. resume fixes an end time
 * on the elapsed-realtime clock and posts mTick, which reports the time left and reposts itself
 * until the end. pause cancels the post and keeps the time that remained. create starts the timer
 * only when runAtStart is true.
 */
package com.ta.melltoo;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Count down timer that can be paused and resumed (unlike android.os.CountDownTimer)
 */
public abstract class CountDownTimer {

	private final long mCountdownInterval;
	private final boolean mRunAtStart;
	private long mMillisRemaining;
	private long mStopTimeInFuture;
	private boolean mRunning;
	private final Handler mHandler = new Handler();

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				mMillisRemaining = 0;
				mRunning = false;
				onFinish();
			} else {
				onTick(millisLeft);
				// Waiting min(left, interval) makes the last tick land on the end: 2500 ms at a
				// 1000 ms interval ticks at 2500, 1500 and 500, then finishes.
				mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
			}
		}
	};

	/**
	 * @param runAtStart	start counting on create(), otherwise on resume()
	 */
	public CountDownTimer(long millisOnTimer, long countDownInterval, boolean runAtStart) {
		mMillisRemaining = millisOnTimer;
		mCountdownInterval = countDownInterval;
		mRunAtStart = runAtStart;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public final CountDownTimer create() {
		if (mRunAtStart) {
			resume();
		}
		return this;
	}

	public void pause() {
		if (!mRunning) {
			return;
		}
		mRunning = false;
		mHandler.removeCallbacks(mTick);
		mMillisRemaining = mStopTimeInFuture - SystemClock.elapsedRealtime();
	}

	public void resume() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisRemaining;
		mHandler.post(mTick);
	}
}
