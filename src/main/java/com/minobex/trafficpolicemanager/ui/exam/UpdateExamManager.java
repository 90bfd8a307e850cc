/*
 * Makes sure the local question bank holds data, downloading it when asked or when empty, and
 * returns questions to an UpdateExamHandler on the main thread. startGetData works on a worker
 * thread. If questions exist and no clear is asked, it only reads them back. Otherwise it checks
 * the network and fetches a JSON descriptor from fileUrl. It takes the data-file path from that
 * descriptor, fetches the file and parses it into ExamItemInfo objects. It then optionally clears
 * the table, inserts the items and reads back all questions or 100. Each outcome is posted as a
 * message code that the main-looper Handler turns into success or a falure text.
 */
package com.minobex.trafficpolicemanager.ui.exam;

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
import com.minobex.trafficpolicemanager.bo.exam.ExamFileInfo;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.dao.ExamDatabase;
import com.minobex.trafficpolicemanager.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateExamManager {

    /**
     * Message codes posted by the worker thread and by getStringFromHttp. mHandler turns each one
     * into a callback.
     */
    private static final int NET_NOT_CONNECTED = 0x01;//未连接网络
    private static final int WRONG_URL = 0x02;//路径错误
    private static final int WRONG_IO = 0x03;//IO错误
    private static final int WRONG_DATA = 0x04;//数据错误
    private static final int INSERT_ERROR = 0x05;//数据插入错误
    private static final int JSON_ERROR = 0x06;//json解析错误

    private static final int SUCCESS = 0x07;//操作成功
    private static final int SERVER_ERROR = 0x08;//服务器错误

    private Context mContext;

    private Handler mHandler;

    private Thread wThread;

    /**
     * The first request goes here. Its response names, in Msg_Data, the path of the file holding
     * the questions.
     */
    private String fileUrl = "https://exam.example/PhoneApp/OnlineLearn.asmx/DownloadQuestionsList";

    private UpdateExamHandler resultHnandler;

    private ExamDatabase examDb;

    /**
     * When isAll is set, getAllExams is returned instead of get100Exams, on both the download and
     * the local path.
     */
    private boolean isAll = false;

    /**
     * When set, a download runs even if the table has rows, and the existing rows are deleted
     * before the new ones are inserted.
     */
    private  boolean clearBefore;

    public UpdateExamManager(boolean clearBefore,boolean all, Context c, UpdateExamHandler h) {
        mContext = c;
        resultHnandler = h;
        isAll = all;
        this.clearBefore = clearBefore;
        examDb = ExamDatabase.getInstance(c.getApplicationContext());
        // Bound to the main looper, so every callback runs on the UI thread.
        mHandler = new Handler(c.getMainLooper()) {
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
                    case SUCCESS:
                        List<ExamItemInfo> lst = (List<ExamItemInfo>) msg.obj;
                        resultHnandler.success(lst);
                        break;
                    case SERVER_ERROR:
                        String info = (String) msg.obj;
                        resultHnandler.falure(info);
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
                // Downloads when a clear is asked or the table is empty; otherwise it goes to the
                // local read in the else branch.
                if (clearBefore || examDb.getSum() <= 0) {
                    if (!isNetWorkConnected()) {
                        mHandler.sendEmptyMessage(NET_NOT_CONNECTED);
                    } else {
                        try {
                            //获得数据文件下载地址
                            String fileStr = getStringFromHttp(fileUrl);
                            // A null result means a non-200 response. getStringFromHttp has
                            // already posted WRONG_DATA, so this return posts nothing more.
                            if (fileStr == null) {
                                return;
                            }
                            // The text passes through AppUtil.removeHtmlLabel before Gson parses
                            // it as an ExamFileInfo.
                            fileStr = AppUtil.removeHtmlLabel(fileStr);
                            Gson gson = new Gson();
                            ExamFileInfo fileInfo = gson.fromJson(fileStr, ExamFileInfo.class);
                            // Gson returns null for empty input, so an empty body is reported as
                            // JSON_ERROR.
                            if (fileInfo == null) {
                                mHandler.sendEmptyMessage(JSON_ERROR);
                                return;
                            }

                            //读取数据文件
                            String msgData = fileInfo.getMsg_Data();
                            // An empty Msg_Data means no file was named. The server's Msg_Info
                            // text is passed on as the failure message.
                            if (TextUtils.isEmpty(msgData)) {
                                Message m = new Message();
                                m.obj = fileInfo.getMsg_Info();
                                m.what = SERVER_ERROR;
                                mHandler.sendMessage(m);
                            } else {

                                // Only the path part of msgData is kept: everything from its first
                                // "/" is added to the fixed host. For example, "abc/data/q.txt"
                                // becomes host + "/data/q.txt".
                                String txtUrl = "http://exam.example" + msgData.substring(msgData.indexOf("/"));
                                String dataStr = getStringFromHttp(txtUrl);
                                // A null dataStr means WRONG_DATA was already posted, so nothing
                                // else is sent.
                                if (dataStr != null) {
                                    // The TypeToken carries the generic List<ExamItemInfo> type,
                                    // so Gson builds ExamItemInfo elements instead of plain maps.
                                    Type type = new TypeToken<List<ExamItemInfo>>() {
                                    }.getType();
                                    List<ExamItemInfo> lst = null;
                                    // This catch turns any parse exception into JSON_ERROR, so the
                                    // outer JsonSyntaxException catch can only be reached by the
                                    // first parse.
                                    try {
                                        lst = gson.fromJson(dataStr, type);
                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(JSON_ERROR);
                                        return;
                                    }
                                    // Old rows are deleted only once the new list has parsed to
                                    // non-null. A failed request or parse returns before this
                                    // point and leaves the existing rows.
                                    if (clearBefore && lst != null) {
                                        ExamDatabase.getInstance(mContext.getApplicationContext()).deleteAllItems();
                                    }

                                    // A false from insertDatas becomes INSERT_ERROR. On success,
                                    // the list handed back is read again from the database, not
                                    // the parsed list.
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
                            // MalformedURLException extends IOException, so this catch has to come
                            // before the IOException one. Java rejects the reverse order as
                            // unreachable.
                            mHandler.sendEmptyMessage(WRONG_URL);
                        } catch (IOException e) {
                            // Timeouts and other network failures thrown by getStringFromHttp end
                            // up here as WRONG_IO.
                            mHandler.sendEmptyMessage(WRONG_IO);
                        } catch (JsonSyntaxException e) {
                            mHandler.sendEmptyMessage(JSON_ERROR);
                        }
                    }
                } else {
                    // The table already has rows and no clear was asked, so they are read with no
                    // network access.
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

    private boolean isNetWorkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as not connected.
        return info != null ? info.isConnected() : false;
    }

    /**
     * For HTTP 200, returns the whole body decoded as UTF-8. Any other status posts WRONG_DATA
     * itself and returns null, so callers only need to stop on null. Connection and read failures
     * are thrown as IOException.
     */
    @Nullable
    private String getStringFromHttp(String urlStr) throws IOException {
        URL u = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // The connect timeout is 6 s and the read timeout 10 s. Hitting either throws an
        // IOException, which the caller posts as WRONG_IO.
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(10000);
        // replaceAll removes the whitespace, so the header value sent is
        // "application/xml;charset=utf-8".
        conn.setRequestProperty("Content-Type", "application/xml; charset=utf-8".replaceAll("\\s", ""));

        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
            InputStream is = conn.getInputStream();
            final int BUFFER_SIZE = 1024 * 4;
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, holding the whole body in memory.
            while (true) {
                n = is.read(buf, 0, BUFFER_SIZE);
                if (n == -1) {
                    break;
                }
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the response itself declares.
            return new String(out.toByteArray(), "utf-8");
        } else {
            mHandler.sendEmptyMessage(WRONG_DATA);
            return null;
        }
    }
}
