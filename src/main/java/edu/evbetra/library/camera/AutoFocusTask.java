/*
 * Runnable that CameraActivity posts after the preview starts, asking the activity's camera to
 * autofocus once if it is still open.
 */
package edu.evbetra.library.camera;

class AutoFocusTask implements Runnable
{

    final CameraActivity activity;

    AutoFocusTask(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The field is nulled when the camera is released, which can happen before this delayed
        // task runs.
        if (activity.camera != null)
        {
            try
            {
                activity.camera.autoFocus(null);
            }
            catch (Exception e) {}
        }
    }

}
