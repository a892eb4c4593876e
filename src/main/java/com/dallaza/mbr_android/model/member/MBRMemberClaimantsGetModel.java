package com.dallaza.mbr_android.model.member;

import com.dallaza.mbr_android.model.core.MBRClaimantModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Built from {"claimants":[...]}, the wrapped claimants or dependents array.
 */
public class MBRMemberClaimantsGetModel {

    /**
     * Null when "claimants" is not an array. A non-object entry ends the loop, leaving the
     * claimants before it.
     */
    public ArrayList<MBRClaimantModel> claimants;

    public MBRMemberClaimantsGetModel(JSONObject json) {
        try {
            JSONArray claimantsJSONArray = json.getJSONArray("claimants");
            claimants = new ArrayList<>();
            for (int i = 0; i < claimantsJSONArray.length(); i++) {
                claimants.add(new MBRClaimantModel(claimantsJSONArray.getJSONObject(i)));
            }
        } catch (JSONException e) {

        }
    }
}
