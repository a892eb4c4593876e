package com.dallaza.mbr_android.model.legacy.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetAccreditedHospitalsModel {

    public boolean isSuccess;
    public String message;
    public List hospitals;

    /**
     * Missing or mistyped keys are swallowed, leaving isSuccess false and message null.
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
    }
}
