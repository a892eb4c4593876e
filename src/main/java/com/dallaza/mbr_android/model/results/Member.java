/*
 * Carries the member record both ways: Gson fills these fields from the server's JSON, screens
 * change the editable parts through the setters, and convertToJson writes the record back out.
 * Contact details, postal address and bank account sit in the three nested types, and each is
 * written as a nested JSON object under its field name. Fields without a setter, such as memberId,
 * age, type, status, effectiveDate, the policy period and every Boolean except consentGiven, keep
 * whatever the parsed JSON gave them. Each Boolean getter therefore has three outcomes: true,
 * false, and null for a key the server left out.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

/**
 * Gson model of the signed-in member (or of a dependent, through TempDependents). Flags and
 * numbers are boxed, so a key the server leaves out reads null and is left out again by
 * convertToJson. Only fields marked @Expose belong to the JSON.
 */
public class Member {

    @Expose private String mbasId;
    @Expose private String memberId;
    @Expose private String firstName;
    @Expose private String lastName;
    @Expose private String dateOfBirth;
    /**
     * age has no setter and is not worked out from dateOfBirth in this class, so setDateOfBirth
     * leaves age at the value the server sent.
     */
    @Expose private Integer age;
    @Expose private String gender;
    @Expose private String maritalStatus;
    @Expose private String relation;
    @Expose private String type;
    @Expose private String status;
    @Expose private String rankName;
    @Expose private String clientName;
    @Expose private String pCName;
    @Expose private String productClientId;
    @Expose private String planName;
    @Expose private String effectiveDate;
    @Expose private String policyPeriodFrom;
    @Expose private String policyPeriodTo;
    @Expose private String citizenship;
    @Expose private String nationality;
    @Expose private String placeOfBirth;
    @Expose private String birthCountry;
    @Expose private Boolean consentGiven;
    /**
     * Every flag from here to showIdCard is read-only in this class. A getter returns null for a
     * missing key, and unboxing that null in a condition throws NullPointerException, so a null
     * check or Boolean.TRUE.equals is needed before treating it as true or false.
     */
    @Expose private Boolean canAddDependents;
    @Expose private Boolean canRegisterDependentsUsingPortal;
    @Expose private Boolean canAddLifeBeneficiary;
    @Expose private Boolean canClientOverrideMemberBankInfo;
    @Expose private Boolean canDoDirectInvoice;
    @Expose private Boolean canDoEmental;
    @Expose private Boolean canDoTelemed;
    @Expose private Boolean clientHasWorldwideCoverage;
    @Expose private Boolean isUkraineChanges;
    @Expose private Boolean showIdCard;
    /**
     * Both numbers are boxed and read-only here; a missing key reads null, and assigning that to
     * an int throws NullPointerException.
     */
    @Expose private Integer mobileClaimProcessType;
    @Expose private Integer numberOfDaysToRegisterDependents;
    /**
     * Each nested object is null when its key is absent, and convertToJson then leaves the whole
     * object out. An object whose fields are all null is still written, as an empty {}.
     */
    @Expose private ContactInfo contactInfo;
    @Expose private Address address;
    @Expose private BankInformation bankInformation;

    public String getMbasId() {
        return mbasId;
    }

