/*
 * Connects image picking to a listener. openCamera and openGallery hand off to the application.
 * Once the caller has the result, it calls processImageFromCamera or processImageFromGallery,
 * which decode the image with rotation correction and report either a bitmap with a name or a
 * failure. Camera images are named with a generated UUID, and gallery images take the name
 * resolved from their URI.
 */
package com.dallaza.mbr_android.controller.filepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;

import java.io.File;
import java.io.IOException;

public class FilePickerController {

    private static final String TAG = "FilePickerController";
    private final Context context;
    private final MBRApplication application;

    public FilePickerController(MBRApplication application, Context context, CapturedFileListener listener) {
        this.application = application;
        this.context = context;
        capturedFileListener = listener;
    }

    public void openCamera() {
        application.goToCamera(context);
    }

    public void openGallery (){
        application.goToGallery(context);
    }

    public void processImageFromCamera() {
        // Reads the path held in the static MBRApplication.currentPhotoPath. If that file does not
        // exist, neither callback is called.
        File imageBitmapFile = new File(MBRApplication.currentPhotoPath);
        if (imageBitmapFile.exists()) {
            Bitmap imageBitmap = null;
            try {
                imageBitmap = ImageUtil.generateRotatedBitmap(imageBitmapFile);
                capturedFileListener.onImageSuccess(imageBitmap, StringUtil.createUUID());
            } catch (IOException e) {
                Logger.e(TAG, e.toString());
                capturedFileListener.onImageFailed();
            }
        }
    }

    public void processImageFromGallery(Intent data) {
        //import pictures from gallery
        Uri selectedImageUri = data.getData();
        // A null URI calls neither callback. Any exception while decoding, logging or resolving
        // the name is reported through onImageFailed.
        if (selectedImageUri != null) {
            try {
                Bitmap selectedImage;
                selectedImage = ImageUtil.generateRotatedBitmap(selectedImageUri, context);
                Logger.e(TAG, "Test: " +  selectedImage.getByteCount());
                String fileName = ImageUtil.getFileName(selectedImageUri, context);
                capturedFileListener.onImageSuccess(selectedImage, fileName);

            } catch (Exception e) {
                Logger.e("ERROR", "Error: " + e.getMessage());
                capturedFileListener.onImageFailed();
            }
        }
    }

    /**
     * Receives the result of one processing call: a bitmap with its name, or a failure with no
     * details.
     */
    public interface CapturedFileListener {
        void onImageSuccess(Bitmap bitmap, String fileName);
        void onImageFailed();
    }

    private final CapturedFileListener capturedFileListener;
}
