package edu.evbetra.library.model;

import edu.evbetra.teacher.model.VoiceNoticeItem;

/**
 * A teacher's voice note: url and local file from VoiceNoticeItem, plus its length in seconds.
 */
public class VoiceItem extends VoiceNoticeItem {
    public int time;
}
