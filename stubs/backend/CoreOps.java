/*
 * Back-end stand-in (our own code, not the real service): login, balance and the recharge
 * status list that the start and the action bar send.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreOps {

    private CoreOps() {
    }

    static void register(BackendServer s) {
        s.on("MemberLogin", r -> {
            Member m = r.store().member(r.get("MOBILENO"));
            if (m == null || !m.password.equals(r.get("SMSPWD"))) {
                return Reply.error("1", "Invalid Mobile Number or Password");
            }
            return Reply.ok(m.details());
        });
        s.on("GetBalance", r -> {
            Member m = r.member();
            Map<String, Object> bal = new LinkedHashMap<>();
            bal.put("BALANCE", Member.money(m.balance));
            bal.put("DISCOUNT", Member.money(m.discount));
            return Reply.ok(bal);
        });
        s.on("GetRechargeStatus", r -> {
            List<Map<String, Object>> rows = r.store().ledger(r.member());
            return rows.isEmpty() ? Reply.error("1", "No Transaction Found") : Reply.ok(rows);
        });
    }
}
