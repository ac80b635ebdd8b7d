/*
 * Back-end stand-in (our own code, not the real service): one reply, written as
 * {"MRRESP":{"STCODE":...,"STMSG":...,...}}. Thrown as an exception it ends a handler with an error.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply extends RuntimeException {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    private Reply(String code, Object message) {
        super(String.valueOf(message), null, false, false);
        fields.put("STCODE", code);
        fields.put("STMSG", message);
    }

    public static Reply ok(Object stmsg) {
        return new Reply("0", stmsg);
    }

    public static Reply error(String code, String message) {
        return new Reply(code, message);
    }

    public Reply with(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    String toJson() {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("MRRESP", fields);
        return Json.write(root);
    }
}
