/*
 * Each test boots a phone, turns on a member's flags in the stub server's data before signing in,
 * taps through the E-Doctor or Re:mind screens, and checks what appears and, in most tests, what
 * the server stored. openEDoctor gets to the E-Doctor form; pick and type fill it; requests reads
 * the arrays the server keeps per kind of call. All server data is reached through the static
 * Phone.server, so Phone.boot must run before Members.find or requests.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.claims.MBRTelemedActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Members;

/**
 * The E-Doctor call-back request and the Re:mind online wellbeing registration.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCareTest {

    @Test
    public void eDoctorCallBackForADependent() throws Exception {
        Phone phone = openEDoctor();
        pick(phone, R.id.input_mbasId, "MB1001-02");
        type(phone, R.id.input_contact_number, "+639181112222");
        type(phone, R.id.input_email_address, "ana.santos@example.com");
        phone.tap("Submit");
        phone.tap("Yes");
        // Passing phone.toString() as the message prints the top screen, its texts and the intents
        // sent outside the app if the text never shows within the wait.
        assertTrue(phone.toString(), phone.waitForText("You will be contacted within 60 minutes."));
        JsonObject request = requests("telemedRequests").get(0).getAsJsonObject();
        assertEquals("MB1001-02", request.get("PatientMbasID").getAsString());
        assertEquals("+639181112222", request.get("PhoneNumber").getAsString());
        assertEquals("ana.santos@example.com", request.get("EmailAddress").getAsString());
        // The form never sets a country, so this checks the value the app sends from the member's
        // data.
        assertEquals("Philippines", request.get("Country").getAsString());
        assertEquals("E-Doctor", request.get("Module").getAsString());
        phone.tap("OK");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
    }

    @Test
    public void eDoctorChecksPhoneAndEmail() throws Exception {
        Phone phone = openEDoctor();
        pick(phone, R.id.input_mbasId, "MB1001-01");
        phone.tap("Submit");
        // The first submit has neither phone nor email filled in.
        assertTrue(phone.waitForText("Please fill up the required fields"));
        type(phone, R.id.input_contact_number, "12345");
        type(phone, R.id.input_email_address, "jose.santos@example.com");
        phone.tap("Submit");
        assertTrue(phone.waitForText("Enter at least 7 digits/minimum digits should be 7"));
        type(phone, R.id.input_contact_number, "+639175556666");
        type(phone, R.id.input_email_address, "jose.santos@example");
        phone.tap("Submit");
        assertTrue(phone.waitForText("Invalid Email Address"));
        // Zero shows that none of the three rejected submits reached the server.
        assertEquals(0, requests("telemedRequests").size());
    }

    @Test
    public void eDoctorClosesWhereNoProviderServes() throws Exception {
        Phone phone = Phone.boot();
        // The flag and country are changed before logIn, so the app sees them when it signs in.
        JsonObject member = Members.find(Phone.server, "MB1001");
        member.addProperty("canDoTelemed", true);
        member.getAsJsonObject("address").addProperty("country", "Malaysia");
        phone.logIn("At home");
        phone.tap("E-Doctor");
        assertTrue(phone.toString(), phone.waitForText("Your country of residence does not support E-Doctor."));
        phone.tap("OK");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
    }

    @Test
    public void remindLogsTheUseAndOpensTheSite() throws Exception {
        Phone phone = Phone.boot();
        Members.find(Phone.server, "MB1001").addProperty("canDoEmental", true);
        phone.logIn("At home");
        phone.tap("Re:mind Online Wellbeing");
        phone.tap("Proceed");
        phone.tap("Yes");
        // The site opens in another app, so success shows up as an intent in phone.external, not
        // as a screen.
        assertTrue(phone.toString(), phone.waitFor(() -> !phone.external.isEmpty()));
        assertEquals("https://wellbeing.example/business/partner", phone.external.get(0).getDataString());
        JsonObject log = requests("eRequestLogs").get(0).getAsJsonObject();
        assertEquals("MB1001", log.get("mbasId").getAsString());
        assertEquals("E-Psychologist", log.get("module").getAsString());
    }

    @Test
    public void onBoardOffersRemindButNoEDoctor() throws Exception {
        Phone phone = Phone.boot();
        JsonObject member = Members.find(Phone.server, "MB1001");
        member.addProperty("canDoTelemed", true);
        member.addProperty("canDoEmental", true);
        phone.logIn("On board");
        assertTrue(phone.waitForText("Re:mind Online Wellbeing"));
        // screen() gathers only shown texts, so this fails if the E-Doctor entry is visible
        // anywhere on the top screen or its dialogs.
        assertFalse(phone.screen().contains("E-Doctor"));
        phone.tap("Re:mind Online Wellbeing");
        phone.tap("Proceed");
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitFor(() -> !phone.external.isEmpty()));
        assertEquals(1, requests("eRequestLogs").size());
    }

    private static Phone openEDoctor() throws Exception {
        Phone phone = Phone.boot();
        Members.find(Phone.server, "MB1001").addProperty("canDoTelemed", true);
        phone.logIn("At home");
        phone.tap("E-Doctor");
        assertTrue(phone.waitFor(MBRTelemedActivity.class));
        // Waiting for this text makes sure the form has filled in its data before a test changes
        // fields.
        assertTrue(phone.toString(), phone.waitForText("+639171234567"));
        return phone;
    }

    /**
     * The server keeps one JSON array per key, in the order the calls came.
     */
    private static JsonArray requests(String key) {
        return Phone.server.state.getAsJsonArray(key);
    }

    /**
     * Sets the text straight on the top screen's view, with no key events.
     */
    private static void type(Phone phone, int id, String text) {
        ((TextView) phone.top().findViewById(id)).setText(text);
    }

    /** Opens a drop-down and taps the item showing this text in its list. */
    private static void pick(Phone phone, int id, String text) {
        // Tapping the drop-down opens its list in a window of its own; settle lets that window
        // show.
        phone.tap(id);
        phone.settle();
        // The list's window is not under the activity's decor view, so every window root is
        // searched.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View item = Phone.find(window, text);
            // Requiring an AdapterView parent skips other views showing the same text, such as the
            // drop-down's own label.
            if (item != null && item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                list.performItemClick(item, list.getPositionForView(item), 0);
                phone.settle();
                return;
            }
        }
        // Reached when no window has a list row with this text; the message carries the phone's
        // current state.
        throw new AssertionError("No \"" + text + "\" in a list:\n" + phone);
    }
}
