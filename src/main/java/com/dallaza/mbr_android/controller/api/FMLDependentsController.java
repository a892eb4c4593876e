/*
 * Fetches a member's pending dependents and uploads new ones, each as a details POST followed by a
 * photo upload. uploadTemporaryDependents stores the list, credentials and endpoint in fields,
 * then uploadDependents steps through the list by uploadIndex. The photo callback adds the
 * finished dependent to uploadedDependents and calls uploadDependents again, so only one dependent
 * is in flight at a time. The chain ends when both lists are the same size, or at the first error,
 * which hands back the dependents done so far. Photo uploads need the Context constructor, because
 * only it creates idCardFileUploadController and fileUtil.
 */
package com.dallaza.mbr_android.controller.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.model.uploadfile.IdCardUploadFile;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FMLDependentsController extends ApiController {

  private static final String TAG = "FMLDependentsController";
  private static final String IMAGE_FILE_TYPE = ".jpg";
  private static final int IMAGE_QUALITY = 70;

  /**
   * Copied from the last uploadTemporaryDependents call and reused by each per-dependent step and
   * by the photo upload.
   */
  private String mbasId = "";
  private boolean isMfa = false;
  private String token = "";

  private String detailsUrl;

  private IdCardFileUploadController idCardFileUploadController;
  private FileUtil fileUtil;

  /**
   * dependents is the work list; uploadedDependents collects those whose photo step finished, and
   * its size is compared with the work list to detect the end.
   */
  private ArrayList<TempDependents> dependents;
  private ArrayList<TempDependents> uploadedDependents;
  private Context context;
  private DependentsUploadListener dependentsUploadListener;
  /**
   * Index into dependents of the one being sent; it is raised only after that dependent's photo
   * step finishes.
   */
  private int uploadIndex = 0;

  /**
   * Leaves context, idCardFileUploadController and fileUtil null, so an instance built this way
   * can only run getPendingDependents.
   */
  public FMLDependentsController() {
	  apiManager = new ApiManager();
	  gson = new GsonBuilder().create();
  }

  public FMLDependentsController(Context context) {
    this.context = context;

    apiManager = new ApiManager();
    gson = new GsonBuilder().create();

    idCardFileUploadController = new IdCardFileUploadController();
    fileUtil = new FileUtil(context);
  }

  /**
   * A body that parses to a non-empty array goes to onDependentsSuccess and an empty array goes to
   * onDependentsEmpty. A null body parses to null and ends in onDependentsFailed, as do parse
   * errors and transport failures.
   */
  public void getPendingDependents(
      String mbasId, boolean isMfa, String token, DependentsGetListener listener) {

    String fmlDependentsUrl =
        "https://mobile-api.member-portal.example/api/v1/member/{id}/getPendingDependents";

    if (!isMfa) {
      fmlDependentsUrl =
          "https://mobile-api.member-portal.example/api/v1/sfa/member/{id}/getPendingDependents";
    }

    fmlDependentsUrl = fmlDependentsUrl.replace("{id}", mbasId);

    Logger.e(TAG, "URL: " + fmlDependentsUrl);

    Call<String> call = apiManager.getGenericApi().get(fmlDependentsUrl, token);

    call.enqueue(
        new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {

            Logger.e(TAG, "Response: " + response.body());

            try {
              TempDependents[] tempDependents =
                  gson.fromJson(response.body(), TempDependents[].class);

              if (tempDependents != null) {

                if (tempDependents.length > 0) {
                  listener.onDependentsSuccess(tempDependents);

                } else {
                  listener.onDependentsEmpty();
                }

              } else {
                listener.onDependentsFailed();
              }

            } catch (Exception e) {
              Logger.e(TAG, "JsonSyntaxException: " + e.toString());
              listener.onDependentsFailed();
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            Logger.e(TAG, "JsonSyntaxException: " + call.toString());
            listener.onDependentsFailed();
          }
        });
  }

  public void uploadTemporaryDependents(
      ArrayList<TempDependents> dependents,
      String mbasId,
      boolean isMfa,
      String token,
      DependentsUploadListener listener) {

    dependentsUploadListener = listener;

    this.dependents = dependents;
    this.mbasId = mbasId;
    this.isMfa = isMfa;
    this.token = token;

    // A fresh list on each call, so a failure report names only dependents from this run.
    uploadedDependents = new ArrayList<>();

    detailsUrl =
        "https://mobile-api.member-portal.example/api/v1/member/{id}/addPendingDependents/android"
            .replace("{id}", mbasId);

    if (!isMfa) {
      detailsUrl =
          "https://mobile-api.member-portal.example/api/v1/sfa/member/{id}/addPendingDependents/android"
              .replace("{id}", mbasId);
    }

    Logger.e(TAG, "Details: URL: " + detailsUrl);

    uploadIndex = 0;

    uploadDependents();
  }

  private void uploadDependents() {

    // With an empty list the sizes already match, so success is reported at once and no request is
    // made.
    if (dependents.size() == uploadedDependents.size()) {
      uploadDetailsSuccessHandler();

    } else {
      uploadDependentDetails(dependents.get(uploadIndex));
    }
  }

  private void uploadDependentDetails(TempDependents dependent) {
    // The details are posted first; the returned id is then attached to the dependent's photo upload.

    String json = dependent.convertToJson();

    if (json == null || json.length() == 0) {
      Logger.e(
          TAG, "Failed to convert dependent: " + dependent.getFirstName() + " to json format");
      uploadDetailsErrorHandler();
      return;
    }

    Logger.e(TAG, "JSON: " + json);

    Call<String> call = apiManager.getGenericApi().post(detailsUrl, token, json);

    call.enqueue(
        new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {

            Logger.e(TAG, "Response: " + response.body());

            try {
              String returnedId = response.body();

              // The body is taken as the new record's id with its quote characters stripped, so
              // "42" becomes 42; an empty or null body counts as a failure.
              if (returnedId == null || returnedId.length() <= 0) {
                uploadDetailsErrorHandler();

              } else {
                returnedId = returnedId.replace("\"", "");

                Logger.e(TAG, "Returned ID: " + returnedId);
                uploadDependentPhoto(returnedId, dependent);
              }

            } catch (Exception e) {
              Logger.e(TAG, "JsonSyntaxException: " + e.toString());
              uploadDetailsErrorHandler();
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            Logger.e(TAG, "JsonSyntaxException: " + call.toString());
            uploadDetailsErrorHandler();
          }
        });
  }

  /**
   * Clearing the listener after the first report makes success or failure fire only once, even if
   * later callbacks arrive.
   */
  private void uploadDetailsSuccessHandler() {

    if (dependentsUploadListener != null) {
      dependentsUploadListener.onSuccess();
      dependentsUploadListener = null;
    }
  }

  private void uploadDetailsErrorHandler() {

    if (dependentsUploadListener != null) {
      // Receives only the dependents fully sent before the one that failed.
      dependentsUploadListener.onUploadFailed(uploadedDependents);
      dependentsUploadListener = null;
    }
  }

  /**
   * Sends a single file holding the resized photo, keyed by the id from the details step. onFinish
   * counts the dependent as done and moves on to the next one.
   */
  private void uploadDependentPhoto(String returnedId, TempDependents dependent) {
    ArrayList<IdCardUploadFile> files = new ArrayList<>();
    files.add(createFileFrom(returnedId, dependent.getPhoto()));

    idCardFileUploadController.uploadFiles(
        mbasId,
        files,
        isMfa,
        token,
        new FileUploadController.FileUploaderCallback() {
          @Override
          public void onError() {
            uploadDetailsErrorHandler();
          }

          @Override
          public void onFinish(String[] result) {
            uploadedDependents.add(dependent);

            uploadIndex++;
            uploadDependents();
          }

          @Override
          public void onProgressUpdate(int percentage, int totalPercentage, int size) {
            Logger.e(TAG, "Current: " + percentage + " of " + totalPercentage);
          }
        });
  }

  /**
   * Names the file from mbasId, a dash, a new UUID and .jpg, passes 500 and quality 70 to
   * ImageUtil.resizeBitmap, writes the result through fileUtil and returns null if no file comes
   * back.
   */
  private IdCardUploadFile createFileFrom(String key, Bitmap photo) {

    String fileName = mbasId + "-" + StringUtil.createUUID() + IMAGE_FILE_TYPE;

    Logger.e(TAG, "Created " + fileName);

    photo = ImageUtil.resizeBitmap(photo, fileName, 500, IMAGE_QUALITY, context);

    Logger.e(TAG, "Width: " + photo.getWidth());
    Logger.e(TAG, "Height: " + photo.getHeight());

    File photoFile = fileUtil.createFileFromBitmap(photo, fileName, IMAGE_QUALITY);

    if (photoFile != null) {
      return new IdCardUploadFile(fileName, photoFile, key);

    } else {
      return null;
    }
  }

  public interface DependentsGetListener {

    void onDependentsSuccess(TempDependents[] dependents);

    void onDependentsFailed();

    void onDependentsEmpty();
  }

  public interface DependentsUploadListener {

    void onUploadFailed(ArrayList<TempDependents> uploadedDependents);

    void onSuccess();
  }
}
