/*
 * Holds one claim record as Gson maps it from JSON: the top-level identity, status and date fields
 * sit here, and three nested objects hold medical details, expense amounts and document flags.
 * Each field's @SerializedName gives its exact JSON key, so a Java field can be renamed freely as
 * long as the annotation value still matches the key in the JSON. Nothing is validated or derived:
 * every getter returns what was parsed or last set, and every setter overwrites it without checks.
 * Boxed Boolean and Double fields stay null when their key is missing from the JSON, so callers
 * must null-check them before unboxing.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClaimInfo {


    @SerializedName("referenceId")
    @Expose
    private String referenceId;
    /**
     * submittedByMemberId and patientMemberId are held under separate keys, and nothing here
     * requires them to match or compares them.
     */
    @SerializedName("submittedByMemberId")
    @Expose
    private String submittedByMemberId;
    @SerializedName("patientMemberId")
    @Expose
    private String patientMemberId;
    @SerializedName("claimLanguage")
    @Expose
    private String claimLanguage;
    @SerializedName("claimType")
    @Expose
    private String claimType;
    @SerializedName("patientType")
    @Expose
    private String patientType;
    /**
     * createdOn, modifiedOn and modifiedAt are kept as the raw strings from the JSON. No date
     * parsing or format check happens in this class, so code that sorts or displays them must
     * parse them itself.
     */
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    @SerializedName("modifiedOn")
    @Expose
    private String modifiedOn;
    @SerializedName("modifiedAt")
    @Expose
    private String modifiedAt;
    /**
     * status is a free string with no enum or validation here, so comparisons against it must
     * match the exact spelling and case found in the JSON.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This is a boxed Boolean that is null when the key is absent, so a test such as if
     * (getIsSeafarer()) would throw NullPointerException. Boolean.TRUE.equals(getIsSeafarer())
     * treats null as false.
     */
    @SerializedName("isSeafarer")
    @Expose
    private Boolean isSeafarer;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    /**
     * Sign-on and sign-off are stored as unparsed strings, like the other dates.
     */
    @SerializedName("lastSignOn")
    @Expose
    private String lastSignOn;
    @SerializedName("lastSignOff")
    @Expose
    private String lastSignOff;
    /**
     * The three nested objects are null when their JSON objects are missing, so a chained call
     * like getExpenses().getClaimAmount() needs a null check on the first step.
     */
    @SerializedName("medicalInformation")
    @Expose
    private MedicalInformation medicalInformation;
    @SerializedName("expenses")
    @Expose
    private Expenses expenses;
    @SerializedName("documents")
    @Expose
    private Documents documents;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getSubmittedByMemberId() {
        return submittedByMemberId;
    }

    public void setSubmittedByMemberId(String submittedByMemberId) {
        this.submittedByMemberId = submittedByMemberId;
    }

    public String getPatientMemberId() {
        return patientMemberId;
    }

    public void setPatientMemberId(String patientMemberId) {
        this.patientMemberId = patientMemberId;
    }

    public String getClaimLanguage() {
        return claimLanguage;
    }

    public void setClaimLanguage(String claimLanguage) {
        this.claimLanguage = claimLanguage;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public String getPatientType() {
        return patientType;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsSeafarer() {
        return isSeafarer;
    }

    public void setIsSeafarer(Boolean isSeafarer) {
        this.isSeafarer = isSeafarer;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLastSignOn() {
        return lastSignOn;
    }

    public void setLastSignOn(String lastSignOn) {
        this.lastSignOn = lastSignOn;
    }

    public String getLastSignOff() {
        return lastSignOff;
    }

    public void setLastSignOff(String lastSignOff) {
        this.lastSignOff = lastSignOff;
    }

    public MedicalInformation getMedicalInformation() {
        return medicalInformation;
    }

    public void setMedicalInformation(MedicalInformation medicalInformation) {
        this.medicalInformation = medicalInformation;
    }

    public Expenses getExpenses() {
        return expenses;
    }

    public void setExpenses(Expenses expenses) {
        this.expenses = expenses;
    }

    public Documents getDocuments() {
        return documents;
    }

    public void setDocuments(Documents documents) {
        this.documents = documents;
    }


    /**
     * Holds one Boolean per document kind, named by its key, and each flag is null when its key is
     * absent. It is a non-static inner class, so code that builds one directly needs an enclosing
     * instance, as in claimInfo.new Documents().
     */
    public class Documents {

        @SerializedName("otherFiles")
        @Expose
        private Boolean otherFiles;
        @SerializedName("labResultsFile")
        @Expose
        private Boolean labResultsFile;

        @SerializedName("medicalStatementFile")
        @Expose
        private Boolean medicalStatementFile;

        @SerializedName("accountStatementFile")
        @Expose
        private Boolean accountStatementFile;

        @SerializedName("officialReceiptFile")
        @Expose
        private Boolean officialReceiptFile;

        /**
         * The getters and setters here run in a different order from the field declarations. The
         * order has no effect on Gson, which maps by field and annotation rather than by accessor.
         */
        public Boolean getOfficialReceiptFile() {
            return officialReceiptFile;
        }

        public void setOfficialReceiptFile(Boolean officialReceiptFile) {
            this.officialReceiptFile = officialReceiptFile;
        }

        public Boolean getAccountStatementFile() {
            return accountStatementFile;
        }

        public void setAccountStatementFile(Boolean accountStatementFile) {
            this.accountStatementFile = accountStatementFile;
        }

        public Boolean getMedicalStatementFile() {
            return medicalStatementFile;
        }

        public void setMedicalStatementFile(Boolean medicalStatementFile) {
            this.medicalStatementFile = medicalStatementFile;
        }

        public Boolean getLabResultsFile() {
            return labResultsFile;
        }

        public void setLabResultsFile(Boolean labResultsFile) {
            this.labResultsFile = labResultsFile;
        }

        public Boolean getOtherFiles() {
            return otherFiles;
        }

        public void setOtherFiles(Boolean otherFiles) {
            this.otherFiles = otherFiles;
        }

    }

    /**
     * Holds the claim's money amounts as Double values in the currency named by currencyCode.
     * Nothing here sums the parts or checks them against claimAmount, so any total that is shown
     * must be computed by the caller. Like Documents, it is an inner class and needs an enclosing
     * ClaimInfo to construct.
     */
    public class Expenses {

        @SerializedName("currencyCode")
        @Expose
        private String currencyCode;

        /**
         * claimAmount and approvedClaimAmount are independent keys, and either one is null
         * whenever the JSON omits it.
         */
        @SerializedName("claimAmount")
        @Expose
        private Double claimAmount;

        @SerializedName("approvedClaimAmount")
        @Expose
        private Double approvedClaimAmount;

        /**
         * Each per-category Double is null when its key is absent. Adding them up therefore
         * requires treating null as zero explicitly; otherwise unboxing throws
         * NullPointerException.
         */
        @SerializedName("professionalExpenses")
        @Expose
        private Double professionalExpenses;

        @SerializedName("tax")
        @Expose
        private Double tax;

        @SerializedName("medicalSuppliesExpenses")
        @Expose
        private Double medicalSuppliesExpenses;

        @SerializedName("roomBoardExpenses")
        @Expose
        private Double roomBoardExpenses;

        @SerializedName("otherExpenses")
        @Expose
        private Double otherExpenses;

        @SerializedName("drugExpenses")
        @Expose
        private Double drugExpenses;

        @SerializedName("labExpenses")
        @Expose
        private Double labExpenses;

        @SerializedName("procedureExpenses")
        @Expose
        private Double procedureExpenses;

        /**
         * The currency code is returned exactly as parsed, with no check against any list of
         * codes.
         */
        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public Double getLabExpenses() {
            return labExpenses;
        }

        public void setLabExpenses(Double labExpenses) {
            this.labExpenses = labExpenses;
        }

        public Double getDrugExpenses() {
            return drugExpenses;
        }

        public void setDrugExpenses(Double drugExpenses) {
            this.drugExpenses = drugExpenses;
        }

        public Double getProcedureExpenses() {
            return procedureExpenses;
        }

        public void setProcedureExpenses(Double procedureExpenses) {
            this.procedureExpenses = procedureExpenses;
        }

        public Double getProfessionalExpenses() {
            return professionalExpenses;
        }

        public void setProfessionalExpenses(Double professionalExpenses) {
            this.professionalExpenses = professionalExpenses;
        }

        public Double getOtherExpenses() {
            return otherExpenses;
        }

        public void setOtherExpenses(Double otherExpenses) {
            this.otherExpenses = otherExpenses;
        }


        public Double getRoomBoardExpenses() {
            return roomBoardExpenses;
        }

        public void setRoomBoardExpenses(Double roomBoardExpenses) {
            this.roomBoardExpenses = roomBoardExpenses;
        }

        public Double getMedicalSuppliesExpenses() {
            return medicalSuppliesExpenses;
        }

        public void setMedicalSuppliesExpenses(Double medicalSuppliesExpenses) {
            this.medicalSuppliesExpenses = medicalSuppliesExpenses;
        }

        public Double getTax() {
            return tax;
        }

        public void setTax(Double tax) {
            this.tax = tax;
        }

        public Double getClaimAmount() {
            return claimAmount;
        }

        public void setClaimAmount(Double claimAmount) {
            this.claimAmount = claimAmount;
        }

        public Double getApprovedClaimAmount() {
            return approvedClaimAmount;
        }

        public void setApprovedClaimAmount(Double approvedClaimAmount) {
            this.approvedClaimAmount = approvedClaimAmount;
        }
    }

    /**
     * Holds the claim's medical details. Dates such as admissionDate, dischargeDate, dateDiagnosed
     * and expectedDeliveryDate are kept as raw strings, and the yes/no answers are boxed Booleans
     * that are null when absent. The one exception is isOnlineConsultation, which is a primitive
     * int.
     */
    public class MedicalInformation {


        @SerializedName("diagnosis")
        @Expose
        private String diagnosis;
        @SerializedName("icdCode")
        @Expose
        private String icdCode;
        @SerializedName("treatmentCountry")
        @Expose
        private String treatmentCountry;
        @SerializedName("expectedDeliveryDate")
        @Expose
        private String expectedDeliveryDate;

        @SerializedName("hospitalName")
        @Expose
        private String hospitalName;


        @SerializedName("admissionDate")
        @Expose
        private String admissionDate;
        @SerializedName("dischargeDate")
        @Expose
        private String dischargeDate;

        /**
         * isAccident, isUnderInfluence and didInjuryOrIllnessStartOnboard are independent
         * Booleans. Nothing here makes accidentDetails depend on isAccident being true.
         */
        @SerializedName("isAccident")
        @Expose
        private Boolean isAccident;

        @SerializedName("isUnderInfluence")
        @Expose
        private Boolean isUnderInfluence;

        @SerializedName("didInjuryOrIllnessStartOnboard")
        @Expose
        private Boolean didInjuryOrIllnessStartOnboard;

        @SerializedName("accidentDetails")
        @Expose
        private String accidentDetails;


        @SerializedName("dateDiagnosed")
        @Expose
        private String dateDiagnosed;
        @SerializedName("isSurgicalProcedure")
        @Expose
        private Boolean isSurgicalProcedure;
        @SerializedName("medicalProcedure")
        @Expose
        private String medicalProcedure;
        @SerializedName("surgicalProcedureDescription")
        @Expose
        private String surgicalProcedureDescription;
        /**
         * Unlike the Boolean flags, this is a primitive int: a missing key leaves it at 0 rather
         * than null, so an absent value cannot be told apart from an explicit 0. A JSON true or
         * false under this key would fail to parse as an int.
         */
        @SerializedName("isOnlineConsultation")
        @Expose
        private int isOnlineConsultation;

        public Boolean getIsAccident() {
            return isAccident;
        }

        public void setIsAccident(Boolean isAccident) {
            this.isAccident = isAccident;
        }

        public Boolean getIsUnderInfluence() {
            return isUnderInfluence;
        }

        public void setIsUnderInfluence(Boolean isUnderInfluence) {
            this.isUnderInfluence = isUnderInfluence;
        }

        public Boolean getDidInjuryOrIllnessStartOnboard() {
            return didInjuryOrIllnessStartOnboard;
        }

        public void setDidInjuryOrIllnessStartOnboard(Boolean didInjuryOrIllnessStartOnboard) {
            this.didInjuryOrIllnessStartOnboard = didInjuryOrIllnessStartOnboard;
        }

        public String getAccidentDetails() {
            return accidentDetails;
        }

        public void setAccidentDetails(String accidentDetails) {
            this.accidentDetails = accidentDetails;
        }

        public String getTreatmentCountry() {
            return treatmentCountry;
        }

        /**
         * The parameter name differs from the field, but the value is stored unchanged into
         * treatmentCountry, which getTreatmentCountry returns.
         */
        public void setTreatmentCountry(String treatmentCountryCodeId) {
            this.treatmentCountry = treatmentCountryCodeId;
        }

        public String getDateDiagnosed() {
            return dateDiagnosed;
        }

        public void setDateDiagnosed(String dateDiagnosed) {
            this.dateDiagnosed = dateDiagnosed;
        }

        public String getAdmissionDate() {
            return admissionDate;
        }

        public void setAdmissionDate(String admissionDate) {
            this.admissionDate = admissionDate;
        }

        public String getDischargeDate() {
            return dischargeDate;
        }

        public void setDischargeDate(String dischargeDate) {
            this.dischargeDate = dischargeDate;
        }

        public String getExpectedDeliveryDate() {
            return expectedDeliveryDate;
        }

        public void setExpectedDeliveryDate(String expectedDeliveryDate) {
            this.expectedDeliveryDate = expectedDeliveryDate;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public String getIcdCode() {
            return icdCode;
        }

        public void setIcdCode(String icdCode) {
            this.icdCode = icdCode;
        }

        public Boolean getIsSurgicalProcedure() {
            return isSurgicalProcedure;
        }

        public void setIsSurgicalProcedure(Boolean isSurgicalProcedure) {
            this.isSurgicalProcedure = isSurgicalProcedure;
        }

        public String getSurgicalProcedureDescription() {
            return surgicalProcedureDescription;
        }

        public void setSurgicalProcedureDescription(String surgicalProcedureDescription) {
            this.surgicalProcedureDescription = surgicalProcedureDescription;
        }

        public String getMedicalProcedure() {
            return medicalProcedure;
        }

        public void setMedicalProcedure(String medicalProcedure) {
            this.medicalProcedure = medicalProcedure;
        }

        /**
         * Returns the raw int as parsed, or as last passed to setOnlineConsultation.
         */
        public int getIsOnlineConsultation() {
            return isOnlineConsultation;
        }

        /**
         * Writes the same field that getIsOnlineConsultation reads, and accepts any int with no
         * range check.
         */
        public void setOnlineConsultation(int onlineConsultation) {
            isOnlineConsultation = onlineConsultation;
        }
    }
}
