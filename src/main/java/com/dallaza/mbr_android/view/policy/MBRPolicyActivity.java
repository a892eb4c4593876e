/*
 * Policy menu screen that sends each of five tappable rows to its own activity. onCreate inflates
 * the layout, looks up the rows and labels, and attaches a click listener to each row. onResume
 * resets every label from string resources. The schedule-of-benefits row works differently from
 * the rest: it shows a loader, checks connectivity, and then either opens the benefit guide or
 * shows a no-internet prompt whose retry runs the same check again.
 */
package com.dallaza.mbr_android.view.policy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRPolicyActivity extends ParentActivity {

    private MBRApplication application;
    private RelativeLayout membership_layout, certificate_layout, booklet_layout, sob_layout, availmentprocedure_layout;
    private AppCompatTextView myCoverageTextView, membershipTextView, insuranceCertificateTextView, bookletTextView, sobTextView,
            availmentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrpolicy);

        application = (MBRApplication) getApplication();

        setupToolbar();
        setupViews();
        // setupButtons depends on setupViews having found every row first; a row id missing from
        // the layout would leave a null and make setOnClickListener throw.
        setupButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are set in onResume rather than onCreate, so they are read from resources again
        // each time the screen returns to the foreground.
        myCoverageTextView.setText(R.string.my_coverage);
        membershipTextView.setText(R.string.membership);
        insuranceCertificateTextView.setText(R.string.insurance_certificate);
        bookletTextView.setText(R.string.booklet);
        sobTextView.setText(R.string.schedule_of_benefits);
        availmentTextView.setText(R.string.availment_procedure);
    }

    private void setupViews() {
        membership_layout = findViewById(R.id.membership_layout);
        certificate_layout = findViewById(R.id.insurance_certificate_layout);
        booklet_layout = findViewById(R.id.booklet_layout);
        sob_layout = findViewById(R.id.sob_layout);
        availmentprocedure_layout = findViewById(R.id.availmentprocedure_layout);

        myCoverageTextView = findViewById(R.id.myCoverageTextView);
        membershipTextView = findViewById(R.id.membershipTextView);
        insuranceCertificateTextView = findViewById(R.id.insuranceCertificateTextView);
        bookletTextView = findViewById(R.id.bookletTextView);
        sobTextView = findViewById(R.id.sobTextView);
        availmentTextView = findViewById(R.id.availmentProcedureTextView);
    }

    private void setupButtons() {
        membership_layout.setOnClickListener(view -> goToCardActivity());
        certificate_layout.setOnClickListener(view -> goToInsuranceCertificateActivity());
        booklet_layout.setOnClickListener(view -> goToBookletActivity());
        sob_layout.setOnClickListener(view -> scheduleOfBenefitsButtonOnClick());
        availmentprocedure_layout.setOnClickListener(view -> goToAvailmentProcedureActivity());
    }

    /**
     * Each plain navigation method starts its target with an explicit intent and leaves this
     * activity on the back stack.
     */
    private void goToAvailmentProcedureActivity() {
        Intent intent = new Intent(this, MBRAvailmentProcedureActivity.class);
        startActivity(intent);
    }

    private void goToBookletActivity() {
        Intent intent = new Intent(this, MBRBookletActivity.class);
        startActivity(intent);
    }

    private void goToCardActivity() {
        Intent intent = new Intent(this, MBRCardActivity.class);
        startActivity(intent);
    }

    private void goToInsuranceCertificateActivity() {
        Intent intent = new Intent(this, MBRInsuranceCertificateActivity.class);
        startActivity(intent);
    }

    private void scheduleOfBenefitsButtonOnClick() {

        // The loader stays visible until one of the two connectivity callbacks hides it.
        showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                // Hides the loader, then opens the benefit guide using the application context.
                hideLoader();
                Intent intent = new Intent(getApplicationContext(), MBRBenefitGuideSOBActivity.class);
                startActivity(intent);
            }

            @Override
            public void disconnected() {
                // Posted through runOnUiThread so the dialog appears on the main thread whichever
                // thread calls disconnected; its retry action reruns this method, which shows the
                // loader and checks connectivity again.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRPolicyActivity.this, () ->
                        scheduleOfBenefitsButtonOnClick()
                ));
                hideLoader();
            }
        }, this);
    }
}
