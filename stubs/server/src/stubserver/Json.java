package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** JSON text for the replies of hosts B and C, and the small writer that makes it. */
final class Json {
    /** JSON text already written. */
    final String text;

    Json(String text) {
        this.text = text;
    }

    /** The JSON envelope of hosts B and C: code, success, message, data. */
    static StubServer.Reply reply(boolean success, String message, Json data) {
        String body = obj("code", success ? "0" : "1", "success", success, "message", message, "data", data).text;
        return new StubServer.Reply(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object of name/value pairs: null, numbers, booleans, obj() and lists of obj() as JSON, the rest as strings. */
    static Json obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(str(kv[i])).append(':').append(value(kv[i + 1]));
        }
        return new Json(sb.append('}').toString());
    }

    private static String value(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        if (v instanceof Json) return ((Json) v).text;
        if (v instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object o : (List<?>) v) items.add(value(o));
            return "[" + String.join(",", items) + "]";
        }
        return str(v);
    }

    static String str(Object o) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : String.valueOf(o).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
