/*
 * Parses a JSON reply into a success flag, a message, two provider networks, a DID record and a
 * dependent record. Each of the six keys is read in its own try, so any of them can be missing or
 * malformed without affecting the rest. Each absent nested object leaves its field null.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRDIDModel;
import com.dallaza.mbr_android.model.legacy.MBRDependentModel;
import com.dallaza.mbr_android.model.legacy.MBRProviderNetworkModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetContactsModel {

    public boolean isSuccess;
    public String message;
    public MBRProviderNetworkModel providerNetwork1;
    public MBRProviderNetworkModel providerNetwork2;
    public MBRDIDModel dIDModel;
    public MBRDependentModel dependentModel;

    public MBRGetContactsModel(JSONObject json) {

        // Parsing isSuccess
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing providerNetwork1
        try {
            // providerNetwork1 and providerNetwork2 use the same model type but are filled from
            // separate keys, so one can be null while the other is set.
            JSONObject providerNetwork1JSON = json.getJSONObject("providerNetwork1");
            providerNetwork1 = new MBRProviderNetworkModel(providerNetwork1JSON);
        } catch (JSONException e) {

        }

        // Parsing providerNetwork2
        try {
            JSONObject providerNetwork2JSON = json.getJSONObject("providerNetwork2");
            providerNetwork2 = new MBRProviderNetworkModel(providerNetwork2JSON);
        } catch (JSONException e) {

        }

        // Parsing dID
        try {
            // The key is the uppercase "DID", unlike the field name dIDModel.
            JSONObject dIDJSON = json.getJSONObject("DID");
            dIDModel = new MBRDIDModel(dIDJSON);
        } catch (JSONException e) {

        }

        // Parsing dependent
        try {
            JSONObject dependentJSON = json.getJSONObject("dependent");
            dependentModel = new MBRDependentModel(dependentJSON);
        } catch (JSONException e) {

        }
    }
}
