package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.State.History;
import stubserver.State.Prefer;
import stubserver.State.Room;
import stubserver.State.Seat;
import stubserver.State.User;

/**
 * Stands in for the library's three servers (hosts A, B and C of shared/protocol.md), over HTTPS
 * only. The app reaches it through the JVM proxy settings: its port takes each CONNECT
 * (https://203.0.113.2/LIBRARY_MOBILE/mLogin.do) and tunnels it to a TLS server with the stub's
 * certificate (build/stub-tls.sh), which serves by the Host header and the path; a plain HTTP
 * request is refused. Every reply is computed from the in-memory {@link State}, seeded from the
 * data file.
 */
public final class StubServer {

    /** Host base URLs -> site letter used in the route keys. */
    private static final String[][] SITES = {
            {"https://203.0.113.2/LIBRARY_MOBILE", "A"},
            {"https://203.0.113.10:8081/test", "B"},
            {"https://203.0.113.3:8011/test", "C"},
    };
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** One endpoint: reads the request and the state, returns the reply. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private final Path dataFile;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private State state;
    private HttpsServer server;
    private ServerSocket proxy;
    private ExecutorService executor;

    public StubServer(Path dataFile) {
        this.dataFile = dataFile;

        // 호스트 A (XML)
        routes.put("A/versionCheck.do", this::versionCheck);
        routes.put("A/userKey.do", this::userKey);
        routes.put("A/mLogin.do", this::login);
        routes.put("A/pushKeyInsert.do", this::pushKeyInsert);
        routes.put("A/todayAct.do", this::todayAct);
        routes.put("A/idCard.do", this::idCard);
        routes.put("A/libList.do", this::libList);
        routes.put("A/seatStatusListNew.do", this::seatStatusList);
        routes.put("A/seatMap.do", this::seatMap);
        routes.put("A/assignSeat.do", this::assignSeat);
        routes.put("A/mySeatStatus.do", this::mySeatStatus);
        routes.put("A/contSeat.do", this::contSeat);
        routes.put("A/returnSeat.do", this::returnSeat);
        routes.put("A/mySeatHist.do", this::mySeatHist);
        routes.put("A/mySelSeat.do", this::mySelSeat);
        routes.put("A/insertMySelSeat.do", this::insertMySelSeat);
        // 사진, 도움말 등의 이미지: 이름마다 작은 PNG
        routes.put("A/images/*", this::image);

        // 기능별 엔드포인트: 한 파일에 한 기능
        RoomEndpoints.register(this);
        BookEndpoints.register(this);
        LoanEndpoints.register(this);
        MemoEndpoints.register(this);
        SettingEndpoints.register(this);
    }

    /** Serves the endpoint ("A/name.do", "B/name.asp", "C/name.asp") with the handler. */
    void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** The state loaded at the last start. */
    State state() {
        return state;
    }

