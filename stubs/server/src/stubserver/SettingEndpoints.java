package stubserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.Xml;

/** The stub server's endpoints for push settings, help, notices and beacons. */
final class SettingEndpoints {

    /** The push types the app sets through pushSetting.do (좌석 반납, 선호좌석); the others keep their value. */
    private static final Set<String> SETTABLE = new HashSet<>(Arrays.asList("P001", "P002"));

    private final StubServer server;

    private SettingEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        SettingEndpoints e = new SettingEndpoints(server);
        server.route("A/pushSettingList.do", e::pushSettingList);
        server.route("A/pushSetting.do", e::pushSetting);
        server.route("A/help.do", e::help);
        server.route("A/noticeList.do", e::noticeList);
        server.route("A/beaconCheck.do", e::beaconCheck);
    }

    /** The user's setting of every push type (pushUse Y/N). */
    private Reply pushSettingList(Req req) {
        if (req.user() == null) return StubServer.fail(StubServer.NO_USER);
        Set<String> off = req.user().pushOff;
        Xml x = new Xml("0", "").open("subData");
        for (Map.Entry<String, String> t : server.state().pushTypes.entrySet()) {
            x.open("item").leaf("pushID", t.getKey()).leaf("pushName", t.getValue())
                    .leaf("pushUse", off.contains(t.getKey()) ? "N" : "Y").close("item");
        }
        return x.close("subData").reply();
    }

    /** pushID = the settable types to keep on ("P002|P001"; none when omitted); the other settable ones go off. */
    private Reply pushSetting(Req req) {
        if (req.user() == null) return StubServer.fail(StubServer.NO_USER);
        List<String> on = req.get("pushID").isEmpty() ? Arrays.<String>asList() : Arrays.asList(req.get("pushID").split("\\|"));
        for (String id : on) {
            if (!SETTABLE.contains(id)) return StubServer.fail("알 수 없는 알림입니다: " + id);
        }
        Set<String> off = req.user().pushOff;
        for (String id : SETTABLE) {
            if (on.contains(id)) off.remove(id);
            else off.add(id);
        }
        return StubServer.ok("알림 설정을 저장했습니다.");
    }

    /** The image URLs of one help page (helpGB 1..12). */
    private Reply help(Req req) {
        List<String> urls = server.state().help.get(req.get("helpGB"));
        if (urls == null) return StubServer.fail("준비 중인 도움말입니다.");
        Xml x = new Xml("0", "").open("subData");
        for (String url : urls) {
            x.open("item").leaf("imgURL", url).close("item");
        }
        return x.close("subData").reply();
    }

    /** Notices in the file's order (newest first), paged by page/rows. */
    private Reply noticeList(Req req) {
        List<State.Notice> notices = server.state().notices;
        int page = Math.max(1, State.toInt(req.get("page"), 1));
        int rows = Math.max(1, State.toInt(req.get("rows"), 10));
        Xml x = new Xml("0", "").open("subData");
        for (int i = (page - 1) * rows; i < Math.min(notices.size(), page * rows); i++) {
            State.Notice n = notices.get(i);
            x.open("item").leaf("noticeId", n.id).leaf("title", n.title).leaf("contents", n.contents)
                    .leaf("userId", n.writerId).leaf("userNm", n.writerName).leaf("noticeDt", n.date).close("item");
        }
        return x.close("subData").reply();
    }

    /** "0" when the beacon (UUID, any case) is one of the library's at the given location. */
    private Reply beaconCheck(Req req) {
        for (Map.Entry<String, String> b : server.state().beacons.entrySet()) {
            if (b.getKey().equalsIgnoreCase(req.get("beaconID")) && b.getValue().equals(req.get("location"))) {
                return StubServer.ok("출입 게이트 비콘입니다.");
            }
        }
        return StubServer.fail("등록되지 않은 비콘입니다.");
    }
}
