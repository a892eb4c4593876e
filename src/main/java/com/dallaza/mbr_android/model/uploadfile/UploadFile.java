package com.dallaza.mbr_android.model.uploadfile;

import java.io.File;

/**
 * A file to upload and the name it is known by. Both are set once in the constructor.
 */
public class UploadFile {

    private final String fileName;
    private final File file;

    public UploadFile(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }
}
