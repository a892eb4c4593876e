/*
 * Maps a JSON reply onto a boolean outcome and a text message held in public mutable fields.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRAddUserHealthOthersModel {

    public boolean isSuccess;
    public String message;

    public MBRAddUserHealthOthersModel(JSONObject json) {

        // Parsing of success
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsed message
        try {
            // A missing key throws JSONException, which is dropped, so message keeps its null
            // default.
            message = json.getString("message");
        } catch (JSONException e) {

        }
    }
}
