/*
 * A constants-only class: its ints stand wherever Android expects a view id, such as findViewById.
 * They cover sender fields, OTP inputs, dialog buttons and beneficiary text views.
 */
package app.res;

/**
 * Holds one int id per view id name that the code reaches through this class. Every value here starts
 * with 0x7f0b, and the values rise in the same order as the names, with room between them. A new
 * entry keeps that prefix and takes its sorted slot, no two names share a number, and
 * res/values/public.xml pins each value so that R gives the resource the same id.
 */
public final class ViewIds {

    /**
     * The sort is by character code, so the capitalised Sender names come before every lowercase
     * name, and btnVerify comes before btnadd because 'V' precedes 'a'.
     */
    public static final int SenderAddr1 = 0x7f0b0010;
    public static final int SenderAddr2 = 0x7f0b0020;
    public static final int SenderAddr3 = 0x7f0b0030;
    public static final int SenderCity = 0x7f0b0040;
    public static final int SenderFName = 0x7f0b0050;
    public static final int SenderLName = 0x7f0b0060;
    /**
     * SenderMob, senderMob and sender_mobile differ only in case or spelling, yet each has its own
     * number. Picking the wrong one still compiles but reaches a different view.
     */
    public static final int SenderMob = 0x7f0b0070;
    public static final int SenderPincode = 0x7f0b0080;
    public static final int action_add_beneficiary = 0x7f0b0090;
    public static final int benOTP = 0x7f0b00a0;
    public static final int bottomDialog_cancel = 0x7f0b00b0;
    public static final int bottomDialog_register = 0x7f0b00c0;
    public static final int bottomDialog_send = 0x7f0b00d0;
    public static final int bottomDialog_submit = 0x7f0b00e0;
    public static final int btnCancel = 0x7f0b00f0;
    public static final int btnSubmit = 0x7f0b0100;
    public static final int btnVerify = 0x7f0b0110;
    public static final int btnadd = 0x7f0b0120;
    public static final int head_text = 0x7f0b0130;
    public static final int nofound = 0x7f0b0140;
    public static final int otp = 0x7f0b0150;
    public static final int radioIMPS = 0x7f0b0160;
    public static final int radioNEFT = 0x7f0b0170;
    public static final int recycler_view_recycler_view = 0x7f0b0180;
    public static final int resendDBOTPTxt = 0x7f0b0190;
    public static final int resendOTPTxt = 0x7f0b01a0;
    public static final int resend_otp = 0x7f0b01b0;
    public static final int send_amount = 0x7f0b01c0;
    public static final int senderDetailLayout = 0x7f0b01d0;
    public static final int senderInputLayout = 0x7f0b01e0;
    public static final int senderMob = 0x7f0b01f0;
    public static final int senderOTP = 0x7f0b0200;
    public static final int senderState = 0x7f0b0210;
    public static final int sender_limit = 0x7f0b0220;
    public static final int sender_mobile = 0x7f0b0230;
    public static final int sender_name = 0x7f0b0240;
    public static final int smsPin = 0x7f0b0250;
    public static final int summary_recepient_acno = 0x7f0b0260;
    public static final int summary_recepient_name = 0x7f0b0270;
    public static final int swipe_refresh_layout_recycler_view = 0x7f0b0280;
    public static final int txtAccNo = 0x7f0b0290;
    public static final int txtBankName = 0x7f0b02a0;
    public static final int txtBeneficiaryName = 0x7f0b02b0;
    public static final int txtBeneficiaryNo = 0x7f0b02c0;
    public static final int txtIFSCCode = 0x7f0b02d0;
    public static final int txtVerified = 0x7f0b02e0;
    /**
     * There are 47 entries at steps of 0x10, so the last sits at 0x7f0b02f0 (47 × 0x10 = 0x2f0). A
     * name sorting after it would take 0x7f0b0300.
     */
    public static final int txtlasttrndate = 0x7f0b02f0;

    /**
     * Private, because the class only holds constants.
     */
    private ViewIds() {
    }
}
