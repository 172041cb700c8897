/*
 * Holds a second-level subcategory as an id and a name; each stays an empty string until its
 * setter runs, and SubCategoriesBean keeps lists of these.
 */
package com.selrorio.item;

public class SecSubCategoriesBean {

	private String SecondSubCategoryid		= "";
	private String SecondSubCateName		= "";
	
	public String getSecondSubCategoryid() {
		return SecondSubCategoryid;
	}

	public void setSecondSubCategoryid(String secondSubCategoryid) {
		SecondSubCategoryid = secondSubCategoryid;
	}

	public String getSecondSubCateName() {
		return SecondSubCateName;
	}

	public void setSecondSubCateName(String secondSubCateName) {
		SecondSubCateName = secondSubCateName;
	}

}
