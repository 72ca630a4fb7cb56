/*
 * Builds the parameter map to create a study group, pairing a fixed action with the chosen group
 * name.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ClassNewsGroupInput {

    public String newgroupname;//所要创建组名名字

    public Map toMap() {
        Map map = new HashMap();

        map.put("action", "create_study_group");
        map.put("newgroupname", newgroupname);

        return map;
    }

}
