/*
 * Stand-in for EasyLocation's EasyLocationRequest (com.akhgupta.easylocation), which no registry here
 * serves: what EasyLocationAppCompatActivity.requestLocationUpdates asks for. Made by
 * EasyLocationRequestBuilder.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {

    final LocationRequest locationRequest;
    final long fallBackToLastLocationTime;
    final String permissionDialogTitle;
    final String permissionDialogMessage;
    final String negativeButtonText;
    final String positiveButtonText;
    final String settingsDialogTitle;
    final String settingsDialogMessage;

    EasyLocationRequest(EasyLocationRequestBuilder builder) {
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
