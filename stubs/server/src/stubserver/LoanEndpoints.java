package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import stubserver.State.Copy;
import stubserver.State.History;
import stubserver.State.Loan;
import stubserver.State.User;

import static stubserver.Json.obj;

/**
 * The stub server's endpoints for my-page study statistics, loans and the NFC self-loan (hosts A, B and C).
 * Loans live in {@link State#loans}; a copy is named on the NFC tag by its barcode's number (CB0010002 -> 0010002).
 */
final class LoanEndpoints {

    /** 대출 기간, 연장 1회로 늘어나는 기간 (일) */
    private static final int LOAN_DAYS = 14, EXTEND_DAYS = 7;
    /** ISO 15693 Write AFI (addressed) 로 쓰는 AFI: 0xC2 = 대출됨 (ISO 28560) */
    private static final String AFI_CHARGED = "C2";

    private final StubServer server;

    private LoanEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        LoanEndpoints e = new LoanEndpoints(server);
        server.route("A/myPageStudy.do", e::myPageStudy);
        server.route("A/tagInfo.do", e::tagInfo);
        server.route("B/GetBookLendInfo.asp", e::lendInfo);
        server.route("B/GetBookLendHistory.asp", e::lendHistory);
        server.route("B/LoanExtension.asp", e::extension);
        server.route("C/GetBookInfo.asp", e::bookInfo);
        server.route("C/RunCharge.asp", e::runCharge);
    }

    /** The months from the user's first reading-room use on, the last twelve at most, oldest first, each its time (history and the current seat). */
    private StubServer.Reply myPageStudy(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        LocalDateTime now = LocalDateTime.now();
        List<LocalDateTime[]> uses = new ArrayList<>();
        for (History h : u.history) {
            if ("R".equals(h.roomGb)) uses.add(new LocalDateTime[] {h.start, h.end});
        }
        if (u.seat != null) uses.add(new LocalDateTime[] {u.seat.start, now});
        YearMonth month = YearMonth.now().minusMonths(11);
        List<String[]> items = new ArrayList<>();
        for (int i = 0; i < 12; i++, month = month.plusMonths(1)) {
            boolean used = false;
            for (LocalDateTime[] use : uses) used |= !YearMonth.from(use[0]).isAfter(month);
            if (!used) continue; // before the first use: no item
            long min = 0;
            for (LocalDateTime[] use : uses) {
                if (YearMonth.from(use[0]).equals(month)) min += State.minutes(use[0], use[1]);
            }
            items.add(new String[] {String.valueOf(month.getYear()), String.valueOf(month.getMonthValue()),
                    String.format("%02d:%02d:00", min / 60, min % 60)});
        }
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("totalUseMonth", items.isEmpty() ? "00:00:00" : items.get(items.size() - 1)[2]).open("subData");
        for (String[] item : items) {
            x.open("useMonthList").leaf("useYear", item[0]).leaf("useMonth", item[1]).leaf("useTime", item[2]).close("useMonthList");
        }
        return x.close("subData").reply();
    }

    /** The bytes the app writes to the tag after a loan: an addressed Write AFI (0x27) to 0xC2 for that UID. */
    private StubServer.Reply tagInfo(StubServer.Req req) {
        String id = req.get("tagID"); // the UID in hex, two digits a byte
        if (!id.matches("([0-9a-fA-F]{2})+")) return StubServer.fail("태그 정보가 올바르지 않습니다.");
        byte[] uid = new byte[id.length() / 2];
        for (int i = 0; i < uid.length; i++) uid[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        if (!"OFF".equals(req.get("tagInfo"))) return StubServer.fail("지원하지 않는 태그 요청입니다.");
        StringBuilder hex = new StringBuilder("2027");
        for (byte v : uid) hex.append(String.format("%02X", v));
        return new StubServer.Xml("0", "").leaf("tagSecure", hex.append(AFI_CHARGED)).reply();
    }

    private StubServer.Reply lendInfo(StubServer.Req req) {
        User u = server.state().users.get(req.get("user_id"));
        if (u == null) return Json.reply(false, StubServer.NO_USER, null);
        List<Json> list = new ArrayList<>();
        for (Loan l : server.state().loans) {
            if (!l.userId.equals(u.id) || l.returnDate != null) continue;
            State.Book b = book(l.barcode);
            list.add(obj("barcode", l.barcode, "chargeDate", l.chargeDate, "title", b.title, "dueDate", l.dueDate,
                    "author", b.author, "renewedChargeCount", l.renewed));
        }
        return Json.reply(true, "", obj("totalCount", list.size(), "list", list));
    }

    /** The user's loans charged in that year, newest first: status 대출, 반납 or 연체. */
    private StubServer.Reply lendHistory(StubServer.Req req) {
        User u = server.state().users.get(req.get("user_id"));
        if (u == null) return Json.reply(false, StubServer.NO_USER, null);
        int year = State.toInt(req.get("year"), LocalDate.now().getYear());
        List<Loan> loans = new ArrayList<>();
        for (Loan l : server.state().loans) {
            if (l.userId.equals(u.id) && l.chargeDate.getYear() == year) loans.add(l);
        }
        loans.sort((a, b) -> b.chargeDate.compareTo(a.chargeDate));
        List<Json> list = new ArrayList<>();
        int charged = 0;
        for (Loan l : loans) {
            State.Book b = book(l.barcode);
            if (l.returnDate == null) charged++;
            list.add(obj("chargeDate", l.chargeDate, "biblio_id", b.id, "title", b.title, "author", b.author,
                    "barcode", l.barcode, "status", status(l), "returnDate", l.returnDate == null ? "" : l.returnDate,
                    "returnDueDate", l.dueDate));
        }
        return Json.reply(true, "", obj("totalCount", list.size(), "chargeCount", charged, "list", list));
    }

    /** Moves the due date of the copy's current loan once; an overdue or already extended loan is refused. */
    private StubServer.Reply extension(StubServer.Req req) {
        Loan l = currentLoan(req.get("BookId"));
        if (l == null) return Json.reply(false, "대출 중인 자료가 아닙니다.", null);
        if ("연체".equals(status(l))) return Json.reply(false, "연체 중인 자료는 연장할 수 없습니다.", null);
        if (l.renewed > 0) return Json.reply(false, "이미 연장한 자료입니다. (연장은 1회만 가능합니다)", null);
        l.renewed++;
        l.dueDate = l.dueDate.plusDays(EXTEND_DAYS);
        return Json.reply(true, "반납예정일이 " + l.dueDate + "(으)로 연장되었습니다.", null);
    }

    private StubServer.Reply bookInfo(StubServer.Req req) {
        Copy c = copy(req.get("book_id"));
        if (c == null) return Json.reply(false, "등록되지 않은 자료입니다.", null);
        State.Book b = server.state().books.get(c.bookId);
        boolean charged = currentLoan(c.barcode) != null;
        return Json.reply(true, "", obj("id", Integer.parseInt(number(c.barcode)), "barcode", c.barcode, "title", b.title,
                "author", b.author, "publisher", b.publisher, "isbn", b.isbn, "callNo", c.callNo,
                "branch", obj("id", 1, "name", c.branch, "alias", c.branch), "location", obj("id", 1, "name", c.location),
                "isCharged", charged ? "Y" : "N",
                "circulationState", obj("id", charged ? 2 : 1, "name", charged ? "대출중" : "대출가능", "code", charged ? "CHARGED" : "READY"),
                "isHold", "N", "supplementNote", ""));
    }

    /** Lends the copy to the user for LOAN_DAYS; a copy already on loan is refused. */
    private StubServer.Reply runCharge(StubServer.Req req) {
        User u = server.state().users.get(req.get("user_id"));
        if (u == null) return Json.reply(false, StubServer.NO_USER, null);
        Copy c = copy(req.get("book_id"));
        if (c == null) return Json.reply(false, "등록되지 않은 자료입니다.", null);
        if (currentLoan(c.barcode) != null) return Json.reply(false, "이미 대출 중인 자료입니다.", null);
        Loan l = new Loan();
        l.userId = u.id;
        l.barcode = c.barcode;
        l.chargeDate = LocalDate.now();
        l.dueDate = l.chargeDate.plusDays(LOAN_DAYS);
        server.state().loans.add(l);
        State.Book b = server.state().books.get(c.bookId);
        return Json.reply(true, "대출되었습니다. 반납예정일: " + l.dueDate, obj("id", Integer.parseInt(number(c.barcode)),
                "barcode", c.barcode, "title", b.title, "chargeDate", l.chargeDate, "dueDate", l.dueDate));
    }

    // ------------------------------------------------------------------ helpers

    private static String status(Loan l) {
        return l.returnDate != null ? "반납" : l.dueDate.isBefore(LocalDate.now()) ? "연체" : "대출";
    }

    private Loan currentLoan(String barcode) {
        for (Loan l : server.state().loans) {
            if (l.barcode.equals(barcode) && l.returnDate == null) return l;
        }
        return null;
    }

    private State.Book book(String barcode) {
        return server.state().books.get(server.state().copies.get(barcode).bookId);
    }

    /** The copy whose barcode's number is the id read from a tag (padding NULs and blanks trimmed). */
    private Copy copy(String id) {
        String n = id.trim();
        for (Copy c : server.state().copies.values()) {
            if (!n.isEmpty() && number(c.barcode).equals(n)) return c;
        }
        return null;
    }

    private static String number(String barcode) {
        return barcode.replaceAll("^[A-Z]+", "");
    }
}