    /**
     * Loads the data file and starts listening on 127.0.0.1.
     *
     * @param port port, or 0 for any free one
     * @return the port listened on
     */
    public int start(int port) throws IOException {
        state = State.load(dataFile);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::acceptTunnels);
        return proxy.getLocalPort();
    }

    public void stop() {
        if (server != null) {
            try {
                proxy.close();
            } catch (IOException e) {
                // closed already
            }
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The stub's key and certificate (PKCS12 at -Dstub.keystore, made by build/stub-tls.sh). */
    private static SSLContext tls() throws IOException {
        char[] password = "stubpass".toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub-tls.p12")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The proxy port: a CONNECT becomes a tunnel to the TLS server; anything else is refused. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                // stop() closed the port
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            StringBuilder head = new StringBuilder();
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = c.getInputStream().read()) >= 0; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket tls = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                executor.execute(() -> pipe(c, tls));
                pipe(tls, c);
            }
        } catch (IOException e) {
            // the app or the TLS server closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = from.getInputStream().read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
        } catch (IOException e) {
            // one side closed: the tunnel ends
        }
    }

    /** java stubserver.StubServer [port [dataFile]] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path data = Paths.get(args.length > 1 ? args[1] : "data.txt");
        int bound = new StubServer(data).start(port);
        System.out.println("stub server on 127.0.0.1:" + bound + " (data " + data.toAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------ HTTP

    /** A request: its parameters (query string and form body) and the user it names, if any. */
    final class Req {
        final Map<String, String> params = new HashMap<>();
        String path;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The user named by userID, or null. */
        User user() {
            return state.users.get(get("userID"));
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            int port = uri.getPort();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                h = h == null ? "" : h;
                int colon = h.lastIndexOf(':');
                host = colon < 0 ? h : h.substring(0, colon);
                port = colon < 0 ? -1 : Integer.parseInt(h.substring(colon + 1));
            }
            String url = "https://" + host + (port == -1 || port == 443 ? "" : ":" + port) + uri.getRawPath();
            Handler handler = null;
            for (String[] site : SITES) {
                if (url.startsWith(site[0] + "/")) {
                    String path = site[1] + url.substring(site[0].length());
                    handler = routes.get(path);
                    if (handler == null) handler = routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
                }
            }
            if (handler == null) {
                reply = Reply.text(404, "text/plain", "not found: " + url);
            } else {
                Req req = new Req();
                req.path = uri.getPath();
                parseForm(uri.getRawQuery(), req.params);
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
                synchronized (this) {
                    reply = handler.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ XML

    /** Builds an XML reply; every text is escaped. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");

        Xml(String code, String msg) {
            leaf("resultCode", code);
            leaf("resultMsg", msg);
        }

        Xml open(String tag) {
            sb.append('<').append(tag).append(">\n");
            return this;
        }

        Xml close(String tag) {
            sb.append("</").append(tag).append(">\n");
            return this;
        }

        Xml leaf(String tag, Object text) {
            sb.append('<').append(tag).append('>').append(esc(String.valueOf(text))).append("</").append(tag).append(">\n");
            return this;
        }

        Reply reply() {
            return Reply.text(200, "text/xml", sb + "</response>\n");
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply ok(String msg) {
        return new Xml("0", msg).reply();
    }

    static Reply fail(String msg) {
        return new Xml("1", msg).reply();
    }

    static final String NO_USER = "등록되지 않은 이용자입니다.";

    // ------------------------------------------------------------------ 로그인, 메인, 신분증

    private Reply versionCheck(Req req) {
        String[] mine = req.get("appVersion").split("\\.");
        String[] latest = state.latestVersion.split("\\.");
        for (int i = 0; i < Math.max(mine.length, latest.length); i++) {
            int a = i < mine.length ? State.toInt(mine[i], 0) : 0;
            int b = i < latest.length ? State.toInt(latest[i], 0) : 0;
            if (a != b) {
                return a < b ? new Xml("1", "새 버전(" + state.latestVersion + ")으로 업데이트해 주세요.").reply()
                        : ok("최신 버전입니다.");
            }
        }
        return ok("최신 버전입니다.");
    }

    /** A new random key for any non-empty userID (so an unknown id gets mLogin.do's message). */
    private Reply userKey(Req req) {
        String id = req.get("userID");
        if (id.isEmpty()) return fail("아이디를 입력해 주세요.");
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) key.append(chars.charAt(random.nextInt(chars.length())));
        state.secKeys.put(id, key.toString());
        return new Xml("0", "").leaf("secKey", key).reply();
    }

    private Reply login(Req req) {
        User u = req.user();
        if (u == null) return new Xml("2", NO_USER).reply();
        String pwd;
        try {
            pwd = decrypt(req.get("pwd"), state.secKeys.get(u.id));
        } catch (Exception e) {
            pwd = null;
        }
        if (!u.password.equals(pwd)) return new Xml("3", "비밀번호가 일치하지 않습니다.").reply();
        Xml x = new Xml("0", u.name + "님 환영합니다.").leaf("userID", u.id)
                .leaf("beforePatCode", u.lastPatCode == null ? u.patCode : u.lastPatCode)
                .leaf("afterPatCode", u.patCode)
                .leaf("beforeDeptCode", u.lastDeptCode == null ? u.deptCode : u.lastDeptCode)
                .leaf("afterDeptCode", u.deptCode);
        u.lastPatCode = u.patCode;
        u.lastDeptCode = u.deptCode;
        return x.reply();
    }

    /**
     * The app's util/AES256 scheme: AES/CBC/PKCS5Padding; key = the key string's UTF-8 bytes
     * padded with 0x00 or cut to 32 bytes; IV = its first 16 bytes; Base64 cipher text.
     */
    static String decrypt(String base64, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 32);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private Reply pushKeyInsert(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        u.pushKey = req.get("pushKey");
        return ok(u.pushKey.isEmpty() ? "푸시 키를 삭제했습니다." : "푸시 키를 등록했습니다.");
    }

    private Reply todayAct(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        LocalDateTime now = LocalDateTime.now();
        long min = u.studyMinutes;
        for (History h : u.history) {
            if ("R".equals(h.roomGb) && h.start.toLocalDate().equals(now.toLocalDate())) min += State.minutes(h.start, h.end);
        }
        if (u.seat != null) min += State.minutes(u.seat.start.isBefore(now.toLocalDate().atStartOfDay())
                ? now.toLocalDate().atStartOfDay() : u.seat.start, now);
        int loans = 0;
        for (State.Loan l : state.loans) {
            if (l.userId.equals(u.id) && l.returnDate == null) loans++;
        }
        return new Xml("0", "").leaf("loanCnt", loans).leaf("visitCnt", u.visits).leaf("studyTm", hoursMinutes(min)).reply();
    }

    /** "H시간 M분", as Utils.parsingStudyTime reads it. */
    static String hoursMinutes(long minutes) {
        return (minutes / 60) + "시간 " + (minutes % 60) + "분";
    }

    private Reply idCard(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        return new Xml("0", "").leaf("userID", u.id).leaf("userName", u.name).leaf("deptName", u.dept)
                .leaf("patName", u.pat).leaf("qrCode", u.qr).leaf("photoUrl", u.photo).leaf("userType", u.type).reply();
    }

    // ------------------------------------------------------------------ 열람실 좌석

    /** 요청한 종류(L 열람실, G 스터디룸, C 캐럴)의 시설이 있는 도서관 목록 */
    private Reply libList(Req req) {
        String gb = req.get("libGB");
        Xml x = new Xml("0", "").open("subData");
        for (State.Library lib : state.libraries.values()) {
            boolean has = false;
            if ("L".equals(gb)) for (Room r : state.rooms.values()) has |= r.libCode.equals(lib.code);
            if ("G".equals(gb)) for (State.Facility f : state.studyRooms.values()) has |= f.libCode.equals(lib.code);
            if ("C".equals(gb)) for (State.Facility f : state.carrels.values()) has |= f.libCode.equals(lib.code);
            if (has) x.open("item").leaf("libName", lib.name).leaf("libGB", lib.code).close("item");
        }
        return x.close("subData").reply();
    }

    private Reply seatStatusList(Req req) {
        Xml x = new Xml("0", "").open("subData");
        for (Room r : state.rooms.values()) {
            if (!r.libCode.equals(req.get("libGB"))) continue;
            int used = r.used();
            x.open("item").leaf("roomNo", r.no).leaf("roomName", r.name).leaf("useYN", "Y")
                    .leaf("timeStart", r.timeStart).leaf("timeEnd", r.timeEnd)
                    .leaf("totalSeat", r.seats.length).leaf("useSeat", used)
                    .leaf("remainSeat", r.seats.length - used).leaf("useRate", used * 100 / r.seats.length)
                    .close("item");
        }
        return x.close("subData").reply();
    }

    /**
     * The room's seat map page. searchGB S (seat ticketing): a free seat calls
     * window.mobile.setSeat(roomNm, roomNo, seatNo), a taken one setSeatFail(); searchGB W
     * (choosing a preferred seat): every seat calls setSeat.
     */
    private Reply seatMap(Req req) {
        Room r = state.rooms.get(req.get("roomNo"));
        boolean prefer = "W".equals(req.get("searchGB"));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>.seat{width:48px;height:48px;margin:4px}.free{background:#8fd18f}.used{background:#ccc}</style>");
        if (r == null) {
            sb.append("<title>좌석 배치도</title></head><body><p>열람실 정보가 없습니다.</p></body></html>\n");
            return Reply.text(200, "text/html", sb.toString());
        }
        sb.append("<title>").append(esc(r.name)).append("</title></head><body>\n<h3>").append(esc(r.name))
                .append(" (사용 ").append(r.used()).append(" / ").append(r.seats.length).append(")</h3>\n<div id=\"map\">\n");
        for (Seat s : r.seats) {
            boolean free = s.userId == null;
            String call = free || prefer
                    ? "window.mobile.setSeat(" + js(r.name) + "," + js(r.no) + "," + js(String.valueOf(s.no)) + ")"
                    : "window.mobile.setSeatFail()";
            sb.append("<button class=\"seat ").append(free ? "free" : "used").append("\" data-seat=\"").append(s.no)
                    .append("\" onclick=\"").append(esc(call)).append("\">").append(s.no).append("</button>\n");
        }
        sb.append("</div>\n</body></html>\n");
        return Reply.text(200, "text/html", sb.toString());
    }

    /** A JavaScript string literal. */
    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private Reply assignSeat(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        Room r = state.rooms.get(req.get("roomNo"));
        Seat s = r == null ? null : r.seat(req.get("seatNo"));
        if (s == null) return fail("존재하지 않는 좌석입니다.");
        if (u.seat != null) {
            return fail("이미 배정받은 좌석이 있습니다. (" + u.seat.room.name + " " + u.seat.no + "번)");
        }
        if (s.userId != null) return fail("이미 다른 이용자가 사용 중인 좌석입니다.");
        s.userId = u.id;
        s.start = LocalDateTime.now().withSecond(0).withNano(0);
        s.end = s.start.plusMinutes(r.useMinutes);
        s.extensions = 0;
        u.seat = s;
        return ok(r.name + " " + s.no + "번 좌석이 배정되었습니다.\n이용시간: " + HM.format(s.start) + "~" + HM.format(s.end));
    }

    /** The user's current seat, study-room and carrel bookings as cards. */
    private Reply mySeatStatus(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        Xml x = new Xml("0", "");
        Seat s = u.seat;
        x.open("library");
        if (s == null) {
            x.leaf("libDataEmpty", "Y");
        } else {
            LocalDateTime now = LocalDateTime.now();
            x.leaf("libDataEmpty", "N").leaf("roomNo", s.room.no).leaf("roomNm", s.room.name).leaf("seatNo", s.no)
                    .leaf("startTm", HM.format(s.start)).leaf("endTm", HM.format(s.end))
                    .leaf("remTm", hoursMinutes(State.minutes(now, s.end)))
                    .leaf("contCnt", s.extensions + "/" + s.room.extendLimit)
                    .leaf("outTm", "O".equals(s.state) ? HM.format(s.out) : "")
                    .leaf("inLimitTm", "O".equals(s.state) ? HM.format(s.lapse) : "")
                    .leaf("outYn", "O".equals(s.state) ? "Y" : "N").leaf("status", "R".equals(s.state) ? "0" : "O".equals(s.state) ? "2" : "1")
                    .leaf("resrveYn", "R".equals(s.state) ? "Y" : "N")
                    .leaf("reserveTm", "R".equals(s.state) ? HM.format(s.start) + "~" + HM.format(s.lapse) : "")
                    .leaf("location", libName(s.room.libCode));
        }
        x.close("library");
        RoomEndpoints.cards(state, u, x);
        return x.reply();
    }

    private String libName(String code) {
        State.Library lib = state.libraries.get(code);
        return lib == null ? "" : lib.name;
    }

    /** The user's own seat named by roomNo/seatNo, or null. */
    private static Seat ownSeat(User u, Req req) {
        Seat s = u.seat;
        return s != null && s.room.no.equals(req.get("roomNo")) && String.valueOf(s.no).equals(req.get("seatNo")) ? s : null;
    }

    private Reply contSeat(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        Seat s = ownSeat(u, req);
        if (s == null) return fail("배정받은 좌석이 아닙니다.");
        if (s.extensions >= s.room.extendLimit) {
            return fail("연장 가능 횟수(" + s.room.extendLimit + "회)를 모두 사용했습니다.");
        }
        s.extensions++;
        s.end = s.end.plusMinutes(s.room.extendMinutes);
        return ok("좌석 이용시간이 " + HM.format(s.end) + "까지 연장되었습니다. (" + s.extensions + "/" + s.room.extendLimit + ")");
    }

    private Reply returnSeat(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        Seat s = ownSeat(u, req);
        if (s == null) return fail("배정받은 좌석이 아닙니다.");
        History h = new History();
        h.roomGb = "R";
        h.roomNo = s.room.no;
        h.roomNm = s.room.name;
        h.seatNo = String.valueOf(s.no);
        h.start = s.start;
        h.end = LocalDateTime.now().withSecond(0).withNano(0);
        h.stat = "3";
        h.statNm = "반납";
        boolean reserved = "R".equals(s.state);
        if (!reserved) u.history.add(h); // a reservation not checked in was never used
        s.userId = null;
        s.start = s.end = s.lapse = s.out = null;
        s.extensions = 0;
        s.state = "U";
        u.seat = null;
        return ok(h.roomNm + " " + h.seatNo + (reserved ? "번 좌석 예약이 취소되었습니다." : "번 좌석이 반납되었습니다."));
    }

    /** The user's history of one room type (roomGB R/G/C), newest first, paged by page/rows. */
    private Reply mySeatHist(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        List<History> list = new ArrayList<>();
        for (History h : u.history) {
            if (h.roomGb.equals(req.get("roomGB"))) list.add(h);
        }
        if (!"R".equals(req.get("roomGB"))) list.addAll(RoomEndpoints.history(state, u, req.get("roomGB")));
        list.sort((a, b) -> b.start.compareTo(a.start));
        int page = Math.max(1, State.toInt(req.get("page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        Xml x = new Xml("0", "").leaf("totCnt", list.size()).leaf("page", page).open("subData");
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) {
            History h = list.get(i);
            x.open("item").leaf("useDt", YMD.format(h.start)).leaf("roomGb", h.roomGb).leaf("roomNo", h.roomNo)
                    .leaf("roomNm", h.roomNm).leaf("seatNo", h.seatNo)
                    .leaf("startTm", HM.format(h.start)).leaf("endTm", HM.format(h.end))
                    .leaf("sRoomStat", h.stat).leaf("sRoomStatNm", h.statNm)
                    .leaf("sRoomMainChkj", h.mainChk).leaf("sRoomRerveNoj", h.reserveNo).close("item");
        }
        return x.close("subData").reply();
    }

    /** The user's preferred seats; useYN = the seat is free now. */
    private Reply mySelSeat(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        Xml x = new Xml("0", "").open("subData");
        for (Prefer p : u.prefers) {
            Room r = state.rooms.get(p.roomNo);
            Seat s = r.seat(p.seatNo);
            x.open("item").leaf("roomNo", r.no).leaf("roomName", r.name).leaf("seatNo", p.seatNo)
                    .leaf("useYN", s != null && s.userId == null ? "Y" : "N").close("item");
        }
        return x.close("subData").reply();
    }

    /** crud I adds a preferred seat (at most three), D removes one. */
    private Reply insertMySelSeat(Req req) {
        User u = req.user();
        if (u == null) return fail(NO_USER);
        String roomNo = req.get("roomNo");
        String seatNo = req.get("seatNo");
        Prefer found = null;
        for (Prefer p : u.prefers) {
            if (p.roomNo.equals(roomNo) && p.seatNo.equals(seatNo)) found = p;
        }
        if ("D".equals(req.get("crud"))) {
            if (found == null) return fail("등록되지 않은 선호좌석입니다.");
            u.prefers.remove(found);
            return ok("선호좌석을 삭제했습니다.");
        }
        Room r = state.rooms.get(roomNo);
        if (r == null || r.seat(seatNo) == null) return fail("존재하지 않는 좌석입니다.");
        if (found != null) return fail("이미 등록된 선호좌석입니다.");
        if (u.prefers.size() >= 3) return fail("선호좌석은 최대 3개까지 등록할 수 있습니다.");
        Prefer p = new Prefer();
        p.roomNo = roomNo;
        p.seatNo = String.valueOf(r.seat(seatNo).no);
        u.prefers.add(p);
        return ok(r.name + " " + p.seatNo + "번 좌석을 선호좌석으로 등록했습니다.");
    }

    // ------------------------------------------------------------------ 이미지

    /** A small PNG for any name under images/: a coloured square (the colour follows the name). */
    private Reply image(Req req) throws IOException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".png")) return Reply.text(404, "text/plain", "not found: " + name);
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
