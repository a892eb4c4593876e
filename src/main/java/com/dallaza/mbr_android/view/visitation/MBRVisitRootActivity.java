/*
 * Base activity for the visit-claim screens, offering two shared flows. uploadFiles turns a
 * dictionary of document ids to files into two position-matched arrays, shows a non-cancelable
 * progress dialog, and passes the arrays to a FileUploadController whose callbacks update the
 * dialog and report the outcome through ClaimUploadStatus. updateClaimInfo reads the claim draft
 * held in the application object, replaces missing optional texts with empty strings, logs the
 * values, and sends them with the draft's other fields to the request manager; UpdateClaimStatus
 * is notified only on success. The dialog and its two text views are instance state shared between
 * the upload, progress and hide methods.
 */
package com.dallaza.mbr_android.view.visitation;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.FileUploadController;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.requesthandler.MBRAsyncResponse;
import com.dallaza.mbr_android.view.ParentActivity;

import java.io.File;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * Subclasses such as the document preview inherit showLoader and hideLoader through ParentActivity
 * and use these helpers for uploads and claim updates.
 */
public class MBRVisitRootActivity extends ParentActivity {

    /**
     * The patient-type texts sent to the server are chosen from the draft's isInPatient flag.
     */
    private static final String OUTPATIENT = "Outpatient";
    private static final String INPATIENT = "Inpatient";
    private static final String UPLOADING_MEDIA = "Uploading media ...";
    private static final String TAG = "MBRVisitRootActivity";

    /**
     * Created anew for each upload; the progress text views are looked up from it once it is
     * shown, and they stay null until then.
     */
    private Dialog dialog;
    private AppCompatTextView progressTxt;
    private AppCompatTextView currentFileTxt;

    /**
     * Exactly one of the two methods is called per uploadFiles call, including uploadFailed right
     * away when there are no documents.
     */
    public interface ClaimUploadStatus {
        void uploadFailed();
        void uploadSuccess();
    }

    /**
     * Has no failure method; updateSuccess is called only after a successful server response.
     */
    public interface UpdateClaimStatus {
        void updateSuccess();
    }

    /**
     * Only ever makes layouts visible; hiding them is left to the caller.
     */
    public void showLayouts(LinearLayoutCompat... layouts) {
        for (LinearLayoutCompat layout : layouts)
            layout.setVisibility(View.VISIBLE);
    }

    /**
     * The dictionary keys are the document ids sent with each blob, and its values are the files
     * to upload.
     */
    public void uploadFiles(String memberMbasId,
                            String claimReferenceNo,
                            Dictionary<String, File> postedData,
                            String token, ClaimUploadStatus claimUploadStatus) {
        // A null dictionary fails at once, without a dialog; an empty one passes this check and
        // uploads zero-length arrays.
        if (postedData == null) {
            Logger.e(TAG,"No documents found");
            claimUploadStatus.uploadFailed();
            return;
        }

        Logger.e(TAG,"Number of documents on cache: " + postedData.size());
        // Both arrays are sized to the dictionary, so each slot i pairs document id i with file i.
        File[] files = new File[postedData.size()];
        String[] documentsIDForBlob = new String[postedData.size()];
        int index = 0;

        // Ids and files are collected by two separate enumerations and paired by position, so this
        // relies on keys() and elements() visiting entries in the same order.
        for (Enumeration<String> blobName = postedData.keys(); blobName.hasMoreElements(); ) {
            String name = blobName.nextElement();
            documentsIDForBlob[index++] = name;
        }
        index = 0;
        for (Enumeration<File> e = postedData.elements(); e.hasMoreElements();) {
            File file = e.nextElement();
            // A new File is built from each file's path string before upload.
            files[index++] = new File(file.toString());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.dialog_claims_uploader);
        // The dialog is created before showUploadProgress runs, because that method dereferences
        // it without a null check.
        dialog = builder.create();
        // Non-cancelable, so only hideUploadProgress from the error or finish callback closes it.
        dialog.setCancelable(false);
        showUploadProgress();

        new FileUploadController()
                .uploadFiles(
                        memberMbasId,
                        claimReferenceNo,
                        files,
                        documentsIDForBlob,
                        new FileUploadController.FileUploaderCallback() {
                            @Override
                            public void onProgressUpdate(int percentage, int percentageComplete,
                                                         int currentFileNumber) {
                                // currentFileNumber is used as 1-based; for example, file 2 reads
                                // documentsIDForBlob[1], and any id containing "Others", such as
                                // "Others_2", is shown as "Uploading Others".
                                String idFile = documentsIDForBlob[currentFileNumber - 1].contains("Others") ? "Others" : documentsIDForBlob[currentFileNumber - 1];
                                // Only percentageComplete is shown; the percentage argument is
                                // ignored.
                                updateProgress(percentageComplete, "Uploading " + idFile);
                            }

                            @Override
                            public void onError() {
                                Logger.e(TAG,"Error uploading files");
                                // On error both the progress dialog and the activity loader are
                                // hidden, while onFinish hides only the dialog.
                                hideUploadProgress();
                                hideLoader();
                                claimUploadStatus.uploadFailed();
                            }

                            @Override
                            public void onFinish(String[] results) {
                                hideUploadProgress();
                                Logger.e(TAG,"Finish Uploading Files");
                                claimUploadStatus.uploadSuccess();
                            }
                        },
                        token
                );
    }

