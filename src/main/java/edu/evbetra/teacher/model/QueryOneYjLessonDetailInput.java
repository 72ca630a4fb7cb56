/*
 * Builds the m_preview request with a single ID, which is always sent as decimal text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryOneYjLessonDetailInput {

    /**
     * id:表示课程的ID
     */
    public long id;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "m_preview");
        p.put("id", String.valueOf(id));
        return p;
    }

}
