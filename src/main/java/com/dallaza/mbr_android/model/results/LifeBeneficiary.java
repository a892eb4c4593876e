package com.dallaza.mbr_android.model.results;

import com.google.gson.Gson;

/**
 * Gson model of a life-cover beneficiary. id 0 marks a record not saved yet; relation holds the id
 * of a RelationType, not its name.
 */
public class LifeBeneficiary {

    private int id;
    private String memberId;
    private String firstName;
    private String middleName;
    private String lastName;
    private String relation;
    private String dateOfBirth;
    private String emailAddress;
    private String phoneNumber;
    private String fullAddress;
    private String platform;

    /**
     * The whole beneficiary as JSON, the body of the insert and update calls.
     */
    public String getJsonValue() {
        return new Gson().toJson(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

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

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * A relation a beneficiary can have to the member, as listed by the relation types call.
     */
    public static class RelationType {

        private String id;
        private String relation;

        public String getId() {
            return id;
        }

        public String getRelation() {
            return relation;
        }
    }
}
