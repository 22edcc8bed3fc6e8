package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's whole state, kept in memory and seeded from the data file (see README.md).
 * Plain records with package-private fields; StubServer reads and changes them under one lock.
 */
final class State {

    /** 앱 최신 버전 (versionCheck.do) */
    String latestVersion = "1.0";
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Library> libraries = new LinkedHashMap<>();
    /** 열람실, roomNo 순 */
    final Map<String, Room> rooms = new LinkedHashMap<>();
    /** 그룹스터디룸, roomNo 순 */
    final Map<String, Facility> studyRooms = new LinkedHashMap<>();
    /** 캐럴실, roomNo 순 */
    final Map<String, Facility> carrels = new LinkedHashMap<>();
    /** 스터디룸/캐럴 예약 (RoomEndpoints), 예약 순 */
    final List<RoomEndpoints.Booking> bookings = new ArrayList<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    /** 소장 자료, 등록번호(barcode) 순 */
    final Map<String, Copy> copies = new LinkedHashMap<>();
    final List<Loan> loans = new ArrayList<>();
    /** helpGB -> 이미지 URL 목록 */
    final Map<String, List<String>> help = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    /** 아이디 -> userKey.do 로 마지막에 준 키 (등록되지 않은 아이디도): mLogin.do 가 이 키로 비밀번호를 푼다 */
    final Map<String, String> secKeys = new LinkedHashMap<>();
    /** beaconID -> 위치 코드 */
    final Map<String, String> beacons = new LinkedHashMap<>();
    /** pushID -> 알림 이름 */
    final Map<String, String> pushTypes = new LinkedHashMap<>();
    /** 한줄서평, 쓴 순서 */
    final List<Review> reviews = new ArrayList<>();
    /** 아이디 -> 내 서재에 담은 서지ID, 담은 순서 */
    final Map<String, List<String>> myBooks = new LinkedHashMap<>();
    /** 메모게시판의 메모, 쓴 순서 (MemoEndpoints) */
    final List<Memo> memos = new ArrayList<>();
    /** 그룹 메모게시판, 만든 순서 (MemoEndpoints) */
    final List<MemoGroup> memoGroups = new ArrayList<>();
    /** 서버가 이용자에게 보낸 메시지(푸시), 보낸 순서: pushList.do 가 보여 주고 다른 기능이 addMessage 로 더한다 */
    final List<Message> messages = new ArrayList<>();

    static final class User {
        String id, password, name, dept, deptCode, pat, patCode, type, qr, photo;
        /** 오늘 방문 횟수 */
        int visits;
        /** 오늘 열람실 밖에서 쌓인 학습 시간(분): 오늘의 열람실 이용 내역과 현재 좌석 시간이 더해진다 */
        int studyMinutes;
        String pushKey = "";
        /** 지난 로그인 때 알려준 신분/소속 코드 (FCM 토픽 before*) */
        String lastPatCode, lastDeptCode;
        /** 현재 배정 좌석, 없으면 null */
        Seat seat;
        final List<Prefer> prefers = new ArrayList<>();
        final List<History> history = new ArrayList<>();
        /** 이용자가 끈 푸시 알림 pushID (pushSetting.do) */
        final Set<String> pushOff = new HashSet<>();
        /** 게시판(N/L/F/그룹 번호) -> 마지막으로 그 목록을 본 때: memoMain.do 는 그 뒤의 남의 메모를 새 글로 센다 */
        final Map<String, LocalDateTime> memoSeen = new LinkedHashMap<>();
    }

    static final class Library {
        String code, name;
    }

    /** 일반 열람실 */
    static final class Room {
        String no, libCode, name, timeStart, timeEnd;
        int useMinutes, extendMinutes, extendLimit;
        /** 좌석 1..n, 인덱스 = 좌석번호 - 1 */
        Seat[] seats;

        int used() {
            int n = 0;
            for (Seat s : seats) {
                if (s.userId != null) n++;
            }
            return n;
        }

        Seat seat(String seatNo) {
            int no = toInt(seatNo, 0);
            return no >= 1 && no <= seats.length ? seats[no - 1] : null;
        }
    }

    static final class Seat {
        Room room;
        int no;
        /** 사용자 아이디, 빈 좌석이면 null */
        String userId;
        LocalDateTime start, end;
        int extensions;
        /** U 사용 중, R 예약(입실 전: start 는 예약한 시각), O 외출 */
        String state = "U";
        /** R: 예약이 풀리는 시각, O: 재입실 한도 시각; out: 외출한 시각 */
        LocalDateTime lapse, out;
    }

