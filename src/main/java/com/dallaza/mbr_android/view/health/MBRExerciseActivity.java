/*
 * Shows exercise advice as a title text and a bundled PDF rendered with the barteksc PDFView
 * library. The PDF is loaded once in onCreate, after setupViews binds pdfView, and the title text
 * is set on every resume.
 */
package com.dallaza.mbr_android.view.health;

import android.os.Bundle;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRExerciseActivity extends ParentActivity {
    private TextView exerciseTextView;
    private PDFView pdfView;

    /**
     * Asset path, relative to the assets folder, read by fromAsset.
     */
    private static final String PDF_EXERCISE = "exercise.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrexercise);
        setupToolbar();
        setupViews();
        setupPDF();
    }

    private void setupViews(){
        exerciseTextView = findViewById(R.id.exerciseTextView);
        pdfView = findViewById(R.id.pdfView);
    }

    /**
     * Vertical swiping, double-tap zoom, first page, no password, annotations or scroll handle,
     * with antialiasing; load() starts rendering.
     */
    private void setupPDF(){
        pdfView.fromAsset(PDF_EXERCISE)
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
     * The label is set on each resume, so it is re-read from resources every time the screen comes
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();
        exerciseTextView.setText(R.string.exercise);
    }
}
