/*
 * Routes taps on the StudyActivity notice banner. Position 0 opens TeacherResourceActivity. Any
 * other in-range position opens that notice's detail_page URL in H5Activity when the network is
 * available, and shows a network-error toast otherwise.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.text.TextUtils;

import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.student.NoticeInfo;

class BannerItemClickListener implements com.bigkoo.convenientbanner.listener.OnItemClickListener {
    final StudyActivity activity;

    BannerItemClickListener(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (position >= 0 && position < this.activity.notices.size()) {
            // BannerNoticeSuccessCallback puts its local item at index 0 when it refills notices,
            // so this tap needs no network check.
            if (position == 0) {
                //跳到教师资源页面
                Intent intent = new Intent(this.activity, TeacherResourceActivity.class);
                this.activity.startActivity(intent);
            } else {
                if (NetworkUtil.isNetworkAvailable(this.activity.getApplicationContext())) {
                    String url = ((NoticeInfo.NoticeItem) this.activity.notices.get(position)).detail_page;
                    // A null or empty detail_page makes the tap do nothing, and no toast is shown.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(this.activity, H5Activity.class);
                        intent.putExtra("url", url);
                        this.activity.startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(this.activity.getApplicationContext(), this.activity.getApplicationContext().getString(R.string.network_error));
                }
            }
        }
    }
}