    /** 그룹스터디룸 / 캐럴실 */
    static final class Facility {
        String no, libCode, name, photo, open, close;
        int seatCnt;
    }

    static final class Prefer {
        String roomNo, seatNo;
    }

    /** 이용 내역 한 줄 (roomGb R/G/C) */
    static final class History {
        String roomGb, roomNo, roomNm, seatNo = "", stat = "", statNm = "", mainChk = "", reserveNo = "";
        LocalDateTime start, end;
    }

    static final class Book {
        String id, title, author, publisher, pubYear, isbn;
    }

    static final class Copy {
        String barcode, bookId, branch, location, callNo, mapName, shelf;
        int column, totalColumns;
    }

    static final class Loan {
        String userId, barcode;
        LocalDate chargeDate, dueDate, returnDate;
        int renewed;
    }

    static final class Review {
        int seq;
        String bookId, userId, date, text;
    }

    static final class Notice {
        String id, date, writerId, writerName, title, contents;
    }

    /** 메모 한 건: board = N(자유)/L(찾아주세요)/F(찾아가세요) 또는 그룹 게시판 번호 */
    static final class Memo {
        int seq;
        String board, userId, contents;
        LocalDateTime written;
    }

    static final class MemoGroup {
        String seq, name, ownerId;
    }

    /** 보낸 메시지: pushGB S(좌석)/G(그룹스터디룸)/C(캐럴실)/L(공지사항) */
    static final class Message {
        int id;
        String userId, pushGb, text;
        LocalDateTime sent;
    }

