/*
 * Maps one dependent record from a JSON object onto public fields, which callers then read
 * directly. The JSON constructor reads each key on its own: a missing key, a JSON null or a value
 * of the wrong type leaves that field at its Java default (0.0, 0, false or null), and the rest of
 * the keys are still read. No field depends on another, so the order of the reads does not matter.
 * Callers can also build an empty instance with the no-arg constructor and assign the fields
 * themselves.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRDependentModel {
    /**
     * Numeric ids and counts are stored as double, so a JSON value of 42 becomes 42.0. A field
     * left at 0.0 can mean either a real zero or a key that was absent, null or unreadable.
     */
    public double censusId;
    public String memberSystemId;
    public String lastName;
    public String firstName;
    public String middleName;
    /**
     * Filled from the key "Fullname", with a lowercase n. org.json keys are case-sensitive, so
     * "FullName" in the payload would leave this null.
     */
    public String fullName;
    public double relationId;
    public String relationName;

    public String address;
    public double cityId;
    public String cityName;

    public String provinceState;
    public double countryId;
    public String countryName;
    public String nationality;
    public String contactNo;
    public String emailAddress;

    /**
     * All date-like fields are kept as the raw strings received. They are not parsed or checked
     * here.
     */
    public String dateOfBirth;
    /**
     * Age and month values are read as given in the payload, not computed from dateOfBirth, so
     * they can disagree with it.
     */
    public double age;
    public double ageMonths;
    public String gender;
    public String maritalStatus;
    public String primaryMemberSystemId;
    public String principalMember;
    public String rank;
    public String enrollmentDate;
    public String effectiveDate;
    public String deletionDate;
    public String benefitExtDate;
    public String transferDate;
    public String crewId;
    /**
     * Unlike the other ids, this is an int read with getInt. A JSON value of 12.7 is truncated to
     * 12, and the numeric string "12" parses to 12.
     */
    public int clientId;
    public String clientCode;
    public String clientName;
    public double manningId;
    public String manningCode;
    public String manningName;
    public double vesselId;
    public String vesselCode;
    public String vesselName;
    /**
     * Also an int read with getInt, so a fractional PlanId is truncated toward zero the same way
     * as clientId.
     */
    public int planId;
    public String planCode;
    public String planName;
    /**
     * Premium and the life-benefit amounts are held as text, and this class does no arithmetic on
     * them.
     */
    public String premium;
    public String currencyCode;
    /**
     * Boolean flags default to false. A false value cannot be told apart from an absent, null or
     * unreadable key.
     */
    public boolean isEligible;
    public double membershipStatusId;
    public String membershipStatus;
    public String networkCertId;
    public double providerNetworkId;
    public String providerNetworkCode;
    public String providerNetworkName;
    public double providerNetworkId2;
    public String providerNetworkCode2;
    public String providerNetworkName2;
    public String systemDate;
    /**
     * Read from the key "LastBatchno", with a lowercase n in "no".
     */
    public double lastBatchNo;
    public double originalClientId;
    public double dummy;
    public boolean pniMember;
    public String familyName;
    public String lifeBenefitLimit;
    public String usedLifeBen;
    public boolean countExempted;
    public boolean invoiceExempted;

    public double clientGroupId;
    public String networkCertID2;
    /**
     * Filled from the key "PIId".
     */
    public String piID;
    public double crewRating;
    public boolean hasClaims;
    public boolean hasDOL12Months;

    public String principalKey;
    /**
     * Stored as a double via getDouble, so the JSON number 1000 or the numeric string "1000" both
     * give 1000.0. Text that is not a number throws inside its own try and leaves this at 0.0.
     */
    public double zipCode;
    public String subGroup;
    public double countryRegionId;
    public String countryRegionName;
    public double clientStatusId;
    public String vacation;
    public String edd;
    public double claimsGroupId;
    public boolean isMemberTempActive;

    /**
     * Leaves every field at its default, with strings null, numbers zero and booleans false.
     * Callers are expected to assign the fields afterwards.
     */
    public MBRDependentModel() {
        super();
    }

    /**
     * A null jsonObject raises a NullPointerException at the first isNull call. That exception is
     * not a JSONException, so it propagates to the caller. Every other problem stays local to the
     * one key that caused it.
     */
    public MBRDependentModel(JSONObject jsonObject) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the getter and keeps the default.
            if (!jsonObject.isNull("CensusId")){
                this.censusId = jsonObject.getDouble("CensusId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("MemberSystemId")){
                this.memberSystemId = jsonObject.getString("MemberSystemId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("LastName")){
                this.lastName = jsonObject.getString("LastName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("FirstName")){
                this.firstName = jsonObject.getString("FirstName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("MiddleName")){
                this.middleName = jsonObject.getString("MiddleName");
            }
        } catch (JSONException e) {
        }
        try {
            // The key here is "Fullname", not "FullName".
            if (!jsonObject.isNull("Fullname")){
                this.fullName = jsonObject.getString("Fullname");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("RelationId")){
                this.relationId = jsonObject.getDouble("RelationId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("RelationName")){
                this.relationName = jsonObject.getString("RelationName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Address")){
                this.address = jsonObject.getString("Address");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CityId")){
                this.cityId = jsonObject.getDouble("CityId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CityName")){
                this.cityName = jsonObject.getString("CityName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProvinceState")){
                this.provinceState = jsonObject.getString("ProvinceState");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CountryId")){
                this.countryId = jsonObject.getDouble("CountryId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CountryName")){
                this.countryName = jsonObject.getString("CountryName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Nationality")){
                this.nationality = jsonObject.getString("Nationality");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ContactNo")){
                this.contactNo = jsonObject.getString("ContactNo");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("EmailAddress")){
                this.emailAddress = jsonObject.getString("EmailAddress");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("DateOfBirth")){
                this.dateOfBirth = jsonObject.getString("DateOfBirth");
            }
        } catch (JSONException e) {
        }
        try {
            // A JSON value of 34 is stored as 34.0. A non-numeric string throws and leaves age at
            // 0.0.
            if (!jsonObject.isNull("Age")){
                this.age = jsonObject.getDouble("Age");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("AgeMonths")){
                this.ageMonths = jsonObject.getDouble("AgeMonths");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Gender")){
                this.gender = jsonObject.getString("Gender");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("MaritalStatus")){
                this.maritalStatus = jsonObject.getString("MaritalStatus");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("PrimaryMemberSystemId")){
                this.primaryMemberSystemId = jsonObject.getString("PrimaryMemberSystemId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("PrincipalMember")){
                this.principalMember = jsonObject.getString("PrincipalMember");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Rank")){
                this.rank = jsonObject.getString("Rank");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("EnrollmentDate")){
                this.enrollmentDate = jsonObject.getString("EnrollmentDate");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("EffectiveDate")){
                this.effectiveDate = jsonObject.getString("EffectiveDate");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("DeletionDate")){
                this.deletionDate = jsonObject.getString("DeletionDate");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("BenefitExtDate")){
                this.benefitExtDate = jsonObject.getString("BenefitExtDate");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("TransferDate")){
                this.transferDate = jsonObject.getString("TransferDate");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CrewId")){
                this.crewId = jsonObject.getString("CrewId");
            }
        } catch (JSONException e) {
        }
        try {
            // getInt turns a JSON 7.9 into 7 and the string "7" into 7. Non-numeric text throws
            // and leaves clientId at 0.
            if (!jsonObject.isNull("ClientId")){
                this.clientId = jsonObject.getInt("ClientId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ClientCode")){
                this.clientCode = jsonObject.getString("ClientCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ClientName")){
                this.clientName = jsonObject.getString("ClientName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ManningId")){
                this.manningId = jsonObject.getDouble("ManningId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ManningCode")){
                this.manningCode = jsonObject.getString("ManningCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ManningName")){
                this.manningName = jsonObject.getString("ManningName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("VesselId")){
                this.vesselId = jsonObject.getDouble("VesselId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("VesselCode")){
                this.vesselCode = jsonObject.getString("VesselCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("VesselName")){
                this.vesselName = jsonObject.getString("VesselName");
            }
        } catch (JSONException e) {
        }
        try {
            // Same truncating int read as ClientId: 3.0 becomes 3.
            if (!jsonObject.isNull("PlanId")){
                this.planId = jsonObject.getInt("PlanId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("PlanCode")){
                this.planCode = jsonObject.getString("PlanCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("PlanName")){
                this.planName = jsonObject.getString("PlanName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Premium")){
                this.premium = jsonObject.getString("Premium");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CurrencyCode")){
                this.currencyCode = jsonObject.getString("CurrencyCode");
            }
        } catch (JSONException e) {
        }
        try {
            // getBoolean accepts JSON true or false and the strings "true" or "false" in any case.
            // A value such as 1 throws and leaves the flag false.
            if (!jsonObject.isNull("IsEligible")){
                this.isEligible = jsonObject.getBoolean("IsEligible");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("MembershipStatusId")){
                this.membershipStatusId = jsonObject.getDouble("MembershipStatusId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("MembershipStatus")){
                this.membershipStatus = jsonObject.getString("MembershipStatus");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("NetworkCertId")){
                this.networkCertId = jsonObject.getString("NetworkCertId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkId")){
                this.providerNetworkId = jsonObject.getDouble("ProviderNetworkId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkCode")){
                this.providerNetworkCode = jsonObject.getString("ProviderNetworkCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkName")){
                this.providerNetworkName = jsonObject.getString("ProviderNetworkName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkId2")){
                this.providerNetworkId2 = jsonObject.getDouble("ProviderNetworkId2");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkCode2")){
                this.providerNetworkCode2 = jsonObject.getString("ProviderNetworkCode2");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkName2")){
                this.providerNetworkName2 = jsonObject.getString("ProviderNetworkName2");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("SystemDate")){
                this.systemDate = jsonObject.getString("SystemDate");
            }
        } catch (JSONException e) {
        }
        try {
            // The key is spelled "LastBatchno" in the payload.
            if (!jsonObject.isNull("LastBatchno")){
                this.lastBatchNo = jsonObject.getDouble("LastBatchno");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("OriginalClientId")){
                this.originalClientId = jsonObject.getDouble("OriginalClientId");
            }
        } catch (JSONException e) {
        }
        try {
            // The key is all uppercase, "DUMMY".
            if (!jsonObject.isNull("DUMMY")){
                this.dummy = jsonObject.getDouble("DUMMY");
            }
        } catch (JSONException e) {
        }
        try {
            // The key is "PNIMember", with an uppercase PNI prefix.
            if (!jsonObject.isNull("PNIMember")){
                this.pniMember = jsonObject.getBoolean("PNIMember");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("FamilyName")){
                this.familyName = jsonObject.getString("FamilyName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("LifeBenefitLimit")){
                this.lifeBenefitLimit = jsonObject.getString("LifeBenefitLimit");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("UsedLifeBen")){
                this.usedLifeBen = jsonObject.getString("UsedLifeBen");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CountExempted")){
                this.countExempted = jsonObject.getBoolean("CountExempted");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("InvoiceExempted")){
                this.invoiceExempted = jsonObject.getBoolean("InvoiceExempted");
            }
        } catch (JSONException e) {
        }

        try {
            if (!jsonObject.isNull("ClientGroupId")){
                this.clientGroupId = jsonObject.getDouble("ClientGroupId");
            }
        } catch (JSONException e) {
        }
        try {
            // The key is "NetworkCertID2", with uppercase ID, unlike "NetworkCertId" read earlier.
            if (!jsonObject.isNull("NetworkCertID2")){
                this.networkCertID2 = jsonObject.getString("NetworkCertID2");
            }
        } catch (JSONException e) {
        }
        try {
            // The key "PIId" is stored in the field piID.
            if (!jsonObject.isNull("PIId")){
                this.piID = jsonObject.getString("PIId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CrewRating")){
                this.crewRating = jsonObject.getDouble("CrewRating");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("HasClaims")){
                this.hasClaims = jsonObject.getBoolean("HasClaims");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("HasDOL12Months")){
                this.hasDOL12Months = jsonObject.getBoolean("HasDOL12Months");
            }
        } catch (JSONException e) {
        }

        try {
            if (!jsonObject.isNull("PrincipalKey")){
                this.principalKey = jsonObject.getString("PrincipalKey");
            }
        } catch (JSONException e) {
        }
        try {
            // getDouble here reads numbers and numeric strings alike. A value with non-digit
            // characters throws and leaves zipCode at 0.0.
            if (!jsonObject.isNull("ZipCode")){
                this.zipCode = jsonObject.getDouble("ZipCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("SubGroup")){
                this.subGroup = jsonObject.getString("SubGroup");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CountryRegionId")){
                this.countryRegionId = jsonObject.getDouble("CountryRegionId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CountryRegionName")){
                this.countryRegionName = jsonObject.getString("CountryRegionName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ClientStatusId")){
                this.clientStatusId = jsonObject.getDouble("ClientStatusId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Vacation")){
                this.vacation = jsonObject.getString("Vacation");
            }
        } catch (JSONException e) {
        }
        try {
            // The key is all uppercase, "EDD".
            if (!jsonObject.isNull("EDD")){
                this.edd = jsonObject.getString("EDD");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ClaimsGroupId")){
                this.claimsGroupId = jsonObject.getDouble("ClaimsGroupId");
            }
        } catch (JSONException e) {
        }
        try {
            // This is the last key read. Any key the payload carries beyond those listed in this
            // constructor is ignored.
            if (!jsonObject.isNull("IsMemberTempActive")){
                this.isMemberTempActive = jsonObject.getBoolean("IsMemberTempActive");
            }
        } catch (JSONException e) {
        }
    }
}
