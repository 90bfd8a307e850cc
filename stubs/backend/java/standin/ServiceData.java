/*
 * Stand-in for the school's web service: the operations that the app calls, doing the real work
 * on the data in stubs/backend/data (users, classes, exam slots, articles, signs, messages,
 * records, questions, images). What a run changes (bookings, study minutes, results, new users,
 * photos) is kept in memory for the life of the stand-in. Field names are those of the app's bo
 * classes; Msg_Code values are those its callers test.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class ServiceData {
    private static final Gson GSON = new Gson();
    private final JsonObject db;
    private final File dataDir;
    private final Map<String, Function<Map<String, String>, String>> ops = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final JsonArray examBookings = new JsonArray();
    private final JsonArray examResults = new JsonArray();
    private final JsonArray scans = new JsonArray();
    private final JsonArray studyRecords = new JsonArray();
    private int nextTestId = 1;
    /** Tests move the server's clock with moveClock. */
    private long clockOffsetMillis;

    public ServiceData(JsonObject db, File dataDir) {
        this.db = db;
        this.dataDir = dataDir;
        register();
    }

    public static ServiceData load() throws IOException {
        File dir = new File(ServiceStandIn.HOME, "data");
        String text = new String(Files.readAllBytes(new File(dir, "service.json").toPath()), StandardCharsets.UTF_8);
        return new ServiceData(JsonParser.parseString(text).getAsJsonObject(), dir);
    }

    /** The JSON answer of an operation, or null when there is no such operation. */
    public synchronized String call(String op, Map<String, String> p) {
        Function<Map<String, String>, String> f = ops.get(op.toLowerCase());
        return f == null ? null : f.apply(p);
    }

    /** An image, an uploaded photo or the question file, by its path. */
    public synchronized byte[] file(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String questionFile = str(db, "questionFile");
        File f = name.equals(questionFile.substring(questionFile.lastIndexOf('/') + 1))
                ? new File(dataDir, name) : new File(dataDir, "img/" + name);
        return !name.isEmpty() && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public JsonObject db() {
        return db;
    }

    public JsonArray examResults() {
        return examResults;
    }

    public JsonArray studyRecords() {
        return studyRecords;
    }

    public JsonArray scans() {
        return scans;
    }

    public JsonObject user(String card) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (card != null && card.equals(str(e, "DriverCard"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public void moveClock(long days) {
        clockOffsetMillis += days * 86400000L;
    }

    Date now() {
        return new Date(System.currentTimeMillis() + clockOffsetMillis);
    }

    private void register() {
        registerStudy();
        registerExam();
        registerOrders();
        registerRecords();
        // ---- log in, version ----
        ops.put("validatelogin", p -> {
            JsonObject u = user(p.get("DriverCard"));
            if (u == null || !str(u, "DriverName").equals(p.get("DriverName")) || !str(u, "Password").equals(p.get("Password"))) {
                return reply("300", "姓名、身份证号或密码错误", null);
            }
            JsonObject info = new JsonObject();
            for (String k : new String[]{"DriverName", "DriverCard", "DriverType", "DriverArea"}) {
                info.addProperty(k, str(u, k));
            }
            double studied = u.get("StudyMinutes").getAsDouble();
            info.addProperty("DriverStudytime", String.valueOf(studied));
            info.addProperty("DriverXYStudytime", String.valueOf(Math.max(0, u.get("RequiredMinutes").getAsDouble() - studied)));
            info.addProperty("DriverYCtime", String.valueOf(u.get("AbnormalMinutes").getAsDouble()));
            return reply("100", "登录成功", info.toString());
        });
        ops.put("checkversion", p -> {
            JsonObject v = db.getAsJsonObject("version");
            if (v.get("VersionCode").getAsInt() > parseInt(p.get("Version"))) {
                JsonObject info = new JsonObject();
                info.addProperty("Appdes", str(v, "Appdes"));
                info.addProperty("Url", str(v, "Url"));
                return reply("1", "发现新版本", info.toString());
            }
            return reply("0", "当前版本最新", null);
        });
        ops.put("gettimenow", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("Msg_Time", time().format(now()));
            return o.toString();
        });
    }

    private void registerStudy() {
        ops.put("getcontentpage", p -> {
            int type = parseInt(p.get("type"));
            JsonArray all = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("articles")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) all.add(e);
            }
            return page(all, p);
        });
        ops.put("gettrafficsignscan", p -> typedReply("100", "", db.getAsJsonArray("signs")));
        ops.put("savestudytime", p -> {
            JsonObject u = user(p.get("DriverCard"));
            if (u == null) return reply("000", "用户不存在", null);
            try {
                double minutes = (time().parse(p.get("EndTime")).getTime() - time().parse(p.get("StartTime")).getTime()) / 60000.0;
                if (minutes < 0) return reply("200", "学习时间有误", null);
                u.addProperty("StudyMinutes", u.get("StudyMinutes").getAsDouble() + minutes);
                studyRecords.add(GSON.toJsonTree(p));
                return reply("100", "提交成功", null);
            } catch (ParseException | NullPointerException e) {
                return reply("200", "学习时间有误", null);
            }
        });
        ops.put("scanhistory", p -> {
            if (user(p.get("DriverCard")) == null) return reply("000", "用户不存在", null);
            scans.add(GSON.toJsonTree(p));
            return reply("100", "", null);
        });
        ops.put("getvideotype", p -> reply("100", "", db.getAsJsonArray("videoTypes").toString()));
        ops.put("getvideolist", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("videos")) {
                if (str(e, "Video_Code").equals(p.get("Video_Code"))) list.add(e);
            }
            return typedReply("100", "", list);
        });
    }

    private void registerExam() {
        ops.put("seldrivetype", p -> db.getAsJsonArray("driveTypes").toString());
        ops.put("selillegaltype", p -> db.getAsJsonArray("illegalTypes").toString());
        ops.put("selarea", p -> db.getAsJsonArray("areas").toString());
        ops.put("downloadquestionslist", p -> reply("100", "", str(db, "questionFile")));
        ops.put("saveexamresult", p -> {
            if (user(p.get("DriverCard")) == null) return reply("000", "用户不存在", null);
            int score = parseInt(p.get("Score"));
            if (score < 0 || score > 100) return reply("200", "成绩有误", null);
            examResults.add(GSON.toJsonTree(p));
            return reply("100", "成绩已提交", null);
        });
    }

    /** The signed-in learner of a request: the card must exist and the name match. */
    private JsonObject learner(Map<String, String> p) {
        JsonObject u = user(p.get("DriverCard"));
        return u != null && str(u, "DriverName").equals(p.get("DriverName")) ? u : null;
    }

    private String daysAhead(long days) {
        return day().format(new Date(now().getTime() + days * 86400000L));
    }

    private JsonObject classOf(String card) {
        for (JsonElement c : db.getAsJsonArray("classes")) {
            if (c.getAsJsonObject().getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(card))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject classItem(JsonObject c, String card) {
        int selected = c.get("Booked").getAsInt() + c.getAsJsonArray("members").size();
        int limit = c.get("Class_LimitNum").getAsInt();
        JsonObject item = new JsonObject();
        for (String k : new String[]{"Class_Code", "Class_Name", "Class_Area_Code", "Class_Area_Name", "Class_Area_Address", "Class_Area_Phone"}) {
            item.addProperty(k, str(c, k));
        }
        item.addProperty("Class_Date", daysAhead(c.get("DaysAhead").getAsLong()));
        item.addProperty("Class_LimitNum", String.valueOf(limit));
        item.addProperty("Class_SelectNum", String.valueOf(selected));
        item.addProperty("Class_LeftNum", String.valueOf(limit - selected));
        item.addProperty("Class_SelectState", c == classOf(card) ? "1" : "0");
        return item;
    }

    private void registerOrders() {
        ops.put("getallclasslist", p -> {
            if (learner(p) == null) return reply("000", "用户不存在", null);
            JsonArray list = new JsonArray();
            for (JsonElement c : db.getAsJsonArray("classes")) list.add(classItem(c.getAsJsonObject(), p.get("DriverCard")));
            return reply("100", "", list.toString());
        });
        ops.put("domakeorder", p -> {
            if (learner(p) == null) return reply("000", "用户不存在", null);
            String card = p.get("DriverCard");
            if (classOf(card) != null) return reply("200", "您已预约过集中学习，不能重复预约", null);
            for (JsonElement e : db.getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "Class_Code").equals(p.get("Class_Code"))) {
                    if (Integer.parseInt(classItem(c, card).get("Class_LeftNum").getAsString()) <= 0) {
                        return reply("200", "该期次已满员", null);
                    }
                    c.getAsJsonArray("members").add(card);
                    return reply("100", "预约成功", null);
                }
            }
            return reply("200", "期次不存在", null);
        });
        ops.put("getselectclassdetail", p -> {
            JsonObject c = learner(p) == null ? null : classOf(p.get("DriverCard"));
            if (c == null) return typedReply("000", "您还没有预约集中学习", null);
            JsonObject period = new JsonObject();
            period.addProperty("Class_Code", str(c, "Class_Code"));
            period.addProperty("Class_AreaName", str(c, "Class_Area_Name") + " " + str(c, "Class_Area_Address"));
            period.addProperty("Class_AreaBusLine", str(c, "BusLine"));
            period.addProperty("Class_AreaPhone", str(c, "Class_Area_Phone"));
            period.addProperty("Class_markedwords", str(c, "MarkedWords"));
            JsonArray detail = new JsonArray();
            String first = daysAhead(c.get("DaysAhead").getAsLong()), second = daysAhead(c.get("DaysAhead").getAsLong() + 1);
            String[][] sessions = {{first, "08:30", "11:30"}, {first, "14:00", "17:00"}, {second, "08:30", "11:30"}, {second, "14:00", "17:00"}};
            for (int i = 0; i < sessions.length; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("XCClass_Code", "第" + (i + 1) + "课时");
                s.addProperty("XCClass_starttime", sessions[i][0] + " " + sessions[i][1]);
                s.addProperty("XCClass_endtime", sessions[i][0] + " " + sessions[i][2]);
                detail.add(s);
            }
            period.add("XCClass_Detail", detail);
            return typedReply("100", "", period);
        });
        ops.put("getselectclass", p -> {
            JsonObject c = learner(p) == null ? null : classOf(p.get("DriverCard"));
            if (c == null) return reply("000", "您还没有预约集中学习", null);
            JsonArray list = new JsonArray();
            list.add(classItem(c, p.get("DriverCard")));
            return reply("100", "", list.toString());
        });
        ops.put("docancelorder", p -> {
            JsonObject c = learner(p) == null ? null : classOf(p.get("DriverCard"));
            if (c == null || !str(c, "Class_Code").equals(p.get("Class_Code"))) return reply("000", "没有可取消的预约", null);
            c.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(p.get("DriverCard")));
            return reply("100", "取消预约成功", null);
        });
        ops.put("getuserinfo", p -> {
            JsonObject u = learner(p);
            if (u == null) return reply("000", "用户不存在", null);
            JsonObject info = new JsonObject();
            info.addProperty("DriveType", str(u, "DriverType"));
            info.addProperty("IllegalType", str(u, "IllegalType"));
            info.addProperty("ExamAddress", str(u, "ExamAddress"));
            info.addProperty("GraduTime", str(u, "GraduTime"));
            return reply("001", "", info.toString());
        });
        ops.put("gettesttime", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement days : db.getAsJsonArray("examDaysAhead")) {
                JsonObject o = new JsonObject();
                o.addProperty("Content", daysAhead(days.getAsLong()));
                list.add(o);
            }
            return reply("100", "", list.toString());
        });
        ops.put("getthrtesttime", p -> {
            JsonObject u = learner(p);
            if (u == null) return reply("000", "用户不存在", null);
            return reply("001", daysAhead(u.get("ThreeExamDaysAhead").getAsLong()) + " 08:30", null);
        });
        ops.put("savebookexam", p -> book(p, "1", p.get("TestTime")));
        ops.put("savebookexam3", p -> {
            JsonObject u = learner(p);
            return u == null ? reply("000", "用户不存在", null) : book(p, "3", daysAhead(u.get("ThreeExamDaysAhead").getAsLong()));
        });
        ops.put("getmytestorder", p -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : examBookings) {
                if (str(b, "DriverCard").equals(p.get("DriverCard")) && str(b, "type").equals(p.get("TestType"))) list.add(b);
            }
            return list.size() == 0 ? reply("000", "暂无预约记录", null) : reply("100", "", list.toString());
        });
        ops.put("canceltest", p -> {
            for (JsonElement b : examBookings) {
                if (str(b, "TestId").equals(p.get("TestId")) && str(b, "DriverCard").equals(p.get("DriverCard"))
                        && str(b, "TestTime").compareTo(day().format(now())) > 0) {
                    examBookings.remove(b);
                    return reply("001", "取消预约成功", null);
                }
            }
            return reply("000", "该预约不能取消", null);
        });
        ops.put("submitreg", p -> {
            String card = p.get("DriverCard");
            if (card == null || user(card) != null) return reply("200", "该身份证号已报名", null);
            JsonObject u = new JsonObject();
            u.addProperty("DriverName", p.get("DriverName"));
            u.addProperty("DriverCard", card);
            u.addProperty("Password", p.get("Password"));
            u.addProperty("DriverType", name("driveTypes", "DriveType_Code", p.get("DriveType_Code"), "DriveType_Name", true));
            u.addProperty("DriverArea", name("areas", "Area_Code", p.get("Area_Code"), "Area_Name", false));
            u.addProperty("IllegalType", name("illegalTypes", "Illegal_Code", p.get("Illegal_Code"), "Illegal_Name", false));
            u.addProperty("ExamAddress", name("areas", "Area_Code", p.get("Area_Code"), "Area_E_Points", false));
            u.addProperty("Phone", p.get("Phone"));
            u.addProperty("StudyMinutes", 0);
            u.addProperty("RequiredMinutes", 720);
            u.addProperty("AbnormalMinutes", 0);
            u.addProperty("GraduTime", "");
            u.addProperty("ThreeExamDaysAhead", 14);
            db.getAsJsonArray("users").add(u);
            return reply("100", "报名成功", null);
        });
    }

    /** The name of the entry of list whose key is code, as "code-name" when withCode. */
    private String name(String list, String key, String code, String nameKey, boolean withCode) {
        for (JsonElement e : db.getAsJsonArray(list)) {
            if (str(e, key).equals(code)) return (withCode ? code + "-" : "") + str(e, nameKey);
        }
        return "";
    }

    private String book(Map<String, String> p, String type, String testTime) {
        JsonObject u = learner(p);
        if (u == null) return reply("000", "用户不存在", null);
        if (testTime == null || testTime.compareTo(day().format(now())) <= 0) return reply("200", "请选择今天之后的考试时间", null);
        if ("1".equals(type) && !offered(testTime)) return reply("200", "该日期没有考试安排", null);
        for (JsonElement b : examBookings) {
            if (str(b, "DriverCard").equals(str(u, "DriverCard")) && str(b, "type").equals(type)
                    && str(b, "TestTime").compareTo(day().format(now())) > 0) {
                return reply("200", "您已有未考的预约，不能重复预约", null);
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("TestId", String.valueOf(nextTestId++));
        b.addProperty("TestTime", testTime);
        b.addProperty("TestAddress", str(u, "ExamAddress"));
        b.addProperty("Attention", "3".equals(type) ? testTime + " 08:30前到" + str(u, "ExamAddress") + "签到，携带身份证" : "");
        b.addProperty("DriverCard", str(u, "DriverCard"));
        b.addProperty("Phone", p.get("Phone"));
        b.addProperty("type", type);
        examBookings.add(b);
        return reply("001", "预约成功，请按时参加考试", null);
    }

    private boolean offered(String testTime) {
        for (JsonElement days : db.getAsJsonArray("examDaysAhead")) {
            if (daysAhead(days.getAsLong()).equals(testTime)) return true;
        }
        return false;
    }

    private void registerRecords() {
        ops.put("getmyattendance", p -> learnersRecords(p, "attendance"));
        ops.put("getgraduationaudit", p -> learnersRecords(p, "completion"));
        ops.put("getmsgbypage", p -> {
            if (learner(p) == null) return reply("000", "用户不存在", null);
            JsonArray mine = new JsonArray();
            for (JsonElement m : db.getAsJsonArray("messages")) {
                String to = str(m, "DriverCard");
                if (to.equals("*") || to.equals(p.get("DriverCard"))) mine.add(m);
            }
            return page(mine, p);
        });
        ops.put("getdriverimg", p -> {
            JsonObject u = user(p.get("DriverCard"));
            JsonArray list = new JsonArray();
            if (u != null && !str(u, "Img").isEmpty()) {
                JsonObject img = new JsonObject();
                img.addProperty("Driver_Card", str(u, "DriverCard"));
                img.addProperty("Driver_Img", str(u, "Img"));
                list.add(img);
            }
            return typedReply("100", "", list);
        });
        ops.put("adddriverimg", p -> {
            JsonObject u = user(p.get("DriverCard"));
            if (u == null) return reply("000", "用户不存在", null);
            byte[] png;
            try {
                png = Base64.getDecoder().decode(p.get("ImgData"));
            } catch (RuntimeException e) {
                return reply("200", "图片数据有误", null);
            }
            if (png.length != parseInt(p.get("ImgLength"))) return reply("200", "图片数据不完整", null);
            String path = "/PhoneApp/FaceImg/" + str(u, "DriverCard") + "_" + (uploads.size() + 1) + ".png";
            uploads.put(path, png);
            u.addProperty("Img", path);
            return reply("100", "头像上传成功", null);
        });
    }

    /** The learner's own list of records of one kind in the data, empty where there is none. */
    private String learnersRecords(Map<String, String> p, String kind) {
        if (learner(p) == null) return typedReply("000", "用户不存在", new JsonArray());
        JsonElement list = db.getAsJsonObject(kind).get(p.get("DriverCard"));
        return typedReply("100", "", list == null ? new JsonArray() : list);
    }

    // ---- helpers ----

    /** One page of the list, by the request's page and rows, as {Total, Rows}. */
    static String page(JsonArray all, Map<String, String> p) {
        int rows = Math.max(1, parseInt(p.get("rows"))), page = Math.max(1, parseInt(p.get("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) out.add(all.get(i));
        JsonObject result = new JsonObject();
        result.addProperty("Total", all.size());
        result.add("Rows", out);
        return reply("100", "", result.toString());
    }

    static String reply(String code, String info, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("Msg_Code", code);
        o.addProperty("Msg_Info", info);
        o.addProperty("Msg_Data", data);
        return o.toString();
    }

    /** A reply whose Msg_Data is JSON itself rather than a string of it. */
    static String typedReply(String code, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Msg_Code", code);
        o.addProperty("Msg_Info", info);
        o.add("Msg_Data", data);
        return o.toString();
    }

    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static SimpleDateFormat time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    static SimpleDateFormat day() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
