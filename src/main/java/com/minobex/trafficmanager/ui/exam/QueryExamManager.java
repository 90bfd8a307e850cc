/*
 * Loads the questions of one type from the local exam database on a background thread and passes
 * the outcome to a QueryExamHandler on the main thread. The constructor binds a Handler to the
 * context's main looper. startGetData's worker posts SUCCESS with the list, or NO_DATA_ERROR when
 * the database holds no rows. handleMessage turns each code into a success or falure call. The
 * isExam flag chooses between the 100-question selection and every question of the type.
 */
package com.minobex.trafficmanager.ui.exam;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.minobex.trafficmanager.bo.exam.ExamItemInfo;
import com.minobex.trafficmanager.dao.ExamDatabase;

import java.util.List;

public class QueryExamManager {
    private static final int NET_NOT_CONNECTED = 1;
    private static final int WRONG_URL = 2;
    private static final int WRONG_IO = 3;
    private static final int WRONG_DATA = 4;
    private static final int SUCCESS = 7;
    private static final int SERVER_ERROR = 8;
    private static final int NO_DATA_ERROR = 9;


    /**
     * Read by the worker in startGetData: true queries get100ExamsByType, false queries
     * getExamsByType.
     */
    private boolean isExam = false;
    private Context mContext;
    private QueryExamHandler resultHnandler;
    private Handler mHandler;
    private Thread wThread;
    private String type;//考试的类型
    private ExamDatabase examDb;

    public QueryExamManager(boolean isExam, Context context, @NonNull String type, QueryExamHandler h) {
        mContext = context;
        resultHnandler = h;
        this.isExam = isExam;
        this.type = type;
        examDb = ExamDatabase.getInstance(context.getApplicationContext());

        // Messages are handled on the main looper, so the handler's callbacks may update views. A
        // code with no matching case falls to default and produces no callback.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WRONG_IO:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case WRONG_DATA:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case SERVER_ERROR: {
                        String info = (String) msg.obj;
                        resultHnandler.falure(info);
                    }
                    break;
                    case SUCCESS: {
                        // The cast relies on every SUCCESS sender putting a List<ExamItemInfo> in
                        // obj.
                        List<ExamItemInfo> lst = (List<ExamItemInfo>) msg.obj;
                        resultHnandler.success(lst);
                    }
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

    /**
     * 从数据库里面获取数据，看是不是考试类型
     */
    public void startGetData() {
        // Each call starts a new thread and replaces wThread; an earlier thread keeps running and
        // still posts its own result.
        wThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty table gives NO_DATA_ERROR. A non-empty table whose rows are all of
                // other types still reaches success, carrying whatever list the query returns.
                if (examDb.getSum() > 0) {//数据库有数据
                    List<ExamItemInfo> lst;
                    if (isExam) {
                        lst = ExamDatabase.getInstance(mContext.getApplicationContext()).get100ExamsByType(type);
                    } else {
                        lst = ExamDatabase.getInstance(mContext.getApplicationContext()).getExamsByType(type);
                    }
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = lst;
                    mHandler.sendMessage(msg);
                } else {//数据库没有数据
                    mHandler.sendEmptyMessage(NO_DATA_ERROR);
                }

            }
        });
        wThread.start();
    }

}
