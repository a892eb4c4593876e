package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.info.legacy.MBRConsentActivity;
import com.dallaza.mbr_android.view.info.legacy.MBRMyDataActivity;
import com.dallaza.mbr_android.view.settings.MBRChangeLanguageActivity;
import com.dallaza.mbr_android.view.settings.legacy.MBRForgotVerifiedPasswordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Members;

/**
 * The screens no screen of the app starts, each started as Android would with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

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
        phone.open(new Intent(MBRApplication.getInstance(), MBRMyDataActivity.class));
        assertTrue(phone.waitFor(MBRMyDataActivity.class));
        phone.settle();
        Spinner weight = phone.top().findViewById(R.id.weight_spinner);
        assertEquals("62 kg", weight.getSelectedItem().toString());

        weight.setSelection(71);
        phone.settle();
        assertEquals("70 kg", health().get("Weight").getAsString());
        assertEquals("70 kg", MBRApplication.getInstance().getUserHealthModel.userHealth.weight);
        assertEquals("70 kg", weight.getSelectedItem().toString());
    }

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
    }

    @Test
    public void forgotPasswordPageLeadsBackToLogin() throws Exception {
        Phone phone = Phone.boot();
        phone.open(new Intent(MBRApplication.getInstance(), MBRForgotVerifiedPasswordActivity.class));
        phone.tap("Go to login");
        assertTrue(phone.waitFor(MBRLoginActivity.class));
    }

    /** A signed-in member whose app is asked for the policy consent, accepted. */
    private static Phone consented() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        Members.find(Phone.server, "MB1001").addProperty("consentGiven", false);
        phone.open(new Intent(MBRApplication.getInstance(), MBRConsentActivity.class)
                .putExtra("memberSystemId", "1001").putExtra("primaryMemberSystemId", "1001"));
        phone.tap(R.id.i_agree);
        assertTrue(phone.toString(), phone.waitFor(() -> phone.top() instanceof MBRHomeActivity && MBRApplication.getInstance().getUserHealthModel != null));
        return phone;
    }

    private static JsonObject health() {
        return Phone.server.state.getAsJsonArray("health").get(0).getAsJsonObject();
    }
}
