package com.solritra.rmgmoneytransfer.listener;

import com.solritra.rmgmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** What the beneficiary list reports to the send-money screen. */
public interface TransferCallbacks {
    /** After a delete request: type 1 = an OTP is needed (otp may prefill it), else the remaining beneficiaries. */
    void onDeleteBeneficiary(String recipientId, int type, String otp, ArrayList<Beneficiary> beneficiaries);

    /** After a pending beneficiary was activated with its OTP: the sender's beneficiaries. */
    void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaries);

    /** The row at position (in the screen's list) was chosen to send money to. */
    void onBeneficiarySelected(int position);
}
