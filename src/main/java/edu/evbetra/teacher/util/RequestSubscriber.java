/*
 * RxJava subscriber that wraps a network request with an optional loading dialog and routes the
 * outcome to listeners. onStart posts a show message to a LoadingHandler, while onCompleted and
 * onError post a hide message and drop the handler, so the dialog is hidden at most once. Each
 * emitted item goes through handleResponse: a nonzero retcode becomes an error, and a zero one
 * goes to the success listener. onError shows toasts, calls the error listener or the default
 * messages, then the final error listener. Cancelling a cancelable dialog reaches onFinished
 * through DialogCancelListener and unsubscribes.
 */
package edu.evbetra.teacher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.WindowManager;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.library.view.LoadingDialog;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.exception.EmptyInputException;
import edu.evbetra.teacher.model.common.BaseResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * Extends the raw Subscriber, so onNext receives Object and casts it to T without a check.
 */
public class RequestSubscriber<T extends BaseResponse> extends Subscriber implements FinishCallback {
    /**
     * Null when no loading dialog was requested or once dismissLoading has run; both dialog
     * helpers test for null.
     */
    private LoadingHandler loadingHandler;
    private Context context;

    /**
     * Resource id of a toast shown first on any error; 0 turns it off.
     */
    private int errorMessageResId;

    private SuccessListener<T> successListener;

    private ErrorListener errorListener;

    private FinalErrorListener finalErrorListener;

    //防止loadingDialog 一闪而逝 的现象——>每个请求至少显示minDelay的时间
    private long minDelay;
    /**
     * Nonzero hides the dialog with no minimum display time; 0 applies minDelay.
     */
    private int useMinDelay;
    public RequestSubscriber(@NonNull Context context,
                             @StringRes int loadingResId,
                             @StringRes int errorMessageResId,
                             boolean cancelable,
                             SuccessListener<T> successListener,
                             ErrorListener errorListener,
                             FinalErrorListener finalErrorListener,
                             View view,
                             long minDelay,
                             int useMinDelay) {
        super();
        //设置加载动画的view根部
        if(loadingResId != 0) {
            // The handler is built on the constructing thread, so it posts to that thread's
            // Looper. loadingResId becomes the dialog text.
            loadingHandler = new LoadingHandler(context, this, loadingResId, cancelable,view);
        }

        this.context = context;
        this.errorMessageResId = errorMessageResId;
        this.successListener = successListener;
        this.errorListener = errorListener;
        this.finalErrorListener = finalErrorListener;
        this.minDelay = minDelay;
        this.useMinDelay = useMinDelay;
    }

    private void showLoading() {
        if (loadingHandler != null) {
            // Showing goes through the handler's queue, so the dialog is created on the handler's
            // thread even when onStart runs elsewhere.
            loadingHandler.obtainMessage(LoadingHandler.SHOW_DIALOG).sendToTarget();
        }
    }

    private void dismissLoading() {
        if (loadingHandler != null) {
            Message hideMsg = Message.obtain(loadingHandler, LoadingHandler.HIDE_DIALOG);
            if(useMinDelay != 0){
                // The delay is applied at once to an existing dialog. If the show message has not
                // been handled yet there is no dialog, and the delay is lost.
                loadingHandler.setDismissDelay(0);
                loadingHandler.sendMessage(hideMsg);
            }else {
                //默认对loadingDialog设置一个显示的最短的时间，防止loading一闪而逝
                loadingHandler.setDismissDelay(minDelay);
                loadingHandler.sendMessage(hideMsg);
            }

            // Dropping the handler turns later calls into no-ops, so onError after onCompleted, or
            // a second error, posts no further hide message.
            loadingHandler = null;
        }
    }

    @Override @CallSuper
    public void onStart() {
        // @CallSuper: overrides must call through, or the dialog is never shown or hidden.
        showLoading();
    }

    @Override @CallSuper
    public void onCompleted() {
        dismissLoading();
    }

    @Override @CallSuper
    public void onError(Throwable e) {
        dismissLoading();

        // This toast comes on top of the listener or default message below, so two toasts can
        // appear.
        if (errorMessageResId != 0) {
            ToastUtils.showToast(context, errorMessageResId);
        }
        // A supplied error listener replaces all the default toasts.
        if (errorListener != null) {
            errorListener.onError(e);
        } else {
            // EmptyInputException carries a ready user message, which is how handleResponse's
            // retcode messages reach the screen.
            if (e instanceof EmptyInputException){
                ToastUtils.showToast(context, e.getMessage());
            }else if(e instanceof SocketException || e instanceof UnknownHostException){
                ToastUtils.showToast(context,R.string.network_fail);
            }else if(e instanceof SocketTimeoutException){
                ToastUtils.showToast(context,R.string.socket_time_out);
            }else {
                ToastUtils.showToast(context,R.string.unknown_exception);
            }
        }
        // Runs after either path, for every error.
        if (finalErrorListener != null) {
            finalErrorListener.onFinalError(e);
        }
    }

    @Override
    public void onNext(Object o) {
        handleResponse((T)o);
    }

