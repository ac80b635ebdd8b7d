/*
 * A constants-only class: its ints stand wherever Android expects a colour resource id, such as
 * ContextCompat.getColor.
 */
package app.res;

/**
 * Holds one int id per colour name that the code reaches through this class. Every value here starts
 * with 0x7f05, and the values rise in the same order as the names, with room between them. A new
 * entry keeps that prefix and takes its sorted slot, no two names share a number, and
 * res/values/public.xml pins each value so that R gives the resource the same id.
 */
public final class ColorIds {

    /**
     * Entries step by 0x10, so 15 unused values lie between neighbours, here 0x7f050011 to
     * 0x7f05001f.
     */
    public static final int dialogErrorBackgroundColor = 0x7f050010;
    public static final int dialogInfoBackgroundColor = 0x7f050020;
    public static final int dialogSuccessBackgroundColor = 0x7f050030;
    public static final int google_blue = 0x7f050040;
    public static final int google_green = 0x7f050050;
    public static final int google_red = 0x7f050060;
    public static final int google_yellow = 0x7f050070;
    public static final int white = 0x7f050080;

    /**
     * Private, so the class is never instantiated.
     */
    private ColorIds() {
    }
}
