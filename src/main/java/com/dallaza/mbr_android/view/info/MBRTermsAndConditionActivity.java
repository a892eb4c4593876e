/*
 * Shows the terms and conditions screen and sends the user on according to the boolean extra
 * "fromClaims". When that extra is true, agreeing prepares the shared claim-submission model held
 * by the application object. If no current claim reference is stored, it then shows a claim
 * guidance dialog whose Proceed button opens the first visit setup screen. When the extra is false
 * or absent, agreeing records acceptance and moves to login. The shouldClose flag, set by Proceed
 * and read in onResume, sends the user back into the claims screens on return. If the intent
 * carries no extras at all, the agree, decline and back actions do nothing.
 */
package com.dallaza.mbr_android.view.info;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0Activity;

import java.util.ArrayList;

public class MBRTermsAndConditionActivity extends AppCompatActivity {
    /**
     * Application-wide state cast once in onCreate; it holds the claim model, the member, the
     * current claim reference and the navigation helpers used by the handlers below.
     */
    private MBRApplication application;

    /**
     * Key of the boolean extra that picks the claims path; getBoolean returns false when the key
     * is missing, which selects the terms-acceptance path.
     */
    private final String FROM_CLAIMS = "fromClaims";

    /**
     * Bound in setupViews; every text except the two button labels is only assigned in onResume.
     */
    private AppCompatTextView i_do_not_agree, i_agree, conditionsOfUseTitle, termsAndConditionTitle, termsAndConditionText
            , termsAndConditionText2, policiesTitle, policiesText, applicableLawTitle, applicableLawText
            , copyrightTitle, copyrightText, membershipAccountTitle, membershipAccountText
            , warrantyTitle, warrantyText, liabilityTitle, liabilityText
            , licenseTitle, licenseText, transactionContentsTitle, transactionContentsText
            , riskOfLossTitle, riskOfLossText, questionsTitle, questionsText
            , telephoneText, telefaxText, mobileText, emailText
            , websiteText, facebookText;

    /**
     * Becomes true only when the dialog's Proceed is pressed, so that the next onResume leaves
     * this screen instead of showing the terms again.
     */
    private boolean shouldClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain every id looked up in setupViews, or the setText calls in
        // onResume fail on a null view.
        setContentView(R.layout.activity_mbrterms_and_condition);

        application = (MBRApplication) getApplication();

        setupViews();
        // Must follow setupViews, because the listeners are attached to the button fields that
        // setupViews assigns.
        setupButtons();

