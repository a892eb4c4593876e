/*
 * Drives the app's start on a booted Phone, one scenario per test: each test boots, may change the
 * shared server settings or the phone's answer to permission requests, launches, then waits for a
 * screen or a text. Settings are changed between boot and launch so that the start sees them. The
 * unreachable-server test stops the static StubServer and restarts it in a finally block, so later
 * tests still find it running.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.MBRRootActivity;
import com.dallaza.mbr_android.view.info.MBRTermsAndConditionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start: the terms on first launch, the version gate, and the permissions the app needs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void acceptedTermsLeadToLoginNowAndOnTheNextStart() throws Exception {
        Phone phone = Phone.boot().launch();
        // The wait also ends on the permission-denial text, so a refused permission fails the next
        // assertion, which prints the phone's state.
        assertTrue(phone.waitFor(() -> phone.top() instanceof MBRTermsAndConditionActivity
                || phone.screen().contains("The app was not allowed")));
        assertTrue(phone.toString(), phone.top() instanceof MBRTermsAndConditionActivity);

        phone.tap("I accept");
        assertTrue(phone.waitFor(MBRLoginActivity.class));

        // A second launch goes through MBRRootActivity straight to login, so the accepted terms
        // must persist across starts.
        phone.launch();
        assertTrue(phone.waitFor(MBRRootActivity.class));
        assertTrue(phone.waitFor(MBRLoginActivity.class));
    }

    @Test
    public void declinedTermsCloseTheApp() throws Exception {
        Phone phone = Phone.boot().launch();
        assertTrue(phone.waitForText("I do not accept"));
        phone.tap("I do not accept");
        assertTrue(phone.waitFor(() -> !phone.isRunning()));
    }

    @Test
    public void newerBuildOnTheServerBlocksWithAnUpdateThatOpensTheStore() throws Exception {
        Phone phone = Phone.boot();
        settings().addProperty("buildNumber", 162);
        phone.launch();
        assertTrue(phone.waitForText("A new version is already available."));

        phone.tap("Open Google Play");
        // The store link leaves the app as an external intent recorded in phone.external, while
        // the app itself stays on MBRRootActivity.
        assertEquals("market://details?id=com.dallaza.mbr_android", phone.external.get(0).getDataString());
        assertTrue(phone.top() instanceof MBRRootActivity);
    }

    @Test
    public void maintenanceBlocksWithTheServersText() throws Exception {
        Phone phone = Phone.boot();
        settings().addProperty("isUnderMaintenance", true);
        phone.launch();
        assertTrue(phone.waitForText(settings().get("maintenanceDescription").getAsString()));
        assertTrue(phone.top() instanceof MBRRootActivity);
    }

    @Test
    public void unreachableServerBlocksTheStart() throws Exception {
        Phone phone = Phone.boot();
        StubServer.stop();
        try {
            phone.launch();
            assertTrue(phone.waitForText("Cannot connect to server."));
            assertTrue(phone.top() instanceof MBRRootActivity);
        } finally {
            // Restarting in finally keeps the server up for the other tests even when an assertion
            // above fails.
            StubServer.start();
        }
    }

    @Test
    public void deniedPermissionStopsTheStart() throws Exception {
        Phone phone = Phone.boot();
        // Set before launch so that the permission requests made during the start are answered
        // with a refusal.
        phone.allowPermissions = false;
        phone.launch();
        assertTrue(phone.waitForText("The app was not allowed to access camera hardware or storage."));
        phone.settle();
        assertTrue(phone.top() instanceof MBRRootActivity);
    }

    private static JsonObject settings() {
        // Gson returns the member object itself, so addProperty on the result changes the shared
        // server state rather than a copy.
        return Phone.server.state.getAsJsonObject("settings");
    }
}
