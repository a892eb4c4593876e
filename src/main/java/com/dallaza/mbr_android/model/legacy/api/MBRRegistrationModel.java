/*
 * Reads isSuccess and message from a JSON object; a missing or mistyped key leaves that field
 * false or null and the other is still read.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRRegistrationModel {
	
	public boolean isSuccess;
	public String message;

	public MBRRegistrationModel(JSONObject inputObject) {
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
