/*
 * Holds one money-transfer recipient as plain strings: number, id, name, account number, bank,
 * IFSC code, mobile, verified text and last transaction date. A new object starts with every field
 * set to an empty string, and setters fill it. BeneficiaryAdapter reads it through the getters to
 * fill one list row. It implements Serializable, so whole instances can be written and read with
 * Java serialization.
 */
package com.prinefen;

import java.io.Serializable;

public class Beneficiary  implements Serializable {
    /**
     * verified and lastTrnDate are kept as display text rather than a boolean or a date, and the
     * adapter shows them as they are.
     */
    private String recpNo, recpId, recpName, recpAcno, recpBank, recpIfsc, recpMob, verified, lastTrnDate;

    public Beneficiary() {
        // Every field starts as "" instead of null, so the adapter's setText calls and toString
        // can work on a fresh object without null checks.
        recpNo = recpId = recpName = recpAcno = recpBank = recpIfsc = recpMob = verified = "";
        lastTrnDate = "";
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getLastTrnDate() {
        return lastTrnDate;
    }

    public void setLastTrnDate(String lastTrnDate) {
        this.lastTrnDate = lastTrnDate;
    }

    public String getRecpAcno() {
        return recpAcno;
    }

    public void setRecpAcno(String recpAcno) {
        this.recpAcno = recpAcno;
    }

    public String getRecpBank() {
        return recpBank;
    }

    public void setRecpBank(String recpBank) {
        this.recpBank = recpBank;
    }

    public String getRecpIfsc() {
        return recpIfsc;
    }

    public void setRecpIfsc(String recpIfsc) {
        this.recpIfsc = recpIfsc;
    }

    public String getRecpMob() {
        return recpMob;
    }

    public void setRecpMob(String recpMob) {
        this.recpMob = recpMob;
    }

    public void setRecpName(String recpName) {
        this.recpName = recpName;
    }

    public String getRecpName() {
        return recpName;
    }

    @Override
    public String toString() {
        // Prints all nine fields on one line, including recpNo and recpId, which have no getters.
        return "Student{" +
                "recp No='" + recpNo + '\'' +
                ", recp id='" + recpId + '\'' +
                ", recp Name='" + recpName + '\'' +
                ", recp mob='" + recpMob +  '\'' +
                ", recp acno='" + recpAcno +  '\'' +
                ", recp bank='" + recpBank +  '\'' +
                ", recp ifsc='" + recpIfsc +  '\'' +
                ", recp verified='" + verified +  '\'' +
                ", recp ltd='" + lastTrnDate +  '\'' +
                '}';
    }
}
