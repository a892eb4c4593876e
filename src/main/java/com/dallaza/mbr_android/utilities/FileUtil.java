package com.dallaza.mbr_android.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Reads and writes the app's files: downloaded booklets, cards and attachments live in the app's
 * files directory under their server file names; photos made for upload are written as JPEGs to
 * the pictures folder of the external files directory (cleared by ImageUtil.deleteAllTempFiles)
 * or to the cache.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private final Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    public File getFilesDirectory() {
        return context.getFilesDir();
    }

    public File getFile(String fileName) {
        return new File(getFilesDirectory(), fileName);
    }

    /**
     * Null when the file is missing or does not decode as an image.
     */
    public Bitmap getBitmap(String fileName) {
        return BitmapFactory.decodeFile(getFile(fileName).getAbsolutePath());
    }

    /**
     * True when the file is not stored yet or its MD5 differs from the checksum the server gave,
     * i.e. when it has to be downloaded (again).
     */
    public boolean fileNotExist(String fileName, String checkSum) {
        File file = getFile(fileName);
        if (!file.exists()) {
            return true;
        }
        String localCheckSum = StringUtil.createMd5Checksum(file);
        return localCheckSum == null || !localCheckSum.equalsIgnoreCase(checkSum);
    }

    public File createFileFromBitmap(Bitmap bitmap, String fileName, int quality) {
        return writeJpeg(bitmap, new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName), quality);
    }

    public File createFileFromBitmapOnCache(Bitmap bitmap, String fileName, int quality) {
        return writeJpeg(bitmap, new File(context.getCacheDir(), fileName), quality);
    }

    /**
     * Makes the folder (and its parents) under the external files directory; null when it cannot.
     */
    public File createDirectoryOnExternalFilesDir(String path) {
        File directory = new File(context.getExternalFilesDir(null), path);
        return directory.isDirectory() || directory.mkdirs() ? directory : null;
    }

    /**
     * Copies each file into the folder under its own name. False when any copy fails.
     */
    public boolean addFilesToDirectory(File directory, ArrayList<File> files) {
        try {
            for (File file : files) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(new File(directory, file.getName()))) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * Copies the content behind one Uri (e.g. a FileProvider file) to another (e.g. a document the
     * person picked).
     */
    public void copyFile(Uri source, Uri destination) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(destination)) {
            copy(in, out);
        }
    }

    private File writeJpeg(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
