/*
 * Builds a success flag, a message and a list of hospital models from a JSON reply, reading each
 * key separately.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetAccreditedHospitalsByCountryByCoordinateModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRHospitalModel> hospitals;

    public MBRGetAccreditedHospitalsByCountryByCoordinateModel(JSONObject json) {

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
            // hospitals stays null unless the "hospitals" array exists, and an empty array yields
            // an empty, non-null list.
            hospitals = new ArrayList<>();
            for(int i=0; i<hospitalsJSONArray.length(); i++) {
                // Each element must be a JSON object. The first one that is not aborts the loop,
                // so the list holds only the entries before it.
                JSONObject hospitalJSON = hospitalsJSONArray.getJSONObject(i);
                MBRHospitalModel hospital = new MBRHospitalModel(hospitalJSON);
                hospitals.add(hospital);
            }
        } catch (JSONException e) {

        }
    }
}
