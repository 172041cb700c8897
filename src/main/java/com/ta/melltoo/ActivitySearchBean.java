/*
 * Plain holder of one search result (id, name, description and image url); unlike the item beans,
 * each field is null until its setter runs.
 */
package com.ta.melltoo;

// A user or #tag post found by SearchUsernameandpost.
public class ActivitySearchBean {

	private String mId;
	private String mName;
	private String mDescription;
	private String mImageUrl;

	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

}
