// Stands in for the towtruck server, which can't be had here: a small working replacement, state in memory.
package towtruck;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers every path of the app's ServerUrl as {"status":{"status":2000,"message":"成功"},"data":...}.
 * Run: java stubs/server/towtruck/TowtruckServer.java PORT [VERSION [START_SECONDS]]
 */
public class TowtruckServer {
    private static final String[] CAPACITY = {"", "2T", "3T", "5T"};
    private static final String[] LOAD_TYPE = {"", "斜板", "落地", "斜落两用", "不限"};
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** A user of the app and, when it has them, its position and vehicle. */
    private static class User {
        String userId, userName, loginName, password, userPhone, areaCode;
        int userType, infoState, useState = 1, isLogin, serveScope;
        Double lat, lng;
        Vehicle car;
    }

    /** A tow truck; the pictures are names of files this server serves. */
    private static class Vehicle {
        String userInfoId, belongName, driverName, licenseNum, driveCodeImg, runCodeImg;
        int belongType, loadCapacity, loadTypeId;
    }

    /** A failed call: answered with this status and message. */
    private static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final int version, startSeconds;
    private final Random random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> dialCounts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    private TowtruckServer(int port, int version, int startSeconds) throws IOException {
        this.version = version;
        this.startSeconds = startSeconds;
        files.put("start.png", png(240, 400));
        files.put("trailerApp.apk", apk(version));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "towtruck");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/towtruck/", this::handle);
        server.start();
    }

    public static TowtruckServer start(int port, int version, int startSeconds) throws IOException {
        return new TowtruckServer(port, version, startSeconds);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/towtruck/";
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        int startSeconds = args.length > 2 ? Integer.parseInt(args[2]) : 3;
        System.out.println("[towtruck] serving at " + start(port, version, startSeconds).baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/towtruck/".length());
            if (path.startsWith("files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("files/".length()));
                }
                if (file == null) {
                    send(ex, 404, null, null);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                            : "application/vnd.android.package-archive", file);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, p, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String answer;
            synchronized (this) {
                try {
                    Object data = call(path, p, uploads);
                    if (data == NOT_FOUND) {
                        send(ex, 404, null, null);
                        return;
                    }
                    answer = answer(2000, "成功", data);
                } catch (Fail f) {
                    answer = answer(f.status, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> uploads) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                if (FILENAME.matcher(head).find()) {
                    uploads.put(name.group(1), content);
                } else {
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the calls ----

    private static final Object NOT_FOUND = new Object();

    private Object call(String path, Map<String, String> p, Map<String, byte[]> uploads) throws Fail {
        switch (path) {
            case "user/sendAurhCode":
                if (byPhone(p.get("phone")) != null) {
                    throw new Fail(2001, "该手机号已注册");
                }
                return makeCode(p.get("phone"));
            case "user/forgetPasswordSendAurhCode":
                if (byPhone(p.get("phone")) == null) {
                    throw new Fail(2001, "该手机号未注册");
                }
                return makeCode(p.get("phone"));
            case "user/register": {
                String phone = p.get("phone");
                checkCode(phone, p.get("aurhcode"));
                if (byPhone(phone) != null) {
                    throw new Fail(2001, "该手机号已注册");
                }
                User u = new User();
                u.userId = String.valueOf(nextId++);
                u.userName = p.get("username");
                u.loginName = phone;
                u.userPhone = phone;
                u.password = p.get("password");
                users.put(u.userId, u);
                codes.remove(phone);
                return userJson(u);
            }
            case "user/login": {
                User u = byPhone(p.get("loginName"));
                if (u == null || !Objects.equals(u.password, p.get("password"))) {
                    throw new Fail(2001, "账号或密码错误");
                }
                u.isLogin = 0;
                return userJson(u);
            }
            case "user/logout":
                user(p).isLogin = num(p, "isLogin", 0);
                return null;
            case "user/forgetPassword": {
                String phone = p.get("phone");
                checkCode(phone, p.get("aurhCode"));
                codes.remove(phone);
                checkedPhones.add(phone);
                return null;
            }
            case "user/updatePassword": {
                String phone = p.get("phone");
                User u = byPhone(phone);
                if (u == null || !checkedPhones.remove(phone)) {
                    throw new Fail(2001, "请先验证手机验证码");
                }
                u.password = p.get("password");
                return null;
            }
            case "user/getUserInfo":
                return userJson(user(p));
            case "user/updateUserInfo": {
                User u = user(p);
                u.userName = p.getOrDefault("username", u.userName);
                u.userPhone = p.getOrDefault("userPhone", u.userPhone);
                return userJson(u);
            }
            case "user/updateUseState":
                user(p).useState = num(p, "useState", 1);
                return null;
            case "userInfo/updateServeScope":
                user(p).serveScope = num(p, "serveScope", 0);
                return null;
            case "userInfo/dialCount": {
                user(p);
                int count = dialCounts.getOrDefault(p.get("answerUserId"), 0) + 1;
                dialCounts.put(p.get("answerUserId"), count);
                return json("dialCount", count);
            }
            case "userInfo/saveUserInfo":
            case "userInfo/updateUserCarInfo": {
                User u = user(p);
                Vehicle v = u.car == null ? new Vehicle() : u.car;
                if (v.userInfoId == null) {
                    v.userInfoId = String.valueOf(nextId++);
                }
                v.belongType = num(p, "belongType", v.belongType);
                v.belongName = p.getOrDefault("belongName", v.belongName);
                v.driverName = p.getOrDefault("driverName", v.driverName);
                v.licenseNum = p.getOrDefault("licenseNum", v.licenseNum);
                v.loadCapacity = num(p, "loadCapacity", v.loadCapacity);
                v.loadTypeId = num(p, "loadTypeId", v.loadTypeId);
                v.driveCodeImg = keepPicture(v, "driveCodeImg", v.driveCodeImg, uploads);
                v.runCodeImg = keepPicture(v, "runCodeImg", v.runCodeImg, uploads);
                u.car = v;
                u.infoState = 1;
                return null;
            }
            case "userInfo/getUserCarInfo": {
                Vehicle v = user(p).car;
                if (v == null) {
                    throw new Fail(2001, "暂无车辆信息");
                }
                return json("userInfoId", v.userInfoId, "driveCodeImg", fileUrl(v.driveCodeImg),
                        "runCodeImg", fileUrl(v.runCodeImg), "belongType", v.belongType, "belongName", v.belongName,
                        "driverName", v.driverName, "licenseNum", v.licenseNum, "loadCapacityId", v.loadCapacity,
                        "loadTypeId", v.loadTypeId);
            }
            case "userInfo/saveLngLat": {
                User u = user(p);
                u.lng = dbl(p.get("lng"));
                u.lat = dbl(p.get("lat"));
                u.areaCode = p.get("areaCode");
                return null;
            }
            case "userInfo/getSelectCar":
                return selectCars(p);
            case "userInfo/getStartImg":
                return json("startImg", fileUrl("start.png"), "startTime", startSeconds);
            case "user/getVersion":
                return json("version", String.valueOf(version), "url", fileUrl("trailerApp.apk"));
            default:
                return NOT_FOUND;
        }
    }

    private List<Object> selectCars(Map<String, String> p) {
        Double lng = dbl(p.get("lng")), lat = dbl(p.get("lat")), distance = dbl(p.get("distance"));
        String loadTypeId = p.get("loadTypeId"), capacities = p.get("loadCapacity"), scope = p.get("serveScope");
        List<User> found = new ArrayList<>();
        Map<User, Double> km = new HashMap<>();
        for (User u : users.values()) {
            if (u.userId.equals(p.get("userId")) || u.car == null || u.lat == null || u.lng == null
                    || u.useState != 1) {
                continue;
            }
            double d = lat == null || lng == null ? 0 : haversine(lat, lng, u.lat, u.lng);
            if (distance != null && d > distance
                    || !empty(loadTypeId) && !loadTypeId.trim().equals(String.valueOf(u.car.loadTypeId))
                    || !empty(capacities) && !Arrays.asList(capacities.replace(" ", "").split(","))
                    .contains(String.valueOf(u.car.loadCapacity))
                    || !empty(scope) && !scope.trim().equals(String.valueOf(u.serveScope))) {
                continue;
            }
            km.put(u, d);
            found.add(u);
        }
        found.sort((a, b) -> Double.compare(km.get(a), km.get(b)));
        List<Object> list = new ArrayList<>();
        for (User u : found) {
            list.add(json("userInfoId", u.userId, "userName", u.userName, "userPhone", u.userPhone,
                    "loadCapacity", label(CAPACITY, u.car.loadCapacity), "loadType", label(LOAD_TYPE, u.car.loadTypeId),
                    "lat", String.valueOf(u.lat), "lng", String.valueOf(u.lng)));
        }
        return list;
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object makeCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[towtruck] code for " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) throws Fail {
        if (phone == null || code == null || !code.trim().equals(codes.get(phone))) {
            throw new Fail(2001, "验证码错误");
        }
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.loginName.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User user(Map<String, String> p) throws Fail {
        User u = users.get(p.get("userId"));
        if (u == null) {
            throw new Fail(2500, "登录已过期，请重新登录");
        }
        return u;
    }

    /** Keeps a sent picture under a new name (so no cache shows the old one), else the one held. */
    private String keepPicture(Vehicle v, String field, String held, Map<String, byte[]> uploads) {
        byte[] bytes = uploads.get(field);
        if (bytes == null || bytes.length == 0) {
            return held;
        }
        String name = v.userInfoId + "_" + field + "_" + (nextId++) + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        files.put(name, bytes);
        if (held != null) {
            files.remove(held);
        }
        return name;
    }

    private String fileUrl(String name) {
        return name == null ? null : baseUrl() + "files/" + name;
    }

    private static Map<String, Object> userJson(User u) {
        return json("userId", u.userId, "userName", u.userName, "loginName", u.loginName, "userPhone", u.userPhone,
                "userType", u.userType, "infoState", u.infoState, "useState", u.useState, "isLogin", u.isLogin,
                "serveScope", u.serveScope);
    }

    private static String label(String[] labels, int id) {
        return id > 0 && id < labels.length ? labels[id] : "";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(Map<String, String> p, String key, int otherwise) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Double dbl(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- JSON ----

    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String answer(int status, String message, Object data) {
        StringBuilder sb = new StringBuilder();
        write(sb, json("status", json("status", status, "message", message), "data", data));
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(sep);
                sep = ",";
                if (map) {
                    write(sb, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(sb, o);
            }
            sb.append(map ? '}' : ']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    // ---- the files it serves ----

    /** A plain start picture: grey with a green band. */
    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean band = y > h / 3 && y < h * 2 / 3;
            for (int x = 0; x < w; x++) {
                raw.write(band ? 0x1B : 0x50);
                raw.write(band ? 0xB0 : 0x55);
                raw.write(band ? 0x79 : 0x59);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The update package: a zip made in memory (not a signed APK; the app's signature check refuses it). */
    private static byte[] apk(int version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("version.txt"));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 100; i++) {
                text.append("towtruck server replacement, update package version ").append(version).append('\n');
            }
            zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
