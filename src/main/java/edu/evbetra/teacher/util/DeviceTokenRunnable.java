/*
 * Runnable that, when a user is logged in and a device token is present, sends that token through
 * SplashHelper's update call.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.UpdateDeviceTokenInput;

final class DeviceTokenRunnable implements Runnable {

    final Activity activity;

    DeviceTokenRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The token is read twice, once to test and once to send; a token equal to the
        // DEVICE_TOKEN_IS_NULL literal skips the update.
        if (AppConfig.isLoggedIn())
            if (!"DEVICE_TOKEN_IS_NULL".equals(AppConfig.getDeviceToken(activity))) {
                UpdateDeviceTokenInput input = new UpdateDeviceTokenInput();
                input.devicetoken = AppConfig.getDeviceToken(activity);
                input.description = "";
                SplashHelper.updateDeviceToken(input);
            }
    }
}
