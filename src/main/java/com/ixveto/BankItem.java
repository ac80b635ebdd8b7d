/*
 * Mutable holder for a bank or account record. Every string field starts as "", so its getter
 * returns "" until a setter stores another value, and bankId and accountId start at 0. The account
 * fields line up with the parameters of SelfBankSelectListener.onSelfBankSelected, and BankAdapter
 * shows and filters by getBankName.
 */
package com.ixveto;

/**
 * A bank of the bank list (id and name) or one of the member's own bank accounts: the saved
 * settlement accounts (accountId) and the self-bank records (autoNo) are the same server data.
 */
public class BankItem {
    /**
     * bankId is a long, wider than accountId's int; both hold 0 until set.
     */
    private long bankId;
    private int accountId;
    private String bankName = "";
    private String branchName = "";
    private String accountNo = "";
    private String accountName = "";
    private String ifscCode = "";
    private String accountType = "";
    /**
     * Kept as text, matching the String upiAvailability that SelfBankSelectListener passes.
     */
    private String upiAvailability = "";
    private String upiId = "";
    private String autoNo = "";

    public long getBankId() {
        return bankId;
    }

    /**
     * Setters store the value as given, without checks; passing null makes the matching getter
     * return null.
     */
    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * The only field BankAdapter displays and searches.
     */
    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getUpiAvailability() {
        return upiAvailability;
    }

    public void setUpiAvailability(String upiAvailability) {
        this.upiAvailability = upiAvailability;
    }

    public String getUpiId() {
        return upiId;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public String getAutoNo() {
        return autoNo;
    }

    public void setAutoNo(String autoNo) {
        this.autoNo = autoNo;
    }
}
