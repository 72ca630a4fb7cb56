package edu.evbetra.teacher.model;

import java.util.List;
import java.util.Map;

/**
 * Detail of one test paper. lessonobj and examobj share the YjLessonDetailInfo shape, and
 * questions is keyed by question id as text, for example "1856313857".
 */
public class TestPaperDetailInfo {


    /**
     * retcode : 0
     * msg : successful
     * examobj : {"retcode":0,"msg":"successful","questionnum":1,"sgttagslist":[{"gradeid":2,"subjectid":3,"textbookvolid":51692,"textbookunitid":68811,"textbookverid":8,"id":"51v","textbookid":"13492"}],"timecost":49,"tags":{"knowledgetreeidvalue":"10964,6433","customtags":"高年级识字写字,低年级识字写字,语文学业水平考试"},"blanknum":0,"taskid":37,"score":100,"questions":[1856313857],"teacherid":41,"id":16,"createtime":"2016-12-08 10:49","subjectnum":1,"name":"二年级上册13我是一只小虫子3","testtype":"1","subjectid":3}
     * lessonobj : {"launchtime":"","topic_name":"","lesson_name":"","score":"","exam_type":"","description":"","createtime":"2016-12-08 10:49","id":"12","lesson_plan":"","name":"二年级上册13我是一只小虫子3","mappingmoduleversionid":"51692","mappingversionversionid":"8","sgttagslist":[{"gradeid":2,"subjectid":3,"textbookvolid":51692,"textbookunitid":68811,"textbookverid":8,"id":"51v","textbookid":"13492"}],"lesson_material":"","examid":16,"mappingtextbookversionid":"13492","subjectid":3}
     * questions : {"1856313857":{"retcode":0,"questionlist":[{"videourl":"","name":"虫子请你来帮忙","level":1,"choicecount":0,"tags":{"knowledgetreeidvalue":"10964,6433","customtags":"高年级识字写字,低年级识字写字,语文学业水平考试"},"content":"{\"question_materials\": [{\"type\": \"text\", \"content\": \"下面的两组词是日常生活中的对话。要就选择( )，不要就选择( )。\"}], \"question_tips\": [{\"type\": \"text\", \"content\": \"\"}], \"question_answers\": {\"text\": [{\"type\": \"text\", \"content\": \"要\"}], \"voicelist\": [{\"url\": \"\", \"duration\": 0}], \"vector\": [{\"type\": \"text\", \"content\": \"\"}]}, \"question_choices\": {\"choicelist\": [{\"content\": [{\"type\": \"text\", \"content\": \"如果有种子，告诉妈妈让我种下。\"}], \"type\": \"text\"}, {\"content\": [{\"type\": \"text\", \"content\": \"如果有种子，告诉番茄要我发芽\"}], \"type\": \"text\"}]}}","teacherid":41,"sgttagslist":[{"gradeid":2,"subjectid":3,"textbookvolid":51691,"textbookunitid":68806,"textbookverid":8,"textbookid":13491,"id":"51v"}],"requireprocess":[],"id":1856313857,"explanation":"","type":"select","subjectid":3}]}
     */

    public int retcode;
    public String msg;
    public YjLessonDetailInfo lessonobj;
    public YjLessonDetailInfo examobj;
    /**
     * Keys are question ids as text. Each value wraps its own retcode and questionlist.
     */
    public Map<String,Questions> questions;

