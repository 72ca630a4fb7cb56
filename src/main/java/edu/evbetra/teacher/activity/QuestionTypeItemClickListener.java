/*
 * Records the question type picked in TeacherPrivateActivity's type list under the filterParams
 * key question_type, then highlights the picked row.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;

class QuestionTypeItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherPrivateActivity activity;

    QuestionTypeItemClickListener(TeacherPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QestionType.Item item = activity.questionTypeAdapter.getQuestionType(position);
        // An item whose name equals the choice_question string maps to the literal value choice.
        // Any other item stores its id as text, so id 5 gives "5".
        if (item.name.equals(activity.getString(R.string.choice_question))) {
            activity.filterParams.put("question_type", "choice");
        } else {
            activity.filterParams.put("question_type", item.id + "");
        }
        activity.questionTypeAdapter.selectItem(position);
    }
}
