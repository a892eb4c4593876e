/*
 * Reads two string arrays stored under the keys "BankInformation.Iban" and
 * "BankInformation.SwiftCode" into lists. Both lists are created with the object, so a missing key
 * leaves an empty list rather than null, and the failure is logged through Logger.e.
 */
package com.dallaza.mbr_android.model.legacy.api.g2;

import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRMemberUpdateModel {

    /**
     * Initialized at declaration so both lists are non-null right after construction, even when a
     * key is absent.
     */
    public ArrayList<String> bankInformationIban = new ArrayList<>();
    public ArrayList<String> bankInformationSwiftCode = new ArrayList<>();
    public MBRMemberUpdateModel(JSONObject memberUpdateModel){

        try {
            // The dot is part of the key name, since getJSONArray does not read it as a path, so
            // no nested BankInformation object is involved.
            JSONArray array = memberUpdateModel.getJSONArray("BankInformation.Iban");
            for(int idx = 0; idx < array.length(); idx++){
                String data = array.getString(idx);
                this.bankInformationIban.add(data);
            }
        }catch (JSONException e){
            // If reading fails partway through, elements added before the failure stay in the
            // list, and the SWIFT block below still runs.
            Logger.e("MBRMemberUpdateModel", "MBRMemberUpdateModel iban: " + e.getMessage());
        }


        try {
            JSONArray array = memberUpdateModel.getJSONArray("BankInformation.SwiftCode");
            for(int idx = 0; idx < array.length(); idx++){
                String data = array.getString(idx);
                this.bankInformationSwiftCode.add(data);
            }
        }catch (JSONException e){
            Logger.e("MBRMemberUpdateModel",  "MBRMemberUpdateModel swift: " + e.getMessage());
        }

    }
}
