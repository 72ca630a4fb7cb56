/*
 * Serializable record pairing a local path and image with a list of teacher voice items; the
 * constructor sets only local.
 */
package edu.evbetra.library.model;

import java.io.Serializable;
import java.util.List;

public class PicAndVoiceItem implements Serializable {
    public String local;
    public int hasteachermodify;
    public String img;
    public List<VoiceItem> teachervoice;

    public PicAndVoiceItem(String local) {
        this.local = local;
    }
}
