/*
 * Parses a JSON reply into a success flag, a message and an optional nested user, each read in its
 * own guarded step.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRWebsiteUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCheckEmailWithReturnModel {

    public boolean isSuccess;
    public String message;
    public MBRWebsiteUserModel user;

    public MBRCheckEmailWithReturnModel(JSONObject json) {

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
            // The user is built only when "user" holds a JSON object. If the key is missing or
            // holds another type, user stays null.
            JSONObject userJSON = json.getJSONObject("user");
            user = new MBRWebsiteUserModel(userJSON);
        } catch (JSONException e) {

        }
    }
}
