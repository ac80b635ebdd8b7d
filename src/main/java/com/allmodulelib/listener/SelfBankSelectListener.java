/*
 * Callback interface that receives every field of the picked account as a separate string.
 */
package com.allmodulelib.listener;

/** A saved own bank account picked from the list. */
public interface SelfBankSelectListener {
    void onSelfBankSelected(String bankName, String branchName, String accountNo, String holderName, String ifsc,
                            String accountType, String upiId, String upiAvailability, String autoNo);
}
