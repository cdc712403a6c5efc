/*
 * QxServer: the small working replacement for the project's own server (API.SERVER_ROOT with
 * WebServices.ashx?action=..., FileUpLoad.ashx, FileUpLoad2.ashx), for the tests and the start.
 * Own code written from the app's calls: JDK HttpServer and Gson, state in memory, uploaded and
 * exported files in a temp folder and served back by a GET of their stored name. Banners and price
 * plans come from qxserver-data.json beside it. Billing is not rebuilt: orders stay unpaid unless a
 * test calls markPaid on this object (never reachable over HTTP).
 *
 * Any path prefix works: the path's end picks WebServices.ashx / FileUpLoad.ashx / FileUpLoad2.ashx,
 * any other GET serves a stored file. Parameter names are case-insensitive (as on an .ashx server).
 * Names the account and payment calls take: AddUser userName, password, mobile; Login userName,
 * password; LoginThird openID (userName optional); AddDonation userID, amount, note; WeixinRepay
 * userID and priceID (a UserPriceCls ID) or amount; StateChangePay orderID (= the prepayId WeixinRepay
 * answered). Answers: {code (0 = done), msg, data}; every refusal has code 1 and a message to show.
 */
package com.elrovia.qxcollect.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs a loopback HTTP server that keeps accounts, templates, collected data, proposals, donations
 * and orders in memory maps and answers the app's calls with JSON envelopes built by ok or fail.
 * Every request goes through exchange, which is synchronized like the test-only getters, so the
 * maps are read and changed under one lock. Exchange merges query and form parameters, then routes
 * by the path's end to action's switch, to upload through the multipart parser, or to find for a
 * stored file. The maps link by id: fields and keys by model Uid, objects by Mid, values by object
 * Oid and field Fid, tasks from a user Uid to collected model ids. Files live under dir, are
 * written through store, read through find and removed by stop.
 */
public class QxServer {

    /**
     * HTML escaping is off, so characters such as <, >, & and = in stored strings and URLs reach
     * the app as they are.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    /**
     * The real path of the temp folder; find and upload compare normalized paths against it with
     * startsWith, so both sides must use the same form.
     */
    private final Path dir;
    private final JsonObject conf;
    /**
     * Keyed by Uid; insertion order makes the name scans in userByName, user and loginThird return
     * the earliest created match.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /**
     * Keyed by model Uid; insertion order is the order modelList answers in.
     */
    private final Map<String, JsonObject> models = new LinkedHashMap<>();
    /**
     * Model Uid to its fields as sent, with KeysList removed; keys hold the choices separately.
     */
    private final Map<String, List<JsonObject>> fields = new HashMap<>();
    private final Map<String, List<JsonObject>> keys = new HashMap<>();
    /**
     * User Uid to the model ids collected as tasks; entries only name stored models, because
     * modelCollect checks the id and modelDelete removes it from every set.
     */
    private final Map<String, Set<String>> tasks = new HashMap<>();
    /**
     * Object Uid to a record with its Mid and times; insertion order is the order of objectList
     * and the export rows.
     */
    private final Map<String, JsonObject> objects = new LinkedHashMap<>();
    /**
     * Object id to its TableValues rows, replaced whole by each saveFields.
     */
    private final Map<String, List<JsonObject>> values = new HashMap<>();
    private final List<JsonObject> proposals = new ArrayList<>();
    private final List<JsonObject> donations = new ArrayList<>();
    /**
     * Keyed by the "wx"-prefixed id that weixinRepay answers as prepayId.
     */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static QxServer start(int port) throws IOException {
        return new QxServer(port);
    }

