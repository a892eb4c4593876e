/*
 * Parses a JSON reply into a success flag and a message, and neither read depends on the other.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCheckEmailModel {

    public boolean isSuccess;
    public String message;

    public MBRCheckEmailModel(JSONObject json) {

        // Parsing of isSuccess
        try {
            // After construction, a false value here cannot be told apart from a missing key.
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
