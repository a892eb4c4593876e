/*
 * Turns a hospital-list JSON response into a success flag, a message and a list of
 * MBRHospitalModel entries, reading each key in its own try block so one missing key leaves only
 * that field at its default.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetHospitals1 {
	public boolean isSuccess;
	public String message;
    public ArrayList<MBRHospitalModel> hospitals;

	public MBRGetHospitals1(JSONObject inputObject) {
		try {
			this.isSuccess = inputObject.getBoolean("isSuccess");
		} catch (JSONException e) {
		}
		
		try {
			this.message = inputObject.getString("message");
		} catch (JSONException e) {
		}
		
		try {
			JSONArray array = inputObject.getJSONArray("hospitals");
			// The list exists only once the array is found, so no "hospitals" key leaves it null
			// while an empty array gives an empty list.
			this.hospitals = new ArrayList<MBRHospitalModel>();
			for(int idx = 0;idx < array.length(); idx++) {
				 JSONObject obj = array.getJSONObject(idx);
				 MBRHospitalModel data = new MBRHospitalModel(obj);
				 this.hospitals.add(data);
			}
		} catch (JSONException e) {
		}
	}
}
