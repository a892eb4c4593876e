/*
 * Drives the claims screens end to end on a Robolectric phone and reads the stub server's claims,
 * members and survey answers to confirm what the app sent or deleted. Most tests start through
 * reimbursementArea, which signs in, opens Claims from home, dismisses the optional procedure
 * prompts and lands on the reimbursement screen. The helpers set views on the top activity or pick
 * from the dialogs shown, then run the phone so the app reacts; done waits for the loader text to
 * vanish before the next step. Several helpers are static and package-visible.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsReviewActivity;
import com.dallaza.mbr_android.view.visitation.MBRVisitClaimDocumentPreview;
import com.dallaza.mbr_android.view.visitation.MBRVisitClaimsAttachments;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0Activity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup1Activity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup2Activity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup3Activity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup4Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.Members;

/**
 * Claims: the ongoing claims, entering the reimbursement area, submitting a reimbursement claim,
 * the claims history, and the rules checked on the way. The phone is a tall one, so the claim lists
 * show whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClaimsTest {

    @Test
    public void ongoingClaimsOnClaimsHome() throws Exception {
        // Claims home lists only ongoing claims: 100002 and 100003 appear, while 100001 and 100004
        // do not.
        Phone phone = Phone.boot().logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.tap("Claims");
        assertTrue(phone.toString(), phone.waitForText("CLM-100002"));
        assertTrue(phone.screen().contains("CLM-100003") && !phone.screen().contains("CLM-100001") && !phone.screen().contains("CLM-100004"));

        // Both claims are marked processed on the server, then Claims is reopened so the list is
        // loaded again and shows none.
        claim("CLM-100002").addProperty("status", "Processed");
        claim("CLM-100003").addProperty("status", "Processed");
        phone.back();
        phone.tap("Claims");
        assertTrue(phone.toString(), phone.waitForText("No Ongoing Claims"));
    }

    @Test
    public void onBoardMemberSignsInAgainToEnterReimbursement() throws Exception {
        // After the on-board login the application records MFA as the login method, along with the
        // member and a token.
        reimbursementArea(Phone.boot(), "On board");
        MBRApplication application = MBRApplication.getInstance();
        assertEquals(SyncTypes.MFA, application.currentLoginMethod);
        assertEquals("MB1001", application.member.getMbasId());
        assertNotNull(application.token);
    }

    @Test
    public void submitReimbursementClaim() throws Exception {
        Phone phone = reimbursementArea(Phone.boot(), "At home");
        phone.tap("Submit new claim");
        assertTrue(phone.toString(), phone.waitForText("I accept"));
        phone.tap("I accept");
        phone.tap("Proceed");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup0Activity.class));
        // Five days back keeps the admission date inside the twelve-month limit that rulesOnTheWay
        // checks.
        LocalDate visit = LocalDate.now().minusDays(5);
        pickDate(phone, R.id.admissionDateTV, visit);
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup1Activity.class));
        choose(phone, R.id.name_spinner, "Maria Santos");
        // Picking the patient starts a load, so done waits for it before the claim type is chosen.
        done(phone);
        choose(phone, R.id.claim_type_spinner, "Medical");
        phone.tap("Outpatient");
        phone.tap(R.id.noRb);
        phone.tap("Next");

        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup2Activity.class));
        choose(phone, R.id.country_spinner, "Philippines");
        pickDate(phone, R.id.dateDiagnosedTV, visit.minusDays(1));
        type(phone, R.id.input_hospitalname, "St. Example Clinic");
        type(phone, R.id.input_diagnosis, "Sprained ankle");
        choose(phone, R.id.consultation_spinner, "In Person");
        phone.tap("Next");

        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup3Activity.class));
        choose(phone, R.id.currency_spinner, "PHP");
        // 300 PHP alone is below the minimum the message states, so Next is refused.
        type(phone, R.id.professionalChargesEditText, "300");
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitForText("Claim expenses must be above 571.43 PHP (10 USD) to file for a claim."));
        type(phone, R.id.drugsAndMedicinesEditText, "1200.50");
        phone.tap("Next");

        assertTrue(phone.toString(), phone.waitFor(MBRVisitClaimsAttachments.class));
        // The attachments page loads before the upload button can be used.
        done(phone);
        upload(phone, "Official Receipt", "From Camera");
        upload(phone, "Invoice Statement", "From Files");
        phone.tap("Next");
        // Two documents are refused; the third pick from files is then refused as a duplicate, so
        // the third document comes from the camera and the count reaches 3.
        assertTrue(phone.toString(), phone.waitForText("At least 3 documents are needed."));
        upload(phone, "Medical Statement", "From Files");
        assertTrue(phone.toString(), phone.waitForText("System is not allowed to attach duplicate images."));
        upload(phone, "Medical Statement", "From Camera");
        assertTrue(phone.screen().contains("Number of Documents: 3"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitForText("Are you sure all attachments are correct?"));
        phone.tap("Yes, Upload");

        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup4Activity.class));
        phone.tap("No");
        type(phone, R.id.input_accountname, "Maria Santos");
        type(phone, R.id.input_accountnumber, "009876543210");
        choose(phone, R.id.currency_spinner, "PHP");
        type(phone, R.id.input_bankname, "Harbor Savings Bank");
        choose(phone, R.id.bankAddress_spinner, "Philippines");
        // The SWIFT code has to belong to a bank in the chosen country; this one is refused for
        // the Philippines and the next one is accepted.
        type(phone, R.id.input_swiftcode, "HSBKSGSG");
        phone.tap("Next");
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("The SWIFT code HSBKSGSG is not of a bank in Philippines."));
        type(phone, R.id.input_swiftcode, "HSBKPHMM");
        phone.tap("Next");
        phone.tap("Yes");

        assertTrue(phone.toString(), phone.waitFor(MBRClaimsReviewActivity.class));
        done(phone);
        phone.tap("Yes");
        phone.tap("It was an emergency");
        phone.tap("Easy");
        phone.tap("Submit");
        phone.tap("I Declare");
        // The server already holds claims 100001 to 100005, so the new claim takes the next
        // number.
        String reference = "CLM-100006";
        assertTrue(phone.toString(), phone.waitForText("Your claim number " + reference + " was successfully submitted"));
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsActivity.class));

        JsonObject claim = claim(reference);
        assertEquals("Ongoing", claim.get("status").getAsString());
        assertEquals("MB1001", claim.get("patientMemberId").getAsString());
        assertEquals("Outpatient", claim.get("patientType").getAsString());
        assertEquals("St. Example Clinic", claim.getAsJsonObject("medicalInformation").get("hospitalName").getAsString());
        assertEquals(visit.toString(), claim.getAsJsonObject("medicalInformation").get("admissionDate").getAsString());
        assertEquals(1500.5, claim.getAsJsonObject("expenses").get("claimAmount").getAsDouble(), 0.001);
        assertEquals(3, claim.getAsJsonArray("files").size());
        // Submitting also updates the member's saved bank details with the accepted SWIFT code.
        assertEquals("HSBKPHMM", Members.find(Phone.server, "MB1001").getAsJsonObject("bankInformation").get("swiftCode").getAsString());
        assertEquals(3, Phone.server.state.getAsJsonArray("surveyAnswers").get(0).getAsJsonObject().getAsJsonArray("surveyAnswerChoices").size());
    }

    @Test
    public void claimsHistoryListsSearchesDeletesAndShowsAttachments() throws Exception {
        Phone phone = reimbursementArea(Phone.boot(), "At home");
        phone.tap("Claims history");
        // Opening the history shows a dialog for the returned claim with its remarks, which Cancel
        // closes.
        assertTrue(phone.toString(), phone.waitForText("RETURNED CLAIM"));
        assertTrue(phone.screen().contains("Remarks: The official receipt is unreadable. Please upload a clearer copy."));
        phone.tap("Cancel");
        done(phone);
        // Every section header and the claims under it must be on screen at once, which the tall
        // phone in @Config allows.
        for (String text : new String[]{"Returned Claims", "CLM-100003", "Drafts", "CLM-100001", "CLM-100005", "Ongoing Claims", "CLM-100002", "Processed Claims", "CLM-100004"}) {
            assertTrue(text + "\n" + phone, phone.screen().contains(text));
        }

        // The search matches on digits alone, and a search with no match shows the empty message;
        // clearing it brings the full list back.
        type(phone, R.id.input_search_claims, "100004");
        phone.run(100);
        assertTrue(phone.screen().contains("CLM-100004") && !phone.screen().contains("CLM-100001"));
        type(phone, R.id.input_search_claims, "CLM-9");
        assertTrue(phone.toString(), phone.waitForText("No results found"));
        type(phone, R.id.input_search_claims, "");
        assertTrue(phone.toString(), phone.waitForText("CLM-100005"));

        phone.tap("CLM-100005");
        phone.tap("Delete");
        assertTrue(phone.toString(), phone.waitForText("Are you sure you want to delete claim\nCLM-100005?"));
        // The delete dialog is an AlertDialog, so its positive button confirms the deletion.
        press(phone, DialogInterface.BUTTON_POSITIVE);
        assertTrue(phone.toString(), phone.waitFor(() -> !phone.screen().contains("CLM-100005")));
        // The claim must be gone from the server too, not only from the list.
        assertNull(claim("CLM-100005"));
        // Neither a search nor the cleared list may show the deleted draft again.
        type(phone, R.id.input_search_claims, "CLM-1000");
        phone.run(100);
        assertTrue(phone.screen().contains("CLM-100001") && !phone.screen().contains("CLM-100005"));
        type(phone, R.id.input_search_claims, "");
        phone.run(100);
        assertTrue(phone.screen().contains("CLM-100001") && !phone.screen().contains("CLM-100005"));

        phone.tap("CLM-100004");
        assertTrue(phone.toString(), phone.waitForText("Remarks: Paid in full."));
        phone.tap("Show Attachments");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitClaimsAttachments.class));
        assertTrue(phone.toString(), phone.waitForText("Number of Documents: 3"));
        // Attachments of a processed claim are read-only, so no upload button is shown.
        assertTrue(phone.screen().contains("Shown are the documents attached to the claim.") && !phone.screen().contains("Upload document"));
        phone.tap(R.id.full_screen_btn);
        assertTrue(phone.toString(), phone.waitFor(MBRVisitClaimDocumentPreview.class));
        // The preview image loads asynchronously, so the test waits for a drawable.
        assertTrue(phone.waitFor(() -> ((ImageView) phone.top().findViewById(R.id.preview_image)).getDrawable() != null));
    }

    @Test
    public void continueADraftWithItsDataLoadedBackToTheReview() throws Exception {
        Phone phone = reimbursementArea(Phone.boot(), "At home");
        phone.tap("Claims history");
        phone.waitForText("RETURNED CLAIM");
        phone.tap("Cancel");
        done(phone);
        phone.tap("CLM-100001");
        phone.tap("Continue");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup0Activity.class));
        // Each page must be filled from the draft, so Next alone carries it through to the review.
        assertTrue(phone.screen().contains("2026-11-28"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup1Activity.class));
        assertTrue(phone.toString(), phone.waitForText("Ana Santos"));
        done(phone);
        assertEquals("Medical", ((Spinner) phone.top().findViewById(R.id.claim_type_spinner)).getSelectedItem());
        assertTrue(((RadioButton) phone.top().findViewById(R.id.outRb)).isChecked());
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup2Activity.class));
        assertTrue(phone.screen().contains("Manila Example Medical Center") && phone.screen().contains("Acute otitis media"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup3Activity.class));
        // The two charges are shown as typed and the total, 2500 plus 1800, is shown as 4300.00.
        assertTrue(phone.screen().contains("2500.0") && phone.screen().contains("1800.0") && phone.screen().contains("4300.00"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitClaimsAttachments.class));
        assertTrue(phone.toString(), phone.waitForText("Number of Documents: 3"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup4Activity.class));
        assertTrue(phone.screen().contains("EXBKPHMM"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsReviewActivity.class));
        // The review must list the patient, ID, type, date, hospital and total taken from the
        // draft.
        for (String text : new String[]{"Ana Santos", "MB1001-02", "Outpatient", "2026-11-28", "Manila Example Medical Center", "4300.0"}) {
            assertTrue(text + "\n" + phone, phone.screen().contains(text));
        }
    }

    @Test
    public void rulesOnTheWay() throws Exception {
        Phone phone = Phone.boot();
        // At age 15 the member is refused at the start of a new claim.
        Members.find(Phone.server, "MB1001").addProperty("age", 15);
        reimbursementArea(phone, "At home");
        phone.tap("Submit new claim");
        assertTrue(phone.toString(), phone.waitForText("Dependents below 16 years old cannot file their own reimbursement claim."));
        phone.tap("Close");

        // Raising the age on the server and reopening the claims screen lets the flow continue.
        Members.find(Phone.server, "MB1001").addProperty("age", 40);
        phone.back();
        phone.tap("Go to Claims");
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsActivity.class));
        phone.tap("Submit new claim");
        assertTrue(phone.toString(), phone.waitForText("I accept"));
        phone.tap("I accept");
        phone.tap("Proceed");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup0Activity.class));
        // 400 days back is past the twelve-month limit, so Next is refused.
        pickDate(phone, R.id.admissionDateTV, LocalDate.now().minusDays(400));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitForText("payable for a maximum of twelve months from the commencement of treatment."));
        phone.tap("Close");
        pickDate(phone, R.id.admissionDateTV, LocalDate.now().minusDays(5));
        phone.tap("Next");

        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup1Activity.class));
        // Maternity is refused for this patient, and the page stays on the patient step.
        choose(phone, R.id.name_spinner, "Jose Santos");
        done(phone);
        choose(phone, R.id.claim_type_spinner, "Maternity");
        phone.tap("Outpatient");
        phone.tap(R.id.noRb);
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitForText("Patient must be female to qualify for this Claim Type"));
        assertTrue(phone.top() instanceof MBRVisitSetup1Activity);
    }

    /** Signs in and opens the reimbursement claims area from Home. */
    static Phone reimbursementArea(Phone phone, String loginType) {
        // Logs in with the given login type, waits for home and opens Claims.
        phone.logIn(loginType);
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.tap("Claims");
        assertTrue(phone.toString(), phone.waitForText("CLM-100002"));
        // The procedure prompts may appear late, so the phone settles before the screen is checked
        // for them; each one is declined only when shown.
        phone.settle();
        if (phone.screen().contains("Would you like to know how Cashless Procedure works?")) {
            phone.tap("No");
        }
        phone.tap("Go to Claims");
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsActivity.class));
        phone.settle();
        if (phone.screen().contains("Would you like to know how Reimbursement Procedure works?")) {
            phone.tap("No");
        }
        return phone;
    }

    /** Uploads a document of this type from the camera or the files app. */
    private static void upload(Phone phone, String type, String source) {
        // The document type and the source are each picked from a list dialog, in that order.
        phone.tap("Upload document");
        pickItem(phone, type);
        pickItem(phone, source);
        phone.run(200);
    }

    /** Runs the phone until the app's loader is gone. */
    static void done(Phone phone) {
        // Runs before and after the wait, so a loader that appears late is caught and the screen
        // settles once it has gone.
        phone.run(100);
        assertTrue(phone.toString(), phone.waitFor(() -> !phone.screen().contains("Please wait")));
        phone.run(100);
    }

    private static void press(Phone phone, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        phone.run(100);
    }

    private static void pickItem(Phone phone, String item) {
        // Only AlertDialogs that are still showing are searched; for the first match, a real item
        // view is passed to the click. If nothing matches, the test fails with the phone's state.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ListView list = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView() : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    phone.run(100);
                    return;
                }
            }
        }
        throw new AssertionError("No " + item + " to pick:\n" + phone);
    }

    static void pickDate(Phone phone, int field, LocalDate date) {
        phone.tap(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months count from 1 and the picker's from 0, so a month value of 3 becomes 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(50);
    }

    /** Chooses the item in the spinner once it is offered. */
    static void choose(Phone phone, int spinner, String item) {
        // The spinner may fill only after a load, so this waits until the item is offered.
        Spinner view = phone.top().findViewById(spinner);
        // A one-element array lets the lambda store the index; the last matching item wins.
        int[] at = {-1};
        phone.waitFor(() -> {
            for (int i = 0; i < view.getCount(); i++) {
                at[0] = item.equals(String.valueOf(view.getItemAtPosition(i))) ? i : at[0];
            }
            return at[0] >= 0;
        });
        assertTrue("No " + item + " to choose:\n" + phone, at[0] >= 0);
        // Selection happens only after the assertion, so an item that never appears fails the test
        // instead of leaving the spinner unchanged.
        view.setSelection(at[0]);
        phone.run(100);
    }

    static void type(Phone phone, int field, String text) {
        ((TextView) phone.top().findViewById(field)).setText(text);
    }

    /**
     * Looks through the server's claims for the reference and returns null when none matches,
     * which is how a deletion is confirmed.
     */
    static JsonObject claim(String referenceId) {
        for (JsonElement claim : Phone.server.state.getAsJsonArray("claims")) {
            if (claim.getAsJsonObject().get("referenceId").getAsString().equals(referenceId)) {
                return claim.getAsJsonObject();
            }
        }
        return null;
    }
}
