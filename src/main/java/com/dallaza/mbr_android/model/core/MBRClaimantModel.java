/*
 * Parses a claimant from a JSON object into flat public fields plus three nested models, each
 * built by passing its own sub-object to that model's constructor. Every key sits in its own try
 * block, so one bad value leaves only its field at the default: null, 0 or false. A no-arg
 * constructor gives an empty claimant whose fields are filled in directly.
 */
package com.dallaza.mbr_android.model.core;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimantModel {

    public String mbasId;
    public int age;
    public String relation;
    public String type;
    public String status;
    public boolean isActivated;
    public boolean consentGiven;
    public String firstName;
    public String lastName;
    public String dateOfBirth;
    public String maritalStatus;
    public String gender;
    public String clientName;
    public String effectiveDate;
    public boolean canAddDependents;
    public MBRClaimantContactInfoModel contactInfo;
    public MBRClaimantAddressModel address;
    public MBRClaimantBankInformationModel bankInformation;
    public boolean isPrimary;

    /**
     * The initializer runs before either constructor body, so this is false unless the JSON has a
     * non-null boolean under this key.
     */
    public boolean isDependentOnWaitingPeriod = false;

    /**
     * Leaves every field at its default: null strings and nested models, age 0 and false flags.
     */
    public MBRClaimantModel() { }

    public MBRClaimantModel(JSONObject json) {
        try {
            if (!json.isNull("mbasId")) mbasId = json.getString("mbasId");
        } catch (JSONException e) {}

        try {
            // If the value cannot be read as an int, the exception is swallowed and age stays 0,
            // which cannot be told apart from a real age of 0.
            if (!json.isNull("age")) age = json.getInt("age");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("relation")) relation = json.getString("relation");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("type")) type = json.getString("type");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("status")) status = json.getString("status");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("isActivated")) isActivated = json.getBoolean("isActivated");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("consentGiven")) consentGiven = json.getBoolean("consentGiven");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("firstName")) firstName = json.getString("firstName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("lastName")) lastName = json.getString("lastName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("dateOfBirth")) dateOfBirth = json.getString("dateOfBirth");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("maritalStatus")) maritalStatus = json.getString("maritalStatus");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("gender")) gender = json.getString("gender");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("clientName")) clientName = json.getString("clientName");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("effectiveDate")) effectiveDate = json.getString("effectiveDate");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("canAddDependents")) canAddDependents = json.getBoolean("canAddDependents");
        } catch (JSONException e) {}

        // Unlike the flat fields, the nested objects have no isNull check. An absent key or JSON
        // null makes getJSONObject throw, so the model is never built and the field stays null.
        // Callers must null-check contactInfo, address and bankInformation.
        try {
            JSONObject contactInfoJson = json.getJSONObject("contactInfo");
            contactInfo = new MBRClaimantContactInfoModel(contactInfoJson);
        } catch (JSONException e) {}

        try {
            JSONObject addressJson = json.getJSONObject("address");
            address = new MBRClaimantAddressModel(addressJson);
        } catch (JSONException e) {}

        try {
            JSONObject bankInformationJson = json.getJSONObject("bankInformation");
            bankInformation = new MBRClaimantBankInformationModel(bankInformationJson);
        } catch (JSONException e) {}

        // Defaults to false when the key is missing, so a claimant without the key is treated as
        // non-primary.
        try {
            if (!json.isNull("isPrimary")) isPrimary = json.getBoolean("isPrimary");
        } catch (JSONException e) {}

        try {
            if (!json.isNull("isDependentOnWaitingPeriod")) isDependentOnWaitingPeriod = json.getBoolean("isDependentOnWaitingPeriod");
        } catch (JSONException e) {}
    }

}
