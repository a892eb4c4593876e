/*
 * Shows a static data protection text made of a title, six question views and many answer views,
 * plus a button that opens MBRRequestSensitiveInfoDashboardActivity. onCreate binds the views and
 * wires the button only when the application holds a token with an authorization, and hides the
 * button otherwise. onResume then fills every text view from string resources, so the text is
 * applied again each time the screen returns to the foreground.
 */
package com.dallaza.mbr_android.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.info.requestinfo.MBRRequestSensitiveInfoDashboardActivity;

public class MBRDataProtectionActivity extends ParentActivity {

    /**
     * Each answer field is named after the resource number it shows. The numbers missing among
     * them (2, 4, 16, 20, 27 and 30) belong to the six question views, in that order.
     */
    private AppCompatTextView dataprotectionTextView, question1TextView, question2TextView, question3TextView, question4TextView,
            question5TextView, question6TextView, answer3TextView, answer5TextView, answer6TextView, answer7TextView, answer8TextView,
            answer9TextView, answer10TextView, answer11TextView, answer12TextView, answer13TextView, answer14TextView, answer15TextView,
            answer17TextView, answer18TextView, answer19TextView, answer21TextView, answer22TextView, answer23TextView, answer24TextView,
            answer25TextView, answer26TextView, answer28TextView, answer29TextView, answer31TextView, requestInfoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrdata_protection);
        // Kept local, because the application is only needed for the token check below.
        MBRApplication application = (MBRApplication) getApplication();
        CoordinatorLayout parentView = findViewById(R.id.parent_view);
        // Must run before the token check, which uses requestInfoBtn.
        setupViews();
        setupToolbar();
        setupBackgroundView(parentView, this);
        // Both the token and its authorization must be non-null; if either is missing, the button
        // is hidden and gets no click listener.
        if (application.getAppropriateToken() != null && application.getAppropriateToken().getAuthorization() != null) {
            setupButtonListener();
        } else {
            requestInfoBtn.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        // Each id must exist in this layout; otherwise the field stays null and its setText call
        // in onResume throws.
        dataprotectionTextView = (AppCompatTextView) findViewById(R.id.dataprotectionTextView);
        question1TextView = (AppCompatTextView) findViewById(R.id.question1_textView);
        question2TextView = (AppCompatTextView) findViewById(R.id.question2_textView);
        question3TextView = (AppCompatTextView) findViewById(R.id.question3_textView);
        question4TextView = (AppCompatTextView) findViewById(R.id.question4_textView);
        question5TextView = (AppCompatTextView) findViewById(R.id.question5_textView);
        question6TextView = (AppCompatTextView) findViewById(R.id.question6_textView);
        answer3TextView = (AppCompatTextView) findViewById(R.id.answer3_textView);
        answer5TextView = (AppCompatTextView) findViewById(R.id.answer5_textView);
        answer6TextView = (AppCompatTextView) findViewById(R.id.answer6_textView);
        answer7TextView = (AppCompatTextView) findViewById(R.id.answer7_textView);
        answer8TextView = (AppCompatTextView) findViewById(R.id.answer8_textView);
        answer9TextView = (AppCompatTextView) findViewById(R.id.answer9_textView);
        answer10TextView = (AppCompatTextView) findViewById(R.id.answer10_textView);
        answer11TextView = (AppCompatTextView) findViewById(R.id.answer11_textView);
        answer12TextView = (AppCompatTextView) findViewById(R.id.answer12_textView);
        answer13TextView = (AppCompatTextView) findViewById(R.id.answer13_textView);
        answer14TextView = (AppCompatTextView) findViewById(R.id.answer14_textView);
        answer15TextView = (AppCompatTextView) findViewById(R.id.answer15_textView);
        answer17TextView = (AppCompatTextView) findViewById(R.id.answer17_textView);
        answer18TextView = (AppCompatTextView) findViewById(R.id.answer18_textView);
        answer19TextView = (AppCompatTextView) findViewById(R.id.answer19_textView);
        answer21TextView = (AppCompatTextView) findViewById(R.id.answer21_textView);
        answer22TextView = (AppCompatTextView) findViewById(R.id.answer22_textView);
        answer23TextView = (AppCompatTextView) findViewById(R.id.answer23_textView);
        answer24TextView = (AppCompatTextView) findViewById(R.id.answer24_textView);
        answer25TextView = (AppCompatTextView) findViewById(R.id.answer25_textView);
        answer26TextView = (AppCompatTextView) findViewById(R.id.answer26_textView);
        answer28TextView = (AppCompatTextView) findViewById(R.id.answer28_textView);
        answer29TextView = (AppCompatTextView) findViewById(R.id.answer29_textView);
        answer31TextView = (AppCompatTextView) findViewById(R.id.answer31_textView);
        // Assigned without a cast, because the generic findViewById takes its type from the field.
        requestInfoBtn = findViewById(R.id.request_info_btn);
    }

    private void setupButtonListener() {
        // Only wired when a token with an authorization is present; see onCreate.
        requestInfoBtn.setOnClickListener(view -> goToRequestInfoDashboard());
    }

    private void goToRequestInfoDashboard() {
        // Started without finish(), so going back returns to this screen.
        Intent intent = new Intent(this, MBRRequestSensitiveInfoDashboardActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title uses the unnumbered resource, and question N shows the resource listed for it
        // in the field note; for example, question3 shows dataprotection16.
        dataprotectionTextView.setText(R.string.dataprotection);
        question1TextView.setText(R.string.dataprotection2);
        question2TextView.setText(R.string.dataprotection4);
        question3TextView.setText(R.string.dataprotection16);
        question4TextView.setText(R.string.dataprotection20);
        question5TextView.setText(R.string.dataprotection27);
        question6TextView.setText(R.string.dataprotection30);
        // From here on, each answer field shows the resource with its own number, from 3 up to 31.
        answer3TextView.setText(R.string.dataprotection3);
        answer5TextView.setText(R.string.dataprotection5);
        answer6TextView.setText(R.string.dataprotection6);
        answer7TextView.setText(R.string.dataprotection7);
        answer8TextView.setText(R.string.dataprotection8);
        answer9TextView.setText(R.string.dataprotection9);
        answer10TextView.setText(R.string.dataprotection10);
        answer11TextView.setText(R.string.dataprotection11);
        answer12TextView.setText(R.string.dataprotection12);
        answer13TextView.setText(R.string.dataprotection13);
        answer14TextView.setText(R.string.dataprotection14);
        answer15TextView.setText(R.string.dataprotection15);
        answer17TextView.setText(R.string.dataprotection17);
        answer18TextView.setText(R.string.dataprotection18);
        answer19TextView.setText(R.string.dataprotection19);
        answer21TextView.setText(R.string.dataprotection21);
        answer22TextView.setText(R.string.dataprotection22);
        answer23TextView.setText(R.string.dataprotection23);
        answer24TextView.setText(R.string.dataprotection24);
        answer25TextView.setText(R.string.dataprotection25);
        answer26TextView.setText(R.string.dataprotection26);
        answer28TextView.setText(R.string.dataprotection28);
        answer29TextView.setText(R.string.dataprotection29);
        answer31TextView.setText(R.string.dataprotection31);
    }
}
