/*
 * Handles the textbook content response for TestPaperActivity. It finds the root entry, whose
 * parent is "#", shows that entry's text as the title, and fills activity.contents with the root's
 * direct children before refreshing unitAdapter. onError only dismisses the loading dialog, and
 * onCompleted does nothing.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

import java.util.List;

import rx.Subscriber;

class TestPaperContentSubscriber extends Subscriber {
    final TestPaperActivity activity;

    TestPaperContentSubscriber(TestPaperActivity a) {
        activity = a;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object content) {
        showContentTexts((VersionTextBookDetailInfo) content);
    }

    public void showContentTexts(VersionTextBookDetailInfo info) {
        activity.dismissLoadingDialog();
        // contents is cleared before either branch, so a non-zero retcode leaves the adapter
        // showing an empty list after the toast.
        activity.contents.clear();
        if (info.retcode != 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.have_no_bookversion_info, Toast.LENGTH_SHORT).show();

            activity.unitAdapter.notifyDataSetChanged();
        } else {
            List<Content> content = info.content;
            String rootIndex = null;
            // If several entries have parent "#", the last one in the list sets both the title and
            // rootIndex.
            for (int i = 0; i < content.size(); i++) {
                if ("#".equals(content.get(i).parent)) {
                    activity.titleConfirmView.setText(content.get(i).text);
                    rootIndex = content.get(i).id;
                }
            }

            // With no root found, rootIndex stays null and equals(null) is false, so contents
            // stays empty.
            for (int i = 0; i < content.size(); i++) {
                if (content.get(i).parent.equals(rootIndex)) {
                    activity.contents.add(content.get(i));
                }
            }

            activity.unitAdapter.notifyDataSetChanged();

        }
    }
}
