/*
 * Confirms with the user, records the use of a wellbeing service, then opens its web page. A click
 * on proceed opens a dialog, and Yes shows the loader and checks connectivity. When connected,
 * EMentalController is called with the member id, an MFA flag and the auth token, and it reports
 * back through onSuccess or onFailed. The browser opens only after a successful tracking call. A
 * failed call shows an error prompt, and no connection shows a prompt with a retry.
 */
package com.dallaza.mbr_android.view.emental;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.EMentalController;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

/**
 * Acts as the controller's listener, so tracking results come back to this activity.
 */
public class MBREMentalActivity extends ParentActivity implements EMentalController.OnTrackListener {
    /**
     * Holds the login state read when tracking: member id, login method and token.
     */
    private MBRApplication application;
    private CoordinatorLayout parentView;
    private AppCompatTextView proceedBtn;
    /**
     * Title of the confirmation dialog.
     */
    private static final String MESSAGE = "Register for Re:mind - Online Wellbeing?";
    private static final String ERROR_MESSAGE = "Something went wrong. Kindly try again.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_mental);
        application = (MBRApplication) getApplication();
        setupViews();
        setupBackgroundView(parentView, this);
        setupToolbar();
        setupButtonListeners();
    }

    private void setupViews(){
        parentView = findViewById(R.id.parent_view);
        proceedBtn = findViewById(R.id.proceed_btn);
    }

    private void setupButtonListeners(){
        proceedBtn.setOnClickListener(v -> showAlertBeforeRedirect());
    }

    private void showAlertBeforeRedirect(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MESSAGE);

        /*  Button  */
        builder.setPositiveButton("Yes",
                (dialogInterface, i) -> {
                    // The loader stays up until onSuccess, onFailed or the disconnected branch
                    // hides it.
                    showLoader();
                    trackUsage();
                });
        // Cancel only closes the dialog.
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> {});
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void trackUsage(){
        // The tracking request is made only from the connected callback.
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                // The flag is true only when currentLoginMethod equals SyncTypes.MFA.
                new EMentalController().trackUsage(application.mbasId, (application.currentLoginMethod == SyncTypes.MFA), application.getAppropriateToken().getAuthorization(), MBREMentalActivity.this);
            }

            @Override
            public void disconnected() {
                // The prompt is posted to the UI thread, and its retry runs trackUsage again,
                // including the connectivity check.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBREMentalActivity.this, () -> trackUsage()));
                hideLoader();
            }
        }, this);
    }

    /**
     * ACTION_VIEW with a web URI lets the system choose an app to open the page.
     */
    private void redirectToWebsite(){
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://wellbeing.example/business/partner"));
        startActivity(intent);
    }

    @Override
    public void onSuccess() {
        // Hides the loader before leaving this screen for the browser.
        hideLoader();
        redirectToWebsite();
    }

    @Override
    public void onFailed() {
        hideLoader();
        // Shows ERROR_MESSAGE; the user can tap proceed again to retry.
        MessagePrompt.newInstance(ERROR_MESSAGE).show(getSupportFragmentManager(), "");
    }
}
