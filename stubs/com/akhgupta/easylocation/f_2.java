/*
 * Stand-in for EasyLocation's EasyLocationRequestBuilder (com.akhgupta.easylocation), which no registry
 * here serves, under the obfuscated name the app's code uses.
 *
 * Names: a(LocationRequest) setLocationRequest, a(long) setFallBackToLastLocationTime (ms),
 * d(String) setLocationPermissionDialogTitle, a(String) setLocationPermissionDialogMessage,
 * b(String) setLocationPermissionDialogNegativeButtonText, c(String) ...PositiveButtonText,
 * f(String) setLocationSettingsDialogTitle, e(String) setLocationSettingsDialogMessage, a() build.
 * The button texts serve both dialogs.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class f_2 {

    LocationRequest locationRequest;
    long fallBackToLastLocationTime;
    String permissionDialogTitle;
    String permissionDialogMessage;
    String negativeButtonText;
    String positiveButtonText;
    String settingsDialogTitle;
    String settingsDialogMessage;

    public f_2 a(LocationRequest request) {
        locationRequest = request;
        return this;
    }

    public f_2 a(long millis) {
        fallBackToLastLocationTime = millis;
        return this;
    }

    public f_2 d(String text) {
        permissionDialogTitle = text;
        return this;
    }

    public f_2 a(String text) {
        permissionDialogMessage = text;
        return this;
    }

    public f_2 b(String text) {
        negativeButtonText = text;
        return this;
    }

    public f_2 c(String text) {
        positiveButtonText = text;
        return this;
    }

    public f_2 f(String text) {
        settingsDialogTitle = text;
        return this;
    }

    public f_2 e(String text) {
        settingsDialogMessage = text;
        return this;
    }

    public e_2 a() {
        return new e_2(this);
    }
}
