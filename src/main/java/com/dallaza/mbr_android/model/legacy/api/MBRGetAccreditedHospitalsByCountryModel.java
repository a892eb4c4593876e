/*
 * Converts a JSON reply into a success flag, a message and a list of hospitals, each read in a
 * separate try block.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetAccreditedHospitalsByCountryModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRHospitalModel> hospitals;

    public MBRGetAccreditedHospitalsByCountryModel(JSONObject json) {

        // Parsing isSuccess...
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
            // The list is allocated after the array is fetched, so a missing "hospitals" key keeps
            // it null.
            hospitals = new ArrayList<>();
            for(int i=0; i<hospitalsJSONArray.length(); i++) {
                JSONObject hospitalJSON = hospitalsJSONArray.getJSONObject(i);
                // Elements are added in array order. A failing element stops parsing and leaves a
                // partial list, for example one item if index 1 fails.
                MBRHospitalModel hospital = new MBRHospitalModel(hospitalJSON);
                hospitals.add(hospital);
            }
        } catch (JSONException e) {

        }
    }
}
