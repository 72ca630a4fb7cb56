package edu.evbetra.library.model;

import java.util.List;

/**
 * A student's result for one sub-question: the answer HTML, its rows, the process pictures and
 * the score.
 */
public class SubQuestionResult {
    public int row_num;
    public String q_result;
    public List<PicAndVoiceItem> q_process;
    public int q_type;
    public boolean has_riht_answer;
    public int tcs;
    public double ratio;
}
