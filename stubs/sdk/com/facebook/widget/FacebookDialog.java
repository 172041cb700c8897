// Stand-in for the Facebook Android SDK 3.x (com.facebook.widget.FacebookDialog): the native share
// dialog of the Facebook app, which is not installed here: present() shows nothing.
package com.facebook.widget;

import android.app.Activity;

public class FacebookDialog {

	public static class PendingCall {
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setApplicationName(String applicationName) {
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}

	public PendingCall present() {
		return new PendingCall();
	}
}
