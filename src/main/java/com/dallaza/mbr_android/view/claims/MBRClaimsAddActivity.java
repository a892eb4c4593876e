/*
 * Collects claim documents as pictures from the gallery or camera and sends them with the claim
 * for review. Each picture is scaled into a cached JPEG and assigned to the first empty of eight
 * document slots in the application's shared localClaimSubmissionModel, and it also fills a tile
 * in the photos list shown by the grid adapter. Submitting checks connectivity and then
 * runValidations, which copies the filled slots into the application's claim documents and checks
 * the visit information and the document count. It then calls updateClaimInfo, whose callback
 * updateSuccess uploads the documents, after which processSubmission loads survey questions and
 * opens the review screen. onCreate must build the tile list before restoreSelectedPhotos refills
 * it from slots saved on an earlier visit.
 */
package com.dallaza.mbr_android.view.claims;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.SurveyController;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
import com.dallaza.mbr_android.model.MBRLocalPhotos;
import com.dallaza.mbr_android.model.results.survey.SurveyQuestionsResponse;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.adapter.MBRNewClaimListAdapter;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.visitation.MBRVisitRootActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements UpdateClaimStatus so that updateClaimInfo(application, this) in
 * checkNumberOfDocuments reports back through updateSuccess, which continues the submit flow.
 */
public class MBRClaimsAddActivity extends MBRVisitRootActivity implements MBRVisitRootActivity.UpdateClaimStatus {
    private static final String TAG = "MBRClaimsAddActivity";
    //region Constants
    private static final String UPDATE_CLAIM = "UPDATE CLAIM";
    /**
     * Suffixes appended to the file types of the four "other" slots, all of which are tagged
     * "Others" by getClaimImageTag, so that each document added in runValidations gets a distinct
     * type such as "Others1" or "Others4".
     */
    private static final String INDEX_ONE = "1";
    private static final String INDEX_TWO = "2";
    private static final String INDEX_THREE = "3";
    private static final String INDEX_FOUR = "4";
    /**
     * Extension given to every generated cache file name, while IMAGE_QUALITY is the quality
     * passed to createFileFromBitmapOnCache for both camera and gallery pictures.
     */
    private static final String IMAGE_FORMAT = ".jpg";
    private static final int IMAGE_QUALITY = 70;
    private static final String DUPLICATE_IMAGE_MESSAGE = "System is not allowed to attach duplicate images.";
    private static final String MORE_DOCUMENT = " more document";
    private static final String MORE_DOCUMENTS = " more documents";
    private static final String PLEASE_UPLOAD = "* Please upload ";
    /**
     * Minimum number of filled slots for submitting: process types 0 and 1 need three, type 2
     * needs one. The same numbers drive the "Please upload" hint in onResume.
     */
    private static final int FULL_ACCESS_REQUIRED_PHOTOS = 3;
    private static final int EXECUTIVE_REQUIRED_PHOTOS = 1;
    private static final String FULL_ACCESS_REQUIREMENT_TEXT = "At least 3 images are needed official receipt, invoice/account/medical statement";
    private static final String KINDLY_FILL_UP_THE_VISIT_INFORMATION_COMPLETELY = "Kindly fill up the visit information completely";
    private static final String UPLOAD_FAILED_MESSAGE = "Failed to upload attachments. Please try again.";
    /**
     * Caps how far addDummyUploadDocumentButton lets the tile list and the count of filled tiles
     * grow, matching the eight document slots in the claim model.
     */
    private static final int MAX_NUMBER_OF_DOCUMENTS = 8;
  /**
   * Shown by showAlertDialog, only from onCreate when the application has no current claim
   * reference.
   */
  private static  final String ALERT_MESSAGE = "Before you begin your claim, it’s important to " +
          "remember:\n" +
          "\n" +
          "\n" +
          "1. Claims above USD 2,000 require support documents in English.\n" +
          "\n" +
          "2. Claim amount should be above $10 USD.\n" +
          "\n" +
          "3. Claims submitted via Online Reimbursement will be processed within 15 days.\n" +
          "\n" +
          "4. Claims will not be processed if restricted by sanctions. Please address any " +
          "concerns you have about this restriction directly with your company.\n" +
          "\n" +
          "5. Please be advised that there might be a fee charged by your bank for receiving the " +
          "wire transfer. Your bank might deduct this from the amount reimbursed by Example Health.\n" +
          "\n" +
          "6. Please be advised that a member can file a claim for himself or herself ONLY . For dependents" +
          " 16 years old and below either the primary or the spouse can do so in their behalf.";
    //endregion

