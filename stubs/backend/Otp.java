/*
 * Back-end stand-in (our own code, not the real service): one-time passwords. Each is random,
 * printed on the console (it stands in for the SMS) and good for one successful check.
 */
package backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Otp {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pending = new ConcurrentHashMap<>();

    /** Issues a new OTP for the key (replacing an older one) and "sends" it. */
    public String issue(String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(key, code);
        System.out.println("OTP " + key + ": " + code);
        return code;
    }

    /** True, and the OTP is used up, when the code is the one issued for the key. */
    public boolean check(String key, String code) {
        String expected = pending.get(key);
        if (expected != null && expected.equals(code == null ? "" : code.trim())) {
            pending.remove(key);
            return true;
        }
        return false;
    }

    /** The pending OTP of the key, as the SMS would show it (null when none). */
    public String peek(String key) {
        return pending.get(key);
    }
}
