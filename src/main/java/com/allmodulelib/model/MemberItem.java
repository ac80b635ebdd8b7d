/*
 * Immutable record of one member; the constructor fixes all four values and the class only reads
 * them back.
 */
package com.allmodulelib.model;

/** One member below the signed-in member (KYC member picker). */
public class MemberItem {
    private final String memberCode;
    private final String memberName;
    private final String mobileNo;
    private final String firmName;

    /**
     * Stores values as given, without checks: null or empty values are kept.
     */
    public MemberItem(String memberCode, String memberName, String mobileNo, String firmName) {
        this.memberCode = memberCode;
        this.memberName = memberName;
        this.mobileNo = mobileNo;
        this.firmName = firmName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getFirmName() {
        return firmName;
    }

    /** The text an AutoCompleteTextView shows once the member is picked. */
    @Override
    public String toString() {
        // Concatenation turns a null field into the text "null", so a missing mobile number shows
        // as "name - null".
        return memberName + " - " + mobileNo;
    }
}
