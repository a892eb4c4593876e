/*
 * Drives the claim hub (MBRClaimsAddActivity) by opening it directly with an Intent, for member
 * MB1001 after the stub server's mobileClaimProcessType is set to 2. Each test boots a fresh Phone
 * and walks the hub's grid: visit information, then bank details, then the review, then back to
 * the hub. It then adds photos through the grid's popup menu and submits through the review's
 * survey and declaration. Results are checked both on the screen and in the stub server's claim
 * record. Form helpers such as choose, type and claim come from ClaimsTest, and the local helpers
 * keep the navigation steps in one place.
 */
package com.dallaza.mbr_android.host;

import static com.dallaza.mbr_android.host.ClaimsTest.choose;
import static com.dallaza.mbr_android.host.ClaimsTest.claim;
import static com.dallaza.mbr_android.host.ClaimsTest.done;
import static com.dallaza.mbr_android.host.ClaimsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsAddActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsReviewActivity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0Activity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0PrestigeActivity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup4Activity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.util.Arrays;

import stubserver.Members;

/**
 * The claim hub and its single-page claim, which no screen of the app starts: the hub started as
 * Android would, for a signed-in member whose claims take the single-page process (type 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LegacyClaimsTest {

    /**
     * Runs the whole single-page claim. The claim is created on the server as a Draft as soon as
     * the visit form passes, before any document exists, and submission then moves it to Ongoing
     * with its two uploaded files.
     */
    @Test
    public void singlePageClaimIsValidatedAndCreatedThenAsksForBankDetails() throws Exception {
        Phone phone = Phone.boot();
        // Set before signing in, so that the member record the app loads already carries the
        // process type.
        Members.find(Phone.server, "MB1001").addProperty("mobileClaimProcessType", 2);
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.open(new Intent(MBRApplication.getInstance(), MBRClaimsAddActivity.class));
        assertTrue(phone.toString(), phone.waitForText("1. Claims above USD 2,000 require support documents in English."));
        phone.tap("Proceed");
        // A fresh hub lists both pending steps, the visit information and one more document.
        assertTrue(phone.toString(), phone.screen().contains("Submit new claim\n* Please fill in the visit information\n* Please upload 1 more document"));
        step(phone, 0).performClick();
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup0PrestigeActivity.class));
        done(phone);
        phone.tap("Next");
        // Tapping Next on the empty form is expected to stop at the first validation message, the
        // missing patient.
        assertTrue(phone.toString(), phone.waitForText("Please select a patient"));

        choose(phone, R.id.name_spinner, "Maria Santos");
        ClaimsTest.pickDate(phone, R.id.admissionDateTV, LocalDate.now().minusDays(5));
        choose(phone, R.id.claim_type_spinner, "Medical");
        phone.tap("Outpatient");
        type(phone, R.id.input_hospitalname, "St. Example Clinic");
        type(phone, R.id.input_diagnosis, "Sprained ankle");
        choose(phone, R.id.consultation_spinner, "In Person");
        choose(phone, R.id.currency_spinner, "PHP");
        type(phone, R.id.otherChargesEditText, "300");
        phone.tap("Next");
        // 300 PHP is below the minimum quoted in the message, so the form stays put. The retry
        // with 1500 is expected to pass.
        assertTrue(phone.toString(), phone.waitForText("Claim expenses must be above 571.43 PHP (10 USD) to file for a claim."));
        type(phone, R.id.otherChargesEditText, "1500");
        phone.tap("Next");

        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup4Activity.class));
        // CLM-100006 is the reference the stub server is expected to issue next. The app keeps it
        // as the current claim, which the hub later submits.
        assertEquals("CLM-100006", MBRApplication.getInstance().getCurrentClaimReferenceNo());
        JsonObject claim = claim("CLM-100006");
        assertEquals("Draft", claim.get("status").getAsString());
        assertEquals("MB1001", claim.get("patientMemberId").getAsString());
        assertEquals("Medical", claim.get("claimType").getAsString());
        assertEquals("Outpatient", claim.get("patientType").getAsString());
        // The local model keeps the amount as text, parsed and printed as a decimal, so an entry
        // of 1500 reads "1500.0".
        assertEquals("1500.0", MBRApplication.getInstance().localClaimSubmissionModel.amount);

        backToHub(phone);
        // Position 1 is the invoice cell and position 2 the first further upload. One photo comes
        // from the gallery and one from the camera, which makes the two files checked below.
        photo(phone, 1, R.id.take_photo_gallery);
        photo(phone, 2, R.id.take_photo_camera);
        phone.tap("Submit");
        declare(phone);
        assertTrue(phone.toString(), phone.waitForText("Your claim number CLM-100006 was successfully submitted"));
        claim = claim("CLM-100006");
        assertEquals("Ongoing", claim.get("status").getAsString());
        assertEquals(2, claim.getAsJsonArray("files").size());
    }

    /**
     * Continues a returned claim from the claims history and then opens the hub directly. The hub
     * picks up that claim as the current one, shows the UPDATE CLAIM title and prefills the visit
     * form from it.
     */
    @Test
    public void hubSubmitsTheCurrentClaimThroughItsReview() throws Exception {
        Phone phone = Phone.boot();
        Members.find(Phone.server, "MB1001").addProperty("mobileClaimProcessType", 2);
        ClaimsTest.reimbursementArea(phone, "At home");
        phone.tap("Claims history");
        assertTrue(phone.toString(), phone.waitForText("RETURNED CLAIM"));
        phone.tap("Cancel");
        done(phone);
        // Continuing this claim goes through the app's own visit screen (MBRVisitSetup0Activity).
        // Only after that does the test open the hub, which should then treat CLM-100001 as the
        // claim to update.
        phone.tap("CLM-100001");
        phone.tap("Continue");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup0Activity.class));

        phone.open(new Intent(MBRApplication.getInstance(), MBRClaimsAddActivity.class));
        assertTrue(phone.toString(), phone.screen().contains("UPDATE CLAIM\n* Please fill in the visit information\n* Please upload 1 more document"));
        step(phone, 0).performClick();
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup0PrestigeActivity.class));
        Spinner claimType = phone.top().findViewById(R.id.claim_type_spinner);
        // The claim type is filled in after the screen opens, so the test waits for the spinner to
        // show it rather than reading it at once.
        assertTrue(phone.toString(), phone.waitFor(() -> "Medical".equals(claimType.getSelectedItem())));
        done(phone);
        assertTrue(phone.toString(), phone.screen().contains("MB1001-02") && phone.screen().contains("Manila Example Medical Center") && phone.screen().contains("4300.0"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRVisitSetup4Activity.class));
        backToHub(phone);
        // Once the visit form has been passed, the hub no longer lists it as pending.
        assertFalse(phone.screen().contains("* Please fill in the visit information"));
        phone.tap("Submit");
        // Submitting with no document is refused with this message, so a single photo is enough to
        // get past it.
        assertTrue(phone.toString(), phone.waitForText("At least 1 document is needed"));
        photo(phone, 1, R.id.take_photo_camera);
        phone.tap("Submit");
        declare(phone);
        assertTrue(phone.toString(), phone.waitForText("Your claim number CLM-100001 was successfully submitted"));
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsActivity.class));
        JsonObject claim = claim("CLM-100001");
        assertEquals("Ongoing", claim.get("status").getAsString());
        // The 4300 prefilled on the visit form lands entirely in the claim's other expenses, and
        // professional expenses stay at zero.
        assertEquals(4300, claim.getAsJsonObject("expenses").get("otherExpenses").getAsDouble(), 0);
        assertEquals(0, claim.getAsJsonObject("expenses").get("professionalExpenses").getAsDouble(), 0);
    }

    /**
     * Checks that the hub rebuilds its grid from the locally saved claim when it is opened again.
     */
    @Test
    public void hubOpenedAgainShowsItsPhotosAndTakesAnother() throws Exception {
        Phone phone = Phone.boot();
        Members.find(Phone.server, "MB1001").addProperty("mobileClaimProcessType", 2);
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.open(new Intent(MBRApplication.getInstance(), MBRClaimsAddActivity.class));
        assertTrue(phone.toString(), phone.waitForText("Proceed"));
        phone.tap("Proceed");
        photo(phone, 1, R.id.take_photo_gallery);
        photo(phone, 2, R.id.take_photo_camera);
        // Backing out of the hub lands on the claims list. The local claim model outlives the
        // closed hub, which is what the second visit reads.
        phone.back();
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsActivity.class));

        phone.open(new Intent(MBRApplication.getInstance(), MBRClaimsAddActivity.class));
        assertTrue(phone.toString(), phone.waitForText("Proceed"));
        phone.tap("Proceed");
        GridView grid = phone.top().findViewById(R.id.grid);
        // The last cell of the grid is taken as the place to add a new photo, whatever the number
        // of photos already there.
        photo(phone, grid.getCount() - 1, R.id.take_photo_camera);
        MBRLocalClaimSubmissionModel claim = MBRApplication.getInstance().localClaimSubmissionModel;
        // The three photos, taken in order, fill grid positions 1 to 3 and the model's receipt,
        // invoice-statement and medical-statement images in that same order.
        assertEquals(Arrays.asList(claim.officialReceiptImage, claim.invoiceStatementImage, claim.medicalStatementImage),
                Arrays.asList(grid.getItemAtPosition(1), grid.getItemAtPosition(2), grid.getItemAtPosition(3)));
        // After three photos the grid holds five cells.
        assertEquals(5, grid.getCount());
    }

    /** From the bank details past the review, and back to the hub with its visit information finished. */
    private static void backToHub(Phone phone) {
        // Starts from the bank-details screen. The three backs pop the review, the bank details
        // and the visit form, which sit in that order above the hub.
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsReviewActivity.class));
        phone.back();
        phone.back();
        phone.back();
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsAddActivity.class));
    }

    /** Adds a document at this place of the hub's grid, from the camera or the gallery. */
    private static void photo(Phone phone, int position, int source) {
        step(phone, position).performClick();
        // Tapping the cell opens a PopupMenu. Its listener is called directly with the chosen
        // item, so no menu has to be drawn or tapped.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(source));
        // Gives the phone time to handle the picked image before the next step reads the grid or
        // submits.
        phone.run(200);
    }

    /** From the hub's submission, its documents uploaded, through the review's survey to the declaration. */
    private static void declare(Phone phone) {
        assertTrue(phone.toString(), phone.waitFor(MBRClaimsReviewActivity.class));
        done(phone);
        // The answers follow the review's survey in the order its questions appear, ending with
        // the submission and the declaration.
        phone.tap("Yes");
        phone.tap("It was an emergency");
        phone.tap("Easy");
        phone.tap("Submit");
        phone.tap("I Declare");
    }

    /** The picture of the hub's step at this place in its grid (0 visit information, 1 invoice, then uploads). */
    private static View step(Phone phone, int position) {
        // GridView.getChildAt only reaches cells that are laid out, which is why the class runs on
        // a tall (h2000dp) screen. The clickable picture is the cell's imageView1.
        return ((GridView) phone.top().findViewById(R.id.grid)).getChildAt(position).findViewById(R.id.imageView1);
    }
}
