/*
 * A plain beneficiary record, filled by BeneficiaryAdapter.readList and shown in its rows. Several
 * getter and setter pairs are aliases over one field: name, mobile and status each have more than
 * one name, and all of them read or write the same value.
 */
package com.solritra.rmgmoneytransfer.model;

import java.io.Serializable;

/** One beneficiary (recipient) of the sender. Serializable: it travels in an Intent extra. */
public class Beneficiary implements Serializable {
    /**
     * Text fields start empty, so a Beneficiary that is never filled binds as empty text rather
     * than null.
     */
    private String recipientNo = "";
    /**
     * readList stores RID here, and the adapter sends it with a delete request.
     */
    private String recipientId = "";
    private String name = "";
    private String mobile = "";
    private String bankName = "";
    private String ifsc = "";
    private String accountNo = "";
    /** 1 when the beneficiary is active, 0 while it waits for its OTP. */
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

    /**
     * Alias of getName; setRecipientName writes the same field.
     */
    public String getRecipientName() {
        return name;
    }

    public void setRecipientName(String name) {
        setName(name);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileNo() {
        return mobile;
    }

    public void setMobileNo(String mobile) {
        setMobile(mobile);
    }

    public void setRecipientMobile(String mobile) {
        setMobile(mobile);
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

    /**
     * Starts at 0, so an unfilled beneficiary shows as pending, with Verify rather than Send.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAccountStatus(int status) {
        setStatus(status);
    }
}
