/*
 * Text and number helpers: a percentage of one count within the sum of two, HTML underline
 * handling, and small checks. replaceUnderlineBlanks walks the text left to right by recursion. It
 * turns each underline run that holds only spaces into underscores.
 */
package edu.evbetra.teacher.util;

import android.text.TextUtils;

import java.util.Collection;

/**
 * 内容格式化
 */
public class FormatUtils {

    /**
     * The divisor is numerator + denominator: percentOf(1, 3) = 1 / 4 * 100 = 25.0. Two zeros give
     * 0.
     */
    public static double percentOf(int numerator, int denominator) {
        if (numerator + denominator != 0) {
            return (double) numerator / (numerator + denominator) * 100;
        } else {
            return 0;
        }
    }

    /**
     * 含空格替换为下划线
     */
    public static String replaceUnderlineBlanks(String text, int offset){
        // offset marks where the scan resumes; text before it is never changed.
        String formatted = text;
        String header = text.substring(0, offset);
        String tail = text.substring(offset);
        String tempStr = null;
        String stripped;
        int signOffset = 1;
        int start = tail.indexOf("<u><u>");
        int end = tail.indexOf("</u></u>");

        // Double tags are handled only when no single <u> starts earlier.
        if (start < 0 || tail.indexOf("<u>") < start) {
            start = tail.indexOf("<u>");
            end = tail.indexOf("</u>");
            signOffset = 0;
        }

        if (start < 0) {
            formatted = header + tail;
        } else {
            header += tail.substring(0, start);
            if (signOffset == 1) {
                tempStr = tail.substring(start, end + "</u></u>".length());
                tail = tail.substring(end + "</u></u>".length());
                stripped = tempStr.replace("<u><u>", "").replace("</u></u>", "");
            } else {
                tempStr = tail.substring(start, end + "</u>".length());
                tail = tail.substring(end + "</u>".length());
                stripped = tempStr.replace("<u>", "").replace("</u>", "");
            }
            // 只含空格的下划线段替换为下划线字符, 其余保留原标签
            if (TextUtils.isEmpty(stripped.replace("&nbsp;", "").trim())) {
                tempStr = stripped.replace("&nbsp;", "_");
            }
            formatted = header + tempStr + tail;
            // Resumes after the run just handled, so each run is processed once. A closing tag
            // must follow each opening one.
            formatted = replaceUnderlineBlanks(formatted, header.length() + tempStr.length());
        }

        return formatted;
    }

    /**
     * 断言一个数是否大于另一个数
     * @return 若greaterNum大于lessNum，则true；否则false。
     */
    public static boolean isGreaterThan(int greaterNum, int lessNum) {
        return greaterNum > lessNum;
    }

    /**
     * 断言一个集合是否为空
     * @return 若为空，则返回true；否则false。
     */
    public static boolean isCollectionEmpty(Collection list) {
        return list == null || list.size() == 0;
    }
}