    /**
     * The null guard covers progress updates that arrive before showUploadProgress has found the
     * views, or after it failed; for example, 45 shows as "45%".
     */
    private void updateProgress(int progress, String fileName) {
        if (currentFileTxt == null || progressTxt == null) {
            return;
        }
        currentFileTxt.setText(fileName);
        progressTxt.setText(String.valueOf(progress) + "%");
    }

    /**
     * Any prior showing is dismissed first; views are looked up only after show(), when the
     * dialog's layout exists. Exceptions are logged and swallowed, so the upload still proceeds
     * without visible progress.
     */
    private void showUploadProgress() {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();

            currentFileTxt = dialog.findViewById(R.id.current_file_txt);
            progressTxt = dialog.findViewById(R.id.progress_txt);

            currentFileTxt.setText(UPLOADING_MEDIA);
            if (currentFileTxt == null) {
                Logger.e(TAG,"Missing");
            }
        } catch (Exception ex) {
            Logger.e(TAG,ex.toString());
        }
    }

    /**
     * Safe to call before any upload, since a dialog that was never created is skipped.
     */
    public void hideUploadProgress() {
        if (dialog == null) return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns silently without calling the callback when the current claim reference is null or
     * empty, so a caller waiting on updateSuccess gets no notice.
     */
    public void updateClaimInfo(MBRApplication application, UpdateClaimStatus updateClaimStatus) {
        if (application.getCurrentClaimReferenceNo() == null || application.getCurrentClaimReferenceNo().equals("")) {
            Logger.e(TAG,"No claim found, stopping the process");
            return;
        }

        // A null callback marks a silent update; otherwise the claim reference is logged.
        Logger.e(TAG,"Start update process " + (updateClaimStatus == null ? "silent" : "forceClaim: " + application.getCurrentClaimReferenceNo()));

        // Each optional text starts as an empty string and takes the draft's value only when that
        // is non-null and non-empty, so the request never gets a null for these fields.
        String signOn = "";
        String signOff = "";
        String accidentDetails = "";
        String treatmentCountry = "";
        String expectedDelivery = "";
        String surgicalProcedureDescription = "";
        String xRays = "";
        String drugs = "";
        String charges = "";
        String professionalCharges = "";
        String otherCharges = "";
        String roomBoard = "";
        String medicalSupplies = "";
        String tax = "";
        String amount = "";

        // The same null-or-empty test is repeated for every optional text field below; the date
        // and yes/no fields are passed straight from the draft.
        if (application.localClaimSubmissionModel.lastSignOn != null && application.localClaimSubmissionModel.lastSignOn.length() > 0) {
            signOn = application.localClaimSubmissionModel.lastSignOn;
        }
        if (application.localClaimSubmissionModel.lastSignOff != null && application.localClaimSubmissionModel.lastSignOff.length() > 0) {
            signOff = application.localClaimSubmissionModel.lastSignOff;
        }
        if (application.localClaimSubmissionModel.accidentDetails != null && application.localClaimSubmissionModel.accidentDetails.length() > 0) {
            accidentDetails = application.localClaimSubmissionModel.accidentDetails;
        }
        // The date placeholder means no expected delivery date was entered
        if (application.localClaimSubmissionModel.expectedDeliveryDate != null
                && application.localClaimSubmissionModel.expectedDeliveryDate.length() > 0
                && !application.localClaimSubmissionModel.expectedDeliveryDate.equalsIgnoreCase("YYYY-MM-DD")) {
            expectedDelivery = application.localClaimSubmissionModel.expectedDeliveryDate;
        }
        if (application.localClaimSubmissionModel.surgicalProcedureDescription != null && application.localClaimSubmissionModel.surgicalProcedureDescription.length() > 0) {
            surgicalProcedureDescription = application.localClaimSubmissionModel.surgicalProcedureDescription;
        }
        if (application.localClaimSubmissionModel.xrayAndLaboratory != null && application.localClaimSubmissionModel.xrayAndLaboratory.length() > 0) {
            xRays = application.localClaimSubmissionModel.xrayAndLaboratory;
        }
        if (application.localClaimSubmissionModel.drugsAndMedicines != null && application.localClaimSubmissionModel.drugsAndMedicines.length() > 0) {
            drugs = application.localClaimSubmissionModel.drugsAndMedicines;
        }
        if (application.localClaimSubmissionModel.procedureCharges != null && application.localClaimSubmissionModel.procedureCharges.length() > 0) {
            charges = application.localClaimSubmissionModel.procedureCharges;
        }
        if (application.localClaimSubmissionModel.professionalCharges != null && application.localClaimSubmissionModel.professionalCharges.length() > 0) {
            professionalCharges = application.localClaimSubmissionModel.professionalCharges;
        }
        if (application.localClaimSubmissionModel.otherCharges != null && application.localClaimSubmissionModel.otherCharges.length() > 0) {
            otherCharges = application.localClaimSubmissionModel.otherCharges;
        }
        if (application.localClaimSubmissionModel.roomAndBoard != null && application.localClaimSubmissionModel.roomAndBoard.length() > 0) {
            roomBoard = application.localClaimSubmissionModel.roomAndBoard;
        }
        if (application.localClaimSubmissionModel.surgicalAndMedicalSupplies != null && application.localClaimSubmissionModel.surgicalAndMedicalSupplies.length() > 0) {
            medicalSupplies = application.localClaimSubmissionModel.surgicalAndMedicalSupplies;
        }
        if (application.localClaimSubmissionModel.tax != null && application.localClaimSubmissionModel.tax.length() > 0) {
            tax = application.localClaimSubmissionModel.tax;
        }
        if (application.localClaimSubmissionModel.amount != null && application.localClaimSubmissionModel.amount.length() > 0) {
            amount = application.localClaimSubmissionModel.amount;
        }
        if (application.localClaimSubmissionModel.treatmentCountry != null && application.localClaimSubmissionModel.treatmentCountry.length() > 0) {
            treatmentCountry = application.localClaimSubmissionModel.treatmentCountry;
        }

        // Every value is logged at error level under the runtime class name, so subclasses show
        // their own name.
        Logger.e(getClass().toString(), "Last Sign On: " + signOn);
        Logger.e(getClass().toString(), "Last Sign Off: " + signOff);
        Logger.e(getClass().toString(), "Is Accident: " + (application.localClaimSubmissionModel.isAccident ? "true" : "false"));
        Logger.e(getClass().toString(), "Is Under Influence: " + (application.localClaimSubmissionModel.isUnderInfluence ? "true" : "false"));
        Logger.e(getClass().toString(), "Onboard: " + (application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard ? "true" : "false"));
        Logger.e(getClass().toString(), "Accident details: " + accidentDetails);
        Logger.e(getClass().toString(), "Treatment country" + treatmentCountry);
        Logger.e(getClass().toString(), "Date Diagnosed: " + application.localClaimSubmissionModel.dateDiagnosed);
        Logger.e(getClass().toString(), "Admission date: " + application.localClaimSubmissionModel.admissionDate);
        Logger.e(getClass().toString(), "Discharged date: " + application.localClaimSubmissionModel.dischargeDate);
        Logger.e(getClass().toString(), "Expected delivery date: " + expectedDelivery);
        Logger.e(getClass().toString(), "Hospital name: " + application.localClaimSubmissionModel.hospitalName);
        Logger.e(getClass().toString(), "Diagnosis: " + application.localClaimSubmissionModel.diagnosis);
        Logger.e(getClass().toString(), "Is surgical procedure: " + (application.localClaimSubmissionModel.isSurgicalProcedure ? "true" : "false"));
        Logger.e(getClass().toString(), "Surgical procedure description: " + surgicalProcedureDescription);
        Logger.e(getClass().toString(), "Currency: " + application.localClaimSubmissionModel.currency);
        Logger.e(getClass().toString(), "Xray: " + xRays);
        Logger.e(getClass().toString(), "Drugs: " + drugs);
        Logger.e(getClass().toString(), "Procedure: " + charges);
        Logger.e(getClass().toString(), "Professional: " + professionalCharges);
        Logger.e(getClass().toString(), "Other: " + otherCharges);
        Logger.e(getClass().toString(), "Room: " + roomBoard);
        Logger.e(getClass().toString(), "Surgical and Supplies: " + medicalSupplies);
        Logger.e(getClass().toString(), "Tax: " + tax);
        Logger.e(getClass().toString(), "Total amount: " + amount);

        // treatmentCountry is passed last among the texts here, but in requestMemberClaimUpdate it
        // is placed after accidentDetails; the parameter order, not the local order, sets where
        // each value lands.
        requestMemberClaimUpdate(
                application.getCurrentClaimReferenceNo(),
                signOn,
                signOff,
                accidentDetails,
                expectedDelivery,
                surgicalProcedureDescription,
                xRays,
                drugs,
                charges,
                professionalCharges,
                otherCharges,
                roomBoard,
                medicalSupplies,
                tax,
                amount,
                treatmentCountry,
                updateClaimStatus,
                application
        );
    }

    /**
     * Builds the update call from the given texts plus fields read straight from the application's
     * draft, member and token; the draft's claimant, member and token are dereferenced without
     * checks.
     */
    private void requestMemberClaimUpdate(
            String claimReferenceNo,
            String signOn,
            String signOff,
            String accidentDetails,
            String expectedDelivery,
            String surgicalProcedureDescription,
            String xRays,
            String drugs,
            String charges,
            String professionalCharges,
            String otherCharges,
            String roomAndBoard,
            String medicalSupplies,
            String tax,
            String totalAmount,
            String treatmentContry,
            UpdateClaimStatus updateClaimStatus,
            MBRApplication application
    ) {
        // The patient type is sent as "Inpatient" or "Outpatient" according to the draft's
        // isInPatient flag.
        application.requestManagerG2.RequestMemberClaimsUpdate(
                new MBRAsyncResponse() {
                    @Override
                    public void onPreExecute() {
                    }

                    // Any result counts as success here: the response object is not inspected
                    // before the callback fires.
                    @Override
                    public void onPostExecute(Object result) {
                        Logger.e(TAG, "Successfuly updated claim: " + claimReferenceNo);
                        // A null callback makes the update silent, with only the log line
                        // recording success.
                        if (updateClaimStatus != null) {
                            updateClaimStatus.updateSuccess();
                        }
                    }

                    // Nothing is done with the raw response or stream, so the response is used
                    // only through onPostExecute.
                    @Override
                    public void doInBackground(JSONObject result, InputStream inputStream) {

                    }
                },
                application.member.getMbasId(),
                application.getAppropriateToken().getRawToken(),
                claimReferenceNo,
                application.localClaimSubmissionModel.selectedClaimantModel.mbasId,
                application.localClaimSubmissionModel.claimLanguage,
                application.localClaimSubmissionModel.claimType,
                application.localClaimSubmissionModel.isInPatient ? INPATIENT : OUTPATIENT,
                application.localClaimSubmissionModel.isSeafarer,
                signOn,
                signOff,
                application.localClaimSubmissionModel.isAccident,
                application.localClaimSubmissionModel.isUnderInfluence,
                application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard,
                accidentDetails,
                treatmentContry,
                application.localClaimSubmissionModel.dateDiagnosed,
                application.localClaimSubmissionModel.admissionDate,
                application.localClaimSubmissionModel.dischargeDate,
                expectedDelivery,
                application.localClaimSubmissionModel.hospitalName,
                application.localClaimSubmissionModel.diagnosis,
                application.localClaimSubmissionModel.isSurgicalProcedure,
                surgicalProcedureDescription,
                "",
                application.localClaimSubmissionModel.consultationType,
                application.localClaimSubmissionModel.currency,
                xRays,
                drugs,
                charges,
                professionalCharges,
                otherCharges,
                roomAndBoard,
                medicalSupplies,
                tax,
                totalAmount,
                "",
                true,
                true,
                true,
                true,
                true
        );
    }
}