    public void setMbasId(String mbasId) {
        this.mbasId = mbasId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Integer getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getpCName() {
        return pCName;
    }

    public String getProductClientId() {
        return productClientId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getPolicyPeriodFrom() {
        return policyPeriodFrom;
    }

    public String getPolicyPeriodTo() {
        return policyPeriodTo;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(String birthCountry) {
        this.birthCountry = birthCountry;
    }

    public Boolean getConsentGiven() {
        return consentGiven;
    }

    /**
     * consentGiven is the only Boolean in Member that can be set. Setting it to null drops
     * "consentGiven" from the convertToJson output instead of sending false.
     */
    public void setConsentGiven(Boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    public Boolean getCanAddDependents() {
        return canAddDependents;
    }

    public Boolean getCanRegisterDependentsUsingPortal() {
        return canRegisterDependentsUsingPortal;
    }

    public Boolean getCanAddLifeBeneficiary() {
        return canAddLifeBeneficiary;
    }

    public Boolean getCanClientOverrideMemberBankInfo() {
        return canClientOverrideMemberBankInfo;
    }

    public Boolean getCanDoDirectInvoice() {
        return canDoDirectInvoice;
    }

    public Boolean getCanDoEmental() {
        return canDoEmental;
    }

    public Boolean getCanDoTelemed() {
        return canDoTelemed;
    }

    public Boolean getClientHasWorldwideCoverage() {
        return clientHasWorldwideCoverage;
    }

    public Boolean getIsUkraineChanges() {
        return isUkraineChanges;
    }

    public Boolean getShowIdCard() {
        return showIdCard;
    }

    public Integer getMobileClaimProcessType() {
        return mobileClaimProcessType;
    }

    public Integer getNumberOfDaysToRegisterDependents() {
        return numberOfDaysToRegisterDependents;
    }

    /**
     * There is no setContactInfo, so email and phone are edited through the object returned here.
     * When the parsed JSON had no contactInfo this returns null, and this class offers no way to
     * attach one.
     */
    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Swaps the whole object: any field the new Address leaves null is omitted from convertToJson,
     * even if the old address had a value for it. Passing null drops "address" from the output
     * entirely.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    public BankInformation getBankInformation() {
        return bankInformation;
    }

    /**
     * Same replacement rule as setAddress. ibanRequired has no setter, so a BankInformation built
     * fresh by a screen always carries null there, while one taken from getBankInformation keeps
     * the server's value.
     */
    public void setBankInformation(BankInformation bankInformation) {
        this.bankInformation = bankInformation;
    }

    /**
     * The member as JSON, the body of the member update and dependent upload calls. Fields
     * without @Expose (such as a dependent's photo) and null values are left out.
     */
    public String convertToJson() {
        // A fresh Gson is built on each call. The Expose filter applies at every level, so each
        // field of the nested types needs its own @Expose to be written. For example, firstName
        // "Ana" with an address holding only city "Riga", and everything else null, yields just
        // the keys firstName and address, with address holding only city.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static class ContactInfo {

        @Expose private String emailAddress;
        @Expose private String phoneNumber;

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public static class Address {

        @Expose private String line1;
        @Expose private String city;
        @Expose private String state;
        @Expose private String zipCode;
        @Expose private String country;

        public String getLine1() {
            return line1;
        }

        public void setLine1(String line1) {
            this.line1 = line1;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    /**
     * isMainBranch and ibanRequired are boxed, so each can be null as well as true or false; only
     * isMainBranch has a setter.
     */
    public static class BankInformation {

        @Expose private String accountName;
        @Expose private String accountNumber;
        @Expose private String bankName;
        @Expose private String iban;
        @Expose private String swiftCode;
        @Expose private String bankCountry;
        @Expose private String currencyCode;
        @Expose private Boolean isMainBranch;
        @Expose private String branchCode;
        @Expose private String branchName;
        @Expose private Boolean ibanRequired;

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getIban() {
            return iban;
        }

        /**
         * Stores the value exactly as given, with spaces and case untouched;
         * IbanValidator.isValidIban ignores both when checking, but nothing here normalises the
         * stored text.
         */
        public void setIban(String iban) {
            this.iban = iban;
        }

        public String getSwiftCode() {
            return swiftCode;
        }

        public void setSwiftCode(String swiftCode) {
            this.swiftCode = swiftCode;
        }

        public String getBankCountry() {
            return bankCountry;
        }

        public void setBankCountry(String bankCountry) {
            this.bankCountry = bankCountry;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public Boolean getIsMainBranch() {
            return isMainBranch;
        }

        public void setIsMainBranch(Boolean isMainBranch) {
            this.isMainBranch = isMainBranch;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public void setBranchCode(String branchCode) {
            this.branchCode = branchCode;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        /**
         * Read-only in this class: the value comes only from parsed JSON and is null when the key
         * is absent.
         */
        public Boolean getIbanRequired() {
            return ibanRequired;
        }
    }
}
