/*
 * Holds one vehicle make's id and display name together with its list of models; both strings
 * start empty, while the model list stays null until setModelList runs.
 */
package com.selrorio.item;

import java.util.List;

public class MakePopulatelistBean  {

	private String Makeid		 		= "";
	private String MakeName		 		= "";
	private List<ModelListBean> ModelList;
	
	public String getMakeid() {
		return Makeid;
	}

	public void setMakeid(String makeid) {
		Makeid = makeid;
	}

	public String getMakeName() {
		return MakeName;
	}

	public void setMakeName(String makeName) {
		MakeName = makeName;
	}

	public List<ModelListBean> getModelList() {
		return ModelList;
	}

	public void setModelList(List<ModelListBean> makePopulatelist) {
		ModelList = makePopulatelist;
	}

}
