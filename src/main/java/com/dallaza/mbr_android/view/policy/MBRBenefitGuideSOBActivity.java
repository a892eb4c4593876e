/*
 * Downloads the member's schedule of benefits PDF on creation and writes it to private storage as
 * sob.pdf. It then shows the file in a PDFView and copies it to a second file with a randomized
 * name. The download button hands that copy's content URI to the system create-document picker,
 * and the result callback copies it to the location the user chose. generatedFile is set on the
 * download thread once the copy is complete and read on click, and generatedUri is set when the
 * picker launches and read in its callback.
 */
package com.dallaza.mbr_android.view.policy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.requesthandler.MBRAsyncResponse;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class MBRBenefitGuideSOBActivity extends ParentActivity {
    //region Private Member Variables
    private static final String TAG = "MBRBenefitGuideSOBActivity";
    private static final String PROVIDER_PATH = "com.dallaza.mbr_android.provider";
    private static final String APPLICATION_PDF = "application/pdf";

    /**
     * Files of 1000 bytes or fewer count as nothing to download, for example an empty body.
     */
    private static final int ONE_KB = 1000;

    private MBRApplication application;

    private AppCompatTextView sobTextView;
    private AppCompatTextView downloadBtn;
    private PDFView pdfView;
    /**
     * Stays null until createFileFromInputStream finishes, and keeps its old value if that copy
     * fails.
     */
    private File generatedFile;
    private Uri generatedUri;
    //endregion
    //region Activity Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrbenefit_guide_sob);
        this.application = (MBRApplication) getApplication();

        setupViews();
        setupButtonListener();
        setupToolbar();
        processCovernoteRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        sobTextView.setText(R.string.schedule_of_benefits);
    }
    //endregion

    //region Private Methods
    private void processCovernoteRequest ()
    {
        requestCovernote();
    }

    private void setupViews() {
        pdfView = findViewById(R.id.pdfView);
        sobTextView = findViewById(R.id.sobTextView);
        downloadBtn = findViewById(R.id.download_btn);
    }

    private void setupButtonListener() {
        downloadBtn.setOnClickListener(v -> downloadSobPdf());
    }

    private void downloadSobPdf() {
        // A file must exist and exceed 1000 bytes; a 900-byte file shows the "No File to Download"
        // prompt.
        if(generatedFile != null && generatedFile.length() > ONE_KB) {
            openPickerForFileLocation(generatedFile);
        } else {
            MessagePrompt.newInstance("No File to Download").show(getSupportFragmentManager(), "");
        }
    }

    private void openPickerForFileLocation(File fileToBeSaved) {
        // FileProvider needs this authority to match a provider declared for the app; the URI is
        // kept as the copy source for the result callback.
        generatedUri = FileProvider.getUriForFile(
                this,
                PROVIDER_PATH,
                fileToBeSaved
        );
        Intent intentToSave = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intentToSave.addCategory(Intent.CATEGORY_OPENABLE);
        intentToSave.setDataAndType(generatedUri, APPLICATION_PDF);
        // The picker suggests the generated file name as the default title.
        intentToSave.putExtra(Intent.EXTRA_TITLE, fileToBeSaved.getName());
        savePdfActivityResult.launch(intentToSave);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts.
     */
    ActivityResultLauncher<Intent> savePdfActivityResult =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled picker returns a result code other than OK, and nothing is copied.
            if (result.getResultCode() != Activity.RESULT_OK) {
                Logger.e(TAG, "Activity Result Not Ok");
                return;
            }
            if(result.getData() == null) {
                Logger.e(TAG, "No Data");
                return;
            }
            Uri uri = result.getData().getData();

            // Copy failures are logged and shown to the user.
            try {
                FileUtil fileUtil = new FileUtil(this);
                // Copies from the URI saved at launch to the destination the user picked.
                fileUtil.copyFile(generatedUri, uri);
                MessagePrompt.newInstance("Successfully Saved File").show(getSupportFragmentManager(), "");
            } catch (Exception ex) {
                Logger.e(TAG, "Exception: " + ex);
                MessagePrompt.newInstance("Failed to save file").show(getSupportFragmentManager(), "");
            }
        });
    //endregion

    //region Async APIs
    private void requestCovernote() {
        showLoader();
        // The member id fills the path; MFA logins switch to the other endpoint.
        String urlForGettingCovernote = "https://mobile-api.app.example/api/v1/sfa/member/{id}/covernote".replace("{id}", application.mbasId);
        if (application.currentLoginMethod == SyncTypes.MFA) {
            urlForGettingCovernote = "https://mobile-api.app.example/api/v1/member/{id}/covernote".replace("{id}", application.mbasId);
        }

        application.requestManagerG2.RequestMemberCovernoteGet(new MBRAsyncResponse() {
            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                // The response body arrives as a stream and is handled entirely inside this
                // callback.
                processDownloadedStream(inputStream);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object result) {
                // The loader is hidden here whether or not the PDF was processed successfully.
                hideLoader();
            }
        }, urlForGettingCovernote, application.getAppropriateToken().getRawToken());
    }

    private void processDownloadedStream(InputStream inputStream) {
        try {
            // MODE_PRIVATE replaces any earlier sob.pdf, so each download starts from an empty
            // file.
            FileOutputStream fos = openFileOutput("sob.pdf", Activity.MODE_PRIVATE);
            fos.write(readAllBytes(inputStream));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Two independent streams on the same file, because the viewer and the copy each
            // consume one to its end.
            FileInputStream ios1 = openFileInput("sob.pdf");
            FileInputStream ios2 = openFileInput("sob.pdf");
            // This runs on the download's background thread; the view is loaded on the UI thread.
            runOnUiThread(() -> pdfView.fromStream(ios1)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .load());
            // The copy runs on this thread while the viewer loads on the UI thread.
            createFileFromInputStream(ios2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createFileFromInputStream(FileInputStream inputStream) {
        try{
            // With mbasId "123", the name is "Schedule of Benefits 123-" followed by five random
            // characters and ".pdf", so repeated downloads get distinct names.
            String inClaimStatusFilename = "Schedule of Benefits " + application.mbasId + "-" + StringUtil.createRandomStringWithLength(5) + ".pdf";
            File newReadFile = new FileUtil(this).getFile(inClaimStatusFilename);
            FileOutputStream outputStream = new FileOutputStream(newReadFile);
            int read = 0;
            // Copies one byte at a time until read returns -1 at end of file.
            while((read = inputStream.read()) != -1){
               outputStream.write(read);
            }
            inputStream.close();
            outputStream.close();
            // Assigned only after both streams are closed, so the download button never sees a
            // partly written file.
            generatedFile = newReadFile;
            Logger.e(TAG, "Saved file at " + newReadFile.getAbsolutePath());
        }catch(IOException ex){
            System.err.println("FileStreamsTest: " + ex);
        }
    }

    private byte[] readAllBytes(InputStream is) throws IOException {
        // Reads in 4096-byte chunks; try-with-resources closes the input stream and the buffer
        // even when a read throws.
        int bufferSize = 4096;
        byte[] buf = new byte[bufferSize];
        try(is; ByteArrayOutputStream os = new ByteArrayOutputStream()){
            int count;
            while((count = is.read(buf, 0, buf.length)) != -1){
                os.write(buf, 0, count);
            }
            return os.toByteArray();
        }
    }
    //endregion

}
