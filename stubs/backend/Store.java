/*
 * Back-end stand-in (our own code, not the real service): the service's state, in memory.
 * Members, OTPs, the transaction ledger, and one state object per area of operations.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public final class Store {

    public static final String DEMO_MOBILE = "9876543210";
    public static final String DEMO_PASSWORD = "demo123";
    public static final String DEMO_PIN = "1234";

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new LinkedHashMap<>();
    private final List<Map<String, Object>> ledger = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Otp otp = new Otp();

    Store() {
        Member demo = new Member(DEMO_MOBILE, DEMO_PASSWORD, DEMO_PIN, "MR1001");
        demo.firmName = "Demo Telecom";
        demo.firstName = "Demo";
        demo.lastName = "Retailer";
        demo.address = "12 Market Road";
        demo.city = "Jaipur";
        demo.pincode = "302001";
        demo.stateId = "1";
        demo.email = "demo@example.com";
        demo.dob = "1/1/1990";
        demo.balance = 5000.00;
        add(demo);
        Member sub = new Member("9876500001", "sub123", "4321", "MR1002");
        sub.firstName = "Sub";
        sub.lastName = "Member";
        sub.parentCode = demo.memberCode;
        sub.memberLevel = 5;
        sub.balance = 100.00;
        add(sub);
    }

    public synchronized void add(Member m) {
        members.put(m.mobile, m);
    }

    public synchronized Member member(String mobile) {
        return members.get(mobile);
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    public Otp otp() {
        return otp;
    }

    /** A new number, unique in this store (transaction ids, record numbers). */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The state object of one area, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type, Supplier<T> create) {
        return (T) areas.computeIfAbsent(type, k -> create.get());
    }

    /** Records a balance movement of the member; returns its transaction id. */
    public synchronized String record(Member m, String service, String detail, double amount, String status) {
        String id = "TR" + nextId();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("TRNID", id);
        row.put("MOBILENO", m.mobile);
        row.put("SERVICE", service);
        row.put("DETAIL", detail);
        row.put("AMOUNT", Member.money(amount));
        row.put("STATUS", status);
        row.put("BALANCE", Member.money(m.balance));
        row.put("DATE", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.US).format(new java.util.Date()));
        ledger.add(row);
        return id;
    }

    /** The member's ledger rows, newest first. */
    public synchronized List<Map<String, Object>> ledger(Member m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : ledger) {
            if (m.mobile.equals(row.get("MOBILENO"))) rows.add(0, row);
        }
        return rows;
    }
}
