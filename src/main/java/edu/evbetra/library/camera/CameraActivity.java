/*
 * Abstract base activity that shows a live camera preview with shutter, gallery and cancel
 * buttons. onCreate builds the PhotoConfig and binds the views. onStart opens and configures
 * camera 0, while onPause and back presses release it. The shutter takes a picture with this
 * activity as its callback, so a subclass receives the image in onPictureTaken. A gallery pick is
 * resolved to a file path and passed to onImagePicked. saveBitmap writes into the config's
 * storage, which onDestroy may clear.
 */
package edu.evbetra.library.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.library.R;
import edu.evbetra.library.util.ScreenUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.CameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Subclasses must supply onImagePicked and may override onPictureTaken, getLayoutId and
 * createPhotoConfig.
 */
public abstract class CameraActivity extends Activity implements CameraCallback
{

    private CameraView preview;
    private ImageView shutterButton;
    private ImageView selectButton;
    private TextView cancelButton;

    /**
     * Null whenever no camera is open. onShutter and AutoFocusTask check this before touching it.
     */
    protected Camera camera;
    protected int cameraCount;
    protected PhotoConfig photoConfig;
    /**
     * Matched in onActivityResult to recognise the gallery result.
     */
    private int pickRequestCode = 1;
    /**
     * Set to false on the first shutter press so only one capture is started. Nothing in this
     * class sets it back to true, so a subclass must do so to allow another picture.
     */
    protected boolean shutterEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before bindViews, which reads isEnabled from the config.
        this.photoConfig = createPhotoConfig();

        setContentView(getLayoutId());
        ScreenUtils.setTransparentStatusBar(this);

