/*
 * Reads a success flag and a message from a JSON reply, and either may be missing without raising
 * an error.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRForgotMBASIDModel {

    public boolean isSuccess;
    public String message;

    public MBRForgotMBASIDModel(JSONObject json) {

        // Parsing of isSuccess...
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            // Reading message is attempted even when isSuccess failed, since each read has its own
            // try.
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
