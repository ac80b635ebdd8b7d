package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sender (customer) logged in on the money-transfer screen, kept in SharedPreferences so that
 * the beneficiary list and the add-beneficiary screen read the same sender.
 */
public class SessionHelper {
    public static final String customerNoKey = "dmrcmn_customer_no";
    public static final String customerMobileKey = "dmrcmn_customer_mobile";
    public static final String customerNameKey = "dmrcmn_customer_name";
    public static final String limitKey = "dmrcmn_limit";
    public static final String verifyChargeKey = "dmrcmn_verify_charge";
    public static final String impsKey = "dmrcmn_imps";
    public static final String neftKey = "dmrcmn_neft";
    public static final String locationKey = "dmrcmn_location";

    private static final String FILE = "dmrcmn_sender";
    private final SharedPreferences preferences;

    public SessionHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Stores the sender of a login reply: number, mobile, name, limit, verify charge and the IMPS/NEFT/location flags. */
    public void saveCustomer(int customerNo, String mobile, String name, String limit, String verifyCharge,
                             int imps, int neft, int location) {
        preferences.edit()
                .putString(customerNoKey, String.valueOf(customerNo))
                .putString(customerMobileKey, mobile)
                .putString(customerNameKey, name)
                .putString(limitKey, limit)
                .putString(verifyChargeKey, verifyCharge)
                .putInt(impsKey, imps)
                .putInt(neftKey, neft)
                .putInt(locationKey, location)
                .apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
