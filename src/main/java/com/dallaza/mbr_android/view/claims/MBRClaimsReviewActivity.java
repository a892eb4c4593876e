/*
 * Shows a read-only summary of the claim held in the application's local submission model, with
 * its attached invoice images in a horizontal pager, and collects a claim survey before sending
 * the claim. Survey questions are built at runtime from the application's current question list
 * once any earlier answers for this claim reference have been fetched. Each radio change writes
 * one answer per question into surveyAnswers and shows or hides the follow-up questions. On submit
 * the answers are checked and serialised to JSON, the user accepts a declaration, and connectivity
 * is checked. The survey is then saved first when there is one to send, and the claim is submitted
 * afterwards. A successful submit clears the local claim and routes back through the claims
 * screens.
 */
package com.dallaza.mbr_android.view.claims;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.controller.api.SurveyController;
import com.dallaza.mbr_android.model.data.ReturnedClaims;
import com.dallaza.mbr_android.model.results.survey.SurveyAnswersResponse;
import com.dallaza.mbr_android.model.results.survey.SurveyQuestionsResponse;
import com.dallaza.mbr_android.model.uploadfile.ClaimFile;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.adapter.MBRInvoiceImageListAdapter;
import com.dallaza.mbr_android.utilities.decorators.LinePagerIndicatorDecoration;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.visitation.MBRVisitRootActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Receives the result of submitClaimInfo through onClaimSubmitSuccess and onClaimSubmitFailed,
 * since claimSubmit passes this activity as the callback.
 */
public class MBRClaimsReviewActivity extends MBRVisitRootActivity implements ClaimsController.ClaimsSubmitCallbackListener {
    private static final String TAG = "MBRClaimsReviewActivity";
    /**
     * Matched against the trimmed answer text of the choice picked on the gating question; picking
     * it hides and clears the SECOND_QUESTION_ID follow-up.
     */
    private static final String NO_CHOICE_RADIO = "no";
    /**
     * Matched case-insensitively against choice texts when deciding whether earlier answers
     * included a yes, which makes every follow-up question visible.
     */
    private static final String YES_CHOICE_RADIO = "yes";
    private static final String FAILED_SUBMIT_MESSAGE = "Failed to submit claim. Please try again.";
    private static final String SURVEY_ERROR_MESSAGE = "Claim Survey Answer is Required";
    private static final String YES = "YES";
    private static final String NO = "NO";

    private static final String INPATIENT = "Inpatient";
    private static final String OUTPATIENT = "Outpatient";
    private static final String REFERENCE_TYPE = "OnlineReimbursements";
    /**
     * The value RadioGroup.indexOfChild returns for a view that is not a child, so a result
     * greater than this means the view is in the group.
     */
    private static final int INVALID_ID = -1;
    /**
     * Compared case-insensitively against view tags and recorded answers.
     */
    public static final String SECOND_QUESTION_ID = "7241b113-3d07-ed11-b47a-0003ff1d3d19";

    /**
     * Each label is filled from the local submission model by setupFieldValues; the boolean fields
     * of the model are shown as YES/NO or Inpatient/Outpatient.
     */
    private AppCompatTextView mbasId, birthday, address, contactNumber, isPatient, lastSignOnDate,
            lastSignOffDate, isIllness, inpatientOutpatient, isAccident, isUnderInfluence, treatmentCountry, diagnosedDate,
            admissionDate, dischargeDate, hospitalName, diagnosis, isSurgical, surgical, email,
            currency, roomAndBoard, xrayAndLaboratory, drugsAndMedicines, surgicalAndMedicalSupplies,
            procedureCharges, professionalCharges, otherCharges, tax, amount, patientName,
            accident;
    private CoordinatorLayout parentView;
    private RecyclerView documentsView;
    private AppCompatTextView submit;

    private MBRApplication application;

