package com.solritra.rmgmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sender (customer) who is logged in on the money-transfer screen, kept in SharedPreferences
 * so that the add-beneficiary screen can read it.
 */
public class Preferences {
    public static final String KEY_MEMBER_ID = "rmg_customer_no";
    public static final String CUSTOMER_MOBILE = "rmg_customer_mobile";
    public static final String KEY_CUSTOMER_NAME = "rmg_customer_name";
    public static final String KEY_LIMIT = "rmg_limit";
    public static final String VERIFY_CHARGE = "rmg_verify_charge";
    public static final String KEY_IMPS = "rmg_imps";
    public static final String KEY_NEFT = "rmg_neft";
    public static final String KEY_LOCATION = "rmg_location";
    // The names RDTMTSend uses for the same keys
    public static final String KEY_USER_TOKEN = KEY_MEMBER_ID;
    public static final String KEY_IMPS_ENABLED = KEY_IMPS;
    public static final String KEY_NEFT_ENABLED = KEY_NEFT;
    public static final String KEY_LOCATION_REQUIRED = KEY_LOCATION;

    private static final String FILE = "rmg_sender";
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Stores the sender of a login reply: customer number, mobile, name, limit, verify charge and the IMPS/NEFT/location flags. */
    public void saveSenderDetails(int customerNo, String mobile, String name, String limit, String verifyCharge,
                                  int imps, int neft, int location) {
        preferences.edit()
                .putString(KEY_MEMBER_ID, String.valueOf(customerNo))
                .putString(CUSTOMER_MOBILE, mobile)
                .putString(KEY_CUSTOMER_NAME, name)
                .putString(KEY_LIMIT, limit)
                .putString(VERIFY_CHARGE, verifyCharge)
                .putInt(KEY_IMPS, imps)
                .putInt(KEY_NEFT, neft)
                .putInt(KEY_LOCATION, location)
                .apply();
    }

    public void setCustomer(int customerNo, String mobile, String name, String limit, String verifyCharge,
                            int imps, int neft, int location) {
        saveSenderDetails(customerNo, mobile, name, limit, verifyCharge, imps, neft, location);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
