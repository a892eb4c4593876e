/*
 * Implements the final confirmation screen of the sensitive-info request flow, where "yes" runs
 * three server calls in a chain and "no" goes back. The chain first creates the request from the
 * JSON the parent activity holds, then writes the ID and selfie bitmaps to JPEG files and uploads
 * them against the new request id, and finally marks the request Pending. Each step starts only
 * from the previous step's success callback, so any failure stops the chain. A loader stays up
 * throughout. The member, token, request and bitmaps are all read from the hosting dashboard
 * activity.
 */
package com.dallaza.mbr_android.view.info.requestinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.DirectInvoiceFileUploadController;
import com.dallaza.mbr_android.controller.api.FileUploadController;
import com.dallaza.mbr_android.controller.api.RequestSensitiveInfoController;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceFile;
import com.dallaza.mbr_android.model.results.requestinfo.RequestSensitiveInfoAll;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.visitation.MBRVisitRootActivity;

import java.io.File;
import java.util.ArrayList;

public class MBRRequestSensitiveInfoConfirmationFragment extends ParentFragment {

    private static final String SUCESS_MESSAGE = "Successfully created request.";
    private static final String ERROR_MESSAGE = "Failed to create a request.\nPlease try again.";
    private static final String IMAGE_FILE_TYPE = ".jpg";
    private static final int IMAGE_QUALITY = 70;
    private static final String PENDING = "Pending";

    private static final String TAG = "MBRRequestSensitiveInfoConfirmationFragment";

    private MBRRequestSensitiveInfoDashboardActivity parentActivity;

    private RequestSensitiveInfoController controller;

    private FileUtil fileUtil;

    private AppCompatButton yesBtn, noBtn;

    public MBRRequestSensitiveInfoConfirmationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_request_info_confirmation, container, false);

        // Hosting this fragment in any other activity throws a ClassCastException here; every
        // later step reads its shared state through this reference.
        parentActivity = (MBRRequestSensitiveInfoDashboardActivity) getActivity();

        if (parentActivity != null) parentActivity.setTitle(getString(R.string.request_sensitive_info_confirmation));

        controller = new RequestSensitiveInfoController();

        if (getContext() != null) {
            fileUtil = new FileUtil(getContext());
        }

        setupViews(view);

        setupButtonListener();

        return view;
    }

    private void setupViews(View view) {
        yesBtn = view.findViewById(R.id.yes_btn);
        noBtn = view.findViewById(R.id.no_btn);
    }

    private void setupButtonListener() {
        yesBtn.setOnClickListener(view -> yesBtnOnClick());
        // "No" uses the activity's back handling, which pops one back stack entry or finishes the
        // activity when none is left.
        noBtn.setOnClickListener(view -> parentActivity.onBackPressed());
    }

    private void yesBtnOnClick() {

        // The JSON comes from the request that earlier screens stored with
        // setSensitiveInfoRequest.
        String requestInfo = parentActivity.getSensitiveInfoRequest().getJsonValue();

        showLoader();

        // The loader shown above is hidden only by a failure callback somewhere in the chain or by
        // the final status update.
        controller.createRequest(parentActivity.getMemberDetails().getMbasId(), requestInfo, parentActivity.getToken().getAuthorization(), new RequestSensitiveInfoController.RequestDetailsCreateUpdateListener() {
            @Override
            public void onRequestSuccess(RequestSensitiveInfoAll.MemberRequest data) {
                Logger.e(TAG, "Created: " + data.getMemberRequestId());
                uploadFilesToServer(data);
            }

            @Override
            public void onRequestFailed() {
                Logger.e(TAG, "Failed");
                // A failed create only hides the loader; unlike the later steps, no error prompt
                // is shown.
                hideLoader();
            }
        });
    }

    private void uploadFilesToServer(RequestSensitiveInfoAll.MemberRequest data) {
        prepareFilesToUpload(parentActivity.getMemberDetails().getMbasId(), data.getMemberRequestId(), parentActivity.getToken().getAuthorization(), new MBRVisitRootActivity.ClaimUploadStatus() {
            @Override
            public void uploadSuccess() {
                Logger.e(TAG, "Successfully Uploaded Files");
                // The status update is reached only after both files have uploaded, and it takes
                // over hiding the loader.
                updateRequestStatus(data.getMemberRequestId());
            }

            @Override
            public void uploadFailed() {
                Logger.e(TAG, "Failed");
                hideLoader();
                if (getActivity() != null) {
                    // The prompt is posted to the UI thread, and it is skipped when the fragment
                    // is no longer attached to an activity.
                    getActivity().runOnUiThread(() -> {
                        MessagePrompt prompt = MessagePrompt.newInstance(ERROR_MESSAGE);
                        prompt.show(getParentFragmentManager(), "");
                    });
                }
            }
        });
    }

    /**
     * tranId receives the member request id returned by createRequest, so the files are attached
     * to that request.
     */
    private void prepareFilesToUpload(String mbasId, String tranId, String accessToken, MBRVisitRootActivity.ClaimUploadStatus callback) {
        ArrayList<DirectInvoiceFile> fileList = getVerificationFiles();

        // A null list means one of the two images could not be written, which is reported as an
        // upload failure without contacting the server.
        if (fileList != null) {
            Logger.e(TAG, "Will upload " + fileList.size());
            // This replaces the loader text while the upload runs.
            showLoader("Uploading Files");

            new DirectInvoiceFileUploadController().uploadRequestInfoFiles(mbasId, tranId, fileList, accessToken, new FileUploadController.FileUploaderCallback() {
                @Override
                public void onError() {
                    Logger.e(TAG, "Error uploading files");
                    hideLoader();
                    callback.uploadFailed();
                }

                @Override
                public void onProgressUpdate(int progressMade, int progressMax, int progresssItem) {

                }

                @Override
                public void onFinish(String[] myLogs) {
                    hideLoader();
                    Logger.e(TAG, "Finish Uploading Files");
                    callback.uploadSuccess();
                }
            });

        } else {
            hideLoader();
            callback.uploadFailed();
        }
    }

    // Returns null when any of the verification files could not be created
    private ArrayList<DirectInvoiceFile> getVerificationFiles() {
        // The upload order is fixed: ID image first, then selfie.
        ArrayList<DirectInvoiceFile> list = new ArrayList<>();

        DirectInvoiceFile idFile = generateFile(parentActivity.getIdBitmap());
        DirectInvoiceFile selfieFile = generateFile(parentActivity.getSelfieBitmap());
        // Both files are generated before the check, so a failed selfie still leaves the ID file
        // written.
        if (idFile == null || selfieFile == null) {
            return null;
        }
        list.add(idFile);
        list.add(selfieFile);
        return list;
    }

    private DirectInvoiceFile generateFile(Bitmap bitmap) {
        DirectInvoiceFile file = null;
        try {
            // A random UUID gives each image a distinct name, so repeated submissions do not reuse
            // a path; the same name is passed to DirectInvoiceFile as the file's name.
            String fileName = StringUtil.createUUID() + IMAGE_FILE_TYPE;
            Logger.e(TAG, "Created " + fileName);
            // Any exception here, including one from a fileUtil that was never set because there
            // was no context, is caught below and yields null.
            File idFile = fileUtil.createFileFromBitmap(bitmap, fileName, IMAGE_QUALITY);
            if (idFile != null) {
                file = new DirectInvoiceFile(fileName, "", idFile);
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex.toString());
        }

        return file;
    }

    private void updateRequestStatus(String memberRequestId) {
        // The status update body is a fresh MemberRequest carrying only the id, the Pending status
        // and the platform.
        RequestSensitiveInfoAll.MemberRequest req = new RequestSensitiveInfoAll.MemberRequest();
        req.setMemberRequestId(memberRequestId);
        req.setMemberRequestStatus(PENDING);
        req.setPlatform("Android");

        Logger.e(TAG, req.getJsonValue());

        controller.updateRequestStatus(parentActivity.getMemberDetails().getMbasId(), req.getJsonValue(), parentActivity.getToken().getAuthorization(), new RequestSensitiveInfoController.RequestDetailsCreateUpdateListener() {
            @Override
            public void onRequestSuccess(RequestSensitiveInfoAll.MemberRequest data) {
                hideLoader();
                Logger.e(TAG, "Updated: " + data.getMemberRequestId());
                // Dismissing the success prompt makes the activity unwind its back stack and clear
                // the stored request and bitmaps.
                MessagePrompt prompt = MessagePrompt.newInstance(SUCESS_MESSAGE, () -> parentActivity.removeAllExceptFirst());
                prompt.show(getParentFragmentManager(), "");
            }

            @Override
            public void onRequestFailed() {
                hideLoader();
                MessagePrompt prompt = MessagePrompt.newInstance(ERROR_MESSAGE);
                prompt.show(getParentFragmentManager(), "");
            }
        });
    }
}
