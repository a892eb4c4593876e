/*
 * Uploads an array of claim files one after another as multipart requests, each carrying its file
 * type, and serves as a base for other upload controllers that reuse its fields and uploadNext.
 * uploadFiles resets the shared state and starts the chain. Each request's callback calls
 * uploadNext, which adds the finished file's length to totalFileUploaded and then starts the next
 * index or calls onFinish. While a file streams, PRRequestBody posts ProgressUpdater tasks to the
 * main thread, which turn byte counts into a percentage for the current file and for the whole
 * batch.
 */
package com.dallaza.mbr_android.controller.api;

import android.os.Handler;
import android.os.Looper;

import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUploadController extends ApiController {

  private static final String TAG = "FileUploadController";

  /**
   * Package-private so subclasses in this package can build text parts and file parts with the
   * same types.
   */
  static final String CONTENT_TYPE = "text/plain";
  private static final int ONE_HUNDRED_PERCENT = 100;
  static final String FILE_KEY = "image/jpg";

  protected File[] files;
  /**
   * Indexed in step with files, so it needs at least as many entries as there are files.
   */
  String[] fileTypes;

  /**
   * State for the current chain, shared with subclasses and read by ProgressUpdater on the main
   * thread; uploadIndex is -1 before the first file, and both totals are in bytes.
   */
  int uploadIndex = -1;
  String uploadURL = "";
  long totalFileLength = 0;
  long totalFileUploaded = 0;

  String fileKey = "";

  FileUploaderCallback fileUploaderCallback;

  String auth_token = "";

  String[] responses;

  ApiManager apiManager;

  public FileUploadController() {
    apiManager = new ApiManager();
  }

  public void uploadFiles(
      String mbasId,
      String claimId,
      File[] files,
      String[] fileTypes,
      FileUploaderCallback fileUploaderCallback,
      String token) {

    this.fileUploaderCallback = fileUploaderCallback;

    this.files = files;
    this.fileTypes = fileTypes;

    uploadIndex = -1;
    uploadURL =
        "https://mobile-api.member-portal.example/api/v1/member/{id}/claims/{claimId}/files"
            .replace("{id}", mbasId)
            .replace("{claimId}", claimId);
    fileKey = FILE_KEY;
    auth_token = token;

    totalFileUploaded = 0;
    totalFileLength = 0;

    uploadIndex = -1;
    // One slot per file; a slot is set to the empty string only when that file's request returns a
    // non-2xx code.
    responses = new String[files.length];

    for (File file : this.files) {
      totalFileLength += file.length();
    }

    uploadNext();
  }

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

  private void uploadSingleFile(final int index) {

    // Wrapping the file in PRRequestBody lets its writes drive progress callbacks; the part's form
    // name is fileKey.
    PRRequestBody fileBody = new PRRequestBody(files[index]);

    MultipartBody.Part filePart =
        MultipartBody.Part.createFormData(fileKey, files[index].getName(), fileBody);

    RequestBody fileType =
        RequestBody.create(fileTypes[index], MediaType.parse(CONTENT_TYPE));

    Logger.e(TAG, "Uploading: " + fileTypes[index] + " at index: " + index);

    Call<String> call =
        apiManager.getFileUploadApi().uploadFile(uploadURL, fileType, filePart, auth_token);

    call.enqueue(
        new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            Logger.e("TAG", "Code: " + response.code());
            Logger.e("TAG", "Is Successful: " + response.isSuccessful());

            if (response.isSuccessful()) {
              Logger.e("TAG", "Done uploading");

            } else {
              responses[index] = "";
            }

            uploadNext();
          }

          // Failure ends the chain with onError, so later files are not sent and onFinish is not
          // called.
          @Override
          public void onFailure(Call<String> call, Throwable t) {
            printFailureResponse(TAG, call, t);
            fileUploaderCallback.onError();
          }
        });
  }

  public interface FileUploaderCallback {
    void onProgressUpdate(int percentage, int totalPercentage, int index);

    void onFinish(String[] result);

    void onError();
  }

  public class PRRequestBody extends RequestBody {

    private File mFile;
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    PRRequestBody(final File file) {
      mFile = file;
    }

    @Override
    public MediaType contentType() {
      return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
      return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {
      long fileLength = mFile.length();
      byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

      try (FileInputStream in = new FileInputStream(mFile)) {

        // Progress callbacks are delivered on the main thread
        Handler handler = new Handler(Looper.getMainLooper());

        long uploaded = 0;

        int read;

        // The posted count is the bytes sent before this chunk, so the last report for a file
        // covers all but its final chunk; for example, a 5000-byte file posts 0, 2048 and 4096.
        while ((read = in.read(buffer)) != -1) {

          handler.post(new ProgressUpdater(uploaded, fileLength));

          uploaded += read;
          sink.write(buffer, 0, read);
        }
      } catch (Exception ex) {
        Logger.e(TAG, ex.toString());
      }
    }
  }

  private class ProgressUpdater implements Runnable {

    private long mUploaded;
    private long mTotal;

    ProgressUpdater(long uploaded, long total) {
      mUploaded = uploaded;
      mTotal = total;
    }

    @Override
    public void run() {
      // Example: 1024 bytes into a 4096-byte second file, after a 6000-byte first file in a
      // 10096-byte batch, gives 25 for the file and 69 overall. The index passed is uploadIndex +
      // 1, so files count from 1.
      int percentage = (int) (ONE_HUNDRED_PERCENT * mUploaded / mTotal);
      int totalPercentage =
          (int) (ONE_HUNDRED_PERCENT * (totalFileUploaded + mUploaded) / totalFileLength);

      fileUploaderCallback.onProgressUpdate(percentage, totalPercentage, uploadIndex + 1);
    }
  }
}
