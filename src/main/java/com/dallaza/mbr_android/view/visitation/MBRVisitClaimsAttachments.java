/*
 * Runs one claim's attachment screen: it fetches the claim's saved attachments from the server,
 * lets the user add images from camera or gallery under a chosen document type, delete documents,
 * open one full screen, and upload the new ones before moving on. Saved attachments are downloaded
 * one at a time through a chain of downloadAttachments and iterateDownload calls. Three parallel
 * lists (bitmaps, ClaimFile records and file names) grow and shrink together so that one index
 * means the same document in each. A horizontal paging RecyclerView shows the bitmaps, and its
 * scroll listener keeps the current index and the delete and fullscreen buttons in step. In
 * preview mode the screen only shows documents and the next button closes it.
 */
package com.dallaza.mbr_android.view.visitation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimAttachmentController;
import com.dallaza.mbr_android.controller.filepicker.FilePickerController;
import com.dallaza.mbr_android.model.results.SavedClaimFile;
import com.dallaza.mbr_android.model.uploadfile.ClaimFile;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.adapter.MBRInvoiceImageListAdapter;
import com.dallaza.mbr_android.utilities.decorators.LinePagerIndicatorDecoration;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.ArrayList;

/**
 * Also acts as the picker's CapturedFileListener, so the FilePickerController built in onCreate
 * reports picked images back through onImageSuccess and onImageFailed.
 */
