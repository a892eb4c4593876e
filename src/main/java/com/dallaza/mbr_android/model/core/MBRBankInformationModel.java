/*
 * Builds bank details from a JSON object: seven string keys and one boolean are copied into public
 * fields of the same names. Each key is read in its own try block, so one bad or missing value
 * leaves only that field at its default. Strings default to null and ibanRequired defaults to
 * false.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRBankInformationModel {
    public String accountName;
    public String bankName;
    public String accountNumber;
    public String iban;
    public String swiftCode;
    public String bankCountry;
    public String currencyCode;
    /**
     * Stays false when the key is absent or null, so a missing flag reads the same as an explicit
     * false.
     */
    public boolean ibanRequired;

    public MBRBankInformationModel(JSONObject json) {
        try {
            if (!json.isNull("accountName")) accountName = json.getString("accountName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("bankName")) bankName = json.getString("bankName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("accountNumber")) accountNumber = json.getString("accountNumber");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("iban")) iban = json.getString("iban");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("swiftCode")) swiftCode = json.getString("swiftCode");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("bankCountry")) bankCountry = json.getString("bankCountry");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("currencyCode")) currencyCode = json.getString("currencyCode");
        } catch (JSONException e) {}

        try {
            // A value that cannot be read as a boolean throws JSONException here; the exception is
            // swallowed and the field stays false.
            if (!json.isNull("ibanRequired")) ibanRequired = json.getBoolean("ibanRequired");
        } catch (JSONException e) {}
    }
}
