/*
 * Hosts a two-page pager, with a list of submissions and a new-submission form. The tab strip is
 * hidden, so navigation goes through back actions and moveToFirstPage or moveToSecondPage. On
 * creation it requests the submission list and the available LOA data and forwards the results to
 * whatever listeners the pages registered; results that arrive with no listener set are dropped.
 * It also runs camera and gallery picks: openCamera or openGallery stores one pending
 * CapturedImageListener, and onActivityResult turns the result into a bitmap, checks gallery
 * filenames against earlier picks, and clears the listener.
 */
package com.dallaza.mbr_android.view.directinvoice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.DirectInvoiceController;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceListResponse;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceLoaResponse;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.MBRFaqInfoActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class DirectInvoiceDashboardActivity extends ParentActivity {

    private final String TAG = "DirectInvoiceDashboardActivity";
    private static final String DUPLICATE_IMAGE_MESSAGE = "System is not allowed to attach duplicate images.";

    // View related vars
    private ViewPager viewPager;
    private TabLayout tabLayout;

    // Data related vars
    private RequestAllListener requestAllListener;
    private RequestLoaListener requestLoaListener;
    private CapturedImageListener capturedImageListener;

    // Controllers
    private DirectInvoiceController controller;

    // Application reference
    private MBRApplication application;

    /**
     * Holds one entry per accepted image: the gallery filename, or a random UUID for a camera
     * shot. removeFilenameFromDuplicateChecker drops entries by position.
     */
    private ArrayList<String> duplicateImageSelectedChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_invoice_dashboard);

        application = (MBRApplication) getApplication();
        controller = new DirectInvoiceController();
        duplicateImageSelectedChecker = new ArrayList<>();

        // Order matters here: views must be found before the tabs are built, and the tabs must
        // exist before their titles are set.
        setupViews(); // Initialize all views
        setupToolbar(); // Set Toolbar
        setupTabs(); // Show the tab indicators for the pages
        setupTabIcons(); // Set the text for each tab
        requestInvoiceAndLoa(); // Request for Invoice and List of Loa
        showTutorialPrompt(); // Show Tutorial Prompt
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "Destroy");
        // Cleared so that network responses arriving after destruction are not forwarded to the
        // pages.
        requestAllListener = null;
        requestLoaListener = null;
    }

    @Override
    public void setupToolbar() {
        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set toolbar title and display back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(v -> customBackAction());
        }
    }

    @Override
    public void onBackPressed() {
        customBackAction();
    }

    /**
     * On the first page, back pops a fragment off the back stack if there is one and otherwise
     * closes the activity. On any other page it returns to the first page.
     */
    private void customBackAction() {
        int fragmentStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (viewPager.getCurrentItem() == 0) {
            if (fragmentStackCount > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } else {
            moveToFirstPage();
        }
    }

    private void setupViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void setupTabs() {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

        adapter.addFragment(new DirectInvoiceRootFragment(), "ALL SUBMISSIONS");
        adapter.addFragment(new DirectInvoiceDetailsFragment(null), "SUBMIT NEW");

        viewPager.setAdapter(adapter);
        // The limit equals the page count, which is 2, so both pages stay in memory when switching
        // instead of being recreated.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // Do not show the page indicators. User should use the back button
        tabLayout.setVisibility(View.GONE);
    }

    private void setupTabIcons() {
        // requireNonNull throws if setupWithViewPager did not create these two tabs from the
        // adapter.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setText("ALL SUBMISSIONS");
        Objects.requireNonNull(tabLayout.getTabAt(1)).setText("SUBMIT NEW");
    }

    private void showTutorialPrompt() {
        // The flag lives on the application object, so the prompt shows once per application
        // process rather than once per activity.
        if (application.shouldShowDirectInvoiceTutorial) {
            application.shouldShowDirectInvoiceTutorial = false; // Only show the tutorial prompt once

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Tutorial");
            builder.setMessage("Would you like to know how Direct Invoice works?");

            // Add the "yes" button
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Show the FAQ relative to this
                Intent faqIntent = new Intent(DirectInvoiceDashboardActivity.this, MBRFaqInfoActivity.class);
                faqIntent.putExtra("drawable_id", R.drawable.faq_direct_invoice);
                faqIntent.putExtra("faq_title", "Direct Invoice");
                startActivity(faqIntent);
            });

            // Add the "no" button that closes the dialog
            builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Both requests start together, but only the list request shows the loader.
     */
    public void requestInvoiceAndLoa() {
        Logger.e(TAG, "Requesting for List and LOA");
        requestDirectInvoiceList();
        requestAvailableLoa();
    }

    private void requestDirectInvoiceList() {
        showLoader();
        controller.getAllRequests(application.mbasId, application.currentLoginMethod == SyncTypes.MFA, application.getAppropriateToken().getAuthorization(), new DirectInvoiceController.GetAllRequestListener() {
            @Override
            public void onRequestSuccess(ArrayList<DirectInvoiceListResponse.DirectInvoice> results) {
                // The loader is hidden on both success and failure, so it does not stay on screen.
                hideLoader();
                if (requestAllListener != null)
                    requestAllListener.onRequestAllSuccess(results);
            }

            @Override
            public void onRequestFailed() {
                hideLoader();
                Logger.e(TAG, "Failed");
                if (requestAllListener != null)
                    requestAllListener.onRequestAllFailed();
            }
        });
    }

    private void requestAvailableLoa() {
        controller.getAvailableLoa(application.mbasId, application.currentLoginMethod == SyncTypes.MFA, application.getAppropriateToken().getAuthorization(), new DirectInvoiceController.GetLoaRequestListener() {

            @Override
            public void onRequestLoaSuccess(DirectInvoiceLoaResponse response) {
                if (requestLoaListener != null)
                    requestLoaListener.onRequestLoaSuccess(response);
            }

            // A failed LOA request is only logged; no listener is told about it.
            @Override
            public void onRequestLoaFailed() {
                Logger.e(TAG, "Failed to get LOA");
            }
        });
    }

    /**
     * Replaces any pending listener, so only the most recent opener hears about the result.
     */
    public void openCamera(CapturedImageListener imageListener) {
        capturedImageListener = imageListener;
        application.goToCamera(this);
    }

    public void openGallery(CapturedImageListener imageListener) {
        capturedImageListener = imageListener;
        application.goToGallery(this);
    }

    public void listenToRequestAll(RequestAllListener listener) {
        requestAllListener = listener;
    }

    public void listenToLoaRequest(RequestLoaListener listener) {
        requestLoaListener = listener;
    }

    public String getMbasId() {
        return application.mbasId;
    }

    public String getAuthorization() {
        return application.getAppropriateToken().getAuthorization();
    }

    public boolean isMfaLogin() {
        return application.currentLoginMethod == SyncTypes.MFA;
    }

    public void moveToFirstPage() {
        viewPager.setCurrentItem(0);
    }

    public void moveToSecondPage() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Example: if the id equals the logged-in member's id, a member with last name L and first
     * name F yields "L, F"; any other id is returned unchanged. A null id throws
     * NullPointerException.
     */
    public String getCreatedByName(String createdByMbasId) {
        if (createdByMbasId.equals(application.mbasId))
            return application.member.getLastName() + ", " + application.member.getFirstName();

        return createdByMbasId;
    }

    public interface RequestAllListener {
        void onRequestAllSuccess(ArrayList<DirectInvoiceListResponse.DirectInvoice> invoices);

        void onRequestAllFailed();
    }

    public interface RequestLoaListener {
        void onRequestLoaSuccess(DirectInvoiceLoaResponse response);
    }

    /**
     * Removes by index, so the position must match the order in which images were accepted; an
     * out-of-range index throws IndexOutOfBoundsException.
     */
    public void removeFilenameFromDuplicateChecker(int position) {
        duplicateImageSelectedChecker.remove(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "Result: " + resultCode);

        switch (requestCode) {
            case MBRApplication.REQUEST_CAPTURE_IMAGE: // Camera capture
                Logger.e(TAG, "Captured Image");
                // Only RESULT_OK is handled. A cancelled pick leaves the pending listener in place
                // until the next open replaces it.
                if (resultCode == RESULT_OK) {
                    capturedFromCamera();
                }
                break;
            case MBRApplication.REQUEST_IMAGE_SELECT: // Gallery selection
                if (resultCode == RESULT_OK) {
                    onSelectFromGalleryResult(data);
                }
                break;
        }
    }

    private void capturedFromCamera() {
        if (capturedImageListener == null)
            return;
        // If the photo file does not exist, no callback fires and the listener stays set.
        File imgFile = new File(MBRApplication.currentPhotoPath);
        if (imgFile.exists()) {
            // A camera shot adds a fresh UUID to the checker, so it is never flagged as a
            // duplicate but still takes a position for later removal.
            try {
                // From the camera, generate the bitmap from it
                Bitmap bitmap = ImageUtil.generateRotatedBitmap(imgFile);

                // We can now set the image to the view
                duplicateImageSelectedChecker.add(StringUtil.createUUID());
                capturedImageListener.onImageSuccess(bitmap);
            } catch (IOException e) {
                Logger.e(TAG, e.toString());
                capturedImageListener.onImageFailed();
            } finally {
                capturedImageListener = null;
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImage = data.getData();
        // Without a picked Uri or a pending listener, the result is ignored.
        if (selectedImage == null || capturedImageListener == null)
            return;

        try {
            // Generate the bitmap from gallery
            Bitmap bitmap = ImageUtil.generateRotatedBitmap(selectedImage, this);
            Logger.e(TAG, "Test: " + bitmap.getByteCount());

            // Get the filename and check if it already exists
            String filename = ImageUtil.getFileName(selectedImage, this);
            // Example: if photo.jpg is picked twice, the first pick adds it and succeeds, and the
            // second shows the duplicate prompt and fails.
            if (!duplicateImageSelectedChecker.contains(filename)) {
                // Add the file name to duplicate checker list
                duplicateImageSelectedChecker.add(filename);

                // We can now set the image to the view
                capturedImageListener.onImageSuccess(bitmap);
            } else {
                MessagePrompt.newInstance(DUPLICATE_IMAGE_MESSAGE).show(getSupportFragmentManager(), "");
                capturedImageListener.onImageFailed();
                capturedImageListener = null;
            }
        } catch (Exception e) {
            // Any failure while decoding or naming the image is reported through onImageFailed.
            Logger.e("ERROR", "Error: " + e.getMessage());
            capturedImageListener.onImageFailed();
        } finally {
            // Every path past the early return clears the listener, so each pick notifies it at
            // most once.
            capturedImageListener = null;
        }
    }

    public interface CapturedImageListener {
        void onImageSuccess(Bitmap b);

        void onImageFailed();
    }
}
