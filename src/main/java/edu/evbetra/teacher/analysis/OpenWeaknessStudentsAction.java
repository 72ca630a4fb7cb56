/*
 * Opens StudentByWeaknessActivity with the student rows for one weakness, titled with that
 * weakness's name.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;

import edu.evbetra.teacher.activity.StudentByWeaknessActivity;
import edu.evbetra.teacher.model.ClassWeaknessBean;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

class OpenWeaknessStudentsAction implements Action1 {
    final WeaknessFragment fragment;
    final ClassWeaknessBean bean;

    OpenWeaknessStudentsAction(WeaknessFragment fragment, ClassWeaknessBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void call(Object beans) {
        openStudentList((List<StudentWeaknessBean>)beans);
    }

    public void openStudentList(List<StudentWeaknessBean> beans) {
        final Intent intent = new Intent(fragment.getActivity(), StudentByWeaknessActivity.class);
        // Copying into an ArrayList gives putExtra a concrete Serializable type, so the rows
        // travel through the Serializable overload and each bean must be serializable as well.
        ArrayList<StudentWeaknessBean> studentWeaknessBeans = new ArrayList<>();
        studentWeaknessBeans.addAll(beans);
        intent.putExtra("STUDENT_WEAKNESSES", studentWeaknessBeans);
        // The title comes from the selected weakness bean, not from the rows, so it is set even
        // when the row list is empty.
        intent.putExtra("title",bean.name);
        fragment.startActivity(intent);
    }
}
