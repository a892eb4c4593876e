package com.dallaza.mbr_android.model.results;

import java.util.ArrayList;

/**
 * Gson model of a claim list. The server sends a bare array, which the controller wraps as
 * {"claims":[...]}.
 */
public class ClaimResult {

    private ArrayList<Claim> claims;

    public ArrayList<Claim> getClaims() {
        return claims;
    }

    /**
     * One claim of the list. isHeader, isDraft and title are not in the JSON: the screens set them
     * to build section header rows and to mark drafts.
     */
    public static class Claim {

        private String referenceId;
        private String status;
        private String modifiedOn;
        private String patientFirstName;
        private String patientLastName;
        private String patientMemberId;
        private boolean isHeader;
        private boolean isDraft;
        private String title;

        public String getReferenceId() {
            return referenceId;
        }

        public String getStatus() {
            return status;
        }

        public String getModifiedOn() {
            return modifiedOn;
        }

        public String getPatientFirstName() {
            return patientFirstName;
        }

        public String getPatientLastName() {
            return patientLastName;
        }

        public String getPatientMemberId() {
            return patientMemberId;
        }

        public boolean getIsHeader() {
            return isHeader;
        }

        public void setIsHeader(boolean isHeader) {
            this.isHeader = isHeader;
        }

        public boolean getIsDraft() {
            return isDraft;
        }

        public void setIsDraft(boolean isDraft) {
            this.isDraft = isDraft;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
