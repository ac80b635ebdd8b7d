/*
 * Stand-in for EasyLocation's EasyLocationAppCompatActivity (com.akhgupta.easylocation), which no registry
 * here serves: an activity base that finds the device's location with android.location.LocationManager
 * (GPS and network providers).
 *
 * requestLocationUpdates: without the location permission it asks for it (after a first refusal, or when
 * Android says to explain, through a dialog with the request's permission texts); when granted
 * onLocationPermissionGranted() runs and updates start, when refused onLocationPermissionDenied() runs.
 * Updates come every LocationRequest.getInterval() ms to onLocationReceived on the main looper; when no
 * fix came within the fall-back time, the newest last known location is given. With every provider off,
 * a dialog with the request's settings texts offers the location settings; declining it calls
 * onLocationProviderDisabled(). Providers going on / all off later call onLocationProviderEnabled() /
 * onLocationProviderDisabled(). Updates stop in onDestroy.
 */
package com.akhgupta.easylocation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST = 0x1e0c;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    private EasyLocationRequest request;
    private boolean askedBefore;
    private boolean fixReceived;
    private boolean providerOn;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fixReceived = true;
            onLocationReceived(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (!providerOn) {
                providerOn = true;
                onLocationProviderEnabled();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (providerOn && !anyProviderEnabled()) {
                providerOn = false;
                onLocationProviderDisabled();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private final Runnable fallBack = new Runnable() {
        @Override
        public void run() {
            if (fixReceived || manager == null) {
                return;
            }
            Location newest = null;
            for (String provider : providers()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            if (newest != null) {
                onLocationReceived(newest);
            }
        }
    };

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    public void requestLocationUpdates(EasyLocationRequest locationRequest) {
        request = locationRequest;
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startUpdates();
        } else if (askedBefore || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle(request.permissionDialogTitle)
                    .setMessage(request.permissionDialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(buttonText(request.positiveButtonText, android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    askPermission();
                                }
                            })
                    .setNegativeButton(buttonText(request.negativeButtonText, android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onLocationPermissionDenied();
                                }
                            })
                    .show();
        } else {
            askPermission();
        }
    }

    private void askPermission() {
        askedBefore = true;
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || request == null) {
            return;
        }
        boolean granted = false;
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onLocationPermissionGranted();
            startUpdates();
        } else {
            onLocationPermissionDenied();
        }
    }

    private void startUpdates() {
        stopUpdates();
        // Fixes come from the platform LocationManager and its GPS and network providers in this
        // stub, whereas the EasyLocation library gets them from the Google Play services fused
        // location provider.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        fixReceived = false;
        // Only the interval is read from the Google Play services LocationRequest in this stub,
        // and the minimum distance is always 0, so the request's priority, fastest interval and
        // smallest displacement have no effect; the EasyLocation library passes the whole request
        // on to the fused location provider.
        long interval = request.locationRequest == null ? 0 : request.locationRequest.getInterval();
        for (String provider : providers()) {
            manager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper());
        }
        providerOn = anyProviderEnabled();
        if (providerOn) {
            handler.postDelayed(fallBack, request.fallBackToLastLocationTime);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(request.settingsDialogTitle)
                    .setMessage(request.settingsDialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(buttonText(request.positiveButtonText, android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .setNegativeButton(buttonText(request.negativeButtonText, android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onLocationProviderDisabled();
                                }
                            })
                    .show();
        }
    }

    private void stopUpdates() {
        handler.removeCallbacks(fallBack);
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    /** GPS (with the fine permission) and network, as far as the device has them. */
    private List<String> providers() {
        List<String> all = manager.getAllProviders();
        List<String> used = new ArrayList<>();
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && all.contains(LocationManager.GPS_PROVIDER)) {
            used.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            used.add(LocationManager.NETWORK_PROVIDER);
        }
        return used;
    }

    private boolean anyProviderEnabled() {
        for (String provider : providers()) {
            if (manager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private CharSequence buttonText(String text, int fallbackRes) {
        return text != null ? text : getString(fallbackRes);
    }

    @Override
    protected void onDestroy() {
        stopUpdates();
        super.onDestroy();
    }
}
