/*
 * Stand-in for EasyLocation's EasyLocationRequest (com.akhgupta.easylocation), which no registry here
 * serves, under the obfuscated name the app's code uses: what b_2.a(e_2) asks for. Made by f_2.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class e_2 {

    final LocationRequest locationRequest;
    final long fallBackToLastLocationTime;
    final String permissionDialogTitle;
    final String permissionDialogMessage;
    final String negativeButtonText;
    final String positiveButtonText;
    final String settingsDialogTitle;
    final String settingsDialogMessage;

    e_2(f_2 builder) {
        locationRequest = builder.locationRequest;
        fallBackToLastLocationTime = builder.fallBackToLastLocationTime;
        permissionDialogTitle = builder.permissionDialogTitle;
        permissionDialogMessage = builder.permissionDialogMessage;
        negativeButtonText = builder.negativeButtonText;
        positiveButtonText = builder.positiveButtonText;
        settingsDialogTitle = builder.settingsDialogTitle;
        settingsDialogMessage = builder.settingsDialogMessage;
    }
}
