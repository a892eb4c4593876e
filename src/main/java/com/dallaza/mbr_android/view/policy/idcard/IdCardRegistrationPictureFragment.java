/*
 * Collects one photo per pending card, one card per screen, then uploads them all and asks the
 * server whether anything required is left. refreshPage shows the card at currentIndex, images
 * arrive through the CapturedImageListener callbacks after the activity's camera or gallery round
 * trip, and onClickNext records an IdCardData and advances. After the last card it checks
 * connectivity, asks for confirmation, writes each photo to a resized JPEG file and uploads the
 * files. A follow-up request for pending cards either restarts the screens with the server's list
 * or shows a success dialog that closes the activity.
 */
package com.dallaza.mbr_android.view.policy.idcard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.FileUploadController;
import com.dallaza.mbr_android.controller.api.IdCardController;
import com.dallaza.mbr_android.controller.api.IdCardFileUploadController;
import com.dallaza.mbr_android.model.card.IdCardData;
import com.dallaza.mbr_android.model.results.card.IdCard;
import com.dallaza.mbr_android.model.uploadfile.IdCardUploadFile;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.visitation.MBRVisitRootActivity;

import java.io.File;
import java.util.ArrayList;

public class IdCardRegistrationPictureFragment extends ParentFragment implements IdCardRegistrationActivity.CapturedImageListener {
    private static final String TAG = "IdCardRegistrationPictureFragment";
    private static final String ALERT_TITLE = "Select Photo From";
    private static final String CAMERA = "Camera";
    private static final String GALLERY = "Gallery";
    private static final String ERROR_MESSAGE = "Failed to upload photo.\nPlease try again.";
    private static final String FAILED_TO_PROCESS_IMAGE = "Failed to process image";
    private static final String IMAGE_FILE_TYPE = ".jpg";
    private static final int IMAGE_QUALITY = 70;

    /**
     * Index into pendingCards of the card on screen; reset to 0 when the server returns a new
     * list.
     */
    private int currentIndex = 0;
    private String currentMbasId;
    private String currentName;
    private Bitmap currentBitmap;
    /**
     * Defaults to true in refreshPage, so a null card slot still demands a photo.
     */
    private Boolean isRequired;

    /**
     * One entry per card the user has passed with Next, in order; getIdCardList turns these into
     * upload files.
     */
    private ArrayList<IdCardData> createdIdCards;
    private FileUtil fileUtil;
    private IdCardRegistrationActivity parentActivity;
    /**
     * Starts as the activity's array and is replaced by the server's list when required cards
     * remain after an upload.
     */
    private IdCard[] pendingCards;