    //region Attributes
    private MBRApplication application;

    //region Widget
    private AppCompatTextView visitationText;
    /**
     * Hint with the number of documents still needed; it is refreshed on every onResume and hidden
     * once the minimum is met.
     */
    private AppCompatTextView documentText;
    private CoordinatorLayout parentView;
    /**
     * Grid that shows the photos tiles through MBRNewClaimListAdapter; any change to photos must
     * be followed by adapter.notifyDataSetChanged to appear.
     */
    private GridView grid;
    private AppCompatTextView submit;
    private AppCompatTextView submitNewClaimTextView;
    //endregion

    //region Temporary Data
    private FileUtil fileUtil;
    /**
     * Tiles shown in the grid, in display order. A tile filled by processPhoto has a file type and
     * a null name. Placeholder tiles are built from a label, and one is appended after each pick
     * so the grid keeps offering another upload.
     */
    private ArrayList<MBRLocalPhotos> photos;
    private MBRNewClaimListAdapter adapter;
    //endregion

    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrclaims_add);
        application = ((MBRApplication) getApplication());
        fileUtil = new FileUtil(this);

        // The views must be found before the background, toolbar and buttons are set up, and
        // setupMenuButtons must create photos and the adapter before restoreSelectedPhotos writes
        // into them.
        setupViews();
        setupBackgroundView(parentView, this);
        setupToolbar();
        setupMenuButtons();
        setupButtons();

        // setupClaimData ensures the shared model exists before restoreSelectedPhotos and
        // resetSelectedImageFilenames dereference it.
        setupClaimData();
        restoreSelectedPhotos();

       // Runs after the restore, so the duplicate check in onSelectFromGalleryResult only compares
       // against gallery picks made since this activity was created.
       resetSelectedImageFilenames();
        // The same test onResume uses to choose the UPDATE CLAIM heading; the reminder dialog
        // appears only when no claim reference is set.
        if (application.getCurrentClaimReferenceNo() == null ||
                application.getCurrentClaimReferenceNo().isEmpty()) {
            showAlertDialog();
        }
    }
    private void resetSelectedImageFilenames() {
        application.localClaimSubmissionModel.selectedImageFilenames = new ArrayList<>();
    }
    /**
     * Rebuilds the grid from slots already saved in the model, in slot order. Slot i goes to tile
     * i + 1, since tile 0 is the visit-information tile. Example: with three saved slots, last =
     * 2, slots 0 and 1 replace tiles 1 and 2, slot 2 is appended as tile 3, and then an upload
     * tile is appended after it.
     */
    private void restoreSelectedPhotos() {
        MBRLocalClaimSubmissionModel model = application.localClaimSubmissionModel;
        MBRLocalPhotos[] saved = {model.officialReceiptImage, model.invoiceStatementImage,
                model.medicalStatementImage, model.laboratoryResultsImage, model.firstOtherImage,
                model.secondOtherImage, model.thirdOtherImage, model.fourthOtherImage};
        int last = saved.length - 1;
        while (last >= 0 && saved[last] == null) last--;
        for (int i = 0; i <= last; i++) {
            // Existing tiles are only overwritten by filled slots, while beyond the end of the
            // list an empty slot in the middle becomes an upload placeholder to keep the positions
            // aligned.
            if (i + 1 < photos.size()) {
                if (saved[i] != null) photos.set(i + 1, saved[i]);
            } else {
                photos.add(saved[i] != null ? saved[i] : new MBRLocalPhotos(getString(R.string.upload_document)));
            }
        }
        // With only the first slot saved, tile 2 is still the starting upload tile, so no extra
        // upload tile is needed.
        if (last >= 1) addDummyUploadDocumentButton(saved[last].photo);
        adapter.notifyDataSetChanged();
    }
    private void setupClaimData() {


        // The model is only created when missing, so a claim in progress keeps its data when this
        // screen is opened again.
        if (application.localClaimSubmissionModel == null) {
            application.localClaimSubmissionModel = new MBRLocalClaimSubmissionModel();
            // Process type 2 presets the claim as inpatient. Other types leave both patient flags
            // false and medicalType null for the visit-information step to decide.
            if (application.member.getMobileClaimProcessType() == 2) {
                application.localClaimSubmissionModel.isInPatient = true;
                application.localClaimSubmissionModel.isOutPatient = false;
                application.localClaimSubmissionModel.medicalType = "inpatient";
            } else {
                application.localClaimSubmissionModel.isInPatient = false;
                application.localClaimSubmissionModel.isOutPatient = false;
                application.localClaimSubmissionModel.medicalType = null;
            }
        }
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            // The back arrow is wired only when an action bar exists, and it goes through the same
            // goBackAction as the system back button and the dialog's cancel.
            toolbar.setNavigationOnClickListener(view -> goBackAction());
        }
    }

    private void setupButtons() {
        submit.setOnClickListener(view -> submitBtnOnClick());
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        grid = findViewById(R.id.grid);
        visitationText = findViewById(R.id.visitation_text);
        documentText = findViewById(R.id.document_text);
        submit = findViewById(R.id.submit);
        submitNewClaimTextView = findViewById(R.id.submitNewClaimTextView);
    }
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustomClaim); // AlertDialogCustomClaim is a custom style
        builder.setMessage(ALERT_MESSAGE);
        // Proceeding only dismisses the dialog and leaves the user on this screen, while cancel
        // leaves it through goBackAction.
        builder.setPositiveButton(getString(R.string.proceed), (dialog, which) -> {
            // nothing to do, the dialog just closes
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            // handle negative button click
           goBackAction();
        });

        AlertDialog dialog = builder.create();


        dialog.show();
    }
    private void goBackAction() {
        // Navigation is handed to the application by three calls in this fixed order: home, claims
        // home, then claims.
        application.goToHomeActivity(this);
        application.goToClaimsHomeActivity(this);
        application.goToClaimsActivity(this);
    }
    /**
     * Starts the grid with three tiles: visit information, invoice document and an upload tile.
     * The labels pass through StringUtil.addNewLineOnString before display.
     */
    private void setupMenuButtons() {
        photos = new ArrayList<>();
        MBRLocalPhotos visitationPhotos = new MBRLocalPhotos(StringUtil.addNewLineOnString(getString(R.string.visit_information)));
        MBRLocalPhotos invoicePhotos = new MBRLocalPhotos(StringUtil.addNewLineOnString(getString(R.string.invoice_document)));
        MBRLocalPhotos uploadPhotos = new MBRLocalPhotos(StringUtil.addNewLineOnString(getString(R.string.upload_document)));
        photos.add(visitationPhotos);
        photos.add(invoicePhotos);
        photos.add(uploadPhotos);

        adapter = new MBRNewClaimListAdapter(MBRClaimsAddActivity.this, photos);
        adapter.application = application;
        grid.setAdapter(adapter);

    }
    //endregion

    //region Actions
    private void submitBtnOnClick() {
        // UI work in both callbacks is posted through runOnUiThread, and the retry action in the
        // no-internet prompt calls submitBtnOnClick again to repeat the check.
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                runOnUiThread(MBRClaimsAddActivity.this::runValidations);
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRClaimsAddActivity.this,
                        () -> submitBtnOnClick()));

                hideLoader();
            }
        }, this);
    }


    private void runValidations() {
        // The document list is rebuilt from scratch on each submit, so repeated taps do not add
        // the same document twice.
        application.clearClaimDocuments();
        if (application.localClaimSubmissionModel.officialReceiptImage != null) {
            application.addClaimDocument(application.localClaimSubmissionModel.officialReceiptImage.fileType, application.localClaimSubmissionModel.officialReceiptImage.imageFile);
        }

        if (application.localClaimSubmissionModel.invoiceStatementImage != null) {
            application.addClaimDocument(application.localClaimSubmissionModel.invoiceStatementImage.fileType, application.localClaimSubmissionModel.invoiceStatementImage.imageFile);
        }

        if (application.localClaimSubmissionModel.medicalStatementImage != null) {
            application.addClaimDocument(application.localClaimSubmissionModel.medicalStatementImage.fileType, application.localClaimSubmissionModel.medicalStatementImage.imageFile);
        }

        if (application.localClaimSubmissionModel.laboratoryResultsImage != null) {
            application.addClaimDocument(application.localClaimSubmissionModel.laboratoryResultsImage.fileType, application.localClaimSubmissionModel.laboratoryResultsImage.imageFile);
        }

        // The four other slots share the type "Others", so the index suffix makes their types
        // differ, for example "Others" + "2" becomes "Others2".
        if (application.localClaimSubmissionModel.firstOtherImage != null) {
            application.addClaimDocument(
                    application.localClaimSubmissionModel.firstOtherImage.fileType + INDEX_ONE,
                    application.localClaimSubmissionModel.firstOtherImage.imageFile);
        }

        if (application.localClaimSubmissionModel.secondOtherImage != null) {
            application.addClaimDocument(
                    application.localClaimSubmissionModel.secondOtherImage.fileType + INDEX_TWO, application.localClaimSubmissionModel.secondOtherImage.imageFile);
        }

        if (application.localClaimSubmissionModel.thirdOtherImage != null) {
            application.addClaimDocument(application.localClaimSubmissionModel.thirdOtherImage.fileType + INDEX_THREE,
                    application.localClaimSubmissionModel.thirdOtherImage.imageFile);
        }

        if (application.localClaimSubmissionModel.fourthOtherImage != null) {
            application.addClaimDocument(
                    application.localClaimSubmissionModel.fourthOtherImage.fileType + INDEX_FOUR, application.localClaimSubmissionModel.fourthOtherImage.imageFile);
        }

        if (application.localClaimSubmissionModel == null) {
            MessagePrompt.newInstance(KINDLY_FILL_UP_THE_VISIT_INFORMATION_COMPLETELY)
                    .show(getSupportFragmentManager(), "");
            return;
        }

        // The visit information must be marked finished before the document count is checked.
        if (!application.localClaimSubmissionModel.isFinishWritingClaim) {
            MessagePrompt.newInstance(KINDLY_FILL_UP_THE_VISIT_INFORMATION_COMPLETELY)
                    .show(getSupportFragmentManager(), "");
            return;
        }

        checkNumberOfDocuments();
    }

    /**
     * Counts filled model slots, not grid tiles. Example: with process type 1 and two slots
     * filled, 2 < 3 shows the three-image requirement and stops.
     */
    private void checkNumberOfDocuments() {
        int photosCount = getRealPhotoCount();

        // There is no default branch, so process types other than 0, 1 and 2 skip the count check
        // and go straight to the update.
        switch (application.member.getMobileClaimProcessType()) {
            case 0:
            case 1: {
                if (photosCount < FULL_ACCESS_REQUIRED_PHOTOS) {
                    MessagePrompt.newInstance(FULL_ACCESS_REQUIREMENT_TEXT)
                            .show(getSupportFragmentManager(), "");
                    return;
                }
                break;
            }

            case 2: {
                if (photosCount < EXECUTIVE_REQUIRED_PHOTOS) {
                    MessagePrompt.newInstance(getString(R.string.at_least_1_document_is_needed))
                            .show(getSupportFragmentManager(), "");
                    return;
                }
                break;
            }
        }

        showLoader();
        // The update result arrives through updateSuccess, which then uploads the documents, builds
        // the photo list and loads the survey.
        updateClaimInfo(application, this);
    }

    /**
     * Only tiles whose name was cleared by processPhoto are filled, so this filter keeps the
     * picked documents and drops the visit-information and upload tiles.
     */
    private void processSubmission() {
        application.localClaimSubmissionModel.photos = new ArrayList<>();
        for (MBRLocalPhotos photo : photos) {
            if (photo.name == null)
                application.localClaimSubmissionModel.photos.add(photo);
        }

        getSurveyQuestions();
    }




    private void getSurveyQuestions() {
        showLoader();
        SurveyController surveyController = new SurveyController();
        // The request sends the member's mbasId and the current authorization token. On failure,
        // review still opens, without new survey questions.
        surveyController.getSurveyQuestions(application.mbasId, application.getAppropriateToken().getAuthorization(), new SurveyController.GetSurveyQuestions() {
            @Override
            public void onReceivedQuestions(SurveyQuestionsResponse[] surveyQuestions) {
                application.currentSurveyQuestions = surveyQuestions;
                goToClaimsReviewActivity();
            }

            @Override
            public void onFailed() {
                goToClaimsReviewActivity();
            }
        });
    }

    /**
     * Hides the loader shown by getSurveyQuestions, on both the success and failure paths.
     */
    private void goToClaimsReviewActivity() {
        hideLoader();
        startActivity(new Intent(this, MBRClaimsReviewActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "Result: " + resultCode);
        // Other request codes and any non-OK result, such as a cancelled picker or camera, are
        // ignored.
        switch (requestCode) {
            // picked from gallery
            case MBRApplication.REQUEST_IMAGE_SELECT:
                if (resultCode == RESULT_OK) {
                    onSelectFromGalleryResult(data);
                }
                break;
            // captured with camera
            case MBRApplication.REQUEST_CAPTURE_IMAGE:
                Logger.e(TAG, "Captured Image");
                if (resultCode == RESULT_OK) {
                    capturedFromCamera();
                }
                break;
        }
    }

    private void capturedFromCamera() {
        // The camera writes to the path kept in MBRApplication.currentPhotoPath, so nothing is
        // attached if no file exists there.
        File imgFile = new File(MBRApplication.currentPhotoPath);

        if (imgFile.exists()) {
            try {
                Bitmap bitmap = ImageUtil.generateRotatedBitmap(imgFile);
                // The generated name combines mbasId and a random UUID so each cache file is
                // distinct. The camera passes this generated name as the original filename, while
                // the gallery passes the picked file's name.
                String fileName = "android" + '-' + application.mbasId + '-' + UUID.randomUUID() + IMAGE_FORMAT;
                File fileToUpload = fileUtil.createFileFromBitmapOnCache(bitmap, fileName, IMAGE_QUALITY);

                addSelectedPhoto(bitmap, photos.get(Constants.ClaimImages.OFFICIAL_RECEIPT_INDEX), photos.get(Constants.ClaimImages.INVOCE_STATEMENT_INDEX), fileName, fileToUpload);
                adapter.notifyDataSetChanged();

            } catch (IOException e) {
                // A failed read or write is only logged; no slot or tile is changed and no message
                // is shown.
                Logger.e(TAG, e.toString());
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null) return;
        String filename = ImageUtil.getFileName(uri, this.getApplicationContext());
        Logger.e(TAG, "Filename: " + filename);

        // Check if the image was already selected
        if (application.localClaimSubmissionModel.selectedImageFilenames.contains(filename)) {
            MessagePrompt.newInstance(DUPLICATE_IMAGE_MESSAGE).show(getSupportFragmentManager(), "");
            return;
        }
        application.localClaimSubmissionModel.selectedImageFilenames.add(filename);

        try {
            Bitmap bitmap = ImageUtil.generateRotatedBitmap(uri, this);
            String fileName = "android" + '-' + application.mbasId + '-' + UUID.randomUUID() + IMAGE_FORMAT;
            File fileToUpload = fileUtil.createFileFromBitmapOnCache(bitmap, fileName, IMAGE_QUALITY);

            addSelectedPhoto(bitmap, photos.get(Constants.ClaimImages.OFFICIAL_RECEIPT_INDEX), photos.get(Constants.ClaimImages.INVOCE_STATEMENT_INDEX), filename, fileToUpload);
            adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Logger.e("ERROR", "Error: " + ex.getMessage());
            MessagePrompt.newInstance("Something went wrong").show(getSupportFragmentManager(), "");
            application.localClaimSubmissionModel.selectedImageFilenames.remove(filename);
        }
    }

    /**
     * Fills the first empty slot in the fixed order: receipt, invoice, medical, laboratory, then
     * the four others. The first two slots use the tiles passed in, and the rest take tiles from
     * photos at Constants indices, which must already exist in the list that earlier picks
     * extended. When all eight slots are filled, no branch matches and the picture is not
     * attached.
     */
    private void addSelectedPhoto(Bitmap photo, MBRLocalPhotos photo1, MBRLocalPhotos photo2, String fileName, File fileToUpload) {
        // The tag is computed before any slot is assigned, so it names the slot being filled.
        // Example: with receipt and invoice filled, it returns "MedicalStatement", and the medical
        // slot takes the picture.
        String fileType = getClaimImageTag();
        if (application.localClaimSubmissionModel.officialReceiptImage == null) {
            processPhoto(photo, fileType, fileName, photo1, fileToUpload);
            application.localClaimSubmissionModel.officialReceiptImage = photo1;
        } else if (application.localClaimSubmissionModel.invoiceStatementImage == null) {
            processPhoto(photo, fileType, fileName, photo2, fileToUpload);
            application.localClaimSubmissionModel.invoiceStatementImage = photo2;

            // processPhoto runs first so the tile just filled carries a file type, which
            // addDummyUploadDocumentButton needs on the last tile before it appends a new one.
            addDummyUploadDocumentButton(photo);
        } else if (application.localClaimSubmissionModel.medicalStatementImage == null) {
            MBRLocalPhotos curPhoto = this.photos.get(Constants.ClaimImages.MEDICAL_STATEMENT_INDEX);
            processPhoto(photo, fileType, fileName, curPhoto, fileToUpload);

            addDummyUploadDocumentButton(photo);

            application.localClaimSubmissionModel.medicalStatementImage = curPhoto;
        } else if (application.localClaimSubmissionModel.laboratoryResultsImage == null) {
            MBRLocalPhotos curPhoto = this.photos.get(Constants.ClaimImages.LABORATORY_RESULT_INDEX);
            processPhoto(photo, fileType, fileName, curPhoto, fileToUpload);

            addDummyUploadDocumentButton(photo);

            application.localClaimSubmissionModel.laboratoryResultsImage = curPhoto;
        } else if (application.localClaimSubmissionModel.firstOtherImage == null) {
            MBRLocalPhotos curPhoto = this.photos.get(Constants.ClaimImages.OTHER_FILES_INDEX_FIRST);
            processPhoto(photo, fileType, fileName, curPhoto, fileToUpload);

            addDummyUploadDocumentButton(photo);
            application.localClaimSubmissionModel.firstOtherImage = curPhoto;
        } else if (application.localClaimSubmissionModel.secondOtherImage == null) {
            MBRLocalPhotos curPhoto = this.photos.get(Constants.ClaimImages.OTHER_FILES_INDEX_SECOND);
            processPhoto(photo, fileType, fileName, curPhoto, fileToUpload);

            addDummyUploadDocumentButton(photo);

            application.localClaimSubmissionModel.secondOtherImage = curPhoto;
        } else if (application.localClaimSubmissionModel.thirdOtherImage == null) {
            MBRLocalPhotos curPhoto = this.photos.get(Constants.ClaimImages.OTHER_FILES_INDEX_THIRD);
            processPhoto(photo, fileType, fileName, curPhoto, fileToUpload);
            addDummyUploadDocumentButton(photo);
            application.localClaimSubmissionModel.thirdOtherImage = curPhoto;
        } else if (application.localClaimSubmissionModel.fourthOtherImage == null) {
            MBRLocalPhotos curPhoto = this.photos.get(Constants.ClaimImages.OTHER_FILES_INDEX_FOURTH);
            processPhoto(photo, fileType, fileName, curPhoto, fileToUpload);

            addDummyUploadDocumentButton(photo);
            application.localClaimSubmissionModel.fourthOtherImage = curPhoto;
        }
    }

    /**
     * Mirrors the slot order of addSelectedPhoto, but all four other slots get "Others", and
     * runValidations later tells them apart by suffix.
     */
    private String getClaimImageTag() {
        if (application.localClaimSubmissionModel.officialReceiptImage == null) {
            return "OfficialReceipt";
        } else if (application.localClaimSubmissionModel.invoiceStatementImage == null) {
            return "InvoiceStatement";
        } else if (application.localClaimSubmissionModel.medicalStatementImage == null) {
            return "MedicalStatement";
        } else if (application.localClaimSubmissionModel.laboratoryResultsImage == null) {
            return "LaboratoryResults";
        } else {
            return "Others";
        }
    }

    private void addDummyUploadDocumentButton(Bitmap photo) {
        Logger.e(TAG, "Photo Count: " + getPhotoButtonCount());
        Logger.e(TAG, "Button Count: " + photos.size());
        // Stops growth once the list already holds more than eight tiles.
        if (photos.size() > MAX_NUMBER_OF_DOCUMENTS) {
            Logger.e(getLocalClassName(), "Max number of documents");
            return;
        }

        // If the last tile is still an unfilled placeholder, no new one is added, so only one
        // empty upload tile sits at the end.
        if (photos.get(photos.size() - 1).fileType == null) {
            Logger.e(TAG, "Last button has no image");
            return;
        }

        // Counts filled tiles. Once eight carry a file type, no further upload tile is appended.
        if (getPhotoButtonCount() < MAX_NUMBER_OF_DOCUMENTS) {
            MBRLocalPhotos curPhoto = new MBRLocalPhotos(getString(R.string.upload_document));
            // The new placeholder carries the bitmap just picked but no file type, so it is still
            // counted as empty.
            curPhoto.photo = photo;
            photos.add(curPhoto);
        } else {
            Logger.e(getLocalClassName(), "Max number of documents");
        }
    }

    /**
     * Fills a tile in place. Clearing its name marks it as a real document for processSubmission.
     * The same tile object is then stored in the model slot by addSelectedPhoto.
     */
    private void processPhoto(Bitmap photo, String fileType, String origFilename, MBRLocalPhotos photos1, File fileToUpload) {
        photos1.photo = photo;
        photos1.fileType = fileType;
        photos1.origFilename = origFilename;
        photos1.imageFile = fileToUpload;
        photos1.name = null;
    }

    /**
     * Hides the visit-information hint once that step is finished, and leaves it unchanged while
     * the model is missing.
     */
    private void checkVisitationSetup() {
        if (application.localClaimSubmissionModel == null) {
            return;
        }

        if (application.localClaimSubmissionModel.isFinishWritingClaim) {
            visitationText.setVisibility(View.GONE);
        }
    }

    /**
     * The hint is made visible before the branch, so each branch only has to hide it when enough
     * documents exist. Any exception is logged and leaves the hint visible.
     */
    private void checkDocuments() {
        try {
            int numberOfPhotos = getRealPhotoCount();
            documentText.setVisibility(View.VISIBLE);
            if (application.member.getMobileClaimProcessType() == 2) {
                setDocumentTextForExecutiveAccess(numberOfPhotos);
            } else {
                setDocumentTextForFullAccess(numberOfPhotos);
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }
    }

    private void setDocumentTextForExecutiveAccess(int numberOfPhotos) {
        // Example: with no documents, remaining is 1 and the text reads "* Please upload 1 more
        // document". With one or more, the hint is hidden.
        int remainingPhotos = EXECUTIVE_REQUIRED_PHOTOS - numberOfPhotos;
        if (numberOfPhotos < EXECUTIVE_REQUIRED_PHOTOS) {
            String text = PLEASE_UPLOAD + remainingPhotos + MORE_DOCUMENT;
            documentText.setText(text);
        } else {
            documentText.setVisibility(View.GONE);
        }
    }

    private void setDocumentTextForFullAccess(int numberOfPhotos) {
        // Example: with one document, remaining is 2 and the plural is used ("2 more documents").
        // With two, it reads "1 more document", and with three or more the hint is hidden.
        int remainingPhotos = FULL_ACCESS_REQUIRED_PHOTOS - numberOfPhotos;
        if (numberOfPhotos < FULL_ACCESS_REQUIRED_PHOTOS) {
            String text = PLEASE_UPLOAD + remainingPhotos +
                    (remainingPhotos == 1 ? MORE_DOCUMENT : MORE_DOCUMENTS);
            documentText.setText(text);
        } else {
            documentText.setVisibility(View.GONE);
        }
    }

    /**
     * Counts tiles that carry a file type, which processPhoto sets, so empty upload placeholders
     * are not counted.
     */
    private int getPhotoButtonCount() {
        int photoButtonCount = 0;
        for (MBRLocalPhotos photo : photos) {
            if (photo.fileType != null) photoButtonCount += 1;
        }

        return photoButtonCount;
    }

    /**
     * Counts filled slots in the model, from 0 to 8. If the model is null, the first access
     * throws, the exception is logged, and 0 is returned.
     */
    private int getRealPhotoCount() {
        int realPhotoCount = 0;

        try {
            if (application.localClaimSubmissionModel.officialReceiptImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.invoiceStatementImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.medicalStatementImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.laboratoryResultsImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.firstOtherImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.secondOtherImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.thirdOtherImage != null)
                realPhotoCount += 1;
            if (application.localClaimSubmissionModel.fourthOtherImage != null)
                realPhotoCount += 1;
        } catch (NullPointerException ex) {
            Logger.e(TAG, ex.toString());
        }

        return realPhotoCount;
    }

    /**
     * Also runs after a picker or the camera returns, since onActivityResult is delivered before
     * onResume, so the hints and heading reflect the newest pick.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkVisitationSetup();
        checkDocuments();
        submitNewClaimTextView.setText((application.getCurrentClaimReferenceNo() != null && !application.getCurrentClaimReferenceNo().equals("")) ? UPDATE_CLAIM : getString(R.string.submit_new_claim));
        submit.setText(R.string.submit);
    }

    @Override
    public void onBackPressed() {
        goBackAction();
    }

    /**
     * The claim's documents are uploaded after its update; the survey and review follow once they
     * are all sent.
     */
    @Override
    public void updateSuccess() {
       hideLoader();
        // Uploads the documents that runValidations collected under the current claim reference.
        // On failure a message is shown and the user stays here to submit again, while on success
        // processSubmission continues to the survey and review.
        uploadFiles(application.mbasId, application.getCurrentClaimReferenceNo(), application.getClaimDocuments(),
                application.getAppropriateToken().getAuthorization(), new ClaimUploadStatus() {
                    @Override
                    public void uploadFailed() {
                        MessagePrompt.newInstance(UPLOAD_FAILED_MESSAGE).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void uploadSuccess() {
                        processSubmission();
                    }
                });
    }
    //endregion
}
