/*
 * Parses a JSON reply into a success flag, a message and a hospital list, reading each key in its
 * own try.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetAccreditedHospitalsByCountryByCityModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRHospitalModel> hospitals;

    public MBRGetAccreditedHospitalsByCountryByCityModel(JSONObject json) {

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
            // The list is created only once the array is found, so no "hospitals" key leaves null,
            // while an empty array gives an empty list.
            hospitals = new ArrayList<>();
            for(int i=0; i<hospitalsJSONArray.length(); i++) {
                // A non-object element throws and ends the loop, keeping earlier items. With three
                // entries and index 2 bad, two remain.
                JSONObject hospitalJSON = hospitalsJSONArray.getJSONObject(i);
                MBRHospitalModel hospital = new MBRHospitalModel(hospitalJSON);
                hospitals.add(hospital);
            }
        } catch (JSONException e) {

        }
    }
}
