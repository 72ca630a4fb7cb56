/*
 * Click listener that finishes the CameraActivity; its onPause then releases the camera.
 */
package edu.evbetra.library.camera;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{

    final CameraActivity activity;

    CloseClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

}
