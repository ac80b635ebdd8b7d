/*
 * Back-end stand-in (our own code, not the real service): one parsed request, the SOAP body's
 * operation and the fields of its <MRREQ> document.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    private static final Pattern BODY_OP = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
    private static final Pattern MRREQ = Pattern.compile("<MRREQ>(.*)</MRREQ>", Pattern.DOTALL);
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);

    private final String op;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Store store;

    Req(String body, Store store) {
        this.store = store;
        Matcher m = BODY_OP.matcher(body);
        op = m.find() ? m.group(1) : "";
        String xml = body.contains("&lt;MRREQ&gt;") ? unescape(body) : body;
        Matcher r = MRREQ.matcher(xml);
        if (r.find()) {
            Matcher f = FIELD.matcher(r.group(1));
            while (f.find()) {
                fields.put(f.group(1).toUpperCase(), unescape(f.group(2)).trim());
            }
        }
    }

    public String op() {
        return op;
    }

    /** The field's text, or "" when the request has none. */
    public String get(String tag) {
        String v = fields.get(tag.toUpperCase());
        return v == null ? "" : v;
    }

    /** The field as a number; a missing or bad number is refused. */
    public double amount(String tag) {
        try {
            return Double.parseDouble(get(tag));
        } catch (NumberFormatException e) {
            throw Reply.error("1", "Invalid " + tag);
        }
    }

    /** The member named by MOBILENO whose SMSPWD matches, else the request is refused. */
    public Member member() {
        Member m = store.member(get("MOBILENO"));
        if (m == null || !m.password.equals(get("SMSPWD"))) {
            throw Reply.error("1", "Invalid Mobile No or Password");
        }
        return m;
    }

    public Store store() {
        return store;
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }
}
