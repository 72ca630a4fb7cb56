/*
 * A student's parsed answer: whether it was right, the answer text and the process items attached
 * to it.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.PicAndVoiceItem;

import java.util.List;

public class StudentAnserParsedInfo {

    public boolean isRight;
    public String answer;
    public List<PicAndVoiceItem> processes;


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StudentAnserParsedInfo{");
        sb.append("isRight=").append(isRight);
        sb.append(", answer='").append(answer).append('\'');
        sb.append(", processes=").append(processes);
        sb.append('}');
        return sb.toString();
    }
}
