/*
 * Callbacks through which a question-bank download reports success or an error text.
 */
package com.minobex.trafficmanager.ui.exam;

/**
 * Description: 下载题库结果接口
 */
public interface DownloadExamHandler {
    public void success();

    public void falure(String errorStr);
}
