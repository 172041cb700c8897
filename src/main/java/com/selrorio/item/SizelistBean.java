/*
 * Holds one size option as an id and a display name, both empty strings until their setters run.
 */
package com.selrorio.item;

public class SizelistBean {

	private String sizeId		 		= "";
	private String sizename		 		= "";
	
	public String getSizeId() {
		return sizeId;
	}

	public void setSizeId(String sizeId) {
		this.sizeId = sizeId;
	}

	public String getSizename() {
		return sizename;
	}

	public void setSizename(String sizename) {
		this.sizename = sizename;
	}

}
