/*
 * Builds the shared paging parameters. action, count, direction and last_id are put as given, even
 * when null, while the two numeric filters are sent only when nonzero.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 这是通用的入参对象
 */
public class QueryHomeworkInput {
    /**
     * last_id：上一条记录的id（用于分页）
     * count：每页条数
     * direction：表示上一页或者下一页，pre或者next   若为pre，则获取last_id之前的数据；若为next，则获取last_id之后的数据
     * tasktype：可选，为0时不传
     * relatedresourceid：可选，为0时不传
     */
    public String action;
    /**
     * last_id and count are kept as strings, so callers supply the exact text to send; no
     * conversion or validation happens.
     */
    public String last_id;
    public String count;
    public String direction;
    public int tasktype;
    public long relatedresourceid;
    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        p.put("count", count);
        p.put("direction", direction);
        p.put("last_id", last_id);
        if (tasktype != 0) {
            p.put("tasktype", String.valueOf(tasktype));
        }
        if (0 != relatedresourceid) {
            p.put("relatedresourceid", String.valueOf(relatedresourceid));
        }
        return p;
    }

}
