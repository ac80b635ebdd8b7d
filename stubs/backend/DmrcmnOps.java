/*
 * Back-end stand-in (our own code, not the real service): the DMRCMN money-transfer operations
 * (DMRCMN_*) of AppService.asmx. Senders (customers) with their limits and beneficiaries, the bank
 * list, and the OTPs of sender verification, beneficiary activation and beneficiary deletion, all
 * in memory; a transfer takes amount + charge from the member's balance and the amount from the
 * sender's limit.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DmrcmnOps {

    private DmrcmnOps() {
    }

    /** A sender's monthly limit when registered. */
    static final double MONTHLY_LIMIT = 25000.00;
    /** What an account verification costs (RVC of the login reply). */
    static final double VERIFY_CHARGE = 3.00;

    static final class Bank {
        final String id, name, ifsc;

        Bank(String id, String name, String ifsc) {
            this.id = id;
            this.name = name;
            this.ifsc = ifsc;
        }
    }

    static final class Recipient {
        String rno, rid, name, mobile, acno, ifsc;
        Bank bank;
        /** ASTATUS: 1 active, 0 waiting for its OTP. */
        int status;

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("RNO", rno);
            m.put("RID", rid);
            m.put("RNM", name);
            m.put("RMNO", mobile);
            m.put("RBNM", bank.name);
            m.put("RIFSC", ifsc);
            m.put("RACNO", acno);
            m.put("ASTATUS", String.valueOf(status));
            return m;
        }
    }

    static final class Sender {
        int cno;
        String mobile, firstName, lastName, address1 = "", address2 = "", address3 = "", pincode = "", city = "", state = "";
        boolean verified;
        double limit = MONTHLY_LIMIT;
        int imps = 1, neft = 1;
        /** 1 when a transfer must carry the retailer's location. */
        int location;
        final List<Recipient> recipients = new ArrayList<>();

        List<Map<String, Object>> recipientList() {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Recipient r : recipients) list.add(r.json());
            return list;
        }
    }

    /** The area's state in the Store. */
    static final class State {
        final Map<String, Sender> senders = new LinkedHashMap<>();
        final List<Bank> banks = new ArrayList<>();
        int nextCno = 3001, nextRecipient = 8001;

        State() {
            banks.add(new Bank("1", "STATE BANK OF INDIA", "SBIN0000001"));
            banks.add(new Bank("2", "HDFC BANK", "HDFC0000001"));
            banks.add(new Bank("3", "ICICI BANK", "ICIC0000001"));

            Sender s = sender("9123450001", "Ramesh", "Kumar", true);
            addRecipient(s, "Ravi Kumar", "9000000011", "30012345678", "SBIN0001234", banks.get(0), 1);
            addRecipient(s, "Amit Sharma", "9000000012", "50100012345678", "HDFC0000123", banks.get(1), 0);
            sender("9123450002", "Suresh", "Yadav", false);
            Sender off = sender("9123450003", "Gita", "Devi", true);
            off.imps = 0;
            off.neft = 0;
            addRecipient(off, "Kamal Nath", "9000000013", "60012345678", "ICIC0000456", banks.get(2), 1);
            Sender located = sender("9123450004", "Mohan", "Lal", true);
            located.location = 1;
            addRecipient(located, "Priya Singh", "9000000014", "60012345679", "ICIC0000456", banks.get(2), 1);
            sender("9123450005", "Neha", "Jain", true);
        }

        Sender sender(String mobile, String first, String last, boolean verified) {
            Sender s = new Sender();
            s.cno = nextCno++;
            s.mobile = mobile;
            s.firstName = first;
            s.lastName = last;
            s.verified = verified;
            senders.put(mobile, s);
            return s;
        }

        Recipient addRecipient(Sender s, String name, String mobile, String acno, String ifsc, Bank bank, int status) {
            Recipient r = new Recipient();
            int n = nextRecipient++;
            r.rno = String.valueOf(n);
            r.rid = "D" + n;
            r.name = name;
            r.mobile = mobile;
            r.acno = acno;
            r.ifsc = ifsc;
            r.bank = bank;
            r.status = status;
            s.recipients.add(r);
            return r;
        }
    }

    static void register(BackendServer s) {
        s.on("DMRCMN_CustomerLogin", DmrcmnOps::login);
        s.on("DMRCMN_ResendCOTP", r -> {
            Sender c = sender(r);
            return Reply.ok("OTP sent to " + c.mobile).with("OTP", r.store().otp().issue(senderKey(c)));
        });
        s.on("DMRCMN_SubmitCOTP", r -> {
            Sender c = sender(r);
            if (!r.store().otp().check(senderKey(c), r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            c.verified = true;
            return Reply.ok("Sender Verified Successfully");
        });
        s.on("DMRCMN_CustomerEnroll", DmrcmnOps::enroll);
        s.on("DMRCMN_GetTransactionCharge", r -> {
            Sender c = sender(r);
            synchronized (state(r)) {
                return Reply.ok(Member.money(transfer(r, c, r.get("MODE")).charge));
            }
        });
        s.on("DMRCMN_TransactionRequest", DmrcmnOps::transaction);
        s.on("DMRCMN_DeleteBeneficiary", r -> {
            Sender c = sender(r);
            Recipient rec = recipient(r, c);
            return Reply.ok("OTP sent to " + c.mobile).with("OTPREQ", "1")
                    .with("OTP", r.store().otp().issue(deleteKey(c, rec)));
        });
        s.on("DMRCMN_ResendDBOTP", r -> {
            Sender c = sender(r);
            Recipient rec = recipient(r, c);
            return Reply.ok("OTP sent to " + c.mobile).with("OTP", r.store().otp().issue(deleteKey(c, rec)));
        });
        s.on("DMRCMN_SubmitDBOTP", r -> {
            Sender c = sender(r);
            Recipient rec = recipient(r, c);
            if (!r.store().otp().check(deleteKey(c, rec), r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            synchronized (state(r)) {
                c.recipients.remove(rec);
                return Reply.ok(c.recipientList());
            }
        });
        s.on("DMRCMN_SubmitABOTP", r -> {
            Sender c = sender(r);
            Recipient rec = recipient(r, c);
            if (!r.store().otp().check(senderKey(c), r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            synchronized (state(r)) {
                rec.status = 1;
                return Reply.ok(c.recipientList());
            }
        });
        s.on("DMRCMN_GetBankList", r -> {
            r.member();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Bank b : state(r).banks) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("BANKID", b.id);
                m.put("BANKNAME", b.name);
                m.put("MASTERIFSC", b.ifsc);
                list.add(m);
            }
            return Reply.ok(list);
        });
        s.on("DMRCMN_AddBeneficiary", DmrcmnOps::addBeneficiary);
    }

    private static State state(Req r) {
        return r.store().area(State.class, State::new);
    }

    /** The key of the sender's OTP: sender verification and beneficiary activation. */
    private static String senderKey(Sender c) {
        return "DMRCMN sender " + c.mobile;
    }

    private static String deleteKey(Sender c, Recipient rec) {
        return "DMRCMN delete " + c.mobile + " " + rec.rno;
    }

    /** The registered sender of CM (the member is checked first); code 2 when there is none. */
    private static Sender sender(Req r) {
        r.member();
        Sender c;
        synchronized (state(r)) {
            c = state(r).senders.get(r.get("CM"));
        }
        if (c == null) {
            throw Reply.error("2", "Sender " + r.get("CM") + " is not registered. Kindly register the sender.");
        }
        return c;
    }

    /** The sender's beneficiary of RNO. */
    private static Recipient recipient(Req r, Sender c) {
        synchronized (state(r)) {
            for (Recipient rec : c.recipients) {
                if (rec.rno.equals(r.get("RNO"))) return rec;
            }
        }
        throw Reply.error("1", "Beneficiary Not Found");
    }

    private static Reply login(Req r) {
        Sender c = sender(r);
        if (!c.verified) {
            return Reply.error("3", "Sender is not verified. Kindly verify with the OTP sent to " + c.mobile);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("CNO", String.valueOf(c.cno));
        d.put("CMNO", c.mobile);
        d.put("CNM", (c.firstName + " " + c.lastName).trim());
        d.put("LIMIT", Member.money(c.limit));
        d.put("RVC", Member.money(VERIFY_CHARGE));
        d.put("IMPS", String.valueOf(c.imps));
        d.put("NEFT", String.valueOf(c.neft));
        d.put("LOCATION", String.valueOf(c.location));
        synchronized (state(r)) {
            d.put("RECP", c.recipientList());
        }
        return Reply.ok(d);
    }

    private static Reply enroll(Req r) {
        r.member();
        String mobile = r.get("CUSTOMERNO");
        if (!mobile.matches("\\d{10}")) {
            return Reply.error("1", "Invalid Sender Mobile No.");
        }
        for (String tag : new String[]{"FNAME", "LNAME", "AD1", "PC", "CITY", "STATE"}) {
            if (r.get(tag).isEmpty()) {
                return Reply.error("1", "Invalid " + tag);
            }
        }
        State st = state(r);
        synchronized (st) {
            if (st.senders.containsKey(mobile)) {
                return Reply.error("1", "Sender " + mobile + " is already registered");
            }
            Sender c = st.sender(mobile, r.get("FNAME"), r.get("LNAME"), false);
            c.address1 = r.get("AD1");
            c.address2 = r.get("AD2");
            c.address3 = r.get("AD3");
            c.pincode = r.get("PC");
            c.city = r.get("CITY");
            c.state = r.get("STATE");
            return Reply.ok("Sender registered. OTP sent to " + mobile).with("OTPREQ", "1")
                    .with("OTP", r.store().otp().issue(senderKey(c)));
        }
    }

    /** A checked transfer: the beneficiary, amount, mode (1 IMPS, 2 NEFT) and charge. */
    private static final class Transfer {
        Recipient recipient;
        double amount, charge;
        int mode;
    }

    private static Transfer transfer(Req r, Sender c, String mode) {
        Transfer t = new Transfer();
        t.recipient = recipient(r, c);
        if (t.recipient.status != 1) {
            throw Reply.error("1", "Beneficiary is not verified");
        }
        t.amount = r.amount("AMT");
        if (t.amount <= 0) {
            throw Reply.error("1", "Invalid Amount");
        }
        t.mode = "2".equals(mode) ? 2 : 1;
        if ((t.mode == 1 ? c.imps : c.neft) != 1) {
            throw Reply.error("1", (t.mode == 1 ? "IMPS" : "NEFT") + " Service Not Available");
        }
        if (t.amount > c.limit) {
            throw Reply.error("1", "Amount exceeds the sender's limit of " + Member.money(c.limit));
        }
        // IMPS 1 %, at least 10; NEFT 0.5 %, at least 5
        t.charge = t.mode == 1 ? Math.max(10, t.amount * 0.01) : Math.max(5, t.amount * 0.005);
        t.charge = Math.round(t.charge * 100) / 100.0;
        return t;
    }

    private static Reply transaction(Req r) {
        Member m = r.member();
        Sender c = sender(r);
        synchronized (state(r)) {
            Transfer t = transfer(r, c, r.get("TTYP"));
            if (c.location == 1 && (r.get("LG").isEmpty() || r.get("LT").isEmpty() || r.get("GAC").isEmpty())) {
                return Reply.error("1", "Location detail is required for this sender");
            }
            double debit = t.amount + t.charge;
            synchronized (m) {
                if (m.balance < debit) {
                    return Reply.error("1", "Insufficient Balance");
                }
                m.balance -= debit;
            }
            c.limit -= t.amount;
            String id = r.store().record(m, "DMRCMN " + (t.mode == 1 ? "IMPS" : "NEFT"),
                    t.recipient.name + " " + t.recipient.acno, debit, "Success");
            return Reply.ok("Transaction Successful. Rs. " + Member.money(t.amount) + " sent to " + t.recipient.name
                            + ", Trn Id " + id)
                    .with("BALANCE", Member.money(m.balance))
                    .with("DISCOUNT", Member.money(m.discount))
                    .with("OS", "0.00")
                    .with("LIMIT", Member.money(c.limit));
        }
    }

    private static Reply addBeneficiary(Req r) {
        Sender c = sender(r);
        State st = state(r);
        synchronized (st) {
            Bank bank = null;
            for (Bank b : st.banks) {
                if (b.id.equals(r.get("BKID"))) bank = b;
            }
            if (bank == null) {
                return Reply.error("1", "Invalid Bank");
            }
            if (r.get("RNM").isEmpty() || r.get("ACNO").isEmpty() || r.get("IFSC").isEmpty()
                    || !r.get("RMNO").matches("\\d{10}")) {
                return Reply.error("1", "Invalid Beneficiary Details");
            }
            for (Recipient e : c.recipients) {
                if (e.acno.equals(r.get("ACNO")) && e.bank == bank) {
                    return Reply.error("1", "Beneficiary Already Exists");
                }
            }
            Recipient rec = st.addRecipient(c, r.get("RNM"), r.get("RMNO"), r.get("ACNO"), r.get("IFSC"), bank, 0);
            return Reply.ok("OTP sent to " + c.mobile).with("OTPREQ", "1").with("RNO", rec.rno)
                    .with("OTP", r.store().otp().issue(senderKey(c)));
        }
    }
}
