/*
 * Shared statics: two mutable fields filled once a member signs in, plus constants that every
 * screen reads, so changing a constant changes it app-wide.
 */
package com.allmodulelib;

/**
 * Member type and level of the signed-in member, with the thresholds the screens compare them
 * with, and the request codes the screens share.
 */
public class AppConfig {

    /** Member type and level of the signed-in member (set at login). */
    public static int memberType;
    /**
     * Both fields are plain statics, not final. They hold 0 until assigned, and every screen sees
     * whatever was last written.
     */
    public static int memberLevel;

    /** Type from which a member settles to a bank account (retailers). */
    public static final int retailerType = 5;
    /** Level from which the recharge-status menu shows. */
    public static final int rtMenuLevel = 4;
    /** Number of member levels; the last level may act for its own members. */
    public static final int memberLevelCount = 5;

    /** The service-provider type the money-transfer requests carry (SPTP). */
    public static final String sptp = "1";

    /** Volley timeout in milliseconds. */
    public static final int requestTimeout = 60000;

    /**
     * Request codes 100, 400 and 500 and picker codes 6 and 7 are all different, so one
     * onActivityResult can tell them apart by requestCode alone.
     */
    public static final int refreshRequestCode = 100;
    public static final int ADD_KYC_REQUEST = 400;

    /** Request codes of the KYC form's file pickers: a PDF document, an image. */
    public static final int PDF_REQUEST_CODE = 6;
    public static final int IMAGE_REQUEST_CODE = 7;
    /** Result code of the KYC form when it hands its data back; its "status" extra is one of the two below. */
    public static final int KYC_RESULT_CODE = 8;
    public static final int STATUS_SUBMITTED = 1;
    public static final int STATUS_CANCELLED = 0;
    /** Whether the KYC form has been filled (KycSession's kycStatus). */
    public static final int KYC_FILLED = 1;
    /**
     * KYC_FILLED and KYC_NOT_FILLED reuse the numbers 1 and 0 of the status pair but mean
     * something else; compare each only with its own pair.
     */
    public static final int KYC_NOT_FILLED = 0;
    /** The money-transfer customer (sender) id when no sender is chosen. */
    public static final String CUSTOMER_ID = "";
    public static final int ADD_RECIPIENT_REQUEST = 500;
}
