package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

/**
 * questions is a JSON array such as [{"qtype":1,"qid":12}].
 */
public class QuestionKnowledgeInput {
    public String questions;

    public Map toMap() {
        Map map = new HashMap();
        map.put("questions", questions);
        return map;
    }
}
