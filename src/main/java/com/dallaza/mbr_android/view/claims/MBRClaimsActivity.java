/*
 * Builds the claims menu, which offers a new claim or the claims history. On creation it clears
 * the application's stored claim images on a background thread, resets the current claim reference
 * number, binds views and listeners, and may show a one-time tutorial prompt. A new claim is
 * refused for members aged 15 or under; other members are sent to the terms-and-conditions screen.
 * Opening the history first checks connectivity and offers a retry prompt when offline.
 */
package com.dallaza.mbr_android.view.claims;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.info.MBRFaqInfoActivity;

public class MBRClaimsActivity extends ParentActivity {

    private AppCompatTextView claimsTextView;
    private AppCompatTextView submitNewClaimTextView;
    private AppCompatTextView claimsHistoryTextView;

    private MBRApplication application;

    /**
     * Inclusive upper age limit for filing. A member aged 15 is blocked, while one aged 16
     * continues, which matches the under-16 wording of the prompt.
     */
    private static final int UNDERAGE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrclaims);

        this.application = (MBRApplication) this.getApplication();

        // The image clearing runs off the UI thread while the screen is built. Nothing here waits
        // for it to finish.
        new Thread(() -> {
            this.application.clearClaimImages();
        }).start();

        this.clearReferenceNumber();

        this.setupViews();
        this.setupToolbar();
        this.setupListeners();

        // Runs last, so the dialog opens over a screen whose views and listeners are already set
        // up.
        this.showTutorialPrompt();
    }

    private void showTutorialPrompt() {
        if (this.application.shouldShowReimbursementTutorial) {
            // The flag is cleared before the dialog is built. The prompt therefore appears at most
            // once per application object, whichever button is pressed or even if the dialog is
            // dismissed.
            this.application.shouldShowReimbursementTutorial = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Tutorial");
            builder.setMessage("Would you like to know how Reimbursement Procedure works?");
            builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                Intent intent = new Intent(this, MBRFaqInfoActivity.class);
                // These extras select the image and title that the FAQ screen displays for the
                // reimbursement topic.
                intent.putExtra("drawable_id", R.drawable.faq_reimbursement);
                intent.putExtra("faq_title", "Reimbursement Procedure");
                this.startActivity(intent);
            });
            builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
                dialogInterface.cancel();
            });

            AlertDialog tutorialDialog = builder.create();

            tutorialDialog.show();
        }
    }


    private void clearReferenceNumber() {
        this.application.setCurrentClaimReferenceNo("");
    }

    private void setupViews() {
        this.claimsTextView = findViewById(R.id.claimsTextView);
        this.submitNewClaimTextView = findViewById(R.id.submitNewClaimTextView);
        this.claimsHistoryTextView = findViewById(R.id.claimsHistoryTextView);
    }

    private void setupListeners() {
        LinearLayout submitClaimLayout = findViewById(R.id.submit_claim);
        LinearLayout claimsHistoryLayout = findViewById(R.id.claims_history);

        submitClaimLayout.setOnClickListener(view -> this.newClaimButtonOnClick());
        claimsHistoryLayout.setOnClickListener(view -> this.historyButtonOnClick());

    }

    private void newClaimButtonOnClick() {
        if (this.isUnderAge()) {
            this.showUnderAgePrompt();
        } else {
            // The number is cleared again here because onCreate does not rerun when the user
            // returns to this screen. This way every new claim starts from a reset reference
            // number.
            this.clearReferenceNumber();
            this.application.goToTermsAndConditionActivity(MBRClaimsActivity.this, true);
        }
    }

    private void historyButtonOnClick() {
        // The loader stays visible until connectivity answers. Both callbacks hide it.
        this.showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                processAction();
            }

            @Override
            public void disconnected() {
                // The retry action re-enters historyButtonOnClick. Pressing retry therefore shows
                // the loader and repeats the full connectivity check.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRClaimsActivity.this, MBRClaimsActivity.this::historyButtonOnClick));
                hideLoader();
            }
        }, this);
    }

    private void processAction() {
        goToClaimsHistoryActivity();
    }

    private void goToClaimsHistoryActivity() {
        Intent historyIntent = new Intent(this, MBRClaimsHistoryActivity.class);
        this.startActivity(historyIntent);
    }

    private boolean isUnderAge() {
        // Reads the age from the member held by the application, so that member must be set before
        // this screen is used.
        return this.application.member.getAge() <= UNDERAGE;
    }

    private void showUnderAgePrompt() {
        this.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dependents Below 16 Years Old\nPlease Note the Following:");
            builder.setMessage(
                    "Dependents below 16 years old cannot file their own reimbursement claim.\n" +
                            "The Primary member or Spouse may use their own accounts to file a reimbursement claim " +
                            "on behalf of a minor dependent."
            );
            builder.setPositiveButton("Close", ((dialogInterface, i) -> {

            }));
            builder.create().show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The labels are re-applied from string resources each time the screen comes to the
        // foreground, not only when it is created.
        this.claimsTextView.setText(R.string.claims);
        this.submitNewClaimTextView.setText(R.string.submit_new_claim);
        this.claimsHistoryTextView.setText(R.string.claims_history);
    }

}
