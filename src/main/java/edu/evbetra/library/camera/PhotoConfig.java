/*
 * Process-wide photo settings: whether the optional container is shown, the compression format and
 * quality, whether to clear storage on destroy, and a PhotoStorage that creates file paths.
 * getInstance builds the single instance lazily with fixed defaults, using a synchronized double
 * check. Nothing in this class changes the settings after creation.
 */
package edu.evbetra.library.camera;

import android.content.Context;
import android.graphics.Bitmap;

import edu.evbetra.library.util.CacheUtil;

import java.io.File;
import java.io.IOException;

public class PhotoConfig
{

    /**
     * Null until the first getInstance call.
     */
    public static PhotoConfig instance;

    private boolean enabled;
    private PhotoConfig.PhotoStorage storage;
    private Bitmap.CompressFormat compressFormat;
    private int quality;
    private boolean clearOnDestroy;

    /**
     * Only the first caller's context is used, for its files directory. Every later call returns
     * the same object whatever context is passed.
     */
    public static PhotoConfig getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (PhotoConfig.class)
            {
                if (instance == null)
                {
                    instance = new PhotoConfig();
                    instance.enabled = false;
                    instance.compressFormat = Bitmap.CompressFormat.JPEG;
                    // Bitmap.compress accepts a quality from 0 to 100.
                    instance.quality = 50;
                    instance.clearOnDestroy = true;
                    instance.storage = new PhotoConfig.FileStorage(context.getFilesDir().getAbsolutePath());
                }
            }
        }

        return instance;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public Bitmap.CompressFormat getCompressFormat()
    {
        return this.compressFormat;
    }

    public int getQuality()
    {
        return this.quality;
    }

    public PhotoConfig.PhotoStorage getStorage()
    {
        return this.storage;
    }

    public boolean isClearOnDestroy()
    {
        return this.clearOnDestroy;
    }

    private static class FileStorage implements PhotoConfig.PhotoStorage
    {
        private File cacheDir;

        public FileStorage(String baseDir)
        {
            // The directory is "<baseDir>/camera" and is created along with any missing parents.
            this.cacheDir = new File(baseDir + File.separator + "camera");
            if (!this.cacheDir.exists())
            {
                this.cacheDir.mkdirs();
            }

        }

        @Override
        public String createFilePath()
        {
            String filePath = "";

            try
            {
                // createTempFile creates a new, uniquely named empty file whose name starts with
                // the current milliseconds plus "_" and ends in ".jpg". If an IOException occurs,
                // it is printed and the initial value is returned.
                filePath = File.createTempFile(System.currentTimeMillis() + "_", ".jpg", this.cacheDir).getAbsolutePath();
            }
            catch (IOException e) {e.printStackTrace();}

            return filePath;
        }

        @Override
        public void deleteAll()
        {
            CacheUtil.delete(this.cacheDir);
        }
    }

    /**
     * Used by CameraActivity.saveBitmap to obtain a file path and by onDestroy to clear stored
     * files.
     */
    public interface PhotoStorage
    {
        String createFilePath();

        void deleteAll();
    }

}
