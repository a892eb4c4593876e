/*
 * Reads the outcome flag and message from a JSON reply into public fields and ignores any key that
 * fails to parse.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCheckMBASIDModel {

    public boolean isSuccess;
    public String message;

    public MBRCheckMBASIDModel(JSONObject json) {

        // Parsing of isSuccess
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            // message stays null when the key is absent.
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
