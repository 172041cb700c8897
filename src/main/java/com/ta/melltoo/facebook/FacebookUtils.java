/*
 * Extracts sport names from a profile JSON object's "sports" array, one name per entry, in array
 * order.
 */
package com.ta.melltoo.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtils {

	public static String TAG_SPORTS = "sports"; // facebook account
	public static String TAG_SPORT_NAME = "name"; // facebook account
	
	public static String[] getSportsArray(JSONObject json){
		
		String[] sportArray = null;
		
		try {
			JSONArray sportsArray = json.getJSONArray(TAG_SPORTS);
			sportArray = new String[sportsArray.length()];
		
			for (int i = 0; i < sportsArray.length(); i++) {
				JSONObject sportName = sportsArray.getJSONObject(i);
				
				sportArray[i] = sportName.getString(TAG_SPORT_NAME);
			}
			
			return sportArray;
			
		} catch (JSONException e) {
			// A missing "sports" key returns null; a bad later entry returns the partly filled
			// array with nulls left.
			e.printStackTrace();
		}
		return sportArray;
	}
}
