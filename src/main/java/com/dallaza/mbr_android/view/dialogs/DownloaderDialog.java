/*
 * Shows a dialog that cannot be closed by touching outside it and downloads a list of files one at
 * a time, showing each file's name and percentage progress. The list, counter, listener and text
 * views live in static fields that newInstance sets, so every instance shares them and a later
 * newInstance replaces them. onCreateView starts a worker thread that calls startDownload. Each
 * completion callback then checks the file and either repeats it, moves to the next index, or
 * reports completion and closes. onDestroyView clears the list and the counter.
 */
package com.dallaza.mbr_android.view.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.FileDownloadController;
import com.dallaza.mbr_android.model.downloader.DownloadFile;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class DownloaderDialog extends BaseDialog {

    private static final String PERCENTAGE = "%";
    private static final String DEFAULT_PERCENTAGE = "0" + PERCENTAGE;

    // Download related vars
    private FileDownloadController fileDownloadController;
    /**
     * Shared across instances. newInstance sets it and onDestroyView sets it to null, so code that
     * runs after the view is destroyed sees null.
     */
    private static ArrayList<DownloadFile> files;
    /**
     * Index into files of the file now downloading; it only advances after a file passes the
     * existence and checksum check.
     */
    private static int fileNumberCounter;
    private static OnDownloadComplete downloadCompleteListener;
    private FileUtil fileUtil;
    /**
     * Per-instance flag that allows one repeat download of the current file; it is reset to false
     * when a file passes.
     */
    private boolean retried;
    private static AppCompatTextView progressTxt;
    private static AppCompatTextView fileToDownloadTxt;

    /**
     * Resets the counter to 0 but keeps any listener still in the static field from an earlier
     * two-argument call.
     */
    public static DownloaderDialog newInstance(ArrayList<DownloadFile> filesToDownload) {
        files = filesToDownload;
        fileNumberCounter = 0;
        return new DownloaderDialog();
    }

    public static DownloaderDialog newInstance(ArrayList<DownloadFile> filesToDownload, OnDownloadComplete downloadCompleteListener) {
        files = filesToDownload;
        fileNumberCounter = 0;
        DownloaderDialog.downloadCompleteListener = downloadCompleteListener;
        return new DownloaderDialog();
    }

    /**
     * Commits the add directly and logs an IllegalStateException from the transaction, such as
     * committing after the host saved its state, instead of crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Logger.e("DownloaderDialog", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_downloader, container, false);

        fileToDownloadTxt = view.findViewById(R.id.dialog_message_txt);
        progressTxt = view.findViewById(R.id.progress_txt);

        fileDownloadController = new FileDownloadController(getContext());

        // Initialize util class for files
        if (getContext() != null)
            fileUtil = new FileUtil(getContext());

        disableDismissOnEmptyArea();

        // An empty or missing list closes the dialog at once and never calls the completion
        // listener.
        if (files == null || files.size() == 0) {
            dismiss();
            return view;
        }

        // Downloads start off the main thread; startDownload posts its text changes back to the
        // main looper.
        Thread thread = new Thread(() -> {
            try {
                // Start downloading once view is created
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
                // Example: with 3 files and a failure on the second, the counter is 1, so
                // completed is false and the listener still fires before closing. If the counter
                // had already reached 3, the listener is not called a second time.
                boolean completed = files != null && fileNumberCounter >= files.size();
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The post runs later, so the fragment may have been removed by then; in that
                    // case dismissing is skipped.
                    if (!isAdded()) {
                        return;
                    }
                    if (!completed && downloadCompleteListener != null)
                        downloadCompleteListener.onCompleted();
                    dismissAllowingStateLoss();
                });
            }
        });
        thread.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        files = null;
        fileDownloadController = null;
        fileNumberCounter = 0;
    }

    /**
     * Downloads files[fileNumberCounter]. The completion callback calls this again with the same
     * index (once) or the next one.
     */
    private void startDownload() {
        // Update view contents
        String fileName = files.get(fileNumberCounter).getFileName();
        // View updates must run on the main thread because the first call comes from the worker
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            fileToDownloadTxt.setText(fileName);
            progressTxt.setText(DEFAULT_PERCENTAGE);
        });

        fileDownloadController.download(files.get(fileNumberCounter), new FileDownloadController.DownloadProgressUpdater() {
            @Override
            public void onProgressUpdate(int progress) {
                // Example: a progress of 42 shows as 42%.
                new Handler(Looper.getMainLooper()).post(() -> progressTxt.setText((progress + PERCENTAGE)));
            }

            @Override
            public void onProgressComplete() {
                // For whatever reason if the file is corrupted and not existing then try redownloading file
                // once; a second bad copy fails the download like any other error
                if (fileUtil.fileNotExist(files.get(fileNumberCounter).getFileName(),
                        files.get(fileNumberCounter).getCheckSum())) {
                    // Example: the first mismatch sets retried and downloads the same index again,
                    // and a second mismatch throws. A pass resets the flag, so the next file gets
                    // its own single retry.
                    if (retried)
                        throw new IllegalStateException("Checksum mismatch: " + files.get(fileNumberCounter).getFileName());
                    retried = true;
                    startDownload();
                } else {
                    retried = false;
                    // The counter advances before the bounds check. With 2 files, finishing index
                    // 1 makes the counter 2, which ends the loop.
                    fileNumberCounter++;

                    // Initiate the next file download
                    if (fileNumberCounter < files.size()) {
                        startDownload();
                    } else {
                        if (downloadCompleteListener != null)
                            downloadCompleteListener.onCompleted();
                        dismiss();
                    }
                }
            }
        });
    }

    public interface OnDownloadComplete {
        void onCompleted();
    }
}
