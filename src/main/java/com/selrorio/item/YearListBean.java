/*
 * Plain holder of a year entry: an id and a display name, both empty strings until set.
 */
package com.selrorio.item;

public class YearListBean {

	private String yearid		 		= "";
	private String yearname		 		= "";

	public String getYearid() {
		return yearid;
	}

	public void setYearid(String yearid) {
		this.yearid = yearid;
	}

	public String getYearname() {
		return yearname;
	}

	public void setYearname(String yearname) {
		this.yearname = yearname;
	}

}
