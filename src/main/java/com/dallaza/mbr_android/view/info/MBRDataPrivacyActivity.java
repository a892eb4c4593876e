/*
 * Shows a data privacy consent screen. Its two answer buttons store the choice in the
 * application's dataPrivacyAccepted flag and close the screen, while a third button opens
 * MBRDataProtectionActivity and records nothing.
 */
package com.dallaza.mbr_android.view.info;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;

public class MBRDataPrivacyActivity extends AppCompatActivity {

    private AppCompatTextView showDataDeclarationBtn, acceptBtn, doNotAcceptBtn;
    private MBRApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrdata_privacy);
        application = (MBRApplication) getApplication();
        setupViews();
        setupButtonListeners();
    }

    private void setupViews() {
        showDataDeclarationBtn = findViewById(R.id.data_declaration_btn);
        acceptBtn = findViewById(R.id.i_agree);
        doNotAcceptBtn = findViewById(R.id.i_do_not_agree);
    }

    private void setupButtonListeners() {
        showDataDeclarationBtn.setOnClickListener(v -> dataDeclarationOnClick());
        acceptBtn.setOnClickListener(v -> agreeOnClick());
        doNotAcceptBtn.setOnClickListener(v -> doNotAgreeOnClick());
    }

    private void dataDeclarationOnClick() {
        Intent intent = new Intent(this, MBRDataProtectionActivity.class);
        startActivity(intent);
    }

    private void agreeOnClick() {
       // Set before finish(), so the flag is already in place when the previous screen resumes.
       application.dataPrivacyAccepted = true;
       finish();
    }

    private void doNotAgreeOnClick() {
        // Declining stores false explicitly instead of leaving the flag as it was.
        application.dataPrivacyAccepted = false;
        finish();
    }
}
