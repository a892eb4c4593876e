/*
 * Second step of a visit claim form: it fills the form from the shared claim model held on the
 * application object, writes each answer back to that model as the user changes it, and validates
 * everything before moving on. In onCreate the radio-group listeners are attached before the
 * stored answers are applied, so checking a stored answer can also run the change handlers that
 * show or hide sections. If the model is null, an error prompt is shown and the spinners and click
 * listeners are never set up. Next validates in a fixed order, copies the field text into the
 * model, then either closes the screen (when opened from review) or saves and opens the third
 * step.
 */
package com.dallaza.mbr_android.view.visitation;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.MBRBackgroundView;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class MBRVisitSetup2Activity extends MBRVisitRootActivity {

    /**
     * Tag passed to Logger for every log line written by this screen.
     */
    private static final String TAG = "MBRVisitSetup2Activity";
    /**
     * Intent extra key: processAction reads it to decide between finishing and moving forward, and
     * goToVisitSetup3Activity writes false under it for the next step.
     */
    private static final String FROM_REVIEW = "fromReview";

    /**
     * Placeholder shown at index 0 of the country list; choosing it clears the treatment country,
     * which Next then rejects.
     */
    private static final String SELECT_TREATMENT_COUNTRY = "Select Treatment Country";
    private static final String VISIT_ADMISSION_DATE_IS_REQUIRED = "Visit/Admission Date is required";
    private static final String DATE_DIAGNOSED_IS_REQUIRED = "Date Diagnosed is required";
    private static final String DATE_DIAGNOSED_IS_EARLIER_THAN_ADMISSION_DATE = "Date Diagnosed should be earlier " +
            "than Visit/Admission Date";
    private static final String VISIT_ADMISSION_DATE_IS_EARLIER_THAN_DISCHARGE_DATE = "Visit/Admission Date should" +
            " be earlier than Discharge Date";
    private static final String EXPECTED_DELIVERY_DATE_IS_REQUIRED = "Expected delivery date is required";
    private static final String COUNTRY_IS_REQUIRED = "Country is required";

    /**
     * Index 0 is a placeholder, so a selected index of 0 means no type was chosen and Next is
     * blocked; indices 1 and 2 are stored in the model as consultationType.
     */
    private final String[] consultationTypes = new String[]{"Select Consultation Type", "In Person", "Online"};
    /**
     * Current consultation spinner position; it is copied into the model only when processAction
     * runs.
     */
    private int selectedConsultationType = 0;

    private CoordinatorLayout parentView;
    private AppCompatTextView visitInformationTextView;
    private RadioGroup isAccidentGroup;
    private RadioButton noAccident, yesAccident;
    private LinearLayoutCompat isAccidentLinearLayout;
    private RadioGroup isUnderInfluenceGroup;
    private RadioButton noInfluence, yesInfluence;
    private AppCompatEditText accidentDetails;

    private AppCompatSpinner treatmentCountry;
    private AppCompatTextView selectCountryTitle;

    private AppCompatTextView dateDiagnosedTV, admissionDateTV, dischargeDateTV, expectedDeliveryDateTV;
    private AppCompatEditText hospitalName, diagnosis;
    private RadioGroup isSurgicalGroup;
    private RadioButton noSurgical, yesSurgical;
    private LinearLayoutCompat surgicalLinearLayout, expectedDeliveryLinearLayout;
    private AppCompatEditText surgicalProcedureDescription;
    private AppCompatTextView next;

    private TextInputLayout accidentLayout, hospitalNameLayout, diagnosisLayout, procedureLayout;

    private LinearLayoutCompat infoLayout;
    private LinearLayoutCompat eConsultationLayout;
    private AppCompatSpinner consultationSpinner;

    /**
     * yyyy-MM-dd formatter with US locale, created in setupViewValues and used by the three date
     * listeners to fill the date labels.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Seed the pickers' starting dates and receive the picked dates; setupButtons sets all three
     * to the current date, so a picker opens on today until a date is picked on this screen.
     */
    private Calendar dateDiagnosed, dischargeDate, expectedDeliveryDate;

    private MBRApplication application;

    /**
     * Index 0 is the placeholder and index i holds the (i-1)th member country name, so a spinner
     * position maps straight to countries[position].
     */
    private String[] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrvisit_setup2);

        application = (MBRApplication) getApplication();

        // Views must be bound before anything else touches them; radio listeners go in before
        // setupViewValues so applying stored answers also runs the handlers that show or hide
        // sections.
        setupViews();
        setupBackgroundView();
        setupToolbar();
        setupRadioButtons();
        setupViewValues();
        // setupViewValues has already shown the error prompt for this case; returning here skips
        // the spinner and button setup, which read the model.
        if (application.localClaimSubmissionModel == null) {
            return;
        }
        setupTreatmentCountrySpinner();
        setupConsultationSpinner();
        setupButtons();
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        visitInformationTextView = findViewById(R.id.visitInformationTextView);
        isAccidentGroup = findViewById(R.id.isAccident);
        noAccident = findViewById(R.id.is_accident_no);
        yesAccident = findViewById(R.id.is_accident_yes);
        isAccidentLinearLayout = findViewById(R.id.isAccidentLinearLayout);
        isUnderInfluenceGroup = findViewById(R.id.isUnderInfluence);
        noInfluence = findViewById(R.id.is_under_influence_no);
        yesInfluence = findViewById(R.id.is_under_influence_yes);
        accidentDetails = findViewById(R.id.input_accident_details);

        eConsultationLayout = findViewById(R.id.e_consultation_layout);
        consultationSpinner = findViewById(R.id.consultation_spinner);

        selectCountryTitle = findViewById(R.id.select_country_title);
        treatmentCountry = findViewById(R.id.country_spinner);
        dateDiagnosedTV = findViewById(R.id.dateDiagnosedTV);
        admissionDateTV = findViewById(R.id.admissionDateTV);
        dischargeDateTV = findViewById(R.id.dischargeDateTV);
        expectedDeliveryDateTV = findViewById(R.id.expectedDeliveryDateTV);
        expectedDeliveryLinearLayout = findViewById(R.id.expectedDeliveryDate_layout);
        hospitalName = findViewById(R.id.input_hospitalname);
        diagnosis = findViewById(R.id.input_diagnosis);
        isSurgicalGroup = findViewById(R.id.isSurgical);
        noSurgical = findViewById(R.id.is_surgical_no);
        yesSurgical = findViewById(R.id.is_surgical_yes);
        surgicalLinearLayout = findViewById(R.id.surgicalProcedure_layout);
        surgicalProcedureDescription = findViewById(R.id.input_surgical_procedure_description);
        next = findViewById(R.id.next_textview);

        accidentLayout = findViewById(R.id.accident_layout);
        hospitalNameLayout = findViewById(R.id.hospital_name_layout);
        diagnosisLayout = findViewById(R.id.diagnosis_layout);
        procedureLayout = findViewById(R.id.surgical_procedure_layout);
        infoLayout = findViewById(R.id.info_layout);
        // Hidden until a real treatment country is picked; treatmentCountryOnChange shows it
        // again.
        infoLayout.setVisibility(View.GONE);
    }

    private void setupBackgroundView() {
        MBRBackgroundView backgroundView = new MBRBackgroundView(this);
        // Inserting at index 0 makes the background the first child, so it is drawn beneath the
        // other children of the coordinator layout.
        parentView.addView(backgroundView, 0);
    }

    @SuppressLint("SetTextI18n")
    private void setupViewValues() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Without a claim model nothing can be filled; the prompt is given a callback that calls
        // forcedLogout on the application.
        if(application.localClaimSubmissionModel == null){
            MessagePrompt.newInstance(
                    "There's something wrong with your account.\nError Code: 508",
                    () -> application.forcedLogout()).show(getSupportFragmentManager(), ""
            );
            return;
        }

        Logger.e(TAG,"Is Accident: " + application.localClaimSubmissionModel.isAccident);
        // With the radio listener already attached, this check can run isAccidentOnChange; for No
        // that clears accidentDetails and isUnderInfluence in the model before they are read
        // further down.
        if(application.localClaimSubmissionModel.isAccident){
            yesAccident.setChecked(true);
        } else {
            noAccident.setChecked(true);
        }

        Logger.e(TAG,"Is Under Influence: " + application.localClaimSubmissionModel.isUnderInfluence);
        if(application.localClaimSubmissionModel.isUnderInfluence){
            yesInfluence.setChecked(true);
        }else{
            noInfluence.setChecked(true);
        }

        // A stored date string is shown as is; otherwise the calendar starts at the current date.
        if (application.localClaimSubmissionModel.dateDiagnosed != null) {
            dateDiagnosedTV.setText(application.localClaimSubmissionModel.dateDiagnosed);
        } else {
            dateDiagnosed = Calendar.getInstance();
        }

        if (application.localClaimSubmissionModel.admissionDate != null) {
            admissionDateTV.setText(application.localClaimSubmissionModel.admissionDate);
        }

        // When no discharge date is stored and the claim is outpatient, the admission date is
        // copied into both the label and the model, so the later discharge-before-admission check
        // compares two equal dates and passes.
        if (application.localClaimSubmissionModel.dischargeDate != null) {
            dischargeDateTV.setText(application.localClaimSubmissionModel.dischargeDate);
        } else {
            dischargeDate = Calendar.getInstance();
            if (!application.localClaimSubmissionModel.isInPatient) {
                Logger.e(TAG, "Out Patient True, will set the value " +
                        "of discharge date same as admission date");
                dischargeDateTV.setText(application.localClaimSubmissionModel.admissionDate);
                application.localClaimSubmissionModel.dischargeDate = application.localClaimSubmissionModel.admissionDate;
            }
        }

        // claimType is compared without case, so "Maternity" and "MATERNITY" both count; it must
        // be non-null here.
        if (application.localClaimSubmissionModel.claimType.equalsIgnoreCase("maternity")) {
            if (application.localClaimSubmissionModel.expectedDeliveryDate != null) {
                expectedDeliveryDateTV.setText(application.localClaimSubmissionModel.expectedDeliveryDate);
            } else {
                expectedDeliveryDate = Calendar.getInstance();
            }
        }

        if (application.localClaimSubmissionModel.accidentDetails != null) {
            accidentDetails.setText(application.localClaimSubmissionModel.accidentDetails);
        }

        if (application.localClaimSubmissionModel.hospitalName != null) {
            hospitalName.setText(application.localClaimSubmissionModel.hospitalName);
        }

        if (application.localClaimSubmissionModel.diagnosis != null) {
            diagnosis.setText(application.localClaimSubmissionModel.diagnosis);
        }

        // Same pattern as the accident group: checking No can run isSurgicalOnChange, which clears
        // the stored procedure description.
        Logger.e(TAG,"Is Surgical Procedure Carried Out: " +
                application.localClaimSubmissionModel.isSurgicalProcedure);
        if(application.localClaimSubmissionModel.isSurgicalProcedure){
            yesSurgical.setChecked(true);
        }else{
            noSurgical.setChecked(true);
        }

        if (application.localClaimSubmissionModel.surgicalProcedureDescription != null) {
            surgicalProcedureDescription.setText(application.localClaimSubmissionModel.surgicalProcedureDescription);
        }

        // The delivery date row is only made visible for maternity claims; for other types it is
        // never shown here.
        if (application.localClaimSubmissionModel.claimType.equalsIgnoreCase("maternity")) {
            expectedDeliveryLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupTreatmentCountrySpinner() {
        // One extra slot is kept for the placeholder: with three member countries the array has
        // length 4 and holds the placeholder, then the names in positions 1 to 3.
        countries = new String[application.memberCountriesResult.getCountries().size() + 1];
        countries[0] = SELECT_TREATMENT_COUNTRY;

        for (int i = 1; i <= application.memberCountriesResult.getCountries().size(); i++) {
            countries[i] = application.memberCountriesResult.getCountries().get(i - 1).getCountryName();
        }

        ArrayAdapter<?> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        treatmentCountry.setAdapter(adapter);

        // The stored name is matched without case; the loop does not stop at the first hit, so
        // with duplicate names the last match is selected.
        if (application.localClaimSubmissionModel.treatmentCountry != null) {
            for (int i = 0; i < countries.length; i++) {
                if (application.localClaimSubmissionModel.treatmentCountry.equalsIgnoreCase(countries[i])) {
                    treatmentCountry.setSelection(i);
                }
            }
        }

        // Every selection, including the placeholder, goes through treatmentCountryOnChange, which
        // keeps the model's country name and index in step with the spinner.
        treatmentCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
                treatmentCountryOnChange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupConsultationSpinner() {
        ArrayAdapter<?> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, consultationTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        consultationSpinner.setAdapter(adapter);

        // A stored type of 0 means nothing was chosen, so both the field and the spinner stay on
        // the placeholder; any other value restores the same index in both.
        if (application.localClaimSubmissionModel.consultationType != 0) {
            selectedConsultationType = application.localClaimSubmissionModel.consultationType;
            consultationSpinner.setSelection(application.localClaimSubmissionModel.consultationType);
        }

        consultationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
               // Only the field is updated here; the model gets this value in processAction.
               selectedConsultationType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupRadioButtons() {
        isAccidentGroup.setOnCheckedChangeListener((group, checkedId) -> isAccidentOnChange(checkedId));
        isUnderInfluenceGroup.setOnCheckedChangeListener((group, checkedId) -> isUnderInfluenceOnChange(checkedId));
        // Each group sends the checked button id to its handler, which updates both the views and
        // the model.
        isSurgicalGroup.setOnCheckedChangeListener((group, checkedId) -> isSurgicalOnChange(checkedId));
    }

    private void setupButtons() {

        // Setting all three calendars to the current date here replaces any values set in
        // setupViewValues.
        dateDiagnosed = Calendar.getInstance();
        dischargeDate = Calendar.getInstance();
        expectedDeliveryDate = Calendar.getInstance();

        dateDiagnosedTV.setOnClickListener(view -> datePickerOnClick(onDiagnosedDateSetListener, dateDiagnosed, dateDiagnosedTV));
        // Discharge uses its own picker method because its latest allowed date depends on the
        // claim type.
        dischargeDateTV.setOnClickListener(view -> dischargePickerOnClick(onDischargeDateSetListener, dischargeDate, dischargeDateTV));
        expectedDeliveryDateTV.setOnClickListener(view -> deliveryDateOnClick());

        // Next runs all validation; nothing moves forward unless every check passes.
        next.setOnClickListener(view -> nextButtonOnClick());
    }

    /**
     * No hides the accident section, sets the influence answer to No and clears the details in
     * both the field and the model; Yes only shows the section and keeps any earlier details.
     * Checking noInfluence here also runs isUnderInfluenceOnChange.
     */
    private void isAccidentOnChange(int checkedId) {
        RadioButton radioButton = findViewById(checkedId);
        if (radioButton.getId() == R.id.is_accident_no) {
            isAccidentLinearLayout.setVisibility(View.GONE);
            noAccident.setChecked(true);
            noInfluence.setChecked(true);
            application.localClaimSubmissionModel.isAccident = false;
            accidentDetails.setText("");
            application.localClaimSubmissionModel.accidentDetails = "";
            application.localClaimSubmissionModel.isUnderInfluence = false;
        } else {
            isAccidentLinearLayout.setVisibility(View.VISIBLE);
            noAccident.setChecked(false);
            application.localClaimSubmissionModel.isAccident = true;
        }
    }

    /**
     * Keeps the model's isUnderInfluence in step with the checked button; the id comparison
     * decides between No and anything else.
     */
    private void isUnderInfluenceOnChange(int checkedId) {
        RadioButton radioButton = findViewById(checkedId);
        if (radioButton.getId() == R.id.is_under_influence_no) {
            noInfluence.setChecked(true);
            application.localClaimSubmissionModel.isUnderInfluence = false;
        } else {
            noInfluence.setChecked(false);
            application.localClaimSubmissionModel.isUnderInfluence = true;
        }
    }

    /**
     * No hides the procedure section and clears the description in both the field and the model;
     * Yes shows the section and keeps the existing text.
     */
    private void isSurgicalOnChange(int checkedId) {
        RadioButton radioButton = findViewById(checkedId);
        if (radioButton.getId() == R.id.is_surgical_no) {
            surgicalLinearLayout.setVisibility(View.GONE);
            noSurgical.setChecked(true);
            application.localClaimSubmissionModel.isSurgicalProcedure = false;
            surgicalProcedureDescription.setText("");
            application.localClaimSubmissionModel.surgicalProcedureDescription = "";
        } else {
            surgicalLinearLayout.setVisibility(View.VISIBLE);
            noSurgical.setChecked(false);
            application.localClaimSubmissionModel.isSurgicalProcedure = true;
        }
    }

    /**
     * Opens a picker at the calendar's current date, limited to the range from DateUtil, then
     * hides the soft keyboard using the label's window token; the chosen date goes to the given
     * listener.
     */
    private void datePickerOnClick(DatePickerDialog.OnDateSetListener listener, Calendar calendar, AppCompatTextView textView) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle, listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(DateUtil.getMinDate());
        datePickerDialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        datePickerDialog.show();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputManager).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Same as datePickerOnClick, except maternity claims use DateUtil's delivery maximum as the
     * latest date instead of the general maximum.
     */
    private void dischargePickerOnClick(DatePickerDialog.OnDateSetListener listener, Calendar calendar, AppCompatTextView textView) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle, listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(DateUtil.getMinDate());
        if (application.localClaimSubmissionModel.claimType.equalsIgnoreCase("maternity")) {
            datePickerDialog.getDatePicker().setMaxDate(DateUtil.getDeliveryMaxDate());
        } else {
            datePickerDialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        }
        datePickerDialog.show();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputManager).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * The delivery picker always uses the delivery maximum, since it is only reachable on
     * maternity claims where its row is shown.
     */
    private void deliveryDateOnClick() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle,
                onExpectedDeliveryDateSetListener,
                expectedDeliveryDate.get(Calendar.YEAR),
                expectedDeliveryDate.get(Calendar.MONTH),
                expectedDeliveryDate.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(DateUtil.getMinDate());
        datePickerDialog.getDatePicker().setMaxDate(DateUtil.getDeliveryMaxDate());
        datePickerDialog.show();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputManager).hideSoftInputFromWindow(expectedDeliveryDateTV.getWindowToken(), 0);
    }


    /**
     * Position 0 stores an empty country, which nextButtonOnClick reports as missing, and hides
     * the title; any other position stores that country name and shows the info and consultation
     * layouts. The raw position is stored as treatmentCountryIndex in both cases.
     */
    private void treatmentCountryOnChange(final int position) {
        if (position == 0) {
            application.localClaimSubmissionModel.treatmentCountry = "";
            selectCountryTitle.setVisibility(View.GONE);
        } else {
            application.localClaimSubmissionModel.treatmentCountry = countries[position];
            selectCountryTitle.setVisibility(View.VISIBLE);
            showLayouts(new LinearLayoutCompat[]{infoLayout, eConsultationLayout});
        }

        application.localClaimSubmissionModel.treatmentCountryIndex = position;
    }

    /**
     * Errors from the previous attempt are cleared first. The country check then returns on its
     * own, all text fields are checked together so each one can show its error, and the dates and
     * consultation type are each checked one at a time with an early return.
     */
    private void nextButtonOnClick() {
        boolean isValid = true;
        accidentLayout.setErrorEnabled(false);
        hospitalNameLayout.setErrorEnabled(false);
        diagnosisLayout.setErrorEnabled(false);
        procedureLayout.setErrorEnabled(false);

        // Empty means the placeholder was chosen; treatmentCountry must be non-null here.
        if (application.localClaimSubmissionModel.treatmentCountry.length() == 0) {
            MessagePrompt.newInstance(COUNTRY_IS_REQUIRED).show(getSupportFragmentManager(), "");
            return;
        }

        if (application.localClaimSubmissionModel.isAccident) {
            // Accident details are required only when the accident answer is Yes; text that is
            // only spaces counts as empty.
            if (accidentDetails.getText() == null || accidentDetails.getText().toString().trim().length() == 0) {
                accidentLayout.setError("Required Field");
                isValid = false;
            }
        }

        if (hospitalName.getText() == null || hospitalName.getText().toString().trim().length() == 0) {
            hospitalNameLayout.setError("Required Field");
            isValid = false;
        }

        if (diagnosis.getText() == null || diagnosis.getText().toString().trim().length() == 0) {
            diagnosisLayout.setError("Required Field");
            isValid = false;
        }

        // The procedure description is required only when a surgical procedure is marked Yes.
        if (application.localClaimSubmissionModel.isSurgicalProcedure) {
            if (surgicalProcedureDescription.getText() == null || surgicalProcedureDescription.getText().toString().trim().length() == 0) {
                procedureLayout.setError("Required Field");
                isValid = false;
            }
        }

        // A single prompt covers all the text fields that failed; their layouts already show which
        // ones.
        if (!isValid) {
            MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
            return;
        }

        // A label whose text still equals the literal YYYY-MM-DD is treated as a date that was
        // never picked.
        if (dateDiagnosedTV.getText().toString().equals("YYYY-MM-DD")) {
            MessagePrompt.newInstance(DATE_DIAGNOSED_IS_REQUIRED).show(getSupportFragmentManager(), "");
            return;
        }

        if (admissionDateTV.getText().toString().equals("YYYY-MM-DD")) {
            MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_REQUIRED).show(getSupportFragmentManager(), "");
            return;
        }

        // Discharge is required only for inpatients, because outpatients had the admission date
        // copied in during setup.
        if (dischargeDateTV.getText().toString().equals("YYYY-MM-DD") && application.localClaimSubmissionModel.isInPatient) {
            MessagePrompt.newInstance(getString(R.string.discharge_date_is_required)).show(getSupportFragmentManager(), "");
            return;
        }

        // Compares epoch milliseconds, so a diagnosis on the same day as admission passes, but a
        // diagnosis one day after admission is rejected; text that DateUtil cannot parse shows the
        // same message.
        try {
            if (DateUtil.getDate(admissionDateTV.getText().toString()).getTime() < DateUtil.getDate(dateDiagnosedTV.getText().toString()).getTime()) {
                MessagePrompt.newInstance(DATE_DIAGNOSED_IS_EARLIER_THAN_ADMISSION_DATE).show(getSupportFragmentManager(), "");
                return;
            }
        } catch (ParseException pe) {
            MessagePrompt.newInstance(DATE_DIAGNOSED_IS_EARLIER_THAN_ADMISSION_DATE).show(getSupportFragmentManager(), "");
            return;
        }

        try {
            // A discharge earlier than admission is rejected and equal dates pass; a parse failure
            // shows the same message.
            if (DateUtil.getDate(dischargeDateTV.getText().toString()).getTime() < DateUtil.getDate(admissionDateTV.getText().toString()).getTime()) {
                MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_EARLIER_THAN_DISCHARGE_DATE).show(getSupportFragmentManager(), "");
                return;
            }
        } catch (ParseException pe) {
            MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_EARLIER_THAN_DISCHARGE_DATE).show(getSupportFragmentManager(), "");
            return;
        }

        // The delivery date is checked only for maternity claims, matching the case where its row
        // is visible.
        if (application.localClaimSubmissionModel.claimType.equalsIgnoreCase("maternity")) {
            if (expectedDeliveryDateTV.getText().toString().equals("YYYY-MM-DD")) {
                MessagePrompt.newInstance(EXPECTED_DELIVERY_DATE_IS_REQUIRED).show(getSupportFragmentManager(), "");
                return;
            }
        }

        // Zero is the placeholder index of consultationTypes.
        if(selectedConsultationType == 0){
            MessagePrompt.newInstance("Consultation Type is Required").show(getSupportFragmentManager(), "");
            return;
        }

        processAction();
    }

    /**
     * Copies the trimmed field and label text into the claim model, including any placeholder text
     * on labels that passed validation. A null text or missing intent extras throws into the
     * catch, which logs the error and shows a generic prompt.
     */
    private void processAction() {
        try {
            application.localClaimSubmissionModel.accidentDetails = Objects.requireNonNull(accidentDetails.getText()).toString().trim();
            application.localClaimSubmissionModel.dateDiagnosed = dateDiagnosedTV.getText().toString().trim();
            application.localClaimSubmissionModel.admissionDate = admissionDateTV.getText().toString().trim();
            application.localClaimSubmissionModel.dischargeDate = dischargeDateTV.getText().toString().trim();
            application.localClaimSubmissionModel.expectedDeliveryDate = expectedDeliveryDateTV.getText().toString().trim();
            application.localClaimSubmissionModel.hospitalName = Objects.requireNonNull(hospitalName.getText()).toString().trim();
            application.localClaimSubmissionModel.diagnosis = Objects.requireNonNull(diagnosis.getText()).toString().trim();
            application.localClaimSubmissionModel.surgicalProcedureDescription = Objects.requireNonNull(surgicalProcedureDescription.getText()).toString().trim();
            application.localClaimSubmissionModel.consultationType = selectedConsultationType;
            // When opened from review, finish returns to the screen below; otherwise the claim is
            // saved through updateClaimInfo before the third step opens.
            if (Objects.requireNonNull(getIntent().getExtras()).getBoolean(FROM_REVIEW)) {
                finish();
            } else {
                updateClaimInfo(application, null);
                goToVisitSetup3Activity();
            }

        } catch (Exception e) {
            Logger.e(TAG, "Failed to process because of exception: " + e.toString());
            MessagePrompt.newInstance("Something went wrong").show(getSupportFragmentManager(), "");
        }
    }

    private void goToVisitSetup3Activity() {
        Intent i = new Intent(this, MBRVisitSetup3Activity.class);
        // The next step is told it was not opened from review.
        i.putExtra(FROM_REVIEW, false);
        startActivity(i);
    }

    /**
     * The diagnosed-date listener stores both the calendar and its formatted string in the model
     * right away; the model holds the same Calendar object, so later picks change it too.
     */
    private final DatePickerDialog.OnDateSetListener onDiagnosedDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            dateDiagnosed.set(year, monthOfYear, dayOfMonth);
            dateDiagnosedTV.setText(dateFormatter.format(dateDiagnosed.getTime()));
            application.localClaimSubmissionModel.dateDiagnosedCalendar = dateDiagnosed;
            application.localClaimSubmissionModel.dateDiagnosed = dateDiagnosedTV.getText().toString().trim();
        }
    };


    /**
     * Only the calendar is stored here; the discharge string reaches the model when processAction
     * copies the label text.
     */
    private final DatePickerDialog.OnDateSetListener onDischargeDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            dischargeDate.set(year, monthOfYear, dayOfMonth);
            dischargeDateTV.setText(dateFormatter.format(dischargeDate.getTime()));
            application.localClaimSubmissionModel.dischargeDateCalendar = dischargeDate;
        }
    };

    /**
     * Like the discharge listener, this stores only the calendar; the label text is copied into
     * the model in processAction.
     */
    private final DatePickerDialog.OnDateSetListener onExpectedDeliveryDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            expectedDeliveryDate.set(year, monthOfYear, dayOfMonth);
            expectedDeliveryDateTV.setText(dateFormatter.format(expectedDeliveryDate.getTime()));
            application.localClaimSubmissionModel.expectedDeliveryDateCalendar = expectedDeliveryDate;
        }
    };

    /**
     * The heading and button text are set again each time the screen resumes.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();

        visitInformationTextView.setText(R.string.visit_information);
        next.setText(R.string.next);
    }
}
