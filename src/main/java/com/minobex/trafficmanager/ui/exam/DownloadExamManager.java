/*
 * Loads the exam question bank into the local ExamDatabase on background threads and reports the
 * outcome through a DownloadExamHandler. startGetData returns success at once when the database
 * already holds items and no clear was asked for. Otherwise it checks connectivity and fetches a
 * JSON descriptor with getStringFromHttp. It takes a file path from the descriptor's Msg_Data,
 * downloads that file to external storage with HttpUtils, then parses it on another thread as a
 * list of ExamItemInfo and inserts it. Failures caught on the worker threads become message codes
 * that mHandler turns into error texts on the main thread.
 */
package com.minobex.trafficmanager.ui.exam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.minobex.trafficmanager.bo.exam.ExamFileInfo;
import com.minobex.trafficmanager.bo.exam.ExamItemInfo;
import com.minobex.trafficmanager.dao.ExamDatabase;
import com.minobex.trafficmanager.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Description: 下载题库
 */
public class DownloadExamManager {

    /**
     * Values of Message.what posted to mHandler; each one is mapped to a callback in the switch in
     * the constructor.
     */
    private static final int NET_NOT_CONNECTED = 1;  // 网络未连接
    private static final int WRONG_URL = 2;//url错误
    private static final int WRONG_IO = 3; //数据读取错误
    /**
     * Sent by getStringFromHttp when the HTTP status is not 200.
     */
    private static final int WRONG_DATA = 4;  //数据读取错误
    private static final int INSERT_ERROR = 5;  // 数据插入错误
    private static final int JSON_ERROR = 6;// 数据解析错误
    private static final int SUCCESS = 7;//下载解析成功
    private static final int NOT_EXTERAL_STORAGE = 9;// 未安装SD卡
    /**
     * The only code whose message carries text: msg.obj holds the server's Msg_Info string.
     */
    private static final int SERVER_ERROR = 8;//服务器错误

    /**
     * Obtained from the application context, so it does not hold on to the caller's Activity.
     */
    private ExamDatabase examDb;
    /**
     * Descriptor endpoint; its body goes through AppUtil.removeHtmlLabel before Gson parses it.
     */
    private String fileUrl = "https://exam-server.example/PhoneApp/OnlineLearn.asmx/DownloadQuestionsList";
    private Context mContext;
    /**
     * Bound to the main looper, so every callback routed through it runs on the UI thread even
     * though the work runs on wThread.
     */
    private Handler mHandler;
    /**
     * Replaced on every startGetData call.
     */
    private Thread wThread;  // 数据获取分发线程
    private DownloadExamHandler resultHnandler; // 通知结果
    /**
     * When true, the existing item count is ignored and old items are deleted just before the new
     * ones are inserted.
     */
    private boolean clearBefore; // 强制更新题库，需要清除之前数据

    private HttpUtils mHttpUtils = new HttpUtils();

