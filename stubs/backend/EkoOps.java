/*
 * Back-end stand-in (our own code, not the real service): the EKO_* money-transfer operations of
 * com.prinefen. Senders (customers) with their KYC, limit and recipients; sender, recipient,
 * transaction and refund OTPs; transactions that move the member's balance; the report and refunds.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class EkoOps {

    /** What one sender may send in a month. */
    static final double MONTHLY_LIMIT = 25000;
    /** Transfers above this need the sender's OTP. */
    static final double OTP_ABOVE = 1000;
    /** The ID-proof types of the KYC form (the form asks no separate Aadhaar for the fourth, Aadhaar itself). */
    static final String[][] ID_TYPES = {{"1", "PAN Card"}, {"2", "Voter ID"}, {"3", "Driving Licence"},
            {"4", "Aadhaar Card"}, {"5", "Passport"}};
    /** The banks, by the first four letters of their IFSC: name, and 1 when they take IMPS. */
    static final String[][] BANKS = {{"SBIN", "State Bank of India", "1"}, {"HDFC", "HDFC Bank", "1"},
            {"ICIC", "ICICI Bank", "1"}, {"PUNB", "Punjab National Bank", "1"},
            {"RSCB", "Rajasthan State Co-operative Bank", "0"}};
    static final String[] KYC_FIELDS = {"IDTYPE", "IDNO", "PINPWD", "UCN", "AADHAARNO", "PROOF1", "PROOF1TYPE",
            "PROOF2", "PROOF2TYPE", "PHOTO", "PHOTOTYPE", "AADHAAR", "AADHAARTYPE", "AADHAARBACK", "AADHAARBACKTYPE",
            "FORM60", "FORM60TYPE"};

    static final class Sender {
        final String mobile;
        String name;
        final Map<String, String> kyc = new LinkedHashMap<>();
        final Map<String, Recipient> recipients = new LinkedHashMap<>();
        int lastRecipientNo;
        double used;
        String otpId = "";
        String logId = "";

        Sender(String mobile, String name) {
            this.mobile = mobile;
            this.name = name;
        }
    }

    static final class Recipient {
        String id, no, name, mobile, account, ifsc, bank;
        boolean imps, verified;
    }

    static final class Txn {
        String id, member, customer, senderName, recipientName, account, ifsc, bank, mode, status, date;
        String bankRef = "";
        boolean imps;
        double amount, charge;
    }

    /** The state of this area in the store. */
    static final class State {
        final Map<String, Sender> senders = new LinkedHashMap<>();
        final Map<String, Txn> txns = new LinkedHashMap<>();

        State() {
            // a sender who has used the service before: two recipients and two transfers of the
            // demo member, one paid and one that failed at the bank and waits for its refund
            Sender s = new Sender("9000000001", "Ravi Kumar");
            s.kyc.put("IDTYPE", "1");
            s.kyc.put("IDNO", "ABCDE1234F");
            senders.put(s.mobile, s);
            Recipient sita = recipient(s, "RC1", "Sita Devi", "9000000002", "123456789012", "SBIN0001234");
            Recipient mohan = recipient(s, "RC2", "Mohan Lal", "9000000003", "998877665544", "RSCB0000456");
            txn("EK1", s, sita, "IMPS", 500, "Success", "BR1");
            txn("EK2", s, mohan, "IMPS", 200, "Failed", "");
            s.used = 500;
        }

        private static Recipient recipient(Sender s, String id, String name, String mobile, String account, String ifsc) {
            String[] bank = bank(ifsc);
            Recipient r = new Recipient();
            r.id = id;
            r.no = String.valueOf(++s.lastRecipientNo);
            r.name = name;
            r.mobile = mobile;
            r.account = account;
            r.ifsc = ifsc;
            r.bank = bank[1];
            r.imps = bank[2].equals("1");
            r.verified = true;
            s.recipients.put(r.id, r);
            return r;
        }

        private void txn(String id, Sender s, Recipient r, String mode, double amount, String status, String bankRef) {
            Txn t = new Txn();
            t.id = id;
            t.member = Store.DEMO_MOBILE;
            t.customer = s.mobile;
            t.senderName = s.name;
            t.recipientName = r.name;
            t.account = r.account;
            t.ifsc = r.ifsc;
            t.bank = r.bank;
            t.imps = r.imps;
            t.mode = mode;
            t.amount = amount;
            t.charge = charge(amount);
            t.status = status;
            t.bankRef = bankRef;
            t.date = "01/04/2024 10:30:00";
            txns.put(t.id, t);
        }
    }

    private EkoOps() {
    }

    static void register(BackendServer s) {
        s.on("EKO_CheckSender", r -> {
            r.member();
            Sender sender = state(r).senders.get(r.get("CM"));
            if (sender == null) {
                return Reply.error("2", "Sender Not Registered");
            }
            issueSenderOtp(r, sender);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("NAME", sender.name);
            m.put("MOBILE", sender.mobile);
            m.put("OTPID", sender.otpId);
            m.put("REMAINING", Member.money(MONTHLY_LIMIT - sender.used));
            m.put("USED", Member.money(sender.used));
            return Reply.ok(m);
        });
        s.on("EKO_ResendCOTP", r -> {
            Sender sender = sender(r);
            issueSenderOtp(r, sender);
            return Reply.ok("OTP Sent to " + sender.mobile).with("OTPID", sender.otpId);
        });
        s.on("EKO_SubmitCOTP", r -> {
            Sender sender = sender(r);
            if (!sender.otpId.equals(r.get("OTPID")) || !r.store().otp().check("sender:" + sender.mobile, r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            sender.logId = "LG" + r.store().nextId();
            return Reply.ok("Sender Verified").with("LOGID", sender.logId);
        });

        s.on("EKO_GetIDTypeList", r -> {
            r.member();
            List<Map<String, Object>> items = new ArrayList<>();
            for (String[] t : ID_TYPES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("IDC", t[0]);
                m.put("IDN", t[1]);
                items.add(m);
            }
            return Reply.ok(items);
        });
        s.on("EKO_KYCUpload", r -> {
            Sender sender = sender(r);
            checkKyc(r);
            for (String f : KYC_FIELDS) {
                sender.kyc.put(f, r.get(f));
            }
            return Reply.ok("KYC Uploaded Successfully");
        });
        s.on("EKO_SenderRegistration", r -> {
            r.member();
            String mobile = r.get("CM");
            if (!mobile.matches("\\d{10}")) {
                return Reply.error("1", "Invalid Sender Mobile Number");
            }
            if (r.get("NAME").isEmpty()) {
                return Reply.error("1", "Invalid Sender Name");
            }
            State st = state(r);
            synchronized (st) {
                if (st.senders.containsKey(mobile)) {
                    return Reply.error("1", "Sender Already Registered");
                }
                checkKyc(r);
                Sender sender = new Sender(mobile, r.get("NAME"));
                for (String f : KYC_FIELDS) {
                    sender.kyc.put(f, r.get(f));
                }
                st.senders.put(mobile, sender);
            }
            return Reply.ok("Sender Registered Successfully");
        });

        s.on("EKO_GetRecipientList", r -> Reply.ok(recipients(sender(r))));
        s.on("EKO_AddRecipient", r -> {
            Sender sender = sender(r);
            String account = r.get("ACNO");
            String ifsc = r.get("IFSC").toUpperCase(Locale.US);
            String[] bank = bank(ifsc);
            if (r.get("RNAME").isEmpty() || !r.get("RMOBILE").matches("\\d{10}") || !account.matches("\\d{6,20}")) {
                return Reply.error("1", "Invalid Recipient Detail");
            }
            if (bank == null) {
                return Reply.error("1", "Invalid IFSC Code");
            }
            for (Recipient old : sender.recipients.values()) {
                if (old.account.equals(account) && old.ifsc.equals(ifsc)) {
                    return Reply.error("1", "Recipient Already Added");
                }
            }
            Recipient rec = new Recipient();
            rec.id = "RC" + r.store().nextId();
            rec.no = String.valueOf(++sender.lastRecipientNo);
            rec.name = r.get("RNAME");
            rec.mobile = r.get("RMOBILE");
            rec.account = account;
            rec.ifsc = ifsc;
            rec.bank = bank[1];
            rec.imps = bank[2].equals("1");
            sender.recipients.put(rec.id, rec);
            r.store().otp().issue("recipient:" + rec.id);
            return Reply.ok("OTP Sent to " + sender.mobile).with("RID", rec.id);
        });
        s.on("EKO_ResendAROTP", r -> {
            Recipient rec = recipient(r, sender(r));
            r.store().otp().issue("recipient:" + rec.id);
            return Reply.ok("OTP Sent Successfully");
        });
        s.on("EKO_SubmitAROTP", r -> {
            Sender sender = sender(r);
            Recipient rec = recipient(r, sender);
            if (!r.store().otp().check("recipient:" + rec.id, r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            rec.verified = true;
            return Reply.ok("Recipient Added Successfully").with("RECIPIENTS", recipients(sender));
        });
        Handler deleteOtp = r -> {
            Recipient rec = recipient(r, sender(r));
            r.store().otp().issue("delete:" + rec.id);
            return Reply.ok("OTP Sent Successfully");
        };
        s.on("EKO_DeleteRecipient", deleteOtp);
        s.on("EKO_ResendDROTP", deleteOtp);
        s.on("EKO_SubmitDROTP", r -> {
            Sender sender = sender(r);
            Recipient rec = recipient(r, sender);
            if (!r.store().otp().check("delete:" + rec.id, r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            sender.recipients.remove(rec.id);
            return Reply.ok("Recipient Deleted Successfully").with("RECIPIENTS", recipients(sender));
        });

        s.on("EKO_GetTransactionCharge", r -> {
            Sender sender = verifiedSender(r);
            payee(r, sender);
            double amount = amount(r, sender);
            return Reply.ok(Member.money(charge(amount)));
        });
        s.on("EKO_TransactionRequest", r -> {
            Member m = r.member();
            Sender sender = verifiedSender(r);
            Recipient rec = payee(r, sender);
            double amount = amount(r, sender);
            State st = state(r);
            Txn t = new Txn();
            t.id = "EK" + r.store().nextId();
            t.member = m.mobile;
            t.customer = sender.mobile;
            t.senderName = sender.name;
            t.recipientName = rec.name;
            t.account = rec.account;
            t.ifsc = rec.ifsc;
            t.bank = rec.bank;
            t.imps = rec.imps;
            t.mode = r.get("MODE").equals("2") ? "IMPS" : "NEFT";
            t.amount = amount;
            t.charge = charge(amount);
            t.date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
            synchronized (r.store()) {
                if (m.balance < amount + t.charge) {
                    return Reply.error("1", "Insufficient Balance");
                }
                st.txns.put(t.id, t);
                if (amount > OTP_ABOVE) {
                    t.status = "OTP Pending";
                    r.store().otp().issue("transaction:" + t.id);
                    return Reply.error("5", "OTP Sent to Sender$" + sender.mobile + "$" + t.id)
                            .with("TRNID", t.id).with("DATE", t.date);
                }
                return complete(r, m, sender, t);
            }
        });
        s.on("EKO_TrnOTPSubmit", r -> {
            Member m = r.member();
            Txn t = pending(r, m);
            if (!r.store().otp().check("transaction:" + t.id, r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            Sender sender = state(r).senders.get(t.customer);
            synchronized (r.store()) {
                if (m.balance < t.amount + t.charge) {
                    t.status = "Cancelled";
                    return Reply.error("1", "Insufficient Balance");
                }
                return complete(r, m, sender, t)
                        .with("REMAINING", Member.money(MONTHLY_LIMIT - sender.used))
                        .with("USED", Member.money(sender.used))
                        .with("BALANCE", Member.money(m.balance))
                        .with("DISCOUNT", Member.money(m.discount))
                        .with("OS", Member.money(m.outstanding));
            }
        });
        s.on("EKO_TrnOTPResend", r -> {
            Txn t = pending(r, r.member());
            r.store().otp().issue("transaction:" + t.id);
            return Reply.ok("OTP Resent to " + t.customer);
        });
        s.on("EKO_TrnCancel", r -> {
            Txn t = pending(r, r.member());
            t.status = "Cancelled";
            return Reply.ok("Transaction " + t.id + " Cancelled");
        });

        s.on("EKO_TransactionReport", r -> {
            Member m = r.member();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Txn t : state(r).txns.values()) {
                if (t.member.equals(m.mobile) && t.customer.equals(r.get("CM"))) {
                    rows.add(0, row(t));
                }
            }
            return rows.isEmpty() ? Reply.error("1", "No Transaction Found") : Reply.ok(rows);
        });
        s.on("EKO_RefundOTP", r -> {
            Txn t = refundable(r, r.member());
            r.store().otp().issue("refund:" + t.id);
            return Reply.ok("OTP Sent to " + t.customer);
        });
        s.on("EKO_Refund", r -> {
            Member m = r.member();
            Txn t = refundable(r, m);
            if (!r.store().otp().check("refund:" + t.id, r.get("OTP"))) {
                return Reply.error("1", "Invalid OTP");
            }
            synchronized (r.store()) {
                m.balance += t.amount + t.charge;
                t.status = "Refunded";
                r.store().record(m, "Money Transfer Refund", t.id + " " + r.get("REMARKS"), t.amount + t.charge, "Refunded");
            }
            return Reply.ok("Rs " + Member.money(t.amount + t.charge) + " Refunded for " + t.id)
                    .with("BALANCE", Member.money(m.balance));
        });
    }

    private static State state(Req r) {
        return r.store().area(State.class, State::new);
    }

    /** The sender (CM) of the signed-in member's request. */
    private static Sender sender(Req r) {
        r.member();
        Sender sender = state(r).senders.get(r.get("CM"));
        if (sender == null) {
            throw Reply.error("2", "Sender Not Registered");
        }
        return sender;
    }

    /** The sender, who must have passed the sender OTP of this session (LOGID). */
    private static Sender verifiedSender(Req r) {
        Sender sender = sender(r);
        if (sender.logId.isEmpty() || !sender.logId.equals(r.get("LOGID"))) {
            throw Reply.error("1", "Sender Not Verified");
        }
        return sender;
    }

    private static void issueSenderOtp(Req r, Sender sender) {
        sender.otpId = "OT" + r.store().nextId();
        r.store().otp().issue("sender:" + sender.mobile);
    }

    private static void checkKyc(Req r) {
        if (r.get("PHOTO").isEmpty() || (r.get("PROOF1").isEmpty() && r.get("PROOF2").isEmpty())) {
            throw Reply.error("1", "Customer Photo and ID Proof Required");
        }
        if (r.get("IDTYPE").isEmpty() || r.get("IDNO").isEmpty()) {
            throw Reply.error("1", "ID Proof Type and Number Required");
        }
    }

    private static String[] bank(String ifsc) {
        if (ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            for (String[] b : BANKS) {
                if (ifsc.startsWith(b[0])) {
                    return b;
                }
            }
        }
        return null;
    }

    private static Recipient recipient(Req r, Sender sender) {
        Recipient rec = sender.recipients.get(r.get("RID"));
        if (rec == null) {
            throw Reply.error("1", "Recipient Not Found");
        }
        return rec;
    }

    /** The verified recipient the money goes to (RNO, its number in the sender's list). */
    private static Recipient payee(Req r, Sender sender) {
        for (Recipient rec : sender.recipients.values()) {
            if (rec.no.equals(r.get("RNO")) && rec.verified) {
                return rec;
            }
        }
        throw Reply.error("1", "Recipient Not Found");
    }

    private static double amount(Req r, Sender sender) {
        double amount = r.amount("AMT");
        if (amount <= 0) {
            throw Reply.error("1", "Invalid Amount");
        }
        if (amount > MONTHLY_LIMIT - sender.used) {
            throw Reply.error("1", "Amount exceeds the sender's monthly limit, remaining Rs "
                    + Member.money(MONTHLY_LIMIT - sender.used));
        }
        return amount;
    }

    /** 1% of the amount, at least Rs 10. */
    static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    /**
     * Debits the member and sends the money: IMPS to a bank that doesn't take it fails at the bank,
     * and the debited money waits for a refund.
     */
    private static Reply complete(Req r, Member m, Sender sender, Txn t) {
        m.balance -= t.amount + t.charge;
        if (t.mode.equals("IMPS") && !t.imps) {
            t.status = "Failed";
            r.store().record(m, "Money Transfer", t.id + " to " + t.account, t.amount + t.charge, t.status);
            return Reply.error("1", "Transaction " + t.id + " Failed at the Bank (IMPS not available), refund pending")
                    .with("TRNID", t.id).with("DATE", t.date);
        }
        t.status = "Success";
        t.bankRef = "BR" + r.store().nextId();
        sender.used += t.amount;
        r.store().record(m, "Money Transfer", t.id + " to " + t.account, t.amount + t.charge, t.status);
        return Reply.ok("Transaction Successful, Trn ID " + t.id + ", Bank Ref No " + t.bankRef)
                .with("TRNID", t.id).with("DATE", t.date).with("BALANCE", Member.money(m.balance));
    }

    private static Txn txn(Req r, Member m, String tag) {
        Txn t = state(r).txns.get(r.get(tag));
        if (t == null || !t.member.equals(m.mobile)) {
            throw Reply.error("1", "Transaction Not Found");
        }
        return t;
    }

    private static Txn pending(Req r, Member m) {
        Txn t = txn(r, m, "MID");
        if (!t.status.equals("OTP Pending") || !t.customer.equals(r.get("CM"))) {
            throw Reply.error("1", "Transaction Not Found");
        }
        return t;
    }

    private static Txn refundable(Req r, Member m) {
        Txn t = txn(r, m, "TRNID");
        if (!t.status.equals("Failed")) {
            throw Reply.error("1", "Transaction " + t.id + " is " + t.status + ", not refundable");
        }
        return t;
    }

    private static List<Map<String, Object>> recipients(Sender sender) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Recipient rec : sender.recipients.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("RID", rec.id);
            m.put("RNO", rec.no);
            m.put("RNAME", rec.name);
            m.put("RMOBILE", rec.mobile);
            m.put("BANK", rec.bank);
            m.put("ACNO", rec.account);
            m.put("IFSC", rec.ifsc);
            m.put("IMPS", rec.imps ? "1" : "0");
            m.put("VERIFIED", rec.verified ? "1" : "0");
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> row(Txn t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TRNID", t.id);
        m.put("DATE", t.date);
        m.put("SNAME", t.senderName);
        m.put("CM", t.customer);
        m.put("RNAME", t.recipientName);
        m.put("ACNO", t.account);
        m.put("IFSC", t.ifsc);
        m.put("BANK", t.bank);
        m.put("AMOUNT", Member.money(t.amount));
        m.put("CHARGE", Member.money(t.charge));
        m.put("MODE", t.mode);
        m.put("STATUS", t.status);
        m.put("BANKREFNO", t.bankRef);
        return m;
    }
}
