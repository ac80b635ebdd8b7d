/*
 * Receives one string when a request class finishes; the request classes here pass MemberSession's
 * status code.
 */
package com.allmodulelib.listener;

/** Called back on the main thread when a library request has finished. */
public interface BalanceListener {
    void onResult(String result);
}
