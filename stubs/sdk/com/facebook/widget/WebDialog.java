// Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.WebDialog): the feed dialog
// publishes at once: show() completes the listener with a new post_id, without a web page.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {

	private final OnCompleteListener mListener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context mContext;
		private OnCompleteListener mListener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			mContext = context;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mContext, mListener);
		}
	}

	private WebDialog(Context context, OnCompleteListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	public void show() {
		Bundle values = new Bundle();
		values.putString("post_id", System.getProperty("facebook.user.id") + "_" + UUID.randomUUID());
		mListener.onComplete(values, null);
	}
}
