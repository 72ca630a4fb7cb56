/*
 * Raw homework result: universal questions keyed by type id, untyped choice entries and the spend
 * time.
 */
package edu.evbetra.teacher.model;

import java.util.List;
import java.util.Map;

public class HomeworkResult {
    public Map<String, List<RQuestoin>> universal;
    public List<Object> choice;
    public int spendTime;
}
