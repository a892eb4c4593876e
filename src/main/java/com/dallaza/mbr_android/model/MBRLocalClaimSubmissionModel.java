/*
 * Mutable holder for a claim being filled in locally: incident and charge details, dates, photos
 * and files, the claimant, personal and bank details, and survey answers. All state is in public
 * fields that callers read and write directly. The class does no validation, and alreadyHasInfo is
 * its only logic. Fields start as null, false or 0, except question2Reason, attachments,
 * usedBankInfo and isMainBranch, which have explicit defaults.
 */
package com.dallaza.mbr_android.model;

import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.results.survey.SurveyQuestionsResponse;
import com.dallaza.mbr_android.model.uploadfile.ClaimFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MBRLocalClaimSubmissionModel {
    public String accidentDetails;
    public String drugsAndMedicines;
    public String hospitalName;
    public String dateDiagnosed;
    public String diagnosis;
    public String dischargeDate;
    public String admissionDate;
    /**
     * Charge amounts are kept as text and never parsed here, so their number format is up to
     * whoever fills them.
     */
    public String procedureCharges;
    public String professionalCharges;
    public String roomAndBoard;
    public String otherCharges;
    public String surgicalAndMedicalSupplies;
    public String tax;
    public String expectedDeliveryDate;
    public String treatmentCountry;
    public String claimLanguage;
    public String modifiedAt;
    public String lastSignOn;
    public String lastSignOff;

    public String question2Reason = "";

    /**
     * These Calendar values sit beside the string date fields, and nothing in this class keeps the
     * two forms in agreement.
     */
    public Calendar dateDiagnosedCalendar;
    public Calendar lastSignOnCalendar;
    public Calendar lastSignOffCalendar;
    public Calendar dischargeDateCalendar;
    public Calendar admissionDateCalendar;
    public Calendar expectedDeliveryDateCalendar;


    /**
     * Starts null, unlike attachments, which starts as an empty list, so readers must check for
     * null.
     */
    public ArrayList<MBRLocalPhotos> photos;
    public String medicalType;
    public ArrayList<ClaimFile> attachments = new ArrayList<>();
    public String memberSystemId;

    public boolean isAccident;
    public String status;
    public boolean isFinishWritingClaim;
    public boolean isUnderInfluence;

    public boolean isSurgicalProcedure;
    public String surgicalProcedureDescription;

    public MBRLocalPhotos invoiceStatementImage;
    public MBRLocalPhotos medicalStatementImage;
    public MBRLocalPhotos laboratoryResultsImage;
    public MBRLocalPhotos officialReceiptImage;

    public MBRLocalPhotos firstOtherImage;
    public MBRLocalPhotos secondOtherImage;
    public MBRLocalPhotos thirdOtherImage;
    public MBRLocalPhotos fourthOtherImage;

    public boolean knowCashless;

    public MBRClaimantModel selectedClaimantModel;

    public String xrayAndLaboratory;

    /**
     * True when either field is non-null. An empty string counts, so accidentDetails set to ""
     * gives true.
     */
    public boolean alreadyHasInfo() {
        return accidentDetails != null ||
                modifiedAt != null;
    }

    /**
     * Defaults to true, so a new model counts as using bank info until a caller clears it.
     */
    public boolean usedBankInfo = true;

    public int consultationType;

    public String fullName;
    public String birthDay;
    public String contactNumber;
    public String emailAddress;
    public String address;
    public String accountName;
    public String accountNumber;
    public String bankName;
    public String bankAddress;
    /**
     * Index fields default to 0, so an index that was never set looks the same as a chosen first
     * position.
     */
    public int bankAddressIndex;
    public String branchName;
    public String branchCode;
    public String ibanNo;
    public String swiftCode;
    public String accountCurrency;

    /**
     * These are independent flags, and nothing prevents isInPatient and isOutPatient from both
     * being true.
     */
    public boolean isInPatient;
    public boolean isOutPatient;
    public boolean isSeafarer;

    public boolean isMainBranch = false;
    public boolean didInjuryOrIllnessStartOnboard;

    public SurveyQuestionsResponse currentSurveyQuestions;

    public ArrayList<String> claimTypes;
    public String claimType;
    public String amount;
    public String currency;
    public int selectedCurrencyIndex;
    public int treatmentCountryIndex;

    public List<String> selectedImageFilenames;
}
