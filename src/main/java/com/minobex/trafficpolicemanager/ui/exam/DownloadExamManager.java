/*
 * Loads the exam question bank into the local ExamDatabase and reports the outcome to a
 * DownloadExamHandler. startGetData runs on a worker thread. Unless a refresh is requested,
 * existing local rows end it at once with success. Otherwise it checks connectivity, fetches a
 * JSON descriptor over HTTP, strips markup from it and takes a file path from it. It then
 * downloads that file to external storage with xUtils, parses it into ExamItemInfo items on
 * another thread and inserts them. Outcomes are posted as codes to mHandler, which runs on the
 * main looper and turns each code into a handler callback with a fixed message.
 */
package com.minobex.trafficpolicemanager.ui.exam;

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
import com.minobex.trafficpolicemanager.bo.exam.ExamFileInfo;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.dao.ExamDatabase;
import com.minobex.trafficpolicemanager.util.AppUtil;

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

public class DownloadExamManager {

    /**
     * Message codes posted to mHandler, each matched by one case in its switch; WRONG_IO and
     * WRONG_DATA end in the same failure text.
     */
    private final static int NET_NOT_CONNECTED = 0x01;

    private final static int WRONG_URL = 0x02;

    private final static int WRONG_IO = 0x03;

    private final static int WRONG_DATA = 0x04;

    private final static int INSERT_ERROR = 0x05;

    private final static int JSON_ERROR = 0x06;

    private final static int SUCCESS = 0x07;

    private final static int SERVER_ERROR = 0x08;

    private final static int NOT_EXTERAL_STORAGE = 0x09;

    /**
     * Receiver of results, set once in the constructor; it is reached through mHandler, except
     * from the download failure callback, which calls it directly.
     */
    private DownloadExamHandler resultHnandler;

    /**
     * When true, local rows are ignored and replaced after a successful parse; when false, any
     * stored row makes startGetData report success without a network request.
     */
    private boolean clearBefore;

    /**
     * 线程
     */
    private Thread wThread;

    /**
     * Handler
     */
    private Handler mHandler;

    private ExamDatabase examDb;

    /**
     * Descriptor endpoint fetched by GET; its JSON carries the path of the question file to
     * download.
     */
    private String fileUrl = "https://trafficapp.example/PhoneApp/OnlineLearn.asmx/DownloadQuestionsList";

    private HttpUtils mHttpUtils = new HttpUtils();

    private Context mContext;

