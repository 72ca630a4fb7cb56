/*
 * Holds one textbook volume as a numeric id paired with its display name.
 */
package edu.evbetra.teacher.model;

public class VolumeInfo {
	public int vol_id;    //册ID
	public String vol_name;    //册名称
}
