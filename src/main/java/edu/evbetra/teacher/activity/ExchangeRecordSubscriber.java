/*
 * Receives one page of exchange records. Every outcome hides the loading dialog and ends the
 * list's pull-to-refresh state. A success with items passes them, with this subscriber's
 * pageIndex, to the adapter; a success with an empty list shows a no-data toast.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeRecordInfo;

import rx.Subscriber;

/**
 * get exchange record information subscriber
 */
class ExchangeRecordSubscriber extends Subscriber {

    final TeacherExchangeRecordActivity activity;
    final int pageIndex;

    ExchangeRecordSubscriber(TeacherExchangeRecordActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        // onRefreshComplete() on recordList is called on error as well as on success.
        activity.recordList.onRefreshComplete();
    }

    @Override
    public void onNext(Object exchangeRecordInfo) {
        handleExchangeRecords((ExchangeRecordInfo) exchangeRecordInfo);
    }

    public void handleExchangeRecords(ExchangeRecordInfo exchangeRecords) {
        activity.dismissLoadingDialog();
        activity.recordList.onRefreshComplete();
        // A nonzero retcode or a null retlist shows no message and leaves the adapter's items as
        // they are.
        if (exchangeRecords.retcode == 0 && exchangeRecords.retlist != null) {
            if (exchangeRecords.retlist.size() == 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.have_no_exchange_data, Toast.LENGTH_SHORT).show();
            } else {
                activity.adapter.refreshItems(exchangeRecords.retlist, pageIndex);
            }
        }
    }
}
