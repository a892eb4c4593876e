/*
 * Extracts the outcome flag and message from a JSON reply and tolerates either key being missing.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRChangeEmailModel {

    public boolean isSuccess;
    public String message;

    /**
     * A null json argument throws NullPointerException, which these catch blocks do not handle.
     */
    public MBRChangeEmailModel(JSONObject json) {

        // Parsing of success
        try {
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
