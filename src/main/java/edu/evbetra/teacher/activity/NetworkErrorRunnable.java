/*
 * Runnable posted by the activity's UiErrorSubscriber when a request fails. It tells the user to
 * check the network and ends the loading state.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;

class NetworkErrorRunnable implements Runnable {

    final TeacherCheckWritenHomeWorkActivity.UiErrorSubscriber owner;

    NetworkErrorRunnable(TeacherCheckWritenHomeWorkActivity.UiErrorSubscriber owner) {
        this.owner = owner;
    }

    /**
     * Shows the network toast, then closes the loading dialog.
     */
    @Override
    public void run() {
        // The application context is used for the toast, so the message does not depend on the
        // activity's window.
        ToastUtils.showToast(owner.activity.getApplicationContext(), R.string.please_check_in_good_network);
        owner.activity.dismissLoadingDialog();
    }
}