    /**
     * Per-question wrapper with its own retcode, separate from the top-level retcode of this
     * response.
     */
    public static class Questions {
        /**
         * retcode : 0
         * questionlist : [{"videourl":"","name":"虫子请你来帮忙","level":1,"choicecount":0,"tags":{"knowledgetreeidvalue":"10964,6433","customtags":"高年级识字写字,低年级识字写字,语文学业水平考试"},"content":"{\"question_materials\": [{\"type\": \"text\", \"content\": \"下面的两组词是日常生活中的对话。要就选择( )，不要就选择( )。\"}], \"question_tips\": [{\"type\": \"text\", \"content\": \"\"}], \"question_answers\": {\"text\": [{\"type\": \"text\", \"content\": \"要\"}], \"voicelist\": [{\"url\": \"\", \"duration\": 0}], \"vector\": [{\"type\": \"text\", \"content\": \"\"}]}, \"question_choices\": {\"choicelist\": [{\"content\": [{\"type\": \"text\", \"content\": \"如果有种子，告诉妈妈让我种下。\"}], \"type\": \"text\"}, {\"content\": [{\"type\": \"text\", \"content\": \"如果有种子，告诉番茄要我发芽\"}], \"type\": \"text\"}]}}","teacherid":41,"sgttagslist":[{"gradeid":2,"subjectid":3,"textbookvolid":51691,"textbookunitid":68806,"textbookverid":8,"textbookid":13491,"id":"51v"}],"requireprocess":[],"id":1856313857,"explanation":"","type":"select","subjectid":3}]
         */


        public int retcode;
        public List<QuestionList> questionlist;
    }

    public static class QuestionList {
        /**
         * videourl :
         * name : 虫子请你来帮忙
         * level : 1
         * choicecount : 0
         * tags : {"knowledgetreeidvalue":"10964,6433","customtags":"高年级识字写字,低年级识字写字,语文学业水平考试"}
         * content : {"question_materials": [{"type": "text", "content": "下面的两组词是日常生活中的对话。要就选择( )，不要就选择( )。"}], "question_tips": [{"type": "text", "content": ""}], "question_answers": {"text": [{"type": "text", "content": "要"}], "voicelist": [{"url": "", "duration": 0}], "vector": [{"type": "text", "content": ""}]}, "question_choices": {"choicelist": [{"content": [{"type": "text", "content": "如果有种子，告诉妈妈让我种下。"}], "type": "text"}, {"content": [{"type": "text", "content": "如果有种子，告诉番茄要我发芽"}], "type": "text"}]}}
         * sgttagslist : [{"gradeid":2,"subjectid":3,"textbookvolid":51691,"textbookunitid":68806,"textbookverid":8,"textbookid":13491,"id":"51v"}]
         * requireprocess : []
         * id : 1856313857
         * explanation :
         * type : select
         * subjectid : 3
         */

        public String videourl;
        public String name;
        public int level;
        public int choicecount;
        /**
         * content is itself JSON in a string, holding question_materials, question_tips,
         * question_answers and question_choices. Parse it separately before use.
         */
        public String content;
        public List<Integer> requireprocess;
        public long id;
        /**
         * Typed as OneYjLessonsDetailInfo.Tags, not as the Tags class declared below, so the two
         * must be kept apart when editing.
         */
        public OneYjLessonsDetailInfo.Tags tags;
        public String explanation;
        public String type;
        public int subjectid;
        public List<Sgttaglist> sgttaglist;
        /**
         * teachervisible, listenurl, answer, blankcount and retcode are absent from the sample
         * payload. They keep Java defaults unless set.
         */
        public boolean teachervisible;
        //音频听力地址 null
        public String listenurl;
        //答案 null
        public String answer;
        //空数 0
        public int blankcount;
        //展示时-此字段标记数据样式的
        public int taskTypeLesson;
        public boolean isChecked;
        //在习题中层次不齐，请求时添加上方便取用的  题目的返回码
        public int retcode;
    }
    public static class Sgttaglist {
        /**
         * gradeid : 2
         * subjectid : 3
         * textbookvolid : 51691
         * textbookunitid : 68806
         * textbookverid : 8
         * textbookid : 13491
         * id : 51v
         */

        public int gradeid;
        public int subjectid;
        public int textbookvolid;
        /**
         * textbookunitid is read as a String, while the other ids here are ints.
         */
        public String textbookunitid;
        public int textbookverid;
        public int textbookid;
        public long id;

    }
    /**
     * Adds customtags, a comma-separated list such as the three names in the sample.
     */
    public static class Tags {
        /**
         * knowledgetreeidvalue : 10964,6433
         * customtags : 高年级识字写字,低年级识字写字,语文学业水平考试
         */

        public String knowledgetreeidvalue;
        public String customtags;
    }
}
