/*
 * Shows diet advice as a title text and a bundled PDF rendered with the barteksc PDFView library.
 * The PDF is loaded once in onCreate, after views are bound, and the title is set on every resume.
 */
package com.dallaza.mbr_android.view.health;

import android.os.Bundle;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRDietActivity extends ParentActivity {
    private TextView dietTextView;
    private PDFView pdfView;

    /**
     * Asset path, relative to the assets folder, read by fromAsset.
     */
    private static final String DIET_PDF = "diet.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrdiet);
        setupToolbar();
        setupViews();
        setupPDF();
    }

    private void setupViews(){
        dietTextView = findViewById(R.id.dietTextView);
        pdfView = findViewById(R.id.pdfView);
    }

    /**
     * Vertical swiping, double-tap zoom, start at the first page, no password, annotations or
     * scroll handle; load() starts rendering.
     */
    private void setupPDF(){
        pdfView.fromAsset(DIET_PDF)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();
    }

    /**
     * Setting the text on each resume makes the label re-resolve its string resource whenever the
     * screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        dietTextView.setText(R.string.diet);
    }
}
