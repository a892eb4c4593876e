/*
 * Reads the success flag and message of a JSON reply into public fields for callers to inspect.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRAddAllergyModel {

    public boolean isSuccess;
    public String message;

    public MBRAddAllergyModel(JSONObject json) {

        // Parsing of success
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsed out message
        try {
            // If "message" is absent, the field stays null, so readers should check it before use.
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
