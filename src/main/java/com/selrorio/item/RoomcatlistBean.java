/*
 * Plain holder of a room entry, an id and a name, both starting as empty strings rather than null;
 * TypeListBean keeps a list of them.
 */
package com.selrorio.item;

public class RoomcatlistBean {

	private String roomId		 		= "";
	private String roomname		 		= "";

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

}
