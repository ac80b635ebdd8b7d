/*
 * Keeps all session data in static fields, so one set of values is shared by the whole process.
 * Every request class reads and writes the same status code and message, and a later request
 * overwrites what an earlier one left. The fields have no synchronization; the request classes
 * write them from Volley's response callbacks, which Volley delivers on the main thread.
 */
package com.allmodulelib.model;

/**
 * The signed-in member's session: what the login reply gives, the balance as "type|amount", and
 * the status code and message of the last library request.
 */
public class MemberSession {

    /**
     * Strings start as "", so getters return "" rather than null before login and after clear.
     */
    private static String mobileNo = "";
    private static String smsPassword = "";
    private static String smsPin = "";
    private static String memberCode = "";
    private static String memberName = "";
    private static String firmName = "";
    private static String firstName = "";
    private static String middleName = "";
    private static String lastName = "";
    private static String address = "";
    private static String city = "";
    private static String pincode = "";
    /**
     * 0 until set, and 0 again after clear.
     */
    private static int stateId;
    private static String email = "";
    private static String dob = "";
    private static String panNo = "";
    private static String aadharNo = "";
    private static String memberType = "";
    private static String balance = "";
    private static String discount = "";
    private static String outstanding = "";
    /**
     * Fixed at 1 with no setter; BalanceRequest puts it in front of the stored balance, so an
     * amount of 250.50 becomes "1|250.50".
     */
    private static final int walletType = 1;
    /**
     * "0" when the service accepted the last request; the request classes here set "1" themselves
     * on network or parse failures.
     */
    private static String statusCode = "";
    private static String statusMessage = "";
    /**
     * Kept apart from statusCode: BalanceRequest, EditProfileTask and IdTypeListTask overwrite
     * statusCode but never these two.
     */
    private static String transactionStatus = "";
    private static String transactionResult = "";
    private static String longitude = "";
    private static String latitude = "";
    private static String accuracy = "";

    public static String getMobileNo() { return mobileNo; }
    public static void setMobileNo(String v) { mobileNo = v; }
    public static String getSmsPassword() { return smsPassword; }
    public static void setSmsPassword(String v) { smsPassword = v; }
    public static String getSmsPin() { return smsPin; }
    public static void setSmsPin(String v) { smsPin = v; }
    public static String getMemberCode() { return memberCode; }
    public static void setMemberCode(String v) { memberCode = v; }
    public static String getMemberName() { return memberName; }
    public static void setMemberName(String v) { memberName = v; }
    public static String getFirmName() { return firmName; }
    public static void setFirmName(String v) { firmName = v; }
    public static String getFirstName() { return firstName; }
    public static void setFirstName(String v) { firstName = v; }
    public static String getMiddleName() { return middleName; }
    public static void setMiddleName(String v) { middleName = v; }
    public static String getLastName() { return lastName; }
    public static void setLastName(String v) { lastName = v; }
    public static String getAddress() { return address; }
    public static void setAddress(String v) { address = v; }
    public static String getCity() { return city; }
    public static void setCity(String v) { city = v; }
    public static String getPincode() { return pincode; }
    public static void setPincode(String v) { pincode = v; }
    public static int getStateId() { return stateId; }
    public static void setStateId(int v) { stateId = v; }
    public static String getEmail() { return email; }
    public static void setEmail(String v) { email = v; }
    public static String getDob() { return dob; }
    public static void setDob(String v) { dob = v; }
    public static String getPanNo() { return panNo; }
    public static void setPanNo(String v) { panNo = v; }
    public static String getAadharNo() { return aadharNo; }
    public static void setAadharNo(String v) { aadharNo = v; }
    public static String getMemberType() { return memberType; }
    public static void setMemberType(String v) { memberType = v; }
    /** The balance as "type|amount". */
    public static String getBalance() { return balance; }
    /**
     * Callers must keep the "type|amount" form; BalanceRequest writes the wallet type, a "|" and
     * the amount from the reply.
     */
    public static void setBalance(String v) { balance = v; }
    public static void setDiscount(String v) { discount = v; }
    /** What the member owes (the OS of transaction replies). */
    public static void setOutstanding(String v) { outstanding = v; }
    public static int getWalletType() { return walletType; }
    public static String getStatusCode() { return statusCode; }
    /**
     * Request callbacks set this before they call their listener, so a listener reads the current
     * value; every later request overwrites it.
     */
    public static void setStatusCode(String v) { statusCode = v; }
    public static String getStatusMessage() { return statusMessage; }
    /**
     * Not every success reply writes this, so after a success it may still hold an earlier
     * request's message.
     */
    public static void setStatusMessage(String v) { statusMessage = v; }
    /** Status code and result text of the last money-transfer request. */
    public static String getTransactionStatus() { return transactionStatus; }
    public static void setTransactionStatus(String v) { transactionStatus = v; }
    public static String getTransactionResult() { return transactionResult; }
    public static void setTransactionResult(String v) { transactionResult = v; }
    /** The device's last location fix ("" until one came). */
    public static String getLongitude() { return longitude; }
    public static void setLongitude(String v) { longitude = v; }
    public static String getLatitude() { return latitude; }
    public static void setLatitude(String v) { latitude = v; }
    public static String getAccuracy() { return accuracy; }
    public static void setAccuracy(String v) { accuracy = v; }

    /** Forgets the member (sign-out). */
    public static void clear() {
        // The chained assignment sets each listed field to "".
        mobileNo = smsPassword = smsPin = memberCode = memberName = firmName = "";
        firstName = middleName = lastName = address = city = pincode = email = dob = "";
        panNo = aadharNo = memberType = balance = discount = outstanding = statusCode = statusMessage = "";
        transactionStatus = transactionResult = longitude = latitude = accuracy = "";
        // stateId is an int and needs its own reset; walletType is final and keeps its 1.
        stateId = 0;
    }
}