    public static void main(String[] args) throws IOException {
        // Without an argument the port is 0, so the system picks a free one; the printed root
        // tells the caller where it is.
        QxServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.root());
    }

    private QxServer(int port) throws IOException {
        // toRealPath resolves links in the temp path, so the startsWith checks below compare like
        // paths.
        dir = Files.createTempDirectory("qxserver").toRealPath();
        // The resource must be on the class path; a missing one gives null here and the
        // constructor fails at the reader.
        InputStream in = QxServer.class.getResourceAsStream("/qxserver-data.json");
        conf = GSON.fromJson(new InputStreamReader(in, UTF_8), JsonObject.class);
        in.close();
        // Each banner gets a 96x40 PNG filled with its Color under its ImageUrl name and a small
        // HTML page under its NewsUrl name, so the absolute URLs banners() answers can be fetched
        // through find.
        for (JsonElement e : conf.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            BufferedImage img = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(str(b, "Color")).getRGB();
            for (int x = 0; x < 96; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, rgb);
            ImageIO.write(img, "png", store(str(b, "ImageUrl")).toFile());
            Files.write(store(str(b, "NewsUrl")), ("<html><head><meta charset=\"utf-8\"><title>" + str(b, "Title")
                    + "</title></head><body><h3>" + str(b, "Title") + "</h3></body></html>").getBytes(UTF_8));
        }
        // Bound to loopback only; backlog 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context on "/" catches every path, so all routing happens by path end in exchange.
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                exchange(ex);
            }
        });
        http.start();
    }

    /** The root the app's setting (system property qxcollect.server) gets. */
    public String root() {
        // The /holo/ prefix is arbitrary: exchange matches by the path's end and find drops
        // leading segments.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/holo/";
    }

    public void stop() {
        http.stop(0);
        // Files.walk lists each folder before its contents; reversing the list deletes children
        // first, so every folder is empty when its turn comes. Failures are ignored.
        try (Stream<Path> walk = Files.walk(dir)) {
            List<Path> all = new ArrayList<>();
            for (Object p : walk.toArray()) all.add((Path) p);
            Collections.reverse(all);
            for (Path p : all) Files.deleteIfExists(p);
        } catch (IOException ignored) {
        }
    }

    // ---- test-only calls, never reachable over HTTP ----

    /** Marks the order (the prepayId WeixinRepay answered) paid. */
    public synchronized void markPaid(String orderId) {
        // An unknown id throws NullPointerException, since get returns null.
        orders.get(orderId).addProperty("Paid", true);
    }

    /** Grants a user (its Uid or Username) a role and a role date ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void grant(String user, int role, String roleDate) {
        // An unknown user throws NullPointerException here, as user returns null.
        JsonObject u = user(user);
        u.addProperty("Role", role);
        u.addProperty("Roledate", roleDate);
    }

    /** The stored user (TableUser JSON) with this Uid or Username, or null. */
    public synchronized JsonObject user(String uidOrName) {
        for (JsonObject u : users.values())
            if (uidOrName.equals(str(u, "Uid")) || uidOrName.equals(str(u, "Username"))) return u;
        return null;
    }

    /** The stored template (TableModel JSON), or null. */
    public synchronized JsonObject model(String id) {
        return models.get(id);
    }

    /** The template's fields in sort order, each with its KeysList. */
    public synchronized List<JsonObject> fields(String modelId) {
        // The list and its field objects are fresh copies built by fieldsWithKeys, so changing
        // them leaves the server unchanged.
        return fieldsWithKeys(modelId);
    }

    /** Template ids the user collected as tasks. */
    public synchronized List<String> tasks(String userId) {
        return new ArrayList<>(taskSet(userId));
    }

    /** Object ids stored for the template. */
    public synchronized List<String> objects(String modelId) {
        List<String> list = new ArrayList<>();
        // Order follows the objects map, i.e. first save first; modelList, modelDelete and
        // dataExport reuse this call under the same lock.
        for (JsonObject o : objects.values()) if (str(o, "Mid").equals(modelId)) list.add(str(o, "Uid"));
        return list;
    }

    /** The object's values (TableValues JSON), empty when none. */
    public synchronized List<JsonObject> values(String objectId) {
        // A new list, but its elements are the stored JsonObjects, so changing them changes the
        // server state; the same holds for proposals, donations and orders.
        return new ArrayList<>(vals(objectId));
    }

    public synchronized List<JsonObject> proposals() {
        return new ArrayList<>(proposals);
    }

    public synchronized List<JsonObject> donations() {
        return new ArrayList<>(donations);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /** A stored or exported file by the name the server answered (or any path ending with it), or null. */
    public File file(String name) {
        // Not synchronized: it only reads the file system through find.
        Path p = find(name);
        return p == null ? null : p.toFile();
    }

    // ---- HTTP ----

    private synchronized void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Case-insensitive keys, so "userid" and "userID" land on the same entry.
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            // Query parameters go in first and form body fields second; put overwrites, so a body
            // value wins over a query value of the same name.
            form(ex.getRequestURI().getRawQuery(), p);
            // Only url-encoded bodies become parameters; multipart bodies are parsed separately
            // for the upload paths.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8), p);
            JsonObject answer;
            if (path.endsWith("WebServices.ashx")) {
                // A missing action becomes "" and falls to the switch's default refusal, since
                // switching on a null String would throw.
                answer = action(p.get("action") == null ? "" : p.get("action"), p);
            } else if (path.endsWith("FileUpLoad.ashx") || path.endsWith("FileUpLoad2.ashx")) {
                // A path ending in "2.ashx" means FileUpLoad2, which stores under the given
                // fileName.
                answer = upload(path.endsWith("2.ashx"), multipart(type, body));
            } else {
                Path f = find(path);
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, mime(f.toString()), Files.readAllBytes(f));
                // The file answer is already sent, so it returns before the JSON send below.
                return;
            }
            out = GSON.toJson(answer).getBytes(UTF_8);
        } catch (Exception e) {
            JsonObject err = fail("服务器错误:" + e.getMessage());
            err.addProperty("code", -1);
            out = GSON.toJson(err).getBytes(UTF_8);
        }
        send(ex, 200, "application/json; charset=utf-8", out);
    }

    private JsonObject action(String action, Map<String, String> p) throws IOException {
        // Action names are matched exactly, unlike parameter names.
        switch (action) {
            case "AddUser": return addUser(p);
            case "Login": return login(p);
            case "LoginThird": return loginThird(p);
            case "UserInfo": return userInfo(p);
            case "UpdatePwd": return updatePwd(p);
            case "BuildShareModel": return buildShareModel(p);
            case "getModelDetail": return modelDetail(p);
            case "ModelList": return modelList(p);
            case "ModelCollect": return modelCollect(p);
            case "ModelDelete": return modelDelete(p);
            case "getObjectDataDetail": return objectDetail(p);
            case "H5SaveFields": return saveFields(p);
            case "ObjectDataList": return objectList(p);
            case "ObjectDataDelete": return objectDelete(p);
            case "DataExport": return dataExport(p);
            case "AddProposal": return addProposal(p);
            case "getBanners": return banners();
            case "getUserPrice": return ok(conf.get("prices"));
            case "AddDonation": return addDonation(p);
            case "WeixinRepay": return weixinRepay(p);
            case "StateChangePay": return stateChangePay(p);
            default: return fail("未知的请求:" + action);
        }
    }

    // ---- users ----

    private JsonObject addUser(Map<String, String> p) {
        String name = p.get("userName"), pwd = p.get("password");
        if (empty(name) || empty(pwd)) return fail("用户名和密码不能为空");
        // Names are compared exactly, so names differing only in case are separate users.
        if (userByName(name) != null) return fail("用户名已存在");
        return ok(newUser(name, pwd, p.get("mobile"), 0, ""));
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = userByName(p.get("userName"));
        // An unknown name and a wrong password give the same message.
        if (u == null || !str(u, "Password").equals(p.get("password"))) return fail("用户名或密码错误");
        return ok(u);
    }

    private JsonObject loginThird(Map<String, String> p) {
        String openId = p.get("openID");
        if (empty(openId)) return fail("授权信息有误");
        // A known openID answers its existing user; otherwise a new third-party user (type 1) is
        // made, named by userName or, when that is empty, by the openID itself.
        for (JsonObject u : users.values()) if (openId.equals(str(u, "Authkey"))) return ok(u);
        String name = p.get("userName");
        return ok(newUser(empty(name) ? openId : name, "", "", 1, openId));
    }

    private JsonObject userInfo(Map<String, String> p) {
        JsonObject u = users.get(p.get("userID"));
        return u == null ? fail("用户不存在") : ok(u);
    }

    private JsonObject updatePwd(Map<String, String> p) {
        JsonObject u = users.get(p.get("userID"));
        if (u == null) return fail("用户不存在");
        // Checks run in this order: user exists, old password matches, then the new one is not
        // blank.
        if (!str(u, "Password").equals(p.get("oldPwd"))) return fail("原密码错误");
        if (empty(p.get("newPwd"))) return fail("新密码不能为空");
        u.addProperty("Password", p.get("newPwd"));
        u.addProperty("Updatetime", now());
        return ok(null);
    }

    private JsonObject newUser(String name, String pwd, String mobile, int type, String authKey) {
        JsonObject u = new JsonObject();
        String now = now();
        // uuid gives 32 hex characters with no dashes.
        u.addProperty("Uid", uuid());
        u.addProperty("Updatetime", now);
        u.addProperty("Createtime", now);
        u.addProperty("Delflag", 0);
        u.addProperty("Authkey", authKey);
        u.addProperty("Usertype", type);
        // No paid time: the role date has passed by the time the app reads it (dateDiff counts
        // the same second as still valid).
        u.addProperty("Roledate", format(new Date(System.currentTimeMillis() - 1000)));
        u.addProperty("Role", 0);
        u.addProperty("Mobile", mobile == null ? "" : mobile);
        u.addProperty("Password", pwd);
        u.addProperty("Username", name);
        // Stored by Uid, the key userInfo, updatePwd and the payment calls look up.
        users.put(str(u, "Uid"), u);
        return u;
    }

    private JsonObject userByName(String name) {
        // str turns a missing Username into "", and "".equals(null) is false, so a null name finds
        // no user.
        for (JsonObject u : users.values()) if (str(u, "Username").equals(name)) return u;
        return null;
    }

    // ---- templates ----

    private JsonObject buildShareModel(Map<String, String> p) {
        // A missing json parameter gives null and the refusal below; malformed JSON throws and
        // becomes code -1.
        JsonObject b = GSON.fromJson(p.get("json"), JsonObject.class);
        JsonObject m = b == null || !b.has("Model") ? null : b.getAsJsonObject("Model");
        String id = m == null ? null : str(m, "Uid");
        if (empty(id)) return fail("模板数据有误");
        // Owner is only overwritten when UserID is not blank; otherwise the Model keeps any Owner
        // it carried.
        if (!empty(str(b, "UserID"))) m.addProperty("Owner", str(b, "UserID"));
        List<JsonObject> fs = list(b.get("Fields"));
        // KeysList is dropped from stored fields; fieldsWithKeys rebuilds it from FieldKeys on
        // every read.
        for (JsonObject f : fs) f.remove("KeysList");
        // Saving the same Uid again replaces model, fields and keys whole but keeps the objects
        // already collected for it.
        models.put(id, m);
        fields.put(id, fs);
        keys.put(id, list(b.get("FieldKeys")));
        // The data is the model id as a JSON string.
        return ok(GSON.toJsonTree(id));
    }

    private JsonObject modelDetail(Map<String, String> p) {
        String id = p.get("dataID");
        JsonObject m = models.get(id);
        if (m == null) return fail("模板不存在");
        JsonObject b = new JsonObject();
        b.add("Model", m);
        b.addProperty("UserID", str(m, "Owner"));
        b.addProperty("DateTime", str(m, "Updatetime"));
        b.add("Fields", GSON.toJsonTree(fieldsWithKeys(id)));
        b.add("FieldKeys", GSON.toJsonTree(keyList(id)));
        return ok(b);
    }

    private JsonObject modelList(Map<String, String> p) {
        String uid = p.get("userID");
        List<JsonObject> all = new ArrayList<>();
        // dataType 1 lists the user's collected tasks as copies marked Mtype 2; anything else
        // lists models whose Owner equals userID, so a missing userID matches none.
        if (num(p, "dataType", 0) == 1) {
            for (String mid : taskSet(uid)) {
                // get never returns null here, because task sets only hold ids of stored models.
                JsonObject c = models.get(mid).deepCopy();
                c.addProperty("Mtype", 2);
                all.add(c);
            }
        } else {
            for (JsonObject m : models.values()) if (str(m, "Owner").equals(uid)) all.add(m.deepCopy());
        }
        for (JsonObject c : all) c.addProperty("DataCnt", objects(str(c, "Uid")).size());
        // Page is zero-based here: page=1, limit=20 answers items 20 to 39; objectList counts from
        // 1 instead.
        return ok(GSON.toJsonTree(page(all, Math.max(0, num(p, "page", 0)), num(p, "limit", 20))));
    }

    private JsonObject modelCollect(Map<String, String> p) {
        if (!models.containsKey(p.get("modelID"))) return fail("模板不存在");
        if (!users.containsKey(p.get("userID"))) return fail("用户不存在");
        // A set, so collecting twice keeps one entry in first-collected order.
        taskSet(p.get("userID")).add(p.get("modelID"));
        return ok(null);
    }

    /** With userID: that user's task is removed; an owner's own template (or no userID) is deleted with its data. */
    private JsonObject modelDelete(Map<String, String> p) {
        String mid = p.get("modelID"), uid = p.get("userID");
        JsonObject m = models.get(mid);
        if (m == null) return fail("模板不存在");
        // If the id was in the user's tasks, only that entry goes, even when the user also owns
        // the model.
        if (!empty(uid) && taskSet(uid).remove(mid)) return ok(null);
        // Without userID the model is deleted with no owner check.
        if (!empty(uid) && !uid.equals(str(m, "Owner"))) return fail("无权删除该模板");
        models.remove(mid);
        fields.remove(mid);
        keys.remove(mid);
        // objects(mid) returns a new list, so removing from the map inside this loop is allowed.
        for (String oid : objects(mid)) {
            objects.remove(oid);
            values.remove(oid);
        }
        for (Set<String> t : tasks.values()) t.remove(mid);
        return ok(null);
    }

    // ---- data ----

    private JsonObject objectDetail(Map<String, String> p) {
        String mid = p.get("modelID"), oid = p.get("objectID");
        JsonObject m = models.get(mid);
        if (m == null) return fail("模板不存在");
        // A blank objectID is allowed: it finds no values and answers the template's fields as
        // empty rows.
        if (!empty(oid) && !objects.containsKey(oid)) return fail("数据不存在");
        List<JsonObject> vs = vals(oid);
        JsonArray fs = new JsonArray(), photos = new JsonArray(), features = new JsonArray();
        JsonObject d = new JsonObject();
        for (JsonObject f : fieldsWithKeys(mid)) {
            JsonObject v = value(vs, str(f, "Uid"));
            // The stored value is copied so the keys added below do not change it.
            JsonObject row = v == null ? new JsonObject() : v.deepCopy();
            row.addProperty("Oid", oid);
            row.addProperty("Mid", mid);
            row.addProperty("Fid", str(f, "Uid"));
            join(row, f);
            row.add("KeysList", f.get("KeysList"));
            fs.add(row);
        }
        // Photo and Feature are Fid markers, not fields: every matching value is listed, not just
        // the first.
        for (JsonObject v : vs) {
            if ("Photo".equals(str(v, "Fid"))) photos.add(v);
            if ("Feature".equals(str(v, "Fid"))) features.add(v);
        }
        d.add("Model", m);
        d.add("Location", value(vs, "Location"));
        d.add("Fields", fs);
        d.add("Photos", photos);
        d.add("Features", features);
        return ok(d);
    }

    /** The JSON list of TableValues replaces its object's values. */
    private JsonObject saveFields(Map<String, String> p) {
        List<JsonObject> vs = list(GSON.fromJson(p.get("json"), JsonArray.class));
        // All rows are stored under the first row's Oid and Mid; the other rows' ids are not read.
        String oid = vs.isEmpty() ? null : str(vs.get(0), "Oid"), mid = vs.isEmpty() ? null : str(vs.get(0), "Mid");
        if (empty(oid)) return fail("没有要保存的数据");
        if (!models.containsKey(mid)) return fail("模板不存在");
        JsonObject o = objects.get(oid);
        // The object record is made on the first save only, so Createtime keeps that first time.
        if (o == null) {
            o = new JsonObject();
            o.addProperty("Uid", oid);
            o.addProperty("Mid", mid);
            o.addProperty("Delflag", 0);
            o.addProperty("Createtime", now());
            objects.put(oid, o);
        }
        o.addProperty("Updatetime", now());
        values.put(oid, vs);
        return ok(null);
    }

    /** Objects grouped as DaoTools.getObjectDatas does: {Oid, Mid, Datas: field values joined with their field}. */
    private JsonObject objectList(Map<String, String> p) {
        String mid = p.get("dataID");
        if (!models.containsKey(mid)) return fail("模板不存在");
        List<JsonObject> fs = fieldsWithKeys(mid), groups = new ArrayList<>();
        for (String oid : objects(mid)) {
            JsonArray datas = new JsonArray();
            for (JsonObject f : fs) {
                JsonObject v = value(vals(oid), str(f, "Uid"));
                // Fields without a value are left out, and an object with no matching values at
                // all is skipped below.
                if (v == null) continue;
                JsonObject row = v.deepCopy();
                join(row, f);
                datas.add(row);
            }
            if (datas.size() == 0) continue;
            JsonObject g = new JsonObject();
            g.addProperty("Oid", oid);
            g.addProperty("Mid", mid);
            g.add("Datas", datas);
            groups.add(g);
        }
        // Page is one-based here: page 2, limit 20 gives items 20 to 39; page 0 or a missing page
        // counts as 1.
        return ok(GSON.toJsonTree(page(groups, Math.max(1, num(p, "page", 1)) - 1, num(p, "limit", 20))));
    }

    private JsonObject objectDelete(Map<String, String> p) {
        // Deletes by object id alone, without checking its model, and drops its values with it.
        if (objects.remove(p.get("dataID")) == null) return fail("数据不存在");
        values.remove(p.get("dataID"));
        return ok(null);
    }

    /** Writes the template's data as a CSV file it serves; data = the file's name. */
    private JsonObject dataExport(Map<String, String> p) throws IOException {
        String mid = p.get("modelID");
        JsonObject m = models.get(mid);
        if (m == null) return fail("模板不存在");
        List<JsonObject> fs = fieldsWithKeys(mid);
        // A UTF-8 byte order mark, which lets spreadsheet programs detect the encoding.
        StringBuilder sb = new StringBuilder("\uFEFF");
        List<String> head = new ArrayList<>();
        for (JsonObject f : fs) head.add(str(f, "Name"));
        // Each optional column is added under the same flag test as its row cells below, so
        // headers and cells stay aligned.
        if (num(m, "Haslocation") == 1) head.add("位置信息");
        if (num(m, "HasPhoto") == 1) head.add("照片");
        if (num(m, "HasFeature") == 1) head.add("地理要素");
        head.add("采集时间");
        csvLine(sb, head);
        for (String oid : objects(mid)) {
            List<String> row = new ArrayList<>();
            List<JsonObject> vs = vals(oid);
            // A field with no value gives "", since str reads null as empty.
            for (JsonObject f : fs) row.add(str(value(vs, str(f, "Uid")), "Vvalue"));
            if (num(m, "Haslocation") == 1) row.add(str(value(vs, "Location"), "Vvalue"));
            // Several photos or features share one cell, joined by ";".
            if (num(m, "HasPhoto") == 1) row.add(joined(vs, "Photo"));
            if (num(m, "HasFeature") == 1) row.add(joined(vs, "Feature"));
            row.add(str(objects.get(oid), "Createtime"));
            csvLine(sb, row);
        }
        String name = "export/" + mid + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".csv";
        Files.write(store(name), sb.toString().getBytes(UTF_8));
        // The answer is the path relative to dir; find serves it under any prefix, e.g. root() +
        // name.
        return ok(GSON.toJsonTree(name));
    }

    /** FileUpLoad: stored as H5/modelID/objectID/NAME, data = NAME; FileUpLoad2: stored under fileName. */
    private JsonObject upload(boolean byName, Map<String, Part> parts) throws IOException {
        Part file = parts.get("file");
        // The part named file must carry a filename attribute; a plain text field of that name is
        // refused.
        if (file == null || file.fileName == null) return fail("没有上传文件");
        String name, path;
        if (byName) {
            name = path = text(parts.get("fileName"));
            // The resolved path must stay under dir: a fileName such as "../x" normalizes outside
            // it and is refused.
            if (empty(name) || !dir.resolve(name).normalize().startsWith(dir)) return fail("文件名有误");
        } else {
            // The client's extension is kept from its last dot: "a.b.jpg" gives a random name
            // ending ".jpg"; no dot gives no extension.
            int dot = file.fileName.lastIndexOf('.');
            name = uuid() + (dot < 0 ? "" : file.fileName.substring(dot));
            path = "H5/";
            // Dashes are removed from modelID and objectID, and blank ones are skipped, so with
            // neither the file lands at H5/name.
            for (String s : new String[]{text(parts.get("modelID")), text(parts.get("objectID"))})
                if (!empty(s)) path += s.replace("-", "") + "/";
            path += name;
        }
        Files.write(store(path), file.data);
        // Only the bare name is answered; a GET finds the file only when its path ends with the
        // full H5/... path, since find drops leading segments only.
        return ok(GSON.toJsonTree(name));
    }

    // ---- other ----

    private JsonObject addProposal(Map<String, String> p) {
        JsonObject pr = GSON.fromJson(p.get("json"), JsonObject.class);
        if (pr == null) return fail("提交失败");
        // The proposal is stored as sent, with CreateTime filled in only when blank.
        if (empty(str(pr, "CreateTime"))) pr.addProperty("CreateTime", now());
        proposals.add(pr);
        return ok(null);
    }

    private JsonObject banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : conf.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject(), o = new JsonObject();
            o.add("ID", b.get("ID"));
            o.add("Title", b.get("Title"));
            // Absolute URLs built from root, pointing at the files the constructor wrote.
            o.addProperty("ImageUrl", root() + str(b, "ImageUrl"));
            o.addProperty("NewsUrl", root() + str(b, "NewsUrl"));
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject addDonation(Map<String, String> p) {
        if (!users.containsKey(p.get("userID"))) return fail("用户不存在");
        // dbl gives 0 for a missing or unparsable amount, so "abc" meets the refusal below.
        double amount = dbl(p.get("amount"));
        if (amount <= 0) return fail("请输入捐赠金额");
        JsonObject d = new JsonObject();
        d.addProperty("UserID", p.get("userID"));
        d.addProperty("Amount", amount);
        d.addProperty("Note", p.get("note") == null ? "" : p.get("note"));
        d.addProperty("CreateTime", now());
        donations.add(d);
        return ok(null);
    }

    /** Makes an unpaid order for a plan (priceID) or an amount; answers RePayReq's fields. */
    private JsonObject weixinRepay(Map<String, String> p) {
        if (!users.containsKey(p.get("userID"))) return fail("用户不存在");
        // A missing or non-integer priceID counts as 0, which still looks up a plan with ID 0;
        // only when none matches does the amount parameter apply.
        int priceId = num(p, "priceID", 0);
        JsonObject plan = price(priceId);
        double amount = plan != null ? num(plan, "RealPrice") : dbl(p.get("amount"));
        // A given plan that does not exist is refused before the amount is checked.
        if (priceId != 0 && plan == null) return fail("套餐不存在");
        if (amount <= 0) return fail("支付金额有误");
        JsonObject o = new JsonObject();
        o.addProperty("ID", "wx" + uuid());
        o.addProperty("UserID", p.get("userID"));
        o.addProperty("PriceID", priceId);
        o.addProperty("Amount", amount);
        o.addProperty("Paid", false);
        o.addProperty("Applied", false);
        o.addProperty("CreateTime", now());
        orders.put(str(o, "ID"), o);
        JsonObject r = ok(null);
        // This answer has no data member: the payment fields sit at top level beside code and msg.
        r.remove("data");
        r.addProperty("appId", str(conf, "appId"));
        r.addProperty("partnerId", str(conf, "partnerId"));
        r.addProperty("prepayId", str(o, "ID"));
        r.addProperty("packageValue", "Sign=WXPay");
        r.addProperty("nonceStr", uuid());
        r.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the uppercase hex MD5 of the six values joined in this fixed order with no
        // separators.
        r.addProperty("sign", md5(str(r, "appId") + str(r, "nonceStr") + str(r, "packageValue") + str(r, "partnerId")
                + str(r, "prepayId") + str(r, "timeStamp")));
        return r;
    }

    /** A paid order's plan sets its user's role and adds its months to the role date (once); answers the user. */
    private JsonObject stateChangePay(Map<String, String> p) {
        JsonObject o = orders.get(p.get("orderID"));
        if (o == null) return fail("订单不存在");
        // Paid is set to true only by markPaid, so over HTTP every order stays here.
        if (!o.get("Paid").getAsBoolean()) return fail("订单未支付");
        // An amount-only order matches no plan, so the user is answered unchanged.
        JsonObject u = users.get(str(o, "UserID")), plan = price(num(o, "PriceID"));
        // Applied makes repeated calls add the months once.
        if (plan != null && !o.get("Applied").getAsBoolean()) {
            Calendar c = Calendar.getInstance();
            Date until = parse(str(u, "Roledate"));
            // Months are added to the later of now and the current role date: a role date 2 months
            // ahead plus a 3-month plan ends 5 months ahead, an expired one ends 3 months from
            // now.
            if (until != null && until.after(c.getTime())) c.setTime(until);
            c.add(Calendar.MONTH, num(plan, "Month"));
            // The plan's Level replaces the role, whatever it was.
            u.addProperty("Role", num(plan, "Level"));
            u.addProperty("Roledate", format(c.getTime()));
            u.addProperty("Updatetime", now());
            o.addProperty("Applied", true);
        }
        return ok(u);
    }

    // ---- helpers ----

    private static class Part {
        String fileName;
        byte[] data;
    }

    /** Parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(String type, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        // Without a boundary in the Content-Type the map is empty, so upload refuses.
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        // The boundary value ends at ";" and loses its quotes; body delimiters are that value
        // after "--".
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char and back, so binary file data survives the string
        // search unchanged.
        String s = new String(body, ISO_8859_1);
        int pos = s.indexOf(boundary);
        // The loop ends at the closing delimiter, which is the boundary followed by "--".
        while (pos >= 0 && !s.startsWith("--", pos + boundary.length())) {
            // Part headers begin after the delimiter line's CRLF; the part ends at the CRLF before
            // the next delimiter.
            int start = s.indexOf("\r\n", pos) + 2, next = s.indexOf("\r\n" + boundary, start);
            if (next < 0) break;
            int h = s.indexOf("\r\n\r\n", start);
            // Headers are decoded again as UTF-8 so non-ASCII file names read correctly.
            String head = new String(s.substring(start, h).getBytes(ISO_8859_1), UTF_8);
            Part part = new Part();
            part.fileName = attr(head, "filename");
            part.data = s.substring(h + 4, next).getBytes(ISO_8859_1);
            // A later part with the same name replaces an earlier one.
            parts.put(attr(head, "name"), part);
            // Moves past the CRLF onto the next delimiter.
            pos = next + 2;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        // Case-insensitive; the [;\s] before the key stops "name" from matching inside "filename",
        // as in ; name="file"; filename="a.png". Only quoted values are found, otherwise null.
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String text(Part part) {
        return part == null ? null : new String(part.data, UTF_8);
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (empty(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // Pairs without "=" or with an empty key are skipped; URLDecoder turns "+" into a
            // space, and a repeated key keeps its last value.
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known up front; a zero length would make HttpServer use chunked encoding,
        // which the close below ends.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Chosen by the name's ending, case-sensitively; anything else is sent as binary.
     */
    private static String mime(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".csv")) return "text/csv; charset=utf-8";
        return "application/octet-stream";
    }

    /** The stored file a path ends with (any prefix before the stored name is skipped). */
    private Path find(String path) {
        List<String> segs = new ArrayList<>();
        // Empty pieces from leading or doubled slashes are dropped.
        for (String s : path.split("/")) if (!s.isEmpty()) segs.add(s);
        // Tries the longest suffix first: "/holo/export/x.csv" tries "holo/export/x.csv", then
        // "export/x.csv", which matches.
        for (int i = 0; i < segs.size(); i++) {
            Path f = dir.resolve(String.join("/", segs.subList(i, segs.size()))).normalize();
            // The normalized path must stay under dir and name a regular file, so ".." escapes and
            // folders are passed over.
            if (f.startsWith(dir) && Files.isRegularFile(f)) return f;
        }
        return null;
    }

    private Path store(String name) throws IOException {
        Path f = dir.resolve(name).normalize();
        // Parent folders are created so nested names such as H5/model/object/name can be written.
        Files.createDirectories(f.getParent());
        return f;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "成功");
        // A null data is stored by Gson's JsonObject as JsonNull.
        r.add("data", data);
        return r;
    }

    /**
     * Refusals carry no data member.
     */
    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.addProperty("msg", msg);
        return r;
    }

    private List<JsonObject> fieldsWithKeys(String mid) {
        List<JsonObject> list = new ArrayList<>();
        // toJsonTree builds a deep copy, so adding KeysList leaves stored fields untouched; an
        // unknown model gives JsonNull and an empty list.
        for (JsonObject f : list(GSON.toJsonTree(fields.get(mid)))) {
            JsonArray ks = new JsonArray();
            // Keys attach to the field whose Uid equals their Fid, already in Sort order from
            // keyList.
            for (JsonObject k : keyList(mid)) if (str(f, "Uid").equals(str(k, "Fid"))) ks.add(k);
            f.add("KeysList", ks);
            list.add(f);
        }
        return sorted(list);
    }

    private List<JsonObject> keyList(String mid) {
        // Sorts a copy of the list, so the stored order is kept.
        return sorted(keys.get(mid) == null ? new ArrayList<JsonObject>() : new ArrayList<>(keys.get(mid)));
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // A missing Sort counts as 0; Collections.sort is stable, so equal Sort values
                // keep their stored order.
                return num(a, "Sort") - num(b, "Sort");
            }
        });
        return list;
    }

    /** Copies the field's name, type, required flag and sort onto a value row (ObjectDataBean). */
    private static void join(JsonObject row, JsonObject field) {
        row.add("Name", field.get("Name"));
        row.add("Ftype", field.get("Ftype"));
        row.add("Ismust", field.get("Ismust"));
        row.add("Sort", field.get("Sort"));
    }

    private List<JsonObject> vals(String oid) {
        // Returns the stored list itself when present, so callers that hand it out copy it first.
        return values.get(oid) == null ? new ArrayList<JsonObject>() : values.get(oid);
    }

    private Set<String> taskSet(String uid) {
        // Reading any uid, even an unknown or null one, adds an empty set for it.
        if (!tasks.containsKey(uid)) tasks.put(uid, new LinkedHashSet<String>());
        return tasks.get(uid);
    }

    private static JsonObject value(List<JsonObject> vs, String fid) {
        // The first row with this Fid wins; later duplicates are ignored.
        for (JsonObject v : vs) if (fid.equals(str(v, "Fid"))) return v;
        return null;
    }

    private static String joined(List<JsonObject> vs, String fid) {
        StringBuilder sb = new StringBuilder();
        // Values "a.jpg" and "b.jpg" give "a.jpg;b.jpg".
        for (JsonObject v : vs) if (fid.equals(str(v, "Fid"))) sb.append(sb.length() > 0 ? ";" : "").append(str(v, "Vvalue"));
        return sb.toString();
    }

    private JsonObject price(int id) {
        for (JsonElement e : conf.getAsJsonArray("prices"))
            if (num(e.getAsJsonObject(), "ID") == id) return e.getAsJsonObject();
        return null;
    }

    private static void csvLine(StringBuilder sb, List<String> cells) {
        for (int i = 0; i < cells.size(); i++)
            sb.append(i > 0 ? "," : "").append('"').append(cells.get(i).replace("\"", "\"\"")).append('"');
        sb.append("\r\n");
    }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        // Zero or negative limits fall back to 20; from is clamped, so with 45 items, page 2 and
        // limit 20 give items 40 to 44, and pages past the end are empty.
        if (limit <= 0) limit = 20;
        int from = Math.min(all.size(), page * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static List<JsonObject> list(JsonElement e) {
        List<JsonObject> list = new ArrayList<>();
        // Anything but an array gives an empty list; an element that is not an object throws,
        // which exchange turns into code -1.
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject o, String key) {
        // A null object, missing key or JSON null all read as ""; numbers come back as their text.
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        // Strings holding numbers also work; the double is truncated toward zero, so "3.7" gives
        // 3.
        return empty(str(o, key)) ? 0 : (int) o.get(key).getAsDouble();
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            // A missing key (the null trim throws) or a non-integer such as "2.0" gives def.
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            // Null or unparsable text gives 0.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        // Whitespace-only text counts as empty.
        return s == null || s.trim().isEmpty();
    }

    private static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date d) {
        // A new SimpleDateFormat per call, because instances are not thread-safe; times use the
        // JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static Date parse(String s) {
        try {
            // Empty or malformed text gives null; stateChangePay then extends from now.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02X gives two uppercase hex digits per byte, 32 characters in all.
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
