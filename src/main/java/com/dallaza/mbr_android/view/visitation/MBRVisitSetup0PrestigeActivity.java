/*
 * Runs the first screen of a claim visit, where the user picks a patient from the member's
 * claimants, then the visit dates, a claim type, hospital details, a consultation type, a currency
 * and a total amount. Every entry is read from and written to the shared claim model held on the
 * application object, so values already in that model refill the screen when it opens. Claimants
 * load first. Choosing a patient with a saved admission date, or picking an admission date,
 * fetches the products valid on that date, and those fill the claim type spinner. Next runs local
 * checks, then asks the server to validate the amount, then saves to the model and either creates
 * a claim entry or updates an existing one before opening the next step.
 */
package com.dallaza.mbr_android.view.visitation;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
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
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements four controller callback interfaces. Each request started here reports back through
 * one of them, and every callback hides the loader that its request showed.
 */
public class MBRVisitSetup0PrestigeActivity extends MBRVisitRootActivity implements ClaimsController.ClaimsCreateCallbackListener, MemberController.MemberProductsCallbackListener, MemberController.MemberClaimantsCallbackListener, ClaimsController.ClaimsAmountValidateCallbackListener {

    private static final String TAG = "MBRVisitSetup0PrestigeActivity";
    /**
     * Delay in milliseconds used twice: to start the claimants request after onCreate, and to
     * reselect the saved claim type after a products response refills the spinner.
     */
    public static final int DELAY_MILLIS = 100;
    private MBRApplication application;

    private CoordinatorLayout parentView;

    /**
     * Set to yyyy-MM-dd in initializeObjects. All three date labels use this format, and
     * toggleViewValues parses saved dates with it.
     */
    private SimpleDateFormat dateFormatter;

    // Select Patient Views
    private AppCompatTextView selectNameTitle;
    private AppCompatSpinner nameSpinner;
    private AppCompatTextView selectClaimTitle;
    private AppCompatSpinner claimTypeSpinner;
    private AppCompatTextView mbasId;
    private AppCompatTextView birthday;
    private AppCompatTextView address;
    private AppCompatTextView email;
    private AppCompatTextView phoneNumber;
    private LinearLayoutCompat patientLinearLayout;

    // Patient View
    private RadioGroup patientGroup;
    private RadioButton inPatient;
    private RadioButton outPatient;
    private TextInputLayout hospitalNameLayout;
    private TextInputLayout diagnosisLayout;
    private TextInputLayout totalAmountLayout;

    // Dates

    private AppCompatTextView admissionDateTV;
    private Calendar admissionDate;

    private AppCompatTextView dischargeDateTV;
    private Calendar dischargeDate;

    private AppCompatTextView expectedDeliveryDateTV;
    private Calendar expectedDeliveryDate;

    private LinearLayoutCompat dischargeLinearLayout;
    private LinearLayoutCompat expectedDeliveryLinearLayout;

    private AppCompatTextView next;

    // Constants
    private static final String ENGLISH = "English";

    private static final String VISIT_ADMISSION_DATE_IS_REQUIRED = "Visit/Admission Date is required";
    private static final String EXPECTED_DELIVERY_DATE_IS_REQUIRED = "Expected delivery date is required";
    private static final String VISIT_ADMISSION_DATE_IS_EARLIER_THAN_DISCHARGE_DATE = "Visit/Admission Date should be earlier than Discharge Date";
    private static final String PLEASE_SELECT_A_CLAIM_TYPE = "Please select a claim type";
    private static final String PATIENT_MUST_BE_FEMALE_TO_QUALIFY_FOR_THIS_CLAIM_TYPE = "Patient must be female to qualify for this Claim Type";

    // Data
    private ArrayList<MBRClaimantModel> claimants;
    /**
     * Index 0 always holds the select-claim-type prompt, so real types start at index 1. The array
     * is rebuilt on every successful products response.
     */
    private String[] claimTypes;
    private String selectedClaimType;
    /**
     * Claim type adapter, built over a mutable ArrayList so it can be cleared and refilled in
     * place whenever products change.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Becomes true three seconds after the first successful products response and is never reset.
     * From then on, every claim type selection blanks the discharge date label.
     */
    private boolean alreadyLoadedFromDraft;
    /**
     * Null means no patient is chosen, and nextBtnOnClick stops at its first check while it is
     * null.
     */
    private MBRClaimantModel selectedClaimantModel;

    // Hospital Info
    private AppCompatEditText hospitalName;
    private AppCompatEditText diagnosis;

    // Amount Info
    private AppCompatSpinner consultationSpinner;
    /**
     * Index 0 is a prompt rather than a real type, so the stored consultation index is 1 or 2 once
     * chosen.
     */
    private final String[] consultationTypes = new String[]{
            "Select Consultation Type",
            "In Person",
            "Online",
    };
    private AppCompatSpinner currency;
    private AppCompatEditText otherCharges;

    private AppCompatTextView selectCurrencyTitle;

    /**
     * Parsed value of the amount field, kept current by the text watcher. It is 0 when the field
     * is empty or not a number.
     */
    private double otherChargesDouble = 0d;

    /**
     * Index into consultationTypes. 0 is the prompt and fails the check in nextBtnOnClick.
     */
    private int selectedConsultationType = 0;

    private LinearLayoutCompat firstLayout;
    private LinearLayoutCompat secondLayout;
    private LinearLayoutCompat thirdLayout;

