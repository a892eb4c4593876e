/*
 * Shows one claim document full-screen, either as an image or as a PDF, picked from the launching
 * intent's "isNewFile", "isPDF" and "url" extras. New files and images without a URL come from the
 * bitmap shared through the application object. Remote images come through Glide, and PDFs through
 * a background HTTP fetch whose stream is handed to the PDF view. Images get pan and pinch-zoom:
 * onTouch keeps a gesture mode and two matrices across touch events, and applies the result to the
 * image view on every event. The loader shown before each network load is hidden when that load
 * ends, whether it succeeds or fails.
 */
package com.dallaza.mbr_android.view.visitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.barteksc.pdfviewer.PDFView;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers itself as the touch listener of the image view, so all gesture state lives in instance
 * fields that persist between events.
 */
public class MBRVisitClaimDocumentPreview extends MBRVisitRootActivity implements View.OnTouchListener {

    private static final String TAG = "Touch";
    @SuppressWarnings("unused")
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 1f;

    // These matrices will be used to scale points of the image
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts; each move rebuilds matrix from it, so transforms are
     * measured from the gesture start and do not pile up from move to move.
     */
    Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture: NONE until a finger goes down, DRAG for one finger, ZOOM once a second
     * finger is far enough from the first.
     */
    int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance at the moment the pinch started; it is the denominator of the zoom ratio.
     */
    float oldDist = 1f;

