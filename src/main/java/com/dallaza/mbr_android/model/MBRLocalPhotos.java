/*
 * Mutable record for one local photo. The constructor sets only name, and the bitmap, file,
 * original filename and type are assigned later through public fields.
 */
package com.dallaza.mbr_android.model;

import android.graphics.Bitmap;

import java.io.File;

public class MBRLocalPhotos {
    public Bitmap photo;
    public File imageFile;
    public String origFilename;
    public String fileType;
    public String name;

    public MBRLocalPhotos(String name) {
        this.name = name;
    }
}