public class MBRVisitClaimsAttachments extends MBRVisitRootActivity implements
        FilePickerController.CapturedFileListener {

    private final String TAG = "MBRVisitClaimsAttachments";
    private RecyclerView documentsView;
    /**
     * Bitmaps shown by the adapter; the adapter holds this same list, so entries are added or
     * removed here and then notifyDataSetChanged is called.
     */
    private ArrayList<Bitmap> invoiceImages;
    /**
     * ClaimFile records in the same order as invoiceImages, holding both server-side files and
     * newly picked ones.
     */
    private ArrayList<ClaimFile> loadedFiles;
    /**
     * File names in the same order as the other two lists: server names for downloaded files and
     * the picker's names for new images, used to reject a second pick of the same file.
     */
    private ArrayList<String> duplicateImageSelectedChecker;
    private FilePickerController filePickerController;
    private MBRInvoiceImageListAdapter horizontalAdapter;
    private RelativeLayout parentView;
    private MBRApplication application;
    /**
     * Choices offered in the upload dialog, filtered by getAvailableClaimTypes; the last entry
     * only closes the dialog.
     */
    private final String[] claimTypes = {
            "Official Receipt",
            "Invoice Statement",
            "Medical Statement",
            "Laboratory Results",
            "Other Files",
            "Cancel"
    };
    /**
     * Claim type of the upload in progress, stored with whitespace removed (for example
     * "OfficialReceipt"); set before the picker opens and read in onImageSuccess.
     */
    private String currentSelectedFile = "";
    private AppCompatImageView deleteBtn;
    /**
     * Index of the page currently on screen, updated when scrolling settles and after a delete;
     * the delete and fullscreen actions act on this index.
     */
    private int currentShownDocumentIndex = 0;
    private LinearLayout uploadBtn;
    FileUtil fileUtil;
    /**
     * Server listing being walked by downloadAttachments; currentDownloadIndex is the position in
     * this array.
     */
    private SavedClaimFile[] savedClaimAttachments;
    private int currentDownloadIndex = 0;
    private AppCompatTextView nextBtn;
    /**
     * Minimum number of documents before onNextBtnAction lets the user continue.
     */
    private static final int FULL_ACCESS_REQUIRED_PHOTOS = 3;
    private static final String FULL_ACCESS_REQUIREMENT_TEXT = "At least 3 documents are needed.";
    private AppCompatTextView numberOfDocumentsTxt;
    private AppCompatImageView fullscreenBtn;
    private static final String FROM_REVIEW = "fromReview";
    private static final String DUPLICATE_IMAGE_MESSAGE =
            "System is not allowed to attach duplicate images.";
    /**
     * Read from the "previewMode" intent extra; when true the screen is read-only and the next
     * button just closes it.
     */
    private boolean isPreviewMode = false;
    private AppCompatTextView headerTxt;
    private AppCompatTextView subHeaderTxt;
    private AppCompatTextView noteText;
    private static final String HEADER_PREVIEW_TEXT =
            "Shown are the documents attached to the claim.";
    private static final String NOTE_PREVIEW_TEXT =
            "Note: Swipe to view other attached documents.";
    private static final String CLOSE = "Close";
    /**
     * Reads previewMode from the intent extras, so the launching intent must carry extras. Inside
     * the UI block the views must be found first, because the listener, grid and fetch steps use
     * them. The grid must be set up before the server fetch, since the download chain refreshes
     * the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mbrvisitclaims_attachments);

        application = (MBRApplication) getApplication();

        duplicateImageSelectedChecker = new ArrayList<>();

        invoiceImages = new ArrayList<>();
        filePickerController = new FilePickerController(
                application,
                this, this);
        loadedFiles = new ArrayList<>();
        fileUtil = new FileUtil(this);
        isPreviewMode = getIntent().getExtras().getBoolean("previewMode");
        runOnUiThread(() -> {
            setupViews();
            setupButtonListeners();
            setupBackgroundView(this.parentView, this);
            setupToolbar();
            setupImageGrid();
            getSavedAttachmentsFromServer();
            if (isPreviewMode) {
                enablePreviewMode();
            }
        });
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        headerTxt = findViewById(R.id.header_text);
        subHeaderTxt = findViewById(R.id.sub_header_text);
        noteText = findViewById(R.id.note_text);
        documentsView = findViewById(R.id.horizontal_recycler_view);
        deleteBtn = findViewById(R.id.delete_invoice_btn);
        fullscreenBtn = findViewById(R.id.full_screen_btn);
        numberOfDocumentsTxt = findViewById(R.id.number_of_documents_txt);
        uploadBtn = findViewById(R.id.upload_btn);
        nextBtn = findViewById(R.id.next_button);
    }

    private void setupButtonListeners() {
        deleteBtn.setOnClickListener(view -> onDeleteAction());
        fullscreenBtn.setOnClickListener(view -> onFullscreenAction());
        uploadBtn.setOnClickListener(view -> onUploadBtnAction());
        nextBtn.setOnClickListener(view -> onNextBtnAction());
    }

    /**
     * Asks for confirmation, then removes the document at the current index: a file that is still
     * new is only removed locally, any other file is removed on the server first and then locally.
     */
    private void onDeleteAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MBRVisitClaimsAttachments.this);
        builder.setTitle("Are you sure you want to remove this document?");
        builder.setPositiveButton("Yes", (dialog, id) -> {
            Logger.e(TAG, "Delete document at index: " + currentShownDocumentIndex);
            if (loadedFiles.get(currentShownDocumentIndex).isNewFile()) {
                deleteLocalFileAt(currentShownDocumentIndex);
                return;
            }
            deleteAttachmentFromServer(currentShownDocumentIndex);
        });
        builder.setNegativeButton("No", (dialog, id) -> { });
        builder.create().show();
    }

    /**
     * Deletes the named file from the claim on the server and removes it locally only in
     * onDeleted, so on failure all three lists are left unchanged and a message is shown.
     */
    private void deleteAttachmentFromServer(int index) {
        showLoader();
        String fileName = loadedFiles.get(index).getFileName();
        new ClaimAttachmentController().deleteUploadedAttachments(
                application.mbasId,
                application.getCurrentClaimReferenceNo(),
                fileName,
                application.getAppropriateToken().getAuthorization(),
                new ClaimAttachmentController.ClaimAttachmentDeleteListener() {
                    @Override
                    public void onDeleted() {
                        hideLoader();
                        deleteLocalFileAt(index);
                    }

                    @Override
                    public void onFailed() {
                        hideLoader();
                        MessagePrompt
                                .newInstance("Failed to delete attachment.")
                                .show(getSupportFragmentManager(), "");
                    }
                }
        );
    }

    /**
     * Removes the same index from all three parallel lists so they stay aligned, then scrolls to
     * the previous page. For example, deleting index 2 scrolls to index 1 and lowers the current
     * index by one; deleting index 0 stays at 0.
     */
    private void deleteLocalFileAt(int index) {
        invoiceImages.remove(index);
        loadedFiles.remove(index);
        duplicateImageSelectedChecker.remove(index);
        refreshInvoiceRecyclerView();
        if (index == 0) {
            documentsView.smoothScrollToPosition(0);
            currentShownDocumentIndex = 0;
        } else {
            documentsView.smoothScrollToPosition(index - 1);
            currentShownDocumentIndex -= 1;
        }
        showButtons();
    }

    /**
     * Hands the current bitmap over through the application object and passes the saved URL,
     * whether the file is not an image, and whether it is new to the preview screen.
     */
    private void onFullscreenAction() {
        Logger.e(TAG, "Fullscreen Clicked");
        application.previewClaimBitmap = invoiceImages.get(currentShownDocumentIndex);
        ClaimFile currentDisplayedFile = loadedFiles.get(currentShownDocumentIndex);
        Intent nextIntent = new Intent(this, MBRVisitClaimDocumentPreview.class);
        nextIntent.putExtra("url", currentDisplayedFile.getSavedFileUrl());
        nextIntent.putExtra("isPDF", !currentDisplayedFile.isImageFile());
        nextIntent.putExtra("isNewFile", currentDisplayedFile.isNewFile());
        startActivity(nextIntent);
    }

    /**
     * The dialog is not cancelable, so the user must pick an entry; the "Cancel" entry is handled
     * in uploadSelectedType.
     */
    private void onUploadBtnAction() {
        String[] availableClaimTypes = getAvailableClaimTypes();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("What file are you going to upload?");
        builder.setItems(availableClaimTypes, (dialog, which) -> {
            uploadSelectedType(availableClaimTypes[which]);
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds the upload choices by dropping each type already present among the loaded files,
     * comparing the whitespace-free name without case. "Other Files" is never dropped, so several
     * can be added. For example, with an "OfficialReceipt" file loaded the result is Invoice
     * Statement, Medical Statement, Laboratory Results, Other Files, Cancel.
     */
    private String[] getAvailableClaimTypes() {
        ArrayList<String> availbleTypes = new ArrayList<>();
        for (String claimType : claimTypes) {
            boolean isFileTypeAlreadyUploaded = false;
            // Only single-use types are checked against the loaded files.
            if (!claimType.equalsIgnoreCase("Other Files")) {
                for (int i = 0; i < loadedFiles.size(); i++) {
                    if (StringUtil.removeAllWhitespaces(claimType).equalsIgnoreCase(loadedFiles.get(i).getClaimType())) {
                        isFileTypeAlreadyUploaded = true;
                    }
                }
            }
            if (!isFileTypeAlreadyUploaded) {
                availbleTypes.add(claimType);
            }
        }
        String[] output = new String[availbleTypes.size()];
        for (int i = 0; i < availbleTypes.size(); i++) {
            output[i] = availbleTypes.get(i);
        }
        return output;
    }

    /**
     * Remembers the chosen type, then asks for the source; the picked image arrives later in
     * onImageSuccess, which tags it with currentSelectedFile.
     */
    private void uploadSelectedType(String claimType) {
        if (claimType.equalsIgnoreCase("Cancel")) {
            return;
        }
        currentSelectedFile = StringUtil.removeAllWhitespaces(claimType);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MBRVisitClaimsAttachments.this);
        builder.setTitle("How are you going to upload the " + claimType + "?");
        String[] items = {"From Camera", "From Files"};
        builder.setItems(items, (dialog, index) -> triggerUploadActionUsing(index));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Item 0 of the source dialog is "From Camera"; any other item opens the gallery.
     */
    private void triggerUploadActionUsing(int index) {
        if (index == 0) {
            filePickerController.openCamera();
        } else {
            filePickerController.openGallery();
        }
    }

    /**
     * In normal mode it needs at least three documents, stores the loaded list on the shared
     * submission model, and uploads only the files still marked new. When none are new it goes
     * straight to the next step.
     */
    private void onNextBtnAction() {
        Logger.e(TAG, "Next Clicked");
        if (isPreviewMode) {
            this.finish();
            return;
        }
        if (loadedFiles.size() < FULL_ACCESS_REQUIRED_PHOTOS) {
            MessagePrompt
                    .newInstance(FULL_ACCESS_REQUIREMENT_TEXT)
                    .show(getSupportFragmentManager(), "");
            return;
        }
        application.localClaimSubmissionModel.attachments = loadedFiles;
        ArrayList<ClaimFile> newFiles = new ArrayList<>();
        for (ClaimFile _file : loadedFiles) {
            if (_file.isNewFile()) {
                newFiles.add(_file);
            }
        }
        if (newFiles.size() > 0) {
            checkInternetConnectivity(newFiles);
        } else {
            goToVisitSetup4Activity();
        }
    }

    /**
     * Retries itself from the no-internet prompt, so the user can keep trying until connected; the
     * result arrives through callbacks, hence the explicit runOnUiThread before showing dialogs.
     */
    private void checkInternetConnectivity(ArrayList<ClaimFile> newFiles) {
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                runOnUiThread(() -> {
                    showUploadConfirmation(newFiles);
                });
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> {
                    DialogUtil.showNoInternetPrompt(MBRVisitClaimsAttachments.this, () -> {
                        checkInternetConnectivity(newFiles);
                    });
                });
                hideLoader();
            }
        }, MBRVisitClaimsAttachments.this);
    }

    /**
     * Nothing is uploaded unless the user confirms; choosing Cancel leaves the files as new, so
     * pressing next again offers the upload once more.
     */
    private void showUploadConfirmation(ArrayList<ClaimFile> newFiles) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MBRVisitClaimsAttachments.this);
        dialogBuilder.setTitle("Are you sure all attachments are correct?");
        dialogBuilder.setPositiveButton("Yes, Upload", (dialog, id) -> {
            uploadAttachmentsToServer(newFiles);
        });
        dialogBuilder.setNegativeButton("Cancel", (dialog, id) -> { });
        dialogBuilder.create().show();
    }

    /**
     * Uploads the new files for the current claim. On success or on error, the file names the
     * controller reports are marked as uploaded on the matching records before the user moves on
     * or is told to retry.
     */
    private void uploadAttachmentsToServer(ArrayList<ClaimFile> newFiles) {
        showLoader();
        new ClaimAttachmentController().uploadFiles(
                application.mbasId, application.getCurrentClaimReferenceNo(), newFiles,
                application.getAppropriateToken().getAuthorization(),
                new ClaimAttachmentController.AttachmentUploaderCallback() {
                    @Override
                    public void onError(ArrayList<String> uploadedFileNames) {
                        hideLoader();
                        // Records partial progress by name before showing the failure prompt, so
                        // the loaded list reflects what the controller says reached the server.
                        toggleUploadedFilenames(uploadedFileNames);
                        // Show prompt
                        AlertDialog.Builder dialogBuilder =
                                new AlertDialog.Builder(MBRVisitClaimsAttachments.this);
                        dialogBuilder.setTitle("Claim Documents");
                        dialogBuilder.setMessage("Failed to upload attachments. Please try again.");
                        dialogBuilder.setPositiveButton("Okay", (dialog, _id) -> {
                        });
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.create().show();
                    }

                    @Override
                    public void onFinish(ArrayList<String> successfulUploads) {
                        hideLoader();
                        toggleUploadedFilenames(successfulUploads);
                        boolean isReturnedClaim = (application.localClaimSubmissionModel.status != null)
                                && (application.localClaimSubmissionModel.status.equalsIgnoreCase(
                                Constants.ClaimStatus.RETURNED_CLAIM_STATUS
                        ));
                        // After upload, saved files of a returned claim may not be deleted, so the
                        // delete button is hidden in that case.
                        deleteBtn.setVisibility(isReturnedClaim ? View.GONE : View.VISIBLE);
                        goToVisitSetup4Activity();
                    }

                    @Override
                    public void onProgressUpdate(int percentage, int totalPercentage, int currentIndex) {
                        Logger.e(TAG, "Current: " + percentage + " of " + totalPercentage);
                        showLoader("Uploading Attachments:\n" + (currentIndex + 1) + " of " + newFiles.size());
                    }
                });
    }

    /**
     * Matches by exact file name; files whose names are not in the list are left as they are.
     */
    private void toggleUploadedFilenames(ArrayList<String> uploadedFilenames) {
        for (int i = 0; i < loadedFiles.size(); i++) {
            if (uploadedFilenames.contains(loadedFiles.get(i).getFileName())) {
                loadedFiles.get(i).markAsUploaded();
            }
        }
    }

    /**
     * Fetches the claim's saved attachment list. A non-empty result starts the download chain at
     * index 0, an empty one just updates the buttons, and an error prompts and then leaves the
     * screen.
     */
    private void getSavedAttachmentsFromServer() {
        showLoader();
        new ClaimAttachmentController().getUploadedAttachments(
                application.mbasId, application.getCurrentClaimReferenceNo(),
                application.getAppropriateToken().getAuthorization(),
                new ClaimAttachmentController.ClaimAttachmentListener() {
                    @Override
                    public void onReceived(SavedClaimFile[] _savedAttachments) {
                        hideLoader();
                        for (SavedClaimFile _file : _savedAttachments) {
                            Logger.e(TAG, "Filename: " + _file.getFileName());
                            Logger.e(TAG, "URL: " + _file.getDocumentUrl());
                        }
                        savedClaimAttachments = _savedAttachments;
                        currentDownloadIndex = 0;
                        downloadAttachments();
                    }

                    @Override
                    public void onEmpty() {
                        hideLoader();
                        Logger.e(TAG, "No saved attachments found in the claim");
                        showButtons();
                    }

                    @Override
                    public void onError() {
                        hideLoader();
                        MessagePrompt
                                .newInstance("Failed to get attachments.",
                                        () -> MBRVisitClaimsAttachments.this.onBackPressed()
                                )
                                .show(getSupportFragmentManager(), "");
                    }
                });
    }

    /**
     * Preview mode always wins. In normal mode the buttons are shown after a 100 ms delay, and
     * delete is hidden for a returned claim.
     */
    private void showButtons() {
        if (isPreviewMode) {
            enablePreviewMode();
            return;
        }
        if (loadedFiles.isEmpty()) {
            return;
        }
        new Handler().postDelayed(() -> {
            fullscreenBtn.setVisibility(View.VISIBLE);
            boolean isReturnedClaim =
                    (application.localClaimSubmissionModel.status != null)
                            && (application.localClaimSubmissionModel.status.equalsIgnoreCase(
                            Constants.ClaimStatus.RETURNED_CLAIM_STATUS
                    ));
            deleteBtn.setVisibility(isReturnedClaim ? View.GONE : View.VISIBLE);
        }, 100);
    }

    /**
     * Hides every control that changes the attachments and turns the next button into a close
     * button.
     */
    private void enablePreviewMode() {
        fullscreenBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        uploadBtn.setVisibility(View.GONE);
        subHeaderTxt.setVisibility(View.GONE);
        nextBtn.setText(CLOSE);
        headerTxt.setText(HEADER_PREVIEW_TEXT);
        noteText.setText(NOTE_PREVIEW_TEXT);
    }

    /**
     * Loads one saved attachment at currentDownloadIndex and appends it to all three lists. Images
     * are fetched as thumbnails through Glide, and other files get a bundled PDF placeholder
     * bitmap. Each success calls iterateDownload, which either loads the next entry or finishes.
     */
    private void downloadAttachments() {
        Logger.e(TAG, "Downloading attachment at index: " + currentDownloadIndex);
        showLoader();
        SavedClaimFile claimFile = savedClaimAttachments[currentDownloadIndex];
        if (claimFile == null) {
            return;
        }
        // The records built in both branches carry no local file and the saved document URL; the
        // last flag is true only in the image branch.
        if (claimFile.getIsImage()) {
            Glide.with(MBRVisitClaimsAttachments.this)
                .asBitmap()
                .load(claimFile.getThumbnailUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        invoiceImages.add(resource);
                        loadedFiles.add(
                                new ClaimFile(
                                        claimFile.getFileName(),
                                        null,
                                        resource,
                                        claimFile.getType(),
                                        claimFile.getDocumentUrl(),
                                        false, true
                                )
                        );
                        duplicateImageSelectedChecker.add(claimFile.getFileName());
                        iterateDownload();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Logger.e(TAG, "Failed to load attachment");
                        // Any thumbnail load failure closes the whole screen instead of skipping
                        // that file.
                        MBRVisitClaimsAttachments.this.finish();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        } else {
            Bitmap placeHolderBitmap = BitmapFactory.decodeResource(
                    getResources(),
                    R.drawable.pdf_placeholder
            );
            invoiceImages.add(placeHolderBitmap);
            loadedFiles.add(
                    new ClaimFile(
                            claimFile.getFileName(),
                            null,
                            placeHolderBitmap,
                            claimFile.getType(),
                            claimFile.getDocumentUrl(),
                            false, false
                    )
            );
            duplicateImageSelectedChecker.add(claimFile.getFileName());
            iterateDownload();
        }
    }

    /**
     * Advances the chain. With two saved files: index 0 loads, the index becomes 1 and index 1
     * loads, then the index becomes 2, the loop ends, the loader is hidden and the list and
     * buttons are refreshed once.
     */
    private void iterateDownload() {
        currentDownloadIndex += 1;
        if (currentDownloadIndex < savedClaimAttachments.length) {
            downloadAttachments();
            return;
        }
        hideLoader();
        refreshInvoiceRecyclerView();
        showButtons();
    }

    /**
     * FROM_REVIEW is false here, so the next screen knows it was not opened from review.
     */
    private void goToVisitSetup4Activity() {
        Intent nextIntent = new Intent(this, MBRVisitSetup4Activity.class);
        nextIntent.putExtra(FROM_REVIEW, false);
        startActivity(nextIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e(TAG, "Result: " + resultCode);
        switch (requestCode) {
            case MBRApplication.REQUEST_IMAGE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    filePickerController.processImageFromGallery(data);
                }
                break;
            case MBRApplication.REQUEST_CAPTURE_IMAGE:
                Logger.e(TAG, "Captured Image");
                if (resultCode == Activity.RESULT_OK) {
                    filePickerController.processImageFromCamera();
                }
                break;
        }
    }

    /**
     * Adds the bitmap last so it lines up with the ClaimFile already appended in onImageSuccess,
     * then scrolls to the new last page.
     */
    private void processGeneratedBitmap(Bitmap invoiceBitmap) {
        invoiceImages.add(invoiceBitmap);
        refreshInvoiceRecyclerView();
        documentsView.smoothScrollToPosition(invoiceImages.size() - 1);
    }

    /**
     * Setup image grid view
     */
    private void setupImageGrid() {
        // The adapter gets the view's layout width, presumably to size each page, and keeps a
        // reference to invoiceImages for later refreshes.
        ViewGroup.LayoutParams layoutParams = documentsView.getLayoutParams();
        horizontalAdapter = new MBRInvoiceImageListAdapter(invoiceImages, layoutParams.width);
        documentsView.setAdapter(horizontalAdapter);
        refreshInvoiceRecyclerView();
        LinearLayoutManager manager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        documentsView.setLayoutManager(manager);
        // While the list moves, delete is hidden (fullscreen too, outside preview mode); once it
        // settles, the first visible item becomes the current index.
        documentsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loadedFiles.size() == 0) {
                    return;
                }
                deleteBtn.setVisibility(View.GONE);
                fullscreenBtn.setVisibility(isPreviewMode ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loadedFiles.size() == 0) {
                    return;
                }
                fullscreenBtn.setVisibility(View.VISIBLE);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (documentsView.getLayoutManager() != null) {
                        // With PagerSnapHelper one page fills the view after snapping, so the
                        // first visible position is the page on screen.
                        int position = ((LinearLayoutManager)
                                documentsView.getLayoutManager()).findFirstVisibleItemPosition();
                        Logger.e(TAG, "Position: " + position);
                        currentShownDocumentIndex = position;
                        if (isPreviewMode) {
                            fullscreenBtn.setVisibility(View.VISIBLE);
                            return;
                        }
                        // New files can always be deleted; saved files cannot when the claim is
                        // returned.
                        if (loadedFiles.get(position).isNewFile()) {
                            deleteBtn.setVisibility(View.VISIBLE);
                        } else {
                            boolean isReturnedClaim = (application.localClaimSubmissionModel.status != null)
                                    && (application.localClaimSubmissionModel.status.equalsIgnoreCase(
                                    Constants.ClaimStatus.RETURNED_CLAIM_STATUS
                            ));
                            deleteBtn.setVisibility(isReturnedClaim ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        });
        documentsView.addItemDecoration(new LinePagerIndicatorDecoration());
        documentsView.setAdapter(horizontalAdapter);
        // Snapping makes each swipe settle on exactly one document.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(documentsView);
    }

    /**
     * Refreshes the adapter from the shared list and shows the count, for example "Number of
     * Documents: 3"; both buttons are hidden when the list is empty.
     */
    private void refreshInvoiceRecyclerView() {
        horizontalAdapter.notifyDataSetChanged();
        boolean isRecyclerViewEmpty = invoiceImages.size() == 0;
        fullscreenBtn.setVisibility(isRecyclerViewEmpty ? View.GONE : View.VISIBLE);
        deleteBtn.setVisibility(isRecyclerViewEmpty ? View.GONE : View.VISIBLE);
        numberOfDocumentsTxt.setText("Number of Documents: " + invoiceImages.size());
    }

    /**
     * Success of getting the image from Gallery or camera
     * @param bitmap: image bitmap
     * @param filename: image filename
     */
    @Override
    public void onImageSuccess(Bitmap bitmap, String filename) {
        // A name already in the checker means the same file was picked or downloaded before, so it
        // is rejected with a message and nothing is added.
        if (duplicateImageSelectedChecker.contains(filename)) {
            MessagePrompt
                    .newInstance(DUPLICATE_IMAGE_MESSAGE)
                    .show(getSupportFragmentManager(), "");
            return;
        }
        duplicateImageSelectedChecker.add(filename);
        // Builds a new upload name from the member id, the claim reference, ten random characters
        // and an "android.jpg" suffix, joined by dashes.
        String generatedFilename = application.mbasId + "-"
                + application.getCurrentClaimReferenceNo()
                + "-" + StringUtil.createRandomStringNoSpecial(10)
                + "-"
                + "android.jpg";
        // Marked as new with the saved URL left empty, so delete removes it only locally and next
        // uploads it.
        loadedFiles.add(new ClaimFile(
                generatedFilename,
                fileUtil.createFileFromBitmap(bitmap, generatedFilename, 70),
                bitmap,
                currentSelectedFile,
                "", true, true
        ));
        processGeneratedBitmap(bitmap);
        showButtons();
    }

    /**
     * Failed getting image
     */
    @Override
    public void onImageFailed() {
        MessagePrompt
                .newInstance("Failed to load image. Please try uploading .jpg or .png files.")
                .show(getSupportFragmentManager(), "");
    }
}
