/*
 * Holds one claim history entry, built either empty or from a JSON object. The JSON constructor
 * reads each key in its own try block, and both constructors leave the two flags false. title is
 * set by neither constructor, so it stays null until assigned directly.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimHistoryModel {
    public String title;
    public double approvedClaimAmount;
    public double claimAmount;
    public String modifiedOn;
    public String patientFirstName;
    public String patientLastName;
    public String patientMemberId;
    public String referenceId;
    public String status;
    public boolean isHeader;
    public boolean isDraft;

    /**
     * Uses 0.0 and empty strings instead of nulls, so an empty entry can be shown without null
     * checks; title and isHeader are not set and stay null and false.
     */
    public MBRClaimHistoryModel() {
        approvedClaimAmount = 0.0;
        claimAmount = 0.0;
        modifiedOn = "";
        patientFirstName = "";
        patientLastName = "";
        patientMemberId = "";
        referenceId = "";
        status = "";
        isDraft = false;
    }

    /**
     * Unlike the no-arg constructor, missing string keys stay null here, not empty. For example,
     * {"claimAmount": 120.5} gives claimAmount 120.5, approvedClaimAmount 0.0 and modifiedOn null.
     */
    public MBRClaimHistoryModel(JSONObject json) {
        try {
            if (!json.isNull("approvedClaimAmount")) approvedClaimAmount = json.getDouble("approvedClaimAmount");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("claimAmount")) claimAmount = json.getDouble("claimAmount");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("modifiedOn")) modifiedOn = json.getString("modifiedOn");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("patientFirstName")) patientFirstName = json.getString("patientFirstName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("patientLastName")) patientLastName = json.getString("patientLastName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("patientMemberId")) patientMemberId = json.getString("patientMemberId");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("referenceId")) referenceId = json.getString("referenceId");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("status")) status = json.getString("status");
        } catch (JSONException e) {}
        // The flags are not read from JSON: both are always false after parsing and have to be set
        // on the public fields afterwards.
        isHeader = false;
        isDraft = false;
    }

}
