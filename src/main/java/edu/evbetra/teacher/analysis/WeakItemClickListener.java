/*
 * Opens ClassDetailStudyKnowActivity with the tapped weak point's name and id as extras. Rows map
 * to the fragment's items list by position, and this holds because WeakAdapter draws that same
 * list in the same order.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.activity.ClassDetailStudyKnowActivity;

class WeakItemClickListener implements AdapterView.OnItemClickListener{
    private final ClassStudentWeakFragment fragment;

    WeakItemClickListener(ClassStudentWeakFragment classstudentweakfragment)
    {
        super();
        fragment = classstudentweakfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        Intent intent=new Intent(fragment.getActivity(),ClassDetailStudyKnowActivity.class);
        intent.putExtra("weakname",fragment.items.get(position).knowledgename);
        intent.putExtra("weakid",fragment.items.get(position).knowledgeid);
        fragment.startActivity(intent);
    }
}
