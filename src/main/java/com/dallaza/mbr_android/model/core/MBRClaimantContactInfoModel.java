/*
 * Copies an email address and a phone number from a JSON object; an absent or null key leaves that
 * field null.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimantContactInfoModel {

    public String emailAddress;
    public String phoneNumber;

    public MBRClaimantContactInfoModel(JSONObject json) {
        try {
            if (!json.isNull("emailAddress")) emailAddress = json.getString("emailAddress");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("phoneNumber")) phoneNumber = json.getString("phoneNumber");
        } catch (JSONException e) {}
    }
}
