/*
 * Click listener that calls onShutter, which takes one picture while shutterEnabled is true.
 */
package edu.evbetra.library.camera;

import android.view.View;

class ShutterClickListener implements View.OnClickListener
{

    final CameraActivity activity;

    ShutterClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onShutter();
    }

}
