/*
 * Pairs a local file with a name and checksum in one value object, set once through the
 * constructor and read back through getters.
 */
package com.dallaza.mbr_android.model.results.directinvoice;

import java.io.File;

public class DirectInvoiceFile {
    private String fileName;
    private String checkSum;
    private File file;

    /**
     * No setters exist, so changing any value needs a new instance.
     */
    public DirectInvoiceFile(String fileName, String checkSum, File file) {
        this.fileName = fileName;

        this.checkSum = checkSum;
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public File getFile() {
        return file;
    }
}
