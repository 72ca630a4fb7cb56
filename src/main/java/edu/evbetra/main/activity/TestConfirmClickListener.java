/*
 * Saves both server fields to preferences exactly as typed, then shows a toast asking for a
 * restart. An empty field is stored as an empty string, and nothing checks the address format.
 */
package edu.evbetra.main.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.library.util.PreferenceUtils;

class TestConfirmClickListener implements View.OnClickListener {
    final TestActivity testActivity;
    TestConfirmClickListener(TestActivity activity) {
        testActivity = activity;
    }
    @Override public void onClick(View v) {
        String address = testActivity.webServerInput.getText().toString();
        PreferenceUtils.putString(testActivity.getApplicationContext(), PreferenceUtils.webServerKey, address);

        address = testActivity.qiniuServerInput.getText().toString();
        PreferenceUtils.putString(testActivity.getApplicationContext(), PreferenceUtils.qiniuServerKey, address);
        Toast.makeText(testActivity, "修改完成，请重新启动应用！", Toast.LENGTH_SHORT).show();
    }
}
