package edu.evbetra.library.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Reports granted permissions to the callback at once; missing ones are asked of the user, and
 * the screen's action runs on its next request once they are granted.
 */
public class PermissionRequestUtil {

    public interface PermissionCallback {
        void onSuccessful();

        void onFailure();
    }

    private final Activity activity;
    private PermissionCallback callback;

    public PermissionRequestUtil(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void request(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                    return;
                }
                // Refused before: the screen hears of it, and the user is asked once more.
                ActivityCompat.requestPermissions(activity, permissions, 0);
                callback.onFailure();
                return;
            }
        }
        callback.onSuccessful();
    }
}