    private MBRApplication application;
    private AppCompatImageView invoiceImageView;
    private PDFView pdfView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrvisitclaim_document_preview);

        application = (MBRApplication) getApplication();

        setupToolbar();

        // The screen closes before any view is bound when the shared bitmap is missing and the
        // chosen path would show it.
        Bundle extras = getIntent().getExtras();
        // The condition matches exactly the branches of loadIntents that call loadImageFromBitmap,
        // so a PDF, or an image with a non-empty URL, still opens when no shared bitmap is set.
        if(application.previewClaimBitmap == null
                && (extras.getBoolean("isNewFile")
                || (!extras.getBoolean("isPDF") && StringUtil.isNullOrEmpty(extras.getString("url"))))) {
            finish();
            return;
        }

        // The views must be bound before loadIntents, because toggleUI and the loaders write to
        // them.
        setupViews();

        loadIntents();
    }

    private void setupViews() {
        invoiceImageView = findViewById(R.id.preview_image);
        pdfView = findViewById(R.id.pdfView);
    }

    private void loadIntents() {
        Intent callingIntent = getIntent();
        String url = callingIntent.getExtras().getString("url");
        boolean isPdf = callingIntent.getExtras().getBoolean("isPDF");
        boolean isNewFile = callingIntent.getExtras().getBoolean("isNewFile");

        // isNewFile is tested first, so a new file is always shown from the shared bitmap, even if
        // isPDF is also true.
        if(isNewFile) {
            toggleUI(true, false);
            loadImageFromBitmap(application.previewClaimBitmap);
        } else if(isPdf) {
            toggleUI(false, true);
            loadPdfFromUrl(url);
        } else {
            toggleUI(true, false);
            if(!StringUtil.isNullOrEmpty(url)) {
                loadImageFromUrl(url);
            } else {
                loadImageFromBitmap(application.previewClaimBitmap);
            }
        }
    }

    /**
     * Exactly one of the two views is meant to be visible; the flag for the other is passed as
     * false.
     */
    private void toggleUI(boolean isImage, boolean isPdf) {
        invoiceImageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
        pdfView.setVisibility(isPdf ? View.VISIBLE : View.GONE);
    }

    /**
     * The touch listener is attached only to the image view; the PDF view keeps its own gesture
     * handling.
     */
    private void loadImageFromBitmap(Bitmap bitmap) {
        invoiceImageView.setImageBitmap(bitmap);
        invoiceImageView.setOnTouchListener(this);
    }

    /**
     * The download runs on a background task and reports its own failures in onPostExecute; this
     * catch covers only an exception thrown while starting the task, and closes the screen when
     * the prompt is dismissed.
     */
    private void loadPdfFromUrl(String url) {
        try {
            showLoader();
            new RetrievePdfStream().execute(url);
        } catch (Exception e) {
            MessagePrompt.newInstance(
                    "Failed to load attachment.",
                    this::finish
            ).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Glide loads into a CustomTarget, so the bitmap is set by hand when ready; on failure the
     * loader is hidden and the image view is left empty.
     */
    private void loadImageFromUrl(String url) {
        showLoader();
        Glide
                .with(this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        invoiceImageView.setImageBitmap(resource);
                        hideLoader();
                    }

                    // Nothing to release here, because the bitmap is handed to the image view
                    // rather than kept by this target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        hideLoader();
                    }
        });
        // The listener is attached right away, so the user can pan the image view before the
        // download finishes.
        invoiceImageView.setOnTouchListener(this);
    }

    /**
     * The scale type is forced to MATRIX on each event because setImageMatrix only affects how the
     * image is drawn in that mode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppCompatImageView view = (AppCompatImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        dumpEvent(event);
        // Handle touch events here...

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // The working matrix starts from the view's current image matrix, so the first
                // drag continues from the layout's fitted position instead of jumping to the
                // origin.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a zoom only if it lands more than 5 pixels from the
                // first; closer than that, the mode stays DRAG and the ratio later divides by a
                // usefully large distance.
                oldDist = spacing(event);
                if(oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; after a pinch, the remaining finger does
                // nothing until a new ACTION_DOWN starts a drag.
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:

                if(mode == DRAG) {
                    // Translation is the total offset from the touch-down point; for example, down
                    // at (100,200) and now at (130,180) gives postTranslate(30,-20) on the saved
                    // matrix.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points

                } else if(mode == ZOOM) {
                    // pinch zooming
                    float newDist = spacing(event);
                    if(newDist > 5f) {
                        matrix.set(savedMatrix);
                        // For example, a pinch starting 100 pixels apart and now 150 apart gives
                        // scale 1.5, applied around the midpoint recorded at pinch start.
                        scale = newDist / oldDist; // ratio of the current finger distance to the initial one
                        matrix.postScale(scale, scale, mid.x, mid.y); // scale Matrix according to the euclidean distance between two fingers
                    }
                }
                break;
        }

        // The matrix is applied on every event, including UP and POINTER_DOWN, when it holds the
        // last computed transform.
        view.setImageMatrix(matrix); // display the transformation on screen

        // Returning true keeps the view receiving the rest of the gesture's events.
        return true; // indicate event was handled
    }

    /*
     * --------------------------------------------------------------------------
     * Method: spacing Parameters: MotionEvent Returns: float Description:
     * checks the spacing between the two fingers on touch
     * ----------------------------------------------------
     */

    private float spacing(MotionEvent event) {

        // Reads pointer indices 0 and 1, so it must only be called while at least two pointers are
        // down, as in POINTER_DOWN and in MOVE while zooming.
        float x = event.getX(0) - event.getX(1);

        float y = event.getY(0) - event.getY(1);

        // Euclidean distance; for example, fingers at (0,0) and (30,40) give 50.
        return (float) Math.sqrt(x * x + y * y);

    }

    /*
     * --------------------------------------------------------------------------
     * Method: midPoint Parameters: PointF object, MotionEvent Returns: void
     * Description: calculates the midpoint between the two fingers
     * ------------------------------------------------------------
     */

    private void midPoint(PointF point, MotionEvent event) {

        // Fingers at (100,100) and (300,200) give the midpoint (200,150).
        float x = event.getX(0) + event.getX(1);

        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);

    }

    /**
     * Show an event in the LogCat view, for debugging
     */
    private void dumpEvent(MotionEvent event) {
        // The array is indexed by the masked action code, so its position order follows
        // MotionEvent's action constants from DOWN (0) upward.
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if(actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting right by ACTION_POINTER_ID_SHIFT moves the pointer bits of the action down
            // to a plain number for the log.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for(int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if(i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
        // The summary is written at error level, so it appears for every touch event on the image.
        Logger.e("Touch Events ---------", sb.toString());
    }

    /**
     * Opens the PDF URL off the main thread and returns a buffered stream, or null, which
     * onPostExecute turns into an error prompt.
     */
    class RetrievePdfStream extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 response yields a stream; any other status disconnects and
                // leaves inputStream null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // On an I/O failure the connection is closed before returning null, so
                // onPostExecute shows the failure prompt.
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            // A null result means a non-200 status or an I/O failure; the loader is hidden and the
            // screen closes once the prompt is dismissed.
            if (result == null) {
                hideLoader();
                MessagePrompt.newInstance(
                        "Failed to load attachment.",
                        MBRVisitClaimDocumentPreview.this::finish
                ).show(getSupportFragmentManager(), "");
                return;
            }
            // The PDF view reads the stream that is still open on the live connection, which is
            // why doInBackground does not disconnect on success.
            pdfView.fromStream(result).load();
            hideLoader();
        }
    }
}
