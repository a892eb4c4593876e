/*
 * Builds a member record from a JSON object by copying each expected key into a public field.
 * Contact, address and bank details are handed to the three core model constructors. Each key is
 * read in its own try block, so a missing, null or mistyped value leaves only that field at its
 * Java default (null, false or 0), and the remaining keys are still read.
 */
package com.dallaza.mbr_android.model.legacy;

import com.dallaza.mbr_android.model.core.MBRAddressModel;
import com.dallaza.mbr_android.model.core.MBRBankInformationModel;
import com.dallaza.mbr_android.model.core.MBRContactInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRMemberGetModel {
    public String mbasId;
    public String relation;
    public String type;
    public String status;
    public String firstName;
    public String lastName;
    public String dateOfBirth;
    public String maritalStatus;
    public String rankName;
    public String gender;
    public String clientName;
    public String effectiveDate;
    public MBRContactInfoModel contactInfo;
    public MBRAddressModel address;
    public MBRBankInformationModel bankInformation;
    public boolean consentGiven;
    public boolean canAddDependents;
    public boolean isPrimary;
    public int mobileClaimProcessType;
    public boolean canClientOverrideMemberBankInfo;

    /**
     * The argument must not be null. Only JSONException is caught, so a null json throws
     * NullPointerException out of the constructor. Keys are matched case-sensitively in camelCase,
     * so "mbasId" is read but "MbasId" would not be.
     */
    public MBRMemberGetModel(JSONObject json) {
        try { if (!json.isNull("mbasId")) { this.mbasId = json.getString("mbasId"); } } catch (JSONException e) {}
        try { if (!json.isNull("relation")) { this.relation = json.getString("relation"); } } catch (JSONException e) {}
        try { if (!json.isNull("type")) { this.type = json.getString("type"); } } catch (JSONException e) {}
        try { if (!json.isNull("status")) { this.status = json.getString("status"); } } catch (JSONException e) {}
        try { if (!json.isNull("firstName")) { this.firstName = json.getString("firstName"); } } catch (JSONException e) {}
        try { if (!json.isNull("lastName")) { this.lastName = json.getString("lastName"); } } catch (JSONException e) {}
        try { if (!json.isNull("dateOfBirth")) { this.dateOfBirth = json.getString("dateOfBirth"); } } catch (JSONException e) {}
        try { if (!json.isNull("maritalStatus")) { this.maritalStatus = json.getString("maritalStatus"); } } catch (JSONException e) {}
        try { if (!json.isNull("rankName")) { this.rankName = json.getString("rankName"); } } catch (JSONException e) {}
        try { if (!json.isNull("gender")) { this.gender = json.getString("gender"); } } catch (JSONException e) {}
        try { if (!json.isNull("clientName")) { this.clientName = json.getString("clientName"); } } catch (JSONException e) {}
        try { if (!json.isNull("effectiveDate")) { this.effectiveDate = json.getString("effectiveDate"); } } catch (JSONException e) {}
        // Unlike the scalar keys, these have no isNull guard. getJSONObject throws when the key is
        // absent, JSON null or not an object, and the catch then leaves contactInfo, address or
        // bankInformation null, so callers must null-check them.
        try { JSONObject contactInfoJson = json.getJSONObject("contactInfo");
            this.contactInfo = new MBRContactInfoModel(contactInfoJson); } catch (JSONException e) {}
        try { JSONObject addressJson = json.getJSONObject("address");
            this.address = new MBRAddressModel(addressJson); } catch (JSONException e) {}
        try { JSONObject bankInformationJson = json.getJSONObject("bankInformation");
            this.bankInformation = new MBRBankInformationModel(bankInformationJson); } catch (JSONException e) {}
        // For the boolean flags, an absent key and an explicit false both end as false, so the
        // stored value cannot tell the two apart.
        try { if (!json.isNull("consentGiven")) { this.consentGiven = json.getBoolean("consentGiven"); } } catch (JSONException e) {}
        try { if (!json.isNull("canAddDependents")) { this.canAddDependents = json.getBoolean("canAddDependents"); } } catch (JSONException e) {}
        try { if (!json.isNull("isPrimary")) { this.isPrimary = json.getBoolean("isPrimary"); } } catch (JSONException e) {}
        // An absent or null key leaves mobileClaimProcessType at 0, which cannot be told apart
        // from a real 0 sent by the server.
        try { if (!json.isNull("mobileClaimProcessType")) { this.mobileClaimProcessType = json.getInt("mobileClaimProcessType"); } } catch (JSONException e) {}
        try { if (!json.isNull("canClientOverrideMemberBankInfo")) { this.canClientOverrideMemberBankInfo = json.getBoolean("canClientOverrideMemberBankInfo"); } } catch (JSONException e) {}

    }
}
