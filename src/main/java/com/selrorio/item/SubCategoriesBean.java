/*
 * Groups one subcategory's id and name with the option lists that belong under it: second-level
 * subcategories, makes (each carrying its own models), types, mileages and years, plus a flag for
 * whether second-level subcategories are shown. The strings start empty, but every list starts
 * null and the flag false, so callers must null-check a list until its setter has run. Setters
 * store the caller's list reference as given, so later changes to that list show through the
 * getters.
 */
package com.selrorio.item;

import java.util.List;

public class SubCategoriesBean {

	private String SubCategoryID 		= "";
	private String SubCategoryName 		= "";
	private List<SecSubCategoriesBean> SecSubCategorieslist;
	private List<MakePopulatelistBean> MakePopulatelist;
	private List<TypeListBean> TypeList;
	private List<MileageListBean> MileageListBeanList;
	private List<YearListBean> YearListBeanList;
	/**
	 * Read through getsecsubCategoryVisible and written through setsecSubCategoryVisible; false
	 * until set.
	 */
	private boolean mSecsubCategoryVisible;

	public List<YearListBean> getYearListBeanList() {
		return YearListBeanList;
	}

	public void setYearListBeanList(List<YearListBean> mYearListBeanList) {
		this.YearListBeanList = mYearListBeanList;
	}

	public List<MileageListBean> getMileageListBeanList() {
		return MileageListBeanList;
	}

	public void setMileageListBeanList(List<MileageListBean> mMileageListBeanList) {
		this.MileageListBeanList = mMileageListBeanList;
	}

	public String getSubCategoryID() {
		return SubCategoryID;
	}

	public void setSubCategoryID(String subCategoryID) {
		SubCategoryID = subCategoryID;
	}

	public String getSubCategoryName() {
		return SubCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		SubCategoryName = subCategoryName;
	}

	public List<SecSubCategoriesBean> getSecSubCategorieslist() {
		return SecSubCategorieslist;
	}

	public void setSecSubCategorieslist(
			List<SecSubCategoriesBean> secSubCategorieslist) {
		SecSubCategorieslist = secSubCategorieslist;
	}

	public List<MakePopulatelistBean> getMakePopulatelist() {
		return MakePopulatelist;
	}

	public void setMakePopulatelist(List<MakePopulatelistBean> makePopulatelist) {
		MakePopulatelist = makePopulatelist;
	}

	public List<TypeListBean> getTypeList() {
		return TypeList;
	}

	public void setTypeList(List<TypeListBean> typeList) {
		TypeList = typeList;
	}

	public boolean getsecsubCategoryVisible() {
		return mSecsubCategoryVisible;
	}

	public void setsecSubCategoryVisible(boolean secSubCategoryVisible) {
		this.mSecsubCategoryVisible = secSubCategoryVisible;
	}

	
}
