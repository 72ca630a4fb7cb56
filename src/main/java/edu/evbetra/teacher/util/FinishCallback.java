/*
 * Defines onFinished, a callback with no arguments and no result.
 */
package edu.evbetra.teacher.util;

public interface FinishCallback {
    /**
     * 完成回调
     */
    void onFinished();
}
