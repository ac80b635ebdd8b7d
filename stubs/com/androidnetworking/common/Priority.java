/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry
 * serves: the request priority. Only the value the app uses is given.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
