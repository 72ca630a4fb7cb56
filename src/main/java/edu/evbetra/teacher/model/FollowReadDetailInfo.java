/*
 * Carries a detail response with a voice result, a video list, task detail, question data, task
 * flags and a subject id. Its only logic, reorderQuestions, joins two parts of the response: the
 * grouped questions map and the loosely typed questionlist, whose id order it copies. Type groups
 * are sorted with the login question-type comparator for subject_id. The login response must
 * therefore be present, and subject_id set, before the call. The nested classes describe the task
 * summary, book texts, sentences, weak points, voices and per-question results.
 */
package edu.evbetra.teacher.model;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import edu.evbetra.library.model.VideoInfo;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FollowReadDetailInfo implements Serializable {

    public ResultVoice result;

    public List<VideoInfo> videoobjlist;

    public TaskDetailInfo task_detail_info;
    /**
     * Left as Object so that any JSON shape is accepted. reorderQuestions reads only the numeric
     * "id" values found anywhere inside it, in document order.
     */
    public Object questionlist;
    /**
     * Maps a question type key to a map of question id strings and their data. It is reachable
     * only through getQuestions and reorderQuestions.
     */
    private HashMap<String, HashMap<String, Object>> questions;

    public HashMap<String, HashMap<String, Object>> getQuestions() {
        return questions;
    }

    /**
     * Sorts the groups by question type and orders the questions of each group
     * in the order their ids appear in questionlist.
     */
    @NonNull
    public Map<String, ? extends Map> reorderQuestions() {
        QestionType questionType = AppConfig.getLoginResponse().question_type;
        // Type keys are sorted by the comparator for this subject_id, not by string order. The
        // LinkedHashMap built for each type keeps the question order set below.
        Map<String, Map<String, Object>> ordered = new TreeMap<>(questionType.getComparator(subject_id));
        List<String> ids = new ArrayList<>();
        if (questions != null) {
            // Serialising questionlist again turns whatever structure it holds into text, so its
            // ids can be found without knowing its layout.
            String json = new Gson().toJson(questionlist);
            // The pattern matches exactly the key id, followed by an integer, an optional fraction
            // and an optional E exponent. A key such as questionid has no quote right before id,
            // so it is not matched. Negative values and whitespace after the colon are not matched
            // either.
            Matcher matcher = Pattern.compile("\"id\":(\\d+(?:\\.\\d+)?(?:E\\d+)?)").matcher(json);
            while (matcher.find()) {
                // BigDecimal handles the exponent form: 3.7202329E7 becomes 37202329, and
                // 37202329.0 also becomes 37202329. The ids can then match the plain string keys
                // of each group.
                ids.add(new BigDecimal(matcher.group(1)).toBigInteger().toString());
            }
            for (Map.Entry<String, HashMap<String, Object>> entry : questions.entrySet()) {
                String type = entry.getKey();
                HashMap<String, Object> group = entry.getValue();
                LinkedHashMap<String, Object> sorted = new LinkedHashMap<>();
                // Walking ids, not the group, makes the output follow questionlist order. Group
                // entries whose id never appears in questionlist are dropped, and a repeated id
                // keeps its first position.
                for (String id : ids) {
                    if (group.containsKey(id)) {
                        sorted.put(id, group.get(id));
                    }
                }
                // A type is kept even when none of its questions matched, leaving an empty map for
                // it. If the comparator ranks two types as equal, the later one replaces the
                // earlier.
                ordered.put(type, sorted);
            }
        }
        // When questions is null the result is an empty sorted map, not null.
        return ordered;
    }

    public int retcode;
    public String msg;



    /**
     * Passed to the question-type comparator in reorderQuestions.
     */
    public int subject_id;
    public int task_type;
    public int couldtry;
    public int couldview;

    public static class TaskDetailInfo implements Serializable {

        /**
         * start_time :
         * finish_time : 2016-01-29 08:58:46
         * class_spendtime_avg : 0
         * class_correctratio_avg : 0
         * student_spendtime : 0
         * student_correctratio : 0
         * suggestspendtime : 4
         * description :
         * resource_name : Dialogues and Stories
         * resource_knowledge_desc : 朗读
         * currweakknowledgepoint : []
         * tasktrackid : 17000014
         * deliver_time : 2016-01-26 09:08:43
         * total_error : 0
         */

        public String start_time;
        public String finish_time;
        public double class_spendtime_avg;
        public double class_correctratio_avg;
        public int student_spendtime;
        public double student_correctratio;
        public double suggestspendtime;
        public String description;
        public String resource_name;
        public String resource_knowledge_desc;
        public int tasktrackid;
        public String deliver_time;
        public int total_error;
        /**
         * Each WeakPoint carries a name, a count and an id; the sample shows an empty list.
         */
        public List<WeakPoint> currweakknowledgepoint;
        public List<BookText> booktext_list;

        public int correct_num;
        public List<SgttaglistDataBean> sgttaglist_data;
        public int finished;
        public double student_last_correctratio;
    }

    public static class BookText implements Serializable {

        /**
         * name : Dialogues and Stories
         * summary :
         */


        public String name;
        public String summary;
        public String img;
        public List<SentenceSummary> sentence_summary;


    }

    public static class SentenceSummary implements Serializable {

        /**
         * english : Can I go home?
         * sentence : 我回家行吗
         * size : 小女
         * selected : false
         */
        public boolean selected;

        public String english;
        public String sentence;
        public String voice;
        public String child_voice;
        public String size;
        public boolean showChinese;
    }

    public static class WeakPoint implements Serializable {

        /**
         * count : 0
         * name : 液压传动
         */

        public int count;
        public String name;
        public String id;
    }

    public static class ResultVoice implements Serializable {
        /**
         * A list of lists: each inner list holds VoiceItem entries, each with a url and a time.
         */
        public List<List<VoiceItem>> voice_list;
    }

    public static class VoiceItem implements Serializable {
        public String url;
        public int time;
    }

    /**
     * One question's result summary: results holds the per-part entries, and wkps stays untyped as
     * Object.
     */
    public static class ResultBean implements Serializable{


        /**
         * tc : 4
         * id : 17000053
         * results : [{"s":["a"],"r":[true],"c":"1.0","tcs":1},{"s":["中国"],"r":[false],"c":"0.0","tcs":1},{"s":["日本"],"r":[true],"c":"1.0","tcs":1},{"s":["美国"],"r":[true],"c":"1.0","tcs":1}]
         * time : -1
         * tcr : 0.75
         */

        public int tc;
        public int id;
        public int time;
        public double tcr;
        public List<ResultsBean> results;
        /**
         * wkps : [{"knowledgeid":"1001","knowledgename":"听侃"},{"knowledgeid":"1000","knowledgename":"haha"},{"knowledgeid":"4","knowledgename":"随身听"},{"knowledgeid":"1002","knowledgename":"我的公式终于正确拿了"},{"knowledgeid":"3","knowledgename":"哈哈"},{"knowledgeid":"99","knowledgename":"知识点"},{"knowledgeid":"9","knowledgename":"九"},{"knowledgeid":"1","knowledgename":"しつれい致します"}]
         * hassubjective : 0
         */

        public Object wkps;
        public int hassubjective;

        public static class ResultsBean implements Serializable {
            /**
             * s and r are raw ArrayLists, so their elements are whatever the parser produced. The
             * sample shows strings in s and booleans in r.
             */
            public ArrayList s;
            public ArrayList r;
            public int tcs;
            public double c;

            public ArrayList writeprocess;

        }

    }

    public static class Result implements Serializable{
        public ResultBean result;


    }

    /**
     * Textbook tag data: textbookunitid is a String while the other ids are ints, and
     * sgttag_string holds the tag strings.
     */
    public static class SgttaglistDataBean implements Serializable{

        /**
         * gradeid : 9
         * subjectid : 11
         * id : 4
         * textbookid : 54104
         * textbookverid : 1
         * textbookunitid : 24417
         * textbookvolid : 20301
         * show_flag : 1
         * grade_name : 高一
         * vol_name : 必修五
         * ver_name : 长沙版
         * sgttag_string : ["高一","长沙版","必修五","sb","说的话"]
         */

        public int gradeid;
        public int subjectid;
        public int id;
        public int textbookid;
        public int textbookverid;
        public String textbookunitid;
        public int textbookvolid;
        public int show_flag;
        public String grade_name;
        public String vol_name;
        public String ver_name;


        public List<String> sgttag_string;


    }
}
