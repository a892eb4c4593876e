/*
 * Extracts the success flag and message from a JSON reply into public fields, each read
 * separately.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRDeleteMedicineModel {

    public boolean isSuccess;
    public String message;

    public MBRDeleteMedicineModel(JSONObject json) {

        // Parsing of success
        try {
            // A failure reading isSuccess is swallowed and leaves false, which looks the same as a
            // reported failure.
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
