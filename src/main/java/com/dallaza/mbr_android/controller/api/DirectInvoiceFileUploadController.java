/*
 * Uploads a list of direct-invoice files one at a time as multipart POSTs, reusing the sequencing
 * state and uploadNext pattern of FileUploadController. Each public entry point picks an endpoint
 * and the form field that names the request id. setupUploadFiles then fills the parallel files and
 * checkSums arrays and starts the chain. Each request's callback calls uploadNext again, so
 * requests never overlap, and the step after the last file reports responses through onFinish. All
 * of this state lives in instance fields, so a second call before the first chain ends resets the
 * index and arrays under it.
 */
package com.dallaza.mbr_android.controller.api;

import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceFile;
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

public class DirectInvoiceFileUploadController extends FileUploadController {

  private static final String TAG = "DirectInvoiceFileUploadController";

  private static final String MBAS_ID = "mbasId";
  private static final String CHECKSUM = "checksum";
  private static final String FILES = "files";

  /**
   * Set per upload and sent as form fields with every file; requestIdKey is directInvoiceId or
   * memberRequestId depending on which entry point was used.
   */
  private String mbasId;
  private String[] checkSums;
  private String requestIdKey;
  private String requestIdValue;

  public void uploadFiles(
      String mbasId,
      String requestId,
      ArrayList<DirectInvoiceFile> directInvoiceFiles,
      boolean isMfa,
      String token,
      FileUploaderCallback callback) {

    String uploadUrl =
        "https://mobile-api.member-portal.example/api/v1/member/directinvoice/{id}/upload"
            .replace("{id}", mbasId)
            .replace("{direct_invoice_id}", requestId);

    // Without MFA the sfa variant of the path is used instead; in both, {id} is filled with the
    // mbasId.
    if (!isMfa) {
      uploadUrl =
          "https://mobile-api.member-portal.example/api/v1/sfa/member/directinvoice/{id}/upload"
              .replace("{id}", mbasId)
              .replace("{direct_invoice_id}", requestId);
    }

    requestIdKey = "directInvoiceId";
    requestIdValue = requestId;

    setupUploadFiles(uploadUrl, mbasId, directInvoiceFiles, token, callback);
  }

  /**
   * Always uses the non-sfa MemberRequest endpoint, with no MFA choice, and tags each file with
   * memberRequestId.
   */
  public void uploadRequestInfoFiles(
      String mbasId,
      String requestId,
      ArrayList<DirectInvoiceFile> directInvoiceFiles,
      String token,
      FileUploaderCallback callback) {

    String uploadUrl =
        "https://mobile-api.member-portal.example/api/v1/member/MemberRequest/{id}/upload"
            .replace("{id}", mbasId);

    requestIdKey = "memberRequestId";
    requestIdValue = requestId;

    setupUploadFiles(uploadUrl, mbasId, directInvoiceFiles, token, callback);
  }

  private void setupUploadFiles(
      String uploadURL,
      String mbasId,
      ArrayList<DirectInvoiceFile> directInvoiceFiles,
      String token,
      FileUploaderCallback callback) {

    fileUploaderCallback = callback;
    this.mbasId = mbasId;

    // -1 means nothing has been sent yet, so the first uploadNext adds no length to
    // totalFileUploaded and moves to index 0.
    uploadIndex = -1;
    this.uploadURL = uploadURL;
    fileKey = FILE_KEY;

    auth_token = token;
    totalFileUploaded = 0;
    totalFileLength = 0;

    // The three arrays share indexes: files[i], checkSums[i] and responses[i] all belong to
    // directInvoiceFiles.get(i). With an empty list they are empty, and uploadNext goes straight
    // to onFinish.
    responses = new String[directInvoiceFiles.size()];
    files = new File[directInvoiceFiles.size()];
    checkSums = new String[directInvoiceFiles.size()];

    for (int i = 0; i < directInvoiceFiles.size(); i++) {
      DirectInvoiceFile directInvoiceFile = directInvoiceFiles.get(i);
      files[i] = directInvoiceFile.getFile();
      checkSums[i] = directInvoiceFile.getCheckSum();
      // Sum in bytes used as the denominator for overall progress; for example, files of 300 and
      // 700 bytes give 1000.
      totalFileLength += directInvoiceFile.getFile().length();
    }

    uploadNext();
  }

  /**
   * Adds the length of the file just finished before advancing; for example, after index 0 of 300
   * bytes, totalFileUploaded holds 300 and uploadIndex becomes 1. Once the index reaches
   * files.length, onFinish gets the responses array.
   */
  @Override
  void uploadNext() {

    if (files.length > 0) {

      if (uploadIndex != -1) {
        totalFileUploaded += files[uploadIndex].length();
      }

      uploadIndex++;

      if (uploadIndex < files.length) {
        uploadSingleFile(uploadIndex);
      } else {
        fileUploaderCallback.onFinish(responses);
      }
    } else {
      fileUploaderCallback.onFinish(responses);
    }
  }

  /**
   * Sends mbasId, the request id under requestIdKey and this file's checksum as text/plain parts
   * beside the file part.
   */
  private void uploadSingleFile(int index) {
    RequestBody checksumBody =
        RequestBody.create(checkSums[index], MediaType.parse(CONTENT_TYPE));

    RequestBody mbasIdBody =
        RequestBody.create(mbasId, MediaType.parse(CONTENT_TYPE));

    RequestBody requestIdBody =
        RequestBody.create(requestIdValue, MediaType.parse(CONTENT_TYPE));

    Logger.e(TAG, "URL: " + uploadURL);

    HashMap<String, RequestBody> params = new HashMap<>();
    params.put(MBAS_ID, mbasIdBody);
    params.put(requestIdKey, requestIdBody);
    params.put(CHECKSUM, checksumBody);

    MultipartBody.Part filePart = prepareFilePart(files[index]);

    Call<String> call =
        apiManager.getFileUploadApi().uploadFile(uploadURL, params, filePart, auth_token);

    call.enqueue(
        new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            Logger.e(TAG, "Response: " + response.body());
            Logger.e("TAG", "Code: " + response.code());
            Logger.e("TAG", "Is Successful: " + response.isSuccessful());

            // A 2xx answer leaves responses[index] at its default and a non-2xx answer stores an
            // empty string there; in both cases the chain moves on to the next file.
            if (response.isSuccessful()) {
              Logger.e("TAG", "Done uploading");

            } else {
              responses[index] = "";
            }

            uploadNext();
          }

          // Only transport failures reach here; the chain stops with onError, later files are not
          // sent and onFinish is not called.
          @Override
          public void onFailure(Call<String> call, Throwable t) {
            printFailureResponse(TAG, call, t);
            fileUploaderCallback.onError();
          }
        });
  }

  /**
   * The file part is always typed image/jpg, sent under the form name files and labelled with the
   * file's own name.
   */
  private MultipartBody.Part prepareFilePart(File file) {
    RequestBody fileBody =
        RequestBody.create(file, MediaType.parse(FILE_KEY));

    return MultipartBody.Part.createFormData(FILES, file.getName(), fileBody);
  }
}
