/*
 * Sends a prepared SOAP envelope as the body of a Volley POST; the listener gets the raw reply
 * text, which callers cut down to the JSON inside it.
 */
package com.allmodulelib;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** A Volley POST of a SOAP 1.2 envelope (see BasePage.buildSoapRequest) to the service. */
public class SoapRequest extends StringRequest {

    private final String envelope;

    public SoapRequest(String url, String envelope, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.envelope = envelope;
        // Zero retries: a request with no reply within AppConfig.requestTimeout milliseconds fails
        // once and is not posted again.
        setRetryPolicy(new DefaultRetryPolicy(AppConfig.requestTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public String getBodyContentType() {
        return "application/soap+xml";
    }

    @Override
    public byte[] getBody() {
        return envelope.getBytes();
    }
}
