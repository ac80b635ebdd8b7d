/*
 * Fills a transfer summary from TransferStore, starts location updates, and on Send runs
 * TransferRequestTask with the IMPS-schedule choice and the latest coordinates. The task's outcome
 * is read back from MemberSession rather than from the callback argument. Each OTP action builds a
 * small MRREQ XML request, wraps it with BasePage.buildSoapRequest and posts it to Service.asmx.
 * It then cuts the JSON out of the reply and branches on MRRESP.STCODE. The otpPending flag ties
 * the send result to onBackPressed, so the screen cannot be left by back while an OTP transaction
 * is open.
 */
package com.prinefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.TransferRequestTask;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

/**
 * Confirmation screen for a transfer to the first recipient in TransferStore. Sending either
 * completes at once (status "0") or moves to an OTP step (status "5"), where submit, resend and
 * cancel all use the transaction id taken from the send result.
 */
public class MoneyTransferSendConfirm extends EasyLocationAppCompatActivity {

    /**
     * transferContainer is hidden and otpContainer shown when the send result asks for an OTP;
     * onCreate starts with the OTP panel hidden.
     */
    private LinearLayout transferContainer, otpContainer;
    private Button cancelButton, resendButton, otpSubmitButton;
    private TextInputLayout otpInputLayout;
    private EditText otpField;
    private CheckBox impsScheduleBox;
    /**
     * Set true by a status "5" send result and false by status "0" or any other status;
     * onBackPressed reads it to refuse leaving while an OTP step is open.
     */
    private boolean otpPending = false;

    /**
     * transactionId stays null until a status "5" result fills it; the three location strings
     * start empty and are replaced together by each new fix.
     */
    private String transactionId, latitude = "", longitude = "", accuracy = "";

    /**
     * Built once in onCreate and kept so that a denied permission can issue the same request
     * again.
     */
    private EasyLocationRequest locationHelper;

    @Override
    public void onLocationReceived(Location location) {//location will be returned in this method
        // Values become strings by concatenation, e.g. a latitude of 12.5 becomes "12.5"; each fix
        // overwrites the previous one, so Send always passes the latest values.
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";
        accuracy = location.getAccuracy() + "";
    }

    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationPermissionGranted() {
        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        // The request is issued again instead of giving up, since Send stays blocked until some
        // location arrives.
        requestLocationUpdates(locationHelper);//start location method in base class
    }

