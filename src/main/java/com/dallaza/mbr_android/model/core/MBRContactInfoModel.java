/*
 * Copies an email address and a phone number from a JSON object; the shape matches the claimant
 * contact model, and an absent or null key leaves that field null.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRContactInfoModel {

    public String emailAddress;
    public String phoneNumber;

    public MBRContactInfoModel(JSONObject json) {
        try {
            if (!json.isNull("emailAddress")) emailAddress = json.getString("emailAddress");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("phoneNumber")) phoneNumber = json.getString("phoneNumber");
        } catch (JSONException e) {}
    }
}
