/*
 * Confirm button of the weakness selection popup. In gradeMode 3 it only adds the chosen items to
 * selectedWkps. Otherwise it writes the selection into the current student's result, uploads and
 * finishes. Both paths close the popup and switch the tool back to the red pen.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.OneStudentNeedCheckInfo;

class WkpConfirmClickListener implements View.OnClickListener {

    private TeacherCheckWritenHomeWorkActivity activity;
    private TeacherCheckWritenHomeWorkActivity.WeaknessCheckAdapter holder;
    private PopupWindow popupWindow;

    WkpConfirmClickListener(TeacherCheckWritenHomeWorkActivity activity, TeacherCheckWritenHomeWorkActivity.WeaknessCheckAdapter holder, PopupWindow popupWindow) {
        this.activity = activity;
        this.holder = holder;
        this.popupWindow = popupWindow;
    }
    @Override
    public void onClick(View v) {
        if (activity.gradeMode == 3) {
            activity.selectedWkps.addAll(holder.getSelectedWkps());
            popupWindow.dismiss();
        } else {
            // When items were gathered earlier, the new selection is appended and the shared
            // selectedWkps list itself is stored on the result; otherwise the adapter's list is
            // stored directly.
            if (activity.selectedWkps.size() != 0) {
                activity.selectedWkps.addAll(holder.getSelectedWkps());
                activity.studentResults.get("" + activity.studentId).wkps = activity.selectedWkps;
            } else {
                activity.studentResults.get("" + activity.studentId).wkps = holder.getSelectedWkps();
            }

            activity.uploadAndFinish();  // 上传结果
            popupWindow.dismiss();
        }
        activity.toolRadioGroup.check(R.id.red_pen);
    }
}
