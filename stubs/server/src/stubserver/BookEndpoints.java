/*
 * Registers the stub server's handlers for book search and copy details under host B, which reply
 * in JSON, and for reviews, saved books and book location under host A, which reply in XML or, for
 * the location page, HTML. Each handler reads its request parameters, fetches the shared State
 * from the server on every call, and reads or changes it before building the reply. Whether a copy
 * is on loan comes from the loans that have no return date. A map's shelves are the shelves of the
 * copies on it, and both the HTML map page and the my-location QR check use that list. Search
 * counts its offset as a zero-based page index, while the review and saved-book lists count pages
 * from 1.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State.Book;
import stubserver.State.Copy;
import stubserver.State.Loan;
import stubserver.State.Review;
import stubserver.State.User;

/** The stub server's endpoints for book search, holdings, reviews, book location and my books (hosts A and B). */
final class BookEndpoints {

    private final StubServer server;

    private BookEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        BookEndpoints e = new BookEndpoints(server);
        // 호스트 B (JSON)
        server.route("B/ContentsSearch.asp", e::search);
        server.route("B/ContentsDetail.asp", e::detail);
        // 호스트 A (XML)
        server.route("A/bookReviewList.do", e::reviewList);
        server.route("A/writeBookReview.do", e::writeReview);
        server.route("A/updateBookReview.do", e::updateReview);
        server.route("A/delBookReview.do", e::deleteReview);
        server.route("A/myBookList.do", e::myBookList);
        server.route("A/regMyBook.do", e::regMyBook);
        server.route("A/bookLocationInfo.do", e::locationInfo);
        server.route("A/bookLocationInfoMobile.do", e::locationPage);
        server.route("A/bookMyLocationCheck.do", e::myLocationCheck);
    }

    private State state() {
        return server.state();
    }

    // ------------------------------------------------------------------ 검색, 소장정보 (B, JSON)

    /**
     * Titles and authors containing the keyword (all), ignoring case and spaces; max rows a page,
     * offset = the page's index (the app sends page - 1).
     */
    private StubServer.Reply search(StubServer.Req req) {
        String word = squeeze(req.get("all"));
        List<Book> found = new ArrayList<>();
        for (Book b : state().books.values()) {
            if (!word.isEmpty() && (squeeze(b.title).contains(word) || squeeze(b.author).contains(word))) found.add(b);
        }
        int max = Math.max(1, State.toInt(req.get("max"), 20));
        int offset = Math.max(0, State.toInt(req.get("offset"), 0));
        StringBuilder list = new StringBuilder();
        for (int i = offset * max; i < Math.min(found.size(), (offset + 1) * max); i++) {
            Book b = found.get(i);
            if (list.length() > 0) list.append(',');
            list.append("{\"id\":").append(b.id).append(",\"titleStatement\":").append(Json.str(b.title))
                    .append(",\"author\":").append(Json.str(b.author))
                    .append(",\"publication\":").append(Json.str(b.publisher + ", " + b.pubYear))
                    .append(",\"isbn\":").append(Json.str(b.isbn)).append(",\"thumbnailUrl\":\"\"}");
        }
        return Json.reply(true, "", new Json("{\"offset\":" + offset + ",\"max\":" + max + ",\"isFuzzy\":false,\"totalCount\":" + found.size()
                + ",\"list\":[" + list + "]}"));
    }

    private static String squeeze(String s) {
        return s.replace(" ", "").toLowerCase();
    }

    /**
     * The title's copies grouped by branch (data = {branch: [copy, ...]}), each with its
     * circulation state from the loans: 대출중 with the due date, or 대출가능.
     */
    private StubServer.Reply detail(StubServer.Req req) {
        Map<String, StringBuilder> byBranch = new LinkedHashMap<>();
        int n = 0;
        for (Copy c : state().copies.values()) {
            if (!c.bookId.equals(req.get("ContentsId"))) continue;
            Loan loan = openLoan(c.barcode);
            StringBuilder sb = byBranch.computeIfAbsent(c.branch, k -> new StringBuilder());
            if (sb.length() > 0) sb.append(',');
            sb.append("{\"id\":").append(++n).append(",\"barcode\":").append(Json.str(c.barcode))
                    .append(",\"branch\":{\"name\":").append(Json.str(c.branch)).append('}')
                    .append(",\"location\":{\"name\":").append(Json.str(c.location)).append('}')
                    .append(",\"callNo\":").append(Json.str(c.callNo))
                    .append(",\"circulationState\":{\"name\":").append(Json.str(loan == null ? "대출가능" : "대출중")).append('}')
                    .append(",\"dueDate\":").append(loan == null ? "null" : Json.str(loan.dueDate + " 00:00:00")).append('}');
        }
        StringBuilder data = new StringBuilder("{");
        for (Map.Entry<String, StringBuilder> e : byBranch.entrySet()) {
            if (data.length() > 1) data.append(',');
            data.append(Json.str(e.getKey())).append(":[").append(e.getValue()).append(']');
        }
        return Json.reply(true, "", new Json(data.append('}').toString()));
    }

    /** The copy's loan not yet returned, or null. */
    private Loan openLoan(String barcode) {
        for (Loan l : state().loans) {
            if (l.barcode.equals(barcode) && l.returnDate == null) return l;
        }
        return null;
    }

    // ------------------------------------------------------------------ 한줄서평 (A)

    /** The book's reviews, newest first, paged; delYN = Y on the asking user's own. */
    private StubServer.Reply reviewList(StubServer.Req req) {
        List<Review> list = new ArrayList<>();
        for (Review r : state().reviews) {
            if (r.bookId.equals(req.get("bookID"))) list.add(0, r);
        }
        int page = Math.max(1, State.toInt(req.get("page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("totCnt", list.size()).leaf("page", page).open("subData");
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) {
            Review r = list.get(i);
            User writer = state().users.get(r.userId);
            x.open("item").leaf("seqID", r.seq).leaf("review", r.text).leaf("userName", writer.name)
                    .leaf("userID", r.userId).leaf("reviewDt", r.date)
                    .leaf("delYN", r.userId.equals(req.get("userID")) ? "Y" : "N").close("item");
        }
        return x.close("subData").reply();
    }

    private StubServer.Reply writeReview(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        if (!state().books.containsKey(req.get("bookID"))) return StubServer.fail("존재하지 않는 도서입니다.");
        if (req.get("review").trim().isEmpty()) return StubServer.fail("서평 내용을 입력해 주세요.");
        Review r = new Review();
        for (Review o : state().reviews) r.seq = Math.max(r.seq, o.seq);
        r.seq++;
        r.bookId = req.get("bookID");
        r.userId = u.id;
        r.date = LocalDate.now().toString();
        r.text = req.get("review");
        state().reviews.add(r);
        return StubServer.ok("서평을 등록했습니다.");
    }

    private StubServer.Reply updateReview(StubServer.Req req) {
        Object r = ownReview(req);
        if (r instanceof StubServer.Reply) return (StubServer.Reply) r;
        if (req.get("review").trim().isEmpty()) return StubServer.fail("서평 내용을 입력해 주세요.");
        ((Review) r).text = req.get("review");
        return StubServer.ok("서평을 수정했습니다.");
    }

    private StubServer.Reply deleteReview(StubServer.Req req) {
        Object r = ownReview(req);
        if (r instanceof StubServer.Reply) return (StubServer.Reply) r;
        state().reviews.remove(r);
        return StubServer.ok("서평을 삭제했습니다.");
    }

    /** The review seqID names if the asking user wrote it, else the refusal to send. */
    private Object ownReview(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        for (Review r : state().reviews) {
            if (String.valueOf(r.seq).equals(req.get("seqID"))) {
                return r.userId.equals(u.id) ? r : StubServer.fail("본인이 작성한 서평만 수정하거나 삭제할 수 있습니다.");
            }
        }
        return StubServer.fail("존재하지 않는 서평입니다.");
    }

    // ------------------------------------------------------------------ 내 서재 (A)

    /** The user's saved books, in the order saved, paged; markNo = the first copy's call number. */
    private StubServer.Reply myBookList(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        List<String> ids = state().myBooks.getOrDefault(u.id, new ArrayList<>());
        int page = Math.max(1, State.toInt(req.get("page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("totCnt", ids.size()).leaf("page", page).open("subData");
        for (int i = (page - 1) * rows; i < Math.min(ids.size(), page * rows); i++) {
            Book b = state().books.get(ids.get(i));
            String markNo = "";
            for (Copy c : state().copies.values()) {
                if (c.bookId.equals(b.id) && markNo.isEmpty()) markNo = c.callNo;
            }
            x.open("item").leaf("bookID", b.id).leaf("bookTitle", b.title).leaf("author", b.author)
                    .leaf("publisher", b.publisher).leaf("pubYear", b.pubYear).leaf("markNo", markNo).close("item");
        }
        return x.close("subData").reply();
    }

    /** crud I saves a book (once), D removes it. */
    private StubServer.Reply regMyBook(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        String id = req.get("bookID");
        List<String> ids = state().myBooks.computeIfAbsent(u.id, k -> new ArrayList<>());
        if ("D".equals(req.get("crud"))) {
            if (!ids.remove(id)) return StubServer.fail("내 서재에 없는 도서입니다.");
            return StubServer.ok("내 서재에서 삭제했습니다.");
        }
        if (!state().books.containsKey(id)) return StubServer.fail("존재하지 않는 도서입니다.");
        if (ids.contains(id)) return StubServer.fail("이미 내 서재에 담긴 도서입니다.");
        ids.add(id);
        return StubServer.ok("내 서재에 담았습니다.");
    }

    // ------------------------------------------------------------------ 도서 위치 (A)

    /** The copy's map, shelf and column (columnUseYN Y when its shelf has numbered columns). */
    private StubServer.Reply locationInfo(StubServer.Req req) {
        Copy c = state().copies.get(req.get("barcodeNO"));
        if (c == null) return StubServer.fail("위치 정보가 없는 자료입니다.");
        return new StubServer.Xml("0", "").open("subData").open("item")
                .leaf("locationInfo", c.branch + " " + c.location)
                .leaf("shelfInfo", shelfText(c))
                .leaf("mapName", c.mapName).leaf("columnUseYN", c.totalColumns > 0 ? "Y" : "N")
                .leaf("bookShelfNo", c.shelf).leaf("totalColumnCnt", c.totalColumns).leaf("bookColumnNo", c.column)
                .close("item").close("subData").reply();
    }

    private static String shelfText(Copy c) {
        return c.location + " " + c.shelf + " 서가 " + c.column + "연";
    }

    /**
     * The copy's map as a page: the map's shelves, the copy's one marked, and "my location" when
     * myLocationQR names a place on this map.
     */
    private StubServer.Reply locationPage(StubServer.Req req) {
        Copy c = state().copies.get(req.get("barcodeNO"));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>.shelf{display:inline-block;margin:4px;padding:8px;background:#ddd}.book{background:#8fd18f}"
                + ".me{background:#ffd54f}</style>");
        if (c == null) {
            sb.append("<title>도서 위치</title></head><body><p>위치 정보가 없는 자료입니다.</p></body></html>\n");
            return StubServer.Reply.text(200, "text/html", sb.toString());
        }
        String me = placeOn(c.mapName, req.get("myLocationQR"));
        sb.append("<title>").append(StubServer.esc(c.mapName)).append("</title></head><body>\n<h3>")
                .append(StubServer.esc(c.branch + " " + c.location)).append("</h3>\n<div id=\"map\" data-map=\"")
                .append(StubServer.esc(c.mapName)).append("\">\n");
        for (String shelf : shelves(c.mapName)) {
            sb.append("<span class=\"shelf").append(shelf.equals(c.shelf) ? " book" : "").append(shelf.equals(me) ? " me" : "")
                    .append("\" data-shelf=\"").append(StubServer.esc(shelf)).append("\">").append(StubServer.esc(shelf)).append("</span>\n");
        }
        sb.append("</div>\n<p id=\"book\">").append(StubServer.esc(shelfText(c))).append("</p>\n");
        if (me != null) sb.append("<p id=\"me\">내 위치: ").append(StubServer.esc(me)).append("</p>\n");
        return StubServer.Reply.text(200, "text/html", sb.append("</body></html>\n").toString());
    }

    /**
     * A my-location QR is "mapName:shelf" (printed on each shelf); accepted when it names a shelf
     * of the map the book is on.
     */
    private StubServer.Reply myLocationCheck(StubServer.Req req) {
        String qr = req.get("myLocationQR");
        String mapName = req.get("mapName");
        if (placeOn(mapName, qr) != null) return StubServer.ok("현재 위치를 확인했습니다.");
        int colon = qr.indexOf(':');
        if (colon > 0 && !shelves(qr.substring(0, colon)).isEmpty() && !qr.substring(0, colon).equals(mapName)) {
            return StubServer.fail("도서가 있는 층의 위치 QR 코드가 아닙니다. 도서가 있는 자료실에서 다시 스캔해 주세요.");
        }
        return StubServer.fail("인식할 수 없는 위치 QR 코드입니다.");
    }

    /** The shelf a QR names on the map, or null. */
    private String placeOn(String mapName, String qr) {
        String prefix = mapName + ":";
        if (!qr.startsWith(prefix)) return null;
        String shelf = qr.substring(prefix.length());
        return shelves(mapName).contains(shelf) ? shelf : null;
    }

    /** The shelves of the map (those holding copies), in data-file order. */
    private List<String> shelves(String mapName) {
        List<String> list = new ArrayList<>();
        for (Copy c : state().copies.values()) {
            if (c.mapName.equals(mapName) && !list.contains(c.shelf)) list.add(c.shelf);
        }
        return list;
    }
}
