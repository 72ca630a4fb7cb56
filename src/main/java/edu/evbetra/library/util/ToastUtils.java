/*
 * Shows messages through one shared Toast that is created on the first call and then reused, with
 * its text changed for each new message. The same message as last time is shown again only if more
 * than 2000 ms have passed since the previous call. The gravity overload also repositions the
 * shared toast, and that position stays for later calls that pass none.
 */
package edu.evbetra.library.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    private static String lastMessage;

    /**
     * Created with the context of the first call; the contexts of later calls are ignored.
     */
    protected static Toast toast = null;
    private static long lastShowTime = 0;
    private static long currentTime = 0;
    private static final long SHORT_DURATION_MILLIS = 2000;

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, @StringRes int resId,int gravity) {
        showToast(context, context.getString(resId),gravity,0,0);
    }


    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastMessage = message;
            currentTime = System.currentTimeMillis();
        } else {

            currentTime = System.currentTimeMillis();

            if (message.equals(lastMessage)) {
                if (currentTime - lastShowTime > SHORT_DURATION_MILLIS) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        // Updated even when nothing was shown. With the same text sent every 1500 ms, every call
        // after the first is suppressed: at 1500 the gap is 1500, and at 3000 it is again 1500.
        lastShowTime = currentTime;
    }

    public static void showToast(Context context, String message,int gravity,int xOffset,int yOffset) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(gravity,xOffset,yOffset);
            toast.show();
            lastMessage = message;
            currentTime = System.currentTimeMillis();
        } else {

            currentTime = System.currentTimeMillis();
            toast.setGravity(gravity,xOffset,yOffset);

            if (message.equals(lastMessage)) {
                if (currentTime - lastShowTime > SHORT_DURATION_MILLIS) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime;
    }
}
