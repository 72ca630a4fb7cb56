/*
 * Shows a live Android camera preview on a SurfaceView. The view registers itself for surface
 * callbacks. The preview is attached when the surface is created, restarted when the surface
 * changes, and stopped when it is destroyed. The camera comes from setCamera, and every callback
 * does nothing while it is null.
 */
package edu.evbetra.library.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraView extends SurfaceView implements
        SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    Camera camera;

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public CameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Set the camera before the surface is created so that surfaceCreated can attach it. This also
     * installs a click listener bound to this view.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        setOnClickListener(new CameraClickListener(this));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                // failure to attach the preview display is ignored here
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // With no surface yet there is nothing to preview onto.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // The preview is stopped before it is restarted on the changed surface, so the restart
        // never runs on top of an active preview.
        stopPreview();
        startPreview(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped here, but the camera itself is not released.
        stopPreview();
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }

        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException ex) {
            // A failure is only logged, and the view stays without a preview.
            Log.e("CameraView", "Error while START preview for camera", ex);
        }

    }

    private void stopPreview() {
        if (camera == null) {
            return;
        }

        try {
            camera.stopPreview();
        } catch (Exception ex) {
            Log.e("CameraView", "Error while STOP preview for camera", ex);
        }
    }

}
