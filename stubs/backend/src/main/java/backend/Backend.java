// Stand-in for the app's backend server: REST api/*, the OAuth token endpoint, image uploads and the socket.io
// relay, all in memory on 127.0.0.1. The start and the tests run it in-process.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {
    public static final String CLIENT_ID = "talktotalk";
    public static final String CLIENT_SECRET = "talktotalk";
    /** The user name suffix of the SMS-code sign-in. */
    public static final String VERIFY_LOGIN = "-isVerifyLogin";

    /** One account. */
    public static final class Member {
        public long uid;
        public String code;
        public String mobile;
        public String nickname;
        public String headImgPath;
        public String password;
        public Integer sex;
        public Long birthdate;
    }

    /** One channel and its members' state. */
    public static final class Room {
        public long id;
        public String name;
        public String password;
        public boolean publicIs;
        final Map<Long, Integer> roles = new LinkedHashMap<>();
        final Map<Long, Boolean> listening = new HashMap<>();
        Long entered;
    }

    private final Gson gson = new GsonBuilder().create();
    private final Random random = new Random();
    private final Map<Long, Member> members = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> clientTokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private final Map<Long, List<Long>> friends = new ConcurrentHashMap<>();
    private final Map<Long, List<Long>> friendRequests = new ConcurrentHashMap<>();
    private final Map<Long, Long> enteredRoom = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Long, SocketIOClient> sockets = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> videoGuides = Collections.synchronizedList(new ArrayList<>());
    private Map<String, Object> startAd;
    private long nextUid = 1;
    private long nextRoom = 1;

    private HttpServer http;
    private SocketIOServer io;
    private String baseUrl;
    private String socketUrl;

    /** Starts the REST and socket.io servers on free ports of 127.0.0.1. */
    public static Backend start() throws IOException {
        Backend b = new Backend();
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.http.createContext("/", b::handle);
        b.http.start();
        b.baseUrl = "http://127.0.0.1:" + b.http.getAddress().getPort() + "/";
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // netty-socketio puts a binary attachment back into the event's JSON as base64 broken into lines
        config.setJsonSupport(new com.corundumstudio.socketio.protocol.JacksonJsonSupport() {
            {
                objectMapper.configure(com.fasterxml.jackson.core.JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
            }
        });
        b.io = new SocketIOServer(config);
        b.io.addConnectListener(b::onConnect);
        b.io.addDisconnectListener(b::onDisconnect);
        b.io.addEventListener("message", Map.class, (client, data, ack) -> b.onMessage(client, data));
        b.io.start();
        b.socketUrl = "http://127.0.0.1:" + port;
        return b;
    }

    public void stop() {
        http.stop(0);
        io.stop();
    }

    /** The REST base URL, ending in '/'. */
    public String url() {
        return baseUrl;
    }

    /** The OAuth token endpoint. */
    public String tokenUrl() {
        return baseUrl + "oauth/token";
    }

    /** The socket.io server; clients connect with ?token=<access token>. */
    public String socketUrl() {
        return socketUrl;
    }

    // ---- what the start and tests set up --------------------------------------------------------------------

    /** Adds an account with a password, as if signed up earlier. */
    public synchronized Member addMember(String mobile, String password, String nickname) {
        Member m = newMember(mobile);
        m.password = password;
        m.nickname = nickname;
        return m;
    }

    public Member member(String mobile) {
        return members.values().stream().filter(m -> m.mobile.equals(mobile)).findFirst().orElse(null);
    }

    /** A new access token for a member, as a password sign-in gives. */
    public String signIn(Member m) {
        String access = UUID.randomUUID().toString();
        tokens.put(access, m.uid);
        return access;
    }

    /** The last SMS code issued for a phone number (the stand-in sends no SMS). */
    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Sets the start ad that api/param/query_app_img returns; null for none. */
    public void setStartAd(String imageUrl, String linkUrl) {
        if (imageUrl == null) {
            startAd = null;
            return;
        }
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("id", 1);
        img.put("name", "ad");
        img.put("initImg", imageUrl);
        img.put("linkUrl", linkUrl);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("imgList", Collections.singletonList(img));
        item.put("time", 4);
        startAd = item;
    }

    public void addVideoGuide(String name, String url) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("name", name);
        v.put("url", url);
        videoGuides.add(v);
    }

    /** Stores a file as if uploaded and returns its URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl + "files/" + name;
    }

    public synchronized Room addRoom(Member owner, String name, String password) {
        Room r = new Room();
        r.id = nextRoom++;
        r.name = name;
        r.password = password;
        r.publicIs = password == null || password.isEmpty();
        r.roles.put(owner.uid, 3);
        rooms.put(r.id, r);
        return r;
    }

    public synchronized void makeFriends(Member a, Member b) {
        friendsOf(a.uid).add(b.uid);
        friendsOf(b.uid).add(a.uid);
    }

    /** Makes the member a member of the room who listens in it and has entered it, as enter_room does. */
    public synchronized void enterRoom(Member m, Room r) {
        r.roles.putIfAbsent(m.uid, 1);
        r.listening.put(m.uid, true);
        enteredRoom.put(m.uid, r.id);
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("files/")) {
                byte[] data = files.get(path.substring(6));
                send(ex, data == null ? 404 : 200, guessType(path), data == null ? new byte[0] : data);
                return;
            }
            if (path.equals("oauth/token")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                token(ex, q);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            Long uid = tokens.get(token);
            if (path.equals("api/member/sendModileVerifycode") && (uid != null || clientTokens.containsKey(token))) {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(q.getOrDefault("phoneNumber", ""), code);
                json(ex, ok());
                return;
            }
            Member me = uid == null ? null : members.get(uid);
            if (me == null) {
                send(ex, 401, "application/json", "{\"error\":\"invalid_token\",\"error_description\":\"unauthorized\"}"
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("api/upload/image")) {
                json(ex, upload(ex, body));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = api(path, q, body, me);
            }
            if (answer == null) {
                send(ex, 404, "application/json", "{\"error\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                json(ex, answer);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret"))) {
            oauthError(ex, "invalid_client", "客户端认证失败");
            return;
        }
        String grant = f.getOrDefault("grant_type", "");
        String access = UUID.randomUUID().toString();
        if (grant.equals("client_credentials")) {
            clientTokens.put(access, f.getOrDefault("client_id", ""));
        } else if (grant.equals("password")) {
            String user = f.getOrDefault("username", "");
            String password = f.getOrDefault("password", "");
            Member m;
            synchronized (this) {
                if (user.endsWith(VERIFY_LOGIN)) {
                    String mobile = user.substring(0, user.length() - VERIFY_LOGIN.length());
                    String code = codes.get(mobile);
                    if (code == null || !code.equals(password)) {
                        oauthError(ex, "invalid_grant", "验证码错误");
                        return;
                    }
                    codes.remove(mobile);
                    m = member(mobile);
                    if (m == null) {
                        m = newMember(mobile);
                    }
                } else {
                    m = member(user);
                    if (m == null || m.password == null || !m.password.equals(password)) {
                        oauthError(ex, "invalid_grant", "用户名或密码错误");
                        return;
                    }
                }
            }
            tokens.put(access, m.uid);
        } else {
            oauthError(ex, "unsupported_grant_type", "不支持的授权类型");
            return;
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("access_token", access);
        t.put("token_type", "bearer");
        t.put("expires_in", 43199);
        t.put("refresh_token", UUID.randomUUID().toString());
        t.put("scope", "all");
        json(ex, t);
    }

    private void oauthError(HttpExchange ex, String error, String description) throws IOException {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("error", error);
        e.put("error_description", description);
        send(ex, 400, "application/json", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private Object api(String path, Map<String, String> q, byte[] body, Member me) {
        switch (path) {
            case "api/param/query_app_img":
                return item(startAd);
            case "api/member/getMyInfo":
                return item(brief(me));
            case "api/member/updateInfo": {
                Map<?, ?> vo = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                if (vo != null) {
                    if (vo.get("nickname") != null) me.nickname = (String) vo.get("nickname");
                    if (vo.get("headImgPath") != null) me.headImgPath = (String) vo.get("headImgPath");
                    if (vo.get("sex") != null) me.sex = ((Number) vo.get("sex")).intValue();
                    if (vo.get("birthdate") != null) me.birthdate = ((Number) vo.get("birthdate")).longValue();
                }
                return item(brief(me));
            }
            case "api/member/getVideoGuide":
                return items(new ArrayList<>(videoGuides));
            case "api/member/update_password_by_password": {
                String password = q.get("password");
                if (password == null || password.isEmpty()) return fail("密码不能为空");
                me.password = password;
                return ok();
            }
            case "api/logout":
                tokens.values().removeIf(u -> u == me.uid);
                return item(true);
            case "api/room/room_list": {
                List<Object> list = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (r.roles.containsKey(me.uid)) list.add(roomBo(r, me.uid));
                }
                return items(list);
            }
            case "api/room/query_room": {
                String kw = q.getOrDefault("keyword", "");
                List<Object> list = new ArrayList<>();
                for (Room r : rooms.values()) {
                    if (r.name.contains(kw) || String.valueOf(r.id).equals(kw)) list.add(roomBo(r, me.uid));
                }
                return items(list);
            }
            case "api/room/create_room": {
                String name = q.get("name");
                if (name == null || name.isEmpty()) return fail("频道名称不能为空");
                boolean open = Boolean.parseBoolean(q.getOrDefault("publicIs", "true"));
                // the app sends the public flag and the (optional) password apart: a room may have either
                Room r = addRoom(me, name, q.get("password"));
                r.publicIs = open;
                return ok();
            }
            case "api/room/store_room": {
                Room r = room(q);
                if (r == null) return fail("频道不存在");
                if (r.password != null && !r.password.isEmpty() && !r.password.equals(q.get("password"))) {
                    return fail("频道密码错误");
                }
                r.roles.putIfAbsent(me.uid, 1);
                notifyRoom(r, me);
                return ok();
            }
            case "api/room/join_room_multiply":
            case "api/room/leave_room":
            case "api/room/enter_room": {
                Room r = room(q);
                if (r == null || !r.roles.containsKey(me.uid)) return fail("你不在该频道中");
                if (path.endsWith("leave_room")) {
                    r.listening.remove(me.uid);
                    enteredRoom.remove(me.uid, r.id);
                } else {
                    r.listening.put(me.uid, true);
                    if (path.endsWith("enter_room")) enteredRoom.put(me.uid, r.id);
                }
                notifyRoom(r, me);
                return ok();
            }
            case "api/room/break_room": {
                Room r = room(q);
                if (r == null) return fail("频道不存在");
                if (!Integer.valueOf(3).equals(r.roles.get(me.uid))) return fail("只有频道创建者可以解散频道");
                rooms.remove(r.id);
                notifyRoom(r, me);
                return ok();
            }
            case "api/room/delete_room": {
                Room r = room(q);
                if (r == null) return fail("频道不存在");
                r.roles.remove(me.uid);
                r.listening.remove(me.uid);
                enteredRoom.remove(me.uid, r.id);
                notifyRoom(r, me);
                return ok();
            }
            case "api/room/room_user_list": {
                Room r = room(q);
                if (r == null) return fail("频道不存在");
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Long, Integer> e : r.roles.entrySet()) {
                    Map<String, Object> u = userBo(members.get(e.getKey()));
                    u.put("roleType", e.getValue());
                    if (q.containsKey("onlineIs") && !q.get("onlineIs").equals(String.valueOf(u.get("onlineIs")))) continue;
                    if (q.containsKey("roleType") && !q.get("roleType").equals(String.valueOf(e.getValue()))) continue;
                    list.add(u);
                }
                return items(list);
            }
            case "api/friend/list": {
                String kw = q.getOrDefault("keyword", "");
                List<Object> list = new ArrayList<>();
                for (Long f : friendsOf(me.uid)) {
                    Member m = members.get(f);
                    if (m != null && (m.nickname.contains(kw) || m.mobile.contains(kw))) list.add(userBo(m));
                }
                return items(list);
            }
            case "api/friend/query_user": {
                String kw = q.getOrDefault("keyword", "");
                List<Object> list = new ArrayList<>();
                for (Member m : members.values()) {
                    if (m.uid != me.uid && !kw.isEmpty()
                            && (m.mobile.contains(kw) || m.nickname.contains(kw) || m.code.equals(kw))) {
                        list.add(userBo(m));
                    }
                }
                return items(list);
            }
            case "api/friend/invite": {
                Member to = member(q, "friendUid");
                if (to == null) return fail("用户不存在");
                if (friendsOf(me.uid).contains(to.uid)) return fail("你们已经是好友了");
                List<Long> pending = friendRequests.computeIfAbsent(to.uid, k -> new ArrayList<>());
                if (!pending.contains(me.uid)) pending.add(me.uid);
                Map<String, Object> push = push("addFriend", me, me.nickname + "请求添加你为好友");
                emit(to.uid, push);
                return ok();
            }
            case "api/friend/deal_invite": {
                Member from = member(q, "friendUid");
                List<Long> pending = friendRequests.getOrDefault(me.uid, new ArrayList<>());
                if (from == null || !pending.remove(from.uid)) return fail("没有该好友请求");
                if (Boolean.parseBoolean(q.get("agreeIs"))) {
                    makeFriends(me, from);
                    emit(from.uid, changed());
                }
                return ok();
            }
            case "api/friend/invite_room": {
                Member to = member(q, "friendUid");
                Room r = rooms.get(parseLong(q.get("roomCode")));
                if (to == null || r == null) return fail("用户或频道不存在");
                Map<String, Object> push = push("inviteRoom", me, me.nickname + "邀请你加入频道" + r.name);
                push.put("roomCode", String.valueOf(r.id));
                push.put("password", r.password);
                emit(to.uid, push);
                return ok();
            }
            case "api/friend/agree_temp_talk": {
                Member from = member(q, "friendUid");
                if (from == null) return fail("用户不存在");
                Room r = addRoom(from, "临时对讲", null);
                r.roles.put(me.uid, 1);
                for (long u : new long[]{from.uid, me.uid}) {
                    r.listening.put(u, true);
                    enteredRoom.put(u, r.id);
                }
                notifyRoom(r, me);
                return ok();
            }
            case "api/friend/delete_friend": {
                Member f = member(q, "friendUid");
                if (f == null) return fail("用户不存在");
                friendsOf(me.uid).remove(f.uid);
                friendsOf(f.uid).remove(me.uid);
                emit(f.uid, changed());
                return ok();
            }
            default:
                return null;
        }
    }

    /** Sends a temporary-talk invite from one member to another, as the server does when a talk is proposed. */
    public void inviteTempTalk(Member from, Member to) {
        emit(to.uid, push("tempTalk", from, from.nickname + "邀请你临时对讲"));
    }

    /** Closes the member's socket.io connection from the server side, as a dropped network does. */
    public void dropSocket(Member m) {
        SocketIOClient c = sockets.get(m.uid);
        if (c != null) c.disconnect();
    }

    private Map<String, Object> upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return fail("不是文件上传");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            if (!head.contains("name=\"docFile\"")) continue;
            String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String data = part.substring(headEnd + 4, part.length() - 2);
            String url = putFile(UUID.randomUUID() + ext, data.getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("url", url);
            image.put("size", data.length());
            return item(image);
        }
        return fail("没有上传文件");
    }

    // ---- socket.io -------------------------------------------------------------------------------------------

    private void onConnect(SocketIOClient client) {
        Long uid = tokens.get(String.valueOf(client.getHandshakeData().getSingleUrlParam("token")));
        if (uid == null) {
            client.disconnect();
            return;
        }
        client.set("uid", uid);
        sockets.put(uid, client);
    }

    private void onDisconnect(SocketIOClient client) {
        Long uid = client.get("uid");
        if (uid != null) sockets.remove(uid, client);
    }

    @SuppressWarnings("unchecked")
    private void onMessage(SocketIOClient client, Map data) {
        Long uid = client.get("uid");
        if (uid == null || data == null) return;
        Map<String, Object> msg = new LinkedHashMap<>(data);
        // netty-socketio hands a binary attachment inside a map on as base64: relay it as binary again
        if (msg.get("byte") instanceof String) {
            msg.put("byte", java.util.Base64.getMimeDecoder().decode((String) msg.get("byte")));
        }
        if (!"customMessage".equals(msg.get("api"))) {
            msg.putIfAbsent("timestamp", System.currentTimeMillis());
        } else {
            msg.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        Object to = msg.get("toUserId");
        if (to != null && !String.valueOf(to).isEmpty()) {
            emit(parseLong(String.valueOf(to)), msg);
            // a direct chat message also goes back to its sender, whose 1:1 chat shows and stores it from that copy
            if ("customMessage".equals(msg.get("api"))) emit(uid, msg);
            return;
        }
        Room r;
        synchronized (this) {
            r = rooms.get(parseLong(String.valueOf(msg.get("roomCode"))));
        }
        if (r == null) return;
        for (Long listener : new ArrayList<>(r.listening.keySet())) {
            if (!listener.equals(uid)) emit(listener, msg);
        }
    }

    private void emit(long uid, Map<String, Object> msg) {
        SocketIOClient c = sockets.get(uid);
        if (c != null) c.sendEvent("message", msg);
    }

    /**
     * Tells the other members of a room that rooms or friends changed, so their lists reload; the member whose call
     * made the change reloads from its answer.
     */
    private void notifyRoom(Room r, Member me) {
        for (Long u : r.roles.keySet()) if (u != me.uid) emit(u, changed());
    }

    private Map<String, Object> changed() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("api", "refresh");
        m.put("timestamp", System.currentTimeMillis());
        return m;
    }

    private Map<String, Object> push(String api, Member from, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("api", api);
        m.put("textMessage", text);
        m.put("timestamp", System.currentTimeMillis());
        m.put("uid", from.uid);
        m.put("userName", from.nickname);
        return m;
    }

    // ---- models ----------------------------------------------------------------------------------------------

    private Member newMember(String mobile) {
        Member m = new Member();
        m.uid = nextUid++;
        m.code = String.valueOf(100000 + m.uid);
        m.mobile = mobile;
        m.nickname = mobile;
        members.put(m.uid, m);
        return m;
    }

    private Map<String, Object> brief(Member m) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("uid", m.uid);
        b.put("code", m.code);
        b.put("nickname", m.nickname);
        b.put("mobile", m.mobile);
        b.put("headImgPath", m.headImgPath);
        b.put("sex", m.sex);
        b.put("birthdate", m.birthdate);
        b.put("openMarks", m.password == null ? new ArrayList<String>() : Collections.singletonList("password"));
        return b;
    }

    private Map<String, Object> userBo(Member m) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", m.uid);
        u.put("code", parseLong(m.code));
        u.put("nickname", m.nickname);
        u.put("headImgPath", m.headImgPath);
        u.put("onlineIs", sockets.containsKey(m.uid));
        return u;
    }

    private Map<String, Object> roomBo(Room r, long uid) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", r.id);
        b.put("name", r.name);
        b.put("password", r.password);
        b.put("publicIs", r.publicIs);
        b.put("roleType", r.roles.get(uid));
        b.put("totalNum", r.roles.size());
        b.put("onlineNum", r.listening.size());
        b.put("onlineIs", r.listening.containsKey(uid));
        b.put("enterIs", Long.valueOf(r.id).equals(enteredRoom.get(uid)));
        return b;
    }

    private Room room(Map<String, String> q) {
        return rooms.get(parseLong(q.get("roomId")));
    }

    private Member member(Map<String, String> q, String key) {
        return members.get(parseLong(q.get(key)));
    }

    private List<Long> friendsOf(long uid) {
        return friends.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        return r;
    }

    private static Map<String, Object> fail(String description) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", false);
        r.put("error", "fail");
        r.put("error_description", description);
        return r;
    }

    private static Map<String, Object> item(Object item) {
        Map<String, Object> r = ok();
        r.put("item", item);
        return r;
    }

    private static Map<String, Object> items(List<?> items) {
        Map<String, Object> r = ok();
        r.put("items", items);
        return r;
    }

    // ---- plumbing --------------------------------------------------------------------------------------------

    private void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        for (String[] t : Arrays.asList(new String[]{".png", "image/png"}, new String[]{".jpg", "image/jpeg"},
                new String[]{".jpeg", "image/jpeg"}, new String[]{".gif", "image/gif"}, new String[]{".mp4", "video/mp4"})) {
            if (p.endsWith(t[0])) return t[1];
        }
        return "application/octet-stream";
    }
}
