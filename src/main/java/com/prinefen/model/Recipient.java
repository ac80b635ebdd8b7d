/*
 * A plain holder for one recipient's fields, filled by TransferStore.setRecipients from a list
 * reply. Its toString is what each row of the recipient list shows.
 */
package com.prinefen.model;

/** One recipient (beneficiary) of the sender, as the service lists it. */
public class Recipient {
    /**
     * Text fields start empty, so a recipient built without them prints empty parts, not "null".
     */
    private String recipientId = "";
    private String recipientNumber = "";
    private String recipientName = "";
    private String mobileNumber = "";
    private String bankName = "";
    private String accountNumber = "";
    /**
     * Starts at 0, and verified starts at false, until setRecipients fills them.
     */
    private int impsFlag;
    private boolean verified;

    /** The service's id of the recipient (add, delete). */
    public String getRecipientId() {
        return recipientId;
    }

    /**
     * Setters store the value as given, with no checks.
     */
    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /** The recipient's number in the sender's list (charge, transfer). */
    public String getRecipientNumber() {
        return recipientNumber;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /** 1 when the recipient's bank takes IMPS. */
    public int getImpsFlag() {
        return impsFlag;
    }

    public void setImpsFlag(int impsFlag) {
        this.impsFlag = impsFlag;
    }

    /** False until the recipient OTP has been submitted. */
    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public String toString() {
        // E.g. name "A", bank "B", account "123" and not verified gives "A" on one line and "B -
        // 123  (OTP pending)" on the next. A verified recipient gets no suffix.
        return recipientName + "\n" + bankName + " - " + accountNumber + (verified ? "" : "  (OTP pending)");
    }
}
