/*
 * Holds one side-menu category: its id, name and URL, a flag for whether its sub-list is visible,
 * and the list of sub-categories under it.
 */
package com.ta.melltoo.bean;

import java.util.ArrayList;

public class BeanSideMenuCategory {
	
	
	
	private String mCategoryId;
	private String mCategoryName;
	private String mCategoryUrl;
	/**
	 * Defaults to false; setmCategorysublist writes it and getmCategorysublistVisible reads it.
	 */
	private boolean msublistVisible;
	/**
	 * Starts as null, so getmArrayList returns null until a list is set, and the setter keeps the
	 * exact reference it is given.
	 */
	private ArrayList<BeanSubCategory> mArrayList = null;
		
	public ArrayList<BeanSubCategory> getmArrayList() {
		return mArrayList;
	}
	public void setmArrayList(ArrayList<BeanSubCategory> mArrayList) {
		this.mArrayList = mArrayList;
	}
	public String getmCategoryId() {
		return mCategoryId;
	}
	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}
	public String getmCategoryName() {
		return mCategoryName;
	}
	public void setmCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}
	public String getmCategoryUrl() {
		return mCategoryUrl;
	}
	public void setmCategoryUrl(String mCategoryUrl) {
		this.mCategoryUrl = mCategoryUrl;
	}
	public boolean getmCategorysublistVisible() {
		return msublistVisible;
	}
	public void setmCategorysublist(boolean msublistVisible) {
		this.msublistVisible = msublistVisible;
	}	
	
}
