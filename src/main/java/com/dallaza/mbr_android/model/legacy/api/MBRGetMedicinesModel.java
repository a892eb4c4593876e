/*
 * Turns a JSON response into a success flag, a message and a list of MBRMedicineModel objects,
 * each key in its own try block.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRMedicineModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetMedicinesModel {
	public boolean isSuccess;
	public String message;
	/**
	 * Raw list holding MBRMedicineModel objects, so readers must cast each element.
	 */
	public ArrayList medicines;

	public MBRGetMedicinesModel(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
		
		try {
			JSONArray array = inputObject.getJSONArray("medicines");
			// Created only after the array is found; a missing "medicines" key leaves this null
			// rather than empty.
			this.medicines = new ArrayList();
			for(int idx = 0;idx < array.length(); idx++) {
				 JSONObject obj = array.getJSONObject(idx);
				 MBRMedicineModel data = new MBRMedicineModel(obj);
				 this.medicines.add(data);
			}
		} catch (JSONException e) {
		}
	}
}
