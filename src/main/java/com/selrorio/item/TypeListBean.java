/*
 * Plain holder of one type: its id and name, which start empty, and two lists, its sizes and its
 * room entries, both null until set. The setters store the given list object itself, so later
 * changes to that list show through the getters.
 */
package com.selrorio.item;

import java.util.List;

public class TypeListBean {

	private String TypeId		 		= "";
	private String TypeName		 		= "";
	private List<SizelistBean> sizelist;
	private List<RoomcatlistBean> roomcatlist;

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public List<SizelistBean> getSizelist() {
		return sizelist;
	}

	public void setSizelist(List<SizelistBean> sizelist) {
		this.sizelist = sizelist;
	}

	public List<RoomcatlistBean> getRoomcatlist() {
		return roomcatlist;
	}

	public void setRoomcatlist(List<RoomcatlistBean> roomcatlist) {
		this.roomcatlist = roomcatlist;
	}

}
