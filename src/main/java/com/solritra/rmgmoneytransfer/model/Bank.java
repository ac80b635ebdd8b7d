/*
 * A plain bank record, the row that BankDatabase.insertBankList writes. Strings default to empty
 * and numbers to 0, so unset text never reads as null.
 */
package com.solritra.rmgmoneytransfer.model;

/** One bank of the money-transfer bank list. */
public class Bank {
    private int bankId;
    private String bankName = "";
    private String masterIfsc = "";
    /**
     * Written to the ACC_VER column by BankDatabase.
     */
    private int accVerify;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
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

    /** 0 when the bank offers no account verification. */
    public int getAccVerify() {
        return accVerify;
    }

    public void setAccVerify(int accVerify) {
        this.accVerify = accVerify;
    }
}
