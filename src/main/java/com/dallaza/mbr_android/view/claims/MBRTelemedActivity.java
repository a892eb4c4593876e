/*
 * Runs a form for requesting an E-Doctor call for one of the member's claimants. onCreate starts a
 * chain: a connectivity check, then a countries request built from the member's product client ID
 * and address country, then, if that list is non-empty, a claimants request whose results fill the
 * ID dropdown and prefill the contact, email and country fields. Tapping send validates the
 * fields, asks for confirmation, checks connectivity again and sends the request. The MFA or
 * non-MFA variant of each API call is chosen from application.currentLoginMethod. Empty or failed
 * lookups end in a dialog whose OK closes the page, and a 401 or 403 status forces a logout.
 */
package com.dallaza.mbr_android.view.claims;

import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dallaza.mbr_android.model.results.TelemedCountriesResult;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.controller.api.TelemedController;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.utilities.validators.AdvancedEmailValidator;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.extension.AutoCompleteDropDown;

import java.util.ArrayList;

/**
 * The controllers report results through the three implemented callback interfaces, with this
 * activity passed as the listener.
 */
public class MBRTelemedActivity extends ParentActivity implements TelemedController.SendEmailResponse,
        MemberController.MemberClaimantsCallbackListener, TelemedController.GetCountriesResponse {

    private CoordinatorLayout parentView;
    private AutoCompleteDropDown mbasIdTxt;
    private AppCompatEditText emailAddressTxt, contactNumberTxt, countryTxt;
    private AppCompatTextView sendTelemedBtn;
    private TextInputLayout contactNumberLayout, emailLayout;
    private MBRApplication application;
    /**
     * Holds the list from the last claimants response and stays null until onClaimantsSuccess
     * fills it. Dropdown positions index straight into it, so its order must match the adapter's
     * array.
     */
    private ArrayList<MBRClaimantModel> claimants;

    private static final String
            OKAY = "OK",
            TITLE = "Are you sure you want to submit this request?",
            ALERT_TITLE = "E-Doctor",
            NO_CLAIMANTS_FOUND = "No claimants found",
            SUCCESSFULLY_SUBMITTED = "Your request has been sent.\nYou will be contacted within 60 minutes.",
            COUNTRY_NOT_SUPPORTED = "Your country of residence does not support E-Doctor.\nPlease call the local provider.";

    /**
     * Compared against the trimmed text length, not a digit count. The error messages in
     * sendTelemedAction hard-code 7, so changing this value also means changing those strings.
     */
    private static final int CONTACT_NUMBER_MIN = 7;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_telemed_page);

        application = (MBRApplication)getApplication();
        // Must run before setupBackgroundView and setupButtonListeners, because those use
        // parentView and sendTelemedBtn, which are assigned here.
        setupViews();
        setupBackgroundView(parentView, this);
        setupToolbar();
        setupButtonListeners();
        // Starts the countries, then claimants, chain that fills the form. The send button does
        // nothing useful until claimants have loaded.
        callCountriesApi();
        // The country field cannot take focus for typing, so its text comes only from
        // setMemberDetails.
        countryTxt.setFocusable(false);
    }

    private void setupViews() {
        parentView = (CoordinatorLayout)findViewById(R.id.parent_view);
        mbasIdTxt = (AutoCompleteDropDown)findViewById(R.id.input_mbasId);
        emailAddressTxt = (AppCompatEditText)findViewById(R.id.input_email_address);
        contactNumberTxt = (AppCompatEditText)findViewById(R.id.input_contact_number);
        countryTxt = (AppCompatEditText)findViewById(R.id.input_country);
        contactNumberLayout = (TextInputLayout)findViewById(R.id.contact_number_layout);
        emailLayout = (TextInputLayout)findViewById(R.id.email_layout);
        sendTelemedBtn = (AppCompatTextView)findViewById(R.id.send_telemed_btn);
    }

    private void setupButtonListeners() {
        sendTelemedBtn.setOnClickListener(v -> sendTelemedAction());
    }

    private void callCountriesApi() {
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                runCountriesApi();
            }

            @Override
            public void disconnected() {
                // The retry action re-enters callCountriesApi, which shows the loader again, so
                // hiding it here keeps the show and hide calls balanced.
                runOnUiThread(() -> {
                   DialogUtil.showNoInternetPrompt(MBRTelemedActivity.this, () -> {
                       callCountriesApi();
                   });
                });
                hideLoader();
            }
        }, this);

    }

    /**
     * A null or empty client ID ends the flow with the unsupported-country dialog, and no request
     * is made.
     */
    private void runCountriesApi() {
        String clientId = application.member.getProductClientId();
        if(clientId == null || (clientId != null && clientId.equalsIgnoreCase(""))) {
            showNoEDoctorFeature(COUNTRY_NOT_SUPPORTED);
            return;
        }
        TelemedController telemedController = new TelemedController();
        // Both branches pass the same arguments and differ only in the endpoint variant, which
        // follows the current login method.
        if(application.currentLoginMethod == SyncTypes.MFA) {
            telemedController.requestCountriesMfa(application.mbasId,
                    clientId,application.member.getAddress().getCountry(),
                    application.getAppropriateToken().getAuthorization(), this);
        } else {
            telemedController.requestCountriesSfa(application.mbasId,
                    clientId, application.member.getAddress().getCountry(),
                    application.getAppropriateToken().getAuthorization(), this);
        }
    }

    /**
     * The loader is shown again here even though callCountriesApi already showed it and
     * onCountriesSuccess did not hide it.
     */
    private void callClaimantsApi() {
        showLoader();
        MemberController memberController = new MemberController();
        if(application.currentLoginMethod == SyncTypes.MFA) {
            memberController.requestMemberClaimants(application.mbasId,
                    application.getAppropriateToken().getAuthorization(), this);
        } else {
            memberController.requestSfaMemberClaimants(application.mbasId,
                    application.getAppropriateToken().getAuthorization(), this);
        }
    }

    /**
     * Builds the ID array in list order, so adapter position i matches claimants.get(i). For
     * example, claimants [A, B] give ["A", "B"], and tapping position 1 selects B. It calls
     * get(0), so the list must be non-empty, which onClaimantsSuccess checks first.
     */
    private void setupMbasIdSpinner(MBRMemberClaimantsGetModel getModel) {
        String mbasIds[] = new String[getModel.claimants.size()];
        int counter = 0;
        for (MBRClaimantModel claimant : getModel.claimants) {
            mbasIds[counter] = claimant.mbasId;
            counter++;
        }
        claimants = getModel.claimants;
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner_countries, mbasIds);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mbasIdTxt.setAdapter(spinnerArrayAdapter);
        // TYPE_NULL stops keyboard entry, so the field's text can only come from a list selection
        // or the prefill below.
        mbasIdTxt.setInputType(InputType.TYPE_NULL); // disable editing
        mbasIdTxt.setOnItemClickListener((parent, view, position, id) -> processMbasIdSelection(position));

        // Prefills the form with the first claimant so a valid selection exists before the user
        // touches the dropdown.
        mbasIdTxt.setText(claimants.get(0).mbasId);
        setMemberDetails(claimants.get(0));
    }

    private void processMbasIdSelection(int position) {
        MBRClaimantModel selectedClaimant = claimants.get(position);
        setMemberDetails(selectedClaimant);
    }

    /**
     * Each selection overwrites anything the user typed in these three fields.
     */
    private void setMemberDetails(MBRClaimantModel selectedClaimant) {
        contactNumberTxt.setText(selectedClaimant.contactInfo.phoneNumber);
        emailAddressTxt.setText(selectedClaimant.contactInfo.emailAddress);
        countryTxt.setText(selectedClaimant.address.country);
    }

    /**
     * Checks run in a fixed order. A missing ID or country stops at once with a prompt. Contact
     * and email are both checked before stopping, so both field errors can show together. Then
     * length, phone format and email format each stop at the first failure. Error flags are
     * cleared first so earlier errors disappear.
     */
    private void sendTelemedAction() {
        boolean hasEntries = true;
        contactNumberLayout.setErrorEnabled(false);
        emailLayout.setErrorEnabled(false);
        // Treats null text and whitespace-only text alike as missing.
        if(mbasIdTxt.getText() == null || mbasIdTxt.getText() != null && mbasIdTxt.getText().toString().trim().length() == 0) {
            MessagePrompt messagePrompt = MessagePrompt.newInstance(getString(R.string.mbas_id_is_required));
            messagePrompt.show(getSupportFragmentManager(), "");
            return;
        }

        if(countryTxt.getText() == null || countryTxt.getText() != null && countryTxt.getText().toString().trim().length() == 0) {
            MessagePrompt messagePrompt = MessagePrompt.newInstance("Country of residence is required");
            messagePrompt.show(getSupportFragmentManager(), "");
            return;
        }

        if(contactNumberTxt.getText() == null || (contactNumberTxt.getText() != null && contactNumberTxt.getText().toString().trim().length() == 0)) {
            contactNumberLayout.setError("Contact Number is required");
            hasEntries = false;
        }

        if(emailAddressTxt.getText() == null || (emailAddressTxt.getText() != null && emailAddressTxt.getText().toString().trim().length() == 0)) {
            emailLayout.setError(getString(R.string.email_is_required));
            hasEntries = false;
        }

        if(!hasEntries) {
            MessagePrompt messagePrompt = MessagePrompt.newInstance("Please fill up the required fields");
            messagePrompt.show(getSupportFragmentManager(), "");
            return;
        }

        // Inner spaces count toward the length. "123 456" trims to 7 characters and passes here,
        // while "123456" has 6 and fails. The format check that follows judges it further.
        if(contactNumberTxt.getText().toString().trim().length() < CONTACT_NUMBER_MIN) {
            contactNumberLayout.setError("Enter at least 7 digits/minimum digits should be 7");
            MessagePrompt messagePrompt = MessagePrompt.newInstance("Enter at least 7 digits/minimum digits should be 7");
            messagePrompt.show(getSupportFragmentManager(), "");
            return;
        }

        if(!StringUtil.isValidPhoneNumber(contactNumberTxt.getText().toString().trim())) {
            contactNumberLayout.setError("Invalid Contact Number");
            MessagePrompt messagePrompt = MessagePrompt.newInstance("Invalid Contact Number");
            messagePrompt.show(getSupportFragmentManager(), "");
            return;
        }

        if(!AdvancedEmailValidator.validate(emailAddressTxt.getText().toString().trim())) {
            emailLayout.setError("Invalid Email Address");
            MessagePrompt messagePrompt = MessagePrompt.newInstance("Invalid Email Address");
            messagePrompt.show(getSupportFragmentManager(), "");
            return;
        }

        // Copied into locals so the confirmation lambda sends these exact values, even if the
        // fields change while the dialog is open.
        String patientMbasId = mbasIdTxt.getText().toString().trim();
        String emailAddress = emailAddressTxt.getText().toString().trim();
        String contactNumber = contactNumberTxt.getText().toString().trim();
        String mbasCountry = countryTxt.getText().toString().trim();

        AlertDialog.Builder builder = new AlertDialog.Builder(MBRTelemedActivity.this);
        builder.setTitle(TITLE);
        // Only "Yes" proceeds. "Cancel" closes the dialog and leaves the form as it is.
        builder.setPositiveButton("Yes", (dialog, which) -> processTelemedAction(patientMbasId, emailAddress, contactNumber, mbasCountry));
        builder.setNegativeButton("Cancel", (dialog, which) -> {});
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * The loader shown here is hidden by onEmailSuccess, by onEmailFailed, or by the disconnected
     * branch.
     */
    private void processTelemedAction(String patientMbasId, String emailAddress, String contactNumber, String mbasCountry) {
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                runOnUiThread(()->{
                    TelemedController telemedController = new TelemedController();
                    if(application.currentLoginMethod == SyncTypes.MFA) {
                        telemedController.sendEmailMfa(application.mbasId, patientMbasId, contactNumber, emailAddress,
                                mbasCountry, application.getAppropriateToken().getAuthorization(), MBRTelemedActivity.this);
                    } else {
                        telemedController.sendEmailSfa(application.mbasId, patientMbasId, contactNumber, emailAddress,
                                mbasCountry, application.getAppropriateToken().getAuthorization(), MBRTelemedActivity.this);
                    }
                });
            }

            @Override
            public void disconnected() {
                runOnUiThread(()->{
                    // The retry runs sendTelemedAction rather than this method, so validation and
                    // the confirmation dialog happen again before anything is sent.
                    DialogUtil.showNoInternetPrompt(MBRTelemedActivity.this, ()->sendTelemedAction());
                });
                hideLoader();
            }
        }, this);
    }

    /**
     * Pressing OK finishes the activity, so a successful request always leaves the page.
     */
    private void showSuccessPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MBRTelemedActivity.this);
        builder.setTitle(ALERT_TITLE);
        builder.setMessage(SUCCESSFULLY_SUBMITTED);
        builder.setPositiveButton(OKAY,(dialog, which) -> closePage());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showFailedPrompt() {
        MessagePrompt messagePrompt = MessagePrompt.newInstance("Failed to send email");
        messagePrompt.show(getSupportFragmentManager(), "");
    }

    /**
     * The dead end for the whole flow: no client ID, an empty or failed countries lookup, or no
     * claimants. It hides the loader first, and its OK button closes the page.
     */
    private void showNoEDoctorFeature(String message) {
        hideLoader();
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MBRTelemedActivity.this);
            builder.setTitle(ALERT_TITLE);
            builder.setMessage(message);
            builder.setPositiveButton(OKAY,(dialog, which) -> closePage());
            AlertDialog alert = builder.create();
            alert.show();
        });
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onEmailSuccess() {
        hideLoader();
        showSuccessPrompt();
    }

    @Override
    public void onEmailFailed(int errorCode) {
        hideLoader();
        // A 401 or 403 status logs the member out. Any other code shows a failure prompt and
        // leaves the form open so the user can retry.
        if(errorCode == Constants.Api.STATUS_FORBIDDEN || errorCode == Constants.Api.STATUS_UNAUTHORIZED) {
            application.forcedLogout();
        } else {
            showFailedPrompt();
        }
    }

    @Override
    public void onClaimantsSuccess(MBRMemberClaimantsGetModel getModel) {
        hideLoader();
        // An empty list closes the page through the no-claimants dialog, because
        // setupMbasIdSpinner needs at least one entry.
        if(getModel.claimants.size() > 0) {
            setupMbasIdSpinner(getModel);
        } else {
            showNoEDoctorFeature(NO_CLAIMANTS_FOUND);
        }
    }

    @Override
    public void onClaimantsFailed() {
        Logger.e(getLocalClassName(), "Failed to get claimants");
        hideLoader();
        // A claimants failure is shown to the user the same way as an empty list.
        showNoEDoctorFeature(NO_CLAIMANTS_FOUND);
    }

    @Override
    public void onCountriesSuccess(TelemedCountriesResult response) {
        // Only the list's size decides the flow, and the provider names are just logged. The
        // loader stays up because callClaimantsApi takes over.
        if(response.getResponse().size() > 0) {
            for (TelemedCountriesResult.Response providerRes : response.getResponse()) {
                Logger.e(getLocalClassName(), providerRes.getProviderName());
            }
            callClaimantsApi();
        } else {
            showNoEDoctorFeature(COUNTRY_NOT_SUPPORTED);
        }
    }

    @Override
    public void onCountriesFailed(int errorCode) {
        hideLoader();
        // Same status handling as onEmailFailed, except that non-auth errors close the page
        // instead of leaving it open.
        if(errorCode == Constants.Api.STATUS_FORBIDDEN || errorCode == Constants.Api.STATUS_UNAUTHORIZED) {
            application.forcedLogout();
        } else {
            showNoEDoctorFeature(COUNTRY_NOT_SUPPORTED);
        }
    }
}
