/*
 * Per-subject summary holding task and received counts, question total, correct and wrong counts,
 * and both an avatar string and an in-memory Bitmap icon.
 */
package edu.evbetra.teacher.model.student;

import android.graphics.Bitmap;

public class StudentSubjectCollectionInfo {
    public int subjectid;
    public String name;
    public Bitmap icon;
    public String avatar;
    public int tasks_num;
    public int recv_num;
    public int questiontotal;
    public int questioncorrect;
    public int questionwrong;
}
