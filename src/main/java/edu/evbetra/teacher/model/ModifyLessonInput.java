/*
 * Builds an m_modify request map. id is always sent, as 0 if unset. name and questions go in only
 * when neither null nor empty, so fields left blank are omitted.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyLessonInput {

    /**
     * action : m_modify
     * id : C_id
     * name : 公路快车课类名
     */

    public long id;
    public String name;
    public String questions;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "m_modify");
        params.put("id", String.valueOf(id));
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(questions)) {
            params.put("questions", questions);
        }
        return params;
    }
}
