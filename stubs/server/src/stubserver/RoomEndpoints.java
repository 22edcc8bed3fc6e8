package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.State.Facility;
import stubserver.State.History;
import stubserver.State.User;

/** The stub server's endpoints for group study rooms and carrels (studyRoomListNew.do, studyRoomMapNew.do, carrelList.do, carrelMap.do, reservations). */
final class RoomEndpoints {

    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** 예약 현황의 한 칸(분) */
    private static final int SLOT = 30;
    /** 예약 현황에서 고를 수 있는 날 수 (selectDay) */
    private static final int DAYS = 7;

    /** 스터디룸(G) 또는 캐럴(C) 예약 하나 */
    static final class Booking {
        String no, gb;
        Facility room;
        /** 이용자 아이디, 첫 번째가 대표 예약자 */
        List<String> users;
        /** 자기 몫만 취소한 이용자 */
        final Set<String> left = new HashSet<>();
        LocalDateTime start, end;
        /** null = 살아 있는 예약, "4" 취소, "3" 반납 */
        String closed;

        /** data.txt: booking|G 또는 C|방번호|이용자[,이용자...]|몇 분 전 시작(음수 = 나중)|이용시간(분) */
        static Booking parse(State st, String[] f, LocalDateTime now) {
            Booking b = new Booking();
            b.gb = f[1];
            b.room = ("C".equals(b.gb) ? st.carrels : st.studyRooms).get(f[2]);
            if (b.room == null) throw new IllegalArgumentException("unknown id " + f[2]);
            b.users = new ArrayList<>(Arrays.asList(f[3].split(",")));
            for (String id : b.users) {
                if (!st.users.containsKey(id)) throw new IllegalArgumentException("unknown id " + id);
            }
            b.start = now.minusMinutes(Integer.parseInt(f[4])).withSecond(0).withNano(0);
            b.end = b.start.plusMinutes(Integer.parseInt(f[5]));
            b.no = b.gb + (st.bookings.size() + 1);
            return b;
        }

        boolean live() {
            return closed == null;
        }

        /** {상태 코드, 상태 이름} for one of its users: 5 예약, 7 사용중, 3 반납/이용완료, 4 예약취소 */
        String[] status(String userId, LocalDateTime now) {
            if ("4".equals(closed) || left.contains(userId)) return new String[]{"4", "예약취소"};
            if ("3".equals(closed)) return new String[]{"3", "반납"};
            if (now.isBefore(start)) return new String[]{"5", "예약"};
            if (now.isBefore(end)) return new String[]{"7", "사용중"};
            return new String[]{"3", "이용완료"};
        }
    }

    private final StubServer server;

