/*
 * Tests the home screen reached after logging in: the files downloaded at start-up, the required
 * ID-photo upload, the one-off notices, the chat window and the grid of feature buttons. Each test
 * boots a Phone and edits the stub server's members or files through Phone.server.state and
 * Members.find before logging in. It then drives the screens by visible text or view ID. Several
 * tests log in again on the same phone after changing the server state, so the order of edits and
 * logins inside a test matters. assertNoNotices and file are shared checks and lookups.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.downloader.DownloadBookletList;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsHomeActivity;
import com.dallaza.mbr_android.view.claims.MBRTelemedActivity;
import com.dallaza.mbr_android.view.directinvoice.DirectInvoiceDashboardActivity;
import com.dallaza.mbr_android.view.emental.MBREMentalActivity;
import com.dallaza.mbr_android.view.health.MBRHealthAdvicesActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalStoltActivity;
import com.dallaza.mbr_android.view.info.MBRContactsActivity;
import com.dallaza.mbr_android.view.info.MBRDependentsActivity;
import com.dallaza.mbr_android.view.info.MBRFAQsActivity;
import com.dallaza.mbr_android.view.policy.MBRPolicyActivity;
import com.dallaza.mbr_android.view.policy.idcard.IdCardRegistrationActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Base64;

import stubserver.Members;

/**
 * Home: the start-up downloads, the ID-photo registration, the start-up notices, the live chat and
 * the button grid.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Files the first test expects in the app's files folder after member MB1001's start-up
     * download; each is later stamped with time 0 so a second login shows which ones get written
     * again.
     */
    private static final String[] MARIAS_FILES = {"harbor-booklet-en.pdf", "harbor-card.png", "harbor-logo.png",
            "pacific-health-logo.png", "island-care-logo.png"};

    @Test
    public void startUpDownloadsTheFilesAndLaterOnlyTheChangedOnes() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        // The "Downloading files" notice appears first, and its disappearance marks the end of the
        // download.
        assertTrue(phone.toString(), phone.waitForText("Downloading files"));
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(phone.waitFor(() -> !phone.screen().contains("Downloading files")));
        // The first booklet the app recorded must carry the MD5 checksum of the file actually
        // saved under its filename.
        DownloadBookletList.Booklet booklet = MBRApplication.getInstance().getDownloadedBooklets().getFiles().get(0);
        assertEquals(booklet.getChecksum(), StringUtil.createMd5Checksum(new File(folder, booklet.getFilename())));
        // setLastModified returns true only if the time was set; stamping 0 lets any rewrite show
        // as a time above 0.
        for (String name : MARIAS_FILES) {
            assertTrue(name, new File(folder, name).setLastModified(0));
        }
        // A logo outside this member's set must not be downloaded.
        assertFalse(new File(folder, "nordic-assist-logo.png").exists());

        // Adding a page to the booklet's server entry changes only that file, so the next login
        // must download it again and leave the others alone.
        file("harbor-booklet-en.pdf").getAsJsonArray("pages").add("2027 edition");
        phone.logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        // Waiting for the booklet's time to leave 0 shows the new download; settle then lets any
        // other work finish before every file is checked.
        assertTrue(phone.waitFor(() -> new File(folder, "harbor-booklet-en.pdf").lastModified() > 0));
        phone.settle();
        // Only the .pdf, the changed booklet, may have a time above 0; each image file must still
        // read 0.
        for (String name : MARIAS_FILES) {
            assertEquals(name, name.endsWith(".pdf"), new File(folder, name).lastModified() > 0);
        }
    }

    @Test
    public void requiredIdPhotosBlockHomeUntilEachCardHasOne() throws Exception {
        Phone phone = Phone.boot();
        // With showIdCard set, the login leads to ID-card registration instead of home.
        Members.find(Phone.server, "MB1001").addProperty("showIdCard", true);
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(IdCardRegistrationActivity.class));
        phone.tap("Proceed");
        // One photo per card, for the member and two dependents in this order, and the sources
        // alternate so both camera and gallery paths are used.
        String[] sources = {"Camera", "Gallery", "Camera"};
        String[] names = {"Maria Santos", "Jose Santos", "Ana Santos"};
        for (int i = 0; i < names.length; i++) {
            assertTrue(phone.toString(), phone.waitForText("Add photo of " + names[i]));
            phone.tap(R.id.id_imageview);
            phone.waitForText(sources[i]);
            phone.tap(sources[i]);
            phone.settle();
            phone.tap("Next");
        }
        assertTrue(phone.toString(), phone.waitForText("Are you sure all photos are correct?"));
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("Successfully Uploaded Photos"));
        // The server keeps one photo per member ID, so three entries in all. The dependent's entry
        // is tagged android, and the member's photo must decode to bytes starting with 0xFF, the
        // first byte of a JPEG.
        JsonObject photos = Phone.server.state.getAsJsonObject("idPhotos");
        assertEquals(3, photos.size());
        assertEquals("android", photos.getAsJsonObject("MB1001-02").get("platform").getAsString());
        assertEquals((byte) 0xFF, Base64.getDecoder().decode(photos.getAsJsonObject("MB1001").get("jpeg").getAsString())[0]);
        phone.tap("Okay");
        // Back on home, the reminder to submit ID photos must be gone once every card has a photo.
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        assertFalse(phone.toString(), phone.screen().contains("You are required to submit your id photos."));
    }

    @Test
    public void startUpNoticesShowOnlyForTheMemberStateThatCallsForThem() throws Exception {
        Phone phone = Phone.boot();
        // With these flags set before login, the app shows, in the order awaited below: a consent
        // screen accepted with save and Yes, the dependents question, the PLEASE NOTE notice and
        // the beneficiaries reminder.
        JsonObject maria = Members.find(Phone.server, "MB1001");
        maria.addProperty("consentGiven", false);
        maria.addProperty("productClientId", "C16");
        maria.addProperty("isUkraineChanges", true);
        maria.addProperty("canAddLifeBeneficiary", true);
        phone.logIn("At home");
        phone.tap(R.id.save_button);
        phone.waitForText("Yes");
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        assertTrue(phone.toString(), phone.waitForText("Do you have dependents (Spouse, children)?"));
        phone.tap("No");
        assertTrue(phone.toString(), phone.waitForText("PLEASE NOTE"));
        phone.tap("Close");
        assertTrue(phone.toString(), phone.waitForText("Please enroll your beneficiaries"));
        phone.tap("Close");

        // Second login: a 30-day registration window, a beneficiary with memberId 1001 and
        // isUkraineChanges off. Only the dependents reminder naming the 30 days may appear, and
        // then no notice at all.
        maria.addProperty("numberOfDaysToRegisterDependents", 30);
        maria.addProperty("isUkraineChanges", false);
        JsonObject beneficiary = new JsonObject();
        beneficiary.addProperty("memberId", "1001");
        Phone.server.state.getAsJsonArray("beneficiaries").add(beneficiary);
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitForText("Remember to register your dependents within 30 days"
                + " after receiving your MBAS ID to avoid a waiting period before they can use the plan."));
        phone.tap("Close");
        assertNoNotices(phone);

        // Third login: marking dependent MB1001-01 as on a waiting period must not bring any
        // notice back.
        Members.find(Phone.server, "MB1001-01").addProperty("isDependentOnWaitingPeriod", true);
        phone.logIn("At home");
        assertNoNotices(phone);
    }

    @Test
    public void memberWithNoTypeReachesHomeAndItsCards() throws Exception {
        Phone phone = Phone.boot();
        // Without a type on the member record, home must still load, with its first three buttons
        // in this order.
        Members.find(Phone.server, "MB1001").remove("type");
        phone.logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        assertTrue(phone.toString(), phone.screen().contains("Contacts\nMy coverage\nClaims"));
        phone.tap("My coverage");
        phone.waitFor(MBRPolicyActivity.class);
        phone.tap("Membership");
        // The Membership tab must show the member's card number.
        assertTrue(phone.toString(), phone.waitForText("MX-4481-0001"));
    }

    @Test
    public void chatBubbleOpensTheChatWindowWithANewSessionEachTime() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        assertFalse(phone.screen().contains("Live chat"));
        phone.tap("Chat with us");
        // The window's text includes the licence placeholder. The whole screen text is saved so
        // the second opening can be compared, and a new session must make it differ.
        assertTrue(phone.toString(), phone.waitForText("Live chat LIVECHAT_LICENCE_NUMBER"));
        String session = phone.screen();
        phone.tap("Close");
        assertFalse(phone.screen().contains("Live chat"));
        phone.tap("Chat with us");
        assertTrue(phone.waitForText("Live chat"));
        assertFalse(phone.screen().equals(session));
    }

    @Test
    public void gridShowsTheButtonsTheMembersFlagsCallForAndEachOpensItsScreen() throws Exception {
        Phone phone = Phone.boot();
        JsonObject maria = Members.find(Phone.server, "MB1001");
        // Turning on telemed, e-mental and direct invoice adds their buttons, giving the ten
        // checked below.
        for (String flag : new String[]{"canDoTelemed", "canDoEmental", "canDoDirectInvoice"}) {
            maria.addProperty(flag, true);
        }
        phone.logIn("At home");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        // Each pair is a button label and the activity it must open. The loop taps the button,
        // waits for that activity, goes back and waits for home, so each button is tapped from the
        // home screen.
        Object[][] buttons = {{"Contacts", MBRContactsActivity.class}, {"My coverage", MBRPolicyActivity.class},
                {"Claims", MBRClaimsHomeActivity.class}, {"Accredited\nhospitals", MBRAccreditedHospitalStoltActivity.class},
                {"Health & Well-being", MBRHealthAdvicesActivity.class}, {"Frequently Asked Questions", MBRFAQsActivity.class},
                {"My dependents", MBRDependentsActivity.class}, {"Re:mind Online Wellbeing", MBREMentalActivity.class},
                {"E-Doctor", MBRTelemedActivity.class}, {"Direct invoice", DirectInvoiceDashboardActivity.class}};
        for (Object[] button : buttons) {
            phone.tap((String) button[0]);
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) button[1];
            assertTrue(button[0] + "\n" + phone, phone.waitFor(screen));
            phone.back();
            assertTrue(button[0] + "\n" + phone, phone.waitFor(MBRHomeActivity.class));
        }

        // With a client name and the "On board" choice, Direct invoice stays while E-Doctor and
        // the FAQs are hidden.
        maria.addProperty("clientName", "Northwind Shipping Group");
        phone.logIn("On board");
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        assertTrue(phone.screen().contains("Direct invoice"));
        assertFalse(phone.screen().contains("E-Doctor"));
        assertFalse(phone.screen().contains("Frequently Asked Questions"));
    }

    /**
     * Waits for home, lets it settle, then checks that none of the four notice titles is on
     * screen; phone.toString() is the message so a failure shows the screen.
     */
    private static void assertNoNotices(Phone phone) {
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        for (String notice : new String[]{"Note!", "Add Dependents", "PLEASE NOTE", "Life Cover"}) {
            assertFalse(phone.toString(), phone.screen().contains(notice));
        }
    }

    /**
     * Looks up a file entry in the server's files array by name, and fails the test with that name
     * when none matches.
     */
    private static JsonObject file(String name) {
        for (JsonElement file : Phone.server.state.getAsJsonArray("files")) {
            if (file.getAsJsonObject().get("name").getAsString().equals(name)) {
                return file.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }
}
