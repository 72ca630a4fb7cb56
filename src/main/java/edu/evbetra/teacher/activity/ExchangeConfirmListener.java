/*
 * Confirm button of the exchange dialog. It builds an ExchangeProductInput from the activity's
 * goodsType and exchangeCount and hands it to submitExchange.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeProductInput;

class ExchangeConfirmListener implements DialogInterface.OnClickListener {
    final TeacherProductDetailActivity activity;

    ExchangeConfirmListener(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A count of zero only shows a prompt and keeps the dialog open. The dialog is dismissed
        // only after a request has been submitted.
        if (activity.exchangeCount == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.select_exchange_count, Toast.LENGTH_SHORT).show();
        } else {
            ExchangeProductInput exchangeProductInput = new ExchangeProductInput();
            exchangeProductInput.gtype = activity.goodsType;
            exchangeProductInput.quantity = activity.exchangeCount;
            //提交兑换
            activity.submitExchange(exchangeProductInput);
            dialog.dismiss();
        }
    }
}
