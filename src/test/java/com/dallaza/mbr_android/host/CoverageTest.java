/*
 * Drives the app under Robolectric through the My coverage pages and the Home information pages.
 * Each test boots a Phone and edits the stub server's JSON state through Phone.server.state,
 * either before logging in or between visits, and then reads what the screen shows. Screens are
 * reached by logging in at home and tapping visible labels, with the helpers home and coverage
 * holding those steps. Card pagers are read by scrolling each card into view and flattening its
 * visible texts. PDF pages are read from the PDF view's content description.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.info.MBRFaqInfoActivity;
import com.dallaza.mbr_android.view.policy.MBRBenefitGuideSOBActivity;
import com.dallaza.mbr_android.view.policy.MBRBookletActivity;
import com.dallaza.mbr_android.view.policy.MBRCardActivity;
import com.dallaza.mbr_android.view.policy.MBRInsuranceCertificateActivity;
import com.dallaza.mbr_android.view.policy.MBRPolicyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

import stubserver.Members;

/**
 * My coverage and the information pages: contacts, e-cards, the insurance certificate, the
 * booklet, the schedule of benefits, the availment procedure, the FAQ and the health tips.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverageTest {

    @Test
    public void contactsShowTheCountryHotlineAndTheDownloadedProviders() throws Exception {
        Phone phone = home(Phone.boot());
        // A logo that is gone decodes to no bitmap, as on a phone.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Deleting the logo the app keeps in its files directory leaves nothing to decode. The
        // assertion also proves the file was there, so the missing-logo case really runs.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "island-care-logo.png").delete());
        phone.tap("Contacts");
        // The hotline's email address appearing marks the contacts screen as loaded, and only then
        // is the screen text read.
        assertTrue(phone.waitForText("help@islandcare.example"));
        String screen = phone.screen();
        // Screen text puts each label and value on its own line, so this checks the country, the
        // label and both numbers, each followed by a comma, in that order.
        assertTrue(screen, screen.contains("Philippines\nPhone number\n+63 2 8000 1000,\n+63 917 800 1000,\n"));
        assertTrue(screen, screen.contains("cashless@pacifichealth.example"));
        // Only some providers from the server list appear: this address must stay off the screen
        // while the other one shows.
        assertFalse(screen, screen.contains("care@nordicassist.example"));
    }

    @Test
    public void withoutDownloadsContactsCardsAndBookletSaySoAndClose() throws Exception {
        Phone phone = Phone.boot();
        // Removing these keys from the server state leaves the app nothing to show for contacts,
        // the membership card and the booklet.
        for (String list : new String[]{"providers", "cardDesigns", "booklets"}) {
            Phone.server.state.remove(list);
        }
        home(phone);
        phone.tap("Contacts");
        assertTrue(phone.waitForText("No providers found"));
        // Home coming back shows that the contacts page closed after its message.
        assertTrue(phone.waitFor(MBRHomeActivity.class));
        phone.tap("My coverage");
        // Each pair is the My coverage item to tap and the message it must show before My coverage
        // returns.
        for (String[] page : new String[][]{{"Membership", "No card found"}, {"Booklet", "No booklets found"}}) {
            phone.waitFor(MBRPolicyActivity.class);
            phone.tap(page[0]);
            assertTrue(phone.toString(), phone.waitForText(page[1]));
            assertTrue(phone.waitFor(MBRPolicyActivity.class));
        }
    }

    @Test
    public void eCardsForTheMemberAndDependentsAreSavedAndEmailed() throws Exception {
        Phone phone = Phone.boot();
        // The flag and three ID photos set up what the ID card pager shows. The photos are keyed
        // by member ID, one for the member and one for each dependent.
        Members.find(Phone.server, "MB1001").addProperty("showIdCard", true);
        for (String mbasId : new String[]{"MB1001", "MB1001-01", "MB1001-02"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("jpeg", jpeg());
            Phone.server.state.getAsJsonObject("idPhotos").add(mbasId, photo);
        }
        home(phone);
        coverage(phone, "Membership");
        // A notice with a Close button comes first, and the cards are only read once it is closed.
        assertTrue(phone.toString(), phone.waitForText("All members aged 16 years and older are required"));
        phone.tap("Close");
        assertTrue(phone.waitForText("MX-4481-0001"));
        // cards scrolls every card of a pager into view. A card's texts are joined by newlines, so
        // name, ID and date sit on consecutive lines.
        String members = cards(phone, R.id.member_cards_recycler_view);
        assertTrue(members, members.contains("Maria Santos\nMB1001\n01.January.2024"));
        assertTrue(members, members.contains("Jose Santos") && members.contains("Ana Santos"));
        String ids = cards(phone, R.id.id_cards_recycler_view);
        assertTrue(ids, ids.contains("Ana Santos") && ids.contains("08.July.2015"));
        String maxicare = cards(phone, R.id.maxicare_cards_recycler_view);
        assertTrue(maxicare, maxicare.contains("MX-4481-0001") && maxicare.contains("Jose Santos"));
        assertTrue(phone.screen().contains("Medicard Philippines\nMC-7700-1001"));

        // Tapping a member card opens its actions. Saving writes one PNG file named from the
        // member ID.
        phone.tap("Maria Santos");
        phone.tap("Save card in phone");
        assertTrue(phone.waitFor(() -> phone.savedDocuments.size() == 1 && phone.savedDocuments.get(0).length() > 0));
        assertEquals("MB1001-member-card.png", phone.savedDocuments.get(0).getName());

        phone.tap("Maria Santos");
        phone.tap("Email Card");
        // The email action goes out as an external intent that wraps the actual send intent in
        // EXTRA_INTENT.
        assertTrue(phone.waitFor(() -> !phone.external.isEmpty()));
        Intent mail = phone.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("MB1001", mail.getStringExtra(Intent.EXTRA_TEXT));
        try (InputStream png = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(mail.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // A PNG file starts with one non-ASCII byte followed by the letters PNG, so dropping
            // the first of four bytes leaves PNG when the shared stream holds a PNG.
            assertEquals("PNG", new String(png.readNBytes(4), StandardCharsets.ISO_8859_1).substring(1));
        }

        // With the member's country set to Malaysia and Home reloaded, the page shows health
        // metrics cards for Maria and Ana but not Jose, and no longer shows the other card number.
        Members.find(Phone.server, "MB1001").getAsJsonObject("address").addProperty("country", "Malaysia");
        home(phone);
        coverage(phone, "Membership");
        phone.waitForText("Close");
        phone.tap("Close");
        phone.settle();
        String metrics = cards(phone, R.id.health_metrics_cards_recycler_view);
        assertTrue(metrics, metrics.contains("Maria Santos") && metrics.contains("Ana Santos") && !metrics.contains("Jose"));
        assertFalse(phone.screen().contains("MX-4481-0001"));

        // Replacing idPhotos with an empty object leaves no ID photos on the server, yet the
        // health metrics section must still be shown.
        Phone.server.state.add("idPhotos", new JsonObject());
        phone.back();
        phone.waitFor(MBRPolicyActivity.class);
        phone.tap("Membership");
        phone.waitForText("Close");
        phone.tap("Close");
        phone.settle();
        assertTrue(phone.toString(), phone.top().findViewById(R.id.health_metrics_layout).isShown());
    }

    @Test
    public void insuranceCertificateShowsTheMembersCoverAndDownloadsAsPdf() throws Exception {
        Phone phone = Phone.boot();
        home(phone);
        coverage(phone, "Insurance certificate");
        assertTrue(phone.waitFor(MBRInsuranceCertificateActivity.class));
        // The certificate is dated the day it is shown, so the expected text uses today's date in
        // the same yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(phone.toString(), phone.screen().contains("Date of this certificate\n" + today + "\nName of member\nMaria Santos\n"
                + "Member ID\nMB1001\nName of client\nHarbor Example Group\nDate of start of cover\n2026-01-01\nDate of end of cover\n2026-12-31"));
        // The download saves one PDF whose name starts with the member ID, and whose first bytes
        // are the %PDF header.
        phone.tap(R.id.download_btn);
        assertTrue(phone.waitFor(() -> phone.savedDocuments.size() == 1 && phone.savedDocuments.get(0).length() > 0));
        assertTrue(phone.savedDocuments.get(0).getName().startsWith("Insurance Certificate MB1001-"));
        assertTrue(new String(Files.readAllBytes(phone.savedDocuments.get(0).toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void bookletOffersItsLanguagesAndShowsTheChosenOne() throws Exception {
        Phone phone = Phone.boot();
        // A Tagalog booklet needs two entries: a file entry holding two page texts, and a booklet
        // entry for the same client that points at that file by filename.
        JsonObject file = new JsonObject();
        file.addProperty("name", "harbor-booklet-tl.pdf");
        JsonArray pages = new JsonArray();
        pages.add("Harbor Example Group\nGabay ng miyembro");
        pages.add("Ang iyong saklaw");
        file.add("pages", pages);
        Phone.server.state.getAsJsonArray("files").add(file);
        JsonObject booklet = new JsonObject();
        booklet.addProperty("clientName", "Harbor Example Group");
        booklet.addProperty("language", "Tagalog");
        booklet.addProperty("filename", "harbor-booklet-tl.pdf");
        Phone.server.state.getAsJsonArray("booklets").add(booklet);
        home(phone);
        coverage(phone, "Booklet");
        assertTrue(phone.toString(), phone.waitForText("Choose a language"));
        // With two languages for the client, the app asks which one to open first.
        assertTrue(phone.screen().contains("English\nTagalog"));
        phone.tap("Tagalog");
        // The Tagalog file has two pages, so the PDF view describes itself as Page 1 of 2.
        assertTrue(phone.toString(), phone.waitFor(() -> "Page 1 of 2".equals(pdfPage(phone))));

        // Dropping the second booklet makes the page open without the chooser, showing a document
        // of three pages.
        Phone.server.state.getAsJsonArray("booklets").remove(1);
        home(phone);
        coverage(phone, "Booklet");
        assertTrue(phone.waitFor(MBRBookletActivity.class));
        assertTrue(phone.toString(), phone.waitFor(() -> "Page 1 of 3".equals(pdfPage(phone))));
        assertFalse(phone.screen().contains("Choose a language"));
    }

    @Test
    public void scheduleOfBenefitsIsFetchedShownAndSaved() throws Exception {
        Phone phone = home(Phone.boot());
        coverage(phone, "Schedule of benefits");
        assertTrue(phone.waitFor(MBRBenefitGuideSOBActivity.class));
        // waitFor polls pdfPage, which gives null until the PDF view exists and has a description.
        assertTrue(phone.toString(), phone.waitFor(() -> "Page 1 of 1".equals(pdfPage(phone))));
        phone.tap(R.id.download_btn);
        assertTrue(phone.toString(), phone.waitForText("Successfully Saved File"));
        // Reading as ISO-8859-1 maps every byte to one character, so the PDF's parenthesised text
        // strings can be searched.
        String saved = new String(Files.readAllBytes(phone.savedDocuments.get(0).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved, saved.startsWith("%PDF") && saved.contains("(Schedule of Benefits - Gold plan)")
                && saved.contains("(Maternity: USD 5,000 per pregnancy)"));
    }

    @Test
    public void availmentFaqAndHealthTipsOpenWithTheirContent() throws Exception {
        Phone phone = home(Phone.boot());
        coverage(phone, "Availment procedure");
        assertTrue(phone.waitForText("Step 1 of 4\n\nGo to an accredited hospital"));
        phone.back();
        phone.waitFor(MBRPolicyActivity.class);
        phone.back();

        phone.waitFor(MBRHomeActivity.class);
        phone.tap("Frequently Asked Questions");
        assertTrue(phone.waitForText("Who is responsible for your data?"));
        // FAQ answers stay collapsed until their question is tapped.
        assertFalse(phone.screen().contains("Northwind Health processes your personal data"));
        phone.tap("Who is responsible for your data?");
        assertTrue(phone.screen().contains("Northwind Health processes your personal data"));
        assertFalse(phone.screen().contains("Direct Invoice"));
        // Each procedure opens its own info page with its title and an image, and Back returns to
        // the FAQ list.
        for (String procedure : new String[]{"Cashless Procedure", "Reimbursement Procedure"}) {
            phone.tap(procedure);
            assertTrue(phone.waitFor(MBRFaqInfoActivity.class));
            assertTrue(phone.screen().contains(procedure));
            assertTrue(((ImageView) phone.top().findViewById(R.id.faq_image)).getDrawable() != null);
            phone.back();
            phone.waitForText("Who is responsible for your data?");
        }
        phone.back();

        phone.waitFor(MBRHomeActivity.class);
        phone.tap("Health & Well-being");
        // Each row holds a tip's view ID and what that tip must show. The first two open a
        // one-page PDF, and the others show a line of text.
        Object[][] tips = {{R.id.diet, "Page 1 of 1"}, {R.id.exercise, "Page 1 of 1"},
                {R.id.drink_water, "Drink water regularly through the day"}, {R.id.sleep, "Aim for seven to nine hours of sleep"},
                {R.id.stress, "Take short breaks, stay active"}};
        for (Object[] tip : tips) {
            phone.waitForText("Measure your health");
            phone.tap((int) tip[0]);
            // The check accepts either the screen text or the PDF view's page description, since
            // the expected value is one or the other.
            assertTrue(tip[1] + "\n" + phone, phone.waitFor(() -> phone.screen().contains((String) tip[1])
                    || tip[1].equals(pdfPage(phone))));
            phone.back();
        }
        phone.waitForText("Measure your health");
        phone.tap("Measure your health");
        phone.waitForText("Compute");
        ((TextView) phone.top().findViewById(R.id.input_weight)).setText("70");
        ((TextView) phone.top().findViewById(R.id.input_height)).setText("175");
        phone.tap("Compute");
        // 70 kg over 1.75 m squared is 70 / 3.0625 = 22.857, shown to one decimal as 22.9.
        assertTrue(phone.screen().contains("BMI: 22.9"));
    }

    /** Opens an item of My coverage from Home. */
    private static void coverage(Phone phone, String item) {
        phone.tap("My coverage");
        // Waiting for My coverage before tapping keeps the tap from landing on Home.
        phone.waitFor(MBRPolicyActivity.class);
        phone.tap(item);
    }

    /** Logs in at home and waits for Home to finish its start-up. */
    private static Phone home(Phone phone) {
        phone.logIn("At home");
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        return phone;
    }

    /** The texts of every card in a pager, brought into view one by one as a person swipes. */
    private static String cards(Phone phone, int pager) {
        RecyclerView cards = phone.top().findViewById(pager);
        StringBuilder texts = new StringBuilder();
        // A RecyclerView lays out only cards near the visible one. So each card is scrolled to and
        // given 50 ms before findViewByPosition is asked for its view.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            phone.run(50);
            View card = cards.getLayoutManager().findViewByPosition(i);
            texts.append(text(card));
        }
        // Scrolling back to the first card leaves the pager as the test found it, ready for later
        // taps.
        cards.scrollToPosition(0);
        phone.run(50);
        return texts.toString();
    }

    /**
     * Collects a view tree's texts in child order, one TextView per line. A hidden view and
     * everything under it add nothing, and a view that is neither a TextView nor a ViewGroup adds
     * an empty string.
     */
    private static String text(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** What the PDF view shows of its document: the page out of the number of pages. */
    private static String pdfPage(Phone phone) {
        View pdf = phone.top().findViewById(R.id.pdfView);
        // Gives null while the PDF view is missing or has no description, so a waitFor comparing
        // with equals keeps waiting.
        return pdf == null || pdf.getContentDescription() == null ? null : pdf.getContentDescription().toString();
    }

    /**
     * Builds a 32 by 32 all-black JPEG and returns it Base64-encoded, which is the form the server
     * state keeps ID photos in.
     */
    private static String jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
