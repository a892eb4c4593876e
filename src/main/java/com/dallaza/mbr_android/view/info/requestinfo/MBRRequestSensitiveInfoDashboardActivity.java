/*
 * Hosts the sensitive-info request flow: a ViewPager holds a single root fragment, and later
 * screens sit on the support fragment back stack. It keeps the state those screens share, namely
 * the request being built and the ID and selfie bitmaps. It also exposes the member and token from
 * the application object. To capture an image, a screen registers a CapturedImageListener and
 * launches the camera or gallery through the application. onActivityResult then decodes the image,
 * hands it to that listener once, and clears it. Both the system back action and the toolbar's up
 * arrow pop one back stack entry, or finish the activity when the stack is empty.
 */
package com.dallaza.mbr_android.view.info.requestinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.Token;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.requestinfo.RequestSensitiveInfoAll;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.directinvoice.TabAdapter;

import java.io.File;
import java.io.IOException;

public class MBRRequestSensitiveInfoDashboardActivity extends ParentActivity {

    /**
     * This is the wait, in milliseconds, before each pop in removeAllExceptFirst.
     */
    private static final int DELAY_MILLIS = 100;
    private final String TAG = "MBRRequestSensitiveInfoDashboardActivity";

    private AppCompatTextView titleTxt;

    private ViewPager viewPager;

    private MBRApplication application;

    private Bitmap idBitmap, selfieBitmap;

    private RequestSensitiveInfoAll.MemberRequest memberRequest;

    /**
     * Only one listener is pending at a time; opening the camera or gallery again before a result
     * arrives replaces it.
     */
    private CapturedImageListener capturedImageListener;

    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    public void setSensitiveInfoRequest(RequestSensitiveInfoAll.MemberRequest request) {
        this.memberRequest = request;
    }

    public RequestSensitiveInfoAll.MemberRequest getSensitiveInfoRequest() {
        return memberRequest;
    }

    /**
     * A null argument leaves that stored bitmap unchanged, so callers can set the two images one
     * at a time.
     */
    public void setVerificationImage(Bitmap idImage, Bitmap selfieImage) {

        if (idImage != null) {
            this.idBitmap = idImage;
        }

        if (selfieImage != null) {
            this.selfieBitmap = selfieImage;
        }
    }

    public Bitmap getIdBitmap() {
        return idBitmap;
    }

    public Bitmap getSelfieBitmap() {
        return selfieBitmap;
    }

    public Member getMemberDetails() {
        return application.member;
    }

    public Token getToken() {
        return application.getAppropriateToken();
    }

    public SyncTypes getLoginMethod() {
        return application.currentLoginMethod;
    }

    public void openCamera(boolean isRoundImage, CapturedImageListener listener) {
        capturedImageListener = listener;
        application.goToCamera(this, isRoundImage);
    }

    public void openGallery(CapturedImageListener listener) {
        capturedImageListener = listener;
        application.goToGallery(this);
    }

    /**
     * Every 100 ms it pops one entry through the back handler. It repeats while the count read
     * after that pop is above one, then clears the shared state. If it is called with an empty
     * back stack, the first pop finishes the activity.
     */
    public void removeAllExceptFirst() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onBackPressed();

            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                removeAllExceptFirst();
            } else {
                resetAllDetails();
            }
        }, DELAY_MILLIS);
    }

    public void resetAllDetails() {
        memberRequest = null;
        idBitmap = null;
        selfieBitmap = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_sensitive_info_dashboard);

        // All member, token, camera and gallery calls go through this application instance, so
        // onCreate must run before any of them.
        application = ((MBRApplication) (getApplication()));

        setupViews();

        setupToolbar();

        setupTabs();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never invoked; back always goes through customBackAction.
        customBackAction();
    }

    private void setupViews() {
        titleTxt = findViewById(R.id.title_txt);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(view -> customBackAction());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "Result: " + resultCode);
        // Other request codes are ignored. In both handled cases, a result other than RESULT_OK
        // leaves the listener registered.
        switch (requestCode) {
            case MBRApplication.REQUEST_IMAGE_SELECT: // gallery
                if (resultCode == Activity.RESULT_OK)
                    onSelectFromGalleryResult(data);
                break;
            case MBRApplication.REQUEST_CAPTURE_IMAGE: // camera
                Logger.e(TAG, "Captured Image");
                if (resultCode == Activity.RESULT_OK) {
                    capturedFromCamera();
                }
                break;
        }
    }

    private void capturedFromCamera() {
        // The camera photo is read from the path held in MBRApplication.currentPhotoPath.
        File file = new File(MBRApplication.currentPhotoPath);

        // If the file is missing or no listener is set, nothing is reported and any listener stays
        // registered.
        if (file.exists() && capturedImageListener != null) {
            try {
                Bitmap bitmap = ImageUtil.generateRotatedBitmap(file);

                capturedImageListener.onImageSuccess(bitmap);

            } catch (IOException ex) {
                Logger.e(TAG, ex.toString());
                capturedImageListener.onImageFailed();
            } finally {
                // Clearing the listener in finally means each registration receives at most one
                // result.
                capturedImageListener = null;
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = data.getData();

        //MEDIA GALLERY
        if (selectedImageUri == null || capturedImageListener == null) {
            // Returning here skips the finally block below, so the listener stays set.
            return;
        }

        try {
            Bitmap bitmap = ImageUtil.generateRotatedBitmap(selectedImageUri, this);
            Logger.e(TAG, "Test: " + bitmap.getByteCount());
            capturedImageListener.onImageSuccess(bitmap);

        } catch (Exception e) {
            Logger.e("ERROR", "Error: " + e.getMessage());
            capturedImageListener.onImageFailed();
        } finally {
            capturedImageListener = null;
        }
    }

    private void setupTabs() {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new MBRRequestSensitiveInfoRootFragment(), "ROOT");
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays alive; there is one page
        // here.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    private void customBackAction() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public interface CapturedImageListener {
        void onImageSuccess(Bitmap bitmap);

        void onImageFailed();
    }
}
