/*
 * Holds, in static fields, the money-transfer state that the screens and tasks share for the life
 * of the process; no instance is ever made. MoneyTransferSend, OtpRequest and TransferRequestTask
 * read and write these fields between requests instead of passing values along. The sender's
 * customer id goes into every request as CM. The recipient list is replaced wholesale by
 * setRecipients from the service's replies and reordered in place by the list screen. The
 * transaction fields are filled from the transfer's reply. Only the setters change anything, so
 * each value stays until it is overwritten.
 */
package com.prinefen.model;

import com.allmodulelib.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The money-transfer state of the screens: the sender (customer), the recipients (the one being
 * paid first in the list), the transfer being made and the transaction picked for a refund.
 */
public class TransferStore {

    /**
     * Starts from AppConfig's value until a sender is set.
     */
    private static String customerId = AppConfig.CUSTOMER_ID;
    private static String senderName = "";
    private static String senderMobile = "";
    private static String logId = "";
    private static String remaining = "";
    private static String used = "";
    /**
     * getRecipientList hands out this list itself, not a copy, so callers' add and remove change
     * the store. setRecipients swaps in a new list, so a reference taken before that goes stale.
     */
    private static ArrayList<Recipient> recipientList = new ArrayList<>();
    private static String recipientId = "";
    private static String beneficiaryName = "";
    private static String beneficiaryAccount = "";
    private static String amount = "";
    private static String transactionMode = "";
    /**
     * Emptied by MoneyTransferSend on creation and set from a transfer reply's TRNID. When it is
     * non-empty, the receipt screen opens.
     */
    private static String trnId = "";
    private static String transactionDate = "";
    private static String status = "";
    private static String bankRefNo = "";
    private static String remarks = "";
    private static String otp = "";
    /**
     * Defaults to 0, so the refund screen starts at its first step.
     */
    private static int requestType;

    /** The sender's mobile number: the customer the service knows the sender by (CM). */
    public static String getCustomerId() {
        return customerId;
    }

    public static void setCustomerId(String customerId) {
        TransferStore.customerId = customerId;
    }

    public static String getSenderName() {
        return senderName;
    }

    public static void setSenderName(String senderName) {
        TransferStore.senderName = senderName;
    }

    public static void setSenderMobile(String senderMobile) {
        TransferStore.senderMobile = senderMobile;
    }

    /** The id the service gave the verified sender's session (LOGID). */
    public static String getLogId() {
        return logId;
    }

    public static void setLogId(String logId) {
        TransferStore.logId = logId;
    }

    /** What the sender may still send this month, and has sent. */
    public static String getRemaining() {
        return remaining;
    }

    public static void setRemaining(String remaining) {
        TransferStore.remaining = remaining;
    }

    public static void setUsed(String used) {
        TransferStore.used = used;
    }

    /** The sender's recipients; the one being paid is first. */
    public static ArrayList<Recipient> getRecipientList() {
        return recipientList;
    }

    /** The recipient being added or deleted (its OTP step). */
    public static String getRecipientId() {
        return recipientId;
    }

    public static void setRecipientId(String recipientId) {
        TransferStore.recipientId = recipientId;
    }

    public static void setBeneficiaryName(String beneficiaryName) {
        TransferStore.beneficiaryName = beneficiaryName;
    }

    public static void setBeneficiaryAccount(String beneficiaryAccount) {
        TransferStore.beneficiaryAccount = beneficiaryAccount;
    }

    /** The amount as typed. */
    public static String getAmount() {
        return amount;
    }

    public static void setAmount(String amount) {
        TransferStore.amount = amount;
    }

    /** "IMPS" or "NEFT". */
    public static String getTransactionMode() {
        return transactionMode;
    }

    public static void setTransactionMode(String transactionMode) {
        TransferStore.transactionMode = transactionMode;
    }

    public static String getTrnId() {
        return trnId;
    }

    public static void setTrnId(String trnId) {
        TransferStore.trnId = trnId;
    }

    public static String getTransactionDate() {
        return transactionDate;
    }

    public static void setTransactionDate(String transactionDate) {
        TransferStore.transactionDate = transactionDate;
    }

    public static void setStatus(String status) {
        TransferStore.status = status;
    }

    public static void setBankRefNo(String bankRefNo) {
        TransferStore.bankRefNo = bankRefNo;
    }

    public static String getRemarks() {
        return remarks;
    }

    public static void setRemarks(String remarks) {
        TransferStore.remarks = remarks;
    }

    public static String getOtp() {
        return otp;
    }

    public static void setOtp(String otp) {
        TransferStore.otp = otp;
    }

    /** The refund screen's step: 0 asks the OTP, 1 refunds with it. */
    public static int getRequestType() {
        return requestType;
    }

    public static void setRequestType(int requestType) {
        TransferStore.requestType = requestType;
    }

    /** Fills the recipient list from the service's items (RID, RNO, RNAME, RMOBILE, BANK, ACNO, IFSC, IMPS, VERIFIED). */
    public static void setRecipients(JSONArray items) throws org.json.JSONException {
        // The items are read into a new list, which is assigned only after every item has been
        // read. A missing key or a non-numeric IMPS throws JSONException and leaves the previous
        // list in place. An empty array gives an empty list.
        ArrayList<Recipient> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Recipient recipient = new Recipient();
            recipient.setRecipientId(item.getString("RID"));
            recipient.setRecipientNumber(item.getString("RNO"));
            recipient.setRecipientName(item.getString("RNAME"));
            recipient.setMobileNumber(item.getString("RMOBILE"));
            recipient.setBankName(item.getString("BANK"));
            recipient.setAccountNumber(item.getString("ACNO"));
            recipient.setImpsFlag(item.getInt("IMPS"));
            // Only the exact text "1" counts as verified. "0", "true" or any other value gives
            // false.
            recipient.setVerified(item.getString("VERIFIED").equals("1"));
            list.add(recipient);
        }
        recipientList = list;
    }
}
