/*
 * Fills the local exam database from the server and reports the resulting question list to an
 * UpdateExamHandler on the main thread. startGetData's worker downloads only when clearBefore is
 * set or the table is empty. It fetches a JSON descriptor, takes a file path from its Msg_Data
 * field, fetches that file and parses it as a question list. It then empties the table if asked,
 * inserts the rows and reads back all questions or 100. When no download is needed it only reads
 * back from the database. Each outcome becomes a message code that the main-looper Handler maps to
 * success or to a falure text.
 */
package com.minobex.trafficmanager.ui.exam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.minobex.trafficmanager.bo.exam.ExamFileInfo;
import com.minobex.trafficmanager.bo.exam.ExamItemInfo;
import com.minobex.trafficmanager.dao.ExamDatabase;
import com.minobex.trafficmanager.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateExamManager {
    private static final int NET_NOT_CONNECTED = 1;
    private static final int WRONG_URL = 2;
    private static final int WRONG_IO = 3;
    private static final int WRONG_DATA = 4;
    private static final int INSERT_ERROR = 5;
    private static final int JSON_ERROR = 6;
    private static final int SUCCESS = 7;
    private static final int SERVER_ERROR = 8;

    /**
     * When true, a download always happens and the table is emptied before the insert, but only
     * after the new list has parsed.
     */
    private boolean clearBefore;
    private String fileUrl = "https://exam-server.example/PhoneApp/OnlineLearn.asmx/DownloadQuestionsList";
    /**
     * Chooses the read-back, both after an insert and when no download runs: getAllExams when
     * true, get100Exams otherwise.
     */
    private boolean isAll = false;
    private Context mContext;
    private UpdateExamHandler resultHnandler;
    private Handler mHandler;
    private Thread wThread;
    private ExamDatabase examDb;

    /**
     * 构造函数
     *
     * @param clearBefore 为true时先清空数据再更新；否则为false
     * @param all true 获取全部试题，false 获取100道试题
     * @param context  上下文
     * @param h  请求结果的handler
     */
    public UpdateExamManager(boolean clearBefore, boolean all, Context context, UpdateExamHandler h) {
        mContext = context;
        resultHnandler = h;
        isAll = all;
        this.clearBefore = clearBefore;
        examDb = ExamDatabase.getInstance(context.getApplicationContext());
        // Bound to the main looper so the handler's callbacks run on the UI thread. WRONG_IO and
        // WRONG_DATA produce the same text.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NET_NOT_CONNECTED:
                        resultHnandler.falure("未连接网络，请检查网络设置");
                        break;
                    case WRONG_URL:
                        resultHnandler.falure("下载地址错误");
                        break;
                    case WRONG_IO:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case WRONG_DATA:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case INSERT_ERROR:
                        resultHnandler.falure("数据插入错误");
                        break;
                    case JSON_ERROR:
                        resultHnandler.falure("数据解析错误");
                        break;
                    case SERVER_ERROR: {
                        String info = (String) msg.obj;
                        resultHnandler.falure(info);
                    }
                    break;
                    case SUCCESS: {
                        List<ExamItemInfo> lst = (List<ExamItemInfo>) msg.obj;
                        resultHnandler.success(lst);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 开始下载数据
     */
    public void startGetData() {
        wThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With clearBefore false and rows already present, the network is never used; the
                // else branch answers from the database.
                if (clearBefore || examDb.getSum() <= 0) {//全部更新 || 数据库为空
                    if (isNetWorkConnected()) {
                        try {
                            String fileStr = getStringFromHttp(fileUrl);
                            // getStringFromHttp has already posted WRONG_DATA for a non-200 reply,
                            // so returning here avoids a second callback.
                            if (fileStr == null) {//请求失败，错误已经发送
                                return;
                            }
                            // Gson parses only what removeHtmlLabel leaves. A JsonSyntaxException
                            // from this parse reaches the outer catch and is reported as
                            // JSON_ERROR.
                            fileStr = AppUtil.removeHtmlLabel(fileStr);
                            ExamFileInfo fileInfo = new Gson().fromJson(fileStr, ExamFileInfo.class);
                            // Gson returns null for empty input, so an empty descriptor is
                            // reported as JSON_ERROR.
                            if (fileInfo == null) {
                                mHandler.sendEmptyMessage(JSON_ERROR);
                                return;
                            }
                            String msgData = fileInfo.getMsg_Data();
                            // An empty Msg_Data means no file path was sent, and the server's
                            // Msg_Info text is passed on unchanged as the failure message.
                            if (TextUtils.isEmpty(msgData)) {
                                Message m = new Message();
                                m.obj = fileInfo.getMsg_Info();
                                m.what = SERVER_ERROR;
                                mHandler.sendMessage(m);
                            } else {
                                // The path is taken from the first '/' in Msg_Data and appended to
                                // the fixed host. For example, "files/q.txt" gives the request
                                // path "/q.txt".
                                String txtUrl = "http://exam-server.example" + msgData.substring(msgData.indexOf("/"));
                                String dataStr = getStringFromHttp(txtUrl);
                                if (dataStr != null) {
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<ExamItemInfo> type, which a plain class literal would
                                    // lose to erasure.
                                    Type type = new TypeToken<List<ExamItemInfo>>() {
                                    }.getType();
                                    List<ExamItemInfo> lst = null;
                                    // A data file that fails to parse is reported as JSON_ERROR
                                    // before the table is touched, so the existing rows stay in
                                    // place.
                                    try {
                                        lst = new Gson().fromJson(dataStr, type);
                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(JSON_ERROR);
                                        return;
                                    }
                                    // Because the delete comes only after a successful parse into
                                    // a non-null list, the old questions survive a failed
                                    // download.
                                    if (clearBefore && lst != null) {//全部更新，先清空数据
                                        ExamDatabase.getInstance(mContext.getApplicationContext()).deleteAllItems();
                                    }
                                    // After the insert the list is read back from the database
                                    // rather than taken from the parsed file, so the handler gets
                                    // the getAllExams or get100Exams selection.
                                    if (examDb.insertDatas(lst)) {
                                        List<ExamItemInfo> l;
                                        if (isAll) {
                                            l = ExamDatabase.getInstance(mContext.getApplicationContext()).getAllExams();
                                        } else {
                                            l = ExamDatabase.getInstance(mContext.getApplicationContext()).get100Exams();
                                        }
                                        Message msg = new Message();
                                        msg.what = SUCCESS;
                                        msg.obj = l;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        mHandler.sendEmptyMessage(INSERT_ERROR);
                                    }
                                }
                            }
                        } catch (MalformedURLException e) {
                            // This catch sits ahead of IOException, its superclass; the reverse
                            // order would not compile.
                            mHandler.sendEmptyMessage(WRONG_URL);
                        } catch (IOException e) {
                            mHandler.sendEmptyMessage(WRONG_IO);
                        } catch (JsonSyntaxException e) {
                            mHandler.sendEmptyMessage(JSON_ERROR);
                        }
                    } else {
                        // NET_NOT_CONNECTED is sent without any request being attempted.
                        mHandler.sendEmptyMessage(NET_NOT_CONNECTED);
                    }
                } else {//不清空数据库，并且数据库里面有数据
                    List<ExamItemInfo> lst;
                    if (isAll) {
                        lst = ExamDatabase.getInstance(mContext.getApplicationContext()).getAllExams();
                    } else {
                        lst = ExamDatabase.getInstance(mContext.getApplicationContext()).get100Exams();
                    }
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = lst;
                    mHandler.sendMessage(msg);
                }
            }
        });
        wThread.start();
    }

    @Nullable
    private String getStringFromHttp(String urlStr) throws IOException {
        // A malformed address throws MalformedURLException here, which startGetData reports as
        // WRONG_URL.
        URL u = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // Waits up to 6 s to connect and 10 s between reads. A timeout surfaces as an IOException
        // and is reported as WRONG_IO.
        conn.setConnectTimeout(6 * 1000);
        conn.setReadTimeout(10 * 1000);
        // Removing the whitespace gives the header value "application/xml;charset=utf-8".
        conn.setRequestProperty("Content-Type", "application/xml; charset=utf-8".replaceAll("\\s", ""));
        // Any status other than 200 posts WRONG_DATA and returns null without reading the body.
        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
            InputStream is = conn.getInputStream();
            int BUFFER_SIZE = 4096;
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected in 4096-byte chunks and decoded as UTF-8 only once the whole
            // body has arrived, so a multi-byte character split across two chunks decodes intact.
            while ((n = is.read(buf, 0, BUFFER_SIZE))
                    != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "utf-8");
        } else {
            mHandler.sendEmptyMessage(WRONG_DATA);
        }
        return null;
    }

    /**
     * 判断有无网络连接
     *
     * @return true为连接，false为未连接
     */
    private boolean isNetWorkConnected() {
        ConnectivityManager
                manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null and the method
        // returns false instead of throwing.
        return info != null ? info.isConnected() : false;
    }


}
