/*
 * Screen that takes an amount and an SMS PIN for the first recipient in TransferStore's list,
 * validates them and records the amount and transfer mode in TransferStore. It then asks the
 * server for the transaction charge. The request is a SOAP envelope around an MRREQ XML block,
 * posted through the app's Volley queue; the JSON inside the reply carries a status code and
 * message. On status "0" the message goes to MoneyTransferSendConfirm as the charges extra and
 * this screen finishes. Otherwise the message is shown, and the user can edit and resubmit.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allmodulelib.AppConfig;
import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.model.TransferStore;

import org.json.JSONObject;

/**
 * Screen where the agent enters an amount and picks IMPS or NEFT for the first recipient in
 * TransferStore's list. It then asks the server for the transaction charge before moving on to
 * the confirm screen.
 */
public class MoneyTransferSendDetail extends MoneyTransferHelper {
    TextView recipientNameView, recipientMobileView;
    EditText amountInput, smsPinInput;
    RadioButton impsRadio;
    String smsPin;
    Button submitButton;
    String amount = "";
    TextInputLayout smsPinLayout;

    /**
     * Used for PIN validation, for Volley error text and for the recharge-status menu action.
     */
    BasePage basePage;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.moneytransfer_send_detail);

        submitButton = findViewById(R.id.btnSubmit);
        recipientNameView = findViewById(R.id.rec_name);
        recipientMobileView = findViewById(R.id.rec_mobno);
        amountInput = findViewById(R.id.amount);
        smsPinInput = findViewById(R.id.smspin);
        smsPinLayout = findViewById(R.id.mt_smspin);


         impsRadio = findViewById(R.id.radio2);
        basePage = new BasePage();


        // The PIN field is forced visible and set to numeric-password, so digits are masked
        // whatever the layout declares.
        smsPinLayout.setVisibility(View.VISIBLE);
        smsPinInput.setVisibility(View.VISIBLE);
        smsPinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        // Both labels read index 0, so the recipient list must hold at least one entry before this
        // activity starts.
        recipientNameView.setText(TransferStore.getRecipientList().get(0).getRecipientName());
        recipientMobileView.setText(TransferStore.getRecipientList().get(0).getMobileNumber());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = amountInput.getText().toString();
                smsPin = smsPinInput.getText().toString();

                Double amt = 0.0;

                // An empty amount is caught before parsing. A non-empty one goes through
                // Double.parseDouble: "250.5" gives 250.5, and "0" gives 0, which fails the
                // positive check below.
                if (amount.isEmpty()) {
                    BasePage.showMessage(MoneyTransferSendDetail.this, MoneyTransferSendDetail.this.getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                }
                else
                {

                    try {
                        if (!amount.isEmpty())
                            amt = Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        // A malformed amount such as "." keeps amt at 0 and is refused below.
                    }

                    // Zero and negative values are refused. The original string, not amt, is what
                    // gets stored and sent, so "0100" passes as 100 but travels as "0100".
                    if (amt <= 0) {
                        BasePage.showMessage(MoneyTransferSendDetail.this, MoneyTransferSendDetail.this.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                        amountInput.requestFocus();

                    } else {
                        // The PIN typed here is only checked by isValidSmsPin; the request itself
                        // takes the SMS password from MemberSession.
                        String checkSmsPin = smsPinInput.getText().toString();
                        if (!basePage.isValidSmsPin(MoneyTransferSendDetail.this, checkSmsPin)) {
                            BasePage.showMessage(MoneyTransferSendDetail.this, BasePage.invalidPinMessage, R.drawable.error);
                            smsPinInput.requestFocus();
                        } else {

                            String reqMode;
                            int iMode = 1;


                            TransferStore.setAmount(amount);


                            // IMPS maps to numeric mode 2 and NEFT to 1 for the MODE tag, while
                            // TransferStore keeps the text name. NEFT is used whenever the IMPS
                            // radio is unchecked.
                            if (impsRadio.isChecked()) {
                                reqMode = "IMPS";
                                iMode = 2;
                                TransferStore.setTransactionMode(reqMode);
                            } else {
                                reqMode = "NEFT";
                                iMode = 1;
                                TransferStore.setTransactionMode(reqMode);
                            }

                            initiateSendRequest(iMode);

                        }
                    }
                }


            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sign-out is handed off through a local broadcast named "drawer_menu" that carries the
        // logout label as menu_name. This activity does not log out itself.
        if (id == R.id.action_signout) {
            Intent menu_intent = new Intent("drawer_menu");
            menu_intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(menu_intent);
        } else if (id == R.id.action_recharge_status) {
            basePage.openRechargeStatus(MoneyTransferSendDetail.this);
        }
        return true;
    }

    /**
     * Builds the EGTC request, wraps it in a SOAP envelope for EKO_GetTransactionCharge and posts
     * it. The progress indicator shown first is hidden in each status branch, in the parse-error
     * branch and on Volley errors.
     */
    private void initiateSendRequest(int mode) {
        try {
            BasePage.showProgress(MoneyTransferSendDetail.this);

            String logId = TransferStore.getLogId();
            String mobileNo = MemberSession.getMobileNo();
            // Mobile number and SMS password are trimmed, so stray spaces stored in the session do
            // not reach the XML.
            mobileNo = mobileNo.trim();

            String smsPin = MemberSession.getSmsPassword().trim();

            String recipientNumber = TransferStore.getRecipientList().get(0).getRecipientNumber();
            String customerNumber = TransferStore.getCustomerId();

            // Values are appended verbatim between their tags. For example, amount "500" with IMPS
            // yields <AMT>500</AMT><MODE>2</MODE>.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<MRREQ>");
            stringBuilder.append("<REQTYPE>" + "EGTC" + "</REQTYPE>");
            stringBuilder.append("<MOBILENO>" + mobileNo + "</MOBILENO>");
            stringBuilder.append("<SMSPWD>" + smsPin + "</SMSPWD>");
            stringBuilder.append("<AMT>" + amount + "</AMT>");
            stringBuilder.append("<MODE>" + mode + "</MODE>");
            stringBuilder.append("<CM>" + customerNumber + "</CM>");
            stringBuilder.append("<RNO>" + recipientNumber + "</RNO>");
            stringBuilder.append("<LOGID>" + logId + "</LOGID>");
            stringBuilder.append("</MRREQ>");

            String xmlString = stringBuilder.toString();

            final String requestBody = BasePage.buildSoapRequest(xmlString, "EKO_GetTransactionCharge");

            // TAG serves as the log tag and as the prefix of the generic error message shown when
            // parsing fails.
            final String TAG = "482";
            final String url = ApiConfig.getBaseUrl() + "service.asmx";

            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);

                            // Any reply cancels the other requests queued under the same
                            // trnCharge_Req tag, so older charge lookups from repeated taps do not
                            // also deliver.
                            AppController.getInstance().getRequestQueue().cancelAll("trnCharge_Req");

                            // Null or empty replies are skipped entirely.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    // The JSON is cut out of the SOAP text from the first "{" to
                                    // the last "}"; for <r>{"MRRESP":{"STCODE":"0"}}</r> that is
                                    // the whole braced part. With no brace, indexOf gives -1,
                                    // substring throws, and the catch below shows the generic
                                    // error.
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject resp = jsonObj.getJSONObject("MRRESP");

                                    String status = resp.getString("STCODE");
                                    // The code is stored in MemberSession before branching, so it
                                    // reflects this reply whether or not it is "0".
                                    MemberSession.setStatusCode(status);

                                    if (status.equals("0")) {
                                        MemberSession.setStatusMessage(resp.getString("STMSG"));

                                        BasePage.hideProgress();

                                        // On success STMSG is passed on as the charges extra.
                                        // finish() drops this screen, so Back from the confirm
                                        // screen does not return here.
                                        Intent intent = new Intent(MoneyTransferSendDetail.this, MoneyTransferSendConfirm.class);
                                        intent.putExtra("charges", MemberSession.getStatusMessage());
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        BasePage.hideProgress();

                                        MemberSession.setStatusMessage(resp.getString("STMSG"));
                                        BasePage.showMessage(MoneyTransferSendDetail.this, MemberSession.getStatusMessage(), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.hideProgress();
                                    BasePage.showMessage(MoneyTransferSendDetail.this, TAG + "  " + MoneyTransferSendDetail.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.hideProgress();
                            BasePage.showMessage(MoneyTransferSendDetail.this, basePage.getVolleyErrorMessage(MoneyTransferSendDetail.this, TAG, error), R.drawable.error);
                        }
                    })
            {
                @Override
                public byte[] getBody() {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Timeout AppConfig.requestTimeout, one retry and backoff multiplier 1. Volley grows
            // the timeout by timeout times multiplier, so the retry waits twice as long (T becomes
            // 2T).
            strReq.setRetryPolicy(new DefaultRetryPolicy( AppConfig.requestTimeout, 1, 1f));
            // Queued under trnCharge_Req, the same tag onResponse cancels by.
            AppController.getInstance().addToRequestQueue(strReq, "trnCharge_Req");
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions while building the request are only logged to Crashlytics.
            Crashlytics.logException(e);
        }
    }
}
