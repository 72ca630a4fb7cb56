package edu.evbetra.teacher.fragment;

import android.support.v4.app.Fragment;

/**
 * The paper-list tab of TeacherNewPrivateActivity, made by its public no-argument constructor
 * and given the screen's arguments.
 */
public class PaperListFragment extends Fragment {
}
