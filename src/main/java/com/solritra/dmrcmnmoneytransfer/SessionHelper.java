/*
 * Keeps the DMRCMN sender under Preferences' keys but in its own dmrcmn_sender file, so it never
 * overwrites the RMG sender in rmg_sender.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;

import com.solritra.rmgmoneytransfer.Preferences;

/**
 * The sender (customer) logged in on the money-transfer screen: RMG's Preferences in a file of
 * DMRCMN's own, under the names the DMRCMN screens use.
 */
public class SessionHelper extends Preferences {
    /**
     * Same key strings as Preferences; the int flags behind impsKey and neftKey must be read with
     * getInt.
     */
    public static final String customerMobileKey = CUSTOMER_MOBILE;
    public static final String impsKey = KEY_IMPS;
    public static final String neftKey = KEY_NEFT;

    public SessionHelper(Context context) {
        super(context, "dmrcmn_sender");
    }

    public void saveCustomer(int customerNo, String mobile, String name, String limit, String verifyCharge,
                             int imps, int neft, int location) {
        saveSenderDetails(customerNo, mobile, name, limit, verifyCharge, imps, neft, location);
    }
}
