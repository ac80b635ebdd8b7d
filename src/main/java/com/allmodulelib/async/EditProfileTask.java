/*
 * Posts the member's edited profile as an EMP request to Service.asmx and records the outcome in
 * MemberSession before calling the listener. The progress dialog is shown on sending and hidden
 * first in both callbacks. Every failure, whether a network error or a reply that can't be parsed,
 * ends as status code "1" with the error_occured string.
 */
package com.allmodulelib.async;

import android.content.Context;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.ixveto.R;

import org.json.JSONObject;

/**
 * Sends the member's edited profile. The reply's status code and message go into the session;
 * the listener then gets the status code.
 */
public class EditProfileTask {

    private final Context context;
    private final BalanceListener listener;
    /**
     * Tag and value pairs: each even index holds an XML tag name and the next index holds its
     * value.
     */
    private final String[] xmlFields;

    public EditProfileTask(Context context, BalanceListener listener, String firmName, String firstName, String lastName,
                           String address, String city, String aadharNo, String panNo, String pincode, String stateId,
                           String email, String dob, String middleName) {
        this.context = context;
        this.listener = listener;
        // This order, not the constructor's parameter order, sets the tag order: middleName is the
        // last parameter, but MNAME follows FNAME.
        this.xmlFields = new String[]{"FIRMNAME", firmName, "FNAME", firstName, "MNAME", middleName, "LNAME", lastName,
                "ADDRESS", address, "CITY", city, "STATEID", stateId, "PINCODE", pincode, "EMAIL", email, "DOB", dob,
                "PANNO", panNo, "AADHARNO", aadharNo};
    }

    public void sendRequest(final String operation) {
        BasePage.showProgress(context);
        String body = BasePage.buildSoapRequest(RequestXmlBuilder.request("EMP", xmlFields), operation);
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body,
                response -> {
                    BasePage.hideProgress();
                    try {
                        // The JSON is cut out from the first "{" to the last "}", which skips the
                        // SOAP wrapper; if either brace is missing, substring or the JSON parser
                        // throws and the catch below runs.
                        JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                                .getJSONObject("MRRESP");
                        MemberSession.setStatusCode(resp.getString("STCODE"));
                        MemberSession.setStatusMessage(resp.getString("STMSG"));
                    } catch (Exception e) {
                        MemberSession.setStatusCode("1");
                        MemberSession.setStatusMessage(context.getString(R.string.error_occured));
                    }
                    listener.onResult(MemberSession.getStatusCode());
                },
                error -> {
                    BasePage.hideProgress();
                    MemberSession.setStatusCode("1");
                    MemberSession.setStatusMessage(context.getString(R.string.error_occured));
                    listener.onResult(MemberSession.getStatusCode());
                });
        // operation also serves as the queue tag.
        AppController.getInstance().addToRequestQueue(request, operation);
    }
}
