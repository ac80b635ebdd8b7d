/*
 * A constants-only class: its ints stand wherever Android expects a layout resource id.
 */
package app.res;

/**
 * Holds one int id per layout name that the code reaches through this class. Every value here starts
 * with 0x7f0c, and the values rise in the same order as the names, with room between them. A new
 * entry keeps that prefix and takes its sorted slot, no two names share a number, and
 * res/values/public.xml pins each value so that R gives the resource the same id.
 */
public final class LayoutIds {

    /**
     * The sort is by character, so rdt_db_otp_custom_layout comes before rdt_mt_sendmoney because
     * 'd' precedes 'm'.
     */
    public static final int customdilog_otp = 0x7f0c0010;
    public static final int listview_raw = 0x7f0c0020;
    public static final int rdt_db_otp_custom_layout = 0x7f0c0030;
    public static final int rdt_mt_sendmoney = 0x7f0c0040;
    public static final int rdt_registration_custom_layout = 0x7f0c0050;
    public static final int rdt_send_detail_custom_view = 0x7f0c0060;

    /**
     * Private, because the class only holds constants.
     */
    private LayoutIds() {
    }
}
