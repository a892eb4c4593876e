/*
 * Parses a JSON reply into a success flag, a message and a raw List of hospital models built one
 * per array element.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetAccreditedHospitalsModel {

    public boolean isSuccess;
    public String message;
    public List hospitals;

    /**
     * Missing or mistyped keys are swallowed, leaving isSuccess false and message and hospitals
     * null.
     */
    public MBRGetAccreditedHospitalsModel(JSONObject json) {

        // Parsing isSuccess
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing hospitals
        try {
            JSONArray hospitalsJSONArray = json.getJSONArray("hospitals");
            // An empty "hospitals" array gives an empty list rather than null.
            hospitals = new ArrayList<>();
            for(int i=0; i<hospitalsJSONArray.length(); i++) {
                // A non-object element makes getJSONObject throw, which ends the loop with only
                // the earlier hospitals kept. Four entries with index 3 bad leave three.
                hospitals.add(new MBRHospitalModel(hospitalsJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {

        }
    }
}
