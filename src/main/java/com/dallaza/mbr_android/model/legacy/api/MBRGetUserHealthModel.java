/*
 * Reads a success flag, a message and a nested "health" object wrapped in MBRUserHealthModel, each
 * in a separate try block so failures stay independent.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRUserHealthModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetUserHealthModel {
	public boolean isSuccess;
	public String message;
	public MBRUserHealthModel userHealth;

	public MBRGetUserHealthModel(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
		
		try {
			// A missing or non-object "health" value leaves userHealth null.
			JSONObject obj = inputObject.getJSONObject("health");
			this.userHealth = new MBRUserHealthModel(obj);
		} catch (JSONException e) {
		}
	}
}
