/*
 * Shows a taken photo, from the path in the "filePath" extra, in CameraCropView, with one button
 * to retake and one to confirm. saveBitmap writes a bitmap to a fixed JPEG in internal storage and
 * returns its path, and access$2400 exposes it to other classes in the package.
 */
package edu.evbetra.teacher.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.util.ActivityUtils;
import edu.evbetra.teacher.view.CameraCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewActivity extends BaseActivity {

    CameraCropView cropView;
    String filePath;

    /**
     * Static forwarder to saveBitmap for other classes in the package.
     */
    static String access$2400(PreviewActivity activity, Bitmap bitmap) {
        return activity.saveBitmap(bitmap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData() {
        filePath = getIntent().getStringExtra("filePath");
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The requested color is ignored; ActivityUtils.applyStatusBarStyle styles the status bar
     * instead.
     */
    @Override
    protected void setStatusBarColor(int color) {
        ActivityUtils.applyStatusBarStyle(this);
    }

    @Override
    protected void initViews() {
        cropView = (CameraCropView) findViewById(R.id.id_iv_preview_photo);
        TextView reTakeView = (TextView) findViewById(R.id.re_take_pic);
        TextView confirmView = (TextView) findViewById(R.id.use_bt);
        // With no path, the crop view is left without an image and only a toast is shown.
        if (!TextUtils.isEmpty(filePath))
            cropView.setBmpPath(filePath);
        else {
            Toast.makeText(this, getString(R.string.pic_load_error), Toast.LENGTH_SHORT).show();
        }
        reTakeView.setOnClickListener(new PreviewCloseListener(this));
        confirmView.setOnClickListener(new PreviewConfirmListener(this));
    }

    /**
     * 保存截图
     * @param bitmap
     */
    String saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        String filePath = null;
        // The file has a fixed name in the app's internal files dir, so each save replaces the
        // previous crop and at most one crop file exists at a time.
        File saveFile = new File(getFilesDir(), "camera_question_crop.jpg");
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try {
            fos = new FileOutputStream(saveFile);
            // JPEG at quality 50 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
            // Set only after a successful write and close, so any IOException leaves the returned
            // path null.
            filePath = saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled whether or not the write worked, so the caller must not draw
            // or reuse it after this call.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        return filePath;
    }
}
