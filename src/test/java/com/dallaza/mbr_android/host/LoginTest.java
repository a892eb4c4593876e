/*
 * Drives sign-in through a Phone booted against the stub server and checks where the app lands and
 * which tokens and login method MBRApplication holds. "At home" signs in as MFA with a token, and
 * "On board" as SFA with only tokenSfa set. Phone's signInAs and signInLink change the credentials
 * or the link the sign-in page follows. Revocation is set on the server and the app is left to
 * find it at a sync. The fingerprint tests start from the launcher, accept the terms, and use
 * touchFingerprint to succeed or fail a touch.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.TokenController;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.info.MBRMyDetailsActivity;
import com.dallaza.mbr_android.view.registration.MBRRegistrationActivity;
import com.dallaza.mbr_android.view.settings.MBRChangePasswordActivity;
import com.dallaza.mbr_android.view.settings.MBRSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Members;

/**
 * Signing in and out, staying in sync, and the fingerprint sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void atHomeLogInReachesHome() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        assertEquals(SyncTypes.MFA, MBRApplication.getInstance().currentLoginMethod);
        // The default sign-in is member MB1001.
        assertEquals("MB1001", MBRApplication.getInstance().member.getMbasId());
    }

    @Test
    public void onBoardLogInUsesTheSfaToken() throws Exception {
        Phone phone = Phone.boot().logIn("On board");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        MBRApplication application = MBRApplication.getInstance();
        assertEquals(SyncTypes.SFA, application.currentLoginMethod);
        assertNull(application.token);
        assertNotNull(application.tokenSfa);
    }

    @Test
    public void incompleteProfileGoesToMyDetails() throws Exception {
        Phone phone = Phone.boot();
        // Signs in as MB1002, whose profile is incomplete, so login ends on the details screen
        // rather than home.
        phone.signInAs = new String[]{"MB1002", "Harbor2024!"};
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRMyDetailsActivity.class));
    }

    @Test
    public void revokedSessionLogsOutAtTheNextSync() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        // Nothing is tapped after this. The app is expected to notice the revoked session at its
        // next sync, return to the login screen with the message and drop the token.
        Members.find(Phone.server, "MB1001").addProperty("sessionRevoked", true);
        assertTrue(phone.waitFor(MBRLoginActivity.class));
        assertTrue(phone.waitForText("Session Expired. Please login again."));
        assertNull(MBRApplication.getInstance().token);
    }

    @Test
    public void logOutFromSettings() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        // Settled first so the settings tap reaches a home screen that has finished loading.
        phone.settle();
        phone.tap(R.id.settingsTextView);
        assertTrue(phone.waitFor(MBRSettingActivity.class));
        phone.tap("Logout");
        assertTrue(phone.waitForText("Are you sure you want to log out?"));
        // The second "Logout" is the confirm button of the dialog that the first tap opened.
        phone.tap("Logout");
        assertTrue(phone.waitFor(MBRLoginActivity.class));
        assertNull(MBRApplication.getInstance().token);
    }

    @Test
    public void signInPageLinksLeadToForgotPasswordAndRegistration() throws Exception {
        Phone phone = Phone.boot();
        phone.signInLink = "forgotPassword";
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRChangePasswordActivity.class));

        // Back on the login screen, the same sign-in is run again with the registration link.
        phone.back();
        phone.signInLink = "register";
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRRegistrationActivity.class));
    }

    /**
     * Enabling fingerprint at the first sign-in, then keeping it at logout, lets the next "Log in"
     * succeed on a touch alone.
     */
    @Test
    public void fingerprintLogInOnceEnabled() throws Exception {
        Phone phone = Phone.boot().launch();
        phone.waitForText("I accept");
        phone.tap("I accept");
        phone.waitFor(MBRLoginActivity.class);
        phone.tap("Log in");
        phone.waitForText("At home");
        phone.tap("At home");
        assertTrue(phone.toString(), phone.waitForText("Would you like to enable login using fingerprint?"));
        phone.tap("Yes");
        phone.touchFingerprint(true);
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();

        phone.tap(R.id.settingsTextView);
        phone.waitFor(MBRSettingActivity.class);
        phone.tap("Logout");
        phone.waitForText("Are you sure you want to log out?");
        phone.tap("Logout");
        assertTrue(phone.waitForText("Would you like to disable fingerprint login as well?"));
        phone.tap("No");
        assertTrue(phone.waitFor(MBRLoginActivity.class));

        // Emptied here so the check at the end only sees what this fingerprint sign-in sends out
        // of the app, which should be nothing.
        phone.external.clear();
        phone.tap("Log in");
        phone.touchFingerprint(true);
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        assertTrue(phone.external.isEmpty());
    }

    @Test
    public void unrecognisedFingerprintFallsBackToTheBrowserLogIn() throws Exception {
        Phone phone = Phone.boot();
        // A saved refresh token before launch is what makes "Log in" offer the fingerprint here
        // without an earlier sign-in.
        new TokenController(RuntimeEnvironment.getApplication()).saveRefreshToken("a-saved-refresh-token");
        phone.launch();
        phone.waitForText("I accept");
        phone.tap("I accept");
        phone.waitFor(MBRLoginActivity.class);
        phone.tap("Log in");
        // Four unrecognised touches bring up the failure message and the "Login using MBAS ID"
        // fallback. The fallback sign-in then offers fingerprint again, and declining still
        // reaches home.
        for (int i = 0; i < 4; i++) {
            phone.touchFingerprint(false);
        }
        assertTrue(phone.toString(), phone.waitForText("Failed to login using fingerprint."));
        phone.tap("Login using MBAS ID");
        assertTrue(phone.toString(), phone.waitForText("Would you like to enable login using fingerprint?"));
        phone.tap("No");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
    }
}
