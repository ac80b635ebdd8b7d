/*
 * Back-end stand-in (our own code, not the real service): the operations of the com.ixveto
 * screens. The member's own bank accounts (one table for the AEPS settlement accounts, EFSGA, and
 * the self-bank records, GSBL/AMSB: AccountID = AUTONO), the bank list, the AEPS settlement quote
 * and confirmation (which takes the amount off the member's balance), the profile edit, the KYC
 * documents and the list of the member's own members.
 */
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class IxvetoOps {

    private IxvetoOps() {
    }

    /** The bank list (GBL): BANKID, BANKNAME. */
    static final String[][] BANKS = {
            {"1", "State Bank of India"}, {"2", "HDFC Bank"}, {"3", "ICICI Bank"}, {"4", "Axis Bank"},
            {"5", "Punjab National Bank"}, {"6", "Bank of Baroda"}};

    /** Settlement charge in percent of the amount: to the wallet (STYPE 1) and to a bank (STYPE 2). */
    static final double WALLET_CHARGE_PERCENT = 0.25;
    static final double BANK_CHARGE_PERCENT = 0.50;

    /** One of a member's own bank accounts. */
    public static final class Account {
        public String autoNo, bankId, bankName, branch, accountNo, accountName, ifsc, accountType, upiId, upiAvailable;
    }

    /** A member's KYC documents as last uploaded: numbers, and each image's type and decoded size. */
    public static final class Kyc {
        public String memberCode, panNo, aadharNo, drivingNo, voterNo, gstNo;
        public final Map<String, String> imageTypes = new LinkedHashMap<>();
        public final Map<String, Integer> imageBytes = new LinkedHashMap<>();
    }

    /** This area's state: accounts by the member's mobile number, KYC by member code. */
    public static final class Area {
        public final Map<String, List<Account>> accounts = new LinkedHashMap<>();
        public final Map<String, Kyc> kyc = new LinkedHashMap<>();

        public synchronized List<Account> accounts(Member m) {
            return accounts.computeIfAbsent(m.mobile, k -> new ArrayList<>());
        }
    }

    public static Area area(Store store) {
        return store.area(Area.class, Area::new);
    }

    static void register(BackendServer s) {
        s.on("EKO_FSGetAccountList", r -> {
            Member m = r.member();
            List<Map<String, Object>> rows = new ArrayList<>();
            Area a = area(r.store());
            synchronized (a) {
                for (Account acc : a.accounts(m)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("AccountID", acc.autoNo);
                    row.put("BankName", acc.bankName);
                    row.put("AccountName", acc.accountName);
                    row.put("AccountNo", acc.accountNo);
                    row.put("IFSCCode", acc.ifsc);
                    rows.add(row);
                }
            }
            return rows.isEmpty() ? Reply.ok("No Account Found") : Reply.ok(rows);
        });
        s.on("GetBankList", r -> {
            r.member();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] bank : BANKS) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("BANKID", bank[0]);
                row.put("BANKNAME", bank[1]);
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        s.on("GetMemberSelfBank", r -> {
            Member m = r.member();
            List<Map<String, Object>> rows = new ArrayList<>();
            Area a = area(r.store());
            synchronized (a) {
                for (Account acc : a.accounts(m)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("BNM", acc.bankName);
                    row.put("BRNM", acc.branch);
                    row.put("ACNM", acc.accountName);
                    row.put("ACNO", acc.accountNo);
                    row.put("IFSC", acc.ifsc);
                    row.put("ACTY", acc.accountType);
                    row.put("UA", acc.upiAvailable);
                    row.put("UPIID", acc.upiId);
                    row.put("AUTONO", acc.autoNo);
                    rows.add(row);
                }
            }
            return rows.isEmpty() ? Reply.ok("No Bank Account Found") : Reply.ok(rows);
        });
        s.on("AddMemberSelfBank", IxvetoOps::addSelfBank);
        s.on("AEPSSettlementRequest", r -> {
            Member m = r.member();
            synchronized (m) {
                Map<String, Object> q = quote(r, m);
                q.remove("ACCOUNT");
                return Reply.ok(q);
            }
        });
        s.on("AEPSSettlementConfirmRequest", IxvetoOps::confirmSettlement);
        s.on("EditMyProfile", IxvetoOps::editProfile);
        s.on("MemberKYCUpload", IxvetoOps::kycUpload);
        s.on("GetMemberList", r -> {
            Member m = r.member();
            String search = r.get("SEARCH").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Member child : r.store().members()) {
                if (!child.parentCode.equals(m.memberCode)) continue;
                if (!(child.name().toLowerCase(Locale.ROOT).contains(search) || child.mobile.contains(search)
                        || child.memberCode.toLowerCase(Locale.ROOT).contains(search))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("MEMBERCODE", child.memberCode);
                row.put("MEMBERNAME", child.name());
                row.put("MOBILENO", child.mobile);
                row.put("FIRMNAME", child.firmName);
                rows.add(row);
            }
            return rows.isEmpty() ? Reply.ok("No Member Found") : Reply.ok(rows);
        });
    }

    private static Reply addSelfBank(Req r) {
        Member m = r.member();
        String[] bank = null;
        for (String[] b : BANKS) {
            if (b[0].equals(r.get("BKID"))) bank = b;
        }
        if (bank == null) return Reply.error("1", "Please Select Bank");
        if (r.get("BRNM").isEmpty()) return Reply.error("1", "Please Enter Branch Name");
        if (r.get("ACNO").isEmpty()) return Reply.error("1", "Please Enter Account Number");
        if (r.get("ACNM").isEmpty()) return Reply.error("1", "Please Enter Account Holder Name");
        String ifsc = r.get("IFSC").toUpperCase(Locale.ROOT);
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return Reply.error("1", "Invalid IFSC Code");
        String autoNo = r.get("AUTONO");
        boolean add = autoNo.isEmpty() || autoNo.equals("0");
        Area a = area(r.store());
        synchronized (a) {
            Account acc = null;
            for (Account each : a.accounts(m)) {
                if (add ? each.accountNo.equals(r.get("ACNO")) : each.autoNo.equals(autoNo)) acc = each;
            }
            if (add && acc != null) return Reply.error("1", "Bank Account Already Exists");
            if (!add && acc == null) return Reply.error("1", "Bank Account Not Found");
            if (add) {
                acc = new Account();
                acc.autoNo = String.valueOf(r.store().nextId());
                a.accounts(m).add(acc);
            }
            acc.bankId = bank[0];
            acc.bankName = bank[1];
            acc.branch = r.get("BRNM");
            acc.accountNo = r.get("ACNO");
            acc.accountName = r.get("ACNM");
            acc.ifsc = ifsc;
            acc.accountType = r.get("ACTP");
            acc.upiId = r.get("UPIID");
            acc.upiAvailable = r.get("UA").equals("1") ? "1" : "0";
        }
        return Reply.ok(add ? "Bank Account Added Successfully" : "Bank Account Updated Successfully");
    }

    /**
     * The settlement's figures: STYPE (Wallet or Bank), DPER, DRS, TAMT; ACCOUNT is the bank account
     * of a bank settlement. Refused: an unknown type, an amount below 1 or above the balance, an
     * account that is not the member's or whose number differs.
     */
    private static Map<String, Object> quote(Req r, Member m) {
        String type = r.get("STYPE");
        if (!type.equals("1") && !type.equals("2")) throw Reply.error("1", "Invalid Settlement Type");
        double amount = r.amount("SAMOUNT");
        if (amount < 1) throw Reply.error("1", "Invalid Settlement Amount");
        if (amount > m.balance) throw Reply.error("1", "Insufficient Balance for Settlement");
        Account account = null;
        if (type.equals("2")) {
            Area a = area(r.store());
            synchronized (a) {
                for (Account each : a.accounts(m)) {
                    if (each.autoNo.equals(r.get("BID"))) account = each;
                }
            }
            if (account == null) throw Reply.error("1", "Please Select Valid Bank Account");
            if (!account.accountNo.equals(r.get("ACNO"))) throw Reply.error("1", "Account Number Does Not Match");
        }
        double percent = type.equals("1") ? WALLET_CHARGE_PERCENT : BANK_CHARGE_PERCENT;
        double charge = Math.round(amount * percent) / 100.0;
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("STYPE", type.equals("1") ? "Wallet" : "Bank");
        q.put("DPER", Member.money(percent));
        q.put("DRS", Member.money(charge));
        q.put("TAMT", Member.money(amount - charge));
        q.put("ACCOUNT", account);
        return q;
    }

    private static Reply confirmSettlement(Req r) {
        Member m = r.member();
        synchronized (m) {
            Map<String, Object> q = quote(r, m);
            Account account = (Account) q.get("ACCOUNT");
            String mode = r.get("PAYMODE");
            if (account != null && !mode.equals("4") && !mode.equals("5") && !mode.equals("13")) {
                return Reply.error("1", "Invalid Payment Mode");
            }
            double amount = r.amount("SAMOUNT");
            m.balance -= amount;
            String detail = account == null ? "To Wallet" : "To " + account.bankName + " A/c " + account.accountNo
                    + " (" + (mode.equals("5") ? "IMPS" : mode.equals("4") ? "NEFT" : "RTGS") + ")";
            if (!r.get("REMARKS").isEmpty()) detail += " - " + r.get("REMARKS");
            String id = r.store().record(m, "AEPS Settlement", detail, amount, "SUCCESS");
            return Reply.ok("Settlement Successful. Transfer Amount Rs " + q.get("TAMT") + ", Ref " + id)
                    .with("BAL", Member.money(m.balance));
        }
    }

    private static Reply editProfile(Req r) {
        Member m = r.member();
        if (r.get("FNAME").isEmpty() || r.get("LNAME").isEmpty()) return Reply.error("1", "Please Enter Name");
        if (r.get("ADDRESS").isEmpty()) return Reply.error("1", "Please Enter Address");
        if (!r.get("EMAIL").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.error("1", "Invalid Email Address");
        if (!r.get("STATEID").matches("\\d+")) return Reply.error("1", "Invalid State");
        synchronized (m) {
            m.firmName = r.get("FIRMNAME");
            m.firstName = r.get("FNAME");
            m.middleName = r.get("MNAME");
            m.lastName = r.get("LNAME");
            m.address = r.get("ADDRESS");
            m.city = r.get("CITY");
            m.stateId = r.get("STATEID");
            m.pincode = r.get("PINCODE");
            m.email = r.get("EMAIL");
            m.dob = r.get("DOB");
            m.panNo = r.get("PANNO");
            m.aadharNo = r.get("AADHARNO");
        }
        return Reply.ok("Profile Updated Successfully");
    }

    /** Documents: PAN (number and image required), Aadhaar front and back, driving licence, voter card, GST. */
    private static final String[][] DOCUMENTS = {
            {"PAN", "PANNO", "PANIMG", "PANTYPE"}, {"AADHAR", "AADHARNO", "AADHARIMG", "AADHARTYPE"},
            {"AADHARBACK", "", "AADHARBACKIMG", "AADHARBACKTYPE"}, {"DL", "DLNO", "DLIMG", "DLTYPE"},
            {"VOTER", "VOTERNO", "VOTERIMG", "VOTERTYPE"}, {"GST", "GSTNO", "GSTIMG", "GSTTYPE"}};

    private static Reply kycUpload(Req r) {
        Member m = r.member();
        String code = r.get("MCODE");
        Member owner = null;
        for (Member each : r.store().members()) {
            if (each.memberCode.equals(code) && (each == m || each.parentCode.equals(m.memberCode))) owner = each;
        }
        if (owner == null) return Reply.error("1", "Invalid Member");
        if (r.get("PANNO").isEmpty()) return Reply.error("1", "Please Enter PAN Number");
        if (r.get("AADHARNO").isEmpty() && r.get("DLNO").isEmpty() && r.get("VOTERNO").isEmpty() && r.get("GSTNO").isEmpty()) {
            return Reply.error("1", "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.");
        }
        if (r.get("PANIMG").isEmpty()) return Reply.error("1", "Please Upload PAN Card Image");
        Kyc kyc = new Kyc();
        kyc.memberCode = owner.memberCode;
        kyc.panNo = r.get("PANNO");
        kyc.aadharNo = r.get("AADHARNO");
        kyc.drivingNo = r.get("DLNO");
        kyc.voterNo = r.get("VOTERNO");
        kyc.gstNo = r.get("GSTNO");
        for (String[] doc : DOCUMENTS) {
            String image = r.get(doc[2]);
            if (image.isEmpty()) continue;
            String type = r.get(doc[3]);
            if (!type.equals("png") && !type.equals("jpg")) return Reply.error("1", "Invalid Image Type of " + doc[0]);
            try {
                kyc.imageBytes.put(doc[0], Base64.getMimeDecoder().decode(image).length);
            } catch (IllegalArgumentException e) {
                return Reply.error("1", "Invalid Image of " + doc[0]);
            }
            kyc.imageTypes.put(doc[0], type);
        }
        Area a = area(r.store());
        synchronized (a) {
            a.kyc.put(owner.memberCode, kyc);
        }
        return Reply.ok("KYC Uploaded Successfully");
    }
}
