/*
 * Plain holder of one category: its id, name and icon, the list of its sub-categories, and a flag
 * for whether that sub-list is shown. The strings start as empty strings, while the sub-category
 * list stays null until it is set.
 */
package com.selrorio.item;

import java.util.List;

public class CategoryBean {

	private String CategoryID	 		= "";
	private String CategoryName	 		= "";
	private String CategoryIcon	 		= "";
	private List<SubCategoriesBean> SubCategoriesBeanList;
	/**
	 * Read by getmCategorysublistVisible and written through setmCategorysublist; false until set.
	 */
	private boolean mCategorysublistVisible;

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public void setCategoryIcon(String categoryIcon) {
		CategoryIcon = categoryIcon;
	}

	public List<SubCategoriesBean> getSubCategoriesBeanList() {
		return SubCategoriesBeanList;
	}

	public void setSubCategoriesBeanList(List<SubCategoriesBean> subCategoriesBeanList) {
		SubCategoriesBeanList = subCategoriesBeanList;
	}

	public boolean getmCategorysublistVisible() {
		return mCategorysublistVisible;
	}

	public void setmCategorysublist(boolean mCategorysublistVisible) {
		this.mCategorysublistVisible = mCategorysublistVisible;
	}

}
