/*
 * Single callback that receives a request's outcome as five string values.
 */
package com.solritra.dmrcmnmoneytransfer.listener;

public interface RequestCallback {
    void onResult(String code, String number, String message, String encKey, String beneficiaries);
}
