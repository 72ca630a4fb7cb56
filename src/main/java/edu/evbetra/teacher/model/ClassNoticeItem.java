/*
 * Holds one notice's content: text plus lists of voice items, image strings and video strings.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.library.model.VoiceItem;

import java.util.List;

public class ClassNoticeItem {

    public String text;
    public List<VoiceItem> voice;
    public List<String> img;
    public List<String> video;

}
