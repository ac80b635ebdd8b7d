/*
 * When the process starts, it records itself as the one instance, sets the service base URL from
 * resources and starts AndroidNetworking. Screens then reach the single Volley queue through
 * getInstance.
 */
package com.allmodulelib;

import android.app.Application;
import android.text.TextUtils;

import com.allmodulelib.common.ApiConfig;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.ixveto.R;

/** The application: the Volley request queue, AndroidNetworking, and the service address setting. */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiConfig.setBaseUrl(getString(R.string.service_base_url));
        AndroidNetworking.initialize(getApplicationContext());
    }

    /**
     * Returns null until onCreate has run, which needs this class named as the application in the
     * manifest.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built on first use with the application context, so the queue is not tied to any
            // activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? "AppController" : tag);
        getRequestQueue().add(request);
    }
}
