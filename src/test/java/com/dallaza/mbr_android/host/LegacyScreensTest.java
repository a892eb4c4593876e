/*
 * Opens, with an Intent, activities that are otherwise entered only from outside the app's own
 * navigation. Each test passes the extras that activity reads, then checks the screen, the app's
 * models in MBRApplication and the stub server's state at Phone.server. consented() signs in,
 * resets the member's consent on the server and accepts the consent screen, which several tests
 * use to start with the older profile models loaded. The map test captures the GoogleMap through
 * getMapAsync and follows its markers and camera as the location fix changes.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalActivity;
import com.dallaza.mbr_android.view.info.legacy.MBRConsentActivity;
import com.dallaza.mbr_android.view.info.legacy.MBRMyDataActivity;
import com.dallaza.mbr_android.view.settings.MBRChangeLanguageActivity;
import com.dallaza.mbr_android.view.settings.legacy.MBRForgotVerifiedPasswordActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Members;

/**
 * The screens no screen of the app starts, each started as Android would with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    /**
     * Accepting consent writes consentGiven back to the server and fills the contacts, dependents
     * and health models the next lines check.
     */
    @Test
    public void acceptedConsentLoadsTheLegacyProfileAndGoesHome() throws Exception {
        Phone phone = consented();
        MBRApplication application = MBRApplication.getInstance();
        assertTrue(Members.find(Phone.server, "MB1001").get("consentGiven").getAsBoolean());
        assertEquals("Maria Santos", application.getContactsModel.dependentModel.fullName);
        assertEquals(2, application.getDependentsModel.dependents.size());
        assertEquals("62 kg", application.getUserHealthModel.userHealth.weight);
    }

    @Test
    public void myHealthDataIsSavedAndReloaded() throws Exception {
        Phone phone = consented();
        phone.settle();
        // Recorded after settling, so that only calls made while the screen opens can change it.
        long lastCall = Phone.server.lastCall;
        phone.open(new Intent(MBRApplication.getInstance(), MBRMyDataActivity.class));
        assertTrue(phone.waitFor(MBRMyDataActivity.class));
        phone.settle();
        assertEquals("opening sends nothing", lastCall, Phone.server.lastCall);
        Spinner weight = phone.top().findViewById(R.id.weight_spinner);
        assertEquals("62 kg", weight.getSelectedItem().toString());

        // Spinner position 71, which the assertions below expect to read "70 kg". Changing the
        // selection alone saves it to the server, to the local model and to the spinner.
        weight.setSelection(71);
        phone.settle();
        assertEquals("70 kg", health().get("Weight").getAsString());
        assertEquals("70 kg", MBRApplication.getInstance().getUserHealthModel.userHealth.weight);
        assertEquals("70 kg", weight.getSelectedItem().toString());
    }

    /**
     * Picking a language row and confirming stores its index in the LANGUAGE preferences and
     * applies that locale to the top screen. The row tapped here is stored as 8 and applied as
     * Japanese, and reopening the screen marks that row as checked.
     */
    @Test
    public void chosenLanguageIsStoredAndApplied() throws Exception {
        Phone phone = Phone.boot();
        phone.open(new Intent(MBRApplication.getInstance(), MBRChangeLanguageActivity.class));
        phone.tap(R.id.language_layout9);
        assertTrue(phone.waitForText("Change"));
        phone.tap("Change");
        MBRApplication application = MBRApplication.getInstance();
        assertEquals(8, application.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getInt("LANGUAGE", 0));
        assertEquals("ja", phone.top().getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        phone.back();
        phone.open(new Intent(MBRApplication.getInstance(), MBRChangeLanguageActivity.class));
        assertTrue(phone.top().findViewById(R.id.arrow_checked_imageview9).isShown());
        assertFalse(phone.top().findViewById(R.id.arrow_checked_imageview1).isShown());
    }

    @Test
    public void forgotPasswordPageLeadsBackToLogin() throws Exception {
        Phone phone = Phone.boot();
        phone.open(new Intent(MBRApplication.getInstance(), MBRForgotVerifiedPasswordActivity.class));
        phone.tap("Go to login");
        assertTrue(phone.waitFor(MBRLoginActivity.class));
    }

    /**
     * The map first shows one marker at the coordinates passed as extras, titled with the "name"
     * extra. A location fix replaces it with nearby hospitals and centres the camera on the fix,
     * and tapping a marker shows that hospital's details and moves the camera to it.
     */
    @Test
    public void legacyHospitalMapShowsNearbyHospitalsFromTheFixAndATappedOnesDetails() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.open(new Intent(MBRApplication.getInstance(), MBRAccreditedHospitalActivity.class)
                .putExtra("name", "Meeting point").putExtra("latitude", 14.58).putExtra("longitude", 120.97));
        // The lambda can only write to an effectively final variable, so the map is captured
        // through a one-element array.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MBRAccreditedHospitalActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertTrue(phone.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty()));
        assertEquals("Meeting point", map[0].getMarkers().get(0).getTitle());

        phone.locate(14.6, 120.984);
        // Waits until the first marker no longer carries the extra's title, meaning the markers
        // have been rebuilt from the fix.
        assertTrue(phone.toString(), phone.waitFor(() -> !"Meeting point".equals(map[0].getMarkers().get(0).getTitle())));
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals(Arrays.asList("Manila Bay Medical Center", "Makati Heart Institute", "Cebu Doctors Hospital"), titles);
        assertEquals(14.6, map[0].getCameraTarget().latitude, 0);

        map[0].tapMarker(map[0].getMarkers().get(1));
        assertTrue(phone.toString(), phone.waitForText("Makati Heart Institute\n6750 Ayala Avenue, Makati, Philippines\n+63 2 8888 9999\nhttps://makati-heart.example"));
        // The camera has moved from the fix's latitude to the tapped hospital's.
        assertEquals(14.5547, map[0].getCameraTarget().latitude, 0);
    }

    /** A signed-in member whose app is asked for the policy consent, accepted. */
    private static Phone consented() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        // Reset after sign-in, so the consent screen opened next has something to accept.
        Members.find(Phone.server, "MB1001").addProperty("consentGiven", false);
        phone.open(new Intent(MBRApplication.getInstance(), MBRConsentActivity.class)
                .putExtra("memberSystemId", "1001").putExtra("primaryMemberSystemId", "1001"));
        phone.tap(R.id.i_agree);
        // Also waits for the health model, which is loaded after home is reached. Checking for
        // home alone could return before the profile data is in.
        assertTrue(phone.toString(), phone.waitFor(() -> phone.top() instanceof MBRHomeActivity && MBRApplication.getInstance().getUserHealthModel != null));
        return phone;
    }

    private static JsonObject health() {
        // The first member's entry in the stub server's health records.
        return Phone.server.state.getAsJsonArray("health").get(0).getAsJsonObject();
    }
}
