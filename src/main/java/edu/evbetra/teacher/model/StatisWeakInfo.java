/*
 * Holds weak-point statistics: weak_count, a per-grade grade_list, page_count, and an order_weak
 * list of the library WeakItem, with retcode and msg.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.WeakItem;

import java.util.List;

public class StatisWeakInfo {
//     "weak_count":4,
//             "grade_list":[
//     {"student_count":3,"gradeid":491,"weak_points":[
//         {"question_num":0,"kp_type":"weak_knowledge_point","department_num":0,"count":1,"name":"这次话","id":18161,"radio":-1},
//         {"question_num":0,"kp_type":"weak_knowledge_point","department_num":0,"count":1,"name":"电话电话","id":21147,"radio":-1}],"gradename":"小一"},
//     {"student_count":1,"gradeid":494,"weak_points":[
//         {"question_num":0,"kp_type":"weak_knowledge_point","department_num":0,"count":1,"name":"这次话","id":18161,"radio":-1},
//         {"question_num":0,"kp_type":"weak_knowledge_point","department_num":0,"count":1,"name":"电话电话","id":21147,"radio":-1}],"gradename":"高一"}
//           ],
//        "page_count":10}


    public int weak_count;
    /**
     * In the sample above, each grade_list entry has student_count, gradeid, gradename and a
     * weak_points array, and those elements are typed here as ClassInfo. order_weak has no key in
     * that sample.
     */
    public List<ClassInfo> grade_list;
    public int page_count;
    public List<WeakItem> order_weak;
    public int retcode;
    public String msg;


}
