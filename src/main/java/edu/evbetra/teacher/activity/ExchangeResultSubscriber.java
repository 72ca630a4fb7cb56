/*
 * Handles the reply to a product exchange for TeacherProductDetailActivity. onNext casts the item
 * to ExchangeRecordInfo. A nonzero retcode picks an error message, and zero opens the success
 * screen with the returned records and lowers the cached coin balance. Errors dismiss the loading
 * dialog and show a failure toast; completion does nothing.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeRecordInfo;

import java.util.List;

import rx.Subscriber;

class ExchangeResultSubscriber extends Subscriber {
    final TeacherProductDetailActivity activity;

    ExchangeResultSubscriber(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object object) {
        handleResult((ExchangeRecordInfo) object);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.exchange_failed);
    }

    public void handleResult(ExchangeRecordInfo exchangeRecordInfo) {
        //兑换商品
        activity.dismissLoadingDialog();
        int ret = exchangeRecordInfo.retcode;
        // Only retcodes 1, 3 and 4 have a message. Any other nonzero code just closes the loading
        // dialog.
        if (0 != ret) {
            if (1 == ret) {
                Toast.makeText(activity.getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
            } else if (3 == ret) {
                Toast.makeText(activity.getApplicationContext(), R.string.money_less, Toast.LENGTH_SHORT).show();
            } else if (4 == ret) {
                Toast.makeText(activity.getApplicationContext(), R.string.inventory_shortage, Toast.LENGTH_SHORT).show();
            }
        } else {
            List<ExchangeRecordInfo.Item> list = exchangeRecordInfo.retlist;
            //兑换成功
            Intent intent = new Intent(activity, TeacherExchangeSuccessActivity.class);
            // The record list is serialized with Gson into one JSON string under the list_info
            // extra.
            intent.putExtra("list_info", new Gson().toJson(list));
            // After the success screen starts, the cached login response's coins drop by
            // exchangeCoins times exchangeCount. For example, 50 coins times 3 items takes 150
            // off.
            activity.startActivity(intent);
            //更新用户金币数
            AppConfig.getLoginResponse().coins -= activity.exchangeCoins * activity.exchangeCount;
        }
    }
}
