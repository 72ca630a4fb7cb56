/*
 * Dismisses the clicked dialog, then asks the owning CheckHomeWorkFragment's border view to
 * refresh.
 */
package edu.evbetra.teacher.analysis;

import android.content.DialogInterface;

class DismissAndRefreshListener implements DialogInterface.OnClickListener {
    final CheckHomeWorkFragment fragment;

    DismissAndRefreshListener(CheckHomeWorkFragment checkHomeWorkFragment) {
        this.fragment = checkHomeWorkFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.borderView.refresh();
    }
}
