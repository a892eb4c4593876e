/*
 * Runs the account registration screen, which collects names, birthday, email, ID and password,
 * checks them in a fixed order and sends them to the portal. A tap on the create-account view runs
 * createAccountonClick, which stops at the first failing group of checks and shows a
 * MessagePrompt. When every check passes it calls requestRegistration, which tests connectivity,
 * then processRegistrationRequest, which reads the fields again and calls
 * PortalController.register with this activity as the listener. The result comes back through
 * onRegisterSuccess or onRegisterFailed. The shared Calendar date links the date picker dialog to
 * its listener, and refreshFromDataPrivacy links showDataPrivacy to onResume.
 */
package com.dallaza.mbr_android.view.registration;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.PortalController;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.MBRDataPrivacyActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MBRRegistrationActivity extends ParentActivity implements PortalController.PortalRegisterCallbackListener {

    /**
     * Used in both the length check and its message, so a trimmed password such as "Abcdef1" (7
     * characters) is rejected.
     */
    public static final int PASSWORD_MINIMUM = 8;
    private static final String AGREE_TEXT = "You did not agree to our Data Privacy Policy";
    /**
     * The birthday counts as unset only while the date view's text equals this string exactly; any
     * other text passes that check.
     */
    private static final String DEFAULT_DATE = "YYYY-MM-DD";
    private static final String REQUIRED_FIELD = "Required Field";

    private static final String INVALID_EMAIL_ADDRESS = "Invalid Email Address";

    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private EditText firstNameEditText;
    private EditText middleNameEditText;
    private EditText lastNameEditText;
    private TextInputLayout emailLayout;
    private EditText emailEditText;
    private TextInputLayout mbasIdLayout;
    private EditText mbasEditText;
    private TextInputLayout passwordLayout;
    private EditText passwordEditText;
    private TextInputLayout confirmPasswordLayout;
    private EditText confirmPasswordEditText;
    private TextView createAccountTextView;
    private CheckBox agreeCheckBox;
    private TextView dateTextView;

    /**
     * Built once in onCreate and reused by every date dialog, so each dialog writes into the same
     * Calendar.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private Calendar date;
    private SimpleDateFormat dateFormatter;
    private AppCompatTextView birthdayTxt;
    private AppCompatTextView showDataPrivacyBtn;

    /**
     * Set only by showDataPrivacy and cleared in onResume, so the checkbox is synced only when
     * returning from the privacy screen.
     */
    private boolean refreshFromDataPrivacy;
    private MBRApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrregistration);

        // The cast throws ClassCastException unless the application object is an MBRApplication.
        application = (MBRApplication) getApplication();

        // setupViews must run before setupButtons and addAsteriskToRequiredFields, which use the
        // view fields. The date listener can be built before setupDateFormatter because it reads
        // date and dateFormatter only when a date is picked.
        setupDatePickerListener();
        setupViews();
        setupToolbar();
        setupDateFormatter();
        setupButtons();

        addAsteriskToRequiredFields();
    }

    private void addAsteriskToRequiredFields() {
        String firstNameHint = getString(R.string.first_name)+ " *";
        firstNameLayout.setHint(firstNameHint);
        String lastNameHint = getString(R.string.last_name)+ " *";
        lastNameLayout.setHint(lastNameHint);
        // The birthday label gets the asterisk added to its current text instead of a string
        // resource, so each call to this method adds another " *".
        String birthdayText = birthdayTxt.getText().toString()+ " *";
        birthdayTxt.setText(birthdayText);
        String emailHint = getString(R.string.email)+ " *";
        emailLayout.setHint(emailHint);
        String passwordHint = getString(R.string.password)+ " *";
        passwordLayout.setHint(passwordHint);
        String confirmPasswordHint = getString(R.string.confirm_password)+ " *";
        confirmPasswordLayout.setHint(confirmPasswordHint);
    }

    private void setupDatePickerListener() {
        onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar expects. Picking 5 March 1990 gives
                // set(1990, 2, 5) and the text "1990-03-05". The next dialog then opens on this
                // date.
                date.set(year, monthOfYear, dayOfMonth);

                dateTextView.setText(dateFormatter.format(date.getTime()));
            }
        };
    }

    private void setupViews() {
        firstNameLayout = findViewById(R.id.first_name_layout);
        lastNameLayout = findViewById(R.id.last_name_layout);
        emailLayout = findViewById(R.id.email_input_layout);
        mbasIdLayout = findViewById(R.id.mbas_id_layout);
        passwordLayout = findViewById(R.id.password_layout);
        confirmPasswordLayout = findViewById(R.id.confirm_password_layout);
        firstNameEditText = findViewById(R.id.input_firstname);
        middleNameEditText = findViewById(R.id.input_middlename);
        lastNameEditText = findViewById(R.id.input_lastname);
        dateTextView = findViewById(R.id.dateTV);
        emailEditText = findViewById(R.id.input_email);
        mbasEditText = findViewById(R.id.input_mbasid);
        passwordEditText = findViewById(R.id.input_password);
        confirmPasswordEditText = findViewById(R.id.input_confirm_password);
        birthdayTxt = findViewById(R.id.birthday_textview);
        showDataPrivacyBtn = findViewById(R.id.showDataPrivacy);
        agreeCheckBox = findViewById(R.id.agree_checkbox);
        createAccountTextView = findViewById(R.id.create_account_textview);
    }

    private void setupDateFormatter() {
        date = Calendar.getInstance();
        // Locale.US keeps the digits ASCII on any device locale, and the pattern gives text in the
        // same shape as DEFAULT_DATE.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private void setupButtons() {
        dateTextView.setOnClickListener((v) -> dateTextViewOnClick());
        showDataPrivacyBtn.setOnClickListener((v) -> showDataPrivacy());
        createAccountTextView.setOnClickListener((v) -> createAccountonClick());
    }

    private void showDataPrivacy() {
        // Set before launching so onResume knows this resume follows the privacy screen.
        refreshFromDataPrivacy = true;
        Intent intent = new Intent(this, MBRDataPrivacyActivity.class);
        startActivity(intent);
    }

    private void dateTextViewOnClick() {
        // Opens on the date held in the Calendar, which is today until a date has been picked.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.MySpinnerDatePickerStyle, onDateSetListener,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));

        // DateUtil.getMaxDate sets the latest day the picker allows.
        datePickerDialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        datePickerDialog.show();
    }

    private void createAccountonClick() {

        // Clears errors from an earlier attempt so that only the current failures are marked.
        firstNameLayout.setErrorEnabled(false);
        lastNameLayout.setErrorEnabled(false);
        emailLayout.setErrorEnabled(false);
        mbasIdLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);
        confirmPasswordLayout.setErrorEnabled(false);

        // All six emptiness checks run before returning, so every empty field is marked at once.
        // Text that is only whitespace counts as empty, and the middle name is optional.
        boolean isRequiredFieldsFilledUp = true;

        if(firstNameEditText.getText().toString().trim().length() == 0) {
            firstNameLayout.setError(REQUIRED_FIELD);
            isRequiredFieldsFilledUp = false;
        }

        if(lastNameEditText.getText().toString().trim().length() == 0) {
            lastNameLayout.setError(REQUIRED_FIELD);
            isRequiredFieldsFilledUp = false;
        }

        if(emailEditText.getText().toString().trim().length() == 0) {
            emailLayout.setError(REQUIRED_FIELD);
            isRequiredFieldsFilledUp = false;
        }

        if(mbasEditText.getText().toString().trim().length() == 0) {
            mbasIdLayout.setError(REQUIRED_FIELD);
            isRequiredFieldsFilledUp = false;
        }

        if(passwordEditText.getText().toString().trim().length() == 0) {
            passwordLayout.setError(REQUIRED_FIELD);
            isRequiredFieldsFilledUp = false;
        }

        if(confirmPasswordEditText.getText().toString().trim().length() == 0) {
            confirmPasswordLayout.setError(REQUIRED_FIELD);
            isRequiredFieldsFilledUp = false;
        }

        if(!isRequiredFieldsFilledUp) {
            MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
            return;
        }

        // From here on each check returns at its first failure, so only one problem is reported
        // per tap.
        if(dateTextView.getText().toString().equals(DEFAULT_DATE)) {
            MessagePrompt.newInstance(getString(R.string.birthday_is_required)).show(getSupportFragmentManager(), "");
            return;
        }

        if(!StringUtil.isValidEmailAddress(emailEditText.getText().toString().trim())) {
            emailLayout.setError(INVALID_EMAIL_ADDRESS);
            MessagePrompt.newInstance(INVALID_EMAIL_ADDRESS).show(getSupportFragmentManager(), "");
            return;
        }

        String password = passwordEditText.getText().toString().trim();
        // True only if lowercasing changes the text: "abcdefg1" equals its lowercase form and
        // fails, while "aBcdefg1" passes.
        boolean isUppercaseCorrect = !password.equals(password.toLowerCase());

        // Length is measured after trimming, so leading or trailing spaces do not count toward the
        // minimum.
        if(password.length() < PASSWORD_MINIMUM) {
            passwordLayout.setError("Password must be at least "+ PASSWORD_MINIMUM +" characters long");
            MessagePrompt.newInstance("Password must be at least "+ PASSWORD_MINIMUM +" characters long").show(getSupportFragmentManager(), "");
            return;
        }

        if(!isUppercaseCorrect) {
            passwordLayout.setError("Password must have at least one uppercase letter");
            MessagePrompt.newInstance("Password must have at least one uppercase letter").show(getSupportFragmentManager(), "");
            return;
        }

        if(!StringUtil.hasNumberOrSpecialChar(password)) {
            passwordLayout.setError("Password must have at least one number or special character");
            MessagePrompt.newInstance("Password must have at least one number or special character").show(getSupportFragmentManager(), "");
            return;
        }

        // Both sides are trimmed, so the password and its confirmation may differ only in
        // surrounding spaces.
        if(!passwordEditText.getText().toString().trim().equals(confirmPasswordEditText.getText().toString().trim())) {
            confirmPasswordLayout.setError(getString(R.string.confirm_password_does_not_match));
            MessagePrompt.newInstance(getString(R.string.confirm_password_does_not_match)).show(getSupportFragmentManager(), "");
            return;
        }

        // The checkbox can also be set by onResume from application.dataPrivacyAccepted after the
        // privacy screen.
        if(!agreeCheckBox.isChecked()) {
            MessagePrompt.newInstance(AGREE_TEXT).show(getSupportFragmentManager(), "");
            return;
        }

        requestRegistration();
    }

    private void requestRegistration() {
        // The loader stays visible until a callback hides it. On no connection it is hidden here,
        // and the retry action calls this method again, which shows it again.
        showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                processRegistrationRequest();
            }

            @Override
            public void disconnected() {
                // The prompt is posted with runOnUiThread so it is shown on the main thread.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRRegistrationActivity.this, () -> requestRegistration()));
                hideLoader();
            }
        }, this);
    }

    /**
     * Reads the trimmed fields again at send time. The birthday goes out as the "yyyy-MM-dd" text
     * shown in the date view.
     */
    private void processRegistrationRequest() {
        String firstName = firstNameEditText.getText().toString().trim();
        String middleName = middleNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String mbasId = mbasEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();
        String birthday = dateTextView.getText().toString().trim();

        new PortalController().register(firstName, middleName, lastName, birthday, email, mbasId, password, confirmPassword, this);
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onRegisterSuccess() {
        hideLoader();
        // The flag on the shared application object is set before the prompt appears. The page
        // closes only when the prompt's action calls closePage.
        application.redirectLogin = true;
        MessagePrompt.newInstance(getString(R.string.success), this::closePage).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onRegisterFailed(String message) {
        // The form stays filled in, so the user can correct it and tap again.
        MessagePrompt.newInstance(message).show(getSupportFragmentManager(), "");
        hideLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(refreshFromDataPrivacy) {
            refreshFromDataPrivacy = false;
            // The checkbox mirrors the application's stored acceptance, so it becomes unchecked
            // again if dataPrivacyAccepted is false.
            agreeCheckBox.setChecked(application.dataPrivacyAccepted);
        }
    }
}
