package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.State.Memo;
import stubserver.State.MemoGroup;
import stubserver.State.Message;
import stubserver.State.User;

/**
 * The stub server's endpoints for memo boards and messages: the boards N (자유), L (찾아주세요),
 * F (찾아가세요), the group boards, and the messages the server has sent the user (State.messages).
 */
final class MemoEndpoints {

    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[][] BOARDS = {{"N", "자유게시판"}, {"L", "찾아주세요"}, {"F", "찾아가세요"}};

    private final StubServer server;

    private MemoEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MemoEndpoints m = new MemoEndpoints(server);
        server.route("A/memoMain.do", m::memoMain);
        server.route("A/memoList.do", m::memoList);
        server.route("A/writeMemo.do", m::writeMemo);
        server.route("A/delMemo.do", m::delMemo);
        server.route("A/groupMemoList.do", m::groupMemoList);
        server.route("A/groupCreateMemo.do", m::groupCreateMemo);
        server.route("A/groupMemoContentList.do", m::groupMemoContentList);
        server.route("A/writeGroupMemo.do", m::writeGroupMemo);
        server.route("A/delGroupMemo.do", m::delGroupMemo);
        server.route("A/pushList.do", m::pushList);
    }

    /** Per board (N, L, F, and G for all groups together): memos of others new since the user last listed that board. */
    private StubServer.Reply memoMain(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        StubServer.Xml x = new StubServer.Xml("0", "").open("subData");
        for (String[] b : BOARDS) {
            item(x, b[0], b[1], newCount(u, b[0]));
        }
        int groupNew = 0;
        for (MemoGroup g : server.state().memoGroups) groupNew += newCount(u, g.seq);
        item(x, "G", "그룹게시판", groupNew);
        return x.close("subData").reply();
    }

    private static void item(StubServer.Xml x, String gb, String name, int newCnt) {
        x.open("item").leaf("memoGB", gb).leaf("groupNm", name).leaf("newCnt", newCnt)
                .leaf("newYN", newCnt > 0 ? "Y" : "N").close("item");
    }

    private int newCount(User u, String board) {
        LocalDateTime seen = u.memoSeen.get(board);
        int n = 0;
        for (Memo m : server.state().memos) {
            if (m.board.equals(board) && !m.userId.equals(u.id) && (seen == null || m.written.isAfter(seen))) n++;
        }
        return n;
    }

    private StubServer.Reply memoList(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        if (!isBoard(req.get("memoGB"))) return StubServer.fail("없는 게시판입니다.");
        return list(u, req.get("memoGB"), req);
    }

    private StubServer.Reply groupMemoContentList(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        MemoGroup g = group(req.get("groupMemoSeq"));
        if (g == null) return StubServer.fail("없는 그룹입니다.");
        return list(u, g.seq, req);
    }

    /** The board's memos containing the keyword, newest first, paged; listing marks the board seen. */
    private StubServer.Reply list(User u, String board, StubServer.Req req) {
        u.memoSeen.put(board, LocalDateTime.now());
        String keyword = req.get("keyword").trim();
        List<Memo> found = new ArrayList<>();
        for (Memo m : server.state().memos) {
            if (m.board.equals(board) && m.contents.contains(keyword)) found.add(0, m);
        }
        int page = Math.max(1, State.toInt(req.get("page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("totCnt", found.size()).leaf("page", page).open("subData");
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            Memo m = found.get(i);
            User w = server.state().users.get(m.userId);
            x.open("item");
            if (!isBoard(board)) x.leaf("groupMemoSeq", board);
            x.leaf("seqID", m.seq).leaf("contents", m.contents).leaf("userID", m.userId)
                    .leaf("userName", w == null ? m.userId : w.name).leaf("memoDt", DT.format(m.written))
                    .leaf("delYN", m.userId.equals(u.id) ? "Y" : "N").close("item");
        }
        return x.close("subData").reply();
    }

    private StubServer.Reply writeMemo(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        if (!isBoard(req.get("memoGB"))) return StubServer.fail("없는 게시판입니다.");
        return write(u, req.get("memoGB"), req.get("contents"));
    }

    private StubServer.Reply writeGroupMemo(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        MemoGroup g = group(req.get("groupMemoSeq"));
        if (g == null) return StubServer.fail("없는 그룹입니다.");
        return write(u, g.seq, req.get("contents"));
    }

    private StubServer.Reply write(User u, String board, String contents) {
        if (contents.trim().isEmpty()) return StubServer.fail("내용을 입력해 주세요.");
        List<Memo> memos = server.state().memos;
        Memo m = new Memo();
        m.seq = memos.isEmpty() ? 1 : memos.get(memos.size() - 1).seq + 1;
        m.board = board;
        m.userId = u.id;
        m.contents = contents;
        m.written = LocalDateTime.now();
        memos.add(m);
        return StubServer.ok("메모를 등록했습니다.");
    }

    private StubServer.Reply delMemo(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        return delete(u, req.get("memoGB"), req.get("seqID"));
    }

    private StubServer.Reply delGroupMemo(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        return delete(u, req.get("groupMemoSeq"), req.get("seqID"));
    }

    /** Deletes the board's memo; only its writer may. */
    private StubServer.Reply delete(User u, String board, String seqID) {
        for (Memo m : server.state().memos) {
            if (m.board.equals(board) && String.valueOf(m.seq).equals(seqID)) {
                if (!m.userId.equals(u.id)) return StubServer.fail("본인이 쓴 메모만 삭제할 수 있습니다.");
                server.state().memos.remove(m);
                return StubServer.ok("메모를 삭제했습니다.");
            }
        }
        return StubServer.fail("없는 메모입니다.");
    }

    /** All groups, newest first, paged; delYN = the user made it. */
    private StubServer.Reply groupMemoList(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        List<MemoGroup> groups = server.state().memoGroups;
        int page = Math.max(1, State.toInt(req.get("page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("totCnt", groups.size()).leaf("page", page).open("subData");
        for (int i = (page - 1) * rows; i < Math.min(groups.size(), page * rows); i++) {
            MemoGroup g = groups.get(groups.size() - 1 - i);
            x.open("item").leaf("groupMemoSeq", g.seq).leaf("groupMemoName", g.name)
                    .leaf("delYN", g.ownerId.equals(u.id) ? "Y" : "N").close("item");
        }
        return x.close("subData").reply();
    }

    /** Makes a group; an empty or taken name is refused. */
    private StubServer.Reply groupCreateMemo(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        String name = req.get("groupMemoName").trim();
        if (name.isEmpty()) return StubServer.fail("그룹 이름을 입력해 주세요.");
        for (MemoGroup g : server.state().memoGroups) {
            if (g.name.equals(name)) return StubServer.fail("이미 있는 그룹 이름입니다.");
        }
        MemoGroup g = new MemoGroup();
        g.seq = String.valueOf(server.state().memoGroups.size() + 1);
        g.name = name;
        g.ownerId = u.id;
        server.state().memoGroups.add(g);
        return StubServer.ok("'" + name + "' 그룹을 만들었습니다.");
    }

    /** The messages sent to the user, of one category (A = all), newest first, paged by Page/rows. */
    private StubServer.Reply pushList(StubServer.Req req) {
        User u = req.user();
        if (u == null) return StubServer.fail(StubServer.NO_USER);
        String gb = req.get("pushGB");
        List<Message> found = new ArrayList<>();
        for (Message m : server.state().messages) {
            if (m.userId.equals(u.id) && ("A".equals(gb) || m.pushGb.equals(gb))) found.add(m);
        }
        found.sort((a, b) -> a.sent.equals(b.sent) ? b.id - a.id : b.sent.compareTo(a.sent));
        int page = Math.max(1, State.toInt(req.get("Page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        StubServer.Xml x = new StubServer.Xml("0", "").leaf("totCnt", found.size()).leaf("page", page).open("subData");
        for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
            Message m = found.get(i);
            x.open("item").leaf("pushGB", m.pushGb).leaf("pushId", m.id).leaf("pushDt", DT.format(m.sent))
                    .leaf("pushMsg", m.text).close("item");
        }
        return x.close("subData").reply();
    }

    private static boolean isBoard(String gb) {
        for (String[] b : BOARDS) {
            if (b[0].equals(gb)) return true;
        }
        return false;
    }

    private MemoGroup group(String seq) {
        for (MemoGroup g : server.state().memoGroups) {
            if (g.seq.equals(seq)) return g;
        }
        return null;
    }
}
