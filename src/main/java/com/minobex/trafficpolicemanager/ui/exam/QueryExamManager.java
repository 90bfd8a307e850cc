/*
 * Loads the questions of one type from the local ExamDatabase on a worker thread and gives the
 * result to a QueryExamHandler on the main thread. startGetData first checks that the database
 * holds any questions. It then reads either the 100-question exam set or every question of the
 * type, and posts a message to a Handler bound to the main looper. That Handler turns the message
 * code into a success or falure call. Nothing is downloaded here, so an empty database is reported
 * as a failure.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.dao.ExamDatabase;

import java.util.List;

public class QueryExamManager {

    /**
     * Message codes passed from the worker thread to mHandler. Of these, only SUCCESS and
     * NO_DATA_ERROR are posted by this class.
     */
    private static final int NET_NOT_CONNECTED = 0x01;//未连接网络
    private static final int WRONG_URL = 0x02;//路径错误
    private static final int WRONG_IO = 0x03;//IO错误
    private static final int WRONG_DATA = 0x04;//数据错误

    private static final int SUCCESS = 0x07;//操作成功
    private static final int SERVER_ERROR = 0x08;//服务器错误
    private static final int NO_DATA_ERROR = 0x09;//无题数据，请更新题库

    private Context mContext;

    private Handler mHandler;

    private Thread wThread;

    private String type;

    private QueryExamHandler resultHnandler;

    private ExamDatabase examDb;

    private boolean isExam = false;

    public QueryExamManager(boolean isExam, Context c, @NonNull String type, QueryExamHandler h) {
        mContext = c;
        resultHnandler = h;
        this.isExam = isExam;
        this.type = type;
        examDb = ExamDatabase.getInstance(c.getApplicationContext());
        // The Handler uses the context's main looper, so the callback runs on the UI thread even
        // though the messages come from wThread.
        mHandler = new Handler(c.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NET_NOT_CONNECTED:

                        break;
                    case WRONG_URL:

                        break;
                    case WRONG_IO:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case WRONG_DATA:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case SUCCESS:
                        // msg.obj holds the list the worker attached with SUCCESS. The cast is
                        // unchecked and relies on that pairing.
                        List<ExamItemInfo> lst = (List<ExamItemInfo>) msg.obj;
                        resultHnandler.success(lst);
                        break;
                    case SERVER_ERROR:
                        String info = (String) msg.obj;
                        resultHnandler.falure(info);
                        break;
                    case NO_DATA_ERROR:
                        resultHnandler.falure("没有试题，请更新题库");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void startGetData() {
        wThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // An empty database posts NO_DATA_ERROR instead of an empty list, so the caller
                // gets a failure text asking for a question-bank update.
                if (examDb.getSum() > 0) {
                    List<ExamItemInfo> lst;
                    // isExam selects get100ExamsByType for an exam; otherwise every question of
                    // the type is loaded, as for study.
                    if (isExam) {
                        lst = ExamDatabase.getInstance(mContext.getApplicationContext()).get100ExamsByType(type);
                    } else {
                        lst = ExamDatabase.getInstance(mContext.getApplicationContext()).getExamsByType(type);
                    }


                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = lst;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(NO_DATA_ERROR);
                }
            }
        });
        // Each call starts a new thread and replaces wThread. Results arrive later through
        // mHandler, never as a return value.
        wThread.start();
    }


}
