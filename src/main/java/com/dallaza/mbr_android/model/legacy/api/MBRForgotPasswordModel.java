/*
 * Parses the success flag and message of a JSON reply into public fields that callers read after
 * construction.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRForgotPasswordModel {

    public boolean isSuccess;
    public String message;

    public MBRForgotPasswordModel(JSONObject json) {

        // Parsing of isSuccess...
        try {
            // A missing flag leaves isSuccess false rather than throwing.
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
