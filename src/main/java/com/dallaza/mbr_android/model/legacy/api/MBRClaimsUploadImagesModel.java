/*
 * Holds the result flag and message parsed from a JSON reply, with each key read in its own try.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimsUploadImagesModel {

    public boolean isSuccess;
    public String message;

    public MBRClaimsUploadImagesModel(JSONObject json) {

        // Parsing of success
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            // The caught JSONException is discarded, so a missing message gives no error signal.
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
