/*
 * Holds one mileage option as an id and a display name, both empty strings until their setters
 * run.
 */
package com.selrorio.item;

public class MileageListBean {

	private String Mileageid		 		= "";
	private String Mileagename		 	= "";
	
	public String getMileageid() {
		return Mileageid;
	}
	public void setMileageid(String mileageid) {
		Mileageid = mileageid;
	}
	public String getMileagename() {
		return Mileagename;
	}
	public void setMileagename(String mileagename) {
		Mileagename = mileagename;
	}
	
}
