/*
 * Reads a success flag, a message, a "user" object and a "dependent" object into public fields,
 * each in a separate try block so one failure leaves only its field unset.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRDependentModel;
import com.dallaza.mbr_android.model.legacy.MBRWebsiteUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRLoginModel {
	public boolean isSuccess;
	public String message;
	public MBRWebsiteUserModel user;
	public MBRDependentModel dependent;
	
	public MBRLoginModel(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
		
		try {
			// The user and dependent blocks are independent, so a response may fill either one
			// while the other stays null.
			JSONObject obj = inputObject.getJSONObject("user");
			this.user = new MBRWebsiteUserModel(obj);
		} catch (JSONException e) {
		}
		
		try {
			JSONObject obj = inputObject.getJSONObject("dependent");
			this.dependent = new MBRDependentModel(obj);
		} catch (JSONException e) {
		}
	}
}
