/*
 * Plain mutable holder: each field starts at zero and changes only through its setter, so a reader
 * sees zero for any value not yet set.
 */
package com.dallaza.mbr_android.model.downloader;

/**
 * Progress of one file download: percent done, and sizes in whole megabytes.
 */
public class Download {

    private int progress;
    private int currentFileSize;
    private int totalFileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}
