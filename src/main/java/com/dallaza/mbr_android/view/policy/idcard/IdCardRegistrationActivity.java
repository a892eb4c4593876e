/*
 * Hosts the ID card photo flow in a ViewPager whose single page, IdCardRegistrationRootFragment,
 * sits under hidden tabs, and reads the pending cards from MBRApplication once in onCreate.
 * Fragments use the public getters to reach the card list, account id, token and login method. To
 * get a picture, a fragment calls openCamera or openGallery with a CapturedImageListener. The
 * activity keeps that listener, asks the application to open the picker, and in onActivityResult
 * turns the photo into a Bitmap and delivers it to that listener.
 */
package com.dallaza.mbr_android.view.policy.idcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.card.IdCard;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.directinvoice.TabAdapter;

import java.io.File;
import java.io.IOException;

public class IdCardRegistrationActivity extends ParentActivity {
    private final String TAG = "IdCardRegistrationActivity";
    private MBRApplication application;
    /**
     * Snapshot of the application's pending cards taken in onCreate; fragments read it through
     * getPendingCards.
     */
    private IdCard[] pendingCards;
    /**
     * The one fragment waiting for an image result; set by openCamera or openGallery and cleared
     * after a result is delivered or in onDestroy.
     */
    private CapturedImageListener capturedImageListener;
    private ViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);

        application = (MBRApplication) getApplication();

        // The loop below dereferences this array, so onCreate expects a non-null list here; an
        // empty one simply logs nothing.
        IdCard[] pending = application.getPendingIdCards();

        this.pendingCards = pending;


        for(int i = 0, n = pending.length; i < n; i++){
            Logger.e(TAG, "Upload Photo for: " + pending[i].getName());
        }

        // setupViews must run first because setupTabs uses viewPager and tabLayout.
        setupViews();
        setupToolbar();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //remove the listener to prevent leaking memories
        capturedImageListener = null;
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            // The up arrow shares the back-key logic instead of finishing the activity directly.
            toolbar.setNavigationOnClickListener(view -> customBackAction());
        }
    }

    @Override
    public void onBackPressed() {
        customBackAction();
    }

    //called by the fragment once all uploads are finished
    public void successClosePage(){
        //clear in application the list of pending cards
        application.clearPendingCards();

        finish();
    }



    //////////////////////////////////////////////////////////////////camera

    //camera and gallery results are received here and relayed to the requesting fragment
    public void openCamera(CapturedImageListener listener){
        capturedImageListener = listener;
        application.goToCamera(this);
    }

    public void openGallery(CapturedImageListener listener){
        capturedImageListener = listener;
        application.goToGallery(this);
    }

    public IdCard[] getPendingCards(){
        return pendingCards;
    }

    public String getMbasId(){
        return application.mbasId;
    }

    public String getAuthorization(){
        return application.getAppropriateToken().getAuthorization();
    }

    public boolean isMfaLogin(){
        return application.currentLoginMethod == SyncTypes.MFA;
    }

    /**
     * On the first page this pops one fragment transaction if there is one, for example from the
     * picture page back to the details page; with an empty back stack nothing happens and the
     * activity stays open. On any other page it only returns to page 0.
     */
    private void customBackAction() {

        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        if (viewPager.getCurrentItem() == 0) {
            if (count > 0) {
                fm.popBackStack();
            }
        }else{
            moveToFirstPage();
        }
    }

    private void setupViews(){
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    public void moveToFirstPage(){
        viewPager.setCurrentItem(0);
    }

    private void setupTabs(){
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());

        tabAdapter.addFragment(new IdCardRegistrationRootFragment(), "ROOT");

        viewPager.setAdapter(tabAdapter);
        // Keeps every page alive off screen; with the single page added here the limit is 1.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());

        tabLayout.setupWithViewPager(viewPager);
        // With the tabs hidden, pages change only through code such as moveToFirstPage.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "Result: " + resultCode);
        //42: gallery selection request, 100: camera capture request
        if(requestCode == MBRApplication.REQUEST_IMAGE_SELECT) {
            // A cancelled picker skips delivery, leaving capturedImageListener set until the next
            // open call replaces it or onDestroy clears it.
            if(resultCode == RESULT_OK) {
                //successfully selected from gallery
                onSelectFromGalleryResult(data);
            }
        }else if (requestCode == MBRApplication.REQUEST_CAPTURE_IMAGE) {
            Logger.e(TAG, "Captured Image");
            if(resultCode == RESULT_OK) {
                //successfully taken photo from the camera
                capturedFromCamera();
            }
        }
    }

    private void capturedFromCamera() {
        // If the file at the shared static path is missing or no listener waits, the result is
        // dropped and the listener is not cleared.
        File file = new File(MBRApplication.currentPhotoPath);
        //as long as the file is created
        if (file.exists() && capturedImageListener != null) {
            //as long as the file is valid
            try {
                Bitmap myBitmap = ImageUtil.generateRotatedBitmap(file);
                capturedImageListener.onImageSuccess(myBitmap);
            } catch (IOException ex) {
                //failed to process image taken from camera
                Logger.e(TAG, ex.toString());
                capturedImageListener.onImageFailed();
            }finally{
                // Clearing in finally means a later stray result finds no listener, whether
                // decoding succeeded or threw.
                capturedImageListener = null;
            }
        }
    }


    /**
     * Unlike the camera path, any exception is caught here, so a null bitmap that makes
     * getByteCount throw is also reported through onImageFailed.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImage = data.getData();
        if (selectedImage == null || capturedImageListener == null) {
            //cannot retrieve selected image path
            return;
        }

        //as long as the file is valid
        try {

            Bitmap bitmap = ImageUtil.generateRotatedBitmap(selectedImage, this);
            Logger.e(TAG, "Test: " + bitmap.getByteCount());
            capturedImageListener.onImageSuccess(bitmap);

        } catch (Exception e) {
            Logger.e("ERROR", "Error: " + e.getMessage());
            capturedImageListener.onImageFailed();
        }finally{
            capturedImageListener = null;
        }
    }

    /**
     * onImageSuccess receives the bitmap built by ImageUtil.generateRotatedBitmap; onImageFailed
     * is called when building it throws.
     */
    public interface CapturedImageListener{
        void onImageSuccess(Bitmap bitmap);
        void onImageFailed();
    }
}
