/*
 * Maps a JSON reply onto a success flag and a message, each read in its own guarded step.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRDeleteUserHealthOthersModel {

    public boolean isSuccess;
    public String message;

    public MBRDeleteUserHealthOthersModel(JSONObject json) {

        // Parsing of success
        try {
            // For {"message":"x"}, isSuccess stays false while message becomes "x".
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsed message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
