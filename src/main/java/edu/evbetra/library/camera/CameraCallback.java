/*
 * Combines the camera picture and shutter callbacks with a hook for gallery-picked image paths.
 */
package edu.evbetra.library.camera;

import android.hardware.Camera;

public interface CameraCallback extends Camera.PictureCallback, Camera.ShutterCallback
{

    void onImagePicked(String voucherPath);

}