    private RoomEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        RoomEndpoints r = new RoomEndpoints(server);
        server.route("A/studyRoomListNew.do", r::studyRoomList);
        server.route("A/studyRoomMapNew.do", req -> r.map(req, "G"));
        server.route("A/carrelList.do", r::carrelList);
        server.route("A/carrelMap.do", req -> r.map(req, "C"));
        server.route("A/reserveSroomNew.do", req -> r.reserve(req, "G"));
        server.route("A/reserveCarrel.do", req -> r.reserve(req, "C"));
        server.route("A/cancelSroom.do", req -> r.cancel(req, "G"));
        server.route("A/cancelCarrel.do", req -> r.cancel(req, "C"));
        server.route("A/returnCarrel.do", r::returnCarrel);
    }

    private List<Facility> rooms(String gb) {
        State st = server.state();
        return new ArrayList<>(("C".equals(gb) ? st.carrels : st.studyRooms).values());
    }

    /** 도서관의 스터디룸을 인원(seatCnt)별 한 줄로 */
    private StubServer.Reply studyRoomList(StubServer.Req req) {
        StubServer.Xml x = new StubServer.Xml("0", "").open("subData");
        Set<Integer> done = new HashSet<>();
        for (Facility f : rooms("G")) {
            if (!f.libCode.equals(req.get("libGB")) || !done.add(f.seatCnt)) continue;
            int n = 0;
            for (Facility g : rooms("G")) {
                if (g.libCode.equals(f.libCode) && g.seatCnt == f.seatCnt) n++;
            }
            x.open("item").leaf("seatCnt", f.seatCnt).leaf("roomName", f.seatCnt + "인실 (" + n + "실)")
                    .leaf("photoUrl", f.photo).close("item");
        }
        return x.close("subData").reply();
    }

    /** 도서관의 캐럴: useYN = 지금 쓰는 사람이 없다 */
    private StubServer.Reply carrelList(StubServer.Req req) {
        LocalDateTime now = LocalDateTime.now();
        StubServer.Xml x = new StubServer.Xml("0", "").open("subData");
        for (Facility f : rooms("C")) {
            if (!f.libCode.equals(req.get("libGB"))) continue;
            Booking b = at(f, now, now.plusMinutes(1));
            x.open("item").leaf("roomNo", f.no).leaf("roomName", f.name).leaf("useYN", b == null ? "Y" : "N")
                    .leaf("seatCnt", f.seatCnt).close("item");
        }
        return x.close("subData").reply();
    }

    /**
     * 하루의 예약 현황: 30분 한 칸에 time_list 하나, 그 안에 방마다 time_info 하나 (roomName 순).
     * time_status 0 예약가능, 5 예약중, 7 사용중, 10 예약불가(운영시간 밖, 지난 시간).
     */
    private StubServer.Reply map(StubServer.Req req, String gb) {
        List<Facility> group = new ArrayList<>();
        for (Facility f : rooms(gb)) {
            if (f.libCode.equals(req.get("libGB")) && String.valueOf(f.seatCnt).equals(req.get("seatCnt"))) group.add(f);
        }
        LocalDate day;
        try {
            day = LocalDate.parse(req.get("reserveDate"), DATE);
        } catch (RuntimeException e) {
            return StubServer.fail("조회 날짜가 올바르지 않습니다.");
        }
        if (group.isEmpty()) return StubServer.fail("예약할 수 있는 방이 없습니다.");
        int open = 24 * 60, close = 0;
        StringBuilder names = new StringBuilder();
        for (Facility f : group) {
            open = Math.min(open, minutes(f.open));
            close = Math.max(close, minutes(f.close));
            names.append(names.length() == 0 ? "" : ",").append(f.name);
        }
        LocalDateTime now = LocalDateTime.now();
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("roomName", names).leaf("selectDay", DAYS);
        for (int m = open; m < close; m += SLOT) {
            LocalDateTime from = day.atStartOfDay().plusMinutes(m), to = from.plusMinutes(SLOT);
            x.open("time_list").leaf("timePeriod", hhmm(from) + hhmm(to));
            for (Facility f : group) {
                String status;
                Booking b = at(f, from, to);
                if (m < minutes(f.open) || m + SLOT > minutes(f.close) || !to.isAfter(now)) status = "10";
                else if (b == null) status = "0";
                else status = now.isBefore(b.start) ? "5" : "7";
                x.open("time_info").leaf("time_room_no", f.no).leaf("time_status", status).close("time_info");
            }
            x.close("time_list");
        }
        return x.reply();
    }

    /** The live booking of the room overlapping [from, to), or null. */
    private Booking at(Facility room, LocalDateTime from, LocalDateTime to) {
        for (Booking b : server.state().bookings) {
            if (b.live() && b.room == room && b.start.isBefore(to) && b.end.isAfter(from)) return b;
        }
        return null;
    }

    /**
     * reserveSroomNew.do (userID = 이용자들 "a|b", 첫 번째가 대표) and reserveCarrel.do: the slots
     * from startTime for useTime minutes must be free and inside the room's hours.
     */
    private StubServer.Reply reserve(StubServer.Req req, String gb) {
        State st = server.state();
        List<String> users = new ArrayList<>(Arrays.asList(req.get("userID").split("\\|")));
        for (String id : users) {
            if (!st.users.containsKey(id)) return StubServer.fail("등록되지 않은 이용자입니다. (" + id + ")");
        }
        Facility room = ("C".equals(gb) ? st.carrels : st.studyRooms).get(req.get("roomNo"));
        if (room == null) return StubServer.fail("존재하지 않는 방입니다.");
        LocalDateTime start;
        int use = State.toInt(req.get("useTime"), 0);
        try {
            start = LocalDate.parse(req.get("reserveDate"), DATE).atStartOfDay()
                    .plusMinutes(minutes(req.get("startTime").substring(0, 2) + ":" + req.get("startTime").substring(2, 4)));
        } catch (RuntimeException e) {
            return StubServer.fail("예약 시간이 올바르지 않습니다.");
        }
        if (use <= 0) return StubServer.fail("이용 시간을 선택해 주세요.");
        int from = start.getHour() * 60 + start.getMinute();
        if (from < minutes(room.open) || from >= minutes(room.close) || !start.plusMinutes(SLOT).isAfter(LocalDateTime.now())) {
            return StubServer.fail("예약할 수 없는 시간입니다.");
        }
        // 시작 시간부터 다음 예약 또는 운영 종료까지가 연속으로 쓸 수 있는 시간
        LocalDateTime free = start.toLocalDate().atStartOfDay().plusMinutes(minutes(room.close));
        for (Booking b : st.bookings) {
            if (!b.live() || b.room != room || !b.end.isAfter(start)) continue;
            if (!b.start.isAfter(start)) return StubServer.fail("이미 예약된 시간입니다. (" + HM.format(b.start) + "~" + HM.format(b.end) + ")");
            if (b.start.isBefore(free)) free = b.start;
        }
        long run = State.minutes(start, free);
        if (use > run) return StubServer.fail("연속으로 예약할 수 있는 시간(" + run + "분)을 넘었습니다.");
        Booking b = new Booking();
        b.gb = gb;
        b.room = room;
        b.users = users;
        b.start = start;
        b.end = start.plusMinutes(use);
        b.no = gb + (st.bookings.size() + 1);
        st.bookings.add(b);
        return StubServer.ok(room.name + " 예약이 완료되었습니다.\n" + start.getMonthValue() + "월 " + start.getDayOfMonth() + "일 "
                + HM.format(b.start) + "~" + HM.format(b.end));
    }

    /** The user's booking of the kind with the reserve number, or null. */
    private Booking own(StubServer.Req req, String gb) {
        for (Booking b : server.state().bookings) {
            if (b.gb.equals(gb) && b.no.equals(req.get("reserveNo")) && b.users.contains(req.get("userID"))) return b;
        }
        return null;
    }

    /** 시작 전 예약만 취소: 대표 예약자는 예약 전체를, 함께 예약한 이용자는 자기 몫만 */
    private StubServer.Reply cancel(StubServer.Req req, String gb) {
        Booking b = own(req, gb);
        String id = req.get("userID");
        if (b == null) return StubServer.fail("예약 내역이 없습니다.");
        if (!"5".equals(b.status(id, LocalDateTime.now())[0])) return StubServer.fail("취소할 수 있는 예약이 아닙니다.");
        if (b.users.get(0).equals(id)) {
            b.closed = "4";
            return StubServer.ok(b.room.name + " 예약이 취소되었습니다.");
        }
        b.left.add(id);
        return StubServer.ok(b.room.name + " 예약에서 본인의 예약이 취소되었습니다.");
    }

    /** 사용 중인 캐럴을 반납: 예약은 지금 끝난다 */
    private StubServer.Reply returnCarrel(StubServer.Req req) {
        Booking b = own(req, "C");
        if (b == null) return StubServer.fail("예약 내역이 없습니다.");
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        if (!"7".equals(b.status(req.get("userID"), now)[0])) return StubServer.fail("사용 중인 캐럴이 아닙니다.");
        b.closed = "3";
        b.end = now;
        return StubServer.ok(b.room.name + " 캐럴이 반납되었습니다.");
    }

    /** mySeatStatus.do 의 studyRoom(s 태그)과 carrel(c 태그) 카드: 시작 전이거나 사용 중인 예약마다 하나 */
    static void cards(State st, User u, StubServer.Xml x) {
        LocalDateTime now = LocalDateTime.now();
        for (String gb : new String[]{"G", "C"}) {
            String tag = "G".equals(gb) ? "studyRoom" : "carrel", p = "G".equals(gb) ? "s" : "c";
            boolean any = false;
            for (Booking b : st.bookings) {
                String[] s = b.status(u.id, now);
                if (!b.gb.equals(gb) || !b.users.contains(u.id) || !("5".equals(s[0]) || "7".equals(s[0]))) continue;
                any = true;
                State.Library lib = st.libraries.get(b.room.libCode);
                x.open(tag).leaf(p + "RoomDataEmpty", "N").leaf(p + "RoomReserveNo", b.no)
                        .leaf(p + "RoomMainChkj", b.users.get(0).equals(u.id) ? "Y" : "N").leaf(p + "RoomNm", b.room.name)
                        .leaf(p + "RoomLoc", lib == null ? "" : lib.name).leaf(p + "RoomUseDt", YMD.format(b.start))
                        .leaf(p + "RoomUseStm", HM.format(b.start)).leaf(p + "RoomUseEtm", HM.format(b.end))
                        .leaf(p + "RoomStat", s[0]).leaf(p + "RoomStatNm", s[1]).close(tag);
            }
            if (!any) x.open(tag).leaf(p + "RoomDataEmpty", "Y").close(tag);
        }
    }

    /** mySeatHist.do 의 G, C 줄: 그 이용자의 예약마다 하나 (sRoomStat 5 = 취소 가능) */
    static List<History> history(State st, User u, String gb) {
        LocalDateTime now = LocalDateTime.now();
        List<History> list = new ArrayList<>();
        for (Booking b : st.bookings) {
            if (!b.gb.equals(gb) || !b.users.contains(u.id)) continue;
            String[] s = b.status(u.id, now);
            History h = new History();
            h.roomGb = gb;
            h.roomNo = b.room.no;
            h.roomNm = b.room.name;
            h.start = b.start;
            h.end = b.end;
            h.stat = s[0];
            h.statNm = s[1];
            h.mainChk = b.users.get(0).equals(u.id) ? "Y" : "N";
            h.reserveNo = b.no;
            list.add(h);
        }
        return list;
    }

    /** "HH:mm" (also "24:00") as minutes of the day. */
    private static int minutes(String hm) {
        String[] p = hm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static String hhmm(LocalDateTime t) {
        return String.format("%02d%02d", t.getHour(), t.getMinute());
    }
}
