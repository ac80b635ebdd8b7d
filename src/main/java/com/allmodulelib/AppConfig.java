package com.allmodulelib;

/**
 * Member type and level of the signed-in member, with the thresholds the screens compare them
 * with, and the request codes the screens share.
 */
public class AppConfig {

    /** Member type and level of the signed-in member (set at login). */
    public static int memberType;
    public static int memberLevel;

    /** Type from which a member settles to a bank account (retailers). */
    public static final int retailerType = 5;
    /** Level from which the recharge-status menu shows. */
    public static final int rtMenuLevel = 4;
    /** Number of member levels; the last level may act for its own members. */
    public static final int memberLevelCount = 5;

    /** Volley timeout in milliseconds. */
    public static final int requestTimeout = 60000;

    public static final int refreshRequestCode = 100;
    public static final int ADD_KYC_REQUEST = 400;
    public static final int ADD_RECIPIENT_REQUEST = 500;
}