    /** Records a message sent to the user now (pushList.do lists it). */
    void addMessage(String userId, String pushGb, String text) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.userId = userId; m.pushGb = pushGb; m.text = text;
        m.sent = LocalDateTime.now();
        messages.add(m);
    }

    /** Reads the data file; see README.md for its lines. */
    static State load(Path dataFile) throws IOException {
        State st = new State();
        int lineNo = 0;
        for (String raw : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            try {
                st.add(f);
            } catch (RuntimeException e) {
                throw new IOException(dataFile + ":" + lineNo + ": " + e.getMessage() + ": " + line, e);
            }
        }
        return st;
    }

    private void add(String[] f) {
        LocalDateTime now = LocalDateTime.now();
        switch (f[0]) {
            case "version":
                latestVersion = f[1];
                break;
            case "user": {
                User u = new User();
                u.id = f[1]; u.password = f[2]; u.name = f[3]; u.dept = f[4]; u.deptCode = f[5];
                u.pat = f[6]; u.patCode = f[7]; u.type = f[8]; u.qr = f[9]; u.photo = f[10];
                u.visits = toInt(f[11], 0);
                u.studyMinutes = toInt(f[12], 0);
                if (!f[13].isEmpty()) secKeys.put(u.id, f[13]);
                users.put(u.id, u);
                break;
            }
            case "library": {
                Library l = new Library();
                l.code = f[1]; l.name = f[2];
                libraries.put(l.code, l);
                break;
            }
            case "room": {
                Room r = new Room();
                r.no = f[1]; r.libCode = need(libraries, f[2]).code; r.name = f[3];
                r.seats = new Seat[Integer.parseInt(f[4])];
                r.timeStart = f[5]; r.timeEnd = f[6];
                r.useMinutes = Integer.parseInt(f[7]);
                r.extendMinutes = Integer.parseInt(f[8]);
                r.extendLimit = Integer.parseInt(f[9]);
                for (int i = 0; i < r.seats.length; i++) {
                    r.seats[i] = new Seat();
                    r.seats[i].room = r;
                    r.seats[i].no = i + 1;
                }
                rooms.put(r.no, r);
                break;
            }
            case "seat": {
                Room r = need(rooms, f[1]);
                Seat s = r.seat(f[2]);
                if (s == null) throw new IllegalArgumentException("no seat " + f[2]);
                User u = need(users, f[3]);
                s.userId = u.id;
                s.start = now.minusMinutes(Integer.parseInt(f[4])).withSecond(0).withNano(0);
                s.end = s.start.plusMinutes(r.useMinutes);
                if (f.length > 5 && !f[5].isEmpty()) {
                    s.state = f[5];
                    s.lapse = now.plusMinutes(Integer.parseInt(f[6])).withSecond(0).withNano(0);
                    if ("O".equals(s.state)) s.out = now.withSecond(0).withNano(0);
                }
                u.seat = s;
                break;
            }
            case "prefer": {
                Prefer p = new Prefer();
                p.roomNo = need(rooms, f[2]).no; p.seatNo = f[3];
                need(users, f[1]).prefers.add(p);
                break;
            }
            case "history": {
                Room r = need(rooms, f[3]);
                History h = new History();
                h.roomGb = f[2]; h.roomNo = r.no; h.roomNm = r.name; h.seatNo = f[4];
                LocalDate day = date(f[5]);
                h.start = day.atTime(java.time.LocalTime.parse(f[6]));
                h.end = day.atTime(java.time.LocalTime.parse(f[7]));
                h.stat = "3"; h.statNm = "반납";
                need(users, f[1]).history.add(h);
                break;
            }
            case "studyroom":
            case "carrel": {
                Facility c = new Facility();
                c.no = f[1]; c.libCode = need(libraries, f[2]).code; c.name = f[3];
                c.seatCnt = Integer.parseInt(f[4]); c.open = f[5]; c.close = f[6]; c.photo = f[7];
                ("carrel".equals(f[0]) ? carrels : studyRooms).put(c.no, c);
                break;
            }
            case "booking":
                bookings.add(RoomEndpoints.Booking.parse(this, f, now));
                break;
            case "book": {
                Book b = new Book();
                b.id = f[1]; b.title = f[2]; b.author = f[3]; b.publisher = f[4]; b.pubYear = f[5]; b.isbn = f[6];
                books.put(b.id, b);
                break;
            }
            case "copy": {
                Copy c = new Copy();
                c.barcode = f[1]; c.bookId = need(books, f[2]).id; c.branch = f[3]; c.location = f[4];
                c.callNo = f[5]; c.mapName = f[6]; c.shelf = f[7];
                c.column = Integer.parseInt(f[8]); c.totalColumns = Integer.parseInt(f[9]);
                copies.put(c.barcode, c);
                break;
            }
            case "loan": {
                Loan l = new Loan();
                l.userId = need(users, f[1]).id; l.barcode = need(copies, f[2]).barcode;
                l.chargeDate = date(f[3]); l.dueDate = date(f[4]);
                l.returnDate = f[5].isEmpty() ? null : date(f[5]);
                l.renewed = toInt(f[6], 0);
                loans.add(l);
                break;
            }
            case "review": {
                Review r = new Review();
                r.seq = Integer.parseInt(f[1]); r.bookId = need(books, f[2]).id; r.userId = need(users, f[3]).id;
                r.date = date(f[4]).toString(); r.text = f[5];
                reviews.add(r);
                break;
            }
            case "help": {
                List<String> urls = help.get(f[1]);
                if (urls == null) help.put(f[1], urls = new ArrayList<>());
                urls.add(f[2]);
                break;
            }
            case "notice": {
                Notice n = new Notice();
                n.id = f[1]; n.date = date(f[2]).toString(); n.writerId = f[3]; n.writerName = f[4];
                n.title = f[5]; n.contents = f[6];
                notices.add(n);
                break;
            }
            case "beacon":
                beacons.put(f[1], f[2]);
                break;
            case "pushtype":
                pushTypes.put(f[1], f[2]);
                break;
            case "memo": {
                Memo m = new Memo();
                m.seq = memos.size() + 1;
                m.board = f[1]; m.userId = need(users, f[2]).id;
                m.written = date(f[3]).atTime(java.time.LocalTime.parse(f[4])); m.contents = f[5];
                memos.add(m);
                break;
            }
            case "message":
                addMessage(need(users, f[1]).id, f[2], f[5]);
                messages.get(messages.size() - 1).sent = date(f[3]).atTime(java.time.LocalTime.parse(f[4]));
                break;
            default:
                throw new IllegalArgumentException("unknown line kind " + f[0]);
        }
    }

    private static <T> T need(Map<String, T> map, String key) {
        T v = map.get(key);
        if (v == null) throw new IllegalArgumentException("unknown id " + key);
        return v;
    }

    /** A date as yyyy-MM-dd, or relative to the server's start: today, today-3, today+14. */
    static LocalDate date(String s) {
        if (s.startsWith("today")) {
            String rest = s.substring(5);
            return LocalDate.now().plusDays(rest.isEmpty() ? 0 : Integer.parseInt(rest.replace("+", "")));
        }
        return LocalDate.parse(s);
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Minutes from a to b, never negative. */
    static long minutes(LocalDateTime a, LocalDateTime b) {
        return Math.max(0, Duration.between(a, b).toMinutes());
    }
}
