/*
 * Collects a claim's cost breakdown in a chosen currency, keeps a running total, and submits that
 * total for amount validation before moving on. onCreate binds the views, fills the currency
 * spinner from the application, and picks which charge fields to show from the claim type and
 * outpatient flag. It then restores values already held in the shared localClaimSubmissionModel
 * and attaches text watchers that reparse a field into its double and recompute the total on each
 * edit. Next checks the currency and the total, then calls ClaimsController.validateAmount with
 * this activity as the callback. On success, processAmounts writes every amount back into the
 * shared model and either finishes or opens the attachments screen.
 */
package com.dallaza.mbr_android.view.visitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.MBRBackgroundView;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.IllegalFormatConversionException;
import java.util.Locale;

/**
 * Acts as its own ClaimsAmountValidateCallbackListener, so the outcome of the validation started
 * in nextButtonOnClick comes back through onClaimValidateSuccess or onClaimValidateFailed.
 */
public class MBRVisitSetup3Activity extends MBRVisitRootActivity implements ClaimsController.ClaimsAmountValidateCallbackListener {

    /**
     * Used with Locale.ENGLISH in calculateTotal, so the total always has two decimals and a dot
     * separator, e.g. 1500.5 becomes "1500.50".
     */
    private static final String FORMAT = "%.2f";
    /**
     * A field holding only a dot is skipped by every watcher, because Double.parseDouble cannot
     * read it while the user is partway through typing a decimal.
     */
    private static final String DOT_ONLY = ".";
    /**
     * Boolean intent extra read in processAmounts: when true the activity just finishes after a
     * successful validation instead of opening the attachments screen.
     */
    private static final String FROM_REVIEW = "fromReview";
    private static final String CURRENCY_IS_REQUIRED = "Currency is required";

    /**
     * Holds the shared localClaimSubmissionModel that this screen reads on start and writes back
     * in processAmounts, plus the currencies, account id and token.
     */
    private MBRApplication application;
    private CoordinatorLayout parentView;
    /**
     * Mirrors the spinner choice; an empty string means the placeholder at position 0 is selected.
     */
    private String selectedCurrency;
    private AppCompatTextView selectCurrencyTitle;
    private AppCompatTextView costInformationTextView;
    private AppCompatSpinner currency;

    private TextInputLayout roomLayout;
    private TextInputLayout xrayLayout;
    private TextInputLayout drugsLayout;
    private TextInputLayout surgicalLayout;
    private TextInputLayout procedureLayout;
    private TextInputLayout professionalLayout;
    private TextInputLayout taxLayout;
    private LinearLayoutCompat infoLayout;


    private AppCompatEditText roomAndBoard;
    private AppCompatEditText xrayAndLaboratory;
    private AppCompatEditText drugsAndMedicines;
    private AppCompatEditText surgicalAndMedicalSupplies;
    private AppCompatEditText procedureCharges;
    private AppCompatEditText professionalCharges;
    private AppCompatEditText otherCharges;
    private AppCompatEditText tax;

    private AppCompatEditText totalAmount;

    /**
     * Parsed value of each charge field. Each watcher updates its own field here, and
     * calculateTotal sums all eight. Hidden fields stay at zero.
     */
    private double roomAndBoardDouble = 0D;
    private double xrayAndLaboratoryDouble = 0D;
    private double drugsAndMedicinesDouble = 0D;
    private double surgicalAndMedicalSuppliesDouble = 0D;
    private double procedureChargesDouble = 0D;
    private double professionalChargesDouble = 0D;
    private double otherChargesDouble = 0D;
    private double taxDouble = 0D;

    private AppCompatTextView next;

    /**
     * Sum of the eight amounts, recomputed by calculateTotal; nextButtonOnClick refuses to
     * continue while it is zero or below.
     */
    private double total = 0D;


