/*
 * Facebook profile values held as strings, each starting as "" so no getter returns null before a
 * value is set. Work, education, location and hometown are single strings, not lists or objects.
 * Nothing here checks or parses a value, so the birthday and access token are kept exactly as
 * given.
 */
package com.ta.melltoo.facebook;

// Facebook profile of the signed-in user (filled by FBImPlmentation, read by FacebookLoginClass).
public class FBBean {

	/**
	 * Kept as a plain string with the profile fields; nothing here refreshes or validates it.
	 */
	private String accessToken = "";
	private String userName = "";
	private String firstNAme = "";
	private String lastName = "";
	/**
	 * Whatever date text the setter receives; no format is enforced here.
	 */
	private String userBday = "";
	private String userSex = "";
	private String mailId = "";
	private String userID = "";
	private String profilePic = "";
	private String profileLocation = "";
	private String userHomeTown = "";
	private String userWork = "";
	private String userEducation = "";
	private String marriedStatus = "";

	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	/**
	 * userName can be set but has no getter, so its value is never returned by this class.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFirstNAme() {
		return firstNAme;
	}
	public void setFirstNAme(String firstNAme) {
		this.firstNAme = firstNAme;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getUserBday() {
		return userBday;
	}
	public void setUserBday(String userBday) {
		this.userBday = userBday;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getMailId() {
		return mailId;
	}
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
	public String getProfileLocation() {
		return profileLocation;
	}
	public void setProfileLocation(String profileLocation) {
		this.profileLocation = profileLocation;
	}
	public String getUserHomeTown() {
		return userHomeTown;
	}
	public void setUserHomeTown(String userHomeTown) {
		this.userHomeTown = userHomeTown;
	}
	public String getUserWork() {
		return userWork;
	}
	public void setUserWork(String userWork) {
		this.userWork = userWork;
	}
	public String getUserEducation() {
		return userEducation;
	}
	public void setUserEducation(String userEducation) {
		this.userEducation = userEducation;
	}
	/**
	 * marriedStatus has no setter, so this getter always returns "".
	 */
	public String getMarriedStatus() {
		return marriedStatus;
	}

}
