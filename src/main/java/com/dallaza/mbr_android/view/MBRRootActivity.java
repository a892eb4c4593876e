/*
 * Acts as the launch screen: one second after creation it fades in the logo view, and after two
 * seconds it starts a permission chain that asks for camera access and then for media or storage
 * access, depending on the Android version. Each grant re-enters that chain through
 * onRequestPermissionsResult until every check passes, and only then is the version endpoint
 * queried. The controller reports back through the listener methods, and the response leads to a
 * blocking update prompt, a blocking maintenance prompt, or on to the next screen through the
 * application object. A denied permission stops the chain with a MessagePrompt.
 */
package com.dallaza.mbr_android.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.VersionController;
import com.dallaza.mbr_android.model.results.VersionResult;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.MBRAnimationUtility;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

public class MBRRootActivity extends ParentActivity implements VersionController.VersionResponseListener {

    private static final String TAG = "MBRRootActivity";

    /**
     * Cast from getApplication in onCreate; goToApplication and onResume depend on it being set
     * first.
     */
    private MBRApplication application;
    private TextView appTitleTxt;
    private View logo_refresh_view;
    private static final int SPLASH_DURATION = 320;
    private static final int SPLASH_DELAY = 1000;
    private static final int CAMERA_PERMISSION_DELAY = 2000;

    /**
     * Both storage-style requests share this code, so onRequestPermissionsResult treats them
     * alike.
     */
    private static final int REQUEST_WRITE = 102;
    private static final int REQUEST_CAMERA = 101;

    private static final String NO_PERMISSION_MESSAGE = "The app was not allowed to access camera hardware or storage. Hence, it cannot function properly. Please consider granting it this permission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrroot);

        application = (MBRApplication) this.getApplication();
        setupViews();

        // Both delays count from onCreate, not from each other: the fade starts at 1000 ms and,
        // lasting 320 ms, ends around 1320 ms, before the permission chain begins at 2000 ms.
        new Handler().postDelayed(this::processSplash, SPLASH_DELAY);
        new Handler().postDelayed(this::processApplicationStart, CAMERA_PERMISSION_DELAY);
    }

    private void setupViews() {
        appTitleTxt = findViewById(R.id.appTitleTxt);
        logo_refresh_view = findViewById(R.id.logo_refresh_view);
    }

    private void processSplash() {
        logo_refresh_view.setVisibility(View.VISIBLE);
        MBRAnimationUtility.fadeIn(logo_refresh_view, SPLASH_DURATION);
    }

    private void checkForceUpdateApi() {
        // Passing this as the listener means the result comes back through
        // onVersionResponseSuccess or onVersionResponseFailed.
        VersionController controller = new VersionController(this);
        controller.request();
    }

    /**
     * Only a server build number strictly above this value forces an update.
     */
    private static final int ALLOWED_BUILD_NUMBER = 161;
    private static final String CANNOT_CONNECT_TO_SERVER = "Cannot connect to server.";
    private static final String ALERT_MESSAGE = "A new version is already available. If you are encountering any problems updating, please delete the app and reinstall.\nSorry for the inconvenience. The new update will enhance user experience. Thank you!";
    private static final String MARKET_DETAILS_ID = "market://details?id=";
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    private static final String ALERT_BUTTON_TEXT = "Open Google Play";

    private void processVersionResponse(VersionResult response) {
        Logger.e(TAG, "Build number: " + response.getBuildNumber());
        Logger.e(TAG, "Is Maintenance: " + response.getIsUnderMaintenance());
        Logger.e(TAG, "Maintenance Description: " + response.getMaintenanceDescription());

        // Force update wins over maintenance: build 162 with maintenance on shows only the update
        // prompt, while build 161 with maintenance on shows the maintenance prompt, and 161 with
        // maintenance off proceeds into the app.
        if (response.getBuildNumber().intValue() > ALLOWED_BUILD_NUMBER) {
            showForceUpdatePrompt();
        } else if (response.getIsUnderMaintenance()) {
            showMaintenancePrompt(response.getMaintenanceDescription());
        } else {
            goToApplication();
        }

    }

    /**
     * Reuses the force-update layout but adds no buttons and is not cancelable, so nothing on it
     * lets the user leave this screen.
     */
    private void showMaintenancePrompt(String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog supplies the container when setView
        // attaches it.
        View layoutView = inflater.inflate(R.layout.activity_force_update, null);
        AppCompatTextView txtMessageText = layoutView.findViewById(R.id.messageText);
        // Guards against the layout lacking a messageText view, in which case the layout's own
        // text stays.
        if (txtMessageText != null) {
            txtMessageText.setText(description);
        }

        builder.setView(layoutView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showForceUpdatePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutView = inflater.inflate(R.layout.activity_force_update, null);
        AppCompatTextView txtMessageText = layoutView.findViewById(R.id.messageText);
        if (txtMessageText != null) {
            txtMessageText.setText(ALERT_MESSAGE);
        }

        builder.setView(layoutView);

        // The empty listener is still needed so the builder creates a positive button that the
        // show listener can look up.
        builder.setPositiveButton(ALERT_BUTTON_TEXT, (dialog, which) -> {});

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        // Override the positive button so the dialog stays open after opening the store
        dialog.setOnShowListener(dialogInterface -> {

            // getButton only returns the button once the dialog has been shown, which is why this
            // runs inside the show listener.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(v -> {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme opens an installed store app; if no app handles it,
                    // ActivityNotFoundException triggers the web store address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_ID + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL + appPackageName)));
                }
            });
        });
        dialog.show();
    }

    /**
     * Re-entrant: every call rechecks from the top, so after the camera is granted the next call
     * moves on to the version-specific permission.
     */
    private void processApplicationStart() {

        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

        if (!hasCameraPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
            return;
        }

        // API 33 and above ask for READ_MEDIA_IMAGES; below API 23 permissions are granted at
        // install time, so the chain goes straight to the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission( Manifest.permission.READ_MEDIA_IMAGES ) == PackageManager.PERMISSION_GRANTED) {
                checkForceUpdateApi();
                return;
            }
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_MEDIA_IMAGES},
                    REQUEST_WRITE);
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) {
                checkForceUpdateApi();
                return;
            }
            // Android 23 -> 32
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE);
            return;
        } else {
            checkForceUpdateApi();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_WRITE) {
            // An empty grantResults arrives when the request is interrupted and is treated as a
            // denial; a grant re-runs processApplicationStart, which either asks for the next
            // permission or calls checkForceUpdateApi.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                processApplicationStart();
            } else {
                MessagePrompt messagePrompt = MessagePrompt.newInstance(NO_PERMISSION_MESSAGE);
                messagePrompt.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * A true agreement flag opens the terms screen with false; otherwise the login screen opens.
     */
    private void goToApplication() {
        if (application.getTermsAndConditionAgree()) {
            application.goToTermsAndConditionActivity(this, false);
        } else {
            application.goToLoginActivity(this);
        }
    }

    @Override
    public void onVersionResponseSuccess(VersionResult response) {
        processVersionResponse(response);
    }

    @Override
    public void onVersionResponseFailed() {
        // A failed request reuses the maintenance prompt with fixed text, so an unreachable server
        // blocks the user the same way maintenance does.
        Logger.e("VERSION", "Failed to get version from server");
        showMaintenancePrompt(CANNOT_CONNECT_TO_SERVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied before the title string is read, so the title is looked up
        // afterwards on every resume.
        application.setLocaleLanguage(getBaseContext().getResources());
        appTitleTxt.setText(getString(R.string.pocket_assistant));
    }
}
