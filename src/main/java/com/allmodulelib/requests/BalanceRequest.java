/*
 * Posts a BALANCE request to Service.asmx and, when the reply's status code is "0", reads the
 * balance from the STMSG object under balanceKey. Other codes store STMSG as the status message. A
 * reply that can't be parsed, or a network error, stores "1" together with the exception's or
 * error's message. The listener is always called once, after MemberSession is updated.
 */
package com.allmodulelib.requests;

import android.content.Context;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;

import org.json.JSONObject;

/**
 * Asks the member's balance and puts it into the session as "type|amount". The constructor's
 * balanceKey names the reply key of the balance; the listener gets the status code.
 */
public class BalanceRequest {

    private final Context context;
    private final BalanceListener listener;
    private final String balanceKey;
    private final boolean showProgress;

    public BalanceRequest(Context context, BalanceListener listener, String walletName, double amount, int walletType,
                          String remarks, String pin, String balanceKey, String discountKey, boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.balanceKey = balanceKey;
        this.showProgress = showProgress;
    }

    public void execute(final String operation) {
        // With no dialog shown, the callbacks still call hideProgress.
        if (showProgress) {
            BasePage.showProgress(context);
        }
        final String body = BasePage.buildSoapRequest(RequestXmlBuilder.request("BALANCE"), operation);
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body,
                response -> {
                    BasePage.hideProgress();
                    try {
                        // The JSON is taken from the first "{" to the last "}" of the reply, which
                        // skips the SOAP wrapper; a missing brace makes substring or the parser
                        // throw, so the catch below runs.
                        JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                .getJSONObject("MRRESP");
                        MemberSession.setStatusCode(resp.getString("STCODE"));
                        if (MemberSession.getStatusCode().equals("0")) {
                            JSONObject bal = resp.getJSONObject("STMSG");
                            // With wallet type 1 and "250.50" under balanceKey, the session
                            // balance becomes "1|250.50"; a missing key throws, so the catch runs.
                            MemberSession.setBalance(MemberSession.getWalletType() + "|" + bal.getString(balanceKey));
                        } else {
                            MemberSession.setStatusMessage(resp.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        MemberSession.setStatusCode("1");
                        MemberSession.setStatusMessage(e.getMessage());
                    }
                    listener.onResult(MemberSession.getStatusCode());
                },
                error -> {
                    BasePage.hideProgress();
                    MemberSession.setStatusCode("1");
                    // String.valueOf turns a null error message into the text "null".
                    MemberSession.setStatusMessage(String.valueOf(error.getMessage()));
                    listener.onResult(MemberSession.getStatusCode());
                });
        AppController.getInstance().addToRequestQueue(request, operation);
    }
}