    /**
     * Leaving is allowed only before an OTP step is open; with otpPending true the user gets a
     * toast pointing to Cancel, whose success dialog is what finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!otpPending)
            finish();
        else Toast.makeText(this, "Click On Cancel Button", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_confirm);
        // The charge text comes from the caller under the "charges" extra and is shown as-is.
        final String charge = getIntent().getStringExtra("charges");
        TextView txtAmount = findViewById(R.id.txt_amount);
        TextView txtName = findViewById(R.id.txt_name);
        TextView txtRecipientBank = findViewById(R.id.txt_senderbank);
        TextView txtTrnMode = findViewById(R.id.txt_trnmode);
        TextView txtSenderName = findViewById(R.id.txt_senname);
        TextView txtCharge = findViewById(R.id.trn_charge);
        TextView btnSend = findViewById(R.id.btn_send);

        otpSubmitButton = findViewById(R.id.btn_otp_submit);
        resendButton = findViewById(R.id.btn_otp_resend);
        cancelButton = findViewById(R.id.btn_trn_cancel);
        otpInputLayout = findViewById(R.id.til_opt);
        otpField = findViewById(R.id.et_otp);
        impsScheduleBox = findViewById(R.id.impsSchedule);
        transferContainer = findViewById(R.id.container1);
        otpContainer = findViewById(R.id.container_otp);
        // All OTP controls start hidden; the status "5" branch of the send callback is the only
        // place that shows them.
        otpField.setVisibility(View.GONE);
        otpInputLayout.setVisibility(View.GONE);
        otpContainer.setVisibility(View.GONE);

        txtAmount.setText(TransferStore.getAmount());
        // Only the first recipient is shown and checked for the IMPS flag; the list must hold at
        // least one entry or get(0) throws before the screen is set up.
        txtName.setText(TransferStore.getRecipientList().get(0).getRecipientName());
        txtRecipientBank.setText(TransferStore.getRecipientList().get(0).getBankName() + " - " + TransferStore.getRecipientList().get(0).getAccountNumber());
        txtTrnMode.setText(TransferStore.getTransactionMode());
        txtSenderName.setText(TransferStore.getSenderName());
        txtCharge.setText(charge);

        // The schedule checkbox appears only when the recipient's IMPS flag equals 1; its checked
        // state is passed to TransferRequestTask on Send either way.
        if (TransferStore.getRecipientList().get(0).getImpsFlag() == 1) {
            impsScheduleBox.setVisibility(View.VISIBLE);
        } else {
            impsScheduleBox.setVisibility(View.GONE);
        }

        //below code for easy location lib
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // High-accuracy updates are requested every 6000 ms.
        locationRequest.setInterval(6000); //set according to your app function needs.
        EasyLocationRequestBuilder builder = new EasyLocationRequestBuilder();
        builder.setLocationRequest(locationRequest);
        // The builder is given 3000 ms as its fallback time for using the last known location.
        builder.setFallBackToLastLocationTime(3000);//set according to your app function needs.
        builder.setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title));
        builder.setLocationPermissionDialogMessage("For The Transaction This permission Needed");
        builder.setLocationPermissionDialogNegativeButtonText("Cancel");
        builder.setLocationPermissionDialogPositiveButtonText("Go");
        builder.setLocationSettingsDialogTitle(getString(R.string.location_services_off));
        builder.setLocationSettingsDialogMessage(getString(R.string.open_location_settings));
        locationHelper = builder.build();
        // The same locationHelper instance is reused in onLocationPermissionDenied(), so it must be
        // assigned before any permission callback can arrive.
        requestLocationUpdates(locationHelper);

        // Cancel sends request type ETC for the current transactionId; on success it finishes
        // without refreshing balances or sending the "goBack" broadcast, unlike a completed
        // transfer.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty transaction id stops the request before anything is sent.
                    if (transactionId.isEmpty()) {
                        BasePage.showMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                        otpField.requestFocus();
                        return;
                    }

                    // The request carries the member's mobile number and SMS password from
                    // MemberSession, the customer id from TransferStore and the transaction id,
                    // each trimmed.
                    String strrequest = "<MRREQ>" +
                            "<REQTYPE>ETC</REQTYPE>" +
                            "<MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD>" +
                            "<CM>" + TransferStore.getCustomerId().trim() + "</CM>" +
                            "<MID>" + transactionId.trim() + "</MID>" +
                            "</MRREQ>";

                    // The same method name is used for the SOAP wrapper and as the request tag, so
                    // the call can be identified by tag in the networking library.
                    strrequest = BasePage.buildSoapRequest(strrequest, "EKO_TrnCancel");

                    // The progress indicator shown here is hidden in onError, in the parsing catch
                    // block, or once STCODE has been read.
                    BasePage.showProgress(MoneyTransferSendConfirm.this);

                    ANRequest.PostRequestBuilder reqCancel = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                    reqCancel.setContentType("application/soap+xml");
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    reqCancel.addByteBody(strrequest.getBytes());
                    reqCancel.setTag("EKO_TrnCancel");
                    reqCancel.setPriority(Priority.HIGH);

                    reqCancel.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            BasePage.hideProgress();

                            // Code and body are logged only for a nonzero error code; the detail
                            // is logged for every error, and each failure ends with the generic
                            // error message.
                            if (error.getErrorCode() != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppDebug", "onError errorBody : " + error.getErrorBody());

                            }

                            Log.d("AppDebug", "onError errorDetail : " + error.getErrorDetail());
                            BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside surrounding text, so the span from the
                                    // first "{" to the last "}" is cut out, e.g.
                                    // "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                                    // {"MRRESP":{"STCODE":0}}. A reply without braces gives a
                                    // start of -1, which makes substring throw, so the catch below
                                    // shows the generic error.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    response = response.substring(start, end);

                                    // The reply must hold an MRRESP object with an integer STCODE;
                                    // a missing key throws JSONException and ends in the generic
                                    // error branch.
                                    JSONObject jsonObject = new JSONObject(response).getJSONObject("MRRESP");
                                    int stCode = jsonObject.getInt("STCODE");

                                    BasePage.hideProgress();
                                    // STCODE 0 is success; any other code shows the server's STMSG
                                    // as an error and leaves the OTP panel open for another try.
                                    if (stCode == 0) {

                                        otpField.setText("");
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MoneyTransferSendConfirm.this);
                                        dialogBuilder.setTitle(ApiConfig.getAppName());
                                        // The dialog can't be dismissed by back or outside taps,
                                        // so the activity finishes only through its button.
                                        dialogBuilder.setCancelable(false);
                                        dialogBuilder.setIcon(R.drawable.success);
                                        dialogBuilder.setMessage(jsonObject.getString("STMSG"));
                                        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                        AlertDialog alert = dialogBuilder.create();
                                        alert.show();

                                    } else {
                                        BasePage.showMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    BasePage.hideProgress();
                                    BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resend asks for a new OTP with request type ETOR for the same transactionId; the panel
        // stays open either way.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (transactionId.isEmpty()) {
                        BasePage.showMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                        otpField.requestFocus();
                        return;
                    }

                    String strrequest = "<MRREQ>" +
                            "<REQTYPE>ETOR</REQTYPE>" +
                            "<MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD>" +
                            "<CM>" + TransferStore.getCustomerId().trim() + "</CM>" +
                            "<MID>" + transactionId.trim() + "</MID>" +
                            "</MRREQ>";

                    strrequest = BasePage.buildSoapRequest(strrequest, "EKO_TrnOTPResend");

                    BasePage.showProgress(MoneyTransferSendConfirm.this);

                    ANRequest.PostRequestBuilder reqResend = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                    reqResend.setContentType("application/soap+xml");
                    reqResend.addByteBody(strrequest.getBytes());
                    reqResend.setTag("EKO_TrnOTPResend");
                    reqResend.setPriority(Priority.HIGH);

                    // Error logging and reply parsing work as in the cancel request; only the
                    // success action differs.
                    reqResend.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            BasePage.hideProgress();

                            if (error.getErrorCode() != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppDebug", "onError errorBody : " + error.getErrorBody());

                            }

                            Log.d("AppDebug", "onError errorDetail : " + error.getErrorDetail());
                            BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    response = response.substring(start, end);

                                    JSONObject jsonObject = new JSONObject(response).getJSONObject("MRRESP");
                                    int stCode = jsonObject.getInt("STCODE");

                                    BasePage.hideProgress();
                                    if (stCode == 0) {
                                        // The old code is cleared and the field focused so the new
                                        // OTP can be typed straight away.
                                        otpField.setText("");
                                        otpField.requestFocus();
                                        BasePage.showMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.success);
                                    } else {
                                        BasePage.showMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    BasePage.hideProgress();
                                    BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Submit sends the typed OTP with request type ETOS; success completes the transfer and
        // updates the session figures before closing.
        otpSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String otpStr = otpField.getText().toString();
                    // An empty field is rejected locally without a request; the text is not
                    // trimmed, so a lone space counts as input.
                    if (otpStr.isEmpty()) {
                        BasePage.showMessage(MoneyTransferSendConfirm.this, "Please Enter OTP", R.drawable.error);
                        otpField.requestFocus();
                        return;
                    }

                    // Checked after the OTP, so an empty field is reported first.
                    if (transactionId.isEmpty()) {
                        BasePage.showMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                        otpField.requestFocus();
                        return;
                    }

                    // the OTP is user input, so it is escaped before it goes into the XML request
                    String strrequest = "<MRREQ>" +
                            "<REQTYPE>ETOS</REQTYPE>" +
                            "<MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD>" +
                            "<CM>" + TransferStore.getCustomerId().trim() + "</CM>" +
                            "<MID>" + transactionId.trim() + "</MID>" +
                            "<OTP>" + TextUtils.htmlEncode(otpStr) + "</OTP>" +
                            "</MRREQ>";

                    strrequest = BasePage.buildSoapRequest(strrequest, "EKO_TrnOTPSubmit");

                    BasePage.showProgress(MoneyTransferSendConfirm.this);

                    ANRequest.PostRequestBuilder reqSubmit = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                    reqSubmit.setContentType("application/soap+xml");
                    reqSubmit.addByteBody(strrequest.getBytes());
                    reqSubmit.setTag("EKO_TrnOTPSubmit");
                    reqSubmit.setPriority(Priority.HIGH);

                    reqSubmit.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            BasePage.hideProgress();

                            if (error.getErrorCode() != 0) {
                                Log.d("AppDebug", "onError errorCode : " + error.getErrorCode());
                                Log.d("AppDebug", "onError errorBody : " + error.getErrorBody());

                            }

                            Log.d("AppDebug", "onError errorDetail : " + error.getErrorDetail());
                            BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    response = response.substring(start, end);

                                    JSONObject jsonObject = new JSONObject(response).getJSONObject("MRRESP");
                                    int stCode = jsonObject.getInt("STCODE");

                                    BasePage.hideProgress();
                                    // STMSG, REMAINING, USED, BALANCE, DISCOUNT and OS are read in
                                    // that order; a missing key throws before the dialog, and
                                    // values stored before that key remain set.
                                    if (stCode == 0) {
                                        MemberSession.setStatusMessage(jsonObject.getString("STMSG"));
                                        // REMAINING and USED go to TransferStore and the account
                                        // figures to MemberSession, so later reads of these stores
                                        // see the post-transfer values.
                                        TransferStore.setRemaining(jsonObject.getString("REMAINING"));
                                        TransferStore.setUsed(jsonObject.getString("USED"));

                                        MemberSession.setBalance(jsonObject.getString("BALANCE"));
                                        MemberSession.setDiscount(jsonObject.getString("DISCOUNT"));
                                        MemberSession.setOutstanding(jsonObject.getString("OS"));

                                        otpField.setText("");

                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MoneyTransferSendConfirm.this);
                                        dialogBuilder.setTitle(ApiConfig.getAppName());
                                        dialogBuilder.setCancelable(false);
                                        dialogBuilder.setIcon(R.drawable.success);
                                        // The message is the status message just stored in
                                        // MemberSession, which equals this reply's STMSG.
                                        dialogBuilder.setMessage(MemberSession.getStatusMessage());
                                        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // This is the same closing sequence as a status "0"
                                                // send: refresh after the transaction, a local
                                                // broadcast with the "goBack" action to receivers in
                                                // this app, then finish.
                                                BasePage.refreshAfterTransaction(MoneyTransferSendConfirm.this);
                                                Intent intent = new Intent("goBack");
                                                LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(intent);
                                                finish();
                                            }
                                        });
                                        AlertDialog alert = dialogBuilder.create();
                                        alert.show();

                                    } else {
                                        BasePage.showMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    BasePage.hideProgress();
                                    BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Send needs a location and a network connection before TransferRequestTask starts; the
        // task gets the IMPS-schedule state, latitude, longitude and accuracy, and is run with the
        // method name passed to execute.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This blocks only while all three location values are still empty; since
                    // onLocationReceived sets all three together, one fix is enough to pass.
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        BasePage.showMessage(MoneyTransferSendConfirm.this, "Location detail not found", R.drawable.error);
                        return;
                    }
                    if (BasePage.isInternetAvailable(MoneyTransferSendConfirm.this)) {
                        // The listener does not use its result argument; it branches on
                        // MemberSession's transaction status and result text, comparing the status
                        // without regard to case.
                        new TransferRequestTask(MoneyTransferSendConfirm.this, new BalanceListener() {
                            @Override
                            public void onResult(String result) {
                                // Status "0" means the transfer finished without an OTP; the
                                // non-cancelable dialog leads to the refresh, broadcast and
                                // finish.
                                if (MemberSession.getTransactionStatus().equalsIgnoreCase("0")) {
                                    BasePage.hideProgress();
                                    otpPending = false;
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MoneyTransferSendConfirm.this);
                                    dialogBuilder.setTitle(ApiConfig.getAppName());
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setIcon(R.drawable.success);
                                    dialogBuilder.setMessage(MemberSession.getTransactionResult());
                                    dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BasePage.refreshAfterTransaction(MoneyTransferSendConfirm.this);
                                            Intent intent = new Intent("goBack");
                                            LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alert = dialogBuilder.create();
                                    alert.show();
                                } else if (MemberSession.getTransactionStatus().equalsIgnoreCase("5")) {
                                    // Status "5" swaps the transfer panel for the OTP panel, and
                                    // back presses stay blocked from here on.
                                    otpField.setVisibility(View.VISIBLE);
                                    otpInputLayout.setVisibility(View.VISIBLE);
                                    otpContainer.setVisibility(View.VISIBLE);
                                    transferContainer.setVisibility(View.GONE);
                                    otpPending = true;
                                    // The result is split on "$", which is escaped because split
                                    // takes a regex where $ is an anchor. Part 0 is the message
                                    // shown and part 2 the transaction id, e.g. "OTP sent$x$12345"
                                    // gives the id "12345"; fewer than three parts make the
                                    // indexing throw.
                                    transactionId = MemberSession.getTransactionResult().split("\\$")[2];
                                    BasePage.hideProgress();
                                    BasePage.showMessage(MoneyTransferSendConfirm.this, MemberSession.getTransactionResult().split("\\$")[0], R.drawable.success);
                                } else {
                                    // Any other status is shown as an error and the transfer panel
                                    // stays visible, so Send can be tried again.
                                    otpPending = false;
                                    BasePage.hideProgress();
                                    BasePage.showMessage(MoneyTransferSendConfirm.this, MemberSession.getTransactionResult(), R.drawable.error);
                                }
                            }
                        }, impsScheduleBox.isChecked(), latitude, longitude, accuracy).execute("EKO_TransactionRequest");
                    } else {
                        BasePage.showMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    // Exceptions raised while checking location, connectivity or starting the task
                    // are printed and also reported to Crashlytics.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }
}