    private static final String CURRENCY_IS_REQUIRED = "Currency is required";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrvisit_setup0_prestige);
        application = (MBRApplication) getApplication();
        setupViews();
        setupBackgroundView();

        setupToolbar();


        // The shared model must exist before any of the setup below reads it. A new model starts
        // as in-patient.
        if (application.localClaimSubmissionModel == null)
            setupApplicationifNull();

        initializeObjects();
        initializeButtonListeners();

        // Posted to the main looper, so the claimants request starts 100 ms later, after onCreate
        // has finished building the screen.
        new android.os.Handler().postDelayed(this::requestMemberClaimants, DELAY_MILLIS);

        setupNameSpinnerListener();
        setupClaimTypeView();

        setupConsultationSpinner();
        setupCurrencySpinner();
        setupOtherChargesTextChangeListener();

        // Runs after the listeners are attached. Checking a radio button or filling the amount
        // field here can therefore fire the patient group listener and the text watcher, which
        // updates the model flags and otherChargesDouble.
        toggleViewValues();
    }


    /**
     * Copies draft values from the shared model back into the views and calendars. A null field
     * leaves its view as the layout set it.
     */
    private void toggleViewValues() {
        if (application.localClaimSubmissionModel.isInPatient)
            inPatient.setChecked(true);
        else
        if (application.localClaimSubmissionModel.isOutPatient)
            outPatient.setChecked(true);

        if (application.localClaimSubmissionModel.admissionDate != null) {
            admissionDateTV.setText(application.localClaimSubmissionModel.admissionDate);
            try {
                // Parsing the saved yyyy-MM-dd text restores the calendar that the admission
                // picker opens on and that the one-year check in nextBtnOnClick measures from. On
                // a parse failure the calendar keeps today's value from initializeObjects.
                admissionDate.setTime(dateFormatter.parse(application.localClaimSubmissionModel.admissionDate));
            } catch (ParseException e) {
                Logger.e(TAG, "Unable to parse saved admission date");
            }
        } else
            admissionDate = Calendar.getInstance();

        // Java binds the else to the innermost if. A fresh delivery calendar is made only for a
        // maternity draft with no saved delivery date, and nothing happens for other claim types.
        if (application.localClaimSubmissionModel.claimType != null)
        if (application.localClaimSubmissionModel.claimType.equalsIgnoreCase("maternity"))
        if (application.localClaimSubmissionModel.expectedDeliveryDate != null)
            expectedDeliveryDateTV.setText(application.localClaimSubmissionModel.expectedDeliveryDate);
        else
            expectedDeliveryDate = Calendar.getInstance();

        // The discharge row is visible only for in-patient claims, matching the rule in
        // patientGroupCheckedChangeListener.
        if (!application.localClaimSubmissionModel.isInPatient)
            dischargeLinearLayout.setVisibility(View.GONE);
        else
            dischargeLinearLayout.setVisibility(View.VISIBLE);


        if (application.localClaimSubmissionModel.dischargeDate != null)
            dischargeDateTV.setText(application.localClaimSubmissionModel.dischargeDate);
        else {
            dischargeDate = Calendar.getInstance();

            // With no saved discharge date, an out-patient draft takes the admission date as its
            // discharge date, both in the label and in the model.
            if (!application.localClaimSubmissionModel.isInPatient) {
                Logger.e(TAG, "Out Patient True, will set the value of discharge date same as admission date");
                dischargeDateTV.setText(application.localClaimSubmissionModel.admissionDate);
                application.localClaimSubmissionModel.dischargeDate = application.localClaimSubmissionModel.admissionDate;
            }
        }

        if (application.localClaimSubmissionModel.hospitalName != null)
            hospitalName.setText(application.localClaimSubmissionModel.hospitalName);

        if (application.localClaimSubmissionModel.diagnosis != null)
            diagnosis.setText(application.localClaimSubmissionModel.diagnosis);

        if (application.localClaimSubmissionModel.amount != null)
            otherCharges.setText(application.localClaimSubmissionModel.amount);
    }

    @Override
    public void onResume() {
        super.onResume();
        next.setText(R.string.next);
    }

    private void initializeButtonListeners() {
        // The radio group listener keeps isInPatient, isOutPatient and medicalType in the model
        // consistent with each other on every change.
        patientGroup.setOnCheckedChangeListener((group, checkedId) -> patientGroupCheckedChangeListener(checkedId));
        admissionDateTV.setOnClickListener((v -> admissionDateOnClick()));
        dischargeDateTV.setOnClickListener((v -> dischargeDateOnClick()));
        expectedDeliveryDateTV.setOnClickListener((v -> setExpectedDeliveryDateOnClick()));

        next.setOnClickListener((v -> nextBtnOnClick()));

    }

    private void initializeObjects() {
        claimants = new ArrayList<>();

        // Date Setup
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // All three calendars start at today. They are replaced when a draft is restored and set
        // when a date is picked.
        admissionDate = Calendar.getInstance();
        dischargeDate = Calendar.getInstance();
        expectedDeliveryDate = Calendar.getInstance();
    }

    private void setupApplicationifNull() {
        application.localClaimSubmissionModel = new MBRLocalClaimSubmissionModel();
        application.localClaimSubmissionModel.isInPatient = true;
        application.localClaimSubmissionModel.isOutPatient = false;

        // medicalType keeps the lowercase form, and runProcess capitalises its first letter before
        // sending it.
        application.localClaimSubmissionModel.medicalType = "inpatient";
    }

    private void setupNameSpinnerListener() {
        nameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                processNameSpinnerSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupOtherChargesTextChangeListener() {
        otherCharges.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                processOtherChargesTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupClaimTypeView() {
        claimTypes = new String[]{
                getString(R.string.select_claim_type)
        };

        ArrayList<String> tempList = new ArrayList<>();
        Collections.addAll(tempList, claimTypes);

        // Backed by tempList rather than the array, so clear and addAll in the products handlers
        // can change its contents.
        adapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, tempList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        claimTypeSpinner.setAdapter(adapter);
        claimTypeSpinner.setSelection(0);

        claimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                processClaimSpinnerSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // At this point claimTypes holds only the prompt, so this loop matches a saved type only
        // if it equals the prompt text. The real restore runs in loadPreviousSelectedType once
        // products arrive.
        if (application.localClaimSubmissionModel.claimType != null) {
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

    private void setupCurrencySpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, application.getCurrencies());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currency.setAdapter(adapter);

        currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                processCurrencySpinnerSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (application.localClaimSubmissionModel.currency != null) {
            // There is no break, so if several currencies match case-insensitively, the last match
            // ends up selected.
            for (int i = 0; i < application.getCurrencies().length; i++) {
                if (application.localClaimSubmissionModel.currency.equalsIgnoreCase(application.getCurrencies()[i])) {
                    currency.setSelection(i);
                }
            }
        }
    }

    private void setupConsultationSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, consultationTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        consultationSpinner.setAdapter(adapter);

        // Index 0 is the prompt, so only a saved real choice is restored. The field is assigned
        // directly as well as through the spinner selection.
        if (application.localClaimSubmissionModel.consultationType != 0) {
            selectedConsultationType = application.localClaimSubmissionModel.consultationType;
            consultationSpinner.setSelection(application.localClaimSubmissionModel.consultationType);
        }

        consultationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                selectedConsultationType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void processOtherChargesTextChanged(CharSequence s) {
        String value = s.toString();
        // For example, "150" gives 150.0. Text that Double.parseDouble rejects, such as "12a",
        // gives 0, and so does an empty field.
        if (value.length() > 0) {
            try {
                otherChargesDouble = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                otherChargesDouble = 0d;
            }
        } else
            otherChargesDouble = 0d;
    }

    private void processCurrencySpinnerSelection(int i) {
        // Index 0 is the prompt and stores an empty currency, which nextBtnOnClick rejects. A real
        // choice also reveals the amount field.
        if (i == 0) {
            application.localClaimSubmissionModel.currency = "";
            selectCurrencyTitle.setVisibility(View.GONE);
        } else {
            application.localClaimSubmissionModel.currency = application.getCurrencies()[i];
            selectCurrencyTitle.setVisibility(View.VISIBLE);
            otherCharges.setVisibility(View.VISIBLE);
        }
    }

    private void processClaimSpinnerSelection(int i) {
        // Choosing the prompt clears selectedClaimType but leaves the model's claimType as it was.
        // Only a real choice writes to the model and shows the third section.
        if (i == 0) {
            selectedClaimType = "";
            selectClaimTitle.setVisibility(View.GONE);
        } else {
            selectedClaimType = claimTypes[i];
            application.localClaimSubmissionModel.claimType = selectedClaimType;
            selectClaimTitle.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
        }

        // Maternity, in any letter case, shows the expected delivery date row. Every other type
        // hides it.
        if (selectedClaimType.equalsIgnoreCase("maternity"))
            expectedDeliveryLinearLayout.setVisibility(View.VISIBLE);
        else
            expectedDeliveryLinearLayout.setVisibility(View.GONE);

        // Once the restore window has closed, changing the claim type resets the discharge label
        // to the placeholder, so an in-patient claim needs its discharge date picked again before
        // Next passes.
        if (alreadyLoadedFromDraft) {
            dischargeDateTV.setText("YYYY-MM-DD");
        }
    }

    private void processNameSpinnerSelection(int i) {
        if (i == 0) {
            processNameIfDefaultSelected();
            selectNameTitle.setVisibility(View.GONE);
        } else {
            processSelectedName(i);
            selectNameTitle.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
        }
    }

    private void processSelectedName(int i) {
        // Spinner index 0 is the prompt, so claimants are offset by one. For example, index 2 maps
        // to claimants.get(1).
        selectedClaimantModel = claimants.get(i - 1);
        mbasId.setText(selectedClaimantModel.mbasId);

        String addressParsed = selectedClaimantModel.address.city + " " + selectedClaimantModel.address.country;
        birthday.setText(selectedClaimantModel.dateOfBirth);
        address.setText(addressParsed);

        email.setText(selectedClaimantModel.contactInfo.emailAddress);
        phoneNumber.setText(selectedClaimantModel.contactInfo.phoneNumber);

        patientLinearLayout.setVisibility(View.VISIBLE);

        // Products are fetched here only when the model already has a non-empty admission date, as
        // in a restored draft. Otherwise they wait for the admission picker.
        if (application.localClaimSubmissionModel.admissionDate != null)
            if (application.localClaimSubmissionModel.admissionDate.length() > 0)
                requestProducts(mbasId.getText().toString(), application.localClaimSubmissionModel.admissionDate);
    }

    /**
     * Clears the shown details and drops the chosen claimant, so nextBtnOnClick will ask for a
     * patient.
     */
    private void processNameIfDefaultSelected() {
        mbasId.setText("");
        birthday.setText("");
        address.setText("");
        email.setText("");
        phoneNumber.setText("");

        selectedClaimantModel = null;

        patientLinearLayout.setVisibility(View.GONE);
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        selectNameTitle = findViewById(R.id.select_patient_title);
        nameSpinner = findViewById(R.id.name_spinner);
        selectClaimTitle = findViewById(R.id.select_claim_title);
        claimTypeSpinner = findViewById(R.id.claim_type_spinner);
        mbasId = findViewById(R.id.mbasid_textview);
        birthday = findViewById(R.id.birthday_textview);
        address = findViewById(R.id.address_textview);
        email = findViewById(R.id.email_textview);
        phoneNumber = findViewById(R.id.phone_number_textview);

        patientGroup = findViewById(R.id.patient);
        inPatient = findViewById(R.id.in_patient_radio);
        outPatient = findViewById(R.id.out_patient_radio);
        hospitalNameLayout = findViewById(R.id.hospital_name_layout);
        diagnosisLayout = findViewById(R.id.diagnosis_layout);
        totalAmountLayout = findViewById(R.id.total_amount_layout);
        next = findViewById(R.id.next_textview);

        patientLinearLayout = findViewById(R.id.patient_linear_layout);

        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
        thirdLayout = findViewById(R.id.third_layout);

        // Dates
        admissionDateTV = findViewById(R.id.admissionDateTV);
        dischargeDateTV = findViewById(R.id.dischargeDateTV);
        dischargeLinearLayout = findViewById(R.id.dischargeDate_layout);
        expectedDeliveryDateTV = findViewById(R.id.expectedDeliveryDateTV);
        expectedDeliveryLinearLayout = findViewById(R.id.expectedDeliveryDate_layout);

        // Hospital Info
        hospitalName = findViewById(R.id.input_hospitalname);
        diagnosis = findViewById(R.id.input_diagnosis);

        // Amount Info
        consultationSpinner = findViewById(R.id.consultation_spinner);
        selectCurrencyTitle = findViewById(R.id.select_currency_title);
        currency = findViewById(R.id.currency_spinner);
        otherCharges = findViewById(R.id.otherChargesEditText);
    }

    private void setupBackgroundView() {
        MBRBackgroundView backgroundView = new MBRBackgroundView(this);
        // Index 0 places the background view behind every existing child of the parent layout.
        parentView.addView(backgroundView, 0);
    }

    private void patientGroupCheckedChangeListener(int checkedId) {
        // The checked id belongs to one of the two radio buttons in the group. Any id other than
        // the in-patient one is treated as out-patient.
        RadioButton radioButton = findViewById(checkedId);

        if (radioButton.getId() == R.id.in_patient_radio) {
            application.localClaimSubmissionModel.isInPatient = true;
            application.localClaimSubmissionModel.isOutPatient = false;
            application.localClaimSubmissionModel.medicalType = "inpatient";
        } else {
            application.localClaimSubmissionModel.isInPatient = false;
            application.localClaimSubmissionModel.isOutPatient = true;
            application.localClaimSubmissionModel.medicalType = "outpatient";
        }


        // Hiding the discharge row for out-patient claims goes with saveClaimInfoOnMemory, which
        // stores the admission date as their discharge date.
        if (!application.localClaimSubmissionModel.isInPatient)
            dischargeLinearLayout.setVisibility(View.GONE);
        else
            dischargeLinearLayout.setVisibility(View.VISIBLE);
    }


    /**
     * DatePicker months are 0-based like Calendar, so the values pass straight to set(). The model
     * gets a copy of this Calendar only when the claim is saved. Each admission pick asks again for
     * the member's products on the new date, which refills the claim types.
     */
    private final DatePickerDialog.OnDateSetListener onAdmissionDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            Logger.e(TAG, "Year: " + year + " Month: " + monthOfYear + " Day: " + dayOfMonth);

            admissionDate.set(year, monthOfYear, dayOfMonth);

            // The label text in yyyy-MM-dd form is also the date sent with the products request.
            // The member ID is read from the patient label, so products are looked up for the
            // chosen claimant.
            admissionDateTV.setText(dateFormatter.format(admissionDate.getTime()));
            requestProducts(mbasId.getText().toString(), admissionDateTV.getText().toString());


        }

    };

    private final DatePickerDialog.OnDateSetListener onDischargeDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            try {
                // The try catches any exception from the pick and only logs it, leaving the label
                // as it was.
                dischargeDate.set(year, monthOfYear, dayOfMonth);
                dischargeDateTV.setText(dateFormatter.format(dischargeDate.getTime()));

                // The model keeps this same Calendar object, not a copy, so later picks on this
                // screen change it as well.
                application.localClaimSubmissionModel.dischargeDateCalendar = dischargeDate;
            } catch (Exception e) {
                Logger.e("ERROR", e.getLocalizedMessage());
            }
        }
    };

    private final DatePickerDialog.OnDateSetListener onExpectedDeliveryDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            expectedDeliveryDate.set(year, monthOfYear, dayOfMonth);
            expectedDeliveryDateTV.setText(dateFormatter.format(expectedDeliveryDate.getTime()));

            // As with the discharge date, the model holds the live Calendar, and later picks
            // update it too.
            application.localClaimSubmissionModel.expectedDeliveryDateCalendar = expectedDeliveryDate;
        }
    };

    private void admissionDateOnClick() {
        // The picker opens on the admission calendar's current value, which is today, the restored
        // draft date or the last pick.
        DatePickerDialog admissionDatePicker = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle, onAdmissionDateSetListener, admissionDate.get(Calendar.YEAR), admissionDate.get(Calendar.MONTH), admissionDate.get(Calendar.DAY_OF_MONTH));
        // The selectable range comes from DateUtil and is the same general range the discharge
        // picker uses for non-maternity claims.
        admissionDatePicker.getDatePicker().setMinDate(DateUtil.getMinDate());
        admissionDatePicker.getDatePicker().setMaxDate(DateUtil.getMaxDate());


        admissionDatePicker.show();

        // Any view attached to the window gives the same window token, so the delivery date label
        // serves to hide the keyboard for all three pickers.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(expectedDeliveryDateTV.getWindowToken(), 0);

    }

    private void dischargeDateOnClick() {
        DatePickerDialog dischargeDatePicker = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle,
                onDischargeDateSetListener,dischargeDate.get(Calendar.YEAR), dischargeDate.get(Calendar.MONTH),
                dischargeDate.get(Calendar.DAY_OF_MONTH));
        dischargeDatePicker.getDatePicker().setMinDate(DateUtil.getMinDate());

        // The constant is the receiver, so a null claimType takes the else branch. Maternity caps
        // the discharge date at the delivery maximum instead of the general one.
        if ("maternity".equalsIgnoreCase(application.localClaimSubmissionModel.claimType)) {
            dischargeDatePicker.getDatePicker().setMaxDate(DateUtil.getDeliveryMaxDate());
        } else {
            dischargeDatePicker.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        }


        dischargeDatePicker.show();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(expectedDeliveryDateTV.getWindowToken(), 0);

    }

    private void setExpectedDeliveryDateOnClick() {
        DatePickerDialog expectedDeliveryDatePicker = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle, onExpectedDeliveryDateSetListener, expectedDeliveryDate.get(Calendar.YEAR), expectedDeliveryDate.get(Calendar.MONTH), expectedDeliveryDate.get(Calendar.DAY_OF_MONTH));
        expectedDeliveryDatePicker.getDatePicker().setMinDate(DateUtil.getMinDate());
        expectedDeliveryDatePicker.getDatePicker().setMaxDate(DateUtil.getDeliveryMaxDate());

        expectedDeliveryDatePicker.show();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(expectedDeliveryDateTV.getWindowToken(), 0);
    }

    /**
     * The checks run in a fixed order, and most stop at the first failure with their own prompt.
     * Only hospital and diagnosis are flagged together, and later the amount field alone, each
     * before a single fill-up prompt. When every local check passes, the amount goes to the
     * server, and only its success leads to saving and submitting.
     */
    private void nextBtnOnClick() {
        boolean validInput = true;
        // Clearing the error state first removes markers left from an earlier press.
        hospitalNameLayout.setErrorEnabled(false);
        diagnosisLayout.setErrorEnabled(false);
        totalAmountLayout.setErrorEnabled(false);


        if (selectedClaimantModel == null) {
            validInput = false;
            MessagePrompt.newInstance(getString(R.string.please_select_a_patient)).show(getSupportFragmentManager(), "");
            return;
        }

        // The literal YYYY-MM-DD in a date label means no date has been picked for it.
        if (admissionDateTV.getText().toString().equals("YYYY-MM-DD")) {
            validInput = false;
            MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_REQUIRED).show(getSupportFragmentManager(), "");
            return;
        }


        if (selectedClaimType == null || selectedClaimType.isEmpty()) {
            validInput = false;
            MessagePrompt.newInstance(PLEASE_SELECT_A_CLAIM_TYPE).show(getSupportFragmentManager(), "");
            return;
        }

        // Maternity requires a patient whose gender is female, in any letter case. Other claim
        // types skip this check.
        if (!selectedClaimantModel.gender.equalsIgnoreCase("female") && selectedClaimType.equalsIgnoreCase("maternity")) {
            validInput = false;
            MessagePrompt.newInstance(PATIENT_MUST_BE_FEMALE_TO_QUALIFY_FOR_THIS_CLAIM_TYPE).show(getSupportFragmentManager(), "");
            return;
        }

        if (selectedClaimType.equalsIgnoreCase("maternity") && expectedDeliveryDateTV.getText().toString().equals("YYYY-MM-DD")) {
            validInput = false;
            MessagePrompt.newInstance(EXPECTED_DELIVERY_DATE_IS_REQUIRED).show(getSupportFragmentManager(), "");
            return;
        }

        // The discharge placeholder only blocks in-patient claims. Out-patient claims use the
        // admission date instead.
        if (dischargeDateTV.getText().toString().equals("YYYY-MM-DD") && application.localClaimSubmissionModel.isInPatient) {
            validInput = false;
            MessagePrompt.newInstance(getString(R.string.discharge_date_is_required)).show(getSupportFragmentManager(), "");
            return;
        }

        if (application.localClaimSubmissionModel.isInPatient) {
            try {
                // Compares the label texts, not the calendars. after() is strict, so the same day
                // passes, while an admission on the 10th with a discharge on the 9th fails. A
                // parse failure shows the same message.
                if (DateUtil.getDate(admissionDateTV.getText().toString()).after(DateUtil.getDate(dischargeDateTV.getText().toString()))) {
                    validInput = false;
                    MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_EARLIER_THAN_DISCHARGE_DATE).show(getSupportFragmentManager(), "");
                    return;
                }
            } catch (Exception e) {
                MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_EARLIER_THAN_DISCHARGE_DATE).show(getSupportFragmentManager(), "");
                return;
            }
        }

        if (hospitalName.getText() == null || hospitalName.getText().toString().trim().length() == 0) {
            validInput = false;
            hospitalNameLayout.setError("Required Field");
        }

        if (diagnosis.getText() == null || diagnosis.getText().toString().trim().length() == 0) {
            validInput = false;
            diagnosisLayout.setError("Required Field");
        }

        if (!validInput) {
            MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
            return;
        } else {
            if (selectedConsultationType == 0) {
                validInput = false;
                MessagePrompt.newInstance("Consultation Type is Required").show(getSupportFragmentManager(), "");
                return;
            }

            // An empty currency comes from choosing the spinner's prompt in
            // processCurrencySpinnerSelection.
            if (application.localClaimSubmissionModel.currency.length() == 0) {
                validInput = false;
                MessagePrompt.newInstance(CURRENCY_IS_REQUIRED).show(getSupportFragmentManager(), "");
                return;
            }

            if (otherCharges.getText() == null || otherCharges.getText().toString().trim().length() == 0) {
                validInput = false;
                totalAmountLayout.setError("Required Field");
            }

            if (!validInput) {
                MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
                return;
            } else {
                // Reached only when the field has text. Text that is not a number has already
                // parsed to 0, so it stops here along with 0 and negative values.
                if (otherChargesDouble <= 0d) {
                    validInput = false;
                    MessagePrompt.newInstance(getString(R.string.total_amount_is_required)).show(getSupportFragmentManager(), "");
                    return;
                }
            }
        }

        // Only non-primary claimants are checked for the waiting-period flag, and a flagged
        // dependant stops here with a dialog.
        if (!selectedClaimantModel.type.equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER))
            if (selectedClaimantModel.isDependentOnWaitingPeriod) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Error");
                builder.setMessage("The claim is not valid due to service date is in the waiting period.");
                builder.setNeutralButton("Okay", (dialogInterface, i) -> dialogInterface.cancel());
                builder.create().show();
                return;
            }


        Calendar currentCalendar = Calendar.getInstance();

        // Day count from the admission calendar to now. For a restored draft, the calendar was
        // parsed in toggleViewValues.
        long interval = DateUtil.getDateDiff(admissionDate.getTime(), currentCalendar.getTime(), TimeUnit.DAYS);

        Logger.e(TAG, "Date: " + currentCalendar.getTime());
        Logger.e(TAG, "Interval: " + interval);

        // When more days have passed than DateUtil.ONE_YEAR, only the notice is shown and no
        // request is sent.
        if (interval > DateUtil.ONE_YEAR) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Claims");
            builder.setMessage("Please note that all Benefits, per Cause, are payable for a maximum of twelve months from the commencement of treatment.\n\nAll reimbursement claims will therefore have to be notified to Northwind Cover as soon as possible, and all documentation filed at the latest 12 months from the date of the commencement of treatment.");
            builder.setNeutralButton("Close", (dialogInterface, i) -> dialogInterface.cancel());
            builder.create().show();

        } else {
            showLoader();
            // The request sends the account's MBAS ID, the chosen currency, the admission label
            // text and the raw amount text. The reply arrives in onClaimValidateSuccess or
            // onClaimValidateFailed.
            new ClaimsController().validateAmount(application.mbasId, application.localClaimSubmissionModel.currency,
                    admissionDateTV.getText().toString(), otherCharges.getText().toString(),
                    application.token.getAuthorization(), MBRVisitSetup0PrestigeActivity.this);
        }

    }

    /**
     * Reached from onClaimValidateSuccess. The model is saved before runProcess creates or updates
     * the claim.
     */
    private void submitInfo() {
        if (hospitalName.getText() == null || diagnosis.getText() == null) {
            MessagePrompt.newInstance("Some fields are missing").show(getSupportFragmentManager(), "");
            return;
        } else {
            saveClaimInfoOnMemory();
            runProcess();
        }

    }

    private void saveClaimInfoOnMemory() {

        if (hospitalName.getText() == null || diagnosis.getText() == null) {
            MessagePrompt.newInstance("Some fields are missing").show(getSupportFragmentManager(), "");
            return;
        } else {

            // Personal Info
            application.localClaimSubmissionModel.admissionDate = admissionDateTV.getText().toString();
            // A clone, so later picks on this screen don't alter the saved calendar.
            application.localClaimSubmissionModel.admissionDateCalendar = (Calendar) admissionDate.clone();
            application.localClaimSubmissionModel.selectedClaimantModel = selectedClaimantModel;
            application.localClaimSubmissionModel.fullName = selectedClaimantModel.firstName + " " + selectedClaimantModel.lastName;
            application.localClaimSubmissionModel.memberSystemId = selectedClaimantModel.mbasId;
            application.localClaimSubmissionModel.birthDay = selectedClaimantModel.dateOfBirth;
            application.localClaimSubmissionModel.address = selectedClaimantModel.address.city + ", " + selectedClaimantModel.address.country;
            application.localClaimSubmissionModel.emailAddress = selectedClaimantModel.contactInfo.emailAddress;
            application.localClaimSubmissionModel.contactNumber = selectedClaimantModel.contactInfo.phoneNumber;
            application.localClaimSubmissionModel.accidentDetails = "";
            application.localClaimSubmissionModel.dateDiagnosed = admissionDateTV.getText().toString();
            application.localClaimSubmissionModel.admissionDate = admissionDateTV.getText().toString();

            // Out-patient claims store the admission date as the discharge date, whatever the
            // hidden discharge label shows.
            if (application.localClaimSubmissionModel.isInPatient)
                application.localClaimSubmissionModel.dischargeDate = dischargeDateTV.getText().toString();
            else
                application.localClaimSubmissionModel.dischargeDate = admissionDateTV.getText().toString();

            application.localClaimSubmissionModel.expectedDeliveryDate = expectedDeliveryDateTV.getText().toString();
            application.localClaimSubmissionModel.hospitalName = hospitalName.getText().toString();
            application.localClaimSubmissionModel.diagnosis = diagnosis.getText().toString();

            application.localClaimSubmissionModel.surgicalProcedureDescription = "";

            // Reads the spinner's current item. nextBtnOnClick has already rejected the prompt
            // through the empty model currency.
            application.localClaimSubmissionModel.currency = currency.getSelectedItem().toString();

            // Only one amount is entered on this screen. The itemised charges are stored as "0",
            // and otherCharges and amount both hold the parsed total, for example "150.0" for an
            // input of 150.
            application.localClaimSubmissionModel.roomAndBoard = String.valueOf(0);
            application.localClaimSubmissionModel.xrayAndLaboratory = String.valueOf(0);
            application.localClaimSubmissionModel.drugsAndMedicines = String.valueOf(0);
            application.localClaimSubmissionModel.surgicalAndMedicalSupplies = String.valueOf(0);
            application.localClaimSubmissionModel.procedureCharges = String.valueOf(0);
            application.localClaimSubmissionModel.professionalCharges = String.valueOf(0);
            application.localClaimSubmissionModel.otherCharges = String.valueOf(otherChargesDouble);
            application.localClaimSubmissionModel.tax = String.valueOf(0);
            application.localClaimSubmissionModel.amount = String.valueOf(otherChargesDouble);

            // Stored as the spinner index, which setupConsultationSpinner restores when the screen
            // opens again.
            application.localClaimSubmissionModel.consultationType = this.selectedConsultationType;

        }

    }

    private void runProcess() {
        // No reference number means no claim exists yet, so one is created. onCreateSuccess stores
        // the returned reference, so any later pass takes the update branch.
        if (application.getCurrentClaimReferenceNo() == null || application.getCurrentClaimReferenceNo().isEmpty()) {
            Logger.e(TAG, "Creating new claim");

            showLoader();

            String medicalType = application.localClaimSubmissionModel.medicalType;
            Logger.e(TAG, "MBAS ID: " + application.mbasId);
            Logger.e(TAG, "MBAS ID: " + selectedClaimantModel.mbasId);
            Logger.e(TAG, "Claim Type: " + selectedClaimType);
            // Capitalises the first letter, so inpatient becomes Inpatient and outpatient becomes
            // Outpatient.
            Logger.e(TAG, "Medical Type: " + medicalType.substring(0, 1).toUpperCase() + medicalType.substring(1));
            new ClaimsController().createClaimEntry(
                    application.mbasId,
                    selectedClaimantModel.mbasId,
                    ENGLISH,
                    selectedClaimType,
                    medicalType.substring(0, 1).toUpperCase() + medicalType.substring(1),
                    application.token.getAuthorization(),
                    MBRVisitSetup0PrestigeActivity.this);

        } else {
            // An existing claim is updated without a network wait here, and the flow moves
            // straight on to the next step.
            updateClaimInfo(application, null);
            goToVisitSetup4Activity();
        }
    }

    private void goToVisitSetup4Activity() {
        startActivity(new Intent(this, MBRVisitSetup4Activity.class));
    }


    // ---------------------------------------- Members

    public void requestMemberClaimants() {
        showLoader();
        // Requests the claimants of the signed-in account's MBAS ID. The reply arrives in
        // onClaimantsSuccess or onClaimantsFailed.
        new MemberController().requestMemberClaimants(application.mbasId, application.token.getAuthorization(), this);
    }

    private void processClaimantsResponse() {
        // Slot 0 holds the select-patient prompt, so the array is one longer than the list.
        // processSelectedName and loadPatientFromDraft both undo this offset.
        String[] claimantsName = new String[claimants.size() + 1];

        MBRClaimantModel defaultValue = new MBRClaimantModel();
        defaultValue.firstName = getString(R.string.select_patient);

        claimantsName[0] = defaultValue.firstName;

        int count = 1;
        for (MBRClaimantModel claimant : claimants) {
            claimantsName[count] = claimant.firstName + " " + claimant.lastName;
            count++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, claimantsName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nameSpinner.setAdapter(adapter);

        // Runs after the adapter is set, so the draft's patient can be selected by spinner
        // position.
        loadPatientFromDraft();
    }

    private void loadPatientFromDraft() {
        if (application.localClaimSubmissionModel == null)
            return;

        if (application.localClaimSubmissionModel.selectedClaimantModel == null)
            return;
        int count = 0;
        for (MBRClaimantModel claimant : claimants) {
            Logger.e(TAG, "ID: " + claimant.mbasId + " == " + application.localClaimSubmissionModel.selectedClaimantModel.mbasId);
            // Matches by MBAS ID and selects count plus one to skip the prompt. The selection can
            // also fire the name listener, which shows the details and may request products.
            if (claimant.mbasId.equals(application.localClaimSubmissionModel.selectedClaimantModel.mbasId)) {
                Logger.e(TAG, "Found id on: " + count);
                Logger.e(TAG, "Claimant is: " + claimants.get(count).mbasId);
                nameSpinner.setSelection(count + 1);
                selectedClaimantModel = claimants.get(count);
                break;
            }
            count++;
        }
    }


    // ---------------------------------------- Products

    private void requestProducts(String memberId, String date) {
        showLoader();
        new MemberController().requestMemberProducts(memberId, date, application.token.getAuthorization(), this);
    }

    /**
     * Leaves only the prompt, so no claim type can be chosen until a products request succeeds.
     */
    private void setClearedClaimTypes() {
        ArrayList<String> tempList = new ArrayList<>();
        tempList.add(getString(R.string.select_claim_type));

        adapter.clear();

        adapter.addAll(tempList);
        adapter.notifyDataSetChanged();
    }

    private void handleProductsResponse() {
        // For example, two types from the server give a three-slot array with the prompt first.
        claimTypes = new String[application.localClaimSubmissionModel.claimTypes.size() + 1];

        claimTypes[0] = getString(R.string.select_claim_type);
        int count = 1;
        for (String claimType : application.localClaimSubmissionModel.claimTypes) {
            claimTypes[count] = claimType;
            count++;
        }

        ArrayList<String> tempList = new ArrayList<>();
        Collections.addAll(tempList, claimTypes);

        adapter.clear();

        adapter.addAll(tempList);
        adapter.notifyDataSetChanged();

        secondLayout.setVisibility(View.VISIBLE);

        // The draft's claim type is reselected 100 ms after the adapter refill.
        new android.os.Handler().postDelayed(this::loadPreviousSelectedType, DELAY_MILLIS);
    }

    private void runTimerForToggling() {
        // Each successful products response schedules this again. The flag only ever goes from
        // false to true.
        new android.os.Handler().postDelayed(() -> alreadyLoadedFromDraft = true, 3000);
    }

    private void loadPreviousSelectedType() {
        if (application.localClaimSubmissionModel.claimType != null) {
            // Exact, case-sensitive match against the refreshed list. With no match, the spinner
            // stays on its current item.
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


    // ---------------------------------------- Callbacks

    @Override
    public void onCreateSuccess(ClaimInfo claimInfo) {
        hideLoader();
        // Storing the reference makes later runProcess calls update this claim instead of creating
        // another.
        application.setCurrentClaimReferenceNo(claimInfo.getReferenceId());
        goToVisitSetup4Activity();

    }

    @Override
    public void onCreateFailed() {
        // Connectivity decides what the user sees. When connected, a generic failure is shown.
        // When disconnected, a no-internet prompt is shown, and its retry runs runProcess again,
        // which creates the claim anew.
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                Logger.e(TAG, "Something went wrong");

                MessagePrompt.newInstance("Something went wrong").show(getSupportFragmentManager(), "");
            }

            @Override
            public void disconnected() {
                // runOnUiThread makes the prompt run on the main thread whichever thread calls
                // disconnected.
                MBRVisitSetup0PrestigeActivity.this.runOnUiThread(() ->
                        DialogUtil.showNoInternetPrompt(MBRVisitSetup0PrestigeActivity.this, () -> runProcess()));

                hideLoader();
            }
        }, this);
    }

    @Override
    public void onProductSuccess(MBRMemberHasValidProductModel successModel) {
        // Stores the claim types available to the member
        application.localClaimSubmissionModel.claimTypes = successModel.claimTypes;

        // Null or empty types count as no product. The prompt shows, the model's claim type is
        // cleared and the spinner is left with only its prompt.
        if (application.localClaimSubmissionModel.claimTypes != null && application.localClaimSubmissionModel.claimTypes.size() > 0) {
            handleProductsResponse();
        } else {
            MessagePrompt.newInstance("Member with MBAS ID: " + mbasId.getText().toString() + " has No product on given date.").show(getSupportFragmentManager(), "");

            // Ensure claim types are clear
            application.localClaimSubmissionModel.claimType = null;
            setClearedClaimTypes();
        }

        hideLoader();
        // The timer starts after every successful response, whether or not types came back.
        runTimerForToggling();
    }

    @Override
    public void onProductFailed() {
        Logger.e(TAG, "Failed to get products");
        // Failure clears the claim type the same way as an empty product list, but it does not
        // start the toggling timer.
        application.localClaimSubmissionModel.claimType = null;
        setClearedClaimTypes();
        MessagePrompt.newInstance("Member with MBAS ID: " + mbasId.getText().toString() + " has No product on given date.").show(getSupportFragmentManager(), "");
        hideLoader();
    }

    @Override
    public void onClaimantsSuccess(MBRMemberClaimantsGetModel successModel) {
        Logger.e(TAG, "Successfully received claimants");
        // Replaces the empty list made in initializeObjects, and the name spinner is rebuilt from
        // the new list.
        claimants = successModel.claimants;
        processClaimantsResponse();
        hideLoader();
    }

    @Override
    public void onClaimantsFailed() {
        Logger.e(TAG, "Failed to get claimants");
        MessagePrompt.newInstance("Failed to get claimants").show(getSupportFragmentManager(), "");
        hideLoader();
    }

    @Override
    public void onClaimValidateSuccess() {
        hideLoader();
        // The server accepted the amount, so the claim is saved and submitted.
        submitInfo();
    }

    @Override
    public void onClaimValidateFailed(String message) {
        hideLoader();
        // The server's own message is shown, and the user stays on this screen.
        MessagePrompt.newInstance(message).show(getSupportFragmentManager(), "");
    }
}
