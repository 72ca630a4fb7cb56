/*
 * Completion callback for one card image upload. It builds the picture URL from imageBaseUrl plus
 * the key in the JSON response. It then shows the picture in the front or back card view, hides
 * that card's placeholders, and stores the URL in positivePicUrl or backPicUrl.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

import org.json.JSONObject;

class ImageUploadCallback implements UpCompletionHandler {

    private TeacherAuthenticationActivity activity;
    /**
     * Slot 1 selects the front card; any other value selects the back card.
     */
    int slot;
    ImageUploadCallback(TeacherAuthenticationActivity activity, int slot) {
        this.activity = activity;
        this.slot = slot;
    }
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A null response or a missing key throws here and is caught below. The card is then left
        // unchanged and a failure toast is shown.
        try {
            String picUrl = ApiClient.imageBaseUrl + response.getString("key");
            if (1 == slot) {
                activity.positiveCardView.setImageURI(picUrl);
                activity.positivePlaceImage.setVisibility(View.GONE);
                activity.positivePlaceText.setVisibility(View.GONE);
                activity.positivePicUrl = picUrl;
            } else {
                activity.backCardView.setImageURI(picUrl);
                activity.backPlaceText.setVisibility(View.GONE);
                activity.backPlaceImage.setVisibility(View.GONE);
                activity.backPicUrl = picUrl;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_report_failed);
        }

    }
}