    public void handleResponse(T response) {
        // Only retcode 0 counts as success. 10001 gets its own message and every other nonzero
        // code a generic one, both delivered through onError.
        if (response.retcode != 0) {
            if(response.retcode == 10001){
                onError(new EmptyInputException("该任务已被老师撤销"));
            }else {
                onError(new EmptyInputException("参数错误"));
            }
        } else if (successListener != null) {
            // An exception from the success listener is rewrapped keeping only its message, so
            // without an error listener it shows the unknown-exception toast.
            try {
                successListener.onSuccess(response);
            } catch (Exception e) {
                onError(new RuntimeException(e.getMessage()));
            }
        }
    }

    @Override
    public void onFinished() {
        // Reached when a cancelable dialog is cancelled; the guard keeps unsubscribe from running
        // twice.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class LoadingHandler extends Handler {
        private Context context;
        /**
         * Package-private so DialogCancelListener can call onFinished on it.
         */
        FinishCallback subscriber;
        private static final int SHOW_DIALOG = 1;
        private static final int HIDE_DIALOG = 2;

        private boolean cancelable;
        @Deprecated
        private int messageResId;

        private LoadingDialog dialog;
        // 这个view是用来定位popupwindow的位置的
        private View anchorView;
        public LoadingHandler(Context context,
                              FinishCallback subscriber,
                              @StringRes int messageResId,
                              boolean cancelable,
                              View anchorView) {
            this.context = context;
            this.subscriber = subscriber;
            this.cancelable = cancelable;
            this.messageResId = messageResId;
            this.anchorView = anchorView;
        }

        private void showDialog() {
            // The dialog is created lazily and reused until dismissDialog clears it; setCancelable
            // is applied only at creation.
            if (dialog == null) {
                dialog = new LoadingDialog(context, R.style.loadingdialogstyle,
                        R.drawable.loading_dialjog_anim);
                dialog.setCancelable(cancelable);
            }
            // Cancelable dialog must also be cancelable if triggered outside. & vice versa
            dialog.setCanceledOnTouchOutside(cancelable);
            if (messageResId != 0) {
                dialog.setText(messageResId);
            }
            // Allow cancelable behavior
            if (cancelable) {
                // A new listener is set on each show, and only cancelable dialogs get one, so
                // other dialogs never trigger onFinished.
                dialog.setOnCancelListener(new DialogCancelListener(this));
            }
            try {
                if (!dialog.isShowing()) {
                    if(anchorView==null){
                        dialog.show();
                    }else {
                        dialog.showAt(anchorView);
                    }

                }
            } catch (WindowManager.BadTokenException e) {
                // The context is a dead one (i.e. destroyed activity), ignore this.
            }
        }

        private void dismissDialog() {
            // A dialog that is not showing is left in place rather than cleared.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes other than the two above are ignored.
            switch (msg.what) {
                case SHOW_DIALOG:
                    showDialog();
                    break;
                case HIDE_DIALOG:
                    dismissDialog();
                    break;
            }
        }
        /**
         * dialog each time at least show millisecond.
         * @param millisecond is the display of the time.
         */
        public void setDismissDelay(long millisecond){
            if (dialog != null) {
                dialog.setLiveTimeSpan(millisecond);
            }
        }

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class Builder<T extends BaseResponse> {
        Context context;
        @StringRes @DrawableRes
        int loadingResId;
        @StringRes
        int messageResId;
        boolean cancelable;
        SuccessListener<T> successListener;
        ErrorListener errorListener;
        FinalErrorListener finalErrorListener;
        View anchorView;
        //dialog最短显示时间
        long minDelay;
        int useMinDelay;// 0,1

        public Builder(@NonNull Context context) {
            // A loading dialog is shown by default.
            this(context, true);
        }

        public Builder(@NonNull Context context, boolean showLoadingDialog) {
            this.context = context;
            if (showLoadingDialog) {
                // Any nonzero value makes the subscriber create a LoadingHandler; 0 means no
                // dialog at all.
                this.loadingResId = R.string.loading;
            } else {
                this.loadingResId = 0;
            }
            this.messageResId = 0;
            this.cancelable = false;
            this.successListener = null;
            this.errorListener = null;
            this.finalErrorListener = null;
            this.anchorView = null;
            this.minDelay=0;
            this.useMinDelay=0;
        }
        /**
         * This value reaches the constructor as errorMessageResId, so it sets the error toast, not
         * the loading text.
         */
        public Builder<T> setMessageResId(@StringRes int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder<T> setSuccessListener(SuccessListener<T> successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder<T> setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T> setFinalErrorListener(FinalErrorListener finalErrorListener) {
            this.finalErrorListener = finalErrorListener;
            return this;
        }

        /**
         * Passes a null anchor view, so built subscribers show the dialog through dialog.show().
         * Fields with no setter keep the values set in the Builder constructor.
         */
        public RequestSubscriber<T> build() {
            return new RequestSubscriber<>(context, loadingResId, messageResId, cancelable, successListener, errorListener, finalErrorListener,null ,minDelay,useMinDelay);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public interface SuccessListener<T> {
        /**
         * Exceptions thrown here are caught by handleResponse and turned into an onError call.
         */
        public void onSuccess(T response);
    }

    public interface ErrorListener {
        /**
         * Called instead of the default error toasts.
         */
        public void onError(Throwable e);
    }

    public interface FinalErrorListener {
        /**
         * Called last on every error, after the toasts or the error listener.
         */
        public void onFinalError(Throwable e);
    }

}
