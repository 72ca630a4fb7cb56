/*
 * Response holding a return code and three lists of string rows, for versions, grades and volumes.
 */
package edu.evbetra.teacher.model;

import java.util.List;

public class VersionTextBookInfo {
    public int retcode;
    public List<List<String>> version_list;
    public List<List<String>> grade_list;
    public List<List<String>> vol_list;
}
