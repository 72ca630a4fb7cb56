/*
 * Carries only a grade id; questions, exams and lessons each hold lists of it.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;

public class SgttagItem implements Serializable {

	private int gradeid;

	public int getGradeid() {
		return gradeid;
	}
	public void setGradeid(int gradeid) {
		this.gradeid = gradeid;
	}

}