    /**
     * setupViews must run before anything else here, because the later steps use the view fields
     * it assigns. The setup of the currency spinner runs before the fields so that a stored
     * currency is selected again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrvisit_setup3);

        // Get app instance.
        application = (MBRApplication) getApplication();

        setupViews();
        setupBackgroundView();
        setupToolbar();

        setupCurrencyAdapter();
        // Claim types other than Medical or maternity (compared case-insensitively) keep only
        // other charges, and outpatient claims of those types lose room and board and surgical
        // supplies. Only inpatient Medical or maternity claims get all fields. Hidden fields are
        // neither restored nor watched.
        if(!(application.localClaimSubmissionModel.claimType.equalsIgnoreCase("Medical")||application.localClaimSubmissionModel.claimType.equalsIgnoreCase("maternity"))){
            hideRoomAndSurgeryFields();
            hideOtherFields();
        }
        else if(application.localClaimSubmissionModel.isOutPatient){
            hideRoomAndSurgeryFields();
            setupFieldWithoutRoomAndSurgeryListeners();
        }
        else{
            setupFieldListeners();
        }

        // Other charges is outside the branch, so it is restored and watched for every claim type.
        setupOtherCharges();
        setupOtherChargesChangeListener();
        // Runs once after the restore steps, because those set the doubles directly while no
        // watcher is attached yet; without it the total box would stay empty until the first edit.
        calculateTotal();

        setupButtons();
    }

    /**
     * Each restore call comes before its watcher. As a result, the setText that refills a field
     * does not fire the watcher, and the double is set directly instead.
     */
    private void setupFieldListeners(){
        setupRoomAndBoard();
        setupRoomAndBoardChangeListener();

        setupXrayAndLaboratory();
        setupXrayAndLaboratoryChangeListener();

        setupDrugsAndMedicine();
        setupDrugsAndMedicineChangeListener();

        setupSurgicalAndMedical();
        setupSurgicalAndMedicalChangeListener();

        setupProceduralCharges();
        setupProceduralChargesChangeListener();

        setupProfessionalCharges();
        setupProfessionalChargesChangeListener();

        setupTax();
        setupTaxChangeListener();

    }

    /**
     * Same order as setupFieldListeners, minus room and board and surgical supplies, which
     * hideRoomAndSurgeryFields has already zeroed.
     */
    private void setupFieldWithoutRoomAndSurgeryListeners(){

        setupXrayAndLaboratory();
        setupXrayAndLaboratoryChangeListener();

        setupDrugsAndMedicine();
        setupDrugsAndMedicineChangeListener();

        setupProceduralCharges();
        setupProceduralChargesChangeListener();

        setupProfessionalCharges();
        setupProfessionalChargesChangeListener();

        setupTax();
        setupTaxChangeListener();
    }

    /**
     * Zeroing the doubles keeps hidden amounts out of the total and makes processAmounts store
     * "0.0" for them.
     */
    private void hideRoomAndSurgeryFields(){
        roomLayout.setVisibility(View.GONE);
        roomAndBoardDouble = 0D;
        surgicalLayout.setVisibility(View.GONE);
        surgicalAndMedicalSuppliesDouble = 0D;
    }

    /**
     * Used for claim types other than Medical or maternity, together with
     * hideRoomAndSurgeryFields, leaving other charges as the only visible amount.
     */
    private void hideOtherFields(){

        xrayLayout.setVisibility(View.GONE);
        xrayAndLaboratoryDouble = 0D;


        drugsLayout.setVisibility(View.GONE);
        drugsAndMedicinesDouble = 0D;

        procedureLayout.setVisibility(View.GONE);
        procedureChargesDouble = 0D;


        professionalLayout.setVisibility(View.GONE);
        professionalChargesDouble = 0D;

        taxLayout.setVisibility(View.GONE);
        taxDouble = 0D;
    }


