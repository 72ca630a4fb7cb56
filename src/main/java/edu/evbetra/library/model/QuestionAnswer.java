/*
 * Models a question with a type, a number and one sub-content whose correct answers are worked out
 * on first request and then cached. The cache field is marked with Gson's Expose annotation, with
 * both serialization and deserialization turned off.
 */
package edu.evbetra.library.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswer {

    public static class Sub {
        public String title;
        private List<String> correct;
        public List<String> opts;

        @Expose(serialize = false, deserialize = false)
        private List<String> __correct__;
        public List<String> getCorrect(String subId, List<String> correctAnswers) {
            // The result is computed only once. Later calls return the cached list and ignore
            // their arguments, and a null correct list gives null.
            if (this.correct != null && this.__correct__ == null) {
                __correct__ = new ArrayList<>();
                // A non-empty subId fills the list with that id, one copy per correct entry.
                if(subId!=null && !"".equals(subId)){
                    for (int i=0;i<this.correct.size();i++){
                        __correct__.add(subId);
                    }
                }else {
                    int answerIndex = 0;
                    for (int index = 0; index < this.correct.size(); index++) {
                        // Each entry holds alternatives separated by $#$, and only the first
                        // supplied answer is matched. For example, "a$#$b" with answers ["b"]
                        // gives index 1 and so "b".
                        String[] correctItems = this.correct.get(index).split("\\$#\\$");
                        // answerIndex is not reset per entry, so an entry with no match reuses the
                        // previous index, or the first alternative when that index is out of range.
                        if (correctAnswers != null && correctAnswers.size() > 0) {
                            for (int i = 0; i < correctItems.length; i++) {
                                if (correctItems[i].equals(correctAnswers.get(0))) {
                                    answerIndex = i;
                                }
                            }
                        }
                        __correct__.add(correctItems[answerIndex < correctItems.length ? answerIndex : 0]);
                    }
                }
            }
            return __correct__;
        }

        /**
         * 获取正确答案
         */
        public List<String> getCorrect() {
            return getCorrect(null, null);
        }
    }

    public int qtype;
    public int num;
    public Sub subcontent;
}
