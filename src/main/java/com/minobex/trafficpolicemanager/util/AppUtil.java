/*
 * Builds the form parameter maps posted by the login, study, exam, order and message requests.
 * Most of them start from the stored driver name and card through getNameCardParam. It also cuts
 * the JSON text out of the service's XML-wrapped replies.
 */
package com.minobex.trafficpolicemanager.util;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters of the web service, and the unwrapping of its replies: an .asmx method
 * answers with its JSON text inside an XML string element.
 */
public class AppUtil {

    /**
     * 去除返回数据的xml标签，得到json对象
     */
    public static String removeHtmlLabel(String body) {
        return cut(body, '{', '}');
    }

    /**
     * 去除返回数据的xml标签，得到json数组
     */
    public static String removeHtmlLabel4Array(String body) {
        return cut(body, '[', ']');
    }

    /**
     * Takes the text from the first open character to the last close character, inclusive, so
     * nested brackets stay intact. For example, <string>{"a":{"b":1}}</string> yields
     * {"a":{"b":1}}.
     */
    private static String cut(String body, char open, char close) {
        if (body == null) {
            return null;
        }
        int start = body.indexOf(open);
        int end = body.lastIndexOf(close);
        // A missing open character, or a close character found only before it, gives null, as does
        // a null body.
        if (start < 0 || end < start) {
            return null;
        }
        // Entities are unescaped after cutting, with &amp; handled last, so the text &amp;lt;
        // becomes &lt; and not <.
        return body.substring(start, end + 1).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Values come straight from AppConfig, so they are null when nobody is logged in. A new
     * HashMap is returned each time, so callers can add their own fields to it.
     */
    public static Map<String, String> getNameCardParam(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        Map<String, String> param = new HashMap<String, String>();
        param.put("DriverName", config.getDriveName());
        param.put("DriverCard", config.getDriveCard());
        return param;
    }

    public static Map<String, String> getNameCardNumParam(Context context, String classCode) {
        Map<String, String> param = getNameCardParam(context);
        param.put("Class_Code", classCode);
        return param;
    }

    public static Map<String, String> getUpdateVersion(Context context) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("Version", CommUtil.getVersion(context, 1));
        return param;
    }

    public static Map<String, String> getLoginParam(String name, String card, String password, String registrationId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("DriverName", name);
        param.put("DriverCard", card);
        param.put("Password", password);
        // A missing registration id is sent as an empty string rather than null.
        param.put("RegistrationId", registrationId == null ? "" : registrationId);
        return param;
    }

    /**
     * Numbers are sent as decimal strings. For example, page 2, type 1 and rows 10 give page=2,
     * type=1 and rows=10.
     */
    public static Map<String, String> getStudyListParam(int page, int type, int rows) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page));
        param.put("type", String.valueOf(type));
        param.put("rows", String.valueOf(rows));
        return param;
    }

    /**
     * StudyDetailActivity passes StartTime and EndTime already formatted with Const.timeFormat.
     */
    public static Map<String, String> getCommitStudyTimeParam(Context context, String startTime, String endTime, String studyType) {
        Map<String, String> param = getNameCardParam(context);
        param.put("StartTime", startTime);
        param.put("EndTime", endTime);
        param.put("StudyType", studyType);
        return param;
    }

    public static Map<String, String> getCommitExamResultParam(Context context, String examId, String score) {
        Map<String, String> param = getNameCardParam(context);
        param.put("ExamId", examId);
        param.put("Score", score);
        return param;
    }

    /**
     * Unlike the other builders, this one returns xUtils RequestParams with body parameters rather
     * than a map.
     */
    public static RequestParams getFacePicParam(Context context) {
        RequestParams param = new RequestParams();
        param.addBodyParameter("DriverCard", AppConfig.getInstance(context).getDriveCard());
        return param;
    }

    /**
     * ImgLength is sent as whatever length the caller passes, next to the Base64 text.
     */
    public static RequestParams getUploadFacePicParam(Context context, String base64Img, int length) {
        RequestParams param = getFacePicParam(context);
        param.addBodyParameter("ImgData", base64Img);
        param.addBodyParameter("ImgLength", String.valueOf(length));
        return param;
    }

    public static Map<String, String> getMyMsgParam(Context context, int page, int rows) {
        Map<String, String> param = getNameCardParam(context);
        param.put("page", String.valueOf(page));
        param.put("rows", String.valueOf(rows));
        return param;
    }

    public static Map<String, String> getMyExamOrderParam(Context context, String testType) {
        Map<String, String> param = getNameCardParam(context);
        param.put("TestType", testType);
        return param;
    }

    public static Map<String, String> getCancelExamOneOrderParam(Context context, String testId) {
        Map<String, String> param = getNameCardParam(context);
        param.put("TestId", testId);
        return param;
    }

    public static Map<String, String> getOLExamOneOrderParam(String name, String card, String phone, String testTime) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("DriverName", name);
        param.put("DriverCard", card);
        param.put("Phone", phone);
        param.put("TestTime", testTime);
        return param;
    }

    public static Map<String, String> getOLExamThreeOrderParam(String name, String card, String phone, String testTime) {
        // Returns exactly the same fields as getOLExamOneOrderParam.
        return getOLExamOneOrderParam(name, card, phone, testTime);
    }

    public static Map<String, String> getOLExamOrderParam(String name, String card, String driveType, String illegalType,
                                                          String area, String licenseYear, String testTime, String today) {
        // Phone is sent empty here. The order then adds DriveType_Code, Illegal_Code, Area_Code,
        // LicenseYear and ApplyDate.
        Map<String, String> param = getOLExamOneOrderParam(name, card, "", testTime);
        param.put("DriveType_Code", driveType);
        param.put("Illegal_Code", illegalType);
        param.put("Area_Code", area);
        param.put("LicenseYear", licenseYear);
        param.put("ApplyDate", today);
        return param;
    }

    public static Map<String, String> getApplyParam(String name, String card, String password, String driveType, String illegalType,
                                                    String area, String phone, String licenseYear, String email) {
        // Registration sends the password as given, without the RegistrationId field that login
        // adds.
        Map<String, String> param = new HashMap<String, String>();
        param.put("DriverName", name);
        param.put("DriverCard", card);
        param.put("Password", password);
        param.put("DriveType_Code", driveType);
        param.put("Illegal_Code", illegalType);
        param.put("Area_Code", area);
        param.put("Phone", phone);
        param.put("LicenseYear", licenseYear);
        param.put("Email", email);
        return param;
    }
}
