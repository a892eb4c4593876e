package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRBankDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetBankDetailsModel {

    public boolean isSuccess;
    public String message;
    public MBRBankDetailModel bankDetail;

    /**
     * Parse failures are swallowed; an absent isSuccess stays false and an absent message or bank
     * detail stays null.
     */
    public MBRGetBankDetailsModel(JSONObject json) {

        // Parsing of success
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsingof message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing of bank detail
        try {
            bankDetail = new MBRBankDetailModel(json.getJSONObject("bankDetail"));
        } catch (JSONException e) {

        }
    }
}
