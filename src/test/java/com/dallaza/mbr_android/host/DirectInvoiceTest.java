/*
 * Drives the app's direct invoice screens on a booted Phone and checks the results against the
 * stub server's shared JSON state. Each test reaches the dashboard through openDashboard, which
 * turns on the member's canDoDirectInvoice flag before logging in. It then answers the
 * how-it-works question and waits for the seeded invoice DI-1001. The tests then read
 * Phone.server.state to compare what the app saved or sent: the first invoice's attachment bytes,
 * or the second invoice that a submission creates. noLoaToInvoiceAgainst boots the phone itself,
 * so it can empty the LOA list before the dashboard opens.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallaza.mbr_android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.Members;

/**
 * Direct invoices: the member's list, an invoice's details with its attachments, and a new one
 * submitted with photos.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectInvoiceTest {

    @Test
    public void detailsDownloadTheAttachments() throws Exception {
        Phone phone = openDashboard();
        // Opens the seeded invoice; the "1 Photo" count shows that its details and attachment list
        // have loaded, and phone.toString() is the failure message so a timeout shows the screen.
        phone.tap("DI-1001");
        assertTrue(phone.toString(), phone.waitForText("1 Photo"));
        assertTrue(phone.screen().contains("Claim Number: LOA-26-0007"));
        assertTrue(phone.screen().contains("Submitted By: Santos, Maria"));
        assertTrue(phone.screen().contains("Hospital bill for the February admission"));
        // The attachment is expected in the app's internal files folder under the server's
        // filename, holding the base64-decoded data of the first file of the first invoice in the
        // server state.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DI-1001-receipt.png");
        String data = Phone.server.state.getAsJsonArray("directInvoices").get(0).getAsJsonObject()
                .getAsJsonArray("files").get(0).getAsJsonObject().get("data").getAsString();
        assertArrayEquals(Base64.getDecoder().decode(data), Files.readAllBytes(file.toPath()));
        // Downloading copies the attachment into the external files folder under
        // DirectInvoice/<invoice number>/, which the last line checks for DI-1001.
        phone.tap("Download attachments");
        assertTrue(phone.waitForText("Successfully downloaded files at"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DirectInvoice/DI-1001/DI-1001-receipt.png").exists());
    }

    @Test
    public void submitANewInvoiceWithPhotos() throws Exception {
        Phone phone = openDashboard();
        // The add button opens the new-invoice form, whose claim choice lists the member's LOA
        // with its date.
        phone.tap(R.id.add_button);
        assertTrue(phone.waitForText("LOA-26-0007 - Feb 2, 2026"));
        // Submitting with no photo must be refused with a prompt before any confirmation is asked.
        phone.tap("Submit");
        assertTrue(phone.waitForText("Please add at least one image"));
        // One photo from the camera and one from the gallery, so both menu paths are used and the
        // count must read "2 Photos".
        addPhoto(phone, R.id.take_photo_camera);
        addPhoto(phone, R.id.take_photo_gallery);
        assertTrue(phone.toString(), phone.waitForText("2 Photos"));
        ((TextView) phone.top().findViewById(R.id.input_comments)).setText("Pharmacy invoice");
        phone.tap("Submit");
        // Submission goes through a confirm dialog, and the invoice is only sent after Yes.
        assertTrue(phone.waitForText("Are you sure you want to submit this invoice?"));
        phone.tap("Yes");
        assertTrue(phone.toString(), phone.waitForText("Successfully Created Direct Invoice Entry"));
        phone.tap("Okay");
        assertTrue(phone.toString(), phone.waitForText("DI-1002"));
        // The new invoice is the second entry in the server's list, after the seeded DI-1001 at
        // index 0. Its fields show what the app sent: the member ID, the chosen LOA, the comments,
        // status Ongoing and both photos, with filenames that start with the new number DI-1002.
        JsonObject invoice = Phone.server.state.getAsJsonArray("directInvoices").get(1).getAsJsonObject();
        assertEquals("MB1001", invoice.get("mbasId").getAsString());
        assertEquals("LOA-26-0007", invoice.get("loaNumber").getAsString());
        assertEquals("Pharmacy invoice", invoice.get("directInvoiceDetails").getAsString());
        assertEquals("Ongoing", invoice.get("diStatus").getAsString());
        JsonArray files = invoice.getAsJsonArray("files");
        assertEquals(2, files.size());
        assertTrue(files.get(0).getAsJsonObject().get("filename").getAsString().startsWith("DI-1002-"));
    }

    @Test
    public void noLoaToInvoiceAgainst() throws Exception {
        Phone phone = Phone.boot();
        // Replacing loas with an empty array after boot but before the dashboard opens leaves the
        // member no claim to invoice against.
        Phone.server.state.add("loas", new JsonArray());
        openDashboard(phone);
        phone.tap(R.id.add_button);
        assertTrue(phone.waitForText("There are no active claims for your request."));
        // After the notice, the dashboard's view pager must be on its first page, index 0.
        assertTrue(phone.waitFor(() -> currentPage(phone) == 0));
    }

    private static Phone openDashboard() throws Exception {
        return openDashboard(Phone.boot());
    }

    /**
     * Common path to the dashboard: enable direct invoice on member MB1001 in the server state,
     * log in with "At home", tap the Direct invoice button, answer No to the how-it-works
     * question, and wait for DI-1001 in the list. Returns the same phone.
     */
    private static Phone openDashboard(Phone phone) {
        Members.find(Phone.server, "MB1001").addProperty("canDoDirectInvoice", true);
        phone.logIn("At home");
        phone.tap("Direct invoice");
        assertTrue(phone.waitForText("Would you like to know how Direct Invoice works?"));
        phone.tap("No");
        assertTrue(phone.toString(), phone.waitForText("DI-1001"));
        return phone;
    }

    /**
     * Reads the dashboard ViewPager's current page from the top activity.
     */
    private static int currentPage(Phone phone) {
        return ((ViewPager) phone.top().findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** "+ Add photo of the invoice", then the camera or the gallery from its menu. */
    private static void addPhoto(Phone phone, int item) {
        phone.tap("+ Add photo of the invoice");
        // The tap opens a popup menu, and Robolectric's shadow keeps the latest one. Calling its
        // click listener with the camera or gallery item picks the source directly, and settle
        // lets that choice be handled before the caller goes on.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        phone.settle();
    }
}
