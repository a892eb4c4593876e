package com.dallaza.mbr_android.view.policy;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

/**
 * Shows a downloaded booklet PDF. When several files exist, the user first picks a language.
 */
public class MBRBookletActivity extends ParentActivity {
    //region Private Member Variables
    private static final String CHOOSE_A_LANGUAGE = "Choose a language";
    private static final String NO_BOOKLETS_FOUND = "No booklets found";

    private MBRApplication application;
    private FileUtil fileUtil;

    // widgets
    private PDFView pdfView;
    private AppCompatTextView bookletTextView;
    private AppCompatTextView englishTextView;
    //endregion

    //region Activity Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrbooklet);

        this.application = (MBRApplication) getApplication();
        this.fileUtil = new FileUtil(this);

        setupToolbar();
        setupViews();
        loadBooklet();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.bookletTextView.setText(R.string.booklet);
    }
    //endregion

    //region Private Methods

    private void loadBooklet() {
        // check for the booklets
        if (application.getDownloadedBooklets() == null || application.getDownloadedBooklets().getFiles() == null || application.getDownloadedBooklets().getFiles().size() == 0) {
            MessagePrompt.newInstance(NO_BOOKLETS_FOUND, () -> finish()).show(getSupportFragmentManager(), "");
            return;
        }

        // A single file is assumed to be English and is shown directly; its language field is not
        // read.
        if (application.getDownloadedBooklets().getFiles().size() > 1) {
            // we have more than 1 file in the downloads folder
            englishTextView.setVisibility(View.GONE);
            // just allow the user to pick the appropriate language
            showBookletChoices();
        } else {
            // we have one file, English
            englishTextView.setVisibility(View.VISIBLE);
            loadPDF(application.getDownloadedBooklets().getFiles().get(0).getFilename());
        }
    }

    private void showBookletChoices() {
        // prompt the user to select the booklet language
        String[] languages = new String[application.getDownloadedBooklets().getFiles().size()];
        for (int i = 0; i <  application.getDownloadedBooklets().getFiles().size(); i++) {
            languages[i] =  application.getDownloadedBooklets().getFiles().get(i).getLanguage();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(CHOOSE_A_LANGUAGE);
        builder.setItems(languages, (dialog, which) -> loadPDF(application.getDownloadedBooklets().getFiles().get(which).getFilename()));
        // Not cancelable, because picking a language is the only way this screen loads a booklet.
        builder.setCancelable(false);
        builder.show();
    }

    private void loadPDF(String bookletFileName) {
        // display the booklet PDF
        pdfView.fromFile(fileUtil.getFile(bookletFileName))
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .load();
    }

    private void setupViews() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        bookletTextView = (AppCompatTextView) findViewById(R.id.bookletTextView);
        englishTextView = (AppCompatTextView) findViewById(R.id.englishTxt);
    }
    //endregion
}
