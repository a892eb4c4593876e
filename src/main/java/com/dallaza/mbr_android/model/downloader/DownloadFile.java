/*
 * Holds a file name, checksum and URL together; the values are set only by the constructor and
 * read back through getters, with no setters.
 */
package com.dallaza.mbr_android.model.downloader;

public class DownloadFile {

    private String filename;
    private String checkSum;
    private String url;

    public DownloadFile(String filename, String checkSum, String url) {
        this.filename = filename;
        this.checkSum = checkSum;
        this.url = url;
    }

    public String getFileName() {
        return this.filename;
    }

    public String getUrl() {
        return url;
    }

    public String getCheckSum() {
        return this.checkSum;
    }
}
