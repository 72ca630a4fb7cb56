/*
 * Click listener that calls openGallery, which launches the image picker and waits for its result.
 */
package edu.evbetra.library.camera;

import android.view.View;

class GalleryClickListener implements View.OnClickListener
{

    final CameraActivity activity;

    GalleryClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.openGallery();
    }

}
