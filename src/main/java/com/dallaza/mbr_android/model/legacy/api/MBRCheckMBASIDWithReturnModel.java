/*
 * Parses a JSON reply into a success flag, a message and a nested user record, reading each key
 * separately so one failure leaves the rest intact.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRWebsiteUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCheckMBASIDWithReturnModel {

    public boolean isSuccess;
    public String message;
    public MBRWebsiteUserModel user;

    public MBRCheckMBASIDWithReturnModel(JSONObject json) {

        // Parsing of isSuccess
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing of user
        try {
            // A missing or non-object "user" leaves user null even when isSuccess is true, so
            // callers should test it.
            JSONObject userJSON = json.getJSONObject("user");
            user = new MBRWebsiteUserModel(userJSON);
        } catch (JSONException e) {

        }
    }
}