        bindViews();
    }

    protected PhotoConfig createPhotoConfig()
    {
        return PhotoConfig.getInstance(this);
    }

    protected int getLayoutId()
    {
        return R.layout.activity_camera;
    }

    protected void bindViews()
    {
        shutterButton = (ImageView) findViewById(R.id.id_iv_shutter);
        preview = (CameraView) findViewById(R.id.camera_preview);
        selectButton = (ImageView) findViewById(R.id.photo_select);
        cancelButton = (TextView) findViewById(R.id.cancel_camera);

        // With the default config, enabled is false, so this container is hidden.
        findViewById(R.id.cl).setVisibility(photoConfig.isEnabled() ? View.VISIBLE : View.GONE);

        cameraCount = Camera.getNumberOfCameras();
        // When no camera exists, the activity finishes and the button listeners are never
        // attached.
        if (cameraCount < 1)
        {
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
        }
        else
        {
            shutterButton.setOnClickListener(new ShutterClickListener(this));
            selectButton.setOnClickListener(new GalleryClickListener(this));
            cancelButton.setOnClickListener(new CloseClickListener(this));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // onPause releases the camera and nulls the field, so returning to the foreground reopens
        // it here.
        if (camera == null)
        {
            startPreview();
        }
    }

    private void startPreview()
    {
        // openCamera turns any failure, such as the camera being held elsewhere, into null.
        camera = openCamera(0);
        if (camera == null)
        {
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.open_camera_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);

        Camera.Size bestPictureSize = chooseBestPictureSize(getApplicationContext(), parameters.getSupportedPictureSizes());
        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

        camera.setParameters(parameters);
        camera.setDisplayOrientation(0);

        preview.setCamera(camera);
        preview.setVisibility(View.VISIBLE);

        // Autofocus is requested once, 3000 ms after the preview starts.
        new Handler().postDelayed(new AutoFocusTask(this), 3000);
    }

    // Picks the last size in the list that is at least as wide as the screen, else the first one.
    private Camera.Size chooseBestPictureSize(Context context, List<Camera.Size> sizes)
    {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Scans from the end of the list. For example, with widths [4000, 1920, 640] and a
        // 1080-pixel screen: index 2 gives a gap of -440 and the scan moves on, index 1 gives a
        // gap of 840 and stops, so 1920 is chosen. If every size is narrower, the index ends at -1
        // and is reset to 0.
        int index = sizes.size() - 1;
        while (index >= 0)
        {
            int gap = sizes.get(index).width - screenWidth;
            if (gap >= 0)
            {
                break;
            }
            index--;
        }
        if (index < 0)
        {
            index = 0;
        }

        return sizes.get(index);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Releasing here frees the camera whenever the activity leaves the foreground.
        releaseCamera();
    }

    private Camera openCamera(int index)
    {
        Camera camera = null;

        try {camera = Camera.open(index);} catch (Exception e) {}

        return camera;
    }

    private void releaseCamera()
    {
        if (camera != null)
        {
            // Steps run in this order: stop the preview, release the camera, detach it from the
            // view, then null the field so later calls see no camera.
            camera.stopPreview();
            camera.release();
            preview.setCamera(null);
            camera = null;
            preview.setVisibility(View.GONE);
        }
    }

    /**
     * The default does nothing. Subclasses receive the JPEG bytes from takePicture here.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        // TO BE OVERRIDE
    }

    @Override
    public void onShutter()
    {
        if (camera != null)
        {
            if (shutterEnabled)
            {
                shutterEnabled = false;
                // Only the JPEG callback is set; the shutter and raw callbacks are null.
                camera.takePicture(null, null, this);
            }
        }
    }

    public void openGallery()
    {
        // The chosen image comes back in onActivityResult under pickRequestCode.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, pickRequestCode);
    }

    @Override
    public void onBackPressed()
    {
        // The camera is released before the default back handling finishes the activity.
        releaseCamera();
        super.onBackPressed();
    }

    /**
     * Returns the absolute path of the written file, or null if writing failed. The bitmap is
     * recycled in the finally block whether or not the write succeeds, so callers must not use it
     * afterwards.
     */
    protected String saveBitmap(Bitmap bitmap)
    {
        String path = null;
        File file = new File(photoConfig.getStorage().createFilePath());
        FileOutputStream fos = null;

        try
        {
            fos = new FileOutputStream(file);

            // The default config gives JPEG at quality 50.
            bitmap.compress(photoConfig.getCompressFormat(), photoConfig.getQuality(), fos);

            fos.flush();
            fos.close();

            path = file.getAbsolutePath();
        }
        catch (FileNotFoundException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        finally
        {
            // Closes the stream again in case an exception was thrown before the close above.
            if (fos != null) {try {fos.close();} catch (IOException e) {e.printStackTrace();}}
            if (bitmap != null && !bitmap.isRecycled()) {bitmap.recycle();}
        }

        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result, or a pick with no data, only restarts the preview, and only when no
        // camera is held.
        if (pickRequestCode == requestCode && data != null)
        {
            String voucherPath;
            Uri uri = data.getData();

            // A URI with an authority is queried for its DATA column. Otherwise the URI's own path
            // is used as the file path.
            if (!TextUtils.isEmpty(uri.getAuthority()))
            {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null == cursor)
                {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.no_picture));
                    return;
                }
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // An empty cursor or a missing column shows a toast and returns without calling
                // onImagePicked.
                if (!cursor.moveToFirst() || columnIndex < 0)
                {
                    cursor.close();
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.no_picture));
                    return;
                }
                voucherPath = cursor.getString(columnIndex);
                cursor.close();
            }
            else
            {
                voucherPath = uri.getPath();
            }

            onImagePicked(voucherPath);
        }
        else if (camera == null)
        {
            startPreview();
        }
    }

    @Override
    protected void onDestroy()
    {
        // clearOnDestroy defaults to true, so the storage's deleteAll runs here. Paths returned
        // earlier by saveBitmap may then no longer point to files.
        if (photoConfig.isClearOnDestroy())
        {
            photoConfig.getStorage().deleteAll();
        }

        super.onDestroy();
    }

}
