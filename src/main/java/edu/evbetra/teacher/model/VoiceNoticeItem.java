/*
 * Serializable record of a voice clip: its url, its duration and a local string.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class VoiceNoticeItem implements Serializable {
	public String url;
	public int duration;
	public String local;
}
