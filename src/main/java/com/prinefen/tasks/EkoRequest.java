/*
 * Wraps one SOAP call to Service.asmx at ApiConfig's base URL for all money-transfer tasks. send
 * shows the progress dialog and queues the request under the operation name. On either outcome it
 * hides the dialog, sets MemberSession's status and calls the Reply once. Callers therefore judge
 * success by MemberSession's status code rather than by the JSON.
 */
package com.prinefen.tasks;

import android.content.Context;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.prinefen.R;

import org.json.JSONObject;

/**
 * Posts one money-transfer request (an &lt;MRREQ&gt; document and its SOAP operation) with the progress
 * dialog up, puts the reply's STCODE and STMSG into MemberSession and hands the reply (MRRESP) over.
 */
public final class EkoRequest {

    /** Gets MRRESP; null when the request failed (MemberSession then holds "1" and the message). */
    public interface Reply {
        void onReply(JSONObject resp) throws Exception;
    }

    private EkoRequest() {
    }

    public static void send(final Context context, String xml, final String operation, final Reply reply) {
        BasePage.showProgress(context);
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", BasePage.buildSoapRequest(xml, operation),
                response -> {
                    BasePage.hideProgress();
                    JSONObject resp = null;
                    try {
                        // Takes the text from the first "{" to the last "}", which cuts the JSON
                        // out of the SOAP envelope, e.g.
                        // <Result>{"MRRESP":{"STCODE":"0"}}</Result> gives the inner object. With
                        // no brace, substring throws and the failure path runs.
                        resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                .getJSONObject("MRRESP");
                        // A reply missing STCODE or STMSG also throws and counts as a failure.
                        MemberSession.setStatusCode(resp.getString("STCODE"));
                        MemberSession.setStatusMessage(resp.getString("STMSG"));
                    } catch (Exception e) {
                        failed(context.getString(R.string.error_occured));
                        resp = null;
                    }
                    deliver(context, reply, resp);
                },
                error -> {
                    BasePage.hideProgress();
                    failed(new BasePage().getVolleyErrorMessage(context, operation, error));
                    deliver(context, reply, null);
                });
        AppController.getInstance().addToRequestQueue(request, operation);
    }

    private static void failed(String message) {
        MemberSession.setStatusCode("1");
        MemberSession.setStatusMessage(message);
    }

    private static void deliver(Context context, Reply reply, JSONObject resp) {
        try {
            // An exception thrown by the callback, such as a JSONException, is caught here and
            // shown as the generic error message.
            reply.onReply(resp);
        } catch (Exception e) {
            BasePage.showMessage(context, context.getString(R.string.error_occured), R.drawable.error);
        }
    }
}
