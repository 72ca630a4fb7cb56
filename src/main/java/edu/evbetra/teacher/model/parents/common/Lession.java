/*
 * Holds one lesson as a serializable record whose private fields are reached only through paired
 * getters and setters, covering its name, quiz content, tagging and media. Homework carries one of
 * these as its lessonobj. Fields such as quizcontent and videoobjlist are raw Strings, so any
 * structure inside them is left to the code that reads them.
 */
package edu.evbetra.teacher.model.parents.common;

import java.io.Serializable;
import java.util.List;

public class Lession implements Serializable {


    private int retcode;
    private Tags tags;
    private String quizcontent;
    /**
     * A plain int that the setter stores as given, with no range check.
     */
    private int quiztype;
    private int subjectid;
    private String name;
    /**
     * This is the same SgttagItem list type that the question and exam records use.
     */
    private List<SgttagItem> sgttaglist;
    private String knowledgedesc;
    /**
     * Despite the list-like name, this is a single String and not a List.
     */
    private String videoobjlist;
    private int lessontype;


    
    
    public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	private String desc;

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public int getQuiztype() {
        return quiztype;
    }

    public void setQuiztype(int quiztype) {
        this.quiztype = quiztype;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SgttagItem> getSgttaglist() {
        return sgttaglist;
    }

    public void setSgttaglist(List<SgttagItem> sgttaglist) {
        this.sgttaglist = sgttaglist;
    }

    public String getQuizcontent() {
        return quizcontent;
    }

    public void setQuizcontent(String quizcontent) {
        this.quizcontent = quizcontent;
    }

    public String getKnowledgedesc() {
        return knowledgedesc;
    }

    public void setKnowledgedesc(String knowledgedesc) {
        this.knowledgedesc = knowledgedesc;
    }

    public String getVideoobjlist() {
        return videoobjlist;
    }

    public void setVideoobjlist(String videoobjlist) {
        this.videoobjlist = videoobjlist;
    }
    
    public int getLessontype() {
		return lessontype;
	}

	public void setLessontype(int lessontype) {
		this.lessontype = lessontype;
	}

    public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
