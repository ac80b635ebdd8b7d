/*
 * Lets RDTMTSend implement the RDT names while RMG's adapter calls the TransferCallbacks names;
 * the default methods forward one to the other.
 */
package com.solritra.rdtmoneytransfer.listener;

import com.solritra.rmgmoneytransfer.listener.TransferCallbacks;
import com.solritra.rmgmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** What the beneficiary list reports to RDTMTSend: RMG's callbacks under the names RDTMTSend implements. */
public interface TransferListener extends TransferCallbacks {
    /** After a delete request: mode 1 = an OTP is needed (otp may prefill it), else the remaining beneficiaries. */
    void onDeleteBeneficiaryResult(String recipientId, int mode, String otp, ArrayList<Beneficiary> recipients);

    /** The row at position (in the screen's list) was chosen to send money to. */
    void onRecipientSelected(int position);

    /**
     * Forwards unchanged, so type 1 arrives as mode 1 with an empty list.
     */
    @Override
    default void onDeleteBeneficiary(String recipientId, int type, String otp, ArrayList<Beneficiary> beneficiaries) {
        onDeleteBeneficiaryResult(recipientId, type, otp, beneficiaries);
    }

    /**
     * The position is passed straight through as the list reports it.
     */
    @Override
    default void onBeneficiarySelected(int position) {
        onRecipientSelected(position);
    }
}
