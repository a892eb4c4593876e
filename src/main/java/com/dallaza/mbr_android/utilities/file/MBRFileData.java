package com.dallaza.mbr_android.utilities.file;

import java.io.File;

/**
 * One file of a multipart upload: the form field name it is sent under and the file itself.
 */
public class MBRFileData {
    public String name;
    public File file;
}
