package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.SavedClaimFile;
import com.dallaza.mbr_android.model.uploadfile.ClaimFile;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists, uploads and deletes the files attached to a claim. Uploads reuse the claim-files upload of
 * FileUploadController, one file at a time, each sent with its claim type as the fileType part.
 */
public class ClaimAttachmentController extends FileUploadController {

    private static final String TAG = "ClaimAttachmentController";
    private static final String FILES_URL = "https://mobile-api.member-portal.example/api/v1/member/{id}/claims/{claimId}/files";

    public ClaimAttachmentController() {
        gson = new GsonBuilder().create();
    }

    public interface ClaimAttachmentListener {
        void onReceived(SavedClaimFile[] savedClaimFiles);
        void onEmpty();
        void onError();
    }

    public interface ClaimAttachmentDeleteListener {
        void onDeleted();
        void onFailed();
    }

    /**
     * currentIndex is the zero-based index of the file being sent. Both onFinish and onError get
     * the names of the files the server accepted.
     */
    public interface AttachmentUploaderCallback {
        void onProgressUpdate(int percentage, int totalPercentage, int currentIndex);
        void onFinish(ArrayList<String> uploadedFileNames);
        void onError(ArrayList<String> uploadedFileNames);
    }

    /**
     * The body is a JSON array of saved files. An empty array reports onEmpty; a null or unparsable
     * body, whatever the status, reports onError.
     */
    public void getUploadedAttachments(String mbasId, String claimId, String token, ClaimAttachmentListener listener) {
        String url = FILES_URL.replace(Constants.Api.REPLACE_ID, mbasId).replace(Constants.Api.REPLACE_CLAIM_ID, claimId);
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                try {
                    SavedClaimFile[] files = gson.fromJson(response.body(), SavedClaimFile[].class);
                    if (files == null) {
                        listener.onError();
                    } else if (files.length == 0) {
                        listener.onEmpty();
                    } else {
                        listener.onReceived(files);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onError();
            }
        });
    }

    /**
     * Only status 200 counts as deleted. fileName goes into the path unencoded.
     */
    public void deleteUploadedAttachments(String mbasId, String claimId, String fileName, String token,
                                          ClaimAttachmentDeleteListener listener) {
        String url = FILES_URL.replace(Constants.Api.REPLACE_ID, mbasId).replace(Constants.Api.REPLACE_CLAIM_ID, claimId)
                + Constants.Generic.SLASH + fileName;
        Logger.e(TAG, url);
        apiManager.getGenericApi().delete(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    listener.onDeleted();
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onFailed();
            }
        });
    }

    /**
     * A non-2xx answer skips that file and goes on; a transport failure stops the chain and
     * reports onError with the files sent before it.
     */
    public void uploadFiles(String mbasId, String claimId, ArrayList<ClaimFile> claimFiles, String token,
                            AttachmentUploaderCallback callback) {
        File[] files = new File[claimFiles.size()];
        String[] types = new String[claimFiles.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = claimFiles.get(i).getFile();
            types[i] = claimFiles.get(i).getClaimType();
        }
        uploadFiles(mbasId, claimId, files, types, new FileUploaderCallback() {
            @Override
            public void onProgressUpdate(int percentage, int totalPercentage, int index) {
                callback.onProgressUpdate(percentage, totalPercentage, uploadIndex);
            }

            @Override
            public void onFinish(String[] result) {
                callback.onFinish(getUploadedNames(claimFiles));
            }

            @Override
            public void onError() {
                callback.onError(getUploadedNames(claimFiles));
            }
        }, token);
    }

    /**
     * Files before uploadIndex whose responses slot stayed null were accepted with a 2xx.
     */
    private ArrayList<String> getUploadedNames(ArrayList<ClaimFile> claimFiles) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < uploadIndex; i++) {
            if (responses[i] == null) {
                names.add(claimFiles.get(i).getFileName());
            }
        }
        return names;
    }
}
