/*
 * Receives either the updated question list or a failure message.
 */
package com.minobex.trafficmanager.ui.exam;

import com.minobex.trafficmanager.bo.exam.ExamItemInfo;

import java.util.List;

public interface UpdateExamHandler {
    void success(List<ExamItemInfo> lst);
    void falure(String errorMsg);
}
