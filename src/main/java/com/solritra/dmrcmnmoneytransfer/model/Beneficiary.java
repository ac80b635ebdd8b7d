package com.solritra.dmrcmnmoneytransfer.model;

/** One beneficiary (recipient) of the sender, as the RECP / STMSG rows give it. */
public class Beneficiary {
    private String recipientNo = "";
    private String recipientId = "";
    private String name = "";
    private String mobileNo = "";
    private String bankName = "";
    private String ifsc = "";
    private String accountNo = "";
    /** ASTATUS: 1 when the beneficiary is active, 0 while it waits for its OTP. */
    private int status;

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
