/*
 * Downloads one file synchronously and streams it into a file obtained from FileUtil, reporting
 * percentage progress through a DownloadProgressUpdater. download runs the call and hands the body
 * to downloadFile. downloadFile copies the body in 4 KB chunks through an 8 KB buffered stream,
 * reports progress about once a second and calls onProgressComplete when the stream ends.
 * totalFileSize is shared between the copy loop and the log line in sendNotification.
 */
package com.dallaza.mbr_android.controller.api;

import android.content.Context;

import com.dallaza.mbr_android.model.downloader.Download;
import com.dallaza.mbr_android.model.downloader.DownloadFile;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FileDownloadController extends ApiController {

  private static final String TAG = "FileDownloadController";

  /**
   * Declared here as well as in the inherited controller, so this class's code uses its own
   * instance built in the constructor.
   */
  private ApiManager apiManager;
  private FileUtil fileUtil;
  /**
   * Total size in whole megabytes, truncated and set inside the copy loop; for example, 5,500,000
   * bytes gives 5.
   */
  private int totalFileSize;

  public FileDownloadController(Context context) {
    apiManager = new ApiManager();
    fileUtil = new FileUtil(context);
  }

  /**
   * execute() blocks, so this must run off the main thread, as Android does not allow network
   * calls there. An IOException, or an answer without a body (a non-2xx status), is logged and
   * rethrown unchecked, and the updater hears nothing.
   */
  public void download(DownloadFile downloadFile, DownloadProgressUpdater updater) {

    Call<ResponseBody> call = apiManager.getDownloadApi().downloadFile(downloadFile.getUrl());

    try {
      Response<ResponseBody> execute = call.execute();
      ResponseBody responseBody = execute.body();
      if (responseBody == null) {
        throw new IOException("HTTP " + execute.code());
      }

      downloadFile(downloadFile, responseBody, updater);

    } catch (IOException e) {
      e.printStackTrace();
      Logger.e(TAG, e.toString());
      throw new RuntimeException(e);
    }
  }

  private void downloadFile(
      DownloadFile downloadFile, ResponseBody body, DownloadProgressUpdater updater)
      throws IOException {
    int count;
    byte[] data = new byte[1024 * 4];
    long fileSize = body.contentLength();
    InputStream inputStream = new BufferedInputStream(body.byteStream(), 1024 * 8);
    File outputFile = fileUtil.getFile(downloadFile.getFileName());
    OutputStream outputStream = new FileOutputStream(outputFile);
    long total = 0;
    long startTime = System.currentTimeMillis();
    int timeCount = 1;

    while ((count = inputStream.read(data)) != -1) {

      total += count;
      totalFileSize = (int) (fileSize / (Math.pow(1024, 2)));
      // current is the rounded megabytes read so far and progress is a whole percent; for example,
      // 2,621,440 of 5,242,880 bytes gives 3 MB (2.5 rounded up) and 50.
      double current = Math.round(total / (Math.pow(1024, 2)));

      int progress = (int) ((total * 100) / fileSize);

      // timeCount marks the next whole second to report. If one chunk takes several seconds, the
      // chunks after it each report until timeCount catches up with the elapsed time.
      long currentTime = System.currentTimeMillis() - startTime;

      Download download = new Download();
      download.setTotalFileSize(totalFileSize);

      // Report progress at most about once per second
      if (currentTime > 1000 * timeCount) {

        download.setCurrentFileSize((int) current);
        download.setProgress(progress);
        sendNotification(download, updater);
        timeCount++;
      }

      outputStream.write(data, 0, count);
    }

    // Reached once read returns -1; the updater hears about completion before the output stream is
    // flushed and closed.
    onDownloadComplete(updater);

    outputStream.flush();

    outputStream.close();
    inputStream.close();
  }

  private void sendNotification(Download download, DownloadProgressUpdater updater) {

    Logger.e(TAG, "Progress: " + download.getProgress());
    Logger.e(
        TAG,
        "Downloading file "
            + download.getCurrentFileSize()
            + "/"
            + totalFileSize
            + " MB");

    updater.onProgressUpdate(download.getProgress());
  }

  private void onDownloadComplete(DownloadProgressUpdater updater) {
    Download download = new Download();
    download.setProgress(100);

    updater.onProgressComplete();
  }

  public interface DownloadProgressUpdater {

    void onProgressUpdate(int progress);

    void onProgressComplete();
  }
}