    private void setupButtons() {
        next.setOnClickListener(view -> nextButtonOnClick());
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        selectCurrencyTitle = findViewById(R.id.select_currency_title);
        currency = findViewById(R.id.currency_spinner);

        roomLayout = findViewById(R.id.roomLayout);
        roomAndBoard = findViewById(R.id.roomAndBoardEditText);

        xrayLayout = findViewById(R.id.xrayLayout);
        xrayAndLaboratory = findViewById(R.id.xrayAndLaboratoryEditText);

        drugsLayout = findViewById(R.id.drugsLayout);
        drugsAndMedicines = findViewById(R.id.drugsAndMedicinesEditText);


        surgicalLayout = findViewById(R.id.surgicalLayout);
        surgicalAndMedicalSupplies = findViewById(R.id.surgicalAndMedicalSuppliesEditText);

        procedureLayout = findViewById(R.id.procedureLayout);
        procedureCharges = findViewById(R.id.procedureChargesEditText);


        professionalLayout = findViewById(R.id.professionalLayout);
        professionalCharges = findViewById(R.id.professionalChargesEditText);
        otherCharges = findViewById(R.id.otherChargesEditText);

        taxLayout = findViewById(R.id.taxLayout);
        tax = findViewById(R.id.taxEditText);
        totalAmount = findViewById(R.id.totalAmountEditText);
        next = findViewById(R.id.next_textview);
        costInformationTextView = findViewById(R.id.costInformationTextView);
        infoLayout = findViewById(R.id.info_layout);
        // The info block stays hidden until a real currency is picked in the spinner. Picking the
        // placeholder again does not hide it.
        infoLayout.setVisibility(View.GONE);
    }

    private void setupBackgroundView(){
        MBRBackgroundView backgroundView = new MBRBackgroundView(this);
        // Index 0 places the background behind every child already inflated in the parent layout.
        parentView.addView(backgroundView, 0);
    }

