/*
 * Turns a JSON response into a success flag and a message, each read independently of the other.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRActivateAccountModel {

    public boolean isSuccess;
    public String message;

    public MBRActivateAccountModel(JSONObject json) {

        // Parsing of success
        try {
            // A missing or non-boolean value leaves isSuccess at its default, false.
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsed out message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
