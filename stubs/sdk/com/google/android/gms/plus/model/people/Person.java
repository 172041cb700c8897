// Stand-in for Google Play services (com.google.android.gms.plus.model.people.Person): the signed-in
// Google+ person (see PlusClient.getCurrentPerson).
package com.google.android.gms.plus.model.people;

public class Person {
	private final String mId, mDisplayName;

	public Person(String id, String displayName) {
		mId = id;
		mDisplayName = displayName;
	}

	public String getId() {
		return mId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
