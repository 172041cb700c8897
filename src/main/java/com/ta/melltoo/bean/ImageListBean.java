/*
 * One media item of a post: a local Uri or a remote url, plus type, origin and thumbnail strings.
 * No field has a default, so each getter returns null until its setter runs.
 */
package com.ta.melltoo.bean;

import android.net.Uri;

public class ImageListBean {

	private Uri mUri;
	private String mUrl;
	private String mType;
	private String mFrom;
	private String mThumb;

	public Uri getmUri() {
		return mUri;
	}
	public void setmUri(Uri mUri) {
		this.mUri = mUri;
	}
	public String getmUrl() {
		return mUrl;
	}
	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getmFrom() {
		return mFrom;
	}
	public void setmFrom(String mFrom) {
		this.mFrom = mFrom;
	}
	public String getmThumb() {
		return mThumb;
	}
	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}

}
