/*
 * Builds a success flag, a message and a list of MBRUserHealthOtherModel objects from a JSON
 * response, reading each key in its own try block.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRUserHealthOtherModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetUserHealthOthersModel {
	public boolean isSuccess;
	public String message;
	/**
	 * Raw list whose elements are MBRUserHealthOtherModel objects, so callers must cast when
	 * reading.
	 */
	public ArrayList others;

	public MBRGetUserHealthOthersModel(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
		
		try {
			JSONArray array = inputObject.getJSONArray("others");
			// Allocated only after "others" is found, so that key missing means null, not an empty
			// list.
			this.others = new ArrayList();
			for(int idx = 0;idx < array.length(); idx++) {
				 JSONObject obj = array.getJSONObject(idx);
				 MBRUserHealthOtherModel data = new MBRUserHealthOtherModel(obj);
				 this.others.add(data);
			}
		} catch (JSONException e) {
		}
	}
}