    private void setupCurrencyAdapter(){
        // Without a currency list the screen cannot be used, so the else branch shows an error
        // prompt whose callback calls forcedLogout.
        if (application != null && application.getCurrencies() != null) {
            ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_black, application.getCurrencies());
            currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currency.setAdapter(currencyAdapter);
            currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Position 0 counts as no currency. It clears both the local copy and the
                    // model, so nextButtonOnClick sees an empty currency and stops.
                    if (position == 0) {
                        selectedCurrency = "";
                        application.localClaimSubmissionModel.currency = "";
                        selectCurrencyTitle.setVisibility(View.GONE);

                    } else {
                        // The spinner position indexes directly into getCurrencies(), the same
                        // array the adapter was built from.
                        selectedCurrency = application.getCurrencies()[position];

                        application.localClaimSubmissionModel.currency = selectedCurrency;
                        selectCurrencyTitle.setVisibility(View.VISIBLE);
                        infoLayout.setVisibility(View.VISIBLE);

                    }
                }


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Restores a stored currency by matching it case-insensitively against the list. If
            // several entries match, the last one is the one left selected.
            if (application.localClaimSubmissionModel.currency != null) {
                for (int i = 0; i < application.getCurrencies().length; i++) {
                    if (application.localClaimSubmissionModel.currency.equalsIgnoreCase(application.getCurrencies()[i])) {
                        currency.setSelection(i);
                    }
                }
            }

        } else {
            MessagePrompt.newInstance("There's something wrong with your account.\nError Code: 505",
                    () -> application.forcedLogout())
                    .show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Refills the field from the model and parses the stored string, e.g. "1500.0" written by
     * processAmounts becomes 1500.0. The restore methods below follow the same pattern for their
     * own field.
     */
    private void setupRoomAndBoard(){

        if (application.localClaimSubmissionModel.roomAndBoard != null) {
            roomAndBoard.setText(application.localClaimSubmissionModel.roomAndBoard);
            roomAndBoardDouble = Double.parseDouble(application.localClaimSubmissionModel.roomAndBoard);
        }
    }

    /**
     * The watcher reparses the whole text on each change; the watchers below are the same, apart
     * from the double they update.
     */
    private  void setupRoomAndBoardChangeListener(){
        roomAndBoard.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                // A lone dot leaves the previous value and total unchanged until more is typed.
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                // Clearing the field counts as zero, so deleting "250" drops the total by 250.
                roomAndBoardDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });
    }

    private void setupXrayAndLaboratory() {
        if (application.localClaimSubmissionModel.xrayAndLaboratory != null) {
            xrayAndLaboratory.setText(application.localClaimSubmissionModel.xrayAndLaboratory);
            xrayAndLaboratoryDouble = Double.parseDouble(application.localClaimSubmissionModel.xrayAndLaboratory);
        }
    }

    private  void setupXrayAndLaboratoryChangeListener(){
        xrayAndLaboratory.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                xrayAndLaboratoryDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });

    }

    private void setupDrugsAndMedicine(){
        if (application.localClaimSubmissionModel.drugsAndMedicines != null) {
            drugsAndMedicines.setText(application.localClaimSubmissionModel.drugsAndMedicines);
            drugsAndMedicinesDouble = Double.parseDouble(application.localClaimSubmissionModel.drugsAndMedicines);
        }
    }

    private  void setupDrugsAndMedicineChangeListener(){
        drugsAndMedicines.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                drugsAndMedicinesDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });

    }

    private void setupSurgicalAndMedical(){
        if (application.localClaimSubmissionModel.surgicalAndMedicalSupplies != null) {
            surgicalAndMedicalSupplies.setText(application.localClaimSubmissionModel.surgicalAndMedicalSupplies);
            surgicalAndMedicalSuppliesDouble = Double.parseDouble(application.localClaimSubmissionModel.surgicalAndMedicalSupplies);
        }
    }

    private  void setupSurgicalAndMedicalChangeListener(){
        surgicalAndMedicalSupplies.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                surgicalAndMedicalSuppliesDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });

    }

    private void setupProceduralCharges(){
        if (application.localClaimSubmissionModel.procedureCharges != null) {
            procedureCharges.setText(application.localClaimSubmissionModel.procedureCharges);
            procedureChargesDouble = Double.parseDouble(application.localClaimSubmissionModel.procedureCharges);
        }
    }

    private  void setupProceduralChargesChangeListener(){
        procedureCharges.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                procedureChargesDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });
    }

    private void setupProfessionalCharges(){

        if (application.localClaimSubmissionModel.professionalCharges != null) {
            professionalCharges.setText(application.localClaimSubmissionModel.professionalCharges);
            professionalChargesDouble = Double.parseDouble(application.localClaimSubmissionModel.professionalCharges);
        }
    }

    private  void setupProfessionalChargesChangeListener(){
        professionalCharges.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                professionalChargesDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });
    }

    private void setupOtherCharges(){
        if (application.localClaimSubmissionModel.otherCharges != null) {
            otherCharges.setText(application.localClaimSubmissionModel.otherCharges);
            otherChargesDouble = Double.parseDouble(application.localClaimSubmissionModel.otherCharges);
        }
    }

    private  void setupOtherChargesChangeListener(){
        otherCharges.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                otherChargesDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });
    }

    private void setupTax(){
        if (application.localClaimSubmissionModel.tax != null) {
            tax.setText(application.localClaimSubmissionModel.tax);
            taxDouble = Double.parseDouble(application.localClaimSubmissionModel.tax);
        }
    }

    private  void setupTaxChangeListener(){
        tax.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (temp.trim().equals(DOT_ONLY)) {
                    return;
                }

                taxDouble =  temp.length() > 0 ? Double.parseDouble(temp) : 0D;
                calculateTotal();

            }
        });
    }

    /**
     * Logs the total, then checks in order that a currency is set and that the total is positive.
     * Each check shows a prompt and returns before any network call.
     */
    private void nextButtonOnClick(){

        Logger.e(getClass().toString(),"Amount: " + total);
        if (application.localClaimSubmissionModel.currency.length() == 0){
            MessagePrompt.newInstance(CURRENCY_IS_REQUIRED).show(getSupportFragmentManager(), "");
            return;
        }

        if (total <= 0){
            MessagePrompt.newInstance(getString(R.string.total_amount_is_required)).show(getSupportFragmentManager(), "");
            return;
        }

        // The loader is hidden in whichever validation callback runs.
        showLoader();

        // The formatted total text is sent, not the raw double, so the value validated is rounded
        // to two decimals.
        if(totalAmount.getText() != null){

            ClaimsController claimsController = new ClaimsController();
            claimsController.validateAmount(application.mbasId,
                    currency.getSelectedItem().toString(),
                    application.localClaimSubmissionModel.admissionDate,
                    totalAmount.getText().toString(),
                    application.token.getAuthorization(),
                    this);

        }
    }

    /**
     * Runs only after validation succeeds. It copies the spinner state and every amount into the
     * shared model as String.valueOf text, e.g. 0D becomes "0.0", which the restore methods parse
     * again later.
     */
    private void processAmounts(){
        application.localClaimSubmissionModel.selectedCurrencyIndex = currency.getSelectedItemPosition();
        application.localClaimSubmissionModel.currency = currency.getSelectedItem().toString();



        application.localClaimSubmissionModel.roomAndBoard = String.valueOf(roomAndBoardDouble);
        application.localClaimSubmissionModel.xrayAndLaboratory = String.valueOf(xrayAndLaboratoryDouble);
        application.localClaimSubmissionModel.drugsAndMedicines = String.valueOf(drugsAndMedicinesDouble);
        application.localClaimSubmissionModel.surgicalAndMedicalSupplies = String.valueOf(surgicalAndMedicalSuppliesDouble);
        application.localClaimSubmissionModel.procedureCharges = String.valueOf(procedureChargesDouble);
        application.localClaimSubmissionModel.professionalCharges = String.valueOf(professionalChargesDouble);
        application.localClaimSubmissionModel.otherCharges = String.valueOf(otherChargesDouble);
        application.localClaimSubmissionModel.tax = String.valueOf(taxDouble);

        application.localClaimSubmissionModel.amount = String.valueOf(total);

        // Without intent extras the amounts are saved but the screen neither finishes nor
        // navigates.
        if (getIntent().getExtras() == null){
            return;
        }
        // When opened from review, finishing returns there with the updated model. Otherwise the
        // claim info is updated and the attachments screen opens.
        if (getIntent().getExtras().getBoolean(FROM_REVIEW)){
            finish();
        }else {

            updateClaimInfo(application, null);
            goToAddAttachmentActivity();

        }
    }

    /**
     * Sums all eight doubles, including hidden ones held at zero. For example, room and board
     * 1200.5 plus drugs 300 gives 1500.5, shown as "1500.50".
     */
    private  void calculateTotal(){
        try{
            total = roomAndBoardDouble + xrayAndLaboratoryDouble
                    + drugsAndMedicinesDouble + surgicalAndMedicalSuppliesDouble
                    + procedureChargesDouble + professionalChargesDouble + otherChargesDouble + taxDouble;

            Logger.e(getLocalClassName(),"Amount: " + total);
            totalAmount.setText(String.format(Locale.ENGLISH, FORMAT, total));

        }catch (IllegalFormatConversionException e){
            Logger.e("CATCH", "Cannot parse: " + total);
            Logger.e("CATCH", e.toString());
        }


    }

    /**
     * Opens the attachments screen in edit mode by passing previewMode false.
     */
    private void goToAddAttachmentActivity(){
        Intent intent = new Intent(this, MBRVisitClaimsAttachments.class);
        intent.putExtra("previewMode", false);
        startActivity(intent);
    }

    /**
     * Sets the Next and cost information labels again on each resume, not only on creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        next.setText(R.string.next);
        costInformationTextView.setText(R.string.cost_information);


    }

    /**
     * Saves the amounts before hiding the loader. processAmounts may finish this activity or start
     * the next one.
     */
    @Override
    public void onClaimValidateSuccess() {
        processAmounts();
        hideLoader();
    }

    /**
     * The server's message is shown as given, and the user stays on this screen to correct the
     * amounts.
     */
    @Override
    public void onClaimValidateFailed(String message) {
        MessagePrompt.newInstance(message).show(getSupportFragmentManager(), "");
        hideLoader();
    }

}
