/*
 * Shows a homework image inside a CropView so a teacher can mark it right, wrong or half right,
 * undo, redo, rotate or clear marks. The image source comes from the arguments, and it is reloaded
 * on each resume, preferring a local file over the URL. When the marked image is requested, the
 * fragment writes the view's result bitmap to a new JPEG in the temp directory and returns its
 * path. The CropView is released when the views are rebound and when the fragment is destroyed.
 */
package edu.evbetra.teacher.analysis;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.view.CropView;
import edu.evbetra.teacher.view.popup.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;

import retrofit2.http.Url;

public class CheckHomeWorkFragment extends BaseFragment implements CropView.OnLoadFinishListener{
    CropView borderView;
    /**
     * Static and public, so one value is shared by every instance and whatever code sets it; each
     * rotate action turns the image by this many degrees.
     */
    public static int rotationDegree = 90;

    private String imageUrl;
    private String localPath;
    private CropView.OnBorderClickListener borderClickListener;
    FrameLayout frameLayout;


    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_homework;
    }

    @Override
    public void bindViews() {
        // The old CropView is released first so its resources are not kept when a new one replaces
        // it.
        if (null != borderView) {
            borderView.release();
        }
        borderView = new CropView(getContext());
        borderView.setOnLoadFinishListener(this);
        // The listener is whatever was set before binding; a later setBorderClickListener call
        // does not reach this view.
        borderView.setOnBorderViewOnClick(borderClickListener);
        borderView.setId(R.id.borderview);
        borderView.setSaveEnabled(true);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.ll_homework_check);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // "img" is the remote image URL and "local" a file path; either may be absent.
        this.imageUrl = bundle.getString("img");
        this.localPath = bundle.getString("local");
    }
    
    /**
     * 1 marks right, 2 marks wrong, 3 marks half right; any other value does nothing.
     */
    public void onOperate(int type) {
        switch (type) {
            case 1:
                borderView.markRight();
                break;
            case 2:
                borderView.markWrong();
                break;
            case 3:
                borderView.markHalfRight();
                break;
        }

    }
    /**
     * 0 undoes, 1 redoes, 2 asks before clearing the check history, 3 rotates by rotationDegree;
     * other values are ignored.
     */
    public void onMenuAction(int menuFlag) {
        switch (menuFlag) {
            case 0:
                borderView.undo();
                break;
            case 1:
                borderView.redo();
                break;
            case 2:
                MessageDialog.Builder builder = new MessageDialog.Builder(getContext());
                builder.setTitle("");
                builder.setMessage(getResources().getString(R.string.is_clear_check_history));
                builder.setNegativeButton(R.string.no, new DismissDialogListener(this));
                builder.setPositiveButton(R.string.yes, new DismissAndRefreshListener(this));
                Dialog dialog = builder.create();
                // With both of these off, the dialog can only be closed through its yes or no
                // button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case 3:
                borderView.rotate(rotationDegree);
                break;
        }
    }

    private void loadImage(String localPath, @Url String url) {
        // Covers a resume that happens before bindViews has created the view.
        if (null == borderView) {
            borderView = new CropView(getContext());
            borderView.setOnLoadFinishListener(this);
            borderView.setOnBorderViewOnClick(borderClickListener);
        }
        if (!TextUtils.isEmpty(localPath)) {
            borderView.setImageUri("file://" + localPath);
        } else {
            borderView.setImageUri(url);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the image is set again each time the fragment comes back.
        loadImage(localPath, imageUrl);
    }


    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
    }


    /**
     * Only when the view has marks: the previous local file is deleted and replaced by a newly
     * saved JPEG. Without marks, the current localPath is returned unchanged, possibly null or
     * empty.
     */
    public String getResultImagePath() {
        if (null != borderView && borderView.hasBorderContent()) {
            if (!TextUtils.isEmpty(localPath)) {
                File f = new File(localPath);
                if (f.exists()) {
                    f.delete();
                }
                localPath = "";
            }
            // If saving fails, saveBitmap returns "", so callers then get an empty path even
            // though the old file was already deleted.
            localPath = saveBitmap(borderView.getResultBitmap());
            hideBorderView();
        }
        return localPath;
    }

    public boolean hasBorderContent() {
        return null != borderView && borderView.hasBorderContent();
    }

    private void hideBorderView() {
        borderView.hideBorder();
    }

    private String saveBitmap(Bitmap b) {
        String path = "";
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // would share a name, and the existing file is deleted first.
        File f = new File(AppConfig.tempDirPath + System.currentTimeMillis() + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(f);
                if (null != fos) {
                    // Quality 100 keeps the JPEG as close to the bitmap as this format allows.
                    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                // The path is set only after compress and flush did not throw; an exception leaves
                // it as "".
                path = f.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (null != fos) {
                    // The bitmap is recycled only when the stream was opened, and after that the
                    // caller's bitmap can no longer be drawn.
                    fos.close();
                    b.recycle();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return path;
    }

    public void setBorderClickListener(CropView.OnBorderClickListener listener) {
        this.borderClickListener = listener;
    }


    @Override
    public void onImageLoaded() {
        // The load callback may arrive after the fragment is detached; then getActivity() is null
        // and the refresh is skipped.
        if (null != getActivity()) {
            // Posting to the UI thread lets the refresh touch views even when the callback came
            // from another thread.
            getActivity().runOnUiThread(new RefreshViewsRunnable(this));
        }
    }


    @Override
    public void onDestroy() {
        if (null != borderView) {
            borderView.release();
            borderView.removeAllViews();
        }
        super.onDestroy();
    }
}
