package com.dallaza.mbr_android.host;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * Plays the phone's fingerprint sensor behind the system's biometric prompt: the prompt waits for a
 * finger, and touch() lays one on it, recognised or not.
 */
@Implements(BiometricPrompt.class)
public class FingerprintSensor {

    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        FingerprintSensor.executor = executor;
        FingerprintSensor.callback = callback;
        cancel.setOnCancelListener(() -> FingerprintSensor.callback = null);
    }

    /** True while a prompt waits for a finger. */
    static boolean isWaiting() {
        return callback != null;
    }

    static void touch(boolean recognised) {
        BiometricPrompt.AuthenticationCallback waiting = callback;
        if (recognised) {
            callback = null;
            executor.execute(() -> waiting.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(
                    BiometricPrompt.AuthenticationResult.class,
                    ClassParameter.from(BiometricPrompt.CryptoObject.class, null),
                    ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))));
        } else {
            executor.execute(waiting::onAuthenticationFailed);
        }
    }
}
