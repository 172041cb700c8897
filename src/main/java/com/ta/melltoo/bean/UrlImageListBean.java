/*
 * Remote media described by url, type and thumbnail strings, like ImageListBean without the Uri or
 * origin. Fields are null until set.
 */
package com.ta.melltoo.bean;

public class UrlImageListBean {

	private String mUrl;
	private String mType;
	private String mThumb;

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
	public String getmThumb() {
		return mThumb;
	}
	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}

}
