/*
 * Drives the account screens end to end on a Robolectric phone, then reads the stub server's
 * member records and requests to confirm what each flow sent. Each test boots its own phone and
 * reaches its first screen either through openFromLogin, which accepts the first prompt and
 * follows a link on the login screen, or through openSettings, which signs in and opens settings
 * from home. The type, select, pickDate and choose helpers set views on the activity on top
 * directly and then let the phone run, so the app can react before the next tap. Tests that loop
 * over cases reuse one form and expect each rejection message in turn.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.info.MBRDataPrivacyActivity;
import com.dallaza.mbr_android.view.info.MBRDataProtectionActivity;
import com.dallaza.mbr_android.view.info.MBRMyDetailsActivity;
import com.dallaza.mbr_android.view.info.requestinfo.MBRRequestSensitiveInfoDashboardActivity;
import com.dallaza.mbr_android.view.registration.MBRRegistrationActivity;
import com.dallaza.mbr_android.view.settings.MBRChangePasswordActivity;
import com.dallaza.mbr_android.view.settings.MBRSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Members;

/**
 * The account: registering, forgotten and changed passwords, my details, and requests for the
 * information held on a member.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        // The suffixed ID is one the server accepts; the plain ID is refused as already registered
        // in the next test.
        Phone phone = openFromLogin("Create account here", MBRRegistrationActivity.class);
        fillRegistration(phone, "MB1001-01", "Harbor2025!", "Harbor2025!");
        phone.tap("Read the Data Privacy Policy");
        assertTrue(phone.waitFor(MBRDataPrivacyActivity.class));
        phone.tap("Data Protection Declaration");
        assertTrue(phone.waitFor(MBRDataProtectionActivity.class));
        // Opened from the privacy page before sign-in, the declaration page has no request link,
        // unlike the same page opened from settings in
        // requestSensitiveInformationFromDataProtection.
        assertFalse(phone.screen().contains("Request my information"));
        phone.back();
        assertTrue(phone.waitFor(MBRDataPrivacyActivity.class));
        // Accepting the policy returns to the registration form with the consent box ticked, which
        // the next assertion checks.
        phone.tap("I accept");
        assertTrue(phone.waitFor(MBRRegistrationActivity.class));
        assertTrue(((CheckBox) phone.top().findViewById(R.id.agree_checkbox)).isChecked());

        // A successful registration leads back to the login screen and its question about where
        // the member logs in from.
        phone.tap(R.id.create_account_textview);
        assertTrue(phone.toString(), phone.waitForText("Success"));
        assertTrue(phone.waitFor(MBRLoginActivity.class));
        assertTrue(phone.waitForText("Where are you logging in from?"));
        // The server must hold the password and email exactly as they were typed in
        // fillRegistration.
        JsonObject jose = Members.find(Phone.server, "MB1001-01");
        assertEquals("Harbor2025!", jose.get("password").getAsString());
        assertEquals("jose@example.com", jose.getAsJsonObject("contactInfo").get("emailAddress").getAsString());
    }

    @Test
    public void registrationChecksThePasswordAndConsentAndShowsTheRefusal() throws Exception {
        Phone phone = openFromLogin("Create account here", MBRRegistrationActivity.class);
        // Each row holds a password, its confirmation and the expected message. Consent stays
        // unticked in every row, so each row fails on exactly one check: 7 characters, no
        // uppercase, no digit or special character, a mismatch, and finally the consent check once
        // the password rules all pass.
        String[][] cases = {
                {"Harb20!", "Harb20!", "Password must be at least 8 characters long"},
                {"harbor2025!", "harbor2025!", "Password must have at least one uppercase letter"},
                {"HarborHarbor", "HarborHarbor", "Password must have at least one number or special character"},
                {"Harbor2025!", "Harbor2026!", "Confirm password does not match"},
                {"Harbor2025!", "Harbor2025!", "You did not agree to our Data Privacy Policy"}};
        // fillRegistration retypes every field and picks the date again on each pass, so nothing
        // carries over from the previous row.
        for (String[] c : cases) {
            fillRegistration(phone, "MB1001", c[0], c[1]);
            phone.tap(R.id.create_account_textview);
            assertTrue(c[2], phone.waitForText(c[2]));
        }
        // With consent ticked the form reaches the server, which refuses the plain ID; the screen
        // must stay on registration.
        phone.tap("I agree to the Data Privacy Policy");
        phone.tap(R.id.create_account_textview);
        assertTrue(phone.toString(), phone.waitForText("This MBAS ID is already registered."));
        assertTrue(phone.top() instanceof MBRRegistrationActivity);
    }

    @Test
    public void forgotPasswordFromTheLoginScreenThenSignInWithTheNewOne() throws Exception {
        Phone phone = openFromLogin("Forgot your password?", MBRChangePasswordActivity.class);
        // This birth date is one day off the record, so the reset is refused and the stored
        // password must stay as it was.
        fillPassword(phone, "Santos", 1985, 3, 13);
        phone.tap("Reset");
        assertTrue(phone.toString(), phone.waitForText("The details do not match our records."));
        assertEquals("Secret123!", Members.find(Phone.server, "MB1001").get("password").getAsString());

        fillPassword(phone, "Santos", 1985, 3, 12);
        phone.tap("Reset");
        assertTrue(phone.waitForText("Success"));
        assertTrue(phone.waitFor(MBRLoginActivity.class));
        assertTrue(phone.waitForText("At home"));
        // Signing in with the new password proves the reset reached the server.
        phone.signInAs = new String[]{"MB1001", "Harbor2025!"};
        phone.tap("At home");
        // The fingerprint offer may or may not appear, so it is declined only when shown.
        if (phone.waitForText("enable login using fingerprint")) {
            phone.tap("No");
        }
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        Phone phone = openSettings("MB1001", "Secret123!");
        phone.tap("Change password");
        assertTrue(phone.waitFor(MBRChangePasswordActivity.class));
        // Only the last name differs from the record here, and that alone is enough for a refusal.
        fillPassword(phone, "Cruz", 1985, 3, 12);
        phone.tap("Update");
        assertTrue(phone.toString(), phone.waitForText("The details do not match our records."));

        fillPassword(phone, "Santos", 1985, 3, 12);
        phone.tap("Update");
        assertTrue(phone.waitForText("Success"));
        // A change made from settings returns to home, not to the login screen as a reset does.
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        assertEquals("Harbor2025!", Members.find(Phone.server, "MB1001").get("password").getAsString());
    }

    @Test
    public void myDetailsFromSettingsChecksTheBankDetailsAndSaves() throws Exception {
        Phone phone = openSettings("MB1001", "Secret123!");
        phone.tap("My details");
        assertTrue(phone.waitFor(MBRMyDetailsActivity.class));
        // Contact and bank fields are set once; only the IBAN and SWIFT fields change in the loop
        // below.
        type(phone, R.id.input_hotline, "+639179876543");
        select(phone, R.id.bankAddress_spinner, "Norway");
        select(phone, R.id.currency_spinner, "NOK");
        type(phone, R.id.input_accountname, "Maria Santos");
        // Each row holds an IBAN, a SWIFT code and the expected message. The first two rows pair
        // the SWIFT code that is later saved with IBANs the form refuses; the last pairs the IBAN
        // that is later saved with a SWIFT code the form refuses.
        String[][] cases = {
                {"DE89370400440532013000", "EXSPNOBB", "Invalid IBAN number"},
                {"NO9386011117948", "EXSPNOBB", "Invalid IBAN number"},
                {"NO9386011117947", "EXSP1", "Invalid SWIFT code"}};
        for (String[] c : cases) {
            type(phone, R.id.input_ibanno, c[0]);
            type(phone, R.id.input_swiftcode, c[1]);
            phone.tap("Update");
            assertTrue(c[2], phone.waitForText(c[2]));
            // Validation has to fail before the confirmation prompt appears, so a refused entry
            // never gets that far.
            assertFalse(phone.screen().contains("Are you sure"));
        }
        // The IBAN field still holds the last row's value, the one that passes, so only the SWIFT
        // code needs retyping.
        type(phone, R.id.input_swiftcode, "EXSPNOBB");
        phone.tap("Update");
        assertTrue(phone.waitForText("Are you sure you want to update your personal information?"));
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("Successfully Saved Details"));

        JsonObject maria = Members.find(Phone.server, "MB1001");
        assertEquals("+639179876543", maria.getAsJsonObject("contactInfo").get("phoneNumber").getAsString());
        JsonObject bank = maria.getAsJsonObject("bankInformation");
        assertEquals("NO9386011117947", bank.get("iban").getAsString());
        // The save stores the IBAN as the account number too.
        assertEquals("NO9386011117947", bank.get("accountNumber").getAsString());
        assertEquals("Norway", bank.get("bankCountry").getAsString());
        assertEquals("NOK", bank.get("currencyCode").getAsString());
        assertTrue(phone.top() instanceof MBRMyDetailsActivity);
    }

    @Test
    public void incompleteProfileSavedAfterLogInGoesHome() throws Exception {
        Phone phone = Phone.boot();
        phone.signInAs = new String[]{"MB1002", "Harbor2024!"};
        // Removing these fields from the record makes the login stop on my details before home.
        Members.find(Phone.server, "MB1002").remove("gender");
        Members.find(Phone.server, "MB1002").remove("maritalStatus");
        phone.logIn("At home");
        assertTrue(phone.waitFor(MBRMyDetailsActivity.class));
        // For this incomplete profile the bank section is hidden.
        assertFalse(phone.top().findViewById(R.id.bank_info_layout).isShown());
        type(phone, R.id.input_nationality, "Norwegian");
        phone.tap("Update");
        // The result is not asserted here; the tap on Yes follows regardless.
        phone.waitForText("Are you sure you want to update your personal information?");
        phone.tap("Yes");
        assertTrue(phone.waitForText("Successfully Saved Details"));
        assertTrue(phone.waitFor(MBRHomeActivity.class));

        JsonObject jonas = Members.find(Phone.server, "MB1002");
        assertEquals("Norwegian", jonas.get("nationality").getAsString());
        // Marital status was never typed, so the value comes from the form's default selection.
        assertEquals("Single", jonas.get("maritalStatus").getAsString());
        assertTrue(jonas.get("consentGiven").getAsBoolean());
    }

    @Test
    public void requestSensitiveInformationFromDataProtection() throws Exception {
        Phone phone = openSettings("MB1001", "Secret123!");
        phone.tap("Data Protection Declaration");
        assertTrue(phone.waitFor(MBRDataProtectionActivity.class));
        phone.tap("Request my information");
        assertTrue(phone.waitFor(MBRRequestSensitiveInfoDashboardActivity.class));
        assertTrue(phone.toString(), phone.waitForText("No requests yet."));

        phone.tap(R.id.create_request_btn);
        assertTrue(phone.toString(), phone.waitForText("MBAS ID: MB1001"));
        phone.tap("Next");
        // Next without a request type is refused on the first page.
        assertTrue(phone.waitForText("Request Type is required"));
        select(phone, R.id.request_type_spinner, "Claims information");
        type(phone, R.id.request_info_txt, "All my claims of 2026");
        phone.tap("Next");
        assertTrue(phone.waitForText("Selfie with your ID (tap to add)"));
        // Proceeding without photos is refused before the ID and selfie are added.
        phone.tap("Proceed");
        assertTrue(phone.waitForText("ID Photo is required"));
        phone.tap(R.id.id_imageview);
        choose(phone, "Camera");
        phone.tap(R.id.selfie_imageview);
        choose(phone, "Gallery");
        phone.tap("Proceed");
        assertTrue(phone.waitForText("Submit this request with your ID photo and selfie?"));
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("Successfully created request."));

        // Nothing existed before, so the only entry is the request just created; the chosen type
        // is stored under its code, not its label.
        JsonObject created = Phone.server.state.getAsJsonArray("memberRequests").get(0).getAsJsonObject();
        assertEquals("Pending", created.get("memberRequestStatus").getAsString());
        assertEquals("ReqClaimsInfo", created.get("requestType").getAsString());
        assertEquals("MB1001", created.get("mbasId").getAsString());
        assertEquals(2, created.getAsJsonArray("files").size());
        assertTrue(phone.toString(), phone.waitForText("REQ-00001"));
        assertTrue(phone.screen().contains("Pending"));

        phone.tap("REQ-00001");
        assertTrue(phone.toString(), phone.waitForText("All my claims of 2026"));
        assertTrue(phone.screen().contains("Date of Request: "));
        // The details page is read-only, so it offers no Next button.
        assertFalse(phone.screen().contains("Next"));
    }

    /**
     * Boots, accepts the first prompt, waits for login and follows the given link to the given
     * screen.
     */
    private static Phone openFromLogin(String link, Class<? extends android.app.Activity> screen) throws Exception {
        Phone phone = Phone.boot().launch();
        phone.waitForText("I accept");
        phone.tap("I accept");
        phone.waitFor(MBRLoginActivity.class);
        phone.tap(link);
        assertTrue(phone.toString(), phone.waitFor(screen));
        return phone;
    }

    /**
     * Signs in with the given credentials using the at-home option, then opens settings from home.
     */
    private static Phone openSettings(String mbasId, String password) throws Exception {
        Phone phone = Phone.boot();
        phone.signInAs = new String[]{mbasId, password};
        phone.logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.tap(R.id.settingsTextView);
        assertTrue(phone.waitFor(MBRSettingActivity.class));
        return phone;
    }

    /**
     * Every field is set on each call, so repeated calls fully replace the previous entry.
     */
    private static void fillRegistration(Phone phone, String mbasId, String password, String confirmation) {
        type(phone, R.id.input_firstname, "Jose");
        type(phone, R.id.input_lastname, "Santos");
        pickDate(phone, 1983, 1, 20);
        type(phone, R.id.input_email, "jose@example.com");
        type(phone, R.id.input_mbasid, mbasId);
        type(phone, R.id.input_password, password);
        type(phone, R.id.input_confirm_password, confirmation);
    }

    private static void fillPassword(Phone phone, String lastName, int year, int month, int day) {
        type(phone, R.id.input_firstname, "Maria");
        type(phone, R.id.input_lastname, lastName);
        type(phone, R.id.input_mbasid, "MB1001");
        pickDate(phone, year, month, day);
        type(phone, R.id.input_password, "Harbor2025!");
        type(phone, R.id.input_confirm_password, "Harbor2025!");
    }

    /**
     * Sets the text directly on the top activity's view, without key events.
     */
    private static void type(Phone phone, int id, String text) {
        ((TextView) phone.top().findViewById(id)).setText(text);
    }

    /** Opens the date picker and sets the date; month counts from 0. */
    private static void pickDate(Phone phone, int year, int month, int day) {
        // The tap must open the dialog first, since the picker is taken as the latest dialog
        // shown; the run afterwards lets the date listener update the form.
        phone.tap(R.id.dateTV);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(100);
    }

    /**
     * Every item is compared, so the last match wins; with no match the selection stays as it was
     * and nothing fails here.
     */
    private static void select(Phone phone, int id, String item) {
        Spinner spinner = phone.top().findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        phone.run(100);
    }

    /** Taps an item of the list dialog on top. */
    private static void choose(Phone phone, String item) {
        // The latest dialog must be an AlertDialog with a list; the click passes no item view, and
        // a missing item is ignored. The longer run gives the chosen source time to return an
        // image.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        phone.run(300);
    }
}
