/*
 * Holds one model's id and display name, both starting as empty strings so getters return empty
 * text until set.
 */
package com.selrorio.item;

public class ModelListBean {

	private String Modelid		 	= "";
	private String ModelName		= "";
	
	public String getModelid() {
		return Modelid;
	}
	public void setModelid(String modelid) {
		Modelid = modelid;
	}
	public String getModelName() {
		return ModelName;
	}
	public void setModelName(String modelName) {
		ModelName = modelName;
	}
	
}
