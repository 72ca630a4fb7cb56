/*
 * Parses a student result whose numbers all arrive as doubles. toRealType then converts it into
 * RealType and RealBean, whose counts and ids are ints and longs. tcr and c stay doubles. The text
 * lists, answer flags and knowledge points are passed along as the same list objects.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.PicAndVoiceItem;
import edu.evbetra.library.model.VoiceItem;

import java.util.ArrayList;
import java.util.List;

public class OneStudentNeedCheckInfo{

    /**
     * tc : 4
     * id : 17000053
     * results : [{"s":["a"],"r":[true],"c":"1.0","tcs":1},{"s":["中国"],"r":[false],"c":"0.0","tcs":1},{"s":["日本"],"r":[true],"c":"1.0","tcs":1},{"s":["美国"],"r":[true],"c":"1.0","tcs":1}]
     * time : -1
     * tcr : 0.75
     */

    public double tc;
    public double id;
    public double time;
    public double tcr;
    public List<ResultsBean> results;
    /**
     * wkps : [{"knowledgeid":"1001","knowledgename":"听侃"},{"knowledgeid":"1000","knowledgename":"haha"},{"knowledgeid":"4","knowledgename":"随身听"},{"knowledgeid":"1002","knowledgename":"我的公式终于正确拿了"},{"knowledgeid":"3","knowledgename":"哈哈"},{"knowledgeid":"99","knowledgename":"知识点"},{"knowledgeid":"9","knowledgename":"九"},{"knowledgeid":"1","knowledgename":"しつれい致します"}]
     * hassubjective : 0
     */

    public double reviseret;
    public List<Wkps> wkps;
    public double hassubjective;

    // numbers arrive as doubles from the json, convert them to their integral types
    public RealType toRealType() {
        // Each call builds a new RealType. intValue and longValue drop the fraction toward zero,
        // so an id of 1.7000053E7 gives 17000053 and a time of -1.0 gives -1.
        RealType real = new RealType();
        real.tcr = tcr;
        real.tc = Double.valueOf(tc).intValue();
        real.time = Double.valueOf(time).longValue();
        real.reviseret = Double.valueOf(reviseret).intValue();
        real.id = Double.valueOf(id).longValue();
        real.hassubjective = Double.valueOf(hassubjective).intValue();
        real.results = new ArrayList<>();
        // results must not be null, since the loop reads it without a check. Each bean becomes a
        // RealBean, in the same order.
        for (ResultsBean bean : results) {
            real.results.add(bean.toReal());
        }
        // The same list object is shared, not copied.
        real.wkps = wkps;
        return real;
    }

    public static class ResultsBean {
        public double c;
        public double tcs;
        public List<String> s;
        public List<Boolean> r;

        public RealBean toReal() {
            RealBean bean = new RealBean();
            bean.c = c;
            // A tcs of 1.0 becomes 1, while c stays a double such as 0.75.
            bean.tcs = Double.valueOf(tcs).intValue();
            // Clears local on every writeprocess item and on each of its teachervoice entries,
            // changing this bean's items in place. Those same items then go to the RealBean.
            if (writeprocess != null) {
                for (PicAndVoiceItem item : writeprocess) {
                    item.local = "";
                    if (item.teachervoice != null) {
                        for (VoiceItem voice : item.teachervoice) {
                            voice.local = "";
                        }
                    }
                }
            }
            bean.writeprocess = writeprocess;
            bean.s = s;
            bean.r = r;
            return bean;
        }

        public List<PicAndVoiceItem> writeprocess;
    }

    public static class Wkps {
        /**
         * knowledgeid : 1001
         * knowledgename : 听侃
         */
        public String knowledgeid;
        public String knowledgename;
    }

    /**
     * Integral counterparts of the parsed fields. wkps and the lists inside results are the same
     * objects as in the source.
     */
    public static class RealType {

        public int tc;
        public long id;
        public long time;
        public int reviseret;
        public double tcr;
        public int hassubjective;
        public List<Wkps> wkps;
        public List<RealBean> results;
    }

    public static class RealBean {
        public int tcs;
        public double c;
        public List<PicAndVoiceItem> writeprocess;

        public List<String> s;
        public List<Boolean> r;
    }
}
