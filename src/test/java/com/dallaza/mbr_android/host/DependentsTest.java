/*
 * Exercises My dependents, the generic and fleet add-dependent flows, and the life-cover
 * beneficiary screens under Robolectric on a fixed 411 by 914 dp screen. Each test edits the stub
 * server's JSON state (member flags, plan, pending dependents, beneficiaries) and logs in. It then
 * walks the screens by tapping labels and views, and checks both the screen text and what the
 * server stored. The helpers fill forms as a person would: typing into text fields, picking from
 * list dialogs and date pickers found through Robolectric's ShadowDialog, and swiping a summary
 * row with synthetic touch events.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.info.MBRDependentsActivity;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsFmlActivity;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsGenericActivity;
import com.dallaza.mbr_android.view.info.lifecover.MBRLifeCoverActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.Members;

/**
 * My dependents, adding dependents (the generic and the fleet flows) and the life-cover
 * beneficiaries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
public class DependentsTest {

    @Test
    public void myDependentsListsTheActiveOnesWithTheirDetails() throws Exception {
        Phone phone = Phone.boot();
        // An inactive dependent is left off the list, so only the spouse appears.
        Members.find(Phone.server, "MB1001-02").addProperty("status", "Inactive");
        openDependents(phone.logIn("At home"));
        assertTrue(phone.toString(), phone.waitForText("Jose Santos"));
        assertFalse(phone.screen().contains("Ana Santos"));

        // Tapping a dependent opens a details view that includes the relation.
        phone.tap("Jose Santos");
        assertTrue(phone.toString(), phone.waitForText("Dependent Details"));
        assertTrue(phone.screen().contains("Relation: Spouse"));
    }

    @Test
    public void noActiveDependentsMessagesFollowThePlan() throws Exception {
        Phone phone = Phone.boot();
        // With both dependents inactive, the message depends on the member's plan and flags, which
        // the rest of the test changes one at a time.
        Members.find(Phone.server, "MB1001-01").addProperty("status", "Inactive");
        Members.find(Phone.server, "MB1001-02").addProperty("status", "Inactive");
        openDependents(phone.logIn("At home"));
        assertTrue(phone.toString(), phone.waitForText("You have no active dependents on your plan."));
        assertTrue(phone.screen().contains("No active dependents"));

        JsonObject maria = Members.find(Phone.server, "MB1001");
        // The client ID, the plan name and canAddDependents together bring the LNG message and the
        // add button.
        maria.addProperty("productClientId", "C9");
        maria.addProperty("planName", "LNG Carrier");
        maria.addProperty("canAddDependents", true);
        // The supplier reads the app's own member object, so the page is reopened only after the
        // sync has brought canAddDependents in.
        reopenDependentsOnceSynced(phone, () -> MBRApplication.getInstance().member.getCanAddDependents());
        assertTrue(phone.toString(), phone.waitForText("Under your LNG plan you can add your spouse and children with the add button."));
        tapAddDependents(phone);
        assertTrue(phone.toString(), phone.waitFor(MBRAddDependentsGenericActivity.class));
        phone.back();
        assertTrue(phone.toString(), phone.waitFor(MBRDependentsActivity.class));

        // Only the plan name changes here, and the message follows it to the tanker wording.
        maria.addProperty("planName", "Tanker Fleet");
        reopenDependentsOnceSynced(phone, () -> MBRApplication.getInstance().member.getPlanName().startsWith("Tanker"));
        assertTrue(phone.toString(), phone.waitForText("Under your tanker plan you can add your spouse and children with the add button."));

        // Without canAddDependents, the page tells the member to contact the employer instead.
        maria.addProperty("canAddDependents", false);
        reopenDependentsOnceSynced(phone, () -> !MBRApplication.getInstance().member.getCanAddDependents());
        assertTrue(phone.toString(), phone.waitForText("Please contact your employer to add dependents."));
    }

    @Test
    public void genericFlowSendsTheDependentsKeptOnTheSummary() throws Exception {
        Phone phone = Phone.boot();
        JsonObject maria = Members.find(Phone.server, "MB1001");
        maria.addProperty("canAddDependents", true);
        // With these flags and no fleet client ID, the add button opens the generic flow.
        maria.addProperty("canRegisterDependentsUsingPortal", true);
        openDependents(phone.logIn("At home"));
        tapAddDependents(phone);
        assertTrue(phone.toString(), phone.waitFor(MBRAddDependentsGenericActivity.class));
        phone.waitForText("No dependents added yet. Tap + to add one.");

        // Answering Yes to the first question opens the form whose entry is later sent with
        // relation Spouse. Done on the empty form stops at the first required field.
        phone.tap(R.id.add_button);
        phone.tap("Yes");
        phone.waitForText("Done");
        phone.tap("Done");
        assertTrue(phone.toString(), phone.waitForText("Last Name is required"));
        fillIn(phone, "Pedro", "Male", "Married", null);
        // Once an entry exists, answering No to the first question leads on to the child question.
        phone.tap(R.id.add_button);
        phone.tap("No");
        assertTrue(phone.toString(), phone.waitForText("Would you like to enrol a Child?"));
        phone.tap("Yes");
        fillIn(phone, "Lia", "Female", "Single", null);
        assertTrue(phone.toString(), phone.waitForText("Name: Santos, Lia "));
        phone.tap(R.id.add_button);
        phone.tap("No");
        phone.tap("Yes");
        fillIn(phone, "Tomas", "Male", "Single", null);
        assertTrue(phone.toString(), phone.waitForText("Name: Santos, Tomas "));
        // After three entries the add button is hidden.
        assertFalse(phone.top().findViewById(R.id.add_button).isShown());

        // Rows go from the end. Removing position 2 before position 1 keeps position 1 on Lia,
        // since positions shift once a row is removed.
        swipeAwayRow(phone, 2);
        assertTrue(phone.toString(), phone.waitFor(() -> !phone.screen().contains("Tomas")));
        swipeAwayRow(phone, 1);
        assertTrue(phone.toString(), phone.waitFor(() -> !phone.screen().contains("Lia")));
        phone.tap("Submit");
        assertTrue(phone.toString(), phone.waitForText("Are you sure all details are correct?"));
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("Dependents was successfully added and will be processed."));
        phone.tap("Okay");
        assertTrue(phone.waitFor(MBRDependentsActivity.class));

        // Only the kept entry reaches the server, carrying the primary member's ID and a photoJpeg
        // field even though no photo was taken.
        JsonArray pending = Phone.server.state.getAsJsonArray("pendingDependents");
        assertEquals(1, pending.size());
        JsonObject pedro = pending.get(0).getAsJsonObject();
        assertEquals("Pedro", pedro.get("firstName").getAsString());
        assertEquals("Spouse", pedro.get("relation").getAsString());
        assertEquals("MB1001", pedro.get("primaryMbasId").getAsString());
        assertTrue(pedro.has("photoJpeg"));
    }

    @Test
    public void fleetFlowSendsChildrenWithTheirPhotosUntilTheFamilyIsComplete() throws Exception {
        Phone phone = Phone.boot();
        JsonObject maria = Members.find(Phone.server, "MB1001");
        // Client ID C16 sends the add button into the fleet flow.
        maria.addProperty("productClientId", "C16");
        maria.addProperty("canAddDependents", true);
        openDependents(phone.logIn("At home"));
        tapAddDependents(phone);
        openFleetSummary(phone);

        // In this flow the add button asks straight for a child. Each child here gets a photo, one
        // from the camera and one from the gallery.
        phone.tap(R.id.add_button);
        assertTrue(phone.toString(), phone.waitForText("Would you like to enrol a Child?"));
        phone.tap("Yes");
        fillIn(phone, "Lia", "Female", "Single", "Camera");
        phone.tap(R.id.add_button);
        phone.tap("Yes");
        fillIn(phone, "Tomas", "Male", "Single", "Gallery");
        phone.tap("Submit");
        phone.waitForText("Are you sure all details are correct?");
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("Dependents was successfully added and will be processed."));
        phone.tap("Okay");
        assertTrue(phone.waitFor(MBRDependentsActivity.class));

        JsonArray pending = Phone.server.state.getAsJsonArray("pendingDependents");
        assertEquals(2, pending.size());
        // Each child is stored with relation Children, a photo ID built from the member's ID, and
        // a Base64 photo longer than 100 characters.
        for (int i = 0; i < 2; i++) {
            JsonObject child = pending.get(i).getAsJsonObject();
            assertEquals("Children", child.get("relation").getAsString());
            assertTrue(child.get("memberPhotoId").getAsString().startsWith("MB1001-"));
            assertTrue(child.get("photoJpeg").getAsString().length() > 100);
        }
        // Once the family is complete, the add-dependents button is gone and no wait message is
        // left on the screen.
        phone.settle();
        assertFalse(phone.top().findViewById(R.id.add_dependents).isShown());
        assertFalse(phone.toString(), phone.screen().contains("Please wait"));
    }

    @Test
    public void fleetFormNeedsAPhotoAndAllowsTwoChildren() throws Exception {
        Phone phone = Phone.boot();
        JsonObject maria = Members.find(Phone.server, "MB1001");
        maria.addProperty("productClientId", "C16");
        maria.addProperty("canAddDependents", true);
        // Removing the spouse and adding two pending children leaves a family with a free spouse
        // place but the child limit already reached.
        Phone.server.state.getAsJsonArray("members").remove(Members.find(Phone.server, "MB1001-01"));
        for (String name : new String[]{"Lia", "Tomas"}) {
            JsonObject child = new JsonObject();
            child.addProperty("id", name);
            child.addProperty("primaryMbasId", "MB1001");
            child.addProperty("firstName", name);
            child.addProperty("relation", "Children");
            Phone.server.state.getAsJsonArray("pendingDependents").add(child);
        }
        openDependents(phone.logIn("At home"));
        tapAddDependents(phone);
        openFleetSummary(phone);

        phone.tap(R.id.add_button);
        // Answering No to the first question asks for a child, which the limit refuses.
        phone.tap("No");
        assertTrue(phone.toString(), phone.waitForText("Max number of child."));
        // Lets 2000 ms pass before the next tap.
        phone.run(2000);
        phone.tap(R.id.add_button);
        phone.tap("Yes");
        phone.waitForText("Done");
        // Typing only the last name makes Done stop at the first name. The full form, still
        // without a photo, then stops at the photo.
        type(phone, R.id.last_name_txt, "Santos");
        phone.tap("Done");
        assertTrue(phone.toString(), phone.waitForText("First Name is required"));
        fillIn(phone, "Pedro", "Male", "Married", null);
        assertTrue(phone.toString(), phone.waitForText("Photo is required"));
    }

    @Test
    public void lifeCoverBeneficiaryIsAddedEditedAndDeleted() throws Exception {
        Phone phone = Phone.boot();
        // canAddLifeBeneficiary makes Home prompt for beneficiaries, with an Enroll button.
        Members.find(Phone.server, "MB1001").addProperty("canAddLifeBeneficiary", true);
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitForText("Please enroll your beneficiaries for them to be recorded."));
        phone.tap("Enroll");
        assertTrue(phone.toString(), phone.waitFor(MBRLifeCoverActivity.class));
        // Logging in again from the life-cover page lands on Home, which shows the prompt again.
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitForText("Please enroll your beneficiaries for them to be recorded."));
        assertTrue(phone.top() instanceof MBRHomeActivity);
        phone.tap("Enroll");
        openBeneficiaries(phone);

        phone.tap(R.id.add_button);
        phone.waitForText("Save");
        type(phone, R.id.last_name_txt, "Cruz");
        type(phone, R.id.first_name_txt, "Elena");
        phone.tap(R.id.tap_relation_txt);
        // Parent is stored as relation 3. Month 10 of the zero-based picker is November, so the
        // server keeps 1958-11-02.
        choose(phone, "Parent");
        phone.tap(R.id.tap_dob_txt);
        pickDate(phone, 1958, 10, 2);
        type(phone, R.id.email_txt, "elena.cruz@example.com");
        type(phone, R.id.phone_txt, "+639171110000");
        type(phone, R.id.address_txt, "3 Mabini Street, Quezon City");
        phone.tap("Save");
        assertTrue(phone.toString(), phone.waitForText("Successfully saved beneficiary details"));
        phone.tap("Okay");
        assertTrue(phone.toString(), phone.waitForText("Cruz, Elena"));
        assertEquals("1001", saved(0).get("memberId").getAsString());
        assertEquals("3", saved(0).get("relation").getAsString());
        assertEquals("1958-11-02", saved(0).get("dateOfBirth").getAsString());

        // Tapping the entry offers Edit and Delete. Only the phone number changes on this update.
        phone.tap("Cruz, Elena");
        phone.tap("Edit");
        type(phone, R.id.phone_txt, "+639172220000");
        phone.tap("Update");
        assertTrue(phone.toString(), phone.waitForText("Successfully updated the details"));
        phone.tap("Okay");
        assertEquals("+639172220000", saved(0).get("phoneNumber").getAsString());

        phone.waitForText("Cruz, Elena");
        phone.tap("Cruz, Elena");
        // The confirming dialog's button is also labelled Delete, so the second tap confirms.
        phone.tap("Delete");
        assertTrue(phone.toString(), phone.waitForText("Are you sure you want to delete this beneficiary?\nThis action is not reversible."));
        phone.tap("Delete");
        assertTrue(phone.toString(), phone.waitForText("Successfully deleted the beneficiary"));
        phone.tap("Okay");
        assertTrue(phone.toString(), phone.waitForText("No beneficiaries yet.\nTap + to add one."));
        assertEquals(0, Phone.server.state.getAsJsonArray("beneficiaries").size());
    }

    @Test
    public void lifeCoverShowsTheServersRefusals() throws Exception {
        Phone phone = Phone.boot();
        Members.find(Phone.server, "MB1001").addProperty("canAddLifeBeneficiary", true);
        // The original relation types are kept so they can be put back. An empty list makes Enroll
        // fail with a message and return to Home.
        JsonElement relationTypes = Phone.server.state.get("relationTypes");
        Phone.server.state.add("relationTypes", new JsonArray());
        phone.logIn("At home");
        phone.waitForText("Enroll");
        phone.tap("Enroll");
        assertTrue(phone.toString(), phone.waitForText("Failed to process request"));
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));

        Phone.server.state.add("relationTypes", relationTypes);
        // A stored beneficiary with ID 7 gives the list an entry to edit.
        JsonObject elena = new JsonObject();
        elena.addProperty("id", 7);
        elena.addProperty("memberId", "1001");
        elena.addProperty("firstName", "Elena");
        elena.addProperty("lastName", "Cruz");
        elena.addProperty("relation", "3");
        elena.addProperty("dateOfBirth", "1958-11-02");
        Phone.server.state.getAsJsonArray("beneficiaries").add(elena);
        openDependents(phone);
        phone.tap("Life Cover Beneficiaries");
        openBeneficiaries(phone);
        phone.tap("Cruz, Elena");
        phone.tap("Edit");
        // Removing the beneficiary from the server after the edit form is open makes the update
        // refer to one that no longer exists.
        Phone.server.state.getAsJsonArray("beneficiaries").remove(0);
        type(phone, R.id.email_txt, "elena.cruz@example.com");
        type(phone, R.id.phone_txt, "+639171110000");
        type(phone, R.id.address_txt, "3 Mabini Street, Quezon City");
        phone.tap("Update");
        assertTrue(phone.toString(), phone.waitForText("The beneficiary was not found."));
    }

    /** Home → My dependents. */
    private static void openDependents(Phone phone) {
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        phone.tap("My dependents");
        assertTrue(phone.toString(), phone.waitFor(MBRDependentsActivity.class));
    }

    /** Leaves My dependents, waits for the sync to bring the member's new state, and opens it again. */
    private static void reopenDependentsOnceSynced(Phone phone, BooleanSupplier synced) {
        // Going back leaves My dependents. The supplier is then polled until the app's member
        // reflects the server change.
        phone.back();
        assertTrue(phone.toString(), phone.waitFor(synced));
        openDependents(phone);
    }

    private static void tapAddDependents(Phone phone) {
        // The tap waits until the add-dependents button is shown on the top screen.
        assertTrue(phone.toString(), phone.waitFor(() -> phone.top().findViewById(R.id.add_dependents).isShown()));
        phone.tap(R.id.add_dependents);
    }

    /** From the fleet flow's explanation to its summary, once the counts have loaded. */
    private static void openFleetSummary(Phone phone) {
        assertTrue(phone.toString(), phone.waitFor(MBRAddDependentsFmlActivity.class));
        assertTrue(phone.toString(), phone.waitForText("Add your dependents"));
        phone.settle();
        phone.tap("Next");
    }

    /** From the life-cover notes to the list, past the legal note. */
    private static void openBeneficiaries(Phone phone) {
        assertTrue(phone.toString(), phone.waitFor(MBRLifeCoverActivity.class));
        assertTrue(phone.toString(), phone.waitForText("Life cover beneficiaries"));
        phone.tap("Next");
        assertTrue(phone.toString(), phone.waitForText("It is the obligation of the member to ensure that the elected beneficiaries are eligilble under local law."));
        phone.tap("Close");
    }

    /**
     * Reads the beneficiary at the given index from the server state, so assertions see what the
     * app actually sent.
     */
    private static JsonObject saved(int index) {
        return Phone.server.state.getAsJsonArray("beneficiaries").get(index).getAsJsonObject();
    }

    /**
     * Fills in the dependent form the way a person does (a photo from the camera or the gallery
     * when one is named), and confirms it when it is complete.
     */
    private static void fillIn(Phone phone, String firstName, String gender, String maritalStatus, String photoFrom) {
        // Starts once Done is on screen. The photo comes first, so the dialog it opens is the one
        // choose searches.
        phone.waitForText("Done");
        if (photoFrom != null) {
            phone.tap(R.id.id_photo_txt);
            choose(phone, photoFrom);
            phone.settle();
        }
        type(phone, R.id.last_name_txt, "Santos");
        type(phone, R.id.first_name_txt, firstName);
        phone.tap(R.id.tap_sex_txt);
        choose(phone, gender);
        phone.tap(R.id.tap_dob_txt);
        // The picker's month is zero-based, so every dependent filled in here is born on 3 May
        // 2012.
        pickDate(phone, 2012, 4, 3);
        phone.tap(R.id.tap_marital_status_txt);
        choose(phone, maritalStatus);
        phone.tap(R.id.tap_nationality_txt);
        choose(phone, "Philippines");
        type(phone, R.id.address_txt, "12 Rizal Avenue");
        type(phone, R.id.city_txt, "Manila");
        type(phone, R.id.zip_txt, "1000");
        phone.tap(R.id.tap_country_txt);
        choose(phone, "Philippines");
        phone.tap("Done");
        // Done either asks for confirmation or shows a required-field error. Only the confirmation
        // is answered, after which the summary with Submit returns.
        phone.waitFor(() -> phone.screen().contains("Are you sure all details are correct?") || phone.screen().contains("is required"));
        if (phone.screen().contains("Are you sure all details are correct?")) {
            phone.tap("Yes");
            phone.waitForText("Submit");
        }
    }

    private static void pickDate(Phone phone, int year, int month, int day) {
        // Uses the most recent dialog, which must be the date picker that the preceding tap
        // opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Clicking the positive button hands the date to the form as a person's OK does, and 50 ms
        // then lets it take effect.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        phone.run(50);
    }

    /**
     * Sets the text straight on the field of the top screen, with no key events.
     */
    private static void type(Phone phone, int id, String text) {
        ((TextView) phone.top().findViewById(id)).setText(text);
    }

    /** Taps an item of the list in the dialog on the screen. */
    private static void choose(Phone phone, String item) {
        // Searches the list of every shown AlertDialog, skipping dialogs that have no list or are
        // no longer showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ListView list = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView() : null;
            for (int i = 0; list != null && i < list.getCount(); i++) {
                // Items match on their string form, so object items match on their toString.
                if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(list.getChildAt(i), i, i);
                    phone.run(50);
                    return;
                }
            }
        }
        // Failing prints the current screen, so the message shows what was offered instead.
        throw new AssertionError("No \"" + item + "\" to choose:\n" + phone);
    }

    /**
     * Swipes the row of the summary list most of the way to the left and taps the Delete it
     * uncovers, then Yes. The row slides aside when the list is drawn, which a phone does every
     * frame and Robolectric only when asked.
     */
    private static void swipeAwayRow(Phone phone, int position) {
        // Finds the row by adapter position, so the row must already be laid out.
        RecyclerView list = phone.top().findViewById(R.id.dependents_list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // The press starts 5 px inside the right edge, at the row's vertical middle.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, row.getRight() - 5, y, 0));
        float x = row.getRight() - 5;
        // Ten moves, 16 ms apart, each go left by a fifteenth of the row: two thirds of its width
        // in all. On a 1080 px row that is 72 px per step and 720 px in total.
        for (int i = 1; i <= 10; i++) {
            x -= row.getWidth() / 15f;
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release comes at 176 ms, 16 ms after the last move at 160 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, x, y, 0));
        phone.run(1000);
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        long tap = SystemClock.uptimeMillis();
        // The tap lands 10 px inside the right edge, where the Delete uncovered by the moved row
        // now lies.
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, row.getRight() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, row.getRight() - 10, y, 0));
        assertTrue(phone.toString(), phone.waitForText("Are you sure you want to delete this dependent?"));
        phone.tap("Yes");
    }
}