    /**
     * The context is used for the database, the main looper and the connectivity service, so it
     * must not be null.
     */
    public DownloadExamManager(boolean clearBefore, Context context, DownloadExamHandler handler) {
        mContext = context;
        resultHnandler = handler;
        this.clearBefore = clearBefore;
        examDb = ExamDatabase.getInstance(context.getApplicationContext());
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
                    // WRONG_IO and WRONG_DATA show the same text, so the user cannot tell a read
                    // failure from a bad HTTP status.
                    case WRONG_DATA:
                        resultHnandler.falure("数据读取错误");
                        break;
                    case NOT_EXTERAL_STORAGE:
                        resultHnandler.falure("请安装SD卡");
                        break;
                    case INSERT_ERROR:
                        resultHnandler.falure("数据插入错误");
                        break;
                    case JSON_ERROR:
                        resultHnandler.falure("数据解析错误");
                        break;
                    case SUCCESS:
                        resultHnandler.success();
                        break;
                    case SERVER_ERROR:
                        // Whatever getMsg_Info returned is passed on unchanged.
                        String info = (String) msg.obj;
                        resultHnandler.falure(info);
                        break;
                }
            }
        };
    }

    // 获取题库数据，已有数据且无需更新时直接返回成功
    public void startGetData() {

        // Database counting and network I/O both block, so the whole sequence runs off the main
        // thread.
        wThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 已经存在数据并且不需要重新下载题库
                if (!clearBefore && examDb.getSum() > 0) {
                    // This path never touches the network, so it succeeds offline when a question
                    // bank is already stored.
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    mHandler.sendMessage(msg);
                } else if (!isNetWorkConnected()) {
                    mHandler.sendEmptyMessage(NET_NOT_CONNECTED);
                } else {
                    try {
                        String fileStr = getStringFromHttp(fileUrl);
                        // 请求失败时已发送错误消息
                        if (fileStr == null) {
                            return;
                        }

                        fileStr = AppUtil.removeHtmlLabel(fileStr);
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, so that case is reported here as
                        // JSON_ERROR. Malformed JSON throws instead and is caught below.
                        ExamFileInfo fileInfo = gson.fromJson(fileStr, ExamFileInfo.class);
                        if (fileInfo == null) {
                            mHandler.sendEmptyMessage(JSON_ERROR);
                            return;
                        }
                        String msgData = fileInfo.getMsg_Data();
                        // An empty Msg_Data means the server sent no file path; its Msg_Info text
                        // is shown to the user instead.
                        if (TextUtils.isEmpty(msgData)) {
                            Message m = new Message();
                            m.obj = fileInfo.getMsg_Info();
                            m.what = SERVER_ERROR;
                            mHandler.sendMessage(m);
                        } else {
                            // Everything from the first "/" in Msg_Data is appended to the fixed
                            // host. For example, "~/Exam/q.txt" becomes host + "/Exam/q.txt".
                            final String txtUrl = "http://exam-server.example" + msgData.substring(msgData.indexOf("/"));
                            // The file is downloaded to external storage, so the download is
                            // refused when the card is not mounted.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                String path = Environment.getExternalStorageDirectory() + File.separator + "trafficPoliceApp" + File.separator + "examcache";
                                // HttpUtils downloads asynchronously, so wThread ends here and the
                                // result arrives in these callbacks.
                                mHttpUtils.download(txtUrl, path, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        final File file = responseInfo.result;
                                        if (file != null) {
                                            // 解析题库文件并写入数据库
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An anonymous TypeToken subclass keeps the generic
                                                    // List<ExamItemInfo> type that erasure would
                                                    // otherwise lose, so Gson can build ExamItemInfo
                                                    // elements.
                                                    Type type = new TypeToken<List<ExamItemInfo>>() {
                                                    }.getType();
                                                    List<ExamItemInfo> lst = null;

                                                    try {
                                                        // Any exception while reading or parsing the file
                                                        // ends the work with JSON_ERROR before the database
                                                        // is touched.
                                                        lst = new Gson().fromJson(new FileReader(file), type);
                                                    } catch (Exception e) {
                                                        mHandler.sendEmptyMessage(JSON_ERROR);
                                                        return;
                                                    }

                                                    // Old items are deleted only after the new file has
                                                    // parsed to a non-null list. A bad file therefore
                                                    // leaves the previous question bank in place.
                                                    if (clearBefore && lst != null) {
                                                        ExamDatabase.getInstance(mContext.getApplicationContext()).deleteAllItems();
                                                    }
                                                    // 数据库添加数据
                                                    if (examDb.insertDatas(lst)) {
                                                        Message msg = new Message();
                                                        msg.what = SUCCESS;
                                                        mHandler.sendMessage(msg);
                                                    } else {
                                                        mHandler.sendEmptyMessage(INSERT_ERROR);
                                                    }
                                                }
                                            }).start();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        // The library's failure text goes straight to
                                        // resultHnandler instead of through mHandler.
                                        resultHnandler.falure(s);
                                    }
                                });
                            } else {
                                mHandler.sendEmptyMessage(NOT_EXTERAL_STORAGE);
                            }
                        }
                    } catch (MalformedURLException e) {
                        // MalformedURLException extends IOException, so this catch has to come
                        // before the IOException catch.
                        mHandler.sendEmptyMessage(WRONG_URL);
                    } catch (IOException e) {
                        // Covers connect and read timeouts from getStringFromHttp as well as other
                        // stream errors.
                        mHandler.sendEmptyMessage(WRONG_IO);
                    } catch (JsonSyntaxException e) {
                        // Thrown by the descriptor parse above. The question-file parse handles
                        // its own errors inside the download callback.
                        mHandler.sendEmptyMessage(JSON_ERROR);
                    }
                }
            }
        });
        wThread.start();
    }

    /**
     * 从http请求中获取到字符串数据
     */
    @Nullable
    private String getStringFromHttp(String urlStr) throws IOException {
        // Returns null only after it has already posted WRONG_DATA, which is why the caller just
        // returns on null.
        URL u = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // The connect limit is 6 seconds and the read limit is 10 seconds. A timeout surfaces as
        // an IOException and becomes WRONG_IO.
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(10000);
        String encoding = "application/xml; charset=utf-8";
        // Stripping whitespace sends "application/xml;charset=utf-8".
        conn.setRequestProperty("Content-Type", encoding.replaceAll("\\s", ""));
        // getResponseCode opens the connection and sends the request.
        if (200 != conn.getResponseCode()) {
            mHandler.sendEmptyMessage(WRONG_DATA);
            return null;
        }

        InputStream is = conn.getInputStream();

        // The body is copied in 4096-byte chunks into memory until read returns -1.
        final int BUFFER_SIZE = 4096;
        byte[] buf = new byte[BUFFER_SIZE];
        int n;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // A read error partway through is passed on, so a cut-off body is never decoded.
        try {
            while ((n = is.read(buf, 0, BUFFER_SIZE)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        // The body is always decoded as UTF-8, whatever charset the response declares.
        String s = new String(out.toByteArray(), "utf-8");
        out.close();
        is.close();

        return s;
    }
    // 判断网络是否可用
    private boolean isNetWorkConnected() {
        ConnectivityManager manager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
