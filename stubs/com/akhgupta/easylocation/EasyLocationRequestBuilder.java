/*
 * Stand-in for EasyLocation's EasyLocationRequestBuilder (com.akhgupta.easylocation), which no registry
 * here serves. The fall-back time is in ms; the permission dialog's button texts serve both dialogs.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {

    LocationRequest locationRequest;
    long fallBackToLastLocationTime;
    String permissionDialogTitle;
    String permissionDialogMessage;
    String negativeButtonText;
    String positiveButtonText;
    String settingsDialogTitle;
    String settingsDialogMessage;

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest request) {
        locationRequest = request;
        return this;
    }

    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long millis) {
        fallBackToLastLocationTime = millis;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String text) {
        permissionDialogTitle = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String text) {
        permissionDialogMessage = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String text) {
        negativeButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String text) {
        positiveButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogTitle(String text) {
        settingsDialogTitle = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String text) {
        settingsDialogMessage = text;
        return this;
    }

    public EasyLocationRequest build() {
        return new EasyLocationRequest(this);
    }
}
