/*
 * Fills isSuccess and message from a JSON object, each in its own try block; a missing key leaves
 * false or null there.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRUpdateUserHealthModel {
	public boolean isSuccess;
	public String message;
	
	public MBRUpdateUserHealthModel(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
	}
}
