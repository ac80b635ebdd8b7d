/*
 * Holds integer ids for five menus as compile-time constants, so other code can use them by name.
 */
package com.prinefen;

public final class MenuIds {
        public static final int menu_mt_refund    = 2131558404;
        public static final int menu_rt           = 2131558407;
        public static final int menu_signout      = 2131558408;
        public static final int rdt_add_menu      = 2131558409;
        public static final int ucrop_menu_activity = 2131558412;
    }
