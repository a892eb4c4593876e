/*
 * Parses a JSON reply into a success flag, a message and a list of claim type models built from
 * the "claimTypes" array.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRClaimTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetClaimTypesModel {

    public boolean isSuccess;
    public String message;
    public ArrayList claimTypes;

    public MBRGetClaimTypesModel(JSONObject json) {

        // Parsing of success
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing out claim types
        try {
            JSONArray claimTypesJSONArray = json.getJSONArray("claimTypes");
            // The list is allocated only after the array is read, so a missing "claimTypes" key
            // leaves claimTypes null.
            claimTypes = new ArrayList<>();
            for(int i=0; i<claimTypesJSONArray.length(); i++) {
                JSONObject claimTypeJSON = claimTypesJSONArray.getJSONObject(i);
                // Elements are converted in array order. A non-object element ends parsing with
                // the earlier claim types kept, for example two of three if the last fails.
                MBRClaimTypeModel claimType = new MBRClaimTypeModel(claimTypeJSON);
                claimTypes.add(claimType);
            }
        } catch (JSONException e) {

        }
    }
}
