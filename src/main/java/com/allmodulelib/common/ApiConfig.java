/*
 * Holds the service base URL in one static field and supplies the app name and icon for the
 * library's dialogs.
 */
package com.allmodulelib.common;

import com.allmodulelib.AppController;
import com.ixveto.R;

/**
 * The one setting for the service address. Every request URL is this base plus its page
 * ("Service.asmx", "OtherService.asmx", "DMRService.asmx" ...). AppController sets it from the
 * string resource service_base_url at start; tests point it at their own server.
 */
public class ApiConfig {

    /**
     * null until setBaseUrl has run.
     */
    private static String baseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String baseUrl() {
        return getBaseUrl();
    }

    public static void setBaseUrl(String url) {
        // Adds a trailing "/" when one is missing, so base + "Service.asmx" always forms a path
        // below the base; a URL already ending in "/" is kept.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /** The title of the app's message dialogs: the app's name. */
    public static String getAppName() {
        AppController app = AppController.getInstance();
        // Returns "" when no AppController instance exists yet.
        return app == null ? "" : app.getString(R.string.app_name);
    }

    /** The icon of the app's bottom sheets. */
    public static int getAppIcon() {
        return R.drawable.icon;
    }
}
