package com.dallaza.mbr_android.model.member;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Built from {"claims":[...]}, the wrapped array of the member's valid products on a date. Each
 * entry gives the claim type it covers under "claimType".
 */
public class MBRMemberHasValidProductModel {

    /**
     * Null when "claims" is not an array. An entry without a claim type is skipped; a non-object
     * entry ends the loop.
     */
    public ArrayList<String> claimTypes;

    public MBRMemberHasValidProductModel(JSONObject json) {
        try {
            JSONArray productsJSONArray = json.getJSONArray("claims");
            claimTypes = new ArrayList<>();
            for (int i = 0; i < productsJSONArray.length(); i++) {
                JSONObject productJSON = productsJSONArray.getJSONObject(i);
                if (!productJSON.isNull("claimType")) {
                    claimTypes.add(productJSON.getString("claimType"));
                }
            }
        } catch (JSONException e) {

        }
    }
}
