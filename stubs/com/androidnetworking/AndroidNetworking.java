/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry
 * serves: the entry point. Requests go out through OkHttp 3 (served, on the class path); replies reach
 * the listener on the main looper.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static volatile OkHttpClient defaultClient;

    private AndroidNetworking() {
    }

    /** Makes ready a default OkHttp client for the requests that bring none of their own. */
    public static void initialize(Context context) {
        // The context goes unused here, so there is no disk cache, unlike the library's cached
        // default client.
        defaultClient = new OkHttpClient();
    }

    /** Starts a POST request to the URL. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** The client made ready by initialize. */
    public static OkHttpClient getClient() {
        return defaultClient;
    }
}
