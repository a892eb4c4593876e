/*
 * Attaches a fixed mbasId string to the name and file kept by the base upload type; nothing here
 * changes after construction.
 */
package com.dallaza.mbr_android.model.uploadfile;

import java.io.File;

public class IdCardUploadFile extends UploadFile {

    private final String mbasId;

    public IdCardUploadFile(String name, File file, String mbasId) {
        super(name, file);
        this.mbasId = mbasId;
    }

    public String getMbasId() {
        return mbasId;
    }
}
