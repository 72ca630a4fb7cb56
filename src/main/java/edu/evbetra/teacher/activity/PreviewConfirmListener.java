/*
 * Crops the previewed image, saves the crop through the activity, and opens
 * SearchAndUploadActivity with the saved file's path before finishing. A temporary camera picture
 * is deleted first, so only the cropped copy remains.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * Confirm button click listener, in order to crop the image
 */
class PreviewConfirmListener implements View.OnClickListener {

    private final PreviewActivity activity;

    PreviewConfirmListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap croppedImage = activity.cropView.getCroppedImage();
        //delete the temporary camera picture before replacing the path
        if (activity.filePath.contains("camera_question.jpg")) {
            // Only paths containing the camera file name are deleted; other paths are left
            // untouched.
            File file = new File(activity.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        activity.filePath = activity.saveBitmap(croppedImage);
        Intent intent = new Intent(activity, SearchAndUploadActivity.class);
        intent.putExtra("path", activity.filePath);
        activity.startActivity(intent);
        activity.finish();
    }

}