    /**
     * Only stores collaborators, and nothing runs until startGetData. mHandler is bound to the
     * context's main looper, so the callbacks below run on the UI thread whichever thread posts
     * the code.
     */
    public DownloadExamManager(boolean clearBefore, Context context, DownloadExamHandler handler) {
        this.mContext = context;
        this.resultHnandler = handler;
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
                        resultHnandler.success();
                        break;
                    case SERVER_ERROR:
                        // SERVER_ERROR carries the server's own text in msg.obj, taken from
                        // getMsg_Info.
                        String info = (String) msg.obj;
                        resultHnandler.falure(info);
                        break;
                    case NOT_EXTERAL_STORAGE:
                        resultHnandler.falure("请安装SD卡");
                        break;
                }
            }
        };

    }

    /**
     * 开始获取数据线程
     */
    public void startGetData() {
        // The whole flow runs off the main thread, because both the database count and the HTTP
        // fetch block.
        wThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: with clearBefore false and 120 stored rows, SUCCESS is posted at once;
                // with clearBefore true this shortcut is skipped.
                if (!clearBefore && examDb.getSum() > 0) { //本地有数据
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    mHandler.sendMessage(msg);
                    return;
                }
                if (!isNetWorkConnected()) {
                    mHandler.sendEmptyMessage(NET_NOT_CONNECTED);
                } else {
                    try {

                        String fileStr = getStringFromHttp(fileUrl);
                        // Null means a non-200 status, and getStringFromHttp has already posted
                        // WRONG_DATA, so returning here avoids a second report.
                        if (fileStr == null) {
                            return;
                        }
                        // Tags are stripped so that only the JSON text reaches Gson.
                        fileStr = AppUtil.removeHtmlLabel(fileStr);
                        Gson gson = new Gson();
                        ExamFileInfo fileInfo = gson.fromJson(fileStr, ExamFileInfo.class);
                        // Gson returns null for empty input, which is reported as a parse error;
                        // malformed text throws JsonSyntaxException instead, caught below.
                        if (fileInfo == null) {
                            mHandler.sendEmptyMessage(JSON_ERROR);
                            return;
                        }
                        String msgData = fileInfo.getMsg_Data();
                        // An empty data field is treated as a server-side failure, and the
                        // descriptor's info text becomes the failure message.
                        if (TextUtils.isEmpty(msgData)) {
                            Message m = new Message();
                            m.obj = fileInfo.getMsg_Info();
                            m.what = SERVER_ERROR;
                            mHandler.sendMessage(m);
                        } else {
                            //下载txt文件
                            String txtUrl = "http://trafficapp.example" + msgData.substring(msgData.indexOf("/"));
                            // txtUrl keeps msgData from its first "/" onward behind the fixed
                            // host, e.g. "~/Upload/q.txt" gives host + "/Upload/q.txt". The file
                            // is written to external storage, so without mounted storage the flow
                            // ends with NOT_EXTERAL_STORAGE.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                                // Target file: <external storage root>/trafficPoliceApp/examcache.
                                String path = Environment.getExternalStorageDirectory() + File.separator + "trafficPoliceApp" + File.separator + "examcache";

                                // The download is asynchronous: the worker thread ends once it is
                                // queued, and the result arrives through this callback.
                                mHttpUtils.download(txtUrl, path, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        final File file = responseInfo.result;
                                        if (file != null) {
                                            // Parsing and insertion get their own thread, so the
                                            // file read and the database writes stay off the
                                            // thread that delivered the callback.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // TypeToken keeps the generic element type, so Gson
                                                    // builds a List of ExamItemInfo rather than of maps.
                                                    Type type = new TypeToken<List<ExamItemInfo>>() {
                                                    }.getType();
                                                    List<ExamItemInfo> lst = null;
                                                    try {
                                                        lst = new Gson().fromJson(new FileReader(file), type);
                                                    } catch (Exception e) {
                                                        mHandler.sendEmptyMessage(JSON_ERROR);
                                                        return;
                                                    }

                                                    // Old rows are deleted only after the new file has
                                                    // parsed, so a failed download or parse leaves the
                                                    // previous items in place.
                                                    if (clearBefore && lst != null) {
                                                        ExamDatabase.getInstance(mContext.getApplicationContext()).deleteAllItems();
                                                    }

                                                    // insertDatas reports success as a boolean; false
                                                    // becomes INSERT_ERROR.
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
                                        // Unlike every other outcome, this calls the handler
                                        // directly with the library's error text instead of
                                        // posting a code.
                                        resultHnandler.falure(s);
                                    }
                                });
                            } else {
                                mHandler.sendEmptyMessage(NOT_EXTERAL_STORAGE);
                            }
                        }
                    } catch (MalformedURLException e) {
                        // MalformedURLException is a subclass of IOException, so it must be caught
                        // first to keep its own message; timeouts and read errors arrive as
                        // IOException.
                        mHandler.sendEmptyMessage(WRONG_URL);
                    } catch (IOException e) {
                        mHandler.sendEmptyMessage(WRONG_IO);
                    } catch (JsonSyntaxException e) {
                        mHandler.sendEmptyMessage(JSON_ERROR);
                    }
                }
            }
        });
        wThread.start();
    }

    /**
     * 通过get的方式，获取HTTP的字符串数据
     *
     * @param path
     * @return
     */
    @Nullable
    private String getStringFromHttp(String path) throws IOException {
        // Opens a GET connection. The limits are 6000 ms to connect and 10 * 1000 = 10000 ms to
        // read; a timeout reaches the caller as an IOException.
        URL u = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(10 * 1000);

        // replaceAll removes all whitespace, so the header sent is
        // "application/xml;charset=utf-8".
        final String contentType = "application/xml; charset=utf-8".replaceAll("\\s", "");
        conn.setRequestProperty("Content-Type", contentType);
        String s = null;
        // getResponseCode performs the request. Any status other than 200 posts WRONG_DATA and
        // returns null, which the caller treats as already reported.
        if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
            mHandler.sendEmptyMessage(WRONG_DATA);
        } else {
            InputStream is = conn.getInputStream();
            final int BUFFER_SIZE = 4096;
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Reads in 4096-byte chunks until end of stream. A read error is passed on, so a
                // cut-off body is never decoded.
                while ((n = is.read(buf, 0, BUFFER_SIZE)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            s = new String(out.toByteArray(), "utf-8"); //字符编码需要看HTTP头
            out.close();
            is.close();
        }
        return s;
    }

    /**
     * 判断网络连接
     *
     * @return
     */
    private boolean isNetWorkConnected() {
        // No active network (getActiveNetworkInfo returns null) counts as disconnected.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

}
