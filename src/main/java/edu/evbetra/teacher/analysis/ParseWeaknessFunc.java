/*
 * Turns one student's weakness JSON into flat rows, one StudentWeaknessBean per weakness entry,
 * each stamped with the student's id, name, avatar and the class id found in suidRelationMap.
 */
package edu.evbetra.teacher.analysis;

import com.google.gson.Gson;

import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.model.StudentWeaknessBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

class ParseWeaknessFunc implements Func1 {
    final WeaknessFragment fragment;
    ParseWeaknessFunc(WeaknessFragment fragment) {
        this.fragment = fragment;
    }

    public List<StudentWeaknessBean> parseWeaknesses(HomeworkTaskDetail.StudentInfo student) {
        // currweakknowledgepoint holds a JSON object keyed by weakness id; Gson returns null for a
        // null or empty string, and that case yields the empty list below.
        Map<String, HomeworkTaskDetail.Weakness> weaknessMap = new Gson()
                .fromJson(student.currweakknowledgepoint, new ParseWeaknessMapType(this).getType());
        if (weaknessMap == null) {
            return new ArrayList<>();
        }
        List<StudentWeaknessBean> weaknesses = new ArrayList<>();
        for (Map.Entry<String, HomeworkTaskDetail.Weakness> entry : weaknessMap.entrySet()) {
            // The check depends only on the student, so a student with no class mapping yields an
            // empty list; this keeps the class key later computed by StudentKeyFunc non-null.
            if(fragment.suidRelationMap.get(student.suid) == null) {
                continue;
            }
            final String id = entry.getKey();
            final HomeworkTaskDetail.Weakness weakness = entry.getValue();

            // Example: a mapped student whose JSON has two entries gives two rows that share suid,
            // cid, student name and avatar, and differ in id, weakness name and count.
            final StudentWeaknessBean studentWeaknessBean = new StudentWeaknessBean();
            studentWeaknessBean.cid = fragment.suidRelationMap.get(student.suid);
            studentWeaknessBean.suid = student.suid;
            studentWeaknessBean.count = weakness.count;
            studentWeaknessBean.name = weakness.name;
            studentWeaknessBean.id = id;
            studentWeaknessBean.avartar = student.avatar;
            studentWeaknessBean.student_name = student.name;
            weaknesses.add(studentWeaknessBean);
        }

        return weaknesses;
    }

    @Override
    public Object call(Object o) {
        return parseWeaknesses((HomeworkTaskDetail.StudentInfo)o);
    }
}
