/*
 * Mutable holder for one bank's identity, IFSC details and flags; toString returns the bank name,
 * so an ArrayAdapter's default row shows just the name.
 */
package com.allmodulelib.model;

/** One bank of the local bank list. */
public class BankInfo {
    /**
     * String fields start as "", so their getters return "" rather than null until a setter stores
     * another value.
     */
    private String bankId = "";
    private String bankCode = "";
    private String bankName = "";
    private String masterIfsc = "";
    /**
     * The int and boolean fields start at 0 and false until set.
     */
    private int ifscStatus;
    private int channels;
    private boolean verified;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMasterIfsc() {
        return masterIfsc;
    }

    public void setMasterIfsc(String masterIfsc) {
        this.masterIfsc = masterIfsc;
    }

    public void setIfscStatus(int ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    /** 1 = NEFT only, 2 = IMPS and NEFT. */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public String toString() {
        return bankName;
    }
}
