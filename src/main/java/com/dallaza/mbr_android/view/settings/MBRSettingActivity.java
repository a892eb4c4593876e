/*
 * Settings menu that opens My Details, the password screen in change mode, and the data-protection
 * page for MFA logins, and that handles logout. The language and email rows are hidden. Logout
 * first asks for confirmation. If a token is saved, a second dialog then offers to remove the
 * refresh token. Both paths then clear the stored and in-memory tokens and open login. Row labels
 * are set again on every resume.
 */
package com.dallaza.mbr_android.view.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.TokenController;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.info.MBRDataProtectionActivity;

public class MBRSettingActivity extends ParentActivity {
  private MBRApplication application;
  private CoordinatorLayout parentView;
  private RelativeLayout changeLanguageLayout, changeEmailLayout, changePasswordLayout, myDetailsLayout, dataProtectionLayout, logoutLayout;
  private AppCompatTextView changeLanguageTextView, changeEmailTextView, changePasswordTextView, logoutTextView, settingsTextView;
  private TokenController tokenController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mbrsetting);
    this.application = (MBRApplication) getApplication();
    setupViews();
    setupToolbar();
    setupBackgroundView(parentView, this);
    setupButtons();

    // Created after setupButtons; that is fine because the listeners use tokenController only when
    // clicked.
    tokenController = new TokenController(this);
  }

  private void setupViews() {
    parentView = findViewById(R.id.parent_view);
    changeLanguageLayout = findViewById(R.id.change_language_layout);
    changeEmailLayout = findViewById(R.id.change_email_layout);
    changePasswordLayout = findViewById(R.id.change_password_layout);
    myDetailsLayout = findViewById(R.id.my_details_layout);
    dataProtectionLayout = findViewById(R.id.data_protection_declaration_layout);
    logoutLayout = findViewById(R.id.logout_layout);

    settingsTextView = findViewById(R.id.settingsTextView);
    changeLanguageTextView = findViewById(R.id.changeLanguageTextView);
    changeEmailTextView = findViewById(R.id.changeEmailTextView);
    changePasswordTextView = findViewById(R.id.changePasswordTextView);
    logoutTextView = findViewById(R.id.logoutTextView);
  }

  private void setupButtons() {
    changeLanguageLayout.setVisibility(View.GONE);
    myDetailsLayout.setOnClickListener(v -> application.goToMyDetailsActivity(this));
    changeEmailLayout.setVisibility(View.GONE);
    changeEmailLayout.setOnClickListener(v -> {});
    changePasswordLayout.setOnClickListener(v -> goToChangePasswordActivity());
    // The data-protection row is reachable only for MFA logins; for any other login method it is
    // hidden.
    if (application.currentLoginMethod == SyncTypes.MFA)
      dataProtectionLayout.setOnClickListener(v -> goToDataProtectionActivity());
    else
      dataProtectionLayout.setVisibility(View.GONE);
    // Opening a screen with the extra set to true puts MBRChangePasswordActivity in change mode:
    // "update" button text and a return to home on success.
    logoutLayout.setOnClickListener(v -> runOnUiThread(this::showLogoutPrompt));
  }

  private void goToChangePasswordActivity() {
    Intent intent = new Intent(this, MBRChangePasswordActivity.class);
    intent.putExtra("IS_CHANGE_PASSWORD", true);
    startActivity(intent);
  }

  private void goToChangeLanguageActivity() {
    Intent intent = new Intent(this, MBRChangeLanguageActivity.class);
    startActivity(intent);
  }

  private void goToDataProtectionActivity() {
    startActivity(new Intent(this, MBRDataProtectionActivity.class));
  }

  private void showLogoutPrompt() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.are_you_sure_you_want_to_logout);
    builder.setPositiveButton(R.string.logout, (dialog, id) -> {
      // When a token is saved, the user also chooses whether to keep the fingerprint login;
      // otherwise logout runs directly.
      if (tokenController.hasSavedToken())
        showRemoveBiometricPrompt();
      else
        logout();
    });
    builder.setNegativeButton(R.string.cancel, (dialog, id) -> {
      // User cancelled the dialog
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void showRemoveBiometricPrompt() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Would you like to disable fingerprint login as well?");
    builder.setMessage("Once disabled, you will need to login with SMS OTP again.");
    builder.setPositiveButton("Yes, Disable fingerprint login", (dialog, id) -> {
      // The refresh token is removed before logout; choosing "No" skips this, so the saved token
      // stays for the next fingerprint login.
      tokenController.removeRefreshToken();
      logout();
    });
    builder.setNegativeButton("No", (dialog, id) -> logout());

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void logout() {
    // Removes the token key from its preferences file and nulls both in-memory tokens, so neither
    // the saved nor the session copy survives before login opens.
    SharedPreferences sharedPreferences = MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility.TOKEN", Context.MODE_PRIVATE);
    sharedPreferences.edit().remove("com.dallaza.mbr_android.Utility.TOKEN").apply();
    application.token = null;
    application.tokenSfa = null;
    application.goToLoginActivity(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Labels are reloaded from string resources each time the screen returns to the foreground,
    // not only when it is created.
    settingsTextView.setText(R.string.settings);
    changeLanguageTextView.setText(R.string.change_language);
    changeEmailTextView.setText(R.string.change_email);
    changePasswordTextView.setText(R.string.change_password);
    logoutTextView.setText(R.string.logout);
  }
}
