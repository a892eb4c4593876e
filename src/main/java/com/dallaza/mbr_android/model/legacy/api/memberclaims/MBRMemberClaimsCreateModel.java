/*
 * Extracts an optional referenceId string from a JSON object, leaving it null when the key is
 * absent or holds JSON null.
 */
package com.dallaza.mbr_android.model.legacy.api.memberclaims;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRMemberClaimsCreateModel {

    public String referenceId;
    public MBRMemberClaimsCreateModel(JSONObject memberClaimsCreate) {
        try {
            // isNull is true for both a missing key and an explicit JSON null, so getString only
            // runs when a real value is present.
            if(!memberClaimsCreate.isNull("referenceId")){
                this.referenceId = memberClaimsCreate.getString("referenceId");
            }

        }catch (JSONException e) {
        }

    }
}
