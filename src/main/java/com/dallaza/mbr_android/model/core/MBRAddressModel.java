/*
 * Builds an address from a JSON object by copying six string keys of the same names into public
 * fields. Each key is read in its own try block, so a failure on one key leaves only that field
 * null. A null json argument throws NullPointerException, which is not caught.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRAddressModel {

    public String line1;
    public String line2;
    public String zipCode;
    public String city;
    public String state;
    public String country;

    public MBRAddressModel(JSONObject json) {
        try {
            // isNull is true both for an absent key and for JSON null, so either case leaves the
            // field at its default of null without throwing.
            if (!json.isNull("line1")) line1 = json.getString("line1");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("line2")) line2 = json.getString("line2");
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
