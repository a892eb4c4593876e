/*
 * Collects a member's first name, last name, ID, birthday and new password, checks them locally,
 * and submits them through PortalController for both the change-password and the forgot-password
 * flow. The mode comes from the launching intent's "IS_CHANGE_PASSWORD" extra. It sets the header
 * and button texts and where the user goes after success. Tapping the reset text runs
 * changePasswordOnClick, which flags every empty field at once, then stops at the first failing
 * birthday or password rule. Only when all checks pass does requestChangePassword test
 * connectivity and processChangePasswordRequest send the request, with this activity receiving the
 * success or failure callback.
 */
package com.dallaza.mbr_android.view.settings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MBRChangePasswordActivity extends ParentActivity implements PortalController.PortalChangePasswordCallbackListener {
  private MBRApplication application;
  private CoordinatorLayout parentView;
  private AppCompatTextView passwordHeader, passwordTitle, resetTextView;
  private AppCompatTextView datePicker;
  private TextInputLayout firstNameLayout, lastNameLayout, mbasIdLayout, passwordLayout, confirmPasswordLayout;
  private AppCompatEditText inputFirstName, inputLastName, inputMBASID, inputPassword, inputConfirmPassword;
  private Calendar date;
  private SimpleDateFormat dateFormatter;
  private boolean isForChangePassword;
  /**
   * Minimum trimmed password length; the error strings below spell out 8 themselves, so they must
   * change along with this value.
   */
  private static final int PASSWORD_MINIMUM = 8;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    application = (MBRApplication) getApplication();
    // Must run before setupTitles, which reads isForChangePassword; with no extras the flag stays
    // false and the screen runs in forgot-password mode.
    getMode();
    setContentView(R.layout.activity_mbrchange_password);
    setupViews();
    setupTitles();
    setupBackgroundView(parentView, this);
    setupToolbar();
    // Runs after setupViews because it attaches a listener to datePicker, which setupViews looks
    // up.
    setupDatePicker();
  }

  private void getMode() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      isForChangePassword = extras.getBoolean("IS_CHANGE_PASSWORD");
    }
  }

  private void setupDatePicker() {
    date = Calendar.getInstance();
    // Locale.US keeps the digits ASCII; this yyyy-MM-dd text is exactly what getBirthday later
    // sends as the birthday.
    dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    datePicker.setOnClickListener(v -> datePickerOnClick());
  }

  private void datePickerOnClick() {
    // The dialog opens on date, which starts as today and afterwards holds the last picked day.
    DatePickerDialog pickerDialog = new DatePickerDialog(this, R.style.MySpinnerDatePickerStyle, onDateSetListener, date.get(Calendar.YEAR),
        date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    pickerDialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
    pickerDialog.show();
  }

  private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      // monthOfYear is zero-based like Calendar.MONTH, so it passes straight through; picking 5
      // March gives monthOfYear 2 and text "...-03-05".
      date.set(year, monthOfYear, dayOfMonth);
      datePicker.setText(dateFormatter.format(date.getTime()));
    }

  };

  private void setupViews() {
    parentView = findViewById(R.id.parent_view);

    resetTextView = findViewById(R.id.reset_textview);
    inputFirstName = findViewById(R.id.input_firstname);
    inputLastName = findViewById(R.id.input_lastname);
    inputMBASID = findViewById(R.id.input_mbasid);
    inputPassword = findViewById(R.id.input_password);
    inputConfirmPassword = findViewById(R.id.input_confirm_password);
    datePicker = findViewById(R.id.dateTV);
    passwordHeader = findViewById(R.id.password_textview1);
    passwordTitle = findViewById(R.id.password_textview2);

    firstNameLayout = findViewById(R.id.first_name_layout);
    lastNameLayout = findViewById(R.id.last_name_layout);
    mbasIdLayout = findViewById(R.id.mbas_id_layout);
    passwordLayout = findViewById(R.id.password_layout);
    confirmPasswordLayout = findViewById(R.id.confirm_password_layout);

    resetTextView.setOnClickListener(v -> changePasswordOnClick());
  }

  private void setupTitles() {
    passwordHeader.setText(isForChangePassword ? R.string.change_password : R.string.forgot_your_password);
    passwordTitle.setText(isForChangePassword ? R.string.change_password : R.string.forgot_your_password);
    resetTextView.setText(isForChangePassword ? R.string.update : R.string.reset);
  }

  private void changePasswordOnClick() {
    // Clears errors from an earlier attempt so only the current failures show.
    firstNameLayout.setErrorEnabled(false);
    lastNameLayout.setErrorEnabled(false);
    mbasIdLayout.setErrorEnabled(false);
    passwordLayout.setErrorEnabled(false);
    confirmPasswordLayout.setErrorEnabled(false);
    // stays true only while every required field is filled
    boolean hasMBRID = true;
    if (inputFirstName.getText() == null || inputFirstName.getText().length() == 0) {
      firstNameLayout.setError("Required Field");hasMBRID = false;
    }
    if (inputLastName.getText() == null || inputLastName.getText().length() == 0) {
      lastNameLayout.setError("Required Field"); hasMBRID = false;
    }
    if (inputMBASID.getText() == null || inputMBASID.getText().length() == 0) {
      mbasIdLayout.setError("Required Field"); hasMBRID = false;
    }
    if (inputPassword.getText() == null || inputPassword.getText().length() == 0) {
      passwordLayout.setError("Required Field"); hasMBRID = false;
    }
    // Only this field is trimmed for the required check, so a password of only spaces passes here
    // but trims to length 0 and fails the length rule.
    if (inputConfirmPassword.getText() == null || inputConfirmPassword.getText().toString().trim().length() == 0) {
      confirmPasswordLayout.setError("Required Field"); hasMBRID = false;
    }
    if(!hasMBRID) {
      MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
      return;
    }
    // The birthday is set only through the picker, so the untouched placeholder text means no date
    // was chosen.
    if(datePicker.getText().toString().equals("YYYY-MM-DD")) {
      MessagePrompt.newInstance(getString(R.string.birthday_is_required)).show(getSupportFragmentManager(), "");
      return;
    }

    String password = inputPassword.getText().toString().trim();
    // Counts as uppercase when lowercasing changes the string: "abc123!!" equals its lowercase and
    // fails, "Abc123!!" passes; lowercasing uses the default locale.
    boolean hasUpperCase = !password.equals(password.toLowerCase());
    if (password.length() < PASSWORD_MINIMUM) {
      passwordLayout.setError("Password must be at least 8 characters long");
      MessagePrompt.newInstance("Password must be at least 8 characters long").show(getSupportFragmentManager(), "");
      return;
    }
    if(!hasUpperCase) {
      passwordLayout.setError("Password must have at least one uppercase letter");
      MessagePrompt.newInstance("Password must have at least one uppercase letter").show(getSupportFragmentManager(), "");
      return;
    }
    if(!StringUtil.hasNumberOrSpecialChar(password)) {
      passwordLayout.setError("Password must have at least one number or special character");
      MessagePrompt.newInstance("Password must have at least one number or special character").show(getSupportFragmentManager(), "");
      return;
    }
    // Both sides are trimmed, so surrounding spaces never cause a mismatch.
    if (!inputPassword.getText().toString().trim().equals(inputConfirmPassword.getText().toString().trim())) {
      confirmPasswordLayout.setError(getString(R.string.confirm_password_does_not_match));
      MessagePrompt.newInstance(getString(R.string.confirm_password_does_not_match)).show(getSupportFragmentManager(), "");
      return;
    }
    requestChangePassword();
  }

  private void requestChangePassword() {
    showLoader();
    // On success the loader is hidden and then shown again by processChangePasswordRequest. On
    // failure the no-internet prompt is posted to the UI thread, and its retry runs this whole
    // method again.
    InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
      @Override
      public void connected() {
        hideLoader();
        processChangePasswordRequest();
      }

      @Override
      public void disconnected() {
        runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRChangePasswordActivity.this, MBRChangePasswordActivity.this::requestChangePassword));
        hideLoader();
      }
    }, this);
  }

  /**
   * These guards return silently after the connectivity loader is already hidden, so nothing is
   * sent and no message shows.
   */
  private void processChangePasswordRequest() {
    if (inputFirstName.getText() == null)
      return;
    if (inputLastName.getText() == null)
      return;
    if (inputMBASID.getText() == null)
      return;
    if (inputPassword.getText() == null)
      return;
    String firstName = inputFirstName.getText().toString().trim();
    String lastName = inputLastName.getText().toString().trim();
    String birthday = getBirthday();
    String mbasId = inputMBASID.getText().toString().trim();
    String password = inputPassword.getText().toString().trim();
    showLoader();
    // This activity is the listener, so the result arrives in onChangePasswordSuccess or
    // onChangePasswordFailed, which hide the loader again.
    new PortalController().changePassword(firstName, lastName, birthday, mbasId, password, this);
  }

  private void processSuccessResponse() {
    // Change mode goes back to home; forgot-password mode sends the user to log in with the new
    // password.
    if (isForChangePassword) {
      application.goToHomeActivity(this);
    } else {
      application.goToLoginActivity(this);
    }
  }

  private String getBirthday() {
    return datePicker.getText().toString();
  }

  @Override
  public void onChangePasswordSuccess() {
    // The flag is set on the application before the prompt shows, and processSuccessResponse is
    // handed to the prompt as its callback.
    application.redirectLogin = true;
    MessagePrompt.newInstance(getString(R.string.success), this::processSuccessResponse).show(getSupportFragmentManager(), "");
    hideLoader();
  }

  @Override
  public void onChangePasswordFailed(String message) {
    MessagePrompt.newInstance(message).show(getSupportFragmentManager(), "");
    hideLoader();
  }
}
