/*
 * Shows one direct invoice, or collects a new one, depending on whether the constructor got an
 * invoice: null means creation mode (pick a claim number, attach up to 10 images, add comments,
 * submit) and non-null means viewing mode (fetch details, download missing attachments, show them,
 * export them). Submitting runs a three-step chain (create the entry, upload image files, set
 * status to "Ongoing"), and three flags record which steps finished so that pressing submit again
 * resumes at the first unfinished one. The host must be a DirectInvoiceDashboardActivity: it
 * supplies ids and authorization, delivers picked images through onImageSuccess and the claim list
 * through onRequestLoaSuccess. After a successful submit the page resets and the activity reloads
 * and returns to its first page.
 */
package com.dallaza.mbr_android.view.directinvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.gson.Gson;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.DirectInvoiceController;
import com.dallaza.mbr_android.controller.api.DirectInvoiceFileUploadController;
import com.dallaza.mbr_android.controller.api.FileUploadController;
import com.dallaza.mbr_android.model.downloader.DownloadFile;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceDetailsResponse;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceEntry;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceFile;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceListResponse;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceLoaResponse;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.adapter.MBRInvoiceImageListAdapter;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.DownloaderDialog;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.visitation.MBRVisitRootActivity;

import java.io.File;
import java.util.ArrayList;

public class DirectInvoiceDetailsFragment extends ParentFragment implements DirectInvoiceDashboardActivity.CapturedImageListener, DirectInvoiceDashboardActivity.RequestLoaListener {

    private final String TAG = "DirectInvoiceDetailsFragment";
    private DirectInvoiceController controller;
    private MBRInvoiceImageListAdapter horizontalAdapter;
    /**
     * Images shown in the carousel and, in creation mode, the ones encoded and uploaded; this list
     * is handed to the adapter, so each change is followed by refreshInvoiceRecyclerView.
     */
    private ArrayList<Bitmap> invoiceImages;
    /**
     * Mode switch read by toggleUI, onResume, deleteInvoiceBtnOnClick and onRequestLoaSuccess;
     * resetPage sets it back to null.
     */
    private DirectInvoiceListResponse.DirectInvoice currentInvoice;
    /**
     * Filled only in creation mode by onRequestLoaSuccess; the spinner's selected position is used
     * as an index into it when the request is built and again when the status is updated.
     */
    private DirectInvoiceLoaResponse downloadedLoas;
    private DirectInvoiceDashboardActivity directInvoiceDashboardActivity;
    private FileUtil fileUtil;
    /**
     * Progress of the submit chain, set by each step's callback and read by checkCreationProgress
     * to pick where to resume; all three return to false in resetPage.
     */
    private boolean doneCreatingInvoice = false, doneUploadingInvoice = false, doneChangeStatusInvoice = false;
    /**
     * In viewing mode, the local files for every attachment, which exportFilesToExternalDir copies
     * out.
     */
    private ArrayList<File> loadedFiles;
    /**
     * Entry returned by the create call; kept so an upload or status retry reuses the
     * server-assigned id and name instead of creating a second entry.
     */
    private DirectInvoiceEntry createdInvoice;

    private final static String CURRENT_PLATFORM = "Android";
    private final static String TITLE = "Direct Invoice";
    /**
     * Once the image count reaches this value the add button is hidden, both after adding and
     * after deleting.
     */
    private final static int MAX_DOCUMENT = 10;
    private final static String ERROR_MESSAGE = "Failed To Create Direct Invoice Entry\nPlease try again.";
    private final static int IMAGE_QUALITY = 70;
    private final static String DELETE_INVOICE_PHOTO_MESSAGE = "Are you sure you want to remove this photo?";
    private final static String MESSAGE = "Are you sure you want to submit this invoice?";
    private final static String STATUS_ONGOING = "Ongoing";
    private final static String NO_LOA_MESSAGE = "There are no active claims for your request.\nPlease contact Northwind Health for details.";
    private final static String DIRECT_INVOICE_ROOT_FOLDER = "DirectInvoice";
    private final static String IMAGE_FILE_TYPE = ".jpg";

