/*
 * Back-end stand-in (our own code, not the real service): the RMG money-transfer operations of
 * DMRService.asmx (RMG_*) and DMR_SearchBeneficiary; RdtOps registers the same operations for RDT
 * (RDT_*) and DmrcmnOps most of them for DMRCMN (DMRCMN_* of AppService.asmx), each family with its
 * own senders. Senders (customers) with their beneficiaries, the bank list, the bank accounts that
 * verification finds, and the accounts used before, all in memory; a transfer takes amount + charge
 * from the member's balance and the amount from the sender's limit.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RmgOps {

    private RmgOps() {
    }

    /** A sender's monthly limit when registered. */
    static final double MONTHLY_LIMIT = 25000.00;
    /** What an account verification costs the member. */
    static final double VERIFY_CHARGE = 3.00;

    static final class Bank {
        final int id;
        final String name, ifsc;
        final int accVerify;

        Bank(int id, String name, String ifsc, int accVerify) {
            this.id = id;
            this.name = name;
            this.ifsc = ifsc;
            this.accVerify = accVerify;
        }
    }

    static final class Recipient {
        String rno, rid, name, mobile, acno, ifsc;
        Bank bank;
        /** 1 active, 0 waiting for its OTP. */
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

    static final class Customer {
        int cno;
        String mobile, firstName, lastName, address1, address2, address3, pincode, city, state;
        boolean verified;
        double limit = MONTHLY_LIMIT;
        int imps = 1, neft = 1;
        /** 1 when a transfer must carry the retailer's location. */
        int location;
        final List<Recipient> recipients = new ArrayList<>();

        String name() {
            return (firstName + " " + lastName).trim();
        }

        Recipient recipient(String rid) {
            for (Recipient r : recipients) {
                if (r.rid.equals(rid)) return r;
            }
            return null;
        }

        Recipient byReference(String rno) {
            for (Recipient r : recipients) {
                if (r.rno.equals(rno)) return r;
            }
            return null;
        }

        List<Map<String, Object>> recipientList() {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Recipient r : recipients) list.add(r.json());
            return list;
        }
    }

    /** An account used before (any sender): what DMR_SearchBeneficiary finds. */
    static final class UsedAccount {
        String name, acno, ifsc, verified = "N", lastDate = "";
        Bank bank;
    }

    /** The area's state in the Store. */
    static final class State {
        final Map<String, Customer> customers = new LinkedHashMap<>();
        final List<Bank> banks = new ArrayList<>();
        /** The accounts the banks hold: account no -> {holder name, bank id}. */
        final Map<String, String[]> accounts = new LinkedHashMap<>();
        final List<UsedAccount> used = new ArrayList<>();
        int nextCno, nextRecipient;

        /** RMG's (and RDT's) banks, accounts and senders. */
        State() {
            this(5001, 7001);
            banks.add(new Bank(1, "STATE BANK OF INDIA", "SBIN0000001", 1));
            banks.add(new Bank(2, "BANK OF INDIA", "BKID0000001", 1));
            banks.add(new Bank(3, "HDFC BANK", "HDFC0000001", 1));
            banks.add(new Bank(4, "ICICI BANK", "ICIC0000001", 1));
            banks.add(new Bank(5, "PUNJAB NATIONAL BANK", "PUNB0000001", 0));
            accounts.put("30012345678", new String[]{"Ravi Kumar", "1"});
            accounts.put("40012345678", new String[]{"Sunita Devi", "2"});
            accounts.put("50100012345678", new String[]{"Amit Sharma", "3"});
            accounts.put("60012345678", new String[]{"Priya Singh", "4"});

            Customer c = customer("9123456780", "Ramesh", "Gupta", true);
            addRecipient(c, "Ravi Kumar", "9000000001", "30012345678", "SBIN0001234", bank(1), 1);
            addRecipient(c, "Amit Sharma", "9000000002", "50100012345678", "HDFC0000123", bank(3), 1);
            customer("9123456781", "Suresh", "Yadav", false);
            Customer l = customer("9123456782", "Mohan", "Lal", true);
            l.location = 1;
            addRecipient(l, "Priya Singh", "9000000003", "60012345678", "ICIC0000456", bank(4), 1);
            Customer k = customer("9123456783", "Kavita", "Sharma", true);
            for (int i = 1; i <= 12; i++) {
                addRecipient(k, "Payee " + i, String.valueOf(9100000000L + i), String.valueOf(70000000000L + i),
                        "HDFC0000789", bank(3), 1);
            }
            customer("9123456784", "Geeta", "Rani", true);
            Customer off = customer("9123456785", "Deepak", "Joshi", true);
            off.imps = off.neft = 0;
            addRecipient(off, "Ravi Kumar", "9000000001", "30012345678", "SBIN0001234", bank(1), 1);
            UsedAccount u = usedAccount("Sunita Devi", "40012345678", "BKID0001111", bank(2));
            u.verified = "Y";
            u.lastDate = "10/03/2024";
        }

        /** No banks or senders yet (DmrcmnOps seeds DMRCMN's). */
        State(int nextCno, int nextRecipient) {
            this.nextCno = nextCno;
            this.nextRecipient = nextRecipient;
        }

        Customer customer(String mobile, String first, String last, boolean verified) {
            Customer c = new Customer();
            c.cno = nextCno++;
            c.mobile = mobile;
            c.firstName = first;
            c.lastName = last;
            c.verified = verified;
            customers.put(mobile, c);
            return c;
        }

        Recipient addRecipient(Customer c, String name, String mobile, String acno, String ifsc, Bank bank, int status) {
            Recipient r = new Recipient();
            int n = nextRecipient++;
            r.rno = String.valueOf(n);
            r.rid = "R" + n;
            r.name = name;
            r.mobile = mobile;
            r.acno = acno;
            r.ifsc = ifsc;
            r.bank = bank;
            r.status = status;
            c.recipients.add(r);
            usedAccount(name, acno, ifsc, bank);
            return r;
        }

        UsedAccount usedAccount(String name, String acno, String ifsc, Bank bank) {
            for (UsedAccount u : used) {
                if (u.acno.equals(acno) && u.bank == bank) return u;
            }
            UsedAccount u = new UsedAccount();
            u.name = name;
            u.acno = acno;
            u.ifsc = ifsc;
            u.bank = bank;
            used.add(u);
            return u;
        }

        Bank bank(int id) {
            for (Bank b : banks) {
                if (b.id == id) return b;
            }
            return null;
        }
    }

    static void register(BackendServer s) {
        register(s, "RMG");
        s.on("DMR_SearchBeneficiary", RmgOps::searchUsed);
    }

    /** The operations of one family (family + "_CustomerLogin" ...). */
    static void register(BackendServer s, String family) {
        s.on(family + "_CustomerLogin", RmgOps::login);
        s.on(family + "_ResendCOTP", RmgOps::resendCustomerOtp);
        s.on(family + "_VerifyCustomer", RmgOps::verifyCustomer);
        s.on(family + "_CustomerEnroll", RmgOps::enroll);
        s.on(family + "_GetTransactionCharge", RmgOps::charge);
        s.on(family + "_TransactionRequest", RmgOps::transaction);
        s.on(family + "_DeleteBeneficiary", RmgOps::deleteBeneficiary);
        s.on(family + "_ResendDBOTP", RmgOps::resendDeleteOtp);
        s.on(family + "_SubmitDBOTP", RmgOps::submitDeleteOtp);
        s.on(family + "_GetBankList", RmgOps::bankList);
        s.on(family + "_VerifyBeneficiary", RmgOps::verifyAccount);
        s.on(family + "_AddBeneficiary", RmgOps::addBeneficiary);
        s.on(family + "_ResendROTP", r -> {
            Customer c = customer(r, r.get("CM"));
            Recipient rec = pending(c, r.get("RNO"));
            return Reply.ok("OTP sent to " + c.mobile).with("OTP", r.store().otp().issue(addKey(r, c, rec)));
        });
        s.on(family + "_SubmitABOTP", RmgOps::submitAddOtp);
    }

    /** Each family's own state, by family. */
    static final class States extends ConcurrentHashMap<String, State> {
    }

    /** The family of the request: its operation's prefix (DMR_SearchBeneficiary names it in CTN). */
    private static String family(Req r) {
        return (r.op().startsWith("DMR_") ? r.get("CTN") : r.op()).split("_")[0];
    }

    private static State state(Req r) {
        return r.store().area(States.class, States::new).computeIfAbsent(family(r), f -> new State());
    }

    /** The key of the sender's OTP (DMRCMN's calls the customer the sender). */
    private static String customerKey(Req r, Customer c) {
        return family(r) + (family(r).equals("DMRCMN") ? " sender " : " customer ") + c.mobile;
    }

    private static String deleteKey(Req r, Recipient rec) {
        return family(r) + " delete " + rec.rid;
    }

    /** The key of a new beneficiary's OTP: DMRCMN's is the sender's OTP (resent by DMRCMN_ResendCOTP). */
    private static String addKey(Req r, Customer c, Recipient rec) {
        return family(r).equals("DMRCMN") ? customerKey(r, c) : family(r) + " add " + rec.rno;
    }

    /** The registered sender of the mobile (the member is checked first). */
    private static Customer customer(Req r, String mobile) {
        r.member();
        Customer c;
        synchronized (state(r)) {
            c = state(r).customers.get(mobile);
        }
        if (c == null) {
            throw Reply.error("2", "Sender " + mobile + " is not registered. Kindly register the sender.");
        }
        return c;
    }

    /** The sender the request names: by mobile CM (DMRCMN's requests), else by customer number CNO. */
    private static Customer sender(Req r) {
        if (!r.get("CM").isEmpty()) {
            return customer(r, r.get("CM"));
        }
        r.member();
        synchronized (state(r)) {
            for (Customer c : state(r).customers.values()) {
                if (String.valueOf(c.cno).equals(r.get("CNO"))) return c;
            }
        }
        throw Reply.error("1", "Invalid Sender");
    }

    /**
     * The sender's beneficiary the request names: by its reference number RNO (RDT's charge and
     * transaction, DMRCMN's requests), else by its id RID.
     */
    private static Recipient recipient(Req r, Customer c) {
        Recipient rec = r.get("RNO").isEmpty() ? c.recipient(r.get("RID")) : c.byReference(r.get("RNO"));
        if (rec == null) {
            throw Reply.error("1", "Beneficiary Not Found");
        }
        return rec;
    }

    private static Recipient pending(Customer c, String rno) {
        Recipient rec = c.byReference(rno);
        if (rec == null || rec.status == 1) {
            throw Reply.error("1", "Invalid Reference No");
        }
        return rec;
    }

    static Reply login(Req r) {
        Customer c = customer(r, r.get("CM"));
        if (!c.verified) {
            return Reply.error("3", "Sender is not verified. Kindly verify with the OTP sent to " + c.mobile);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("CNO", String.valueOf(c.cno));
        d.put("CMNO", c.mobile);
        d.put("CNM", c.name());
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

    static Reply resendCustomerOtp(Req r) {
        Customer c = customer(r, r.get("CM"));
        return Reply.ok("OTP sent to " + c.mobile).with("OTP", r.store().otp().issue(customerKey(r, c)));
    }

    static Reply verifyCustomer(Req r) {
        Customer c = customer(r, r.get("CM"));
        if (!r.store().otp().check(customerKey(r, c), r.get("OTP"))) {
            return Reply.error("1", "Invalid OTP");
        }
        c.verified = true;
        return Reply.ok("Sender Verified Successfully");
    }

    static Reply enroll(Req r) {
        r.member();
        // DMRCMN names the new sender's mobile CUSTOMERNO
        String mobile = r.get("CUSTOMERNO").isEmpty() ? r.get("CM") : r.get("CUSTOMERNO");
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
            if (st.customers.containsKey(mobile)) {
                return Reply.error("1", "Sender " + mobile + " is already registered");
            }
            Customer c = st.customer(mobile, r.get("FNAME"), r.get("LNAME"), false);
            c.address1 = r.get("AD1");
            c.address2 = r.get("AD2");
            c.address3 = r.get("AD3");
            c.pincode = r.get("PC");
            c.city = r.get("CITY");
            c.state = r.get("STATE");
            return Reply.ok("Sender registered. OTP sent to " + mobile).with("OTPREQ", "1")
                    .with("OTP", r.store().otp().issue(customerKey(r, c)));
        }
    }

    /** A checked transfer: the recipient, amount, mode and charge. */
    private static final class Transfer {
        Recipient recipient;
        double amount, charge;
        int mode;
    }

    private static Transfer transfer(Req r, Customer c) {
        Transfer t = new Transfer();
        t.recipient = recipient(r, c);
        if (t.recipient.status != 1) {
            throw Reply.error("1", "Beneficiary is not active");
        }
        t.amount = r.amount("AMT");
        if (t.amount <= 0) {
            throw Reply.error("1", "Invalid Amount");
        }
        // DMRCMN's transaction gives the mode in TTYP
        t.mode = "2".equals(r.get("TTYP").isEmpty() ? r.get("MODE") : r.get("TTYP")) ? 2 : 1;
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

    static Reply charge(Req r) {
        return Reply.ok(Member.money(transfer(r, sender(r)).charge));
    }

    static Reply transaction(Req r) {
        Member m = r.member();
        Customer c = sender(r);
        State st = state(r);
        synchronized (st) {
            Transfer t = transfer(r, c);
            if (c.location == 1 && (r.get("LG").isEmpty() || r.get("LT").isEmpty())) {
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
            UsedAccount used = st.usedAccount(t.recipient.name, t.recipient.acno, t.recipient.ifsc, t.recipient.bank);
            used.lastDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
            String id = r.store().record(m, family(r) + " " + (t.mode == 1 ? "IMPS" : "NEFT"),
                    t.recipient.name + " " + t.recipient.acno, debit, "Success");
            return Reply.ok("Transaction Successful. Rs. " + Member.money(t.amount) + " sent to " + t.recipient.name
                            + ", Trn Id " + id)
                    .with("BALANCE", Member.money(m.balance))
                    .with("DISCOUNT", Member.money(m.discount))
                    .with("OS", Member.money(m.outstanding))
                    .with("LIMIT", Member.money(c.limit));
        }
    }

    private static Bank checkedBank(Req r) {
        Bank b;
        try {
            b = state(r).bank(Integer.parseInt(r.get("BKID")));
        } catch (NumberFormatException e) {
            b = null;
        }
        if (b == null) {
            throw Reply.error("1", "Invalid Bank");
        }
        return b;
    }

    private static Reply verifyAccount(Req r) {
        Member m = r.member();
        customer(r, r.get("CM"));
        State st = state(r);
        synchronized (st) {
            Bank b = checkedBank(r);
            if (b.accVerify != 1) {
                return Reply.error("1", "Account verification is not available for " + b.name);
            }
            String[] holder = st.accounts.get(r.get("ACNO"));
            if (holder == null || !holder[1].equals(String.valueOf(b.id))) {
                return Reply.error("1", "Account Not Found");
            }
            synchronized (m) {
                if (m.balance < VERIFY_CHARGE) {
                    return Reply.error("1", "Insufficient Balance");
                }
                m.balance -= VERIFY_CHARGE;
            }
            r.store().record(m, family(r) + " Account Verify", r.get("ACNO"), VERIFY_CHARGE, "Success");
            st.usedAccount(holder[0], r.get("ACNO"), r.get("IFSC"), b).verified = "Y";
            return Reply.ok("Account Verified Successfully").with("RNM", holder[0]);
        }
    }

    static Reply bankList(Req r) {
        r.member();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bank b : state(r).banks) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BANKID", String.valueOf(b.id));
            m.put("BANKNAME", b.name);
            m.put("MASTERIFSC", b.ifsc);
            m.put("ACCVERIFY", String.valueOf(b.accVerify));
            list.add(m);
        }
        return Reply.ok(list);
    }

    static Reply addBeneficiary(Req r) {
        Customer c = customer(r, r.get("CM"));
        State st = state(r);
        synchronized (st) {
            Bank b = checkedBank(r);
            if (r.get("RNM").isEmpty() || r.get("ACNO").isEmpty() || r.get("IFSC").isEmpty()) {
                return Reply.error("1", "Invalid Beneficiary Details");
            }
            for (Recipient e : c.recipients) {
                if (e.acno.equals(r.get("ACNO")) && e.bank == b) {
                    return Reply.error("1", "Beneficiary Already Exists");
                }
            }
            Recipient rec = st.addRecipient(c, r.get("RNM"), r.get("RMNO"), r.get("ACNO"), r.get("IFSC"), b, 0);
            return Reply.ok("OTP sent to " + c.mobile).with("OTPREQ", "1").with("RNO", rec.rno)
                    .with("OTP", r.store().otp().issue(addKey(r, c, rec)));
        }
    }

    static Reply submitAddOtp(Req r) {
        Customer c = customer(r, r.get("CM"));
        Recipient rec = pending(c, r.get("RNO"));
        if (!r.store().otp().check(addKey(r, c, rec), r.get("OTP"))) {
            return Reply.error("1", "Invalid OTP");
        }
        synchronized (state(r)) {
            rec.status = 1;
            return Reply.ok(c.recipientList());
        }
    }

    static Reply deleteBeneficiary(Req r) {
        Customer c = sender(r);
        Recipient rec = recipient(r, c);
        return Reply.ok("OTP sent to " + c.mobile).with("OTPREQ", "1")
                .with("OTP", r.store().otp().issue(deleteKey(r, rec)));
    }

    static Reply resendDeleteOtp(Req r) {
        Customer c = sender(r);
        Recipient rec = recipient(r, c);
        return Reply.ok("OTP sent to " + c.mobile).with("OTP", r.store().otp().issue(deleteKey(r, rec)));
    }

    static Reply submitDeleteOtp(Req r) {
        Customer c = sender(r);
        Recipient rec = recipient(r, c);
        if (!r.store().otp().check(deleteKey(r, rec), r.get("OTP"))) {
            return Reply.error("1", "Invalid OTP");
        }
        synchronized (state(r)) {
            c.recipients.remove(rec);
            return Reply.ok(c.recipientList());
        }
    }

    private static Reply searchUsed(Req r) {
        r.member();
        String acno = r.get("AN");
        if (acno.isEmpty()) {
            return Reply.error("1", "Kindly Enter Account No");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state(r)) {
            for (UsedAccount u : state(r).used) {
                if (u.acno.contains(acno)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("BN", u.name);
                    m.put("BKN", u.bank.name);
                    m.put("IFS", u.ifsc);
                    m.put("ACN", u.acno);
                    m.put("VER", u.verified);
                    m.put("LTD", u.lastDate);
                    list.add(m);
                }
            }
        }
        return list.isEmpty() ? Reply.error("1", "No Record Found") : Reply.ok(list);
    }
}
