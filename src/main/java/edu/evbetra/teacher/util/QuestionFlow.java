package edu.evbetra.teacher.util;

import android.content.Context;

import java.io.Serializable;

/**
 * 题目滑动翻页的逻辑抽象成一个interface，不同的翻页方式实现这个interface即可。
 */
public interface QuestionFlow extends Serializable {
    /**
     * 返回题目的数量
     * @return 题目的数量
     */
    int getTotalCount();

    /**
     * 获得指定位置的题目的类型
     * @param position 第几道题
     * @return 题目的类型
     */
    String getQuestionType(int position);

    /**
     * 获得当前在那一类题型中
     * @return 当前题目的类型
     */
    String getCurrentType();

    /**
     * 获得当前的类型的名字，用于显示。
     * @param context 上下文环境，主要用于getString
     * @return 当前题型的名字
     */
    String getTypeName(Context context);

    /**
     * 返回当前position在当前类型中的位置，用于显示“2/10”这种形式。
     * @return 第几道题
     */
    int getCurrentTypeIndex();

    /**
     * Converts an absolute position across all types into the index within that question's own
     * type.
     */
    int toTypeIndex(int position);

    /**
     * Start position, in the same absolute numbering as getCurrentPosition.
     */
    int getInitialPosition();

    int getCurrentPosition();

    void setCurrentPosition(int position);

    int getQuestionCount();

    long getTaskId();

    long getQuestionId(int position);

}
