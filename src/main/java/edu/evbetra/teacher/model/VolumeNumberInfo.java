/*
 * Holds a four-level catalogue: each SubjectList holds VersionList entries, each version holds
 * GradeList entries, and each grade holds VolumeList entries with an id and a name.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class VolumeNumberInfo {
    public int retcode;
    public String msg;
    public int id;
    public List<SubjectList> list;

    /**
     * All four are inner classes, so new needs an enclosing VolumeNumberInfo.
     */
    public class SubjectList{
        public int subject_id;
        public List<VersionList> ver_list;
        public String subject_name;
    }
    public class VersionList {
        public int ver_id;
        public List<GradeList> grade_list;
        public String ver_name;
    }
    public class GradeList {
        public int grade_id;
        public String grade_name;
        public List<VolumeList> vol_list;
    }
    public class VolumeList {
        public int vol_id;
        public String vol_name;
    }
}
