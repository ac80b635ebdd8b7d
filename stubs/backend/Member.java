/*
 * Back-end stand-in (our own code, not the real service): a member (retailer) of the service.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Member {
    public final String mobile;
    public String password;
    public String smsPin;
    public String memberCode;
    public String firmName = "";
    public String firstName = "";
    public String middleName = "";
    public String lastName = "";
    public String address = "";
    public String city = "";
    public String pincode = "";
    public String stateId = "0";
    public String email = "";
    public String dob = "";
    public String panNo = "";
    public String aadharNo = "";
    /** 1 = admin ... the member type and level the app compares with AppConfig's thresholds. */
    public int memberType = 5;
    public int memberLevel = 4;
    public double balance;
    public double discount;
    /** What the member owes on credit; the transfer replies send it as OS. */
    public double outstanding;
    /** The member code of the member above this one ("" for none). */
    public String parentCode = "";

    public Member(String mobile, String password, String smsPin, String memberCode) {
        this.mobile = mobile;
        this.password = password;
        this.smsPin = smsPin;
        this.memberCode = memberCode;
    }

    public String name() {
        return (firstName + " " + lastName).trim();
    }

    public static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /** The member's details as the login reply sends them. */
    Map<String, Object> details() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("MEMBERCODE", memberCode);
        d.put("MEMBERNAME", name());
        d.put("FIRMNAME", firmName);
        d.put("FNAME", firstName);
        d.put("MNAME", middleName);
        d.put("LNAME", lastName);
        d.put("ADDRESS", address);
        d.put("CITY", city);
        d.put("PINCODE", pincode);
        d.put("STATEID", stateId);
        d.put("EMAIL", email);
        d.put("DOB", dob);
        d.put("PANNO", panNo);
        d.put("AADHARNO", aadharNo);
        d.put("MEMBERTYPE", String.valueOf(memberType));
        d.put("MEMBERLEVEL", String.valueOf(memberLevel));
        d.put("SMSPIN", smsPin);
        d.put("BALANCE", money(balance));
        d.put("DISCOUNT", money(discount));
        return d;
    }
}
