/*
 * Holds one page of member request records parsed from JSON, together with paging counts. Gson
 * fills memberRequestList and pagination from the keys named in @SerializedName. Each
 * MemberRequest keeps its fields as plain strings, can format createdOn for display and can write
 * itself back out as JSON. Date display tries two input patterns in turn, and the second runs only
 * after the first throws.
 */
package com.dallaza.mbr_android.model.results.requestinfo;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class RequestSensitiveInfoAll {

    /**
     * Stays null, not empty, when the JSON has no "memberRequestList" key, so callers that iterate
     * it need a null check first.
     */
    @SerializedName("memberRequestList")
    @Expose
    private ArrayList<MemberRequest> memberRequestList = null;
    /**
     * Null when the response has no "pagination" key.
     */
    @Expose
    @SerializedName("pagination")
    private RequestSensitiveInfoAll.Pagination pagination;

    public ArrayList<MemberRequest> getMemberRequestList() {
        return memberRequestList;
    }

    public void setMemberRequestList(ArrayList<MemberRequest> memberRequestList) {
        this.memberRequestList = memberRequestList;
    }


    public RequestSensitiveInfoAll.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(RequestSensitiveInfoAll.Pagination pagination) {
        this.pagination = pagination;
    }





    /**
     * Every count is a boxed Integer that stays null when its key is absent, and unboxing such a
     * value into an int throws NullPointerException.
     */
    public class Pagination {

        @SerializedName("pageSize")
        @Expose
        private Integer pageSize;
        @SerializedName("totalPageNumbers")
        @Expose
        private Integer totalPageNumbers;
        @SerializedName("currentPageNumber")
        @Expose
        private Integer currentPageNumber;
        @SerializedName("totalRows")
        @Expose
        private Integer totalRows;

        public Integer getPageSize() {
            return pageSize;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public Integer getTotalPageNumbers() {
            return totalPageNumbers;
        }

        public void setTotalPageNumbers(Integer totalPageNumbers) {
            this.totalPageNumbers = totalPageNumbers;
        }

        public Integer getCurrentPageNumber() {
            return currentPageNumber;
        }

        public void setCurrentPageNumber(Integer currentPageNumber) {
            this.currentPageNumber = currentPageNumber;
        }

        public Integer getTotalRows() {
            return totalRows;
        }

        public void setTotalRows(Integer totalRows) {
            this.totalRows = totalRows;
        }

    }

    /**
     * Static, so Gson and getJsonValue can build or write it without an enclosing
     * RequestSensitiveInfoAll. Each field holds the JSON string as it came in.
     */
    public static class MemberRequest {

        /**
         * Raw timestamp text. The conversion methods below parse it and never change it.
         */
        @Expose
        @SerializedName("createdOn")
        private String createdOn;
        @Expose
        @SerializedName("memberRequestId")
        private String memberRequestId;
        @Expose
        @SerializedName("memberRequestName")
        private String memberRequestName;
        @SerializedName("memberRequestStatus")
        @Expose
        private String memberRequestStatus;
        @SerializedName("mbasId")
        @Expose
        private String mbasId;
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        @SerializedName("contactNumber")
        @Expose
        private String contactNumber;
        @SerializedName("emailAddress")
        @Expose
        private String emailAddress;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("requestType")
        @Expose
        private String requestType;
        @SerializedName("requestedInformation")
        @Expose
        private String requestedInformation;
        @SerializedName("platform")
        @Expose
        private String platform;



        public String getMemberRequestId() {
            return memberRequestId;
        }

        public void setMemberRequestId(String memberRequestId) {
            this.memberRequestId = memberRequestId;
        }

        public String getMemberRequestName() {
            return memberRequestName;
        }

        public void setMemberRequestName(String memberRequestName) {
            this.memberRequestName = memberRequestName;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        /**
         * Always hands off to getConvertedDateUsingRegularPattern and returns its result, which is
         * the empty string when neither input pattern succeeds.
         */
        public String getConvertedDate(){
            String formattedDate= "";

            formattedDate= getConvertedDateUsingRegularPattern();
            return formattedDate;
        }

        private String getConvertedDateUsingRegularPattern() {

            String formattedDate= "";
            try{

                // First attempt reads a two-digit fraction after the seconds (".SS") and writes an
                // abbreviated month, an unpadded day and a four-digit year. Any exception, not
                // just a parse error, sends control to the fallback.
                formattedDate= DateUtil.getDate(createdOn, "yyyy-MM-dd'T'HH:mm:ss.SS", "MMM d, yyyy");
            }catch (Exception e){
                // Logs the exception text with the class name as tag before trying the fallback,
                // so the log shows a failed first attempt even when the fallback succeeds.
                Logger.e(getClass().getName(),e.toString());
                formattedDate = getConvertedDateUsingAnotherPattern();
            }

            return formattedDate;

        }

        // Fallback for dates sent without milliseconds
        private String getConvertedDateUsingAnotherPattern() {
            String formattedDate= "";
            try{
                // Same output pattern as the first attempt, so both paths format the date alike.
                // Only the input drops the fraction of seconds.
                formattedDate= DateUtil.getDate(createdOn, "yyyy-MM-dd'T'HH:mm:ss", "MMM d, yyyy");
            }catch (Exception e){
                Logger.e(getClass().getName(),e.toString());
                // When both attempts throw, the caller gets the empty string instead of an
                // exception.
                formattedDate = "";
            }

            return formattedDate;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public String getMbasId() {
            return mbasId;
        }

        public void setMbasId(String mbasId) {
            this.mbasId = mbasId;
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

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRequestType() {
            return requestType;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public String getRequestedInformation() {
            return requestedInformation;
        }

        public void setRequestedInformation(String requestedInformation) {
            this.requestedInformation = requestedInformation;
        }

        public String getMemberRequestStatus() {
            return memberRequestStatus;
        }

        public void setMemberRequestStatus(String memberRequestStatus) {
            this.memberRequestStatus = memberRequestStatus;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }





        public String getJsonValue(){

            String jsonValue= "";

            Gson gson= new Gson();

            jsonValue= gson.toJson(this);

            return jsonValue;
        }

    }
}
