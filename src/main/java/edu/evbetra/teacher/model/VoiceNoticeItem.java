package edu.evbetra.teacher.model;

/**
 * A plain holder; every field stays null or 0 until it is assigned.
 */
public class VoiceNoticeItem {
	public String url;
	public int duration;
	public String local;
}
