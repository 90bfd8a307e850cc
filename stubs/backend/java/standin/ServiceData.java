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
import java.util.Calendar;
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
    /** Days from today; tests move it to put the server's clock elsewhere. */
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
        for (File f : new File[]{new File(dataDir, "img/" + name), new File(dataDir, name)}) {
            if (!name.isEmpty() && f.isFile()) {
                return Files.readAllBytes(f.toPath());
            }
        }
        return null;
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

    Date now() {
        return new Date(System.currentTimeMillis() + clockOffsetMillis);
    }

    private void register() {
        registerStudy();
        registerExam();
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
            int type = parseInt(p.get("type")), rows = Math.max(1, parseInt(p.get("rows")));
            int page = Math.max(1, parseInt(p.get("page")));
            JsonArray all = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("articles")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) all.add(e);
            }
            JsonArray rowsOut = new JsonArray();
            for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) rowsOut.add(all.get(i));
            JsonObject result = new JsonObject();
            result.addProperty("Total", all.size());
            result.add("Rows", rowsOut);
            return reply("100", "", result.toString());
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

    // ---- helpers ----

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