    /**
     * True only when the product client id is "C16" and the address country is Philippines,
     * ignoring case; such members never see, fetch or send the survey.
     */
    private boolean isFleetFilipinoMember;
    private MBRInvoiceImageListAdapter horizontalAdapter;
    /**
     * Current answers, holding at most one entry per question id because addSurveyAnswer replaces
     * on a match; created empty by setupSurveyQuestions.
     */
    private ArrayList<SurveyAnswersResponse.SurveyAnswerChoice> surveyAnswers;
    /**
     * Answers already stored for this claim reference; stays null when none came back or the fetch
     * failed.
     */
    private ArrayList<SurveyAnswersResponse.SurveyAnswerChoice> previousSurveyAnswers;
    private LinearLayout surveyLayout;
    /**
     * Holds the question TextView and the RadioGroup, in that order, for every question after the
     * first, so its size is twice the number of follow-up questions; the submit checks use that
     * size.
     */
    private ArrayList<View> secondQuestionViews;
    /**
     * Set when the gating question gets any answer other than no; it chooses which minimum answer
     * count submitButtonOnClick applies.
     */
    private boolean knowsCashless;
    /**
     * Once true, radio buttons are created disabled and submit skips the survey checks. It is also
     * set after the survey is saved, so a retry after a failed claim submit does not send the
     * survey again.
     */
    private boolean alreadyHasSurveyAnswers;
    /**
     * The one free-text field created for a choice flagged to show a field; only one exists at a
     * time across all groups, and its text is copied into flagged answers at submit.
     */
    private View generatedOthersView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run before every later setup call, as they all use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrclaims_review);

        application = (MBRApplication) getApplication();
        // The product client id is checked for null before comparing it, but the address and its
        // country are read without such a check.
        isFleetFilipinoMember = application.member.getProductClientId() != null
                && application.member.getProductClientId().equalsIgnoreCase("C16")
                && application.member.getAddress().getCountry().equalsIgnoreCase("Philippines");

        setupViews();
        setupToolbar();
        setupBackgroundView(parentView, this);
        setupFieldValues();
        setupPhotoGrid();
        setupButtons();
        toggleSurveyQuestions();

        // For other members the question views are only built in the callback of this fetch, so
        // surveyAnswers and secondQuestionViews stay null until it returns.
        if(!isFleetFilipinoMember){
            getPreviousSurveyAnswer();
        }
    }

    private void setupButtons(){
        submit.setOnClickListener(view -> submitButtonOnClick());
    }

    private void setupViews(){
        parentView = findViewById(R.id.parent_view);
        patientName = findViewById(R.id.patientname_textview);
        mbasId = findViewById(R.id.mbasid_textview);
        birthday = findViewById(R.id.birthday_textview);
        address = findViewById(R.id.address_textview);
        email = findViewById(R.id.email_textview);
        contactNumber = findViewById(R.id.contactNumber_textview);
        isPatient = findViewById(R.id.is_seafarer_textview);
        lastSignOnDate = findViewById(R.id.last_sign_on_date_textview);
        lastSignOffDate = findViewById(R.id.last_sign_off_date_textview);
        isIllness = findViewById(R.id.is_illness_textview);
        inpatientOutpatient = findViewById(R.id.inpatientoutpatient_textview);
        isAccident = findViewById(R.id.is_accident_textview);
        isUnderInfluence = findViewById(R.id.is_under_influence_textview);
        accident = findViewById(R.id.accident_details_textview);
        treatmentCountry = findViewById(R.id.treatment_country_textview);
        diagnosedDate = findViewById(R.id.date_diagnosed_textview);
        admissionDate = findViewById(R.id.admissiondate_textview);
        dischargeDate = findViewById(R.id.dischargedate_textview);
        hospitalName = findViewById(R.id.hospitalname_textview);
        diagnosis = findViewById(R.id.diagnosis_textview);
        isSurgical = findViewById(R.id.is_surgical_textview);
        surgical = findViewById(R.id.surgicalprocedure_textview);
        currency = findViewById(R.id.currency_textview);
        roomAndBoard = findViewById(R.id.roomandboard_textview);
        xrayAndLaboratory = findViewById(R.id.xrayandlaboratory_textview);
        drugsAndMedicines = findViewById(R.id.drugsandmedicines_textview);
        surgicalAndMedicalSupplies = findViewById(R.id.surgicalandmedicalsupplies_textview);
        procedureCharges = findViewById(R.id.procedurecharges_textview);
        professionalCharges = findViewById(R.id.professionalcharges_textview);
        otherCharges = findViewById(R.id.othercharges_textview);
        tax = findViewById(R.id.tax_textview);
        amount = findViewById(R.id.amount_textview);
        documentsView = findViewById(R.id.horizontal_recycler_view);
        submit = findViewById(R.id.submit_textview);
        surveyLayout = findViewById(R.id.claim_survey_layout);
    }

    /**
     * Collects one bitmap per attachment, in attachment order, and passes the width from the
     * recycler's layout params to the adapter for sizing the pages.
     */
    private void setupPhotoGrid(){
        ArrayList<Bitmap> imagesForReview = new ArrayList<>();
        for (ClaimFile file : application.localClaimSubmissionModel.attachments) {
            imagesForReview.add(file.getBitmap());
        }

        ViewGroup.LayoutParams widthToSet = documentsView.getLayoutParams();
        horizontalAdapter = new MBRInvoiceImageListAdapter(imagesForReview, widthToSet.width);

        documentsView.setAdapter(horizontalAdapter);
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        documentsView.setLayoutManager(horizontalLayoutManager);

        // Draws a line indicator over the horizontal list to show which invoice page is in view.
        LinePagerIndicatorDecoration decoration = new LinePagerIndicatorDecoration();
        documentsView.addItemDecoration(decoration);

        // Sets the adapter
        documentsView.setAdapter(horizontalAdapter);
        // Snaps the list one item at a time
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(documentsView);
    }

    private void toggleSurveyQuestions(){
        // Fleet members get no survey at all, so its container is removed from the layout instead
        // of being left empty.
        surveyLayout.setVisibility(isFleetFilipinoMember ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns early with the survey-required prompt whenever a check fails; otherwise it always
     * ends by showing the declaration, passing the survey JSON, or an empty string when no survey
     * needs sending.
     */
    private void submitButtonOnClick(){
        String surveyValue = "";

        if(!isFleetFilipinoMember){
            if(!alreadyHasSurveyAnswers){
                // No answer at all is rejected before the count checks below.
                if(surveyAnswers.isEmpty()){
                    MessagePrompt.newInstance(SURVEY_ERROR_MESSAGE).show(getSupportFragmentManager(), "");
                    return;
                }

                // With cashless known, every follow-up is shown, so more answers are needed.
                // Example: with three questions, secondQuestionViews holds 4 views, so at least 3
                // answers are needed here and at least 2 in the else branch below.
                if(knowsCashless){
                    if(surveyAnswers.size() < (secondQuestionViews.size() - 1)){
                        MessagePrompt.newInstance(SURVEY_ERROR_MESSAGE).show(getSupportFragmentManager(), "");
                        return;
                    }

                    // An open free-text field must be filled in, and its trimmed text is copied
                    // into every recorded answer flagged to show a field.
                    if(generatedOthersView != null){
                        EditText editText = (EditText) generatedOthersView;
                        if(StringUtil.isNullOrEmpty(editText.getText().toString())){
                            MessagePrompt.newInstance(SURVEY_ERROR_MESSAGE).show(getSupportFragmentManager(), "");
                            return;
                        } else{
                            for(SurveyAnswersResponse.SurveyAnswerChoice answer : surveyAnswers){
                                if(answer.getIsShowField()){
                                    answer.setAnswerText(editText.getText().toString().trim());
                                }
                            }
                        }
                    }
                } else{
                    if(surveyAnswers.size() < (secondQuestionViews.size() - 2)){
                        MessagePrompt.newInstance(SURVEY_ERROR_MESSAGE).show(getSupportFragmentManager(), "");
                        return;
                    }
                }

                // Build the survey answers payload
                SurveyAnswersResponse answersResponse = new SurveyAnswersResponse();
                answersResponse.setPlatform("Android");
                answersResponse.setReferenceId(application.getCurrentClaimReferenceNo());
                answersResponse.setReferenceType(REFERENCE_TYPE);
                answersResponse.setSurveyAnswerChoices(surveyAnswers);

                // A null JSON value is treated like a missing answer and stops the submit.
                surveyValue = answersResponse.getJsonValue();

                if(surveyValue == null){
                    MessagePrompt.newInstance(SURVEY_ERROR_MESSAGE).show(getSupportFragmentManager(), "");
                    return;
                }
            }
        }

        showAreYouSurePrompt(surveyValue);
    }

    /**
     * Only the I Declare button moves on to submitting; Review Claim just closes the dialog and
     * leaves the page as it is.
     */
    private void showAreYouSurePrompt(final String surveyValue){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Declaration of Proof of Loss");
        alertDialogBuilder.setMessage("    The claimant hereby confirm that all information, statements, documents and invoices presented as part of this claim are presented truthfully, are correct and has not been amended in any way or form.\n\n    Any attempt to defraud, deceit or in any other way claim more than one may be entitled to will be deemed as a fraudulent claim and investigated accordingly.");
        alertDialogBuilder.setPositiveButton("I Declare",
                (arg0, arg1) -> {
                    submitClaim(surveyValue);
                });
        alertDialogBuilder.setNeutralButton("Review Claim",
                (dialogInterface, i) -> dialogInterface.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the loader before the connectivity check, which reports back through the
     * InternetStatus callbacks; each branch switches to the UI thread before it touches views.
     */
    private void submitClaim(String surveyValue){
        showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                runOnUiThread(() -> {
                    // An empty or blank survey value means the survey is hidden for this member or
                    // was already saved, so the claim goes straight to submission.
                    if(!isFleetFilipinoMember && surveyValue.trim().length() != 0){
                        answerSurvey(surveyValue);
                    } else{
                        claimSubmit(application.getCurrentClaimReferenceNo());
                    }
                });
            }

            @Override
            public void disconnected() {
                // The retry runs the full submit flow again from validation, and the declaration
                // is shown again too.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRClaimsReviewActivity.this, () -> {
                    submitButtonOnClick();
                }));

                hideLoader();
            }
        }, this);
    }

    /**
     * Saves the survey before the claim. Success marks the survey as answered and then submits the
     * claim; failure shows a prompt and ends the loader without submitting.
     */
    private void answerSurvey(String surveyValue){
        showLoader();

        SurveyController surveyController = new SurveyController();
        surveyController.insertSurveyAnswers(application.mbasId,
                surveyValue,
                application.getAppropriateToken().getAuthorization(),
                new SurveyController.SaveSurveyListener() {
                    @Override
                    public void onSuccess() {
                        alreadyHasSurveyAnswers = true;
                        claimSubmit(application.getCurrentClaimReferenceNo());
                    }

                    @Override
                    public void onFailed() {
                        MessagePrompt.newInstance("Failed to save survey answers.").show(getSupportFragmentManager(), "");
                        hideLoader();
                    }
                });
    }

    /**
     * The claim is sent with the member's id and application.token, whereas the survey calls use
     * getAppropriateToken; the result comes back through the two ClaimsController callbacks below.
     */
    public void claimSubmit(String referenceId) {
        ClaimsController claimsController = new ClaimsController();
        claimsController.submitClaimInfo(application.member.getMbasId(), referenceId, application.token.getAuthorization(), this);
    }

    @Override
    public void onResume() {
        // Refreshes the summary from the shared submission model whenever the screen comes back to
        // the front, and resets the submit label.
        super.onResume();
        setupFieldValues();
        submit.setText(R.string.submit);
    }

    /**
     * Copies every field from the application's local submission model to its label; it reads the
     * model directly, so it must not be null when this runs.
     */
    public void setupFieldValues() {
        patientName.setText(application.localClaimSubmissionModel.fullName);

        mbasId.setText(application.localClaimSubmissionModel.memberSystemId);
        birthday.setText(application.localClaimSubmissionModel.birthDay);
        address.setText(application.localClaimSubmissionModel.address);
        email.setText(application.localClaimSubmissionModel.emailAddress);
        contactNumber.setText(application.localClaimSubmissionModel.contactNumber);
        isPatient.setText(application.localClaimSubmissionModel.isSeafarer ? YES : NO);
        lastSignOnDate.setText(application.localClaimSubmissionModel.lastSignOn);
        lastSignOffDate.setText(application.localClaimSubmissionModel.lastSignOff);
        isIllness.setText(application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard ? YES : NO);
        inpatientOutpatient.setText(application.localClaimSubmissionModel.isInPatient ? INPATIENT : OUTPATIENT);
        isAccident.setText(application.localClaimSubmissionModel.isAccident ? YES : NO);
        isUnderInfluence.setText(application.localClaimSubmissionModel.isUnderInfluence ? YES : NO);
        accident.setText(application.localClaimSubmissionModel.accidentDetails);
        treatmentCountry.setText(application.localClaimSubmissionModel.treatmentCountry);
        diagnosedDate.setText(application.localClaimSubmissionModel.dateDiagnosed);
        admissionDate.setText(application.localClaimSubmissionModel.admissionDate);
        dischargeDate.setText(application.localClaimSubmissionModel.dischargeDate);
        hospitalName.setText(application.localClaimSubmissionModel.hospitalName);
        diagnosis.setText(application.localClaimSubmissionModel.diagnosis);
        isSurgical.setText(application.localClaimSubmissionModel.isSurgicalProcedure ? YES : NO);
        surgical.setText(application.localClaimSubmissionModel.surgicalProcedureDescription);
        currency.setText(application.localClaimSubmissionModel.currency);
        roomAndBoard.setText(application.localClaimSubmissionModel.roomAndBoard);
        xrayAndLaboratory.setText(application.localClaimSubmissionModel.xrayAndLaboratory);
        drugsAndMedicines.setText(application.localClaimSubmissionModel.drugsAndMedicines);
        surgicalAndMedicalSupplies.setText(application.localClaimSubmissionModel.surgicalAndMedicalSupplies);
        procedureCharges.setText(application.localClaimSubmissionModel.procedureCharges);
        professionalCharges.setText(application.localClaimSubmissionModel.professionalCharges);
        otherCharges.setText(application.localClaimSubmissionModel.otherCharges);
        tax.setText(application.localClaimSubmissionModel.tax);
        amount.setText(application.localClaimSubmissionModel.amount);
    }

    /**
     * Drops the reference from ReturnedClaims, then shows a confirmation whose dismissal action
     * resets the claims flow.
     */
    private void handleSuccessfulSubmit(){
        new ReturnedClaims().removeClaimid(application.getCurrentClaimReferenceNo());
        MessagePrompt.newInstance("Your claim number " + application.getCurrentClaimReferenceNo() + " was successfully submitted", this::resetClaimsPage)
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Clears the local claim, then opens the home, claims home and claims screens in that order.
     * The reference number is emptied only after navigation starts.
     */
    private void resetClaimsPage() {
        application.localClaimSubmissionModel = null;
        application.goToHomeActivity(this);
        application.goToClaimsHomeActivity(this);
        application.goToClaimsActivity(this);
        application.setCurrentClaimReferenceNo("");
    }

    /**
     * Builds one TextView and one RadioGroup per question in array order, both tagged with the
     * question id so later handlers can find them. It is called only after the earlier-answer
     * fetch returns, because checked states, enabled states and prefilled fields depend on
     * previousSurveyAnswers.
     */
    private void setupSurveyQuestions(){
        secondQuestionViews = new ArrayList<>();
        surveyAnswers = new ArrayList<>();
        SurveyQuestionsResponse[] currentSurveyQuestions = application.currentSurveyQuestions;

        int questionOrder = 0;
        for(SurveyQuestionsResponse questionResponse : currentSurveyQuestions){
            TextView question = new TextView(this);
            question.setTextColor(Color.BLACK);
            question.setTextSize(16);
            question.setText(questionResponse.getQuestionText());

            // Margins here are raw pixel values, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 10, 8, 10);
            question.setLayoutParams(params);
            question.setTag(questionResponse.getQuestionId());

            RadioGroup radioGroup = new RadioGroup(this);
            radioGroup.setTag(questionResponse.getQuestionId());
            radioGroup.setOrientation(LinearLayout.VERTICAL);

            for(SurveyQuestionsResponse.SurveyChoice choice : questionResponse.getSurveyChoices()){
                // Stamps the question id onto each choice so a radio's tagged choice can later be
                // traced back to its question.
                choice.setQuestionId(questionResponse.getQuestionId());
                RadioButton choiceRadio = createRadioButton(choice);
                RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                radioParams.setMargins(15, 10, 15, 10);
                choiceRadio.setLayoutParams(radioParams);
                radioGroup.addView(choiceRadio);

                // For an earlier answer on a choice that shows a field, the saved text goes into a
                // disabled field placed just after that radio; the field is skipped if no text was
                // saved.
                if(alreadyHasSurveyAnswers){
                    if(checkIfPreviousAnswer(choice.getSurveyChoiceId()) && choice.getIsShowField()){
                        String answerOthers = getOtherAnswer(choice.getSurveyChoiceId());

                        if(answerOthers.length() > 0){
                            EditText otherInput = createInputField(choice.getAnswerText(), surveyLayout.getWidth(), answerOthers);

                            int index = radioGroup.indexOfChild(choiceRadio);
                            radioGroup.addView(otherInput, index + 1);
                        }
                    }
                }
            }

            LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            radioGroup.setLayoutParams(radioGroupParams);
            // The listener is attached after the buttons are added, so the preselected earlier
            // answers do not fire it.
            radioGroup.setOnCheckedChangeListener(this::onRadioGroupChanged);
            surveyLayout.addView(question);
            surveyLayout.addView(radioGroup);

            // Only questions after the first go into secondQuestionViews and can be hidden. The
            // question at index 2 is always shown; the others show only when an earlier answer was
            // yes. Example: with four questions, index 1 and index 3 are hidden unless such a yes
            // exists.
            if(questionOrder > 0){
                secondQuestionViews.add(question);
                secondQuestionViews.add(radioGroup);

                boolean hasYesAnswer = checkIfHasAnswerOfYes();
                boolean isQuestion2 = questionOrder == 2;

                boolean showResponse = hasYesAnswer || isQuestion2;
                question.setVisibility(showResponse ? View.VISIBLE : View.GONE);
                radioGroup.setVisibility(showResponse ? View.VISIBLE : View.GONE);
            }

            questionOrder++;
        }
    }

    /**
     * All work is wrapped in a catch-all that only logs, so a failure while reacting to a tap
     * leaves the survey state as it was at that point.
     */
    private void onRadioGroupChanged(RadioGroup radioGroup, int i) {
        try{
            //Remove previous input field
            if(generatedOthersView != null && radioGroup.indexOfChild(generatedOthersView) > INVALID_ID){
                radioGroup.removeView(generatedOthersView);
                generatedOthersView = null;
            }

            // The checked radio's tag holds the SurveyChoice set by createRadioButton, which is
            // how the handler knows what was picked.
            View colView = radioGroup.findViewById(i);
            SurveyQuestionsResponse.SurveyChoice choice = (SurveyQuestionsResponse.SurveyChoice) colView.getTag();

            if(choice != null){
                Logger.e(TAG, "ID: " + choice.getSurveyChoiceId() + " - Text: " + choice.getAnswerText());

                // The fixed id here is the gating question. A no answer removes every recorded
                // answer for SECOND_QUESTION_ID and clears and hides that question's views; any
                // other answer shows every follow-up view.
                if(choice.getQuestionId().equalsIgnoreCase("7141b113-3d07-ed11-b47a-0003ff1d3d19")){
                    if(choice.getAnswerText().trim().equalsIgnoreCase(NO_CHOICE_RADIO)){
                        // remove data from survey answers
                        surveyAnswers.removeIf(choice1 -> SECOND_QUESTION_ID.equalsIgnoreCase(choice1.getSurveyQuestionId()));
                        knowsCashless = false;

                        for(View view : secondQuestionViews){
                            String sQuestionId = (String) view.getTag();

                            if(sQuestionId.equalsIgnoreCase(SECOND_QUESTION_ID)){
                                disableRadioButtons(view, SECOND_QUESTION_ID);
                                // Hiding is deferred by 100 ms through a Handler on the current
                                // thread, after the group has been cleared.
                                new Handler().postDelayed(() -> view.setVisibility(View.GONE), 100);
                            }
                        }
                    } else{
                        knowsCashless = true;
                        for(View view : secondQuestionViews){
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // A choice flagged to show a field gets an empty field right after its radio,
                // using the choice text as the hint; it becomes the tracked generatedOthersView.
                if(choice.getIsShowField()){
                    EditText otherInput = createInputField(choice.getAnswerText(), radioGroup.getWidth(), "");

                    int index = radioGroup.indexOfChild(colView);
                    radioGroup.addView(otherInput, index + 1);
                    generatedOthersView = otherInput;
                }

                // Record the selected answer
                addSurveyData(choice);
            }
        } catch(Exception ex){
            Logger.e(TAG, "Error: " + ex);
        }
    }

    /**
     * Records the pick with empty text; the text for flagged choices is filled in from the open
     * field only at submit time.
     */
    private void addSurveyData(SurveyQuestionsResponse.SurveyChoice choice){
        SurveyAnswersResponse.SurveyAnswerChoice answerChoice = new SurveyAnswersResponse.SurveyAnswerChoice();
        answerChoice.setSurveyQuestionId(choice.getQuestionId());
        answerChoice.setSurveyChoiceId(choice.getSurveyChoiceId());
        answerChoice.setShowField(choice.getIsShowField());
        answerChoice.setAnswerText("");

        addSurveyAnswer(answerChoice);
    }

    /**
     * The tag carries the whole choice for the change handler. A button starts checked when it
     * matches an earlier answer and is disabled whenever earlier answers exist, which makes the
     * survey read-only.
     */
    private RadioButton createRadioButton(SurveyQuestionsResponse.SurveyChoice choice){
        RadioButton choiceButton = new RadioButton(this);
        choiceButton.setText(choice.getAnswerText());
        choiceButton.setTag(choice);
        choiceButton.setChecked(checkIfPreviousAnswer(choice.getSurveyChoiceId()));
        choiceButton.setEnabled(!alreadyHasSurveyAnswers);

        return choiceButton;
    }

    /**
     * A non-empty text means the field shows a saved answer, so it is filled and locked; an empty
     * text gives an editable field that shows only the hint.
     */
    private EditText createInputField(String hint, int width, String text){
        EditText inputField = new EditText(this);

        if(text.length() > 0){
            inputField.setText(text);
            inputField.setEnabled(false);
        }

        inputField.setHint(hint);
        inputField.setWidth(width);
        inputField.setLines(1);
        inputField.setMaxLines(1);
        inputField.setSingleLine(true);

        return inputField;
    }

    /**
     * Acts only on a RadioGroup whose tag matches the id; TextViews in the list are passed over.
     * The open free-text field is removed when the group holds a choice flagged to show a field.
     */
    private void disableRadioButtons(View view, String id){
        try{
            if(view instanceof RadioGroup){
                RadioGroup radioGroup = (RadioGroup) view;

                String sQuestionId = (String) radioGroup.getTag();

                if(sQuestionId.equalsIgnoreCase(id)){
                    for(int child = 0; child < radioGroup.getChildCount(); child++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(child);

                        if(radioButton != null){
                            SurveyQuestionsResponse.SurveyChoice choice = (SurveyQuestionsResponse.SurveyChoice) radioButton.getTag();
                            if(choice != null && choice.getIsShowField()){
                                radioGroup.removeView(generatedOthersView);
                                generatedOthersView = null;
                            }
                        }
                    }

                    // The listener is detached around clearCheck so that clearing the selection
                    // does not run onRadioGroupChanged and record a new answer.
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.clearCheck();
                    radioGroup.setOnCheckedChangeListener(this::onRadioGroupChanged);
                }
            }
        } catch(ClassCastException ex){
            Logger.e(TAG, "Cannot cast view");
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive match of the choice id against every earlier answer; false when there are
     * none.
     */
    private boolean checkIfPreviousAnswer(String currentId) {
        if(previousSurveyAnswers != null && previousSurveyAnswers.size() != 0){
            for(SurveyAnswersResponse.SurveyAnswerChoice answer : previousSurveyAnswers){
                String answerId = answer.getSurveyChoiceId();

                if(answerId.equalsIgnoreCase(currentId)) return true;
            }
        }

        return false;
    }

    /**
     * Returns the first non-empty saved text for a matching choice id, or an empty string, which
     * callers treat as no saved text.
     */
    private String getOtherAnswer(String currentId){
        if(previousSurveyAnswers != null && previousSurveyAnswers.size() != 0){
            for(SurveyAnswersResponse.SurveyAnswerChoice answer : previousSurveyAnswers){
                String answerId = answer.getSurveyChoiceId();

                if(answerId.equalsIgnoreCase(currentId)
                        && answer.getAnswerText().length() > 0){
                    return answer.getAnswerText();
                }
            }
        }

        return "";
    }

    /**
     * True when any earlier answer's choice id matches a choice, in any current question, whose
     * text is yes ignoring case. The result does not depend on which question is being built.
     */
    private boolean checkIfHasAnswerOfYes(){
        if(previousSurveyAnswers != null && previousSurveyAnswers.size() != 0){
            SurveyQuestionsResponse[] currentSurveyQuestions = application.currentSurveyQuestions;

            for(SurveyAnswersResponse.SurveyAnswerChoice answer : previousSurveyAnswers) {
                String answerId = answer.getSurveyChoiceId();

                for (SurveyQuestionsResponse questionResponse : currentSurveyQuestions) {
                    for (SurveyQuestionsResponse.SurveyChoice choice : questionResponse.getSurveyChoices()) {
                        if (answerId.equalsIgnoreCase(choice.getSurveyChoiceId())
                                && choice.getAnswerText().equalsIgnoreCase(YES_CHOICE_RADIO)){

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Linear scan for an answer to the same question. Example: with answers for questions A and B,
     * a new B answer stops the scan at index 1 and replaces that entry, while a C answer finds
     * nothing and is appended at index 2.
     */
    private void addSurveyAnswer(SurveyAnswersResponse.SurveyAnswerChoice answerChoice){
        boolean found = false;
        int index = 0;
        for(SurveyAnswersResponse.SurveyAnswerChoice survey: surveyAnswers){
            if(survey.getSurveyQuestionId() != null && survey.getSurveyQuestionId().equalsIgnoreCase(answerChoice.getSurveyQuestionId())){

                found = true;
                break;
            }
            index++;
        }

        if(found && surveyAnswers.get(index) != null){
            surveyAnswers.set(index, answerChoice);
        } else{
            surveyAnswers.add(answerChoice);
        }
    }

    /**
     * The loader stays up until the questions are built. On failure the survey is still built,
     * with no earlier answers, so every choice stays editable.
     */
    private void getPreviousSurveyAnswer(){
        showLoader();

        SurveyController surveyController = new SurveyController();
        surveyController.getPreviousSurveyAnswer(application.mbasId,
                application.getCurrentClaimReferenceNo(),
                application.getAppropriateToken().getAuthorization(),
                new SurveyController.GetSurveyAnswerListener() {
                    @Override
                    public void onSuccess(SurveyAnswersResponse responses) {
                        // Only a non-empty result marks the survey as answered; an empty list
                        // leaves it editable and required.
                        if(responses.getSurveyAnswerChoices().size() > 0){
                            alreadyHasSurveyAnswers = true;
                            previousSurveyAnswers = responses.getSurveyAnswerChoices();
                        }
                        setupSurveyQuestions();

                        hideLoader();
                    }

                    @Override
                    public void onFailed() {
                        hideLoader();
                        setupSurveyQuestions();
                        Logger.e(TAG, "Failed to get previous answers");
                    }
                });
    }

    @Override
    public void onClaimSubmitSuccess() {
        hideLoader();
        handleSuccessfulSubmit();
    }

    /**
     * A server message is shown in a dialog whose Close button also finishes the activity. Without
     * a message, a generic prompt appears and the user stays on the review.
     */
    @Override
    public void onClaimSubmitFailed(String errorMessage) {
        hideLoader();
        Logger.e(TAG, FAILED_SUBMIT_MESSAGE);

        if(errorMessage != null){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Claims");
            alertDialogBuilder.setMessage(errorMessage);
            alertDialogBuilder.setNeutralButton("Close",
                    (dialogInterface, i) -> {
                        dialogInterface.cancel();
                        finish();
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else{
            MessagePrompt.newInstance(FAILED_SUBMIT_MESSAGE).show(getSupportFragmentManager(), "");
        }
    }
}
