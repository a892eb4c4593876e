/*
 * Copies the success flag and message from a JSON reply, and a failed read leaves that field at
 * its default.
 */
package com.dallaza.mbr_android.model.legacy.api;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCheckNameBirthdayModel {

    public boolean isSuccess;
    public String message;

    public MBRCheckNameBirthdayModel(JSONObject json) {

        // Parsing of isSuccess...
        try {
            // For {"isSuccess":true} alone, isSuccess becomes true and message stays null.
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
