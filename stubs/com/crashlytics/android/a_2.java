/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), which no registry here serves,
 * under the obfuscated name some of the app's code uses: a(Throwable) = logException, handed on to
 * Crashlytics.logException.
 */
package com.crashlytics.android;

public class a_2 {

    private a_2() {
    }

    public static void a(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
