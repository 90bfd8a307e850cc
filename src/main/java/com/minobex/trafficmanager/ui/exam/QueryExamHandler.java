/*
 * Receives either the question list that was loaded or a failure message.
 */
package com.minobex.trafficmanager.ui.exam;

import com.minobex.trafficmanager.bo.exam.ExamItemInfo;

import java.util.List;

public interface QueryExamHandler {
    void success(List<ExamItemInfo> lst);

    void falure(String errorMsg);
}