        shouldClose = false;
    }

    private void setupViews(){
        i_do_not_agree = findViewById(R.id.i_do_not_agree);
        i_agree = findViewById(R.id.i_agree);
        conditionsOfUseTitle = findViewById(R.id.conditionsOfUseTitle);
        termsAndConditionTitle = findViewById(R.id.termsAndConditionTitle);
        termsAndConditionText = findViewById(R.id.termsAndConditionText);
        termsAndConditionText2 = findViewById(R.id.termsAndConditionText2);
        policiesTitle = findViewById(R.id.policiesTitle);
        policiesText = findViewById(R.id.policiesText);
        applicableLawTitle = findViewById(R.id.applicableLawTitle);
        applicableLawText = findViewById(R.id.applicableLawText);
        copyrightTitle = findViewById(R.id.copyrightTitle);
        copyrightText = findViewById(R.id.copyrightText);
        membershipAccountTitle = findViewById(R.id.membershipAccountTitle);
        membershipAccountText = findViewById(R.id.membershipAccountText);
        warrantyTitle = findViewById(R.id.warrantyTitle);
        warrantyText = findViewById(R.id.warrantyText);
        liabilityTitle = findViewById(R.id.liabilityTitle);
        liabilityText = findViewById(R.id.liabilityText);
        licenseTitle = findViewById(R.id.licenseTitle);
        licenseText = findViewById(R.id.licenseText);
        transactionContentsTitle = findViewById(R.id.transactionContentsTitle);
        transactionContentsText = findViewById(R.id.transactionContentsText);
        riskOfLossTitle = findViewById(R.id.riskOfLossTitle);
        riskOfLossText = findViewById(R.id.riskOfLossText);
        questionsTitle = findViewById(R.id.questionsTitle);
        questionsText = findViewById(R.id.questionsText);
        telephoneText = findViewById(R.id.telephoneText);
        telefaxText = findViewById(R.id.telefaxText);
        mobileText = findViewById(R.id.mobileText);
        emailText = findViewById(R.id.emailText);
        websiteText = findViewById(R.id.websiteText);
        facebookText = findViewById(R.id.facebookText);
    }

    private void setupButtons() {
        i_do_not_agree.setOnClickListener(view -> notAgreeOnClick());
        i_agree.setOnClickListener(view -> agreeOnClick());
    }

    /**
     * The outcome is chosen only by the "fromClaims" extra; when the intent has no extras the tap
     * is ignored.
     */
    private void agreeOnClick() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(FROM_CLAIMS)) {
               // Runs before resetSelectedImageFilenames, which dereferences the claim model that
               // setupClaimData creates when it is null.
               setupClaimData();

               resetSelectedImageFilenames();

                // The dialog appears only when no claim reference is stored; with a non-empty
                // reference the tap prepares the model and the screen stays as it is.
                if (application.getCurrentClaimReferenceNo() == null || application.getCurrentClaimReferenceNo().isEmpty())
                    showAlertDialog();

            } else {
                // Outside the claims path, acceptance is stored on the application, the language
                // is set to 0, and the user is sent to login.
                application.setTermsAndConditionAgree();
                application.setLanguage(0);
                application.goToLoginActivity(this);
            }
        }
    }

    /**
     * Fixed guidance text passed unchanged as the dialog message; unlike the terms sections it is
     * not read from string resources.
     */
    private static final String ALERT_MESSAGE = "IF YOU ALREADY HAD TREATMENT AND NEED TO FILE FOR MEDICAL REIMBURSEMENT,\n" +
            "PLEASE NOTE THE FOLLOWING:\n\n" +
            "\n" +
            "1. Make sure all personal and bank information in My Details are up to date.\n\n" +
            "2. A member can file a claim for himself or herself ONLY.\n" +
            "  - For dependents below 16 years old, either the principal or the spouse can do so on their behalf.\n" +
            "  - For dependents 16 years old and above, they are required to register their own account in the member portal or mobile app to file their own claim.\n\n" +
            "3. The active consent allows Northwind Health to process and store personal and sensitive data for claims administration.\n" +
            "These data are private, stored and handled in compliance with applicable data privacy laws.\n\n" +
            "4. Claims amount should be above USD10.\n\n" +
            "5. Claims above USD2,000 require official English translation of the supporting documents.\n\n" +
            "6. When submitting a claim, please declare only a single diagnosis or illness. If there are multiple diagnoses or illnesses, each one should be filed separately.\n\n" +
            "7. Separately file outpatient and inpatient claims.\n" +
            "  Outpatient \u2013 a patient who received medical treatment/consultation without being admitted to a hospital.\n" +
            "  Inpatient \u2013 a patient who was admitted to the hospital for more than 24 hours.\n\n" +
            "8. Accepted file formats are: .png, .jpg, .jpeg. Valid file size is 100mb max.\n\n" +
            "9. Claims will be processed in 15 working days (excluding weekends and holidays) upon submission of COMPLETE documentation.\n" +
            "Once approved, payment will be reflected in your account after 10-15 banking days, provided that all information is correct.\n\n" +
            "10. All banking fees are covered by Northwind Health, but your local receiving bank may apply additional fees that are beyond our control.\n\n" +
            "11. Claims will not be processed if the entity and/or country of residence is under sanction.\n" +
            "You may address your concerns directly with your employer.\n\n" +
            "12. There will be a prompt once the claim has been successfully submitted.";
    
    private void showAlertDialog(){
        // Styled with the claim-specific dialog theme; the dialog shows the guidance text with a
        // Proceed button and a Cancel button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomClaim);

        builder.setMessage(ALERT_MESSAGE);

        builder.setPositiveButton(getString(R.string.proceed), (dialog, which) -> {
            // Set before starting the next activity, so that when the user comes back here
            // onResume calls goBackAction instead of redrawing the terms.
            shouldClose = true;

            Intent myIntent = new Intent(MBRTermsAndConditionActivity.this, MBRVisitSetup0Activity.class);
            // Tells the visit setup screen it was not opened from a review step.
            myIntent.putExtra("fromReview", false);
            startActivity(myIntent);

        });

        // Cancel takes the same route as declining in the claims path.
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> goBackAction());

        AlertDialog dialog1 = builder.create();
        dialog1.show();
    }

    /**
     * Replaces the list with a new empty one, so image names from an earlier claim do not carry
     * over; the claim model must already exist.
     */
    private void resetSelectedImageFilenames() {
        application.localClaimSubmissionModel.selectedImageFilenames = new ArrayList<>();
    }

    /**
     * Creates the model only when none exists, so an existing model keeps its values and the
     * preset below applies only on first creation. For example, process type 2 gives isInPatient
     * true, isOutPatient false and medicalType "inpatient". Any other value, such as 1, leaves
     * both flags false and medicalType null.
     */
    private void setupClaimData() {
        if (application.localClaimSubmissionModel == null) {
            application.localClaimSubmissionModel = new MBRLocalClaimSubmissionModel();

            // Claim process type 2 presets the claim to inpatient
            if (application.member.getMobileClaimProcessType() == 2) {
                application.localClaimSubmissionModel.isInPatient = true;
                application.localClaimSubmissionModel.isOutPatient = false;
                application.localClaimSubmissionModel.medicalType = "inpatient";
            } else {
                application.localClaimSubmissionModel.isInPatient = false;
                application.localClaimSubmissionModel.isOutPatient = false;
                application.localClaimSubmissionModel.medicalType = null;
            }
        }
    }

    /**
     * In the claims path, declining returns to the claims screens; otherwise it only closes this
     * screen, returning to whatever is beneath it in the back stack.
     */
    private void notAgreeOnClick(){
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(FROM_CLAIMS)) {
               goBackAction();
            } else {
                finish();
            }
        }
    }

    /**
     * Calls the three navigation helpers in sequence: home, then claims home, then claims. It is
     * shared by decline, dialog Cancel, back press and the shouldClose return in onResume.
     */
    private void goBackAction(){
        application.goToHomeActivity(this);
        application.goToClaimsHomeActivity(this);
        application.goToClaimsActivity(this);
    }

    /**
     * Does not call super, so a back press does something only in the claims path, where it routes
     * through goBackAction.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(FROM_CLAIMS)) {
               goBackAction();
            }
        }    }

    @Override
    protected void onResume() {
        super.onResume();

        // After Proceed has been pressed, returning to this screen goes back into the claims
        // screens and skips the text setup below.
        if (shouldClose) {
            goBackAction();
            return;
        }


        // Texts are assigned on each resume rather than once in onCreate, so every return to the
        // screen reads the string resources again.
        i_do_not_agree.setText(R.string.i_do_not_accept);
        i_agree.setText(R.string.i_accept);
        conditionsOfUseTitle.setText(R.string.condition_of_use);
        termsAndConditionTitle.setText(R.string.terms_and_condition);
        termsAndConditionText.setText(R.string.terms_and_conditions_1);
        termsAndConditionText2.setText(R.string.terms_and_conditions_2);
        policiesTitle.setText(R.string.terms_and_conditions_3);
        policiesText.setText(R.string.terms_and_conditions_4);
        applicableLawTitle.setText(R.string.terms_and_conditions_5);
        applicableLawText.setText(R.string.terms_and_conditions_6);
        copyrightTitle.setText(R.string.terms_and_conditions_7);
        copyrightText.setText(R.string.terms_and_conditions_8);
        membershipAccountTitle.setText(R.string.terms_and_conditions_9);
        membershipAccountText.setText(R.string.terms_and_conditions_10);
        warrantyTitle.setText(R.string.terms_and_conditions_11);
        warrantyText.setText(R.string.terms_and_conditions_12);
        liabilityTitle.setText(R.string.terms_and_conditions_13);
        liabilityText.setText(R.string.terms_and_conditions_14);
        licenseTitle.setText(R.string.terms_and_conditions_15);
        licenseText.setText(R.string.terms_and_conditions_16);
        transactionContentsTitle.setText(R.string.terms_and_conditions_17);
        transactionContentsText.setText(R.string.terms_and_conditions_18);
        riskOfLossTitle.setText(R.string.terms_and_conditions_19);
        riskOfLossText.setText(R.string.terms_and_conditions_20);
        questionsTitle.setText(R.string.terms_and_conditions_21);
        questionsText.setText(R.string.terms_and_conditions_22);
        telephoneText.setText(R.string.terms_and_conditions_23);
        telefaxText.setText(R.string.terms_and_conditions_24);
        mobileText.setText(R.string.terms_and_conditions_25);
        emailText.setText(R.string.terms_and_conditions_26);
        websiteText.setText(R.string.terms_and_conditions_27);
        facebookText.setText(R.string.terms_and_conditions_28);

    }
}
