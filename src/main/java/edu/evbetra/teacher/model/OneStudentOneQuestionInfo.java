/*
 * Response model pairing an untyped summary with a question, reusing the nested question type of
 * OneQuestionDetailInfo.
 */
package edu.evbetra.teacher.model;

import edu.evbetra.teacher.model.common.BaseResponse;

public class OneStudentOneQuestionInfo extends BaseResponse {

    public Object summary;
    public OneQuestionDetailInfo.QuestionInfo question;

}
