/*
 * Runs the first step of a visit claim: the user picks a patient from the member's claimants, a
 * claim type, inpatient or outpatient, and seafarer details, and each answer is written into the
 * shared application.localClaimSubmissionModel as its control changes. On start the claimants are
 * fetched after a short delay. Choosing a patient fetches that patient's products for the draft's
 * admission date, and their claim types rebuild the claim type spinner. Both spinners keep a hint
 * at position 0, so position n maps to claimants entry n-1 and to claimTypes[n]. Radio buttons and
 * dates are restored from the draft, and Next validates the answers in a fixed order before the
 * claim is either updated locally or created on the server and the second setup screen opens.
 */
package com.dallaza.mbr_android.view.visitation;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.model.member.MBRMemberHasValidProductModel;
import com.dallaza.mbr_android.model.results.ClaimInfo;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.utilities.ui.MBRBackgroundView;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity on which user select patient and claim
 */
public class MBRVisitSetup1Activity extends MBRVisitRootActivity implements
        ClaimsController.ClaimsCreateCallbackListener,
        MemberController.MemberClaimantsCallbackListener,
        MemberController.MemberProductsCallbackListener {

    //Logging Tag
    private static final String TAG = "MBRVisitSetup1Activity";

    /**
     * Language sent with the new claim entry created in runClaimProcess.
     */
    private static final String DEFAULT_LANGUAGE = "English";

    //LNG Plan keyword
    public static final String LNG_PLAN_KEYWORD = "lng";

    //Claim Types
    public static final String MEDICAL = "Medical";
    /**
     * In the C16 branch of setupClaimTypeAdapter, this type is added only when the plan name
     * contains LNG_PLAN_KEYWORD.
     */
    public static final String MATERNITY = "Maternity";

    /**
     * Boolean intent extra read in processNextAction; goToVisitSetup2Activity passes false to the
     * next screen.
     */
    private static final String FROM_REVIEW = "fromReview";

    private static final String PATIENT_MUST_BE_FEMALE_TO_QUALIFY_FOR_THIS_CLAIM_TYPE = "Patient must be female to qualify for this Claim Type";
    private static final String PLEASE_SELECT_A_CLAIM_TYPE = "Please select a claim type";
    private static final String PLEASE_SPECIFY_YOUR_LAST_SIGN_OFF_DATE = "Please specify your last sign off date";
    private static final String PLEASE_SPECIFY_YOUR_LAST_SIGN_ON_DATE = "Please specify your last sign on date";

    /**
     * Shown by both date listeners and by nextButtonOnClick; the same day for sign-on and sign-off
     * is accepted, only a sign-off before the sign-on is rejected.
     */
    public static final String SIGN_OFF_SHOULD_BE_GREATER_ERROR = "Last Sign Off Date must be greater than Last Sign On Date.";

    //Layout/Adapters
    private CoordinatorLayout parentView;
    private AppCompatSpinner nameSpinner;
    private AppCompatSpinner claimTypeSpinner;
    private RadioGroup patientGroup;
    private RadioGroup isSeafarerGroup;
    private RadioButton inPatient;
    private RadioButton outPatient;
    private RadioGroup isInjuryGroup;
    private RadioButton yesSeafarer;
    private RadioButton noSeafarer;
    private RadioButton yesInjury;
    private RadioButton noInjury;
    private AppCompatTextView next;

    //Actions/Values
    private ArrayList<MBRClaimantModel> claimants;
    /**
     * Set when the user opens the details screen to edit their own data; onResume clears it and
     * fetches the claimants again so the edits show.
     */
    private boolean refreshFromDetailsPage;

    /**
     * Becomes true 3 seconds after a product response and is never set back to false; from then
     * on, choosing any claim type other than the hint clears the draft's discharge date.
     */
    private boolean alreadyLoadedFromDraft;

    //Patient Selection
    private AppCompatTextView updateBtn;
    private AppCompatTextView mbasId;
    private AppCompatTextView birthday;
    private AppCompatTextView address;
    private AppCompatTextView email;
    private AppCompatTextView phoneNumber;
    private AppCompatTextView selectClaimTitle;
    /**
     * Patient picked in the name spinner or restored in processResponse; null while the hint is
     * shown, which blocks Next.
     */
    private MBRClaimantModel selectedClaimantModel;
    private LinearLayoutCompat medicalLinearLayout;

    //Seafarer Dates
    private AppCompatTextView lastSignOnDateTV;
    private AppCompatTextView lastSignOffDateTV;
    /**
     * Calendars the date pickers open on; the set listeners replace them with copies, so a
     * Calendar held by the draft is not changed in place.
     */
    private Calendar lastSignOnDate;
    private Calendar lastSignOffDate;
    /**
     * yyyy-MM-dd in Locale.US, used to show chosen dates and to parse saved ones in savedDate; it
     * is created in setupValues, which onCreate runs before savedDate.
     */
    private SimpleDateFormat dateFormatter;

    //Application
    private MBRApplication application;
    /**
     * Claim type text chosen in the spinner; an empty string when the hint is chosen.
     */
    private String selectedClaimType;
    /**
     * Entries of the claim type spinner with the hint text at index 0, so a spinner position
     * equals the array index.
     */
    private String[] claimTypes;
    private LinearLayoutCompat claimLinearLayout;

    private LinearLayoutCompat patientLinearLayout;
    private AppCompatTextView selectPatientTitle;
    private LinearLayoutCompat seafarerLinearLayout;

    private AppCompatTextView selectPatientTextView;
    private AppCompatTextView birthdayTextView;
    private AppCompatTextView addressTextView;

    /**
     * Views are bound and the formatter created before the setup calls that use them, and the
     * claimants request is posted 100 ms later instead of run inline. setupRadioButtons attaches
     * the listeners before toggleRadioButtons checks the draft's answers, so those checks run the
     * same handlers a tap would and write back into the draft.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrvisit_setup1);

        application = (MBRApplication)getApplication();

        setupViews();
        setupValues();
        setupBackgroundView();
        setupToolbar();

        new Handler().postDelayed(this::requestMemberClaimants,100);

        setupNameSpinner();
        setupClaimTypeAdapter();
        setupClaimTypeSpinner();
        setupSignOnDate();
        setupSignOffDate();
        setupRadioButtons();
        setupButtons();
        toggleRadioButtons();

        // setupSignOnDate copies the draft's Calendar whenever its text is set, and that Calendar
        // can be null when only the text was kept; savedDate then rebuilds it from the text.
        if(lastSignOnDate == null) lastSignOnDate = savedDate(application.localClaimSubmissionModel.lastSignOn);
        if(lastSignOffDate == null) lastSignOffDate = savedDate(application.localClaimSubmissionModel.lastSignOff);
    }

    /**
     * Order matters: toggleInjuryRadio reads yesSeafarer, which toggleSeafarer has just set from
     * the draft.
     */
    private void toggleRadioButtons(){

        togglePatientRadio();
        toggleSeafarer();
        toggleInjuryRadio();
    }

    private void toggleInjuryRadio(){
        // Runs only when alreadyHasInfo() is true for the draft; otherwise the injury radios keep
        // the layout's state.
        if(application.localClaimSubmissionModel.alreadyHasInfo()) {
            // The injury answer is restored only for a seafarer, since nextButtonOnClick asks it
            // only of seafarers.
            if (yesSeafarer.isChecked()) {
                if (application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard) {
                    yesInjury.setChecked(true);
                } else {
                    noInjury.setChecked(true);
                }
            }
        }
    }

    private void toggleSeafarer(){
        if(application.localClaimSubmissionModel.alreadyHasInfo()) {
            // Checking No here runs isSeafarerOnChange, which also clears the draft's seafarer
            // dates and injury answer.
            if (application.localClaimSubmissionModel.isSeafarer) {
                yesSeafarer.setChecked(true);
            } else {
                noSeafarer.setChecked(true);
            }
        }
    }

    private void togglePatientRadio(){
        // For product client id C16 only the inpatient option is offered: outpatient is hidden and
        // only an inpatient draft is restored.
        if(application.member.getProductClientId() != null && application.member.getProductClientId().equalsIgnoreCase("C16")) {
            outPatient.setVisibility(View.GONE);
            if (application.localClaimSubmissionModel.isInPatient){
                inPatient.setChecked(true);
            }
        } else{
            // Other products show both options and restore whichever one the draft holds.
            outPatient.setVisibility(View.VISIBLE);
            if (application.localClaimSubmissionModel.isInPatient) {
                inPatient.setChecked(true);
            }
            if (application.localClaimSubmissionModel.isOutPatient)
                outPatient.setChecked(true);
        }
    }

    private void setupValues(){

        //Seafarer Key Values
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Starts empty so the name spinner holds only the hint until onClaimantsSuccess replaces
        // this list.
        claimants = new ArrayList<MBRClaimantModel>();

    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        nameSpinner = findViewById(R.id.name_spinner);
        claimTypeSpinner =findViewById(R.id.claim_type_spinner);
        mbasId = findViewById(R.id.mbasid_textview);
        birthday = findViewById(R.id.birthday_textview);
        address = findViewById(R.id.address_textview);
        email = findViewById(R.id.email_textview);
        phoneNumber = findViewById(R.id.phone_number_textview);
        patientGroup = findViewById(R.id.patient);
        isSeafarerGroup = findViewById(R.id.seafarer);
        inPatient = findViewById(R.id.inRb);
        outPatient = findViewById(R.id.outRb);
        yesSeafarer = findViewById(R.id.yesRb);
        noSeafarer = findViewById(R.id.noRb);
        isInjuryGroup = findViewById(R.id.injury);
        noInjury = findViewById(R.id.noRb1);
        yesInjury = findViewById(R.id.yesRb1);
        updateBtn = findViewById(R.id.update_button);
        next = findViewById(R.id.next_textview);
        lastSignOnDateTV = findViewById(R.id.lastSignOnDateTV);
        lastSignOffDateTV = findViewById(R.id.lastSignOffDateTV);
        selectPatientTextView = findViewById(R.id.selectPatientTextView);
        birthdayTextView = findViewById(R.id.birthdayTextView);
        addressTextView = findViewById(R.id.addressTextView);

        patientLinearLayout = findViewById(R.id.patient_linear_layout);
        claimLinearLayout = findViewById(R.id.claim_layout);
        medicalLinearLayout = findViewById(R.id.medical_layout);
        seafarerLinearLayout = findViewById(R.id.seafarer_linear_layout);
        selectPatientTitle = findViewById(R.id.select_patient_title);
        selectClaimTitle = findViewById(R.id.select_claim_title);

    }

    /**
     * Inserted at index 0 so it is drawn behind the parent layout's other children.
     */
    private void setupBackgroundView(){
        MBRBackgroundView backgroundView = new MBRBackgroundView(this);
        parentView.addView(backgroundView,0);
    }

    /**
     * Rebuilds the spinner from the draft's claimTypes with the hint first; for example, [Medical,
     * Dental] gives [hint, Medical, Dental]. For C16 members with a plan name the draft list is
     * replaced by [hint, Medical], plus Maternity when the plan name contains lng, giving three
     * entries. It runs again after each product response and then reselects the draft's type.
     */
    private void setupClaimTypeAdapter(){
        claimTypes = new String[application.localClaimSubmissionModel.claimTypes.size() + 1];
        claimTypes[0] = getString(R.string.select_claim_type);
        int i = 1;
        for(String claimType : application.localClaimSubmissionModel.claimTypes){
            claimTypes[i] = claimType;
            i++;
        }
        // Both values are checked for null before use, so a member missing either keeps the draft
        // list.
        if(application.member.getProductClientId() != null && application.member.getPlanName() != null) {
            if (application.member.getProductClientId().equalsIgnoreCase("C16")) {
                // The plan name is lowercased first, so LNG, Lng and lng all match.
                boolean hasLNG = application.member.getPlanName().toLowerCase().contains(LNG_PLAN_KEYWORD);
                claimTypes = new String[hasLNG ? 3 : 2];
                claimTypes[0] = getString(R.string.select_claim_type);
                claimTypes[1] = MEDICAL;
                if (hasLNG)
                    claimTypes[2] = MATERNITY;
            }
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner_black, claimTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        claimTypeSpinner.setAdapter(adapter);
        // The hint is selected first, so if the draft's type is absent from the new list the
        // spinner shows the hint.
        claimTypeSpinner.setSelection(0);
        setPreviouslySelectedClaimType();
    }

    /**
     * Finds the draft's claim type by exact, case-sensitive match and selects it; with no saved
     * type or no match, the selection stays on the hint and selectedClaimType keeps its earlier
     * value.
     */
    private void setPreviouslySelectedClaimType(){
        if(application.localClaimSubmissionModel.claimType != null) {
            for (int i = 0; i < claimTypes.length; i++) {
                if (application.localClaimSubmissionModel.claimType.equals(claimTypes[i])) {
                    Logger.e(getLocalClassName(), "Previous Claim Type: " + application.localClaimSubmissionModel.claimType);
                    claimTypeSpinner.setSelection(i);
                    selectedClaimType = claimTypes[i];
                    break;
                }
            }
        }
    }

    private void setupNameSpinner(){
        nameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hint; position n is claimants entry n-1.
                nameSpinnerOnChange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupClaimTypeSpinner(){
        claimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                claimTypeOnChange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A draft with sign-on text reuses its stored Calendar and shows that text; otherwise the
     * picker opens on today and the text view keeps its layout text.
     */
    private void setupSignOnDate(){
        if(application.localClaimSubmissionModel.lastSignOn != null){
            lastSignOnDate = application.localClaimSubmissionModel.lastSignOnCalendar;
            lastSignOnDateTV.setText(application.localClaimSubmissionModel.lastSignOn);
        } else {
            lastSignOnDate = Calendar.getInstance();
        }
    }

    /**
     * Same rule as setupSignOnDate, for the sign-off date.
     */
    private void setupSignOffDate(){
        if(application.localClaimSubmissionModel.lastSignOff != null){
            lastSignOffDate = application.localClaimSubmissionModel.lastSignOffCalendar;
            lastSignOffDateTV.setText(application.localClaimSubmissionModel.lastSignOff);
        } else {
            lastSignOffDate = Calendar.getInstance();
        }
    }

    /**
     * The saved date text as a calendar, for a draft whose calendar was not kept. No text, or text
     * that cannot be parsed, gives the current time.
     */
    private Calendar savedDate(String date){
        Calendar calendar = Calendar.getInstance();
        if(date == null) return calendar;
        try {
            calendar.setTime(dateFormatter.parse(date));
        } catch (ParseException e) {
            Logger.e(TAG, "Unable to parse saved date: " + date);
        }
        return calendar;
    }

    /**
     * Each group passes the checked button id; these handlers also run when toggleRadioButtons or
     * isSeafarerOnChange checks a button in code.
     */
    private void setupRadioButtons(){
        patientGroup.setOnCheckedChangeListener((group, checkedId) -> patientTypeOnChange(checkedId));
        isSeafarerGroup.setOnCheckedChangeListener((group, checkedId) -> isSeafarerOnChange(checkedId));
        isInjuryGroup.setOnCheckedChangeListener((group, checkedId) -> isInjurySelected(checkedId));
    }

    private void setupButtons(){

        // Each picker opens on its current Calendar and reports to its own listener below.
        lastSignOnDateTV.setOnClickListener((v) -> {
            setupSeafarerDates(onLastSignOnDateSetListener,lastSignOnDate,lastSignOnDateTV);
        });
        lastSignOffDateTV.setOnClickListener((v) ->{
            setupSeafarerDates(onLastSignOffDateSetListener,lastSignOffDate,lastSignOffDateTV);
        });
        updateBtn.setOnClickListener((v) -> {updateButtonOnClick();});
        next.setOnClickListener((view -> {nextButtonOnClick();}));
    }

    private void nameSpinnerOnChange(int checkedId){
        // The hint clears the shown details; any other position loads that claimant.
        if(checkedId == 0){
            setDefaultNameBehavior();
        } else {
            processNameChange(checkedId);
        }
    }

    /**
     * Clears the shown details and selectedClaimantModel, but the draft's selectedClaimantModel is
     * left as it was, which still lets claimTypeOnChange accept a claim type.
     */
    private void setDefaultNameBehavior(){
        mbasId.setText("");
        birthday.setText("");
        address.setText("");
        email.setText("");
        phoneNumber.setText("");
        selectedClaimantModel = null;
        patientLinearLayout.setVisibility(View.GONE);
        selectPatientTitle.setVisibility(View.GONE);
    }

    private void processNameChange(int checkedId){
        // Offset by one for the hint: position 3 gives claimants.get(2).
        selectedClaimantModel = claimants.get(checkedId - 1);

        mbasId.setText(selectedClaimantModel.mbasId);

        birthday.setText(selectedClaimantModel.dateOfBirth);

        // Shown as city and country separated by a space; processNextAction stores them separated
        // by a comma.
        String addressCityCountry = selectedClaimantModel.address.city + " " + selectedClaimantModel.address.country;
        address.setText(addressCityCountry);

        email.setText(selectedClaimantModel.contactInfo.emailAddress);

        phoneNumber.setText(selectedClaimantModel.contactInfo.phoneNumber);

        // The update button, which opens the details screen, is shown only when the patient's
        // mbasId equals the one stored in the application.
        if(selectedClaimantModel.mbasId.equals(application.mbasId))
            updateBtn.setVisibility(View.VISIBLE);
        else
            updateBtn.setVisibility(View.GONE);

        patientLinearLayout.setVisibility(View.VISIBLE);
        selectPatientTitle.setVisibility(View.VISIBLE);

        // Stored in the draft at once, so processResponse can reselect this patient after a
        // refresh.
        application.localClaimSubmissionModel.selectedClaimantModel = selectedClaimantModel;

        showLayouts(claimLinearLayout);

        // Fetches this patient's products for the draft's admission date; onProductSuccess or
        // onProductFailed rebuilds the claim types and hides the loader.
        showLoader();
        new MemberController().requestMemberProducts(selectedClaimantModel.mbasId,
                application.localClaimSubmissionModel.admissionDate,
                application.token.getAuthorization(),
                MBRVisitSetup1Activity.this);
    }

    private void claimTypeOnChange(int checkedId){
        //Patient must be selected first
        if(selectedClaimantModel == null && application.localClaimSubmissionModel.selectedClaimantModel == null) {
            MessagePrompt.newInstance(getString(R.string.please_select_a_patient)).show(getSupportFragmentManager(),"");
            return;
        }
        switch(checkedId){
            // The hint clears the draft's type, so nextButtonOnClick rejects Next.
            case 0:
                selectedClaimType = "";
                application.localClaimSubmissionModel.claimType = null;
                selectClaimTitle.setVisibility(View.GONE);
                break;
            default:
                selectedClaimType = claimTypes[checkedId];
                application.localClaimSubmissionModel.claimType = selectedClaimType;
                selectClaimTitle.setVisibility(View.VISIBLE);

                showLayouts(medicalLinearLayout);

                // After the runTimerForToggling delay has passed, each new type choice clears the
                // saved discharge date.
                if(alreadyLoadedFromDraft) {
                    application.localClaimSubmissionModel.dischargeDate = null;
                }
                break;
        }


    }

    /**
     * The draft stores medicalType in lower case; runClaimProcess capitalizes its first letter
     * before sending, so inpatient becomes Inpatient.
     */
    private void patientTypeOnChange(int checkedId){
        RadioButton radioButton = (RadioButton) findViewById(checkedId);
        // Any checked button other than inRb counts as outpatient.
        if (radioButton.getId()==R.id.inRb) {
            inPatient.setSelected(true);
            application.localClaimSubmissionModel.isInPatient = true;
            application.localClaimSubmissionModel.isOutPatient = false;
            application.localClaimSubmissionModel.medicalType = "inpatient";
        }else{
            inPatient.setSelected(false);
            application.localClaimSubmissionModel.isInPatient = false;
            application.localClaimSubmissionModel.isOutPatient = true;
            application.localClaimSubmissionModel.medicalType = "outpatient";
        }
    }

    /**
     * Answering No hides the seafarer section and resets its answers in the draft, so an earlier
     * Yes leaves no dates or injury answer behind.
     */
    private void isSeafarerOnChange(int checkedId){
        RadioButton radioButton = (RadioButton) findViewById(checkedId);
        if(radioButton.getId() == R.id.noRb){
            seafarerLinearLayout.setVisibility(View.GONE);
            noSeafarer.setSelected(true);
            application.localClaimSubmissionModel.isSeafarer = false;

            //Clear seafarer data from previous selections
            lastSignOffDateTV.setText("YYYY-MM-DD");
            // This placeholder text is what nextButtonOnClick and the date listeners compare
            // against to tell that a date is unset.
            lastSignOnDateTV.setText("YYYY-MM-DD");
            // The No injury radio is checked, so the checked radio matches the cleared answer.
            yesInjury.setSelected(false);
            noInjury.setChecked(true);
            application.localClaimSubmissionModel.lastSignOffCalendar = null;
            application.localClaimSubmissionModel.lastSignOff = null;
            application.localClaimSubmissionModel.lastSignOnCalendar = null;
            application.localClaimSubmissionModel.lastSignOn = null;
            application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard = false;

        }else{
            // Yes only shows the section; its dates and injury answer are checked later by
            // nextButtonOnClick.
            seafarerLinearLayout.setVisibility(View.VISIBLE);
            noSeafarer.setSelected(false);
            application.localClaimSubmissionModel.isSeafarer = true;
        }
    }

    /**
     * Opens a picker on the given Calendar's day, bounded below by DateUtil.getMinDate(), and
     * hides the soft keyboard through the text view's window token.
     */
    private void setupSeafarerDates(DatePickerDialog.OnDateSetListener dateSelectedListener, Calendar calendar,AppCompatTextView dateTV){
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.AppCompatAlertDialogStyle,dateSelectedListener
        , calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(DateUtil.getMinDate());
        datePickerDialog.show();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(dateTV.getWindowToken(), 0);
        }
    }

    private void isInjurySelected(int checkedId){
        RadioButton radioButton = (RadioButton) findViewById(checkedId);
        // Any checked button other than noRb1 counts as yes.
        if(radioButton.getId() == R.id.noRb1) {
            noInjury.setSelected(true);
            application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard = false;
        }else {
            noInjury.setSelected(false);
            application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard = true;
        }
    }

    /**
     * The flag makes onResume fetch the claimants again when the user returns from the details
     * screen.
     */
    private void updateButtonOnClick(){
        refreshFromDetailsPage = true;
        application.goToMyDetailsActivity(this);
    }

    /**
     * Checks run in this order and the first failure shows a prompt and stops: patient, claim
     * type, Maternity needs a female patient, medical type, the seafarer answer, then for
     * seafarers both dates, their order and the injury answer, and finally the dependant waiting
     * period.
     */
    private void nextButtonOnClick(){

        // Only the on-screen patient counts here, unlike claimTypeOnChange, which also accepts the
        // draft's.
        if(selectedClaimantModel == null) {
            MessagePrompt.newInstance(getString(R.string.please_select_a_patient)).show(getSupportFragmentManager(),"");
            return;
        }

        if(application.localClaimSubmissionModel.claimType == null ||
                application.localClaimSubmissionModel.claimType.isEmpty()){
            MessagePrompt.newInstance(PLEASE_SELECT_A_CLAIM_TYPE).show(getSupportFragmentManager(),"");
        }else{
            Logger.e(TAG,"Gender: " + selectedClaimantModel.gender);
            Logger.e(TAG,"Claim Tyoe: " + selectedClaimType);
            // Both values are compared ignoring case, so a patient whose gender is Female passes
            // and any other gender with a Maternity type is stopped.
            if(!selectedClaimantModel.gender.equalsIgnoreCase("female") && selectedClaimType.equalsIgnoreCase("maternity")){
                MessagePrompt.newInstance(PATIENT_MUST_BE_FEMALE_TO_QUALIFY_FOR_THIS_CLAIM_TYPE).show(getSupportFragmentManager(),"");
                return;
            }
            if(application.localClaimSubmissionModel.medicalType == null){
                MessagePrompt.newInstance("Medical Type is required").show(getSupportFragmentManager(),"");
                return;
            }
            if(!yesSeafarer.isChecked() && !noSeafarer.isChecked()) {
                MessagePrompt.newInstance("Is the patient a seafarer?").show(getSupportFragmentManager(), "");
                return;
            }else{
                if(application.localClaimSubmissionModel.isSeafarer){
                    // A date counts as unset while its text view still shows the placeholder.
                    if (lastSignOnDateTV.getText().toString().equals("YYYY-MM-DD")) {
                        MessagePrompt.newInstance(PLEASE_SPECIFY_YOUR_LAST_SIGN_ON_DATE).show(getSupportFragmentManager(), "");
                        return;
                    }
                    if (lastSignOffDateTV.getText().toString().equals("YYYY-MM-DD")) {
                        MessagePrompt.newInstance(PLEASE_SPECIFY_YOUR_LAST_SIGN_OFF_DATE).show(getSupportFragmentManager(), "");
                        return;
                    }
                    try {
                        // Compared by the shown text, not by the Calendars; text that cannot be
                        // parsed gets the same order message.
                        long lastSignOffTime = DateUtil.getDate(lastSignOffDateTV.getText().toString()).getTime();
                        long lastSignOnTime = DateUtil.getDate(lastSignOnDateTV.getText().toString()).getTime();
                        if (lastSignOffTime < lastSignOnTime) {
                            MessagePrompt.newInstance(SIGN_OFF_SHOULD_BE_GREATER_ERROR).show(getSupportFragmentManager(), "");
                            return;
                        }
                    } catch (ParseException e) {
                        MessagePrompt.newInstance(SIGN_OFF_SHOULD_BE_GREATER_ERROR).show(getSupportFragmentManager(), "");
                        return;
                    }
                    if (!yesInjury.isChecked() && !noInjury.isChecked()) {
                        MessagePrompt.newInstance("Did injury/illness start onboard?").show(getSupportFragmentManager(), "");
                        return;
                    }
                }
            }
            // Check for dates with waiting period
            // Skip this if the claimant is a principal member.
            if (!selectedClaimantModel.type.equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER)) {
                if (selectedClaimantModel.isDependentOnWaitingPeriod) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Error");
                    builder.setMessage("The claim is not valid due to service date is in the waiting period.");
                    builder.setNeutralButton("Okay", (dialog, which) -> {
                        dialog.cancel();
                    });
                    builder.create().show();
                    return;
                }
            }
            processNextAction();
        }
    }

    /**
     * Copies the patient's details into the draft, then either returns to the review screen or
     * continues the claim.
     */
    private void processNextAction(){

        String birthday = getBirthday();
        // A missing or unparsable birthday is only logged; no prompt is shown and the screen stays
        // as it is.
        if(birthday == null){
            Logger.e(getLocalClassName(),"Can't Parse Birthday: " + selectedClaimantModel.dateOfBirth);
            return;
        }
        Logger.e(getLocalClassName(),"Birthday: " + birthday);
        application.localClaimSubmissionModel.selectedClaimantModel = selectedClaimantModel;
        application.localClaimSubmissionModel.fullName = selectedClaimantModel.firstName + " " + selectedClaimantModel.lastName;
        application.localClaimSubmissionModel.memberSystemId = selectedClaimantModel.mbasId;
        application.localClaimSubmissionModel.birthDay = birthday;
        application.localClaimSubmissionModel.address = selectedClaimantModel.address.city + ", " + selectedClaimantModel.address.country;
        application.localClaimSubmissionModel.emailAddress = selectedClaimantModel.contactInfo.emailAddress;
        application.localClaimSubmissionModel.contactNumber = selectedClaimantModel.contactInfo.phoneNumber;

        // Without any intent extras the details are stored but no navigation follows.
        if(getIntent().getExtras() == null) return;
        /*
        If the extra is found from this intent, it came from the review activity
        so we do not start a new activity and just finish this activity to go back.
         */
        if (getIntent().getExtras().getBoolean(FROM_REVIEW)) {
            finish();
        } else {
            runClaimProcess();
        }

    }

    /**
     * A claim that already has a reference number is updated through the parent class without a
     * server call; otherwise a new claim entry is requested and the answer arrives in
     * onCreateSuccess or onCreateFailed.
     */
    private void runClaimProcess() {
        if (
                application.getCurrentClaimReferenceNo() != null &&
                        !application.getCurrentClaimReferenceNo().isEmpty()) {
            Logger.e(TAG, "Updating the claim: " + application.getCurrentClaimReferenceNo());
            // If there is already an existing claim, then don't go to the server. Pass this data on.
            super.updateClaimInfo(application, null);
            goToVisitSetup2Activity();
        } else {
            Logger.e(TAG, "Creating new claim");
            showLoader();
            String medicalType = application.localClaimSubmissionModel.medicalType;
            // Capitalizes the first letter: outpatient becomes Outpatient.
            String medType = medicalType.substring(0, 1).toUpperCase() + medicalType.substring(1);
            new ClaimsController().createClaimEntry(
                    application.mbasId,
                    selectedClaimantModel.mbasId,
                    DEFAULT_LANGUAGE,
                    selectedClaimType,
                    medType,
                    application.token.getAuthorization(),
                    this);
        }
    }

    /**
     * Opens the second step with FROM_REVIEW false; this screen is not finished and stays on the
     * back stack.
     */
    private void goToVisitSetup2Activity(){
        Intent intent = new Intent(this, MBRVisitSetup2Activity.class);
        intent.putExtra(FROM_REVIEW, false);
        startActivity(intent);
    }

    /**
     * This method gets the birthday from the claimant and converts it into the format needed
     * for the claim submission.
     * @return A string in the date format yyyy-MM-dd
     */
    private String getBirthday(){
        String dateToParse;
        try{
            if(selectedClaimantModel.dateOfBirth != null) {
                dateToParse = selectedClaimantModel.dateOfBirth;
            } else{
                return null;
            }
            // Both patterns are yyyy-MM-dd; any exception from the conversion is logged and yields
            // null.
            return DateUtil.getDate(dateToParse,"yyyy-MM-dd","yyyy-MM-dd");
        }catch (Exception e){
            Logger.e(getLocalClassName(),e.getMessage());
        }
        return null;
    }

    /**
     * Labels are reset from string resources on each resume, and after a trip to the details
     * screen the claimants are fetched again.
     */
    @Override
    public void onResume(){
        super.onResume();
        selectPatientTextView.setText(R.string.select_patient);
        birthdayTextView.setText(R.string.birthday);
        addressTextView.setText(R.string.address);
        next.setText(R.string.next);
        if(refreshFromDetailsPage){
            refreshFromDetailsPage = false;
            requestMemberClaimants();
        }
    }

    /**
     * Shows the loader; onClaimantsSuccess or onClaimantsFailed hides it.
     */
    public void requestMemberClaimants(){
        showLoader();
        new MemberController().requestMemberClaimants(
                application.mbasId,
                application.token.getAuthorization(),
                MBRVisitSetup1Activity.this);
    }

    /**
     * Builds the name list with the hint at index 0 and each claimant as first and last name, then
     * reselects the draft's patient by mbasId; a match at claimants index 2 selects spinner
     * position 3.
     */
    private void processResponse() {
        String[] namesList = new String[claimants.size() + 1];
        // hintModel only supplies the hint text and is not added to claimants.
        MBRClaimantModel hintModel = new MBRClaimantModel();
        hintModel.firstName = getString(R.string.select_patient);
        namesList[0] = hintModel.firstName;
        int i = 1;
        for (MBRClaimantModel model : claimants) {
            String name = model.firstName + " " + model.lastName;
            namesList[i] = name;
            i++;
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner_black, namesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nameSpinner.setAdapter(adapter);
        if(application.localClaimSubmissionModel != null && application.localClaimSubmissionModel.selectedClaimantModel != null){
            int index = 0;
            for(MBRClaimantModel model : claimants){
                Logger.e(getLocalClassName(),"ID: " + model.mbasId + " == " + application.localClaimSubmissionModel.selectedClaimantModel.mbasId);
                if(model.mbasId.equals(application.localClaimSubmissionModel.selectedClaimantModel.mbasId)){
                    Logger.e(getLocalClassName(),"Found id on: " + index);
                    Logger.e(getLocalClassName(),"Claimant is: " + claimants.get(index).mbasId);
                    nameSpinner.setSelection(index + 1);
                    // selectedClaimantModel is set here as well, so Next works right after the
                    // restore.
                    selectedClaimantModel = claimants.get(index);
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Marks the screen as loaded from a draft after a delay, so that later claim type
     * changes clear the discharge date.
     */
    private void runTimerForToggling(){

        // The flag is never set back to false in this class, so one elapsed timer is enough.
        new Handler().postDelayed(() -> {
            alreadyLoadedFromDraft = true;
        },3000);

    }

    /****************************************************************************************
     * Events
     ****************************************************************************************/

    private final DatePickerDialog.OnDateSetListener onLastSignOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The Calendar is copied before it is changed, because it may be the same object the
            // draft holds as lastSignOnCalendar.
            lastSignOnDate = (Calendar) lastSignOnDate.clone();
            lastSignOnDate.set(year, monthOfYear, dayOfMonth);
            // Time is cleared to midnight so the comparison with the other date is by day.
            lastSignOnDate.set(Calendar.HOUR_OF_DAY,0);
            lastSignOnDate.set(Calendar.MINUTE,0);
            lastSignOnDate.set(Calendar.SECOND,0);
            lastSignOnDate.set(Calendar.MILLISECOND,0);
            // Checked only when a sign-off date has been chosen; on a conflict the prompt shows,
            // the working Calendar resets to now, and the shown text and the draft keep their
            // earlier value.
            if(lastSignOffDateTV.getText() != null && !lastSignOffDateTV.getText().toString().trim().equals("YYYY-MM-DD")){
                if(lastSignOffDate.getTimeInMillis() < lastSignOnDate.getTimeInMillis()){
                    MessagePrompt.newInstance(SIGN_OFF_SHOULD_BE_GREATER_ERROR).show(getSupportFragmentManager(),"");
                    lastSignOnDate = Calendar.getInstance();
                    return;
                }
            }
            // Text and draft are updated together, and the draft keeps this same Calendar object.
            String date = dateFormatter.format(lastSignOnDate.getTime());
            lastSignOnDateTV.setText(date);
            application.localClaimSubmissionModel.lastSignOn = date;
            application.localClaimSubmissionModel.lastSignOnCalendar = lastSignOnDate;
        }
    };

    /**
     * Mirrors the sign-on listener for the sign-off date, with the same copy, midnight truncation
     * and order check against the sign-on date.
     */
    private final DatePickerDialog.OnDateSetListener onLastSignOffDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            lastSignOffDate = (Calendar) lastSignOffDate.clone();
            lastSignOffDate.set(year, monthOfYear, dayOfMonth);
            lastSignOffDate.set(Calendar.HOUR_OF_DAY,0);
            lastSignOffDate.set(Calendar.MINUTE,0);
            lastSignOffDate.set(Calendar.SECOND,0);
            lastSignOffDate.set(Calendar.MILLISECOND,0);
            if(lastSignOnDateTV.getText() != null && !lastSignOnDateTV.getText().toString().trim().equals("YYYY-MM-DD")){
                if(lastSignOffDate.getTimeInMillis() < lastSignOnDate.getTimeInMillis()){
                    MessagePrompt.newInstance(SIGN_OFF_SHOULD_BE_GREATER_ERROR).show(getSupportFragmentManager(),"");
                    lastSignOffDate = Calendar.getInstance();
                    return;
                }
            }
            String date = dateFormatter.format(lastSignOffDate.getTime());
            lastSignOffDateTV.setText(date);
            application.localClaimSubmissionModel.lastSignOff = date;
            application.localClaimSubmissionModel.lastSignOffCalendar = lastSignOffDate;
        }
    };

    /****************************************************************************************
     * Interfaces
     ****************************************************************************************/

    @Override
    public void onCreateSuccess(ClaimInfo claimInfo) {
        // The reference number is stored first, so a later pass through runClaimProcess updates
        // this claim instead of creating another.
        hideLoader();
        application.setCurrentClaimReferenceNo(claimInfo.getReferenceId());
        super.updateClaimInfo(application, null);
        goToVisitSetup2Activity();
    }

    @Override
    public void onCreateFailed() {
        // Connectivity decides which message is shown; the prompts are posted with runOnUiThread.
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                Logger.e(TAG, "Something went wrong");
                runOnUiThread(() -> {
                    MessagePrompt.newInstance("Something went wrong").show(getSupportFragmentManager(),"");
                });
            }

            @Override
            public void disconnected() {
                // Offers a retry that runs runClaimProcess again with the same draft.
                runOnUiThread(() -> {DialogUtil.showNoInternetPrompt(MBRVisitSetup1Activity.this,
                        MBRVisitSetup1Activity.this::runClaimProcess);});
                hideLoader();
            }
        }, this);
    }

    /**
     * Replaces the list and rebuilds the name spinner, which also restores the draft's patient.
     */
    @Override
    public void onClaimantsSuccess(MBRMemberClaimantsGetModel response) {
        Logger.e(TAG, "Successfully received claimants");
        claimants = response.claimants;
        processResponse();
        hideLoader();
    }

    /**
     * The previous list and spinner stay as they were.
     */
    @Override
    public void onClaimantsFailed() {
        Logger.e(TAG, "Failed to get claimants");
        MessagePrompt.newInstance("Failed to get claimants").show(getSupportFragmentManager(),"");
        hideLoader();
    }

    /**
     * An empty product list keeps the previous claim types and only prompts. In both cases the
     * timer starts, so alreadyLoadedFromDraft turns true 3 seconds later.
     */
    @Override
    public void onProductSuccess(MBRMemberHasValidProductModel modelObject) {
        Logger.e(TAG, "Successfully get products");
        if(modelObject.claimTypes.size() > 0) {
            application.localClaimSubmissionModel.claimTypes = modelObject.claimTypes;
            setupClaimTypeAdapter();
        }else{
            MessagePrompt.newInstance("Patient has no product on the given date").show(getSupportFragmentManager(), "");
        }
        hideLoader();
        runTimerForToggling();
    }

    /**
     * Clears the draft's claim types so the spinner offers only the hint, except for C16 members
     * with a plan name, whose Medical entry does not depend on that list; the timer is not started
     * on this path.
     */
    @Override
    public void onProductFailed() {
        Logger.e(TAG, "Failed to get products");
        MessagePrompt.newInstance("Patient has no product on the given date").show(getSupportFragmentManager(),"");
        application.localClaimSubmissionModel.claimTypes.clear();
        setupClaimTypeAdapter();
        hideLoader();
    }


}