    //layout items
    private AppCompatImageView photoImageView;
    private AppCompatTextView nextBtn;
    private AppCompatTextView nameTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_id_card_picture, container, false);

        //retrieve list of ids from activity
        parentActivity = (IdCardRegistrationActivity) getActivity();
        if(parentActivity != null){
            // refreshPage indexes this array directly, so it must be non-null and non-empty before
            // the view is built.
            pendingCards = parentActivity.getPendingCards();
        }

        if(getContext() != null) {
            //instantiate our file utils
            fileUtil = new FileUtil(getContext());
        }

        createdIdCards = new ArrayList<>();

        fileUtil = new FileUtil(getContext());

        setupViews(view);
        setupButtonListeners();
        refreshPage(currentIndex);

        return view;
    }

    private void setupViews(View view){
        nameTextView = view.findViewById(R.id.name_textview);
        photoImageView = view.findViewById(R.id.id_imageview);
        nextBtn = view.findViewById(R.id.submit_button);
    }

    private void setupButtonListeners(){
        photoImageView.setOnClickListener(v -> showUploadImageOption());
        nextBtn.setOnClickListener(v -> onClickNext());
    }

    /**
     * Resets the placeholder image and per-card state first, so a photo from the previous card
     * never carries over; currentMbasId is only overwritten when the slot is non-null.
     */
    private void refreshPage(int index){
        //reset image
        photoImageView.setImageResource(R.drawable.upload_selfie);

        //clear all variables
        currentName = null;
        currentBitmap = null;
        isRequired = true;

        IdCard card = pendingCards[index];

        if(card != null){
            Logger.e(TAG, "Loading Data at: " + index);

            isRequired = card.getIsRequired();

            nameTextView.setText("Add photo of " + card.getName());
            currentMbasId = card.getMbasId();
            currentName = card.getName();
        }
    }

    /**
     * A missing photo blocks only a required card; an optional card is recorded with a null
     * bitmap. Trace with three cards: Next at index 0 and 1 advances, and at index 2 the test 2 >=
     * 3 - 1 holds, so the connectivity check starts instead.
     */
    private void onClickNext(){
        //if photo is not valid
        if(currentBitmap == null && isRequired){

            MessagePrompt.newInstance("Please add image for " + currentName).show(getParentFragmentManager(), "");

            return;

        }else{
            //add into current list then go to next page
            createdIdCards.add(new IdCardData(currentMbasId, currentName, currentBitmap, isRequired));
        }

        //if already the last card
        if(currentIndex >= pendingCards.length - 1){
            //try to connect to internet to sync
            checkInternetConnectivity();
        }else {
            //load next
            currentIndex += 1;
            refreshPage(currentIndex);
        }
    }

    private void checkInternetConnectivity(){
        // The loader stays up until a callback arrives; UI work in the callbacks goes through
        // runOnUiThread directly or via showAlertPrompt.
        showLoader();

        if(getContext() != null) {
            InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
                @Override
                public void connected() {
                    hideLoader();

                    showAlertPrompt();

                }

                @Override
                public void disconnected() {
                    if(getActivity() != null) {
                        // Retrying from the no-internet dialog runs the whole check again, showing
                        // the loader anew.
                        getActivity().runOnUiThread(() -> {
                            DialogUtil.showNoInternetPrompt(getContext(), () -> {
                                checkInternetConnectivity();
                            });
                        });
                    }

                    hideLoader();
                }
            }, getContext());
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose: Yes
     * uploads everything collected, and Cancel undoes only the last card's entry.
     */
    private void showAlertPrompt(){
        if(getContext() == null || getActivity() == null){
            return;
        }

        getActivity().runOnUiThread(() -> {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());

            alertBuilder.setTitle("ID Card");
            alertBuilder.setMessage("Are you sure all photos are correct?");
            alertBuilder.setPositiveButton("Yes", (dialogInterface, i) -> uploadFilesToServer());
            alertBuilder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                //remove last from list
                if(createdIdCards.size() > 0){
                    // currentIndex still points at the last card, so pressing Next again re-adds
                    // it and reopens this dialog.
                    createdIdCards.remove(createdIdCards.size() - 1);
                }
            });

            AlertDialog alert = alertBuilder.create();
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        });
    }

    /**
     * A successful upload leads to a server re-check rather than straight to success; a failure
     * hides the loader and shows the error while createdIdCards is kept.
     */
    private void uploadFilesToServer(){
        prepareFilesToUpload(parentActivity.getMbasId(), parentActivity.getAuthorization(), new MBRVisitRootActivity.ClaimUploadStatus() {
            @Override
            public void uploadSuccess() {
                Logger.e(TAG, "Successfully Uploaded Files");

                verifyIfAllCardsIsUploaded();
            }

            @Override
            public void uploadFailed() {
                Logger.e(TAG, "Failed");

                hideLoader();

                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        MessagePrompt.newInstance(ERROR_MESSAGE).show(getParentFragmentManager(), "");
                    });
                }
            }
        });
    }

    /**
     * Each of the three outcomes hides the loader first, and dialogs are posted through
     * runOnUiThread; a failed request shows the same error as a failed upload.
     */
    private void verifyIfAllCardsIsUploaded(){
        //request the remaining pending cards to verify the upload
        showLoader();

        IdCardController controller = new IdCardController();

        controller.requestPendingCards(parentActivity.getMbasId(), parentActivity.isMfaLogin(), parentActivity.getAuthorization(), new IdCardController.PendingCardsListener() {
            @Override
            public void onRequestHavePending(IdCard[] pendingCards) {
                hideLoader();

                //check if still need to register but all required is already done
                boolean allRequiredDone = true;
                // Only whether a returned card is required matters: a list of two optional cards
                // counts as done and shows success, while a single required card sends the user
                // back.
                for(IdCard card : pendingCards){
                    //if is required and did not registered a card, lets say that all required is not yet completed
                    if(card.getIsRequired()){
                        allRequiredDone = false;
                        break;
                    }
                }

                if(pendingCards.length > 0 && !allRequiredDone){
                    // The qualified this assigns the field, which the callback parameter of the
                    // same name shadows.
                    IdCardRegistrationPictureFragment.this.pendingCards = pendingCards;
                    currentIndex = 0;
                    // Starts again at the first card of the server's list.
                    refreshPage(currentIndex);

                    if(getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            MessagePrompt.newInstance(ERROR_MESSAGE).show(getParentFragmentManager(), "");
                        });
                    }
                }else{
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            showSuccessPrompt();
                        });
                    }
                }
            }

            // Having no pending cards is handled the same way as having every required card done.
            @Override
            public void onRequestNoPending() {
                hideLoader();

                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        showSuccessPrompt();
                    });
                }
            }

            @Override
            public void onRequestFailed() {
                hideLoader();

                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        MessagePrompt.newInstance(ERROR_MESSAGE).show(getParentFragmentManager(), "");
                    });
                }
            }
        });
    }

    /**
     * Its Okay button is this fragment's only call to successClosePage, which clears the
     * application's pending list and finishes the activity; the dialog cannot be cancelled.
     */
    private void showSuccessPrompt(){
        if(getContext() != null){
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());

            alertBuilder.setTitle("ID Card");
            alertBuilder.setMessage("Successfully Uploaded Photos");
            alertBuilder.setPositiveButton("Okay", (dialogInterface, i) -> {
                parentActivity.successClosePage();
            });

            alertBuilder.setCancelable(false);

            alertBuilder.create().show();
        }

    }

    /**
     * The files are built first, and an empty result reports failure without calling the server.
     */
    private void prepareFilesToUpload(String mbasid, String authorization, MBRVisitRootActivity.ClaimUploadStatus uploadStatus){
        ArrayList<IdCardUploadFile> uploadList = getIdCardList();

        if(uploadList.size() == 0){
            //did not create any file
            hideLoader();

            uploadStatus.uploadFailed();

            return;
        }

        Logger.e(TAG, "Will upload " + uploadList.size());

        showLoader("Uploading Photos");

        IdCardFileUploadController controller = new IdCardFileUploadController();

        controller.uploadFiles(mbasid, uploadList, parentActivity.isMfaLogin(), authorization, new FileUploadController.FileUploaderCallback() {
            // Progress is ignored; the loader keeps its fixed text.
            @Override
            public void onProgressUpdate(int percentage, int totalPercentage, int index) {

            }

            @Override
            public void onError() {
                Logger.e(TAG, "Error uploading files");

                hideLoader();

                uploadStatus.uploadFailed();
            }

            // The response strings are not inspected; finishing is enough to count as success.
            @Override
            public void onFinish(String[] response) {
                hideLoader();

                Logger.e(TAG, "Finish Uploading Files");

                uploadStatus.uploadSuccess();
            }
        });
    }

    /**
     * Each recorded card becomes a file named from its mbasId, a fresh UUID and ".jpg", for
     * example "X-<uuid>.jpg" for an mbasId of X, so repeated uploads for one card get distinct
     * names.
     */
    private ArrayList<IdCardUploadFile> getIdCardList(){
        ArrayList<IdCardUploadFile> uploadList = new ArrayList<>();

        for(IdCardData data : createdIdCards){

            try {

                String mbasid = data.getMbasId();
                String fileName = mbasid + "-" + StringUtil.createUUID() + IMAGE_FILE_TYPE;

                Logger.e(TAG, "Created " + fileName);

                //resize photo before saving
                Bitmap resizedBitmap = ImageUtil.resizeBitmap(data.getMemberPhoto(), fileName, 500, IMAGE_QUALITY, getContext());

                Logger.e(TAG, "Width: " + resizedBitmap.getWidth());
                Logger.e(TAG, "Height: " + resizedBitmap.getHeight());

                // Written with the same quality value of 70 that was passed to resizeBitmap.
                File idCardFile = fileUtil.createFileFromBitmap(resizedBitmap, fileName, IMAGE_QUALITY);

                if(idCardFile != null) {
                    //add the created file to the upload list
                    IdCardUploadFile uploadFile = new IdCardUploadFile(fileName, idCardFile, mbasid);

                    uploadList.add(uploadFile);
                }

            } catch (Exception ex) {
                // A failure on one card is logged and that card is skipped, as is a null file, so
                // the list can be shorter than createdIdCards; if it ends up empty,
                // prepareFilesToUpload takes the failure path.
                Logger.e(TAG, ex.toString());
            }
        }

        return uploadList;
    }

    ///camera logic
    private void showUploadImageOption() {
        if(getContext() == null){
            return;
        }

        // The dialog reports the tapped position, so the order of this array decides which option
        // each row triggers.
        final String[] items = {CAMERA, GALLERY};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(ALERT_TITLE);
        builder.setItems(items, (dialog, item) ->
                processSelection(items[item])
        );

        builder.setCancelable(true);
        builder.show();
    }

    private void processSelection(String selectedOption) {
        if(parentActivity == null){
            return;
        }

        // Any option other than CAMERA opens the gallery; passing this registers the fragment as
        // the activity's one waiting listener.
        if ( selectedOption.equals(CAMERA)) {
            parentActivity.openCamera(this);
        } else {
            parentActivity.openGallery(this);
        }
    }

    private void loadPhoto(Bitmap myBitmap) {
        // Setting currentBitmap is what lets onClickNext accept a required card.
        currentBitmap = myBitmap;

        photoImageView.setImageBitmap(myBitmap);
    }

    @Override
    public void onImageSuccess(Bitmap bitmap) {
        loadPhoto(bitmap);
    }

    @Override
    public void onImageFailed() {
        // currentBitmap is left as it was, so a photo loaded earlier for this card stays selected.
        MessagePrompt.newInstance(FAILED_TO_PROCESS_IMAGE).show(getParentFragmentManager(), "");
    }
}
