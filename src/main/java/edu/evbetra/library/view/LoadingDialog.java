/*
 * Shows a loading dialog in one of two modes, chosen by the animation resource passed in. With
 * none it uses a plain layout with a text label, and it shows and dismisses at once. With a
 * frame-animation drawable it shows an animated image that can be centred over an anchor view and
 * stays up for at least a minimum time. In that mode show() goes through showAt, which records
 * startTime. dismiss() uses startTime to post a delayed dismissal on a main-looper handler. When
 * the window gains focus, the dialog positions itself and starts the animation.
 */
package edu.evbetra.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import edu.evbetra.library.R;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends Dialog {

    /**
     * Assigned only in the animated-mode branch of the constructor.
     */
    private Context context;

    TextView messageText;
    private AnimationDrawable frameAnimation;
    private View anchorView;
    /**
     * Minimum time on screen in milliseconds, measured from startTime. It is read from a resource
     * in animated mode and can be replaced through setLiveTimeSpan.
     */
    private long liveTimeSpan;
    private long startTime;
    /**
     * True when constructed with animRes 0: show and dismiss act at once, and only then does
     * setText have a label to write to.
     */
    private boolean simpleMode;
    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread whichever thread
     * calls dismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        this(context, R.style.loadingdialogstyle, 0);
    }

    public LoadingDialog(Context context, int theme, @DrawableRes int animRes) {
        super(context, theme);
        // A resource of 0 means no animation, so the two-argument path through the one-argument
        // constructor always lands in simple mode.
        if (animRes == 0) {
            simpleMode = true;
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.loading_dialog_old, null);
            setContentView(v);
            messageText = (TextView) v.findViewById(R.id.tv_loading);
        } else {
            this.context = context;
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.loading_dialog, null);
            setContentView(v);
            ImageView iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
            iv_loading.setBackgroundResource(animRes);

            // 通过 ImageView 对象拿到背景显示的 AnimationDrawable
            frameAnimation = (AnimationDrawable) iv_loading.getBackground();
            // The cast above assumes animRes is a frame-animation drawable; any other drawable
            // type throws ClassCastException there.
            liveTimeSpan = context.getResources().getInteger(R.integer.default_dialog_live_time_span);
        }
    }

    @Override
    public void show() {
        if (simpleMode) {
            super.show();
        } else {
            showAt(null);
        }
    }

    /**
     * In simple mode frameAnimation is null, so calling showAt directly shows nothing.
     */
    public void showAt(View anchor) {
        if (frameAnimation == null)
            return;

        this.anchorView = anchor;
        // Drops any dismissal still pending from an earlier dismiss() so it cannot close this new
        // showing early.
        handler.removeCallbacksAndMessages(null);
        startTime = System.currentTimeMillis();
        super.show();
    }


    @Override
    public void dismiss() {
        if (simpleMode) {
            super.dismiss();
        } else {
            // Remaining minimum time. For example, with liveTimeSpan 1000 and the dialog shown 300
            // ms ago, span is 700 and the dismissal is posted 700 ms later; after 1500 ms span is
            // -500 and it closes now.
            long span = liveTimeSpan + startTime - System.currentTimeMillis();
            if (span > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Calls Dialog's own dismiss, skipping this override so the delay is not
                        // computed again.
                        LoadingDialog.super.dismiss();
                    }
                }, span);
            } else {
                super.dismiss();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!simpleMode) {
            if (anchorView != null && frameAnimation != null) {
                int[] location = new int[2];
                anchorView.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                Window window = getWindow();
                // With TOP|LEFT gravity, params.x and params.y act as offsets from the top-left,
                // which the centring below relies on.
                window.setGravity(Gravity.TOP | Gravity.LEFT);

                View root = window.getDecorView();
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);

                WindowManager.LayoutParams params = window.getAttributes();
                // Aligns the dialog's centre with the anchor's centre. For example, an anchor at x
                // 100 and width 200 with a root width of 300 gives 100 + 100 - 150 = 50, so the
                // dialog spans 50 to 350 and is centred at 200. For y, the top of the visible
                // display frame is also subtracted.
                x = x + anchorView.getWidth() / 2 - root.getWidth() / 2;
                y = y + anchorView.getHeight() / 2 - root.getHeight() / 2 - rect.top;

                params.x = x;
                params.y = y;

                window.setAttributes(params);
            }
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        }
    }

    /**
     * 最短展示时间
     */
    public void setLiveTimeSpan(long liveTime) {
        liveTimeSpan = liveTime;
    }

    /**
     * The activity whose finish the dialog closes first while it is showing.
     */
    public void attach(Activity activity) {
        setOwnerActivity(activity);
    }

    public void setFlags(int flags) {
        getWindow().addFlags(flags);
    }

    /**
     * Reports true only while the dialog is not showing.
     */
    public boolean canFinish() {
        return !isShowing();
    }

    public void close() {
        // Routes through dismiss(), so the minimum display time still applies.
        dismiss();
    }

    public void setText(int res) {
        // In animated mode messageText is never bound, so the text is ignored there.
        if (simpleMode) {
            messageText.setText(res);
        }
    }
}
