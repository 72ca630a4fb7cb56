/*
 * Counts of correct and wrong answers, set either directly on the fields or through the
 * two-argument constructor.
 */
package edu.evbetra.teacher.model;

public class RightWrong {
    /** 做对题目的数量 */
    public int correct;

    /** 做错题目的数量 */
    public int wrong;

    public RightWrong(){

    }

    public RightWrong(int correct, int wrong) {
        this.correct = correct;
        this.wrong = wrong;
    }
}
