/*
 * Interface that receives the outcome of an exam download: either success, or a failure with a
 * message.
 */
package com.minobex.trafficpolicemanager.ui.exam;

public interface DownloadExamHandler {

    void success();

    void falure(String failure);

}
