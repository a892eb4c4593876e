/*
 * Builds a success flag, a message and a list of claim models from a JSON reply, reading each key
 * in its own try.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRClaimModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetClaimsHistoryModel {

    public boolean isSuccess;
    public String message;
    public ArrayList claimsHistory;

    public MBRGetClaimsHistoryModel(JSONObject json) {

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

        // Parsing claims history
        try {
            // The key is the snake_case "claims_history", unlike the camelCase field and the other
            // keys here.
            JSONArray claimsHistoryJSONArray = json.getJSONArray("claims_history");
            claimsHistory = new ArrayList<>();
            for(int i=0; i<claimsHistoryJSONArray.length(); i++) {
                JSONObject claimHistoryJSON = claimsHistoryJSONArray.getJSONObject(i);
                MBRClaimModel claimHistory = new MBRClaimModel(claimHistoryJSON);
                // A failing element stops the loop, so the list keeps only the claims parsed
                // before it, and a missing array leaves it null.
                claimsHistory.add(claimHistory);
            }
        } catch (JSONException e) {

        }
    }
}
