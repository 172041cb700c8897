/*
 * Holds the id and name of one second-level sub-category, each with a plain getter and setter.
 */
package com.ta.melltoo.bean;

import java.util.List;

public class BeanSideMenuSecondSubCategory {
	
	
	/**
	 * Both fields start as null and hold exactly what was passed to their setters.
	 */
	private String mSecondSubCategoryId;
	private String mSecondSubCategoryName;	
	
	
	
	
	
	
	
	
	
	
	public String getmSecondSubCategoryId() {
		return mSecondSubCategoryId;
	}
	public void setmSecondSubCategoryId(String mSecondSubCategoryId) {
		this.mSecondSubCategoryId = mSecondSubCategoryId;
	}
	public String getmSecondSubCategoryName() {
		return mSecondSubCategoryName;
	}
	public void setmSecondSubCategoryName(String mSecondSubCategoryName) {
		this.mSecondSubCategoryName = mSecondSubCategoryName;
	}
	public void setSubCategoryList(List<BeanSubCategory> subCaegoryBeanList) {
		
	}

}
