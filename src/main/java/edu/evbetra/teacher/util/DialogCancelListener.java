/*
 * Passes a loading dialog's cancel event on to the handler's subscriber, so cancelling the dialog
 * runs its onFinished.
 */
package edu.evbetra.teacher.util;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RequestSubscriber.LoadingHandler loadingHandler;

    DialogCancelListener(RequestSubscriber.LoadingHandler handler) {
        this.loadingHandler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loadingHandler.subscriber.onFinished();
    }

}
