/*
 * Copies three bank detail strings from a JSON object into public fields. Each key is read in its
 * own try block, so a missing or null key leaves only that field null.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimantBankInformationModel {
    public String accountName;
    public String bankName;
    public String swiftCode;

    public MBRClaimantBankInformationModel(JSONObject json) {
        try {
            if (!json.isNull("accountName")) accountName = json.getString("accountName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("bankName")) bankName = json.getString("bankName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("swiftCode")) swiftCode = json.getString("swiftCode");
        } catch (JSONException e) {}
    }
}
