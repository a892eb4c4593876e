/*
 * Turns a JSON reply into a success flag and a message, and absent keys leave false and null.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRDeleteAllergyModel {

    public boolean isSuccess;
    public String message;

    public MBRDeleteAllergyModel(JSONObject json) {

        // Parsing of success
        try {
            // The flag and message are read independently, so a bad flag still lets message parse.
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing out message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
