/*
 * Runs the screen where a member adds family dependents. One root fragment sits in a ViewPager
 * whose tab strip is hidden, and it reaches shared state through this activity's public getters.
 * On start the activity checks connectivity and fetches the pending temporary dependents. It then
 * requests the dependents already registered, choosing the MFA or SFA request by the current login
 * method, and stores the results in savedTempDependents and registeredDependentsInG2.
 * checkNumberOfDependentsWithRelation counts these two lists together with the locally added ones.
 * Camera and gallery requests store a CapturedImageListener, which onActivityResult answers with a
 * bitmap and then clears.
 */
package com.dallaza.mbr_android.view.info.dependents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.FMLDependentsController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.directinvoice.TabAdapter;
import com.dallaza.mbr_android.view.info.dependents.fml.FmlDependentsRootFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MBRAddDependentsFmlActivity extends ParentActivity implements MemberController.MemberClaimantsCallbackListener {

    private final String TAG = "MBRAddDependentsFmlActivity";
    private static final String TITLE = "Add Dependents";
    private MBRApplication application;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Set by openCamera or openGallery and set to null after a result is delivered, so a later
     * activity result with no new request finds no listener and is dropped.
     */
    private CapturedImageListener capturedImageListener;

    //---Temp Dependents----//
    private ArrayList<TempDependents> tempDependents;
    /**
     * Null both before the server replies and when the server reports no pending dependents;
     * readers here check for null, and addSavedTempDependent creates the list on demand.
     */
    private ArrayList<TempDependents> savedTempDependents;

    //---Already Registered Dependents In G2----//
    private ArrayList<MBRClaimantModel> registeredDependentsInG2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dependents_fml);
        application = (MBRApplication) getApplication();
        // Created before setupTabs attaches the root fragment, so getDependents hands fragments a
        // list rather than null.
        tempDependents = new ArrayList<>();
        setupViews();
        setupToolbar();
        setupTabs();
        // Starts the network chain; until its callbacks arrive, the server and registered lists
        // stay null and counts include only local entries.
        processStartupActions();
    }

    //---------------------------------------------//
    //               GENERAL FUNCTIONS             //
    //---------------------------------------------//
    @Override
    public void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            // The toolbar arrow uses the same customBackAction as the system back button, so both
            // pop fragments before the screen closes.
            mToolbar.setNavigationOnClickListener(v -> customBackAction());
        }
    }

    @Override
    public void onBackPressed() {
        customBackAction();
    }
    //---------------------------------------------//
    //               GET METHODS                   //
    //---------------------------------------------//
    public String[] getCountries() {
        // Assumes application.memberCountriesResult was loaded before this screen opened.
        return application.memberCountriesResult.getCountriesArray();
    }

    /**
     * Returns the live list, not a copy, so changes made by fragments through it change this
     * activity's state.
     */
    public ArrayList<TempDependents> getDependents() {
        return tempDependents;
    }

    //---------------------------------------------//
    //               ADD METHODS                   //
    //---------------------------------------------//
    public void removeTempDependent(TempDependents dependent) {
        // ArrayList.remove(Object) drops the first element that TempDependents.equals matches, and
        // does nothing if none matches.
        tempDependents.remove(dependent);
    }

    public void addSavedTempDependent(TempDependents savedTemp) {
        //---List is null when the server had no temp dependents---//
        if (savedTempDependents == null) {
            savedTempDependents = new ArrayList<>();
        }
        savedTempDependents.add(savedTemp);
    }

    /**
     * Sums matches of the relation, ignoring case, across the local list, the pending server list
     * and the registered claimants, skipping whichever of the last two is null. Example: relation
     * "spouse" with one local "Spouse", a null server list and one registered "SPOUSE" returns 2.
     */
    public int checkNumberOfDependentsWithRelation(String relation) {
        int count = 0;

        //----Already added dependents---//
        for (TempDependents dependents : getDependents()) {
            if (dependents.getRelation().equalsIgnoreCase(relation)) {
                count++;
            }
        }

        //----Temp Dependents From Server----//
        if (savedTempDependents != null) {
            for (TempDependents tempDependents : savedTempDependents) {
                if (tempDependents.getRelation().equalsIgnoreCase(relation)) {
                    count++;
                }
            }
        }

        //----Dependents Already Registered in G2----//
        if (registeredDependentsInG2 != null) {
            for (MBRClaimantModel model : registeredDependentsInG2 ) {
                if (model.relation.equalsIgnoreCase(relation)) {
                    count++;
                }
            }
        }

        Logger.e(TAG, "Found: " + count);
        return count;
    }

    public void addDependent(TempDependents dependent) {
        tempDependents.add(dependent);
    }

    //---------------------------------------------//
    //               CHECKER METHODS               //
    //---------------------------------------------//
    public Member getPrimaryMember() {
        return application.member;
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

    //---------------------------------------------//
    //                LISTENER METHODS             //
    //---------------------------------------------//
    public void openCamera(CapturedImageListener capturedImageListener) {
        // The listener is stored before launching, so onActivityResult can reach the fragment that
        // asked; a second call replaces any earlier listener.
        this.capturedImageListener = capturedImageListener;
        application.goToCamera(this);
    }

    public void openGallery(CapturedImageListener capturedImageListener) {
        this.capturedImageListener = capturedImageListener;
        application.goToGallery(this);
    }

    //---------------------------------------------//
    //                 API CALLERS                 //
    //---------------------------------------------//
    private void processStartupActions() {
        // The loader covers the connectivity check; when offline, the prompt's retry calls this
        // method again, so the whole check restarts.
        showLoader();
        //---Check internet status---//
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                // The loader is hidden here and shown again 100 ms later by
                // getSavedDependentsFromServer, which keeps it up through the pending-dependents
                // request.
                hideLoader();
                runOnUiThread(() -> {
                    getSavedDependentsFromServer();
                });
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> {
                    //---Show Internet Error---//
                    DialogUtil.showNoInternetPrompt(MBRAddDependentsFmlActivity.this, () -> {
                        processStartupActions();
                    });
                });
                hideLoader();
            }
        }, this);
    }

    private void getSavedDependentsFromServer() {
        // Posted on the main looper, so the loader appears after the hide from the connectivity
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            showLoader();
        }, 100);

        FMLDependentsController controller = new FMLDependentsController();

        //----Fetch List of Pending Dependents----//
        controller.getPendingDependents(application.mbasId,
                application.currentLoginMethod == SyncTypes.MFA,
                application.getAppropriateToken().getAuthorization(),
                new FMLDependentsController.DependentsGetListener() {
                    @Override
                    public void onDependentsSuccess(TempDependents[] savedTempDependentsArr) {

                        //---Get Temp Dependents From Server---//
                        savedTempDependents = new ArrayList<>();
                        // A fresh list is built on each success, so a repeated load replaces
                        // entries instead of adding duplicates.
                        savedTempDependents.addAll(Arrays.asList(savedTempDependentsArr));

                        //---Get Registered Dependents From G2---//
                        getRegisteredDependents();

                    }

                    @Override
                    public void onDependentsEmpty() {
                        Logger.e(TAG, "Empty Temporary Dependents");
                        //---Set List To Nothing----//
                        hideLoader();
                        // "No pending dependents" is stored as null rather than an empty list;
                        // counting and addSavedTempDependent both handle null.
                        savedTempDependents = null;

                        //---Get Registered Dependents From G2---//
                        getRegisteredDependents();
                    }

                    @Override
                    public void onDependentsFailed() {
                        hideLoader();
                        // The error prompt's Okay button goes on to getRegisteredDependents, not
                        // back to this request, so after a failure the pending list keeps its
                        // previous value.
                        showErrorPromptWithApi();
                    }
                });
    }


    //---Get Registered Members from G2----//
    private void getRegisteredDependents() {
        // The loader stays up until onClaimantsSuccess or onClaimantsFailed hides it; when
        // offline, the prompt retries only this step.
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                runOnUiThread(() -> callRegisteredDependetsApi());
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> {
                    //----Show Prompt---//
                    DialogUtil.showNoInternetPrompt(MBRAddDependentsFmlActivity.this, () -> {
                        //---Try Again----//
                        getRegisteredDependents();
                    });
                });
                hideLoader();
            }
        }, this);
    }

    private void callRegisteredDependetsApi() {
        MemberController controller = new MemberController();
        // Both request variants report back through this activity's
        // MemberClaimantsCallbackListener methods.
        if(application.currentLoginMethod == SyncTypes.MFA) {
            controller.requestDependentsMfa(application.mbasId,
                    application.getAppropriateToken().getAuthorization(),
                    this);
        }else {
            controller.requestDependentsSfa(application.mbasId,
                    application.getAppropriateToken().getAuthorization(),
                    this);
        }
    }

    //---------------------------------------------//
    //                   DIALOG BOX                //
    //---------------------------------------------//
    private void showErrorPromptWithApi() {
        hideLoader();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TITLE);
        builder.setMessage("There is something wrong. Please try again.");
        // Continues the startup chain at the registered-dependents step.
        builder.setPositiveButton("Okay",  (dialog, which) -> {
            getRegisteredDependents();
        });
        builder.create().show();
    }

    //---------------------------------------------//
    //                    VIEWPAGER                //
    //---------------------------------------------//
    private void setupViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void customBackAction() {
        // On page 0 a fragment is popped if the back stack has one, otherwise the screen finishes;
        // on any other page the pager returns to page 0.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        //---Check if in root or sub pages---//
        if (viewPager.getCurrentItem() == 0) {
            //----Root Page---//
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
            }else {
                closePage();
            }
        }else {
            //---Sub Pages---//
            moveToFirstPage();
        }
    }

    public void closePage() {
        finish();
    }

    public void moveToFirstPage() {
        viewPager.setCurrentItem(0);
    }

    private void setupTabs() {
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new FmlDependentsRootFragment(), "ROOT");
        viewPager.setAdapter(tabAdapter);
        //---Ensure views are not detroyed---//
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // With the tab strip hidden, the page changes only through moveToFirstPage.
        tabLayout.setVisibility(View.GONE);
    }

    //---------------------------------------------//
    //                 CAMERA HELPER               //
    //---------------------------------------------//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "Result: " + resultCode);
        //---42: gallery, 100: camera---//
        if (requestCode == MBRApplication.REQUEST_IMAGE_SELECT) {
            if (resultCode == RESULT_OK) {
                onSelectFromGalleryResult(data);
            }
        }else if(requestCode == MBRApplication.REQUEST_CAPTURE_IMAGE) {
            Logger.e(TAG, "Captured Image");
            if (resultCode == RESULT_OK) {
                capturedFromCamera();
            }
        }
    }

    private void capturedFromCamera() {
        // Reads the photo from the static MBRApplication.currentPhotoPath; if the file is missing
        // or no listener is waiting, the result is dropped and nothing is cleared.
        File file = new File(MBRApplication.currentPhotoPath);
        if (file.exists() && capturedImageListener != null) {
            //----Decode Image----//
            try {
                // An IOException while building the bitmap goes to the listener as onImageFailed,
                // and the finally block clears the listener either way.
                Bitmap rotatedBitmap = ImageUtil.generateRotatedBitmap(file);
                capturedImageListener.onImageSuccess(rotatedBitmap);

            } catch (IOException e) {
                Logger.e(TAG, e.toString());
                //---Show Error----//
                capturedImageListener.onImageFailed();
            }finally {
                //---Remove Listener----//
                capturedImageListener = null;
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Uri fileUri = data.getData();
        // With no Uri or no waiting listener the method returns without touching the listener.
        if (fileUri == null || capturedImageListener == null) {
            return;
        }
        // Catching every Exception means a null bitmap, which fails on getByteCount, or an
        // exception from onImageSuccess itself, is also reported through onImageFailed.
        try {
            //---Get bitmap----//
            Bitmap compressedBitmap = ImageUtil.generateRotatedBitmap(fileUri, this);

            Logger.e(TAG, "Test: " + compressedBitmap.getByteCount());
            capturedImageListener.onImageSuccess(compressedBitmap);

        } catch (Exception e) {
            //---Show Error----//
            Logger.e("ERROR", "Error: " + e.getMessage());
            capturedImageListener.onImageFailed();
        }finally {
            //---Remove Listener----//
            capturedImageListener = null;
        }
    }

    /**
     * An empty claimant list is stored as null, the same as a failure, so counting skips it in
     * both cases; a non-empty list is kept by reference.
     */
    @Override
    public void onClaimantsSuccess(MBRMemberClaimantsGetModel getModel) {
        //----Save the members from G2 to array----//
        if (getModel.claimants.size() > 0) {
            registeredDependentsInG2 = getModel.claimants;
        }else {
            registeredDependentsInG2 = null;
        }
        hideLoader();
    }

    @Override
    public void onClaimantsFailed() {
        Logger.e(TAG, "Failed to get claimants");
        // After a failure, counts include only the local and pending server dependents.
        registeredDependentsInG2 = null;
        hideLoader();
    }

    //--------------------------------------------//
    //                 LISTENERS                  //
    //--------------------------------------------//
    public interface CapturedImageListener {
        /**
         * Implemented by callers of openCamera and openGallery; it receives the bitmap via
         * onImageSuccess, or onImageFailed when building the bitmap throws.
         */
        void onImageSuccess(Bitmap bitmapImg);
        void onImageFailed();
    }
}
