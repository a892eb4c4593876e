/*
 * Checks whether the device can use strong biometrics and shows a fingerprint prompt whose outcome
 * is reported through a BiometricStatus listener. setupBiometric and showBiometricPopup are
 * independent: the class does not stop a popup from being shown after setupBiometric returned
 * false. Each showBiometricPopup call builds a new BiometricPrompt bound to the stored activity,
 * keeps it in biometricPrompt and starts authentication right away. The callbacks run on the main
 * thread and are translated into the four listener methods.
 */
package com.dallaza.mbr_android.controller.library;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dallaza.mbr_android.utilities.Logger;

public class BiometricController {

    public static final String BIOMETRIC_PROMPT_TITLE = "Login using Fingerprint";
    public static final String PLEASE_SCAN_FINGERPRINT = "Please scan your fingerprint to continue";

    private static final String TAG = "BiometricController";
    private final FragmentActivity activity;
    private final Context context;
    /**
     * Null until the first showBiometricPopup call and replaced on every later call, so
     * getBiometricPrompt returns the most recently shown prompt.
     */
    private BiometricPrompt biometricPrompt;

    public BiometricController(FragmentActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public BiometricPrompt getBiometricPrompt() {
        return biometricPrompt;
    }

    /**
     * onFailed can fire more than once for one prompt: once for each rejected scan through
     * onAuthenticationFailed, and again for a terminal error other than cancel or the negative
     * button.
     */
    public interface BiometricStatus {
        void onSuccess();
        void onFailed();
        void onCancelled();
        void onNegativeAction();
    }

    /**
     * Returns true only when canAuthenticate reports BIOMETRIC_SUCCESS for BIOMETRIC_STRONG. Every
     * other status, including one not listed in the switch, leaves the result false. Each case
     * only logs, and it logs at error level even on success.
     */
    public boolean setupBiometric() {
        boolean canUseBiometric = false;
        BiometricManager biometricManager = BiometricManager.from(context);
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Logger.e(TAG, "App can authenticate using biometrics.");
                canUseBiometric = true;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Logger.e(TAG, "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Logger.e(TAG, "Biometric features are currently unavailable.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                Logger.e(TAG, "Unsupported");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Logger.e(TAG, "The user hasn't associated " +
                        "any biometric credentials with their account.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                Logger.e(TAG, "Security Update Required");
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                Logger.e(TAG, "Unknown");
                break;
        }

        Logger.e(TAG, "Can use biometrics: " + canUseBiometric);
        return canUseBiometric;
    }

    public void showBiometricPopup(String negativeText, BiometricStatus biometricStatus) {
        // Device credentials are not among the allowed authenticators, so the library's build()
        // requires a non-empty negativeText. Requesting BIOMETRIC_STRONG here matches the check in
        // setupBiometric, so a true result there means this prompt can run.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(BIOMETRIC_PROMPT_TITLE)
                .setDescription(PLEASE_SCAN_FINGERPRINT)
                .setNegativeButtonText(negativeText)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
        // The main executor delivers every callback on the UI thread, so listener methods may
        // touch views directly.
        biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(context), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // ERROR_USER_CANCELED goes to onCancelled and ERROR_NEGATIVE_BUTTON to
                // onNegativeAction. Every other error code goes to onFailed.
                if(errorCode == BiometricPrompt.ERROR_USER_CANCELED){
                    biometricStatus.onCancelled();
                }else if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON){
                    biometricStatus.onNegativeAction();
                }
                else {
                    biometricStatus.onFailed();
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                biometricStatus.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                biometricStatus.onFailed();
            }
        });

        // Authentication starts as soon as the prompt is built; nothing else is needed to show the
        // dialog.
        biometricPrompt.authenticate(promptInfo);
    }
}
