/*
 * Reads a success flag, a message and a nested "user" object wrapped in MBRWebsiteUserModel, each
 * in a separate try block.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRWebsiteUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class  MBRGetUserInfoModel {
	public boolean isSuccess;
	public String message;
	public MBRWebsiteUserModel user;

	public MBRGetUserInfoModel(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
		
		try {
			// If "user" is absent or not an object, user stays null while the flag and message are
			// still kept.
			JSONObject obj = inputObject.getJSONObject("user");
			this.user = new MBRWebsiteUserModel(obj);
		} catch (JSONException e) {
		}
	}
}
