/*
 * Builds a claimant's address from a JSON object with five string keys; unlike the general address
 * model it has no line2. Each key is guarded on its own, so an absent, null or unreadable value
 * leaves only that field null.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimantAddressModel {
    public String line1;
    public String zipCode;
    public String city;
    public String state;
    public String country;

    public MBRClaimantAddressModel(JSONObject json) {
        try {
            if (!json.isNull("line1")) line1 = json.getString("line1");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("zipCode")) zipCode = json.getString("zipCode");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("city")) city = json.getString("city");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("state")) state = json.getString("state");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("country")) country = json.getString("country");
        } catch (JSONException e) {}
    }
}
