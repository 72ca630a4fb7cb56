/*
 * Handles taps on the notice's image grid in one of two modes, chosen by isViewMode. When editing,
 * it opens the multi-image selector preloaded with the current image list, and the result returns
 * to ClassNoticeAddActivity under request code 123. In view mode, it opens
 * ClassNoticeImageActivity with the whole image list as JSON and the tapped position.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
* 图片Item点击: 编辑时弹出图片选择器，查看模式则弹出大图查看
*/
class ImagePickItemClickListener implements AdapterView.OnItemClickListener {
    final ClassNoticeAddActivity noticeActivity;

    ImagePickItemClickListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!noticeActivity.isViewMode) {
            Intent intent = new Intent(noticeActivity,
                    ImagesSelectorActivity.class);
            // 图片选择器入口参数
            intent.putExtra("selector_max_image_number", 12);
            intent.putExtra("selector_min_image_size",
                    50000);

            intent.putExtra("selector_show_camera", true);

            ArrayList<String> selectedHints = new ArrayList<String>();
            // Every entry of noticeItem.img is copied into a new list, so the extra is built from
            // a separate list, not from noticeItem.img itself.
            selectedHints.addAll(noticeActivity.noticeItem.img.subList(0, noticeActivity.noticeItem.img.size()));
            intent.putStringArrayListExtra(
                    "selector_initial_selected_list",
                    selectedHints);
            noticeActivity.startActivityForResult(intent, 123);
        } else {
            Intent intent = new Intent(noticeActivity,
                    ClassNoticeImageActivity.class);
            intent.putExtra("imgs", new Gson().toJson(noticeActivity.noticeItem.img));
            // The grid index is passed unchanged; for example, tapping the third cell sends 2.
            intent.putExtra("position", position);
            noticeActivity.startActivity(intent);
        }
    }
}
