/*
 * A constants-only class: its ints stand wherever Android expects a string resource id, such as
 * Context.getString.
 */
package app.res;

/**
 * Holds one int id per string name that the code reaches through this class. Every value here starts
 * with 0x7f11, and the values rise in the same order as the names, with room between them. A new
 * entry keeps that prefix and takes its sorted slot, no two names share a number, and
 * res/values/public.xml pins each value so that R gives the resource the same id.
 */
public final class StringIds {

    public static final int checkinternet = 0x7f110010;
    public static final int common_error = 0x7f110020;
    public static final int dialog_no_button = 0x7f110030;
    public static final int dialog_ok_button = 0x7f110040;
    public static final int dialog_yes_button = 0x7f110050;
    public static final int location_permission_dialog_title = 0x7f110060;
    public static final int location_services_off = 0x7f110070;
    public static final int ntd_registration = 0x7f110080;
    public static final int ntd_send_money = 0x7f110090;
    /**
     * Hex digits run past 9, so 0x7f1100a0 follows 0x7f110090, and a name sorting after this one
     * would take 0x7f1100b0.
     */
    public static final int open_location_settings = 0x7f1100a0;

    /**
     * Private, so the class is never instantiated.
     */
    private StringIds() {
    }
}
