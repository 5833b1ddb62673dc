// Stands in for the app's backend: its web services, files, chat socket, content and order servers, kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    static volatile BackendServer current;

    final int httpPort, socketPort;
    private final List<HttpServer> https = new ArrayList<>();
    private final ServerSocket socket;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Json> users = new LinkedHashMap<>();
    private final Map<Integer, Json> kids = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, List<Conn>> conns = new HashMap<>();
    private final Json story = new Json();
    private int seq = 100;
    private long lastOp;

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Args: http port, socket port (defaults 8095, 8096), then any further ports that answer the same as the http port. */
    public static void main(String[] args) throws IOException {
        int[] more = new int[Math.max(0, args.length - 2)];
        for (int i = 0; i < more.length; i++) more[i] = Integer.parseInt(args[i + 2]);
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095, args.length > 1 ? Integer.parseInt(args[1]) : 8096, more);
        System.out.println("backend stand-in: http://127.0.0.1:" + s.httpPort + ", chat socket 127.0.0.1:" + s.socketPort);
    }

    public static BackendServer start(int httpPort, int socketPort, int... moreHttpPorts) throws IOException {
        BackendServer s = new BackendServer(httpPort, socketPort, moreHttpPorts);
        current = s;
        return s;
    }

    private BackendServer(int httpPort, int socketPort, int[] more) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        socket = new ServerSocket(socketPort, 50, lo);
        for (int i = -1; i < more.length; i++) {
            HttpServer h = HttpServer.create(new InetSocketAddress(lo, i < 0 ? httpPort : more[i]), 0);
            h.createContext("/", this::serve);
            h.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            h.start();
            https.add(h);
        }
        this.httpPort = https.get(0).getAddress().getPort();
        this.socketPort = socket.getLocalPort();
        Thread t = new Thread(this::acceptLoop, "standin-socket");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        for (HttpServer h : https) h.stop(0);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (List<Conn> l : conns.values()) for (Conn c : l) c.close();
            conns.clear();
        }
        if (current == this) current = null;
    }

    /** The verification code last made for this phone by the running stand-in, or null. */
    public static String lastVerifyCode(String phone) {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            return s.codes.get(phone);
        }
    }

    /** The watch side: what a watch reports (list "report", "chat", "pchat", "vcall", "sms", ...) or reads ("cmds"). */
    public synchronized String watch(String list, String json) {
        return Json.write(watchCall(list.toLowerCase(), Json.parseObject(json), "http://127.0.0.1:" + httpPort));
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), low = path.toLowerCase();
            String body = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8);
            InetSocketAddress local = x.getLocalAddress();
            String base = "http://" + local.getAddress().getHostAddress() + ":" + local.getPort();
            if (low.contains(".asmx/")) {
                send(x, 200, "application/json; charset=utf-8", asmx(low.substring(low.lastIndexOf('/') + 1), body, base, local.getAddress().getHostAddress()));
            } else if (low.startsWith("/api/")) {
                send(x, 200, "application/json; charset=utf-8", api(low, body));
            } else if (low.startsWith("/file/")) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path.substring(6));
                }
                if (b == null) send(x, 404, "text/plain", "no such file");
                else send(x, 200, mime(path), b);
            } else if (low.startsWith("/watch/")) {
                send(x, 200, "application/json; charset=utf-8", watch(low.substring(7), body));
            } else if (low.equals("/standin/verifycode")) {
                String q = x.getRequestURI().getRawQuery(), phone = q == null ? "" : query(q).s("phone");
                String code;
                synchronized (this) {
                    code = codes.get(phone);
                }
                send(x, code == null ? 404 : 200, "text/plain", code == null ? "" : code);
            } else if (low.startsWith("/open/") || low.equals("/standin/books")) { // the learning-book service LearnManagerActivity calls
                String q = x.getRequestURI().getRawQuery();
                Json r = new Json().with("status", 0);
                synchronized (this) {
                    if (low.equals("/standin/books")) story.list("books").add(Json.parseObject(body)); // a book its publisher lists
                    else if (low.equals("/open/token")) story.obj("bookTokens").put(r.with("body", new Json().with("accessToken", hex(16))).obj("body").s("accessToken"), "");
                    else if (story.obj("bookTokens").containsKey(q == null ? "" : query(q).s("access_token"))) r.with("body", new Json().with("content", story.list("books")));
                    else r.with("status", 401);
                }
                send(x, r.i("status") == 0 ? 200 : 401, "application/json; charset=utf-8", Json.write(r));
            } else {
                storyServe(x, path, body, base);
            }
        } catch (Fail f) {
            send(x, 400, "application/json; charset=utf-8", Json.write(new Json().with("code", f.code, "message", f.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
        x.close();
    }

    private static String mime(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".amr") ? "audio/amr" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
    }

    private static Json query(String q) {
        Json o = new Json();
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) o.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ web services

    /** One web-service method: {"d":{Code,Message,Data}}, Data zipped for the *Zip* methods, all of it AES-sealed when the request was. */
    private String asmx(String method, String body, String base, String host) throws Exception {
        Json p = Json.parseObject(body);
        String[] sealed = null;
        if (p.containsKey("seed") && p.containsKey("json") && p.containsKey("timeMillis")) {
            sealed = keys(p);
            p = Json.parseObject(aesCbc(false, sealed, p.s("json")));
        }
        Json env = new Json().with("Code", 0, "Message", "");
        try {
            Object data;
            synchronized (this) {
                data = call(method, p, base, host);
            }
            env.put("Data", method.contains("zip") ? gzip(Json.write(data)) : data);
        } catch (Fail f) {
            env.with("Code", f.code, "Message", f.getMessage(), "Data", null);
        }
        return Json.write(new Json().with("d", sealed == null ? env : aesCbc(true, sealed, Json.write(env))));
    }

    private Object call(String m, Json p, String base, String host) {
        Json u, k, r;
        List<Json> l;
        switch (m) {
            // ---- account
            case "getverifycodev2": {
                String phone = need(p, "phone"), code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, code);
                return "";
            }
            case "createaccountv3": {
                String phone = need(p, "phone");
                useCode(phone, p.s("verifyCode"));
                if (byPhone(phone) != null) throw new Fail(4, "This phone number is already registered");
                u = new Json().with("UserId", id(), "UserName", phone, "PhoneNum", phone, "Email", p.s("email"), "_pwd", aesEcb(p.s("pwd"), "AES_KEY_16_CHARS"));
                users.put(u.i("UserId"), u);
                return login(u);
            }
            case "loginlogv4":
                u = byPhone(p.s("phone"));
                if (u == null) throw new Fail(1, "This account does not exist");
                if (!u.s("_pwd").equals(aesEcb(p.s("pwd"), "AES_KEY_16_BYTES"))) throw new Fail(2, "Wrong password");
                u.with("_platform", p.s("platform"), "_appVersion", p.s("appVersion"), "_ip", p.s("ip"));
                return login(u);
            case "getbackpwdv2":
                u = byPhone(need(p, "phone"));
                if (u == null) throw new Fail(1, "This account does not exist");
                useCode(u.s("PhoneNum"), p.s("verifyCode"));
                u.put("_pwd", need(p, "pwd"));
                return true;
            case "updateaccountpassword":
                u = user(p);
                if (!u.s("_pwd").equals(p.s("oldpassword"))) throw new Fail(2, "The old password is wrong");
                u.put("_pwd", need(p, "newpassword"));
                return true;
            case "updatephonetype":
            case "updatetoken":
                set(user(p), p, "platform=_platform phoneType=_phoneType token=_token");
                return true;
            case "getapplog":
                user(p).put("_appJson", p.s("appJson"));
                return true;
            case "getappserver": {
                user(p);
                List<Json> out = new ArrayList<>();
                for (int t = 1; t <= 3; t++) out.add(new Json().with("ServerType", t, "SocketServerUrl", host + ":" + socketPort));
                return out;
            }
            // ---- children and watches
            case "getmainchildtracklistzipv2": {
                u = user(p);
                List<Json> out = new ArrayList<>();
                for (Json c : kids.values()) {
                    Json me = me(c, u.i("UserId"));
                    if (me != null && me.i("_follow") != 0) out.add(track(c, me));
                }
                return out;
            }
            case "getchildbyindex":
                k = kid(p, u = user(p));
                r = me(k, u.i("UserId"));
                return k.pick("ChildId NickName ImageUrl Brithday WatchId Sex Age Height Weight School Grade Classes")
                        .with("PhoneNum", k.s("PhoneNum"), "CallName", r.s("CallName"), "RecvPushFlag", r.b("RecvPushFlag"));
            case "getchildschoolorhome": {
                k = kid(p, user(p));
                Map<String, Json> places = new LinkedHashMap<>();
                if (p.i("type") == 1) for (Json f : L(k, "fence")) // the school chosen in SchoolInfoActivity (its fence's SchoolId), when the app asks for schools
                    if ((r = school(f.s("SchoolId"))) != null)
                        places.put(r.s("SchoolName"), new Json().with("Name", r.s("SchoolName"), "Lat", r.obj("CircleCentre").s("Lat"), "Lng", r.obj("CircleCentre").s("Lng")));
                for (Json t : L(k, "track"))
                    if (!t.s("Address").isEmpty()) places.put(t.s("Address"), new Json().with("Name", t.s("Address"), "Lat", t.s("_lat"), "Lng", t.s("_lng")));
                return new ArrayList<>(places.values());
            }
            case "addchildv2": {
                u = user(p);
                String imei = need(p, "IMEI");
                k = byImei(imei);
                if (k == null) {
                    k = newKid(imei, p.s("phoneNum"));
                    member(k, u, p, 1);
                } else if (me(k, u.i("UserId")) != null && me(k, u.i("UserId")).i("_follow") != 0) {
                    throw new Fail(5, "This watch is already bound to your account");
                } else member(k, u, p, me(k, u.i("UserId")) == null ? 0 : me(k, u.i("UserId")).i("RoleType"));
                return k.s("ChildId");
            }
            case "bindingwatchv2": {
                k = kid(p, u = user(p));
                String imei = need(p, "IMEI");
                Json other = byImei(imei);
                if (other != null && other != k) throw new Fail(5, "This watch is bound to another child");
                k.put("WatchId", imei);
                if (!p.s("phoneNum").isEmpty()) k.put("PhoneNum", p.s("phoneNum"));
                set(me(k, u.i("UserId")), p, "callName imageIndex:i");
                return true;
            }
            case "getwatchbindingstatev2":
                user(p);
                k = byImei(need(p, "IMEI"));
                return new Json().with("BindingState", k != null && !k.s("PhoneNum").isEmpty(), "PhoneNum", k == null ? "" : k.s("PhoneNum"));
            case "unbindwatchv2":
                k = kid(p, u = user(p));
                if (me(k, u.i("UserId")).i("RoleType") != 1) throw new Fail(9, "Only the administrator can unbind the watch");
                k.put("WatchId", "");
                return true;
            case "updatechildv2":
                set(kid(p, user(p)), p, "nickName age grade classes brithday sex:i height weight school");
                return true;
            case "updatewatchphonenumv2":
                kid(p, user(p)).put("PhoneNum", need(p, "phoneNum"));
                return true;
            case "setchildrenschedulev2":
                set(kid(p, user(p)).obj("Schedule"), p, "AMStartTime AMEndTime PMStartTime PMEndTime WeekDay").put("UpdateTime", stamp(System.currentTimeMillis()));
                return true;
            case "updateschedulevalidflagv2":
                kid(p, user(p)).obj("Schedule").put("ValidFlag", p.b("validFlag"));
                return true;
            // ---- locating
            case "startrealtimepositioningv2":
            case "startrealtimetracking":
                k = kid(p, user(p));
                command(k, m, p);
                return new Json().with("TimeTick", now());
            case "getchildrealtimetracking":
                k = kid(p, user(p));
                return last(L(k, "track")) == null ? new Json() : realPos(k, last(L(k, "track")));
            case "getsinglechildtracelistzipv2": {
                k = kid(p, user(p));
                long b = day(p.s("begin")), e = day(p.s("end"));
                List<Json> out = new ArrayList<>();
                for (Json t : L(k, "track"))
                    if (t.l("TimeTicks") >= b && (e <= b || t.l("TimeTicks") < e)) out.add(t.pick("Id Lat Lng TimeTicks LocaType Accuracy MaxAccuracy"));
                out.sort(java.util.Comparator.comparingLong(t -> t.l("TimeTicks"))); // the app draws and steps the day's points in time order
                return out;
            }
            case "notifywatchsms":
            case "notifywatchcallphone":
                command(kid(p, user(p)), m, p);
                return true;
            // ---- family numbers
            case "getfamilynumlist":
                return L(kid(p, user(p)), "fam");
            case "getfamilynumbyuserid":
                k = kid(p, u = user(p));
                return me(k, u.i("UserId"));
            case "addfamilynumv2":
            case "addfamilynumsm":
                l = L(kid(p, user(p)), "fam");
                if (find(l, "PhoneNum", need(p, "phoneNum")) != null) throw new Fail(6, "This number is already a family number");
                r = set(new Json().with("FamilyNumId", id(), "ChildId", p.i("childId"), "PhoneNum", "", "ShortNum", "", "CallName", "", "RoleType", 0, "ImageIndex", 0,
                        "ImageUrl", "", "SosSMSFlag", 0, "MonitorFlag", 0, "VoiceFlag", false, "VoiceFileId", 0, "RecvPushFlag", true), p, FAM);
                l.add(r);
                return r.s("FamilyNumId");
            case "updatefamilynumv2":
            case "updatefamilynumsm":
                set(found(L(kid(p, user(p)), "fam"), "FamilyNumId", p.s("familyNumId")), p, FAM);
                return true;
            case "deletefamilynumbyid":
            case "deletefamilynumbyidv2":
                l = L(kid(p, user(p)), "fam");
                if (found(l, "FamilyNumId", p.s("familyNumId")).i("RoleType") == 1) throw new Fail(9, "The administrator cannot be deleted");
                l.remove(find(l, "FamilyNumId", p.s("familyNumId")));
                return true;
            case "updatefamilynumrecvpushflag":
                k = kid(p, u = user(p));
                me(k, u.i("UserId")).put("RecvPushFlag", p.b("recvPushFlag"));
                return true;
            case "updatefamilynumfollowv2":
                k = kid(p, u = user(p));
                me(k, u.i("UserId")).put("_follow", p.i("followFlag"));
                return true;
            // ---- friends
            case "friendlist":
                return L(kid(p, user(p)), "friend");
            case "addfriend":
                r = set(new Json().with("ID", id(), "FriendType", 1, "CallName", "", "PhoneNum", "", "ShortNum", "", "ImageIndex", 0, "ImageUrl", ""), p, FRIEND);
                L(kid(p, user(p)), "friend").add(r);
                return r.s("ID");
            case "updatefriend":
                set(found(L(kid(p, user(p)), "friend"), "ID", p.s("id")), p, FRIEND);
                return true;
            case "deletefriend":
                l = L(kid(p, user(p)), "friend");
                l.remove(found(l, "ID", p.s("id")));
                return true;
            case "imeiaddfriend": {
                k = kid(p, user(p));
                Json other = byImei(need(p, "IMEI"));
                if (other == null) throw new Fail(7, "No watch has this IMEI");
                if (other == k) throw new Fail(7, "A watch cannot befriend itself");
                if (other.b("FriendVerifyFlag")) {
                    L(other, "flog").add(new Json().with("FriendId", k.i("ChildId"), "NickName", k.s("NickName"), "ImageUrl", k.s("ImageUrl"), "Source", 1, "Status", 0, "AddTime", System.currentTimeMillis()));
                } else befriend(k, other);
                return true;
            }
            case "approve": {
                k = kid(p, user(p));
                found(L(k, "flog"), "FriendId", p.s("friendId")).put("Status", 1);
                Json other = kids.get(p.i("friendId"));
                if (other != null) befriend(k, other);
                return true;
            }
            case "getfriendloglist": {
                // the app pages back in time: requests older than "time", newest first (it opens with time = now)
                l = new ArrayList<>();
                for (Json t : L(kid(p, user(p)), "flog")) if (t.l("AddTime") < p.l("time")) l.add(t);
                l.sort((a, b) -> Long.compare(b.l("AddTime"), a.l("AddTime")));
                return l;
            }
            case "deletefriendloglist":
                L(kid(p, user(p)), "flog").removeIf(t -> t.l("AddTime") <= p.l("time"));
                return true;
            case "getpushmessagelist":
                return newer(user(p).list("_push"), "PushTime", p.l("time"));
            case "deletepushmessagelist":
                user(p).list("_push").removeIf(t -> t.l("PushTime") <= p.l("time"));
                return true;
            // ---- fences
            case "getfencelistbytype": {
                List<Json> out = new ArrayList<>();
                for (Json f : L(kid(p, user(p)), "fence"))
                    if (p.i("fenceType") == 9 || f.i("FenceType") == p.i("fenceType")) out.add(f);
                return out;
            }
            case "addfencecentre":
                r = newFence(p);
                L(kid(p, user(p)), "fence").add(r);
                return r.s("FenceId");
            case "updatefencecentre":
            case "updatefence":
                l = L(kid(p, user(p)), "fence");
                r = p.s("fenceId").isEmpty() ? null : find(l, "FenceId", p.s("fenceId"));
                if (r == null) l.add(r = new Json().with("FenceId", p.s("fenceId").isEmpty() ? String.valueOf(id()) : p.s("fenceId"), "FenceStatus", 0, "EntryFenceFlag", 0, "ShapeType", "1"));
                fence(r, p);
                return true;
            case "deletefence":
                l = L(kid(p, user(p)), "fence");
                l.remove(found(l, "FenceId", p.s("fenceId")));
                return true;
            case "closefence":
                found(L(kid(p, user(p)), "fence"), "FenceId", p.s("fenceId")).put("FenceStatus", p.i("closeFlag") == 1 ? 0 : 3); // the app sends 1 to open, 0 to close, and reads 3 as closed
                return true;
            case "getfencebyid":
                return found(L(kid(p, user(p)), "fence"), "FenceId", p.s("fenceId"));
            case "getdefaultfencebycategory":
                k = kid(p, user(p));
                r = find(L(k, "fence"), "FenceCategory", p.i("fenceCategory"));
                if (r == null) // the server holds one default fence per category (1 school, 2 home), named by it
                    L(k, "fence").add(r = newFence(p).with("FenceName", p.i("fenceCategory") == 1 ? "School" : "Home", "FenceType", 0, "FenceLocation", ""));
                return r.pick(FENCE_KEYS).with("Schedule", k.obj("Schedule"));
            // ---- reminders (synced by operation time; a delete stays as operation 2)
            case "addremind":
                r = set(new Json().with("Id", String.valueOf(id()), "ChildId", p.i("childId"), "OperationType", 0, "OperationTime", op()), p, REMIND);
                L(kid(p, user(p)), "remind").add(r);
                return r.s("Id");
            case "updateremind":
            case "deleteremind":
                r = found(L(kid(p, user(p)), "remind"), "Id", p.s("Id"));
                if (m.equals("updateremind")) set(r, p, REMIND);
                r.with("OperationType", m.equals("updateremind") ? 1 : 2, "OperationTime", op());
                return true;
            case "geteventremindlist":
                return newer(L(kid(p, user(p)), "remind"), "OperationTime", p.l("operationTime"));
            // ---- red-flower tasks
            case "addredflowertask":
                r = set(new Json().with("Id", String.valueOf(id()), "HaveRedFlowerCount", 0, "AccomplishTime", 0), p, FLOWER);
                L(kid(p, user(p)), "flower").add(r);
                return r.s("Id");
            case "updateredflowertask":
            case "updatehavecount":
                r = set(found(L(kid(p, user(p)), "flower"), "Id", p.s("Id")), p, FLOWER);
                if (r.i("HaveRedFlowerCount") >= r.i("TotalRedFlowerCount") && r.l("AccomplishTime") == 0) r.put("AccomplishTime", now()); // seconds, as FlowerFinishedAdapter formats it
                if (r.i("HaveRedFlowerCount") < r.i("TotalRedFlowerCount")) r.put("AccomplishTime", 0);
                return true;
            case "deleteredflowertask":
                l = L(kid(p, user(p)), "flower");
                l.remove(found(l, "Id", p.s("Id")));
                return true;
            case "getunfinishedredflowertasklist":
            case "getfinishredflowertasklist": {
                List<Json> out = new ArrayList<>();
                for (Json t : L(kid(p, user(p)), "flower"))
                    if ((t.l("AccomplishTime") > 0) == m.startsWith("getfinish")) out.add(t);
                return out;
            }
            // ---- school-time schedules, Wi-Fi, learning books, collections
            case "getchildrenschedulelist":
                return L(kid(p, user(p)), "sched");
            case "addchildschedule":
                r = set(new Json().with("RowId", id(), "ValidFlag", true, "HolidaysFlag", false), p, SCHED);
                L(kid(p, user(p)), "sched").add(r);
                return r.s("RowId");
            case "updachildschedule":
                set(found(L(kid(p, user(p)), "sched"), "RowId", p.s("rowId")), p, SCHED);
                return true;
            case "delchildschedule":
                l = L(kid(p, user(p)), "sched");
                l.remove(found(l, "RowId", p.s("rowId")));
                return true;
            case "getchildwifilist":
                return L(kid(p, user(p)), "wifi");
            case "addchildwifi":
                r = set(new Json().with("RowId", id()), p, WIFI);
                L(kid(p, user(p)), "wifi").add(r);
                return r.s("RowId");
            case "updatechildwifi":
                set(found(L(kid(p, user(p)), "wifi"), "RowId", p.s("rowId")), p, WIFI);
                return true;
            case "delchildwifi":
                l = L(kid(p, user(p)), "wifi");
                l.remove(found(l, "RowId", p.s("rowId")));
                return true;
            case "getturingedulist":
                return L(kid(p, user(p)), "turing");
            case "addturingedu":
                k = kid(p, user(p));
                l = L(k, "turing");
                l.remove(find(l, "TuringId", p.s("turingId")));
                l.add(set(new Json().with("ChildId", k.i("ChildId"), "OTime", System.currentTimeMillis()), p, "turingId turingName imageUrl subject publishingCompany"));
                return true;
            case "delturingedu":
                l = L(kid(p, user(p)), "turing");
                l.remove(found(l, "TuringId", p.containsKey("turingId") ? p.s("turingId") : p.s("turingIs")));
                return true;
            case "getgbcollectlist":
                l = user(p).list("_gb");
                return new ArrayList<>(l.subList(Math.min(l.size(), Math.max(0, p.i("start"))), l.size()));
            case "addgbcollect":
                l = user(p).list("_gb");
                l.remove(find(l, "AudioId", p.s("audioId")));
                l.add(set(new Json().with("OTime", System.currentTimeMillis()), p, "audioId audioName chapterId imageUrl audioIntro"));
                return true;
            case "delgbcollect":
                l = user(p).list("_gb");
                l.remove(found(l, "AudioId", p.s("audioId")));
                return true;
            // ---- pictures: the bytes are kept and the record's ImageUrl serves them back
            case "uploadimagev2":
                kid(p, user(p)).put("ImageUrl", base + "/File/" + file(need(p, "image"), null));
                return true;
            case "uploadfamilynumimagev2":
                found(L(kid(p, user(p)), "fam"), "FamilyNumId", p.s("familyNumId")).put("ImageUrl", base + "/File/" + file(need(p, "image"), null));
                return true;
            case "uploadfriendimage":
                found(L(kid(p, user(p)), "friend"), "ID", p.s("friendId")).put("ImageUrl", base + "/File/" + file(need(p, "image"), null));
                return true;
            // ---- chat
            case "uploadvoicev2text":
            case "uploadvoice": {
                k = kid(p, u = user(p));
                Json me = me(k, u.i("UserId"));
                r = chat(p, base).with("SenderId", u.s("UserId"), "CallName", me.s("CallName"), "ImageIndex", me.i("ImageIndex"), "ImageUrl", me.s("ImageUrl"),
                        "FamilyNumId", me.i("FamilyNumId"), "ClientType", 0);
                L(k, "chat").add(r);
                for (Json f : L(k, "fam"))
                    if (f.containsKey("_uid") && f.i("_uid") != u.i("UserId")) push(f.i("_uid"), 200, new Json().with("childid", k.i("ChildId"), "brief", Json.write(r)));
                return r.pick(CHAT_REPLY);
            }
            case "getfreshvoicelist": {
                k = kid(p, u = user(p));
                Json me = me(k, u.i("UserId"));
                List<Json> out = new ArrayList<>();
                for (Json c : L(k, "chat"))
                    if (!c.s("SenderId").equals(u.s("UserId")) && c.l("TimeTick") > p.l("time")) out.add(c);
                if (!out.isEmpty()) me.put("_readFamily", last(out).l("TimeTick"));
                return out;
            }
            case "uploadprivatechattext": {
                u = user(p);
                k = byImei(need(p, "receiverId"));
                Json me = k == null ? null : me(k, u.i("UserId"));
                if (me == null) throw new Fail(1, "No such child");
                r = chat(p, base).with("SenderId", me.s("FamilyNumId"), "CallName", me.s("CallName"), "ImageIndex", me.i("ImageIndex"), "ImageUrl", me.s("ImageUrl"),
                        "FamilyNumId", me.i("FamilyNumId"), "ClientType", 0, "_to", "watch");
                L(k, "pchat").add(r);
                return r.pick(CHAT_REPLY);
            }
            case "getprivatechatlist": {
                u = user(p);
                k = byImei(need(p, "senderId"));
                Json me = k == null ? null : me(k, u.i("UserId"));
                if (me == null) throw new Fail(1, "No such child");
                List<Json> out = new ArrayList<>();
                for (Json c : L(k, "pchat"))
                    if (!c.containsKey("_to") && c.i("FamilyNumId") == me.i("FamilyNumId") && c.l("TimeTick") > p.l("time")) out.add(c);
                if (!out.isEmpty()) me.put("_readPrivate", last(out).l("TimeTick"));
                return out;
            }
            case "getchatcountlist": {
                u = user(p);
                List<Json> out = new ArrayList<>();
                for (Json c : kids.values()) {
                    Json me = me(c, u.i("UserId"));
                    if (me == null || me.i("_follow") == 0) continue;
                    int fam = 0, pri = 0;
                    for (Json t : L(c, "chat")) if (!t.s("SenderId").equals(u.s("UserId")) && t.l("TimeTick") > me.l("_readFamily")) fam++;
                    for (Json t : L(c, "pchat")) if (!t.containsKey("_to") && t.i("FamilyNumId") == me.i("FamilyNumId") && t.l("TimeTick") > me.l("_readPrivate")) pri++;
                    out.add(new Json().with("ChildId", c.i("ChildId"), "ChatType", 0, "ChatCount", fam));
                    out.add(new Json().with("ChildId", c.i("ChildId"), "ChatType", 1, "ChatCount", pri));
                }
                return out;
            }
            // ---- video calls (the room token carries the room and the caller, as the room code reads it)
            case "videocallout": {
                k = kid(p, u = user(p));
                String room = "child" + k.i("ChildId");
                Json claim = new Json().with("appId", "standin", "roomName", room, "userId", u.s("UserId"), "expireAt", now() + 3600, "permission", "user");
                command(k, m, p);
                return "standin:" + hex(8) + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(Json.write(claim).getBytes(StandardCharsets.UTF_8));
            }
            case "hangupvideocall":
            case "refusalvideocall":
                command(kid(p, user(p)), m, p);
                return true;
            // ---- watch settings
            case "getwatchdetailbyid":
                k = kid(p, u = user(p));
                return k.pick(WATCH_KEYS).with("PhoneNum", k.s("PhoneNum"), "RecvPushFlag", me(k, u.i("UserId")).b("RecvPushFlag"),
                        "Schedule", new Json().with("ValidFlag", k.obj("Schedule").b("ValidFlag")));
            case "updateeyeshieldpatternflag":
                return setting(p, "eyeshieldPatternFlag:b startTime=EyeshieldStartTime endTime=EyeshieldEndTime");
            case "updateflowsetflag":
                return setting(p, "flowFlag:b flowLimit:i");
            case "updatewatchautoclosetimev2":
                return setting(p, "autoClosedFlag:b startTime endTime");
            case "setwatchbatterymodev2":
                return setting(p, "batteryMode:i");
            case "updatefriendverifyflag":
                return setting(p, "friendVerifyFlag:b");
            case "updateautoupgradeflag":
                return setting(p, "autoUpgradeFlag:b");
            case "updatetraceuploadswitch":
                return setting(p, "traceUploadSwitch:b");
            case "setappupdatemode":
                return setting(p, "updateMode=updateMode:i");
            case "getwatchversioninfo":
            case "watchupgradev2":
                k = kid(p, user(p));
                if (m.startsWith("watch")) command(k, m, p);
                return new Json().with("VersionCode", k.s("WatchVersion"), "VersionDesc", "", "Size", 0, "TimeTick", now());
            case "getappversioninfo":
                user(p);
                return new Json().with("VersionCode", "0", "VersionDesc", "", "Size", 0, "TimeTick", now());
            case "getwatchtelephonefare":
                return newer(L(kidByImei(p), "charge"), "TimeTick", p.l("lastTime"));
            case "notifywatchquerysetmeal":
                command(kidByImei(p), m, p);
                return true;
            // ---- records the watch uploads
            case "getcalllogbychildid":
                return page(L(kid(p, user(p)), "calls"), p);
            case "getwatchworkingloglist":
                return page(L(kidByImei(p), "wlog"), p);
            case "getinterceptrecords":
                return L(kid(p, user(p)), "icpt");
            case "deleteinterceptrecords":
                L(kid(p, user(p)), "icpt").clear();
                return true;
            case "getchildsmss":
                return L(kid(p, user(p)), "sms");
            case "deletechildsms":
                L(kid(p, user(p)), "sms").clear();
                return true;
            case "getchildsmsstatus":
                return new Json().with("Status", kid(p, user(p)).i("_smsStatus"));
            case "updatechildsmsstatus":
                kid(p, user(p)).put("_smsStatus", p.i("status"));
                return true;
            case "getcallwhiteliststatus":
                return new Json().with("Status", kid(p, user(p)).i("_whiteList"));
            case "updatecallwhiteliststatus":
                kid(p, user(p)).put("_whiteList", p.i("open"));
                return true;
            case "rankstep":
                return rank(kid(p, user(p)), new SimpleDateFormat("yyyyMMdd").format(new Date()));
            case "rankstephistory":
                return rank(kid(p, user(p)), p.s("date"));
            case "getyesterdaylearningstatus":
            case "getlastweeklearningstatus": {
                k = kid(p, user(p));
                String to = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
                String from = m.startsWith("getyesterday") ? to : new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 7 * 86400000L));
                Json sum = new Json().with("IMEI", k.s("WatchId"), "ChildID", k.s("ChildId"), "Date", to);
                for (String s : "ChineseTotal ChineseRight EnglishTotal EnglishRight MathTotal MathRight".split(" ")) {
                    int n = 0;
                    for (Json d : L(k, "magic")) if (d.s("Date").compareTo(from) >= 0 && d.s("Date").compareTo(to) <= 0) n += d.i(s);
                    sum.put(s, n);
                }
                return sum;
            }
            // ---- the watch's app store
            case "getapplist":
                return page(L(kid(p, user(p)), "apps"), p);
            case "getinstallapplist": {
                List<Json> out = new ArrayList<>();
                for (Json a : L(kid(p, user(p)), "apps")) if (a.l("installTime") > 0 || a.i("appStatus") == 6) out.add(a);
                return out;
            }
            case "getadpositionlist": {
                List<Json> out = new ArrayList<>();
                for (Json a : L(kid(p, user(p)), "apps")) if (!a.s("adImage").isEmpty()) out.add(a.pick("packageName adImage adLinks appType"));
                return out;
            }
            case "getappinfo":
                k = kid(p, user(p));
                r = new Json().with("childId", k.i("ChildId"));
                r.putAll(found(L(k, "apps"), "packageName", p.s("packageName")));
                return r;
            case "opapp": {
                k = kid(p, user(p));
                l = L(k, "apps");
                r = find(l, "packageName", need(p, "packageName"));
                if (r == null) l.add(r = new Json().with("packageName", p.s("packageName"), "name", p.s("packageName"), "appStatus", 1, "isDisable", 0));
                int op = p.i("opType");
                r.with("appStatus", op == 1 ? 5 : op == 2 ? 4 : op == 3 ? 7 : r.i("appStatus"), "opTime", System.currentTimeMillis());
                if (op == 4 || op == 5) r.put("isDisable", op == 5 ? 1 : 0);
                command(k, m, p);
                return r.s("appStatus");
            }
            // ---- content with nothing stored behind it here
            case "getlastadvertisementstatus":
                user(p);
                return new Json();
            case "getrecentlyrtfadvertisement":
                return user(p).list("_ads");
            case "updatertfstatus":
                found(user(p).list("_ads"), "Id", p.s("id")).put("Status", "1");
                return true;
            case "getprovincelist":
                user(p); // the app sends its SessionKey here; an expired one is code 108 as elsewhere
                return story.list("provinces");
            case "getschoollistbycityid":
                for (Json v : story.list("provinces")) if ((r = find(v.list("CityList"), "Id", p.s("cityId"))) != null) return r.list("SchoolList");
                return new ArrayList<>();
            case "getschoolfencebyid":
                if ((r = school(p.s("schoolId"))) != null) return r;
                throw new Fail(1, "No fence is known for this school");
            default:
                throw new Fail(404, "Unknown method " + m);
        }
    }

    // ---- field specs: "param[=Field][:i|b|d]", Field defaults to the param with a capital first letter
    private static final String FAM = "phoneNum shortNum callName imageIndex:i voiceFlag:b voiceFileId:i sosSMSFlag:i monitorFlag:i";
    private static final String FRIEND = "phoneNum shortNum callName imageIndex:i friendType:i";
    private static final String REMIND = "remindContent type:i remindDate weekDay remindTime advanceDay:i colour:i";
    private static final String FLOWER = "taskName taskNotes totalCount=TotalRedFlowerCount:i haveCount=HaveRedFlowerCount:i";
    private static final String SCHED = "startTime endTime weekDay validFlag:b";
    private static final String WIFI = "wiFiName=WiFiName wiFiPwd=WiFiPwd wiFiState=WiFiState:i";
    private static final String FENCE_KEYS = "FenceId FenceName FenceType FenceLocation ShapeType CircleRadius CircleCentre FenceDotArray FenceCategory FenceStatus EntryFenceFlag SchoolId";
    private static final String CHAT_REPLY = "ChatText PhizUrl VoiceUrl VideoUrl VoiceName Sequid ChatType ImageId TimeTick";
    private static final String WATCH_KEYS = "MAC WatchId Signals StepCount Battery Temperature WatchStatus BatteryMode WatchVersion WatchDebugFlag AutoUpgradeFlag "
            + "FriendVerifyFlag FlowFlag EyeshieldPatternFlag EyeshieldStartTime EyeshieldEndTime FlowLimit StartTime EndTime AutoClosedFlag updateMode";

    private static Json set(Json r, Json p, String spec) {
        for (String f : spec.split(" ")) {
            String[] t = f.split(":");
            String[] n = t[0].split("=");
            String param = n[0], field = n.length > 1 ? n[1] : Character.toUpperCase(param.charAt(0)) + param.substring(1);
            if (!p.containsKey(param)) continue;
            char type = t.length > 1 ? t[1].charAt(0) : 's';
            r.put(field, type == 'i' ? (Object) p.i(param) : type == 'b' ? (Object) p.b(param) : type == 'd' ? (Object) p.d(param) : p.s(param));
        }
        return r;
    }

    private Object setting(Json p, String spec) {
        set(kid(p, user(p)), p, spec);
        return true;
    }

    private static String need(Json p, String k) {
        if (p.s(k).trim().isEmpty()) throw new Fail(1, k + " is missing");
        return p.s(k).trim();
    }

    @SuppressWarnings("unchecked")
    private static List<Json> L(Json k, String name) {
        return k.list("_" + name);
    }

    private static Json find(List<Json> l, String f, Object v) {
        for (Json r : l) if (r.s(f).equals(String.valueOf(v))) return r;
        return null;
    }

    private static Json found(List<Json> l, String f, Object v) {
        Json r = find(l, f, v);
        if (r == null) throw new Fail(7, "No record has " + f + " " + v);
        return r;
    }

    private static Json last(List<Json> l) {
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static List<Json> newer(List<Json> l, String f, long after) {
        List<Json> out = new ArrayList<>();
        for (Json r : l) if (r.l(f) > after) out.add(r);
        out.sort((a, b) -> Long.compare(a.l(f), b.l(f)));
        return out;
    }

    private static List<Json> page(List<Json> l, Json p) {
        int size = p.i("size") > 0 ? p.i("size") : l.size(), from = Math.max(0, p.i("page") - 1) * size;
        return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
    }

    private int id() {
        return ++seq;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long op() {
        return lastOp = Math.max(System.currentTimeMillis(), lastOp + 1);
    }

    private static String stamp(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** "yyyyMMdd[HHmm[ss]]" (any separators) as epoch seconds; 0 when empty. */
    private static long day(String s) {
        String d = s.replaceAll("\\D", "");
        if (d.length() < 8) return 0;
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse((d + "000000").substring(0, 14)).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    // ---- users, children, members

    private Json byPhone(String phone) {
        for (Json u : users.values()) if (u.s("PhoneNum").equals(phone)) return u;
        return null;
    }

    private Json login(Json u) {
        String key = hex(16).toUpperCase();
        sessions.put(key, u.i("UserId"));
        return new Json().with("Result", true, "UserId", u.i("UserId"), "UserName", u.s("UserName"), "LoginTick", now(), "PhoneNum", b64(u.s("PhoneNum")), "SessionKey", key);
    }

    private void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail(3, "Wrong verification code");
        codes.remove(phone);
    }

    /** The caller: the session's user when a SessionKey is sent (an unknown key is code 108), else userId. */
    private Json user(Json p) {
        Integer uid = p.containsKey("SessionKey") ? sessions.get(p.s("SessionKey")) : Integer.valueOf(p.i("userId"));
        if (uid == null) throw new Fail(108, "SessionKey is invalid, please log in again");
        Json u = users.get(uid);
        if (u == null) throw new Fail(1, "This account does not exist");
        return u;
    }

    /** A school the operator published (/standin/schools), by its Id; null when none has it. */
    private Json school(String id) {
        for (Json v : story.list("provinces"))
            for (Json c : v.list("CityList")) for (Json s : c.list("SchoolList")) if (s.s("Id").equals(id)) return s;
        return null;
    }

    private Json kid(Json p, Json u) {
        Json k = kids.get(p.i("childId"));
        if (k == null || me(k, u.i("UserId")) == null) throw new Fail(1, "No such child on this account");
        return k;
    }

    private Json kidByImei(Json p) {
        Json u = user(p), k = byImei(need(p, "IMEI"));
        if (k == null || me(k, u.i("UserId")) == null) throw new Fail(1, "No such watch on this account");
        return k;
    }

    private Json byImei(String imei) {
        for (Json k : kids.values()) if (!imei.isEmpty() && imei.equals(k.s("WatchId"))) return k;
        return null;
    }

    private static Json me(Json k, int uid) {
        for (Json f : L(k, "fam")) if (f.containsKey("_uid") && f.i("_uid") == uid) return f;
        return null;
    }

    private Json newKid(String imei, String phone) {
        Json k = new Json().with("ChildId", id(), "NickName", "", "Sex", 1, "Brithday", "", "Age", "", "Height", "", "Weight", "", "School", "", "Grade", "", "Classes", "",
                "ImageUrl", "", "WatchId", imei, "PhoneNum", phone, "WatchVersion", "", "Build", "", "MAC", "", "Battery", 0, "StepCount", 0, "Signals", 0, "Temperature", "",
                "WatchStatus", 0, "WatchDebugFlag", false, "TraceUploadSwitch", true, "BatteryMode", 0, "AutoUpgradeFlag", false, "FriendVerifyFlag", false, "FlowFlag", false,
                "FlowLimit", 0, "EyeshieldPatternFlag", false, "EyeshieldStartTime", "", "EyeshieldEndTime", "", "AutoClosedFlag", false, "StartTime", "", "EndTime", "", "updateMode", 0);
        k.obj("Schedule").with("ChildId", k.s("ChildId"), "AMStartTime", "", "AMEndTime", "", "PMStartTime", "", "PMEndTime", "", "WeekDay", "", "ValidFlag", false,
                "CreateTime", stamp(System.currentTimeMillis()), "UpdateTime", "");
        kids.put(k.i("ChildId"), k);
        return k;
    }

    /** The user joins the child's family: their number's record, if the family has it, else a new one. */
    private void member(Json k, Json u, Json p, int role) {
        Json f = find(L(k, "fam"), "PhoneNum", u.s("PhoneNum"));
        if (f == null) {
            f = new Json().with("FamilyNumId", id(), "ChildId", k.i("ChildId"), "PhoneNum", u.s("PhoneNum"), "ShortNum", "", "ImageUrl", "", "SosSMSFlag", 0, "MonitorFlag", 0,
                    "VoiceFlag", false, "VoiceFileId", 0, "RecvPushFlag", true);
            L(k, "fam").add(f);
        }
        f.with("CallName", p.s("callName"), "ImageIndex", p.i("imageIndex"), "RoleType", role, "UserId", u.i("UserId"), "_uid", u.i("UserId"), "_follow", 1);
    }

    private Json track(Json k, Json me) {
        int unread = 0;
        for (Json t : L(k, "chat")) if (!t.s("SenderId").equals(me.s("_uid")) && t.l("TimeTick") > me.l("_readFamily")) unread++;
        Json o = k.pick("ChildId NickName ImageUrl Brithday Sex WatchId WatchVersion Build Battery StepCount Signals WatchStatus WatchDebugFlag TraceUploadSwitch Schedule")
                .with("PhoneNum", b64(k.s("PhoneNum")), "RoleType", me.i("RoleType"), "Schedules", L(k, "sched"), "IsNewChatExist", unread > 0);
        Json t = last(L(k, "track"));
        if (t != null) {
            o.putAll(t.pick("Lat Lng Address Accuracy MaxAccuracy LocaType ActionType Indoor MotionState FenceName FenceType FenceAddress"));
            o.put("TimeInterval", t.l("TimeTicks"));
        }
        return o;
    }

    private static Json realPos(Json k, Json t) {
        return t.pick("Lat Lng Address Accuracy MaxAccuracy LocaType ActionType Indoor FenceName FenceType FenceAddress")
                .with("ChildId", k.i("ChildId"), "NickName", k.s("NickName"), "Battery", k.i("Battery"), "Signals", k.i("Signals"), "Build", k.s("Build"), "TimeInterval", t.l("TimeTicks"));
    }

    private void befriend(Json a, Json b) {
        for (Json[] x : new Json[][]{{a, b}, {b, a}})
            if (find(L(x[0], "friend"), "_kid", x[1].i("ChildId")) == null)
                L(x[0], "friend").add(new Json().with("ID", id(), "FriendType", 2, "CallName", x[1].s("NickName"), "PhoneNum", x[1].s("PhoneNum"), "ShortNum", "",
                        "ImageIndex", 0, "ImageUrl", x[1].s("ImageUrl"), "_kid", x[1].i("ChildId")));
    }

    /** A fence as the server makes it (its own id, on, circular, no dots), filled from the request's fence fields. */
    private Json newFence(Json p) {
        return fence(new Json().with("FenceId", String.valueOf(id()), "FenceStatus", 0, "EntryFenceFlag", 0, "FenceCategory", 0, "ShapeType", "1", "FenceDotArray", new ArrayList<>()), p);
    }

    private Json fence(Json r, Json p) {
        set(r, p, "fenceName fenceType:i fenceLocation shapeType fenceCategory:i schoolId radius=CircleRadius:d");
        String[] c = p.s("centre").split(",");
        if (c.length == 2) r.put("CircleCentre", new Json().with("Lat", Double.parseDouble(c[0].trim()), "Lng", Double.parseDouble(c[1].trim()), "DeleteFlag", false));
        if (p.containsKey("dotArray")) {
            List<Json> dots = new ArrayList<>();
            for (String d : p.s("dotArray").split(";")) {
                String[] ll = d.split(",");
                if (ll.length == 2) dots.add(new Json().with("Lat", Double.parseDouble(ll[0].trim()), "Lng", Double.parseDouble(ll[1].trim()), "DeleteFlag", false));
            }
            r.put("FenceDotArray", dots);
        }
        return r;
    }

    /** A chat record from an upload: text, emoji, and voice, picture or video stored as files. */
    private Json chat(Json p, String base) {
        Json r = new Json().with("Id", id(), "ChatType", p.i("chatType"), "Sequid", p.s("sequid"), "ChatText", p.s("chattext"), "ImageId", p.i("imageId"),
                "Duration", p.i("duration"), "TimeTick", now(), "SendFlag", 1, "ReadFlag", 0, "PhizUrl", "", "VoiceUrl", "", "VideoUrl", "", "VoiceName", "");
        String[][] media = {{"voice", "VoiceUrl", ".amr"}, {"chatphiz", "PhizUrl", ".png"}, {"chatvideo", "VideoUrl", ".mp4"}};
        for (String[] m : media)
            if (!p.s(m[0]).isEmpty()) {
                String name = file(p.s(m[0]), m[2]);
                r.put(m[1], base + "/File/" + name);
                if (m[2].equals(".amr")) r.put("VoiceName", name);
            }
        return r;
    }

    private String file(String base64, String ext) {
        byte[] b = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        String name = id() + (ext != null ? ext : b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? ".png" : ".jpg");
        files.put(name, b);
        return name;
    }

    private void command(Json k, String m, Json p) {
        Json c = new Json().with("Cmd", m, "Time", now());
        for (Map.Entry<String, Object> e : p.entrySet()) if (!e.getKey().equals("SessionKey")) c.put(e.getKey(), e.getValue());
        L(k, "cmds").add(c);
    }

    private static String name(Json k) {
        return k.s("NickName").isEmpty() ? k.s("WatchId") : k.s("NickName");
    }

    private void pushMsg(int uid, int type, String text) {
        Json u = users.get(uid);
        if (u != null) u.list("_push").add(new Json().with("Message", text, "PushTime", Math.max(System.currentTimeMillis(), last(u.list("_push")) == null ? 0 : last(u.list("_push")).l("PushTime") + 1), "PushType", type));
    }

    private Json rank(Json k, String date) {
        boolean today = date.equals(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        int mine = steps(k, date, today), below = 0, others = 0;
        for (Json o : kids.values())
            if (o != k && !o.s("WatchId").isEmpty()) {
                others++;
                if (steps(o, date, today) < mine) below++;
            }
        double frac = others == 0 ? 1 : (double) below / others;
        return new Json().with("Level", String.valueOf(1 + (int) (frac * 4)), "Day", String.valueOf(mine), "Rank", String.valueOf(frac), "LevelPercentage", (int) (frac * 100));
    }

    private static int steps(Json k, String date, boolean today) {
        if (today) return k.i("StepCount");
        Json d = find(L(k, "steps"), "Day", date);
        return d == null ? 0 : d.i("StepCount");
    }

    // ------------------------------------------------------------------ the watch side

    private Object watchCall(String list, Json p, String base) {
        Json k = byImei(need(p, "IMEI"));
        if (k == null) throw new Fail(1, "No child has watch " + p.s("IMEI"));
        p.remove("IMEI");
        switch (list) {
            case "cmds":
                List<Json> out = new ArrayList<>(L(k, "cmds"));
                L(k, "cmds").clear();
                return out;
            case "report": {
                set(k, p, "Battery:i StepCount:i Signals:i WatchStatus:i WatchVersion Build MAC Temperature");
                if (p.containsKey("Battery")) {
                    if (p.i("Battery") < 20 && !k.b("_low")) for (Json f : L(k, "fam")) if (f.containsKey("_uid")) pushMsg(f.i("_uid"), 3, name(k) + "'s watch battery is at " + p.i("Battery") + "%");
                    k.put("_low", p.i("Battery") < 20);
                }
                if (!p.containsKey("Lat") || !p.containsKey("Lng")) return true;
                double lat = p.d("Lat"), lng = p.d("Lng");
                Json t = new Json().with("Id", id(), "Lat", b64(String.valueOf(lat)), "Lng", b64(String.valueOf(lng)), "_lat", lat, "_lng", lng,
                        "TimeTicks", p.containsKey("TimeTicks") ? p.l("TimeTicks") : now(), "LocaType", p.i("LocaType"), "Accuracy", p.i("Accuracy"),
                        "MaxAccuracy", p.i("MaxAccuracy"), "ActionType", p.containsKey("ActionType") ? p.i("ActionType") : 1, "Address", p.s("Address"));
                for (Json f : L(k, "fence")) {
                    Json c = f.obj("CircleCentre");
                    boolean in = c.containsKey("Lat") && metres(lat, lng, c.d("Lat"), c.d("Lng")) <= f.d("CircleRadius");
                    if (in) t.with("FenceName", f.s("FenceName"), "FenceType", f.i("FenceType"), "FenceAddress", f.s("FenceLocation"));
                    if (f.i("FenceStatus") == 0 && f.containsKey("_in") && f.b("_in") != in)
                        for (Json m : L(k, "fam")) if (m.containsKey("_uid")) pushMsg(m.i("_uid"), 2, name(k) + (in ? " entered " : " left ") + f.s("FenceName"));
                    f.put("_in", in);
                }
                L(k, "track").add(t);
                for (Json f : L(k, "fam")) if (f.containsKey("_uid")) push(f.i("_uid"), 206, new Json().with("childid", k.i("ChildId"), "brief", Json.write(realPos(k, t))));
                return true;
            }
            case "chat":
            case "pchat": {
                Json r = chat(p, base).with("SenderId", k.s("WatchId"), "CallName", k.s("NickName"), "ImageIndex", 0, "ImageUrl", k.s("ImageUrl"), "ClientType", 1,
                        "FamilyNumId", p.i("FamilyNumId"));
                L(k, list).add(r);
                for (Json f : L(k, "fam"))
                    if (f.containsKey("_uid") && (list.equals("chat") || f.i("FamilyNumId") == r.i("FamilyNumId")))
                        push(f.i("_uid"), list.equals("chat") ? 200 : 201, new Json().with("childid", k.i("ChildId"), "brief", Json.write(r)));
                return r;
            }
            case "vcall": { // the watch calls its family: socket 211 with a room token, as CallInviteResponse reads it
                Json claim = new Json().with("appId", "standin", "roomName", "child" + k.i("ChildId"), "userId", k.s("WatchId"), "expireAt", now() + 3600, "permission", "user");
                String token = "standin:" + hex(8) + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(Json.write(claim).getBytes(StandardCharsets.UTF_8));
                for (Json f : L(k, "fam"))
                    if (f.containsKey("_uid")) push(f.i("_uid"), 211, new Json().with("childid", k.i("ChildId"), "brief", Json.write(new Json().with("pType", 0, "str", token))));
                return token;
            }
            case "app": { // the watch reports an app's new state (nType = the op): socket 207, as AppStoreResponse reads it
                Json a = find(L(k, "apps"), "packageName", need(p, "packageName"));
                if (a == null) throw new Fail(1, "No app " + p.s("packageName"));
                set(a, p, "appStatus=appStatus:i isDisable=isDisable:i");
                if (a.i("appStatus") == 6 && a.l("installTime") == 0) a.put("installTime", System.currentTimeMillis());
                Json brief = new Json().with("packageName", a.s("packageName"), "appStatus", a.i("appStatus"), "isDisable", a.i("isDisable"),
                        "iTime", a.l("installTime"), "opTime", a.l("opTime"), "nType", p.i("nType"));
                for (Json f : L(k, "fam")) if (f.containsKey("_uid")) push(f.i("_uid"), 207, new Json().with("childid", k.i("ChildId"), "brief", Json.write(brief)));
                return true;
            }
            default:
                if (!java.util.Arrays.asList("sms", "icpt", "calls", "wlog", "charge", "steps", "magic", "apps").contains(list)) throw new Fail(404, "Unknown watch list " + list);
                p.putIfAbsent("TimeTick", now());
                L(k, list).add(p);
                return true;
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(lat2 - lat1), g = Math.toRadians(lng2 - lng1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(g / 2) * Math.sin(g / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ sealing, as the app's CryptoUtils and AesUtils do it

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Key and IV from the request's id (md5 of the device id), seed and timeMillis. */
    static String[] keys(Json p) {
        String id = p.s("id"), seed = p.s("seed"), t = md5(p.s("timeMillis"));
        return new String[]{md5(seed + md5(id.substring(9, 25)) + t), md5(md5(seed) + md5(id.substring(16, 25)) + t).substring(9, 25)};
    }

    static String aesCbc(boolean seal, String[] keyIv, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(seal ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(keyIv[0].getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(keyIv[1].getBytes(StandardCharsets.UTF_8)));
        if (seal) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The login and sign-up password field: AES/ECB of the password under the screen's literal key. */
    static String aesEcb(String sealed, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(2, "Wrong password");
        }
    }

    static String gzip(String text) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(o)) {
                z.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(o.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ chat socket: short type, short len (= bytes after it), int id, [byte result], text; little-endian

    final class Conn {
        final Socket s;
        int uid = -1;

        Conn(Socket s) {
            this.s = s;
        }

        synchronized void send(int type, int id, int result, String text) {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            ByteBuffer bb = ByteBuffer.allocate(9 + b.length).order(ByteOrder.LITTLE_ENDIAN);
            bb.putShort((short) type).putShort((short) (5 + b.length)).putInt(id).put((byte) result).put(b);
            try {
                s.getOutputStream().write(bb.array());
                s.getOutputStream().flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> connLoop(new Conn(s)), "standin-chat");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.s.getInputStream());
            byte[] head = new byte[4];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int type = h.getShort(), len = h.getShort() & 0xffff;
                byte[] rest = new byte[len];
                in.readFully(rest);
                ByteBuffer r = ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN);
                int id = len >= 4 ? r.getInt() : 0;
                String text = new String(rest, Math.min(4, len), Math.max(0, len - 4), StandardCharsets.UTF_8);
                if (type == 100) {
                    int uid = text.trim().startsWith("{") ? Json.parseObject(text).i("userId") : -1;
                    boolean known;
                    synchronized (this) {
                        known = users.containsKey(uid);
                        if (known) {
                            c.uid = uid;
                            conns.computeIfAbsent(uid, x -> new ArrayList<>()).add(c);
                        }
                    }
                    c.send(100, id, known ? 1 : 13, "");
                } else if (type == 101) {
                    c.send(101, id, 1, "");
                }
            }
        } catch (Exception e) {
            synchronized (this) {
                List<Conn> l = conns.get(c.uid);
                if (l != null) l.remove(c);
            }
            c.close();
        }
    }

    private int pushId;

    private void push(int uid, int type, Json payload) {
        List<Conn> l = conns.get(uid);
        if (l != null) for (Conn c : new ArrayList<>(l)) c.send(type, ++pushId, 1, Json.write(payload));
    }

    // ------------------------------------------------------------------ the app's order URLs (/api/...)

    private synchronized String api(String low, String body) {
        Json p = Json.parseObject(body), env = new Json().with("Code", 0, "Message", "");
        try {
            Json u = user(p);
            Object data;
            if (low.endsWith("/outer/user/ticket")) {
                String t = hex(12);
                story.obj("tickets").put(t, u.s("PhoneNum"));
                data = new Json().with("ticket", t);
            } else if (low.endsWith("/ali/pay/getpreorder") || low.endsWith("/wx/pay/getpreorder")) {
                boolean ali = low.contains("/ali/");
                Json o = find(u.list("_orders"), "gbTradeNo", need(p, "gbTradeNo"));
                if (o == null) u.list("_orders").add(0, o = new Json().with("userId", u.i("UserId"), "gbTradeNo", p.s("gbTradeNo"), "orderState", "0",
                        "preOrdersTime", String.valueOf(System.currentTimeMillis()), "finishPayTime", "")); // milliseconds, as OrderListAdapter formats them
                o.with("outTradeNo", "S" + id(), "payWay", ali ? "alipay" : "weixin", "imageUrl", p.s("imageUrl"), "subject", ali ? p.s("subject") : p.s("orderDes"), "price", p.i("price"));
                data = ali ? "out_trade_no=" + o.s("outTradeNo") + "&subject=" + o.s("subject") + "&total_amount=" + String.format("%.2f", o.i("price") / 100.0)
                        : new Json().with("appid", "", "partnerid", "", "prepayid", o.s("outTradeNo"), "noncestr", hex(8), "timestamp", String.valueOf(now()), "package", "Sign=WXPay",
                        "sign", md5(o.s("outTradeNo") + o.s("price")));
            } else if (low.endsWith("/orders/queryorderslist")) {
                List<Json> l = u.list("_orders");
                data = new ArrayList<>(l.subList(Math.min(l.size(), Math.max(0, p.i("start"))), Math.min(l.size(), Math.max(0, p.i("start")) + 20)));
            } else throw new Fail(404, "Unknown " + low);
            env.put("Data", data);
        } catch (Fail f) {
            env.with("Code", f.code, "Message", f.getMessage(), "Data", null);
        }
        return Json.write(new Json().with("d", env));
    }

    // ------------------------------------------------------------------ the story module's content server

    private void storyServe(HttpExchange x, String path, String body, String base) throws IOException {
        String q = x.getRequestURI().getRawQuery(), verb = x.getRequestMethod();
        Json query = q == null ? new Json() : query(q);
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (path.contains("/h5/") || path.startsWith("/pay/")) {
            send(x, 200, "text/html; charset=utf-8", "<html><body></body></html>");
            return;
        }
        if (path.endsWith("appTrace")) {
            send(x, 200, "application/json", "{}");
            return;
        }
        String m = path.replaceFirst("^.*/(inner|outer)(?=/)", "");
        Json p = body.trim().startsWith("{") ? Json.parseObject(body) : query(body.trim());
        Object data;
        int status = 200;
        synchronized (this) {
            Json tokens = story.obj("tokens"), tickets = story.obj("tickets"), orders = story.obj("orders");
            String who = auth != null && auth.startsWith("JwtUser ") ? tokens.s(auth.substring(8)) : "";
            if (path.equals("/standin/story")) { // the content the server's operator publishes: {"audio":{..}} or {"goods":{..}}
                if (p.containsKey("audio")) story.obj("audios").put(p.obj("audio").s("audio_id"), p.obj("audio"));
                if (p.containsKey("goods")) story.list("goods").add(p.obj("goods"));
                data = null;
            } else if (path.equals("/standin/schools")) { // a province as the operator publishes it: {Id,Name,CityList:[{Id,Name,SchoolList:[{Id,SchoolName,CircleCentre,CircleRadius,FenceDotArray}]}]}
                story.list("provinces").add(p);
                data = null;
            } else if (m.equals("/user/ticket")) {
                String t = hex(12);
                tickets.put(t, p.s("mobileNo"));
                data = new Json().with("ticket", t);
            } else if (m.equals("/user/token/tenant") || m.equals("/user/token/guest") || m.equals("/user/token/mobile")) {
                String mobile = m.endsWith("tenant") ? tickets.s(p.s("ticket")) : m.endsWith("mobile") ? p.s("mobile") : "guest:" + hex(4);
                if (m.endsWith("mobile")) useCode(mobile, p.s("verify_code"));
                if (mobile.isEmpty()) {
                    status = 401;
                    data = null;
                } else {
                    String t = hex(16);
                    tokens.put(t, mobile);
                    data = new Json().with("token", t);
                }
            } else if (m.equals("/user/verify_code")) {
                codes.put(need(p, "mobile"), String.format("%06d", rnd.nextInt(1000000)));
                data = null;
            } else if (m.equals("/user")) {
                data = who.isEmpty() ? null : new Json().with("user_id", md5(who).substring(0, 12), "is_guest", who.startsWith("guest:"), "is_vip", false);
                if (data == null) status = 401;
            } else if (m.equals("/order") && verb.equals("POST")) {
                Json g = find(story.list("goods"), "goods_id", p.s("goods_id"));
                Json o = new Json().with("order_id", id(), "goods_id", p.i("goods_id"), "goods_name", g == null ? "" : g.s("goods_name"), "order_price", g == null ? 0 : g.i("goods_price"), "pay_status", 0, "obj_type", "vip",
                        "order_time", stamp(System.currentTimeMillis()), "pay_time", "", "pay_way", "", "_who", who);
                orders.put(o.s("order_id"), o);
                data = new Json().with("order_id", o.i("order_id"));
            } else if (m.matches("/order/\\d+(/pay_params)?")) {
                Json o = (Json) orders.get(m.split("/")[2]);
                if (o == null) {
                    status = 404;
                    data = null;
                } else if (m.endsWith("pay_params")) {
                    data = new Json().with("sys_id", "standin", "url", base + "/pay/" + o.s("order_id"), "pay_ways", listOf(new Json().with("pay_way", "weixin"), new Json().with("pay_way", "alipay")),
                            "params", new Json().with("sysId", "standin", "appId", "", "tradeNo", o.s("order_id"), "tradeTs", System.currentTimeMillis(), "goodsId", o.s("goods_id"),
                                    "goodsDesc", o.s("goods_name"), "amount", o.i("order_price"), "userId", who, "deviceId", "", "extra", "", "ts", System.currentTimeMillis(),
                                    "sign", md5(o.s("order_id") + o.i("order_price")), "signType", "MD5"));
                } else data = o.pick("order_id goods_name order_price pay_status");
            } else if (m.equals("/order")) {
                List<Json> l = new ArrayList<>();
                for (Object o : orders.values()) if (((Json) o).s("_who").equals(who)) l.add(((Json) o).pick("goods_name obj_type order_id order_price order_time pay_time pay_way"));
                data = new Json().with("list", l.subList(0, Math.min(l.size(), query.i("limit") > 0 ? query.i("limit") : l.size())));
            } else if (m.equals("/goods")) {
                data = new Json().with("list", story.list("goods"));
            } else if (m.matches("/audio/[^/]+") && story.obj("audios").containsKey(m.substring(7))) {
                data = story.obj("audios").get(m.substring(7));
            } else if (m.equals("/rank/audio") || m.matches("/topic/[^/]+/audios")) {
                data = new Json().with("page", "", "list", new ArrayList<>());
            } else if (m.matches("/audio/[^/]+/comments")) {
                data = new Json().with("well_rate", 0, "list", new ArrayList<>());
            } else {
                status = 404;
                data = null;
            }
        }
        send(x, status, "application/json; charset=utf-8", data == null ? "{}" : Json.write(new Json().with("data", data)));
    }

    private static List<Object> listOf(Object... o) {
        List<Object> l = new ArrayList<>();
        for (Object x : o) l.add(x);
        return l;
    }
}
