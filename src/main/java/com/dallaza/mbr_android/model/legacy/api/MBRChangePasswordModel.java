/*
 * Holds the success flag and message parsed from a JSON reply, each read in its own guarded step.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRChangePasswordModel {

    public boolean isSuccess;
    public String message;

    public MBRChangePasswordModel(JSONObject json) {

        // Parsing of success
        try {
            // An empty object {} yields isSuccess false and message null, and no exception reaches
            // the caller.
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
