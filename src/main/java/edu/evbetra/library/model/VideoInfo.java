package edu.evbetra.library.model;

import java.io.Serializable;

/**
 * One video of a lesson; selected marks the one playing in a video list.
 */
public class VideoInfo implements Serializable {
    public String url;
    public String title;
    public int view_count;
    public boolean selected;
}
