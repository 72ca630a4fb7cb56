/*
 * Handles taps on the question-type grid. It stores "choice" in filterParams under "question_type"
 * when the tapped item's name equals the choice_question string, and the item's id as text
 * otherwise. It then makes that cell the only selected one.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.main.model.QestionType;
import edu.evbetra.teacher.R;

class QuestionTypeItemClickListener implements AdapterView.OnItemClickListener {

    final SpecialSubjectFragment fragment;

    QuestionTypeItemClickListener(SpecialSubjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QestionType.Item item = fragment.typeAdapter.getTypeItem(position);
        if (item.name.equals(fragment.getString(R.string.choice_question))) {
            fragment.filterParams.put("question_type", "choice");
        } else {
            fragment.filterParams.put("question_type", "" + item.id);
        }
        fragment.typeAdapter.selectType(position);
    }
}
