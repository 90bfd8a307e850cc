/*
 * Callback for QueryExamManager, called on the main thread with the loaded questions or a failure
 * text.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;

import java.util.List;

public interface QueryExamHandler {
    public void success(List<ExamItemInfo> examList);
    public void falure(String msg);
}
