/*
 * Uploads a list of ID card photos to the member-photo insert endpoint one file at a time, each as
 * a multipart request carrying the image, that card's mbasId and the platform name.
 * setupUploadFiles resets the upload state inherited from FileUploadController and starts the
 * chain; each response handler calls uploadNext, which advances uploadIndex, adds the finished
 * file's size to totalFileUploaded and either sends the next file or calls onFinish with the
 * responses array. A transport failure calls onError and ends the chain without onFinish.
 */
package com.dallaza.mbr_android.controller.api;

import com.dallaza.mbr_android.model.uploadfile.IdCardUploadFile;
import com.dallaza.mbr_android.utilities.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdCardFileUploadController extends FileUploadController {

    private static final String TAG = "IdCardFileUploadController";

    private static final String PLATFORM = "platform";
    /**
     * Sent as the platform text part of every upload.
     */
    public static final String CURRENT_PLATFORM = "android";

    private String mbasId;
    private String[] cardsMbasId;
    private static final String MBAS_ID = "mbasId";

    private static final String FILES = "files";

    public IdCardFileUploadController() {
        super();
    }

    public void uploadFiles (String memberId, ArrayList<IdCardUploadFile> id_cards, boolean isM_FA, String auth_token, FileUploaderCallback fileUploaderCallback) {
        String mfaUploadUrl = "https://mobile-api.company.example/api/v1/member/memberPhoto/{id}/insertPhoto".replace("{id}", memberId);
        String sfaUploadUrl = "https://mobile-api.company.example/api/v1/sfa/member/memberPhoto/{id}/insertPhoto".replace("{id}", memberId);

        String uploadUrl = mfaUploadUrl;

        // A false isM_FA selects the sfa path; both URLs have the memberId substituted for {id}.
        if(!isM_FA) {
            uploadUrl = sfaUploadUrl;
        }

        this.setupUploadFiles(uploadUrl, memberId, id_cards, auth_token, fileUploaderCallback);
    }

    /**
     * Must run before uploadNext, since it sizes files, cardsMbasId and responses to the list and
     * resets the counters; totalFileLength is the sum of the file sizes, for example 100 and 200
     * bytes give 300.
     */
    private void setupUploadFiles (String uploadUrl, String membersId, ArrayList<IdCardUploadFile> id_cards, String auth_token, FileUploaderCallback fileUploaderCallback){

        this.fileUploaderCallback = fileUploaderCallback;

        this.mbasId = membersId;
        // Starting at -1 lets the first uploadNext move to index 0 without counting any bytes as
        // uploaded.
        uploadIndex = -1;
        this.uploadURL = uploadUrl;
        fileKey = "image/jpg";
        this.auth_token = auth_token;

        totalFileUploaded = 0;
        totalFileLength = 0;

        responses = new String[id_cards.size()];
        files = new File[id_cards.size()];
        cardsMbasId = new String[id_cards.size()];

        for(int i = 0; i < id_cards.size(); ++i) {
            IdCardUploadFile idCardUploadFile = id_cards.get(i);
            files[i] = idCardUploadFile.getFile();
            cardsMbasId[i] = idCardUploadFile.getMbasId();
            totalFileLength += idCardUploadFile.getFile().length();
        }

        this.uploadNext();
    }

    @Override
    void uploadNext() {

        // With two files of 100 and 200 bytes, the first response adds 100 and sends index 1, the
        // second adds 200 to reach 300 and, with index 2 equal to files.length, calls onFinish; an
        // empty list calls onFinish at once with an empty array.
        if (files.length > 0) {

            if(uploadIndex!=-1)
                totalFileUploaded += files[uploadIndex].length();

            uploadIndex++;

            if(uploadIndex<files.length)
                uploadSingleFile(uploadIndex);
            else
                fileUploaderCallback.onFinish(responses);
        } else {
            fileUploaderCallback.onFinish(responses);
        }
    }

    private void uploadSingleFile(final int index) {

        RequestBody platform =
                RequestBody.create(CURRENT_PLATFORM, okhttp3.MediaType.parse("text/plain"));

        RequestBody mbasId =
                RequestBody.create(cardsMbasId[index], okhttp3.MediaType.parse("text/plain"));

        Logger.e(TAG, "URL: " + uploadURL);

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put(MBAS_ID, mbasId);
        map.put(PLATFORM, platform);

        MultipartBody.Part fileData = prepareFilePart(files[index]);

        apiManager.getFileUploadApi().uploadFile(uploadURL, map, fileData, auth_token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                Logger.e("TAG", "Code: " + response.code());
                Logger.e("TAG", "Is Successful: " + response.isSuccessful());

                // An entry in responses stays null for an accepted upload and is set to an empty
                // string for a rejected one; the chain continues in both cases.
                if(response.isSuccessful()) {
                    Logger.e("TAG", "Done uploading");
                } else {
                    responses[index] = "";
                }

                uploadNext();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                // uploadNext is not called here, so the remaining files are not sent and onFinish
                // is not reached.
                fileUploaderCallback.onError();
            }
        });
    }

    /**
     * Creates a {@link MultipartBody.Part} for the given file
     * with the JPEG media type attached.
     */
    private MultipartBody.Part prepareFilePart(File file) {
        RequestBody requestFile = RequestBody.create(file,MediaType.parse("image/jpg"));
        // The part is sent under the FILES form name with the file's own name as its filename.
        return MultipartBody.Part.createFormData(FILES, file.getName(), requestFile);
    }
}