    // Widgets
    private RecyclerView recyclerView;
    private AppCompatTextView addInvoiceBtn, numberOfImagesTxt, noPhotoTxt;
    private AppCompatSpinner loaPicker;
    private AppCompatImageView deleteInvoiceBtn;
    private AppCompatTextView directInvoiceIdTxt, loaTxt, submittedByTxt, submittedDateTxt, submitBtn, downloadBtn;
    private AppCompatEditText commentsTxt;
    private LinearLayout loaPickerHolder, detailsHolder;

    /**
     * Passing null selects creation mode; any other invoice selects viewing mode.
     */
    DirectInvoiceDetailsFragment(DirectInvoiceListResponse.DirectInvoice directInvoice) {
        currentInvoice = directInvoice;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_direct_invoice_details, container, false);
        setupViews(view);
        setupControllers();
        setupImageGrid();
        setupButtons();
        toggleUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(currentInvoice == null && downloadedLoas == null){
            noLoaFound();
        } else if(currentInvoice == null && downloadedLoas.getLoas().size() == 0) {
            noLoaFound();
        }
    }

    private void setupViews(View v) {
        recyclerView = v.findViewById(R.id.horizontal_recycler_view);
        addInvoiceBtn = v.findViewById(R.id.add_invoice_btn);
        numberOfImagesTxt = v.findViewById(R.id.number_of_images_txt);
        noPhotoTxt = v.findViewById(R.id.no_photo_txt);
        deleteInvoiceBtn = v.findViewById(R.id.delete_invoice_btn);
        loaPickerHolder = v.findViewById(R.id.loa_picker_holder);

        detailsHolder = v.findViewById(R.id.loa_details_holder);
        directInvoiceIdTxt = v.findViewById(R.id.direct_invoice_id_text);
        commentsTxt = v.findViewById(R.id.input_comments);
        loaTxt = v.findViewById(R.id.loa_text);
        loaPicker = v.findViewById(R.id.loa_spinner);
        submittedByTxt = v.findViewById(R.id.submitted_by_text);
        submittedDateTxt = v.findViewById(R.id.submitted_date_text);
        submitBtn = v.findViewById(R.id.submit_button);
        downloadBtn = v.findViewById(R.id.download_button);
    }

    private void setupControllers() {
        controller = new DirectInvoiceController();
        // The cast throws ClassCastException if the fragment is hosted by any other activity type;
        // registering here is what makes onRequestLoaSuccess receive the claim list.
        directInvoiceDashboardActivity = (DirectInvoiceDashboardActivity) getActivity();
        if (directInvoiceDashboardActivity != null) {
            directInvoiceDashboardActivity.listenToLoaRequest(this);
        }
        if(getContext() != null){
            // fileUtil stays null if there is no context at this point, and the file steps later
            // use it without a check.
            fileUtil = new FileUtil(getContext());
        }
        invoiceImages = new ArrayList<>();
    }

    /**
     * Returns the page to an empty creation-mode state after a successful submit, including the
     * three progress flags so the next submit starts with a fresh create.
     */
    private void resetPage() {
        createdInvoice = null;
        downloadedLoas = null;
        invoiceImages.clear();
        refreshInvoiceRecyclerView();
        currentInvoice = null;
        commentsTxt.setText("");
        loaPicker.setSelection(0);
        this.doneCreatingInvoice = false;
        this.doneUploadingInvoice = false;
        this.doneChangeStatusInvoice = false;
    }

    /**
     * Camera and gallery both pass this fragment to the activity, and the chosen image comes back
     * through onImageSuccess or onImageFailed.
     */
    private void setupButtons() {
        submitBtn.setOnClickListener(view -> checkCreationProgress());
        downloadBtn.setOnClickListener(view -> exportFilesToExternalDir());
        addInvoiceBtn.setOnClickListener(view -> {
            PopupMenu menu = new PopupMenu(getContext(), view);
            menu.getMenuInflater().inflate(R.menu.custom_photo, menu.getMenu());
            menu.setOnMenuItemClickListener(menuItem -> {
                switch (menuItem.getItemId()) {
                    case R.id.take_photo_camera:
                        directInvoiceDashboardActivity.openCamera(this);
                        break;
                    case R.id.take_photo_gallery:
                        directInvoiceDashboardActivity.openGallery(this);
                        break;
                }
                return false;
            });
            menu.show();
        });
    }

    /**
     * Deletion is refused in viewing mode; in creation mode the photo is removed only after the
     * user confirms.
     */
    private void deleteInvoiceBtnOnClick(int index) {
        if(currentInvoice != null){
            Logger.e(TAG, "On Viewing Mode");
            return;
        }
        if (horizontalAdapter != null) {
            if(getContext() != null){
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle(TITLE);
                alert.setMessage(DELETE_INVOICE_PHOTO_MESSAGE);
                alert.setPositiveButton("Yes", (dialogInterface, i) -> deleteInvoicePhoto(index));
                alert.setNegativeButton("Cancel", (dialogInterface, i) -> {
                });
                alert.create().show();
            }
        }
    }

    private void deleteInvoicePhoto(int i) {
        Logger.e(TAG, "Index: " + i);
        // The activity receives the same index that is removed from invoiceImages just after, so
        // its record of picked files shifts in step with the list.
        directInvoiceDashboardActivity.removeFilenameFromDuplicateChecker(i);
        invoiceImages.remove(i);
        refreshInvoiceRecyclerView();
        addInvoiceBtn.setVisibility(invoiceImages.size() < MAX_DOCUMENT ? View.VISIBLE : View.GONE);
        // Keeps the scroll target on a valid position: with three images, deleting index 2 leaves
        // size 2, so i equals the size and it scrolls to 1; deleting index 1 leaves size 2 and
        // scrolls to 1; deleting index 0 scrolls to 0.
        int smoothScrollTo = i == 0 || i != invoiceImages.size() ? i : (i - 1);
        recyclerView.smoothScrollToPosition(smoothScrollTo);
    }

    /**
     * Entry point of the submit button; checks for at least one image, then connectivity, then
     * resumes the chain at the first unfinished step.
     */
    private void checkCreationProgress() {

        if (invoiceImages == null || invoiceImages.size() == 0) {
            MessagePrompt.newInstance("Please add at least one image").show(getParentFragmentManager(), "");
            return;
        }

        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                if(getActivity() != null){
                    // The connectivity callbacks are sent to the UI thread because the next steps
                    // show dialogs and read widgets.
                    getActivity().runOnUiThread(() -> {
                        // Example: if the create succeeded but the upload failed,
                        // doneCreatingInvoice is true and doneUploadingInvoice false, so this tap
                        // uploads against createdInvoice without creating again; with all three
                        // flags true a fresh create is started.
                        if (!doneCreatingInvoice) {
                            prepareCreateRequest();
                        } else {
                            if(!doneUploadingInvoice){
                                uploadFilesToServer(createdInvoice);
                            } else {
                                if(!doneChangeStatusInvoice){
                                    updateDirectInvoiceStatus(createdInvoice);
                                } else {
                                    prepareCreateRequest();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void disconnected() {
                hideLoader();
                if(getActivity() != null){
                    // The no-internet prompt's retry action calls this method again, so the whole
                    // check repeats.
                    getActivity().runOnUiThread(() -> DialogUtil.showNoInternetPrompt(getContext(), DirectInvoiceDetailsFragment.this::checkCreationProgress));
                }
                hideLoader();
            }
        }, getContext());

    }

    /**
     * The id, name and status are sent empty; the JSON is built before the confirmation dialog
     * opens, so comments edited while the dialog is open are not part of the request.
     */
    private void prepareCreateRequest() {
        if( invoiceImages.size() == 0) {
            MessagePrompt.newInstance("Please add at least one image").show(getParentFragmentManager(), "");
            return;
        }

        DirectInvoiceEntry directInvoiceEntry = new DirectInvoiceEntry();
        directInvoiceEntry.setDirectInvoiceId("");
        // The spinner's entries come from getAvailableLoa in setupLoa, and its selected position
        // is passed to getLoaValue to get the claim number sent.
        String loa = downloadedLoas.getLoaValue(loaPicker.getSelectedItemPosition());
        directInvoiceEntry.setLoaNumber(loa);
        directInvoiceEntry.setMbasId(directInvoiceDashboardActivity.getMbasId());
        directInvoiceEntry.setDirectInvoiceName("");
        if(commentsTxt.getText() != null){
            directInvoiceEntry.setDirectInvoiceDetails(commentsTxt.getText().toString());
        }
        directInvoiceEntry.setDiStatus("");
        directInvoiceEntry.setPlatform(CURRENT_PLATFORM);
        String request = new Gson().toJson(directInvoiceEntry);
        Logger.e(TAG, "Request: " + request);

        if (getContext() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle(TITLE);
            alert.setMessage(MESSAGE);
            alert.setPositiveButton("Yes", (dialogInterface, i) -> attemptCreateDirectInvoice(request));
            alert.setNegativeButton("Cancel", (dialogInterface, i) -> {
            });
            alert.create().show();
        }
    }

    /**
     * The loader shown here stays up on success because the upload and status steps follow; only a
     * failure hides it here.
     */
    private void attemptCreateDirectInvoice(String request) {
        showLoader();
        controller.createDirectInvoice(directInvoiceDashboardActivity.getMbasId(), request, directInvoiceDashboardActivity.isMfaLogin(), directInvoiceDashboardActivity.getAuthorization(), new DirectInvoiceController.CreateDirectInvoiceListener() {
            @Override
            public void onCreateSuccess(DirectInvoiceEntry result) {
                Logger.e(TAG, "Success: " + result.getDirectInvoiceName());
                // Set before starting the upload so that an upload failure leaves the chain
                // resumable from the upload step.
                doneCreatingInvoice = true;
                createdInvoice = result;
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> uploadFilesToServer(result));
                }
            }

            @Override
            public void onCreateFailed() {
                Logger.e(TAG, ERROR_MESSAGE);
                doneCreatingInvoice = false;
                hideLoader();
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> MessagePrompt.newInstance(ERROR_MESSAGE).show(getParentFragmentManager(), ""));
                }
            }
        });
    }

    /**
     * The server-assigned id identifies the invoice for the upload, and its name becomes the
     * prefix of every uploaded file name.
     */
    private void uploadFilesToServer(DirectInvoiceEntry result){
        String invoiceID = result.getDirectInvoiceId();
        String invoiceName = result.getDirectInvoiceName();
        prepareFilesToUpload(directInvoiceDashboardActivity.getMbasId(), invoiceID, invoiceName, directInvoiceDashboardActivity.getAuthorization(), new MBRVisitRootActivity.ClaimUploadStatus() {
            @Override
            public void uploadSuccess() {
                Logger.e(TAG, "Successfully Uploaded Files");
                // The status update starts directly from this callback, with the same entry that
                // was created.
                doneUploadingInvoice = true;
                updateDirectInvoiceStatus(result);
            }

            @Override
            public void uploadFailed() {
                Logger.e(TAG, "Failed");
                doneUploadingInvoice = false;
                hideLoader();
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> MessagePrompt.newInstance(ERROR_MESSAGE).show(getParentFragmentManager(), ""));
                }
            }
        });
    }

    private void updateDirectInvoiceStatus(DirectInvoiceEntry result){
        // Mutates the entry returned by create, and reads the spinner again, so the claim number
        // sent is whatever is selected at this moment.
        result.setDiStatus(STATUS_ONGOING);
        String loa = downloadedLoas.getLoaValue(loaPicker.getSelectedItemPosition());
        result.setLoaNumber(loa);
        result.setMbasId(directInvoiceDashboardActivity.getMbasId());
        result.setPlatform(CURRENT_PLATFORM);
        String request = new Gson().toJson(result);
        Logger.e(TAG, "Request: " + request);
        showLoader("Updating Status");
        controller.updateDirectInvoice(directInvoiceDashboardActivity.getMbasId(), request, directInvoiceDashboardActivity.isMfaLogin(), directInvoiceDashboardActivity.getAuthorization(), new DirectInvoiceController.CreateDirectInvoiceListener() {
            @Override
            public void onCreateSuccess(DirectInvoiceEntry result) {
                Logger.e(TAG, "Successfully Created Direct Invoice Entry");
                hideLoader();
                // Marks the chain finished; the success prompt's Okay then clears all flags
                // through resetPage.
                doneChangeStatusInvoice = true;
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> showSuccessPrompt());
                }
            }

            @Override
            public void onCreateFailed() {
                Logger.e(TAG, ERROR_MESSAGE);
                hideLoader();
                doneChangeStatusInvoice = false;
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> MessagePrompt.newInstance(ERROR_MESSAGE).show(getParentFragmentManager(), ""));
                }
            }
        });
    }

    /**
     * Not cancelable, so the page only resets once the user presses Okay, which also asks the
     * activity to reload the invoice and claim lists and go to its first page.
     */
    private void showSuccessPrompt(){
        if (getContext() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle(TITLE);
            alert.setMessage("Successfully Created Direct Invoice Entry");
            alert.setPositiveButton("Okay", (dialogInterface, i) -> {
                resetPage();
                directInvoiceDashboardActivity.requestInvoiceAndLoa();
                directInvoiceDashboardActivity.moveToFirstPage();
            });
            alert.setCancelable(false);
            alert.create().show();
        }
    }

    /**
     * Encodes the images, uploads them, and on finish keeps copies in the files directory under
     * the same names that viewing mode later looks up before downloading.
     */
    private void prepareFilesToUpload(String mbasID, String invoiceID, String invoiceName, String authorization, MBRVisitRootActivity.ClaimUploadStatus claimUploadStatus) {
        ArrayList<DirectInvoiceFile> filesToUpload = getDirectInvoiceFileList(invoiceName);
        // A null list means a file or checksum failed. The failure is reported to the caller so
        // doneUploadingInvoice stays false and the next submit retries the upload.
        if (filesToUpload == null) {
            hideLoader();
            claimUploadStatus.uploadFailed();
        } else {
            Logger.e(TAG, "Will upload " + filesToUpload.size());
            showLoader("Uploading Files");
            DirectInvoiceFileUploadController directInvoiceFileUploadController = new DirectInvoiceFileUploadController();
            directInvoiceFileUploadController.uploadFiles(mbasID, invoiceID, filesToUpload, directInvoiceDashboardActivity.isMfaLogin(), authorization, new FileUploadController.FileUploaderCallback() {
                @Override
                public void onProgressUpdate(int percentage, int totalPercentage, int index) {

                }

                @Override
                public void onError() {
                    Logger.e(TAG, "Error uploading files");
                    hideLoader();
                    claimUploadStatus.uploadFailed();
                }

                @Override
                public void onFinish(String[] result) {
                    hideLoader();
                    Logger.e(TAG, "Finish Uploading Files");
                    // Runs before uploadSuccess so the local copies exist before the status update
                    // and reset that follow.
                    saveFilesOnStorage(filesToUpload);
                    claimUploadStatus.uploadSuccess();
                }
            });
        }
    }

    /**
     * Each image becomes a JPEG named invoiceName + "-" + UUID + ".jpg", at quality 70. It returns
     * null when any file or checksum cannot be created, and prepareFilesToUpload treats that as an
     * upload failure.
     */
    private ArrayList<DirectInvoiceFile> getDirectInvoiceFileList(String invoiceName) {
        ArrayList<DirectInvoiceFile> files = new ArrayList<>();
        try {
            for (Bitmap image : invoiceImages) {
                // The random UUID keeps names unique when several images share one invoice name,
                // giving names like name-uuid.jpg.
                String fileName = invoiceName + "-" + StringUtil.createUUID() + IMAGE_FILE_TYPE;
                Logger.e(TAG, "Created " + fileName);
                File indexFile = fileUtil.createFileFromBitmap(image, fileName, IMAGE_QUALITY);
                if (indexFile != null) {
                    // The MD5 checksum travels with each file in the upload; a null checksum
                    // aborts the whole list.
                    String checkSum = StringUtil.createMd5Checksum(indexFile);
                    if (checkSum != null) {
                        Logger.e(TAG, "Checksum: " + checkSum);
                        files.add(new DirectInvoiceFile(fileName, checkSum, indexFile));
                    } else {
                        Logger.e(TAG, "Invalid Checksum " + indexFile.getAbsolutePath());
                        return null;
                    }
                } else {
                    Logger.e(TAG, "Failed to create " + fileName);
                    return null;
                }

            }
        } catch (Exception e) {
            // Any exception while encoding or hashing also returns null, which is reported as an
            // upload failure.
            Logger.e(TAG, e.toString());
            return null;
        }
        return files;
    }

    /**
     * Collects the plain File objects from the upload list and copies them into fileUtil's files
     * directory.
     */
    private void saveFilesOnStorage(ArrayList<DirectInvoiceFile> filesToUpload) {
        ArrayList<File> files = new ArrayList<>();
        for (DirectInvoiceFile file : filesToUpload) {
            files.add(file.getFile());
        }
        fileUtil.addFilesToDirectory(fileUtil.getFilesDirectory(), files);
    }

    /**
     * Fills the spinner from the downloaded claims; with no list or no entries it returns
     * silently, leaving the prompt to onResume.
     */
    private void setupLoa() {
        Logger.e(TAG, "Setup LOA");
        if (downloadedLoas == null) {
            return;
        }

        String[] loaNumbers = downloadedLoas.getAvailableLoa();

        if (loaNumbers == null || loaNumbers.length == 0) {
            return;
        }

        if (getContext() != null) {
            setupLoaPicker(getLoaAdapter(loaNumbers, getContext()));
        }
        
    }
    
    /**
     * The prompt's action moves the activity back to its first page, guarded because the activity
     * reference may not be set.
     */
    private void noLoaFound(){
        MessagePrompt.newInstance(NO_LOA_MESSAGE, () -> {
            if(directInvoiceDashboardActivity != null){
                directInvoiceDashboardActivity.moveToFirstPage();
            }
        }).show(getParentFragmentManager(), "");
    }

    /**
     * The closed spinner uses the app's black item layout while the open list uses the platform's
     * standard dropdown item.
     */
    private ArrayAdapter<CharSequence> getLoaAdapter(String[] loaNumbers, Context context) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(context, R.layout.item_spinner_black, loaNumbers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    /**
     * Both selection callbacks are empty; the selection is read on demand through
     * getSelectedItemPosition when a request is built.
     */
    private void setupLoaPicker(ArrayAdapter<CharSequence> adapter) {
        loaPicker.setAdapter(adapter);
        loaPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * PagerSnapHelper makes the horizontal list stop on one image at a time; refreshing first sets
     * the photo count text and placeholder for the current list.
     */
    private void setupImageGrid() {
        horizontalAdapter = new MBRInvoiceImageListAdapter(invoiceImages, this::deleteInvoiceBtnOnClick);
        recyclerView.setAdapter(horizontalAdapter);

        refreshInvoiceRecyclerView();
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(horizontalAdapter);
    }

    /**
     * Creation mode hides the details block; viewing mode hides the add button and claim picker
     * and fetches the invoice details.
     */
    private void toggleUI() {
        if (currentInvoice == null) {
            detailsHolder.setVisibility(View.GONE);
        } else {
            addInvoiceBtn.setVisibility(View.GONE);
            loaPickerHolder.setVisibility(View.GONE);
            requestForDetails();
        }
    }

    /**
     * On success the loader is hidden by checkForNeededFiles; on failure it is hidden here and the
     * page stays without details.
     */
    private void requestForDetails() {
        showLoader();
        controller.getDirectInvoiceDetails(directInvoiceDashboardActivity.getMbasId(), currentInvoice.getDirectInvoiceId(),
                directInvoiceDashboardActivity.isMfaLogin(), directInvoiceDashboardActivity.getAuthorization(), new DirectInvoiceController.GetDirectInvoiceDetailsListener() {
                    @Override
                    public void onRequestDetailsSuccess(DirectInvoiceDetailsResponse details) {
                        setupDetails(details);
                        checkForNeededFiles(details);
                    }

                    @Override
                    public void onRequestDetailsFailed() {
                        Logger.e(TAG, "Failed to get details");
                        hideLoader();
                    }
                });
    }

    /**
     * An attachment is queued for download when no local file matches its name and checksum; the
     * download dialog cannot be cancelled and loads the files when it completes.
     */
    private void checkForNeededFiles(DirectInvoiceDetailsResponse details) {
        ArrayList<DownloadFile> neededFiles = new ArrayList<>();
        for(DirectInvoiceDetailsResponse.FileAttachment attachment : details.getFileAttachments()){
            if(fileUtil.fileNotExist(attachment.getFilename(), attachment.getChecksum())){
                neededFiles.add(new DownloadFile(attachment.getFilename(), attachment.getChecksum(), attachment.getAttachmentUrl()));
            }
        }

        if(neededFiles.size() > 0){
            DownloaderDialog dialog = DownloaderDialog.newInstance(neededFiles,() -> {
                Logger.e(TAG, "Download Complete");
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> loadDownloadedFiles(details));
                }
            });
            dialog.setCancelable(false);
            dialog.show(getParentFragmentManager(), "");
        } else {
            Logger.e(TAG, "No files to download");
            loadDownloadedFiles(details);
        }
        // Runs right after the dialog is shown, so the loader does not wait for the download
        // itself.
        hideLoader();
    }

    /**
     * Every attachment's file goes into loadedFiles for export, but only attachments that decode
     * to a bitmap are shown in the carousel.
     */
    private void loadDownloadedFiles(DirectInvoiceDetailsResponse details) {
        loadedFiles = new ArrayList<>();
        for(DirectInvoiceDetailsResponse.FileAttachment attachment : details.getFileAttachments()){
            loadedFiles.add(fileUtil.getFile(attachment.getFilename()));
            Bitmap bitmap = fileUtil.getBitmap(attachment.getFilename());
            if(bitmap != null){
                invoiceImages.add(bitmap);
                refreshInvoiceRecyclerView();

            }
        }
        recyclerView.smoothScrollToPosition(0);
        // refreshInvoiceRecyclerView shows the delete button whenever there are photos, so it is
        // hidden again here after loading in viewing mode.
        deleteInvoiceBtn.setVisibility(View.GONE);
    }

    /**
     * Creates DirectInvoice/<invoice name> under the app's external files directory and copies
     * loadedFiles into it, reporting the full path or a failure message.
     */
    private void exportFilesToExternalDir(){
        if(getContext() == null){
            return;
        }

        File rootDirectory = fileUtil.createDirectoryOnExternalFilesDir("/" + DIRECT_INVOICE_ROOT_FOLDER);
        if(rootDirectory == null){
            Logger.e(TAG, "Failed to create directory");
            return;
        }
        // Uses currentInvoice's name, so this path is only reached with an invoice being viewed.
        File accountDirectory = fileUtil.createDirectoryOnExternalFilesDir("/" + rootDirectory.getName() + "/" + currentInvoice.getDirectInvoiceName());
        if(accountDirectory == null){
            Logger.e(TAG, "Failed to create directory");
            return;
        }
        boolean status = fileUtil.addFilesToDirectory(accountDirectory, loadedFiles);
        MessagePrompt.newInstance(status ? "Successfully downloaded files at\n\n" + accountDirectory.getAbsolutePath() : "Failed to download files").show(getParentFragmentManager(), "");
    }

    /**
     * Toggles the placeholder, count text and delete button from the current count: 0 shows the
     * placeholder and empty text, 1 gives "1 Photo", 3 gives "3 Photos".
     */
    private void refreshInvoiceRecyclerView() {
        horizontalAdapter.notifyDataSetChanged();
        boolean noPhotos = invoiceImages.size() == 0;
        noPhotoTxt.setVisibility(noPhotos ? View.VISIBLE : View.GONE);
        numberOfImagesTxt.setVisibility(noPhotos ? View.GONE : View.VISIBLE);
        deleteInvoiceBtn.setVisibility(noPhotos ? View.GONE : View.VISIBLE);

        String messageToSetup = invoiceImages.size() + " Photo" + (invoiceImages.size() > 1 ? "s" : "");
        numberOfImagesTxt.setText(noPhotos ? "" : messageToSetup);
    }

    /**
     * Comments become read-only here; the submitter id is turned into a display name by the
     * activity.
     */
    private void setupDetails(DirectInvoiceDetailsResponse details) {
        directInvoiceIdTxt.setText(details.getDirectInvoiceName());
        commentsTxt.setText(details.getDirectInvoiceDetail());
        commentsTxt.setEnabled(false);
        String loa = "Claim Number: " + details.getLoaNumber();
        loaTxt.setText(loa);
        String submittedBy = "Submitted By: " + directInvoiceDashboardActivity.getCreatedByName(details.getSubmittedBy());
        submittedByTxt.setText(submittedBy);
        String submittedDate = "Submitted Date: " + details.getConvertedDate();
        submittedDateTxt.setText(submittedDate);
    }

    @Override
    public void onImageSuccess(Bitmap image) {
        if(image != null) {
            invoiceImages.add(image);
            refreshInvoiceRecyclerView();
            recyclerView.smoothScrollToPosition(invoiceImages.size() - 1);
            addInvoiceBtn.setVisibility(invoiceImages.size() < MAX_DOCUMENT ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onImageFailed() {
        Logger.e(TAG, "Failed");
    }

    @Override
    public void onRequestLoaSuccess(DirectInvoiceLoaResponse details) {
        if(currentInvoice == null) {
            downloadedLoas = details;
            setupLoa();
        }
    }
}
