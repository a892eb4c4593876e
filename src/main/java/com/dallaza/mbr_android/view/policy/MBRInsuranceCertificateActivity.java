/*
 * Shows the member's insurance certificate on screen and lets the user save it as a PDF. onCreate
 * fills the text views from the application's member object and wires up the download button. On a
 * click, the certificate layout is drawn into a bitmap, scaled onto a single PDF page the size of
 * the display, and written to a file obtained from FileUtil. The file is then exposed as a
 * FileProvider URI and a create-document picker is launched. The picker's result callback copies
 * that file, through the generatedUri field set just before launch, into the location the user
 * chose.
 */
package com.dallaza.mbr_android.view.policy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MBRInsuranceCertificateActivity extends ParentActivity {

    /**
     * Tag passed to Logger for every log line from this screen.
     */
    private static final String TAG = "MBRInsuranceCertificateActivity";

    public static final String APPLICATION_PDF = "application/pdf";
    /**
     * Authority handed to FileProvider.getUriForFile; it has to match a provider authority the app
     * declares, or the URI lookup throws.
     */
    public static final String PROVIDER_PATH = "com.dallaza.mbr_android.provider";

    private MBRApplication application;
    private LinearLayout certificateLayout;
    private AppCompatTextView dateOfThisCertificate;
    private AppCompatTextView nameOfMember;
    private AppCompatTextView mbasId;
    private AppCompatTextView nameOfClient;
    private AppCompatTextView dateOfStartOfCover;
    private AppCompatTextView dateOfEndOfCover;
    private AppCompatTextView insuranceCertificateTextView;
    private AppCompatTextView downloadBtn;

    /**
     * Written in openPickerForFileLocation and read in the picker result callback as the copy
     * source, so it holds the URI of the most recently generated PDF.
     */
    private Uri generatedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrinsurance_certificate);

        // The member and mbasId values used throughout this screen are read from this application
        // object.
        application = (MBRApplication) getApplication();

        setupToolbar();
        setupViews();
        // Must run after setupViews, because it writes into the views that setupViews looks up.
        setupInfo();
        setupButtonListener();
    }

    private void setupInfo() {
        String firstName = application.member.getFirstName();
        String lastName = application.member.getLastName();
        // First and last name are joined by one space, e.g. "Ana" and "Cruz" give "Ana Cruz".
        String fullName = firstName + " " + lastName;
        nameOfMember.setText(fullName);

        mbasId.setText(application.member.getMbasId());
        // The client name is set only when present; otherwise the view keeps whatever text the
        // layout gives it.
        if (application.member.getClientName() != null) {
            nameOfClient.setText(application.member.getClientName());
        }
        setupPolicyDates();
    }

    private void setupPolicyDates() {
        if (application.member != null) {
            try {
                // Date of This Certificate
                String currentDate = DateUtil.getCurrentDate("yyyy-MM-dd");

                // Date of Start of Cover
                String startDate = "";
                // Null or empty period values keep the empty string and skip parsing; otherwise a
                // value in the yyyy-MM-dd'T'HH:mm:ss pattern is reduced to its yyyy-MM-dd part.
                if (application.member.getPolicyPeriodFrom() != null && application.member.getPolicyPeriodFrom().length() > 0) {
                    startDate = DateUtil.getDate(application.member.getPolicyPeriodFrom(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                }

                // Date of End of Cover
                String endDate = "";
                if (application.member.getPolicyPeriodTo() != null && application.member.getPolicyPeriodTo().length() > 0) {
                    endDate = DateUtil.getDate(application.member.getPolicyPeriodTo(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                }

                // All three views are written only after every date has been computed, so a
                // failure reaches the catch before any of them is set.
                dateOfThisCertificate.setText(currentDate);
                dateOfStartOfCover.setText(startDate);
                dateOfEndOfCover.setText(endDate);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                dateOfThisCertificate.setText("");
                dateOfStartOfCover.setText("");
                dateOfEndOfCover.setText("");
            }
        }
    }

    private void setupViews() {
        certificateLayout = findViewById(R.id.certificate_layout);
        dateOfThisCertificate = findViewById(R.id.dateOfThisCertificate);
        nameOfMember = findViewById(R.id.nameOfMember);
        mbasId = findViewById(R.id.mbasId);
        nameOfClient = findViewById(R.id.nameOfClient);
        dateOfStartOfCover = findViewById(R.id.dateOfStartOfCover);
        dateOfEndOfCover = findViewById(R.id.dateOfEndOfCover);
        insuranceCertificateTextView = findViewById(R.id.insuranceCertificateTextView);
        downloadBtn = findViewById(R.id.download_btn);
    }

    private void setupButtonListener() {
        downloadBtn.setOnClickListener(view -> downloadBtnOnClick());
    }

    private void downloadBtnOnClick() {
        // Hiding the button before the capture and showing it again afterwards keeps it out of the
        // drawn image when it sits inside certificateLayout.
        downloadBtn.setVisibility(View.GONE);
        // Uses the layout's current size, so layout must already have happened; a zero width or
        // height makes Bitmap.createBitmap throw.
        Bitmap bitmap = loadBitmap(certificateLayout, certificateLayout.getWidth(), certificateLayout.getHeight());
        createPdfFromBitmap(bitmap);
        downloadBtn.setVisibility(View.VISIBLE);
    }

    private Bitmap loadBitmap(View view, int width, int height) {
        // ARGB_8888 takes 4 bytes per pixel, e.g. a 1080 by 2000 capture needs about 8.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void createPdfFromBitmap(Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The page takes the display's pixel dimensions, not the layout's, and PdfDocument reads
        // these numbers as points of 1/72 inch.
        float height = dm.heightPixels;
        float width = dm.widthPixels;
        int convertHeight = (int) height, convertWidth = (int) width;

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHeight, 1).create();

        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        // Fills the whole page with a default Paint before the bitmap is drawn over it.
        canvas.drawPaint(paint);

        // The capture is stretched to exactly the page size, so its aspect ratio changes when the
        // layout's proportions differ from the display's.
        bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHeight, true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The page must be finished before writeTo; only this one page is ever started.
        document.finishPage(page);

        // Name shape is "Insurance Certificate <mbasId>-<five random characters>.pdf".
        String fileName = "Insurance Certificate " + application.mbasId + "-" + StringUtil.createRandomStringWithLength(5) + ".pdf";

        File file = new FileUtil(this).getFile(fileName);

        // try-with-resources closes the stream and finally closes the document on both paths; an
        // IOException returns before the picker is opened.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            document.writeTo(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            document.close();
        }
        openPickerForFileLocation(file);
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> savePdfActivityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Cancelling the picker or getting no result intent only logs, and the generated
                // file stays where it was written.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    Logger.e(TAG, "Activity Result Not Ok");
                    return;
                }
                if (result.getData() == null) {
                    Logger.e(TAG, "No Data");
                    return;
                }
                // URI of the document the user just created; the generated PDF is copied into it,
                // and any failure shows a "Failed to save file" prompt.
                Uri savedUri = result.getData().getData();
                try {
                    new FileUtil(this).copyFile(generatedUri, savedUri);
                } catch (Exception e) {
                    Logger.e(TAG, "Exception: " + e);
                    MessagePrompt.newInstance("Failed to save file").show(getSupportFragmentManager(), "");
                }
            });

    private void openPickerForFileLocation(File file) {
        // Turns the local file into a content URI under PROVIDER_PATH and stores it in
        // generatedUri for the result callback.
        Uri uri = FileProvider.getUriForFile(this, PROVIDER_PATH, file);
        generatedUri = uri;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The create-document intent carries the PDF MIME type, and EXTRA_TITLE offers the
        // generated file name as the default name.
        intent.setDataAndType(uri, APPLICATION_PDF);
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        savePdfActivityResult.launch(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied from resources each time the screen resumes.
        insuranceCertificateTextView.setText(R.string.insurance_certificate);
    }
}
