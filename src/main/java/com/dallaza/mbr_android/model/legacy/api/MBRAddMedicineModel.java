/*
 * Copies the success flag and message out of a JSON reply, reading each key in a separate try.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRAddMedicineModel {

    public boolean isSuccess;
    public String message;

    public MBRAddMedicineModel(JSONObject json) {

        // Parsing of success
        try {
            // A failure reading isSuccess does not stop message from being read, because each key
            // has its own try.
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
