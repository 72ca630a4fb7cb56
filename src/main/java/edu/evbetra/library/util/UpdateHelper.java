/*
 * Decides when to check for an app update, shows a normal or forced update dialog, downloads the
 * package through DownloadManager, and opens the installer when the download completes.
 * checkUpdate first replays a forced update saved in preferences. Otherwise, once a day has passed
 * since the stored check time, it posts a DelayedUpdateCheck that subscribes to the version
 * observable, and UpdateSubscriber calls showUpdateDialog with the result. The dialog listeners
 * share the context and callback fields and write the update keys that checkUpdate reads next
 * time.
 */
package edu.evbetra.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import edu.evbetra.library.R;
import edu.evbetra.library.UiConstants;
import edu.evbetra.library.model.StatusCode;
import edu.evbetra.library.view.ForceUpdateDialog;
import edu.evbetra.library.view.UpdateDialog;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateHelper {

    private DownloadReceiver receiver;

    /**
     * Must be an Activity, because showUpdateDialog and UpdateLaterListener cast it.
     */
    Context context;
    /**
     * Optional; the forced-dialog listeners run it before they exit or move the task to the back.
     */
    Runnable callback;

    public UpdateHelper(Context context, DownloadReceiver receiver, Runnable callback) {
        this.context = context;
        this.receiver = receiver;
        this.callback = callback;
    }

    public void checkUpdate(Observable<StatusCode> o) {
        boolean force = PreferenceUtils.getBoolean2(context.getApplicationContext(), UiConstants.PrefKeys.appUpdateForce, false);
        if (force) {
            String url = PreferenceUtils.getString3(context.getApplicationContext(), UiConstants.PrefKeys.appUpdateUrl, "");
            String desc = PreferenceUtils.getString3(context.getApplicationContext(), UiConstants.PrefKeys.appUpdateDesc, "");
            // An empty url falls through to the timed check below, even when the force flag is
            // set.
            if (!TextUtils.isEmpty(url)) {
                showUpdateDialog(url, desc, force);
                return;
            }
        }
        long lastTime = PreferenceUtils.getLong2(context.getApplicationContext(), UiConstants.PrefKeys.appUpdateTime);
        // 24 * 3600 * 1000 = 86,400,000 ms, one day. UpdateRemindListener stores the current time,
        // and UpdateLaterListener stores 0, which always passes this test.
        if (System.currentTimeMillis() - lastTime >= 24 * 3600 * 1000) {
            // The check starts 5000 ms later on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedUpdateCheck(this, o), 5000);
        }
    }

    final void subscribeUpdate(Observable<StatusCode> o) {
        Log.i("====_UpdateHelper", "update: ");
        // The observable runs on the io scheduler and results are delivered on the main thread,
        // where the subscriber may build a dialog.
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.
                mainThread()).subscribe(new UpdateSubscriber(this));
    }

    final void showUpdateDialog(final String url, final String updateInfo, final boolean forced) {
        Log.i("====_UpdateHelper", "showUpdateAppDialog: ");
        Dialog dialog = null;
        if (forced) {
            dialog = ForceUpdateDialog.create(context, new UpdateLaterListener(this, url),
                    new ForceUpdateConfirmListener(this, forced, url, updateInfo),
                    updateInfo);
        } else {
            dialog = UpdateDialog.create(context, new UpdateRemindListener(this, url), new DismissClickListener(this), updateInfo);
        }
        // Neither back nor an outside touch closes it, so the user has to use one of the dialog's
        // actions.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is still built, but it is not shown for an Activity that is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    void downloadApk(final String url) {
        Log.i("====_UpdateHelper", "downloadApk: ");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        String downloadUrl = url;
        if (!url.startsWith("http")) {
            downloadUrl = "http://" + url;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(context.getString(R.string.download));
        request.setDescription(context.getString(R.string.yjyx_download));
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "yjyxdownload");
        long id = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver also listens for EXITAPP, but onReceive acts only on the completion action.
        filter.addAction("EXITAPP");

        receiver.setDownloadManager(downloadManager);
        receiver.setDownloadId(id);
        // The manager and id are set before registering, so the first completion broadcast can be
        // matched.
        context.registerReceiver(receiver, filter);
    }

    /**
     * 下载完成广播接收类, 下载成功后打开安装界面
     *
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        private Context context;
        private DownloadManager downloadManager;
        private Long downloadId;

        public DownloadReceiver(Context context) {
            this.context = context;
        }

        public void setDownloadManager(DownloadManager downloadManager) {
            this.downloadManager = downloadManager;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public Long getDownloadId() {
            return downloadId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("====_UpdateHelper", "onReceive: ");

            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts for any other download are ignored.
                if (downloadId == id) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // Filtering by successful status leaves the cursor empty for a failed
                    // download, so moveToFirst is false and no installer opens.
                    query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    Cursor c = downloadManager.query(query);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            int columnIndex = c
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            String uriString = c.getString(columnIndex);
                            if (!TextUtils.isEmpty(uriString)) {
                                File apkFile = new File(Uri.parse(uriString)
                                        .getPath());
                                install.setDataAndType(Uri.fromFile(apkFile),
                                        "application/vnd.android.package-archive");
                                // Uses the context given to the constructor, not the one passed
                                // in; FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity
                                // context.
                                this.context.startActivity(install);
                            }
                        }
                        c.close();
                    }
                }
            }
        }
    }
}
