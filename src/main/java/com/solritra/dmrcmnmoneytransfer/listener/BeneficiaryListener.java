/*
 * Callbacks the adapter's host Context must implement, because the adapter casts the context to
 * deliver beneficiary lists, OTP results and send taps.
 */
package com.solritra.dmrcmnmoneytransfer.listener;

import com.solritra.rmgmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

public interface BeneficiaryListener {
    void onBeneficiariesLoaded(ArrayList<Beneficiary> beneficiaries);
    void onOtpRequired(String reference, int required, String otp, ArrayList<Beneficiary> beneficiaries);
    void onSendClicked(int position);
}
