/*
 * A click on the camera preview starts an autofocus, with no callback for the result.
 */
package edu.evbetra.library.view;

import android.util.Log;
import android.view.View;

/**
 * A tap on the preview focuses the camera.
 */
class CameraClickListener implements View.OnClickListener {
    final CameraView cameraView;

    CameraClickListener(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onClick(View v) {
        // Without an open camera there is nothing to focus.
        if (cameraView.camera == null) {
            return;
        }
        try {
            // autoFocus throws RuntimeException when it fails, for example when the preview is not
            // running. The error is logged so a tap cannot crash the screen.
            cameraView.camera.autoFocus(null);
        } catch (RuntimeException ex) {
            Log.e("CameraView", "Error while focusing camera", ex);
        }
    }
}
