/*
 * Runs the money-transfer screen: a sender is looked up by mobile number, registered or verified
 * by OTP when the server asks, and their recipients are then listed for sending money. Every
 * request is XML wrapped by BasePage.buildSoapRequest and posted to AppService.asmx, and every
 * reply's JSON is cut from the response text and read from MRRESP, where STCODE 0 means success.
 * Sending is two-step: requestCharge gets a fee quote that ChargeResponseHandler shows, and only
 * confirming it calls sendTransaction. flowStep and otpMode decide what the shared submit buttons
 * send, and helper classes read and write this activity's fields directly.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.adapter.StateAdapter;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.StateModel;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.dmrcmnmoneytransfer.listener.BeneficiaryListener;
import com.solritra.rmgmoneytransfer.model.Beneficiary;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives recipient events through BeneficiaryListener, since the recipient adapter is
 * constructed with this activity, and location fixes through LocationListener; fields without a
 * private modifier are read or written by RegisterClickListener and the response handlers in this
 * package.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements BeneficiaryListener, LocationListener {
    /**
     * One button serves both the sender lookup and the customer OTP submit; which request it sends
     * depends on flowStep, and its success, failed and reset animations are driven from the reply
     * callbacks.
     */
    LoadingButton submitButton;
    EditText registerMobileInput;
    /**
     * Created in onCreate and used for every success and error message on this screen, including
     * those raised by the helper classes through activity.basePage.
     */
    DMRCMNBasePage basePage;
    /**
     * Used in the shown code only to load the state list for the registration form.
     */
    BasePage pageHelper;
    /**
     * Backs the state spinner's adapter; RegisterClickListener indexes this list with the
     * spinner's selected position, so it must stay in the order the adapter was built with.
     */
    ArrayList<StateModel> states;
    Spinner stateSpinner;
    /**
     * Set when a recipient's send action is tapped and read by requestCharge, sendTransaction and
     * the charge summary; the send sheet's cancel button sets it back to null.
     */
    Beneficiary selectedRecipient;
    EditText registerFirstNameInput;
    EditText registerLastNameInput;
    EditText registerAddress1Input;
    EditText registerAddress2Input;
    EditText registerAddress3Input;
    EditText registerPincodeInput;
    EditText registerCityInput;
    private TextView resendOtpText;
    private TextView resendDbOtpText;
    BottomDialog registrationDialog;
    BottomDialog otpDialog;
    private View registrationView;
    /**
     * A single inflated view shared by the customer OTP sheet and the beneficiary-delete OTP
     * sheet; resendOtp checks whether it is shown to decide which OTP field to fill.
     */
    View otpView;
    /**
     * 1 means the OTP sheet is verifying a newly enrolled customer, 2 means it is confirming a
     * beneficiary deletion, and 0 means neither; the OTP sheet's submit and resend buttons test
     * only for 1, so any other value sends the beneficiary requests.
     */
    int otpMode = 0;
    /**
     * True until a sender lookup succeeds; onCreateOptionsMenu hides every menu item, including
     * add beneficiary, while it is true.
     */
    private boolean menuHidden = true;
    /**
     * 0 means the submit button looks the sender up, 1 means a sender is loaded, and 2 means it
     * submits the customer OTP; failures of the lookup set it back to 0.
     */
    private int flowStep = 0;
    private EditText beneficiaryOtpInput;
    private View sendDialogView;
    private BottomDialog sendDialog;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private TextView noResultText;
    EditText senderMobileInput;
    private EditText senderOtpInput;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The recipients shown in the list; onSendClicked reads it by adapter position, so it must
     * hold the same entries in the same order as the adapter.
     */
    private ArrayList<Beneficiary> recipients;
    protected LocationManager locationManager;
    private BeneficiaryAdapter recipientAdapter;
    /**
     * Counter passed to the adapter on each pull-to-refresh, kept between 1 and 5.
     */
    private int refreshCount = 0;
    /**
     * The latest fix is also copied into MemberSession as strings, and sendTransaction reads those
     * session copies, not these fields.
     */
    double latitude;
    double longitude;
    double accuracy;
    private EditText sendAmountInput;
    private EditText smsPinInput;
    private RadioButton neftRadio;
    private RadioButton impsRadio;
    private TextView summaryNameText;
    private TextView summaryAccountText;
    /**
     * Session store the sender lookup saves into; transfer requests read the customer mobile and
     * the IMPS and NEFT flags from it.
     */
    private SessionHelper sessionStore;
    String logTag = DMRCMNBMTSend.class.getSimpleName();
    Location lastLocation;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Charge text from the last accepted quote; emptied when a quote is refused.
     */
    String chargeMessage = "";
    /**
     * Recipient number from the last onOtpRequired call, sent with the beneficiary-delete OTP
     * submit and resend requests.
     */
    private String recipientNumber;

    /**
     * Looks up a sender by mobile number and drives the screen from the reply: status 0 loads the
     * sender and recipients, 2 offers registration, 3 asks for the customer OTP, and anything else
     * returns to the mobile input.
     */
    void loginSender(final String mobile) {


        // The typed mobile is HTML-escaped before it goes into the XML, while the session values
        // and sptp are inserted as they are.
        String requestXml = BasePage.buildSoapRequest("<MRREQ>" +
                        "<REQTYPE>DMRCL</REQTYPE>" +
                        "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                        "<CM>" + TextUtils.htmlEncode(mobile) + "</CM>" +
                        "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                        "</MRREQ>",
                "DMRCMN_CustomerLogin");

        // Every request on this screen posts the wrapped XML as the raw body with a SOAP 1.2
        // content type, tagged with the method name it calls.
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(requestXml.getBytes());
        request.setTag("DMRCMN_CustomerLogin");
        request.setPriority(Priority.HIGH);

        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // The JSON is cut from the first "{" to the last "}" inclusive; a reply
                        // with no "{" makes the substring call throw, which the catch turns into
                        // the common error and a return to flowStep 0.
                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonResp = new JSONObject(jsonText);
                        Log.d(logTag, jsonResp + "");
                        JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                        int stCode = msgObject.getInt("STCODE");

                        if (stCode == 0) { // Success
                            submitButton.loadingSuccessful();
                            // The reset waits 2000 ms so the success animation is visible before
                            // the button returns to its normal state.
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);
                            // From here on the submit button no longer sends a lookup, since it
                            // only acts for flowStep 0 and 2.
                            flowStep = 1;

                            // Hides the keyboard from whichever view has focus; with no focused
                            // view there is nothing to hide.
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            JSONObject senderData = msgObject.getJSONObject("STMSG");
                            // A missing key in STMSG throws here, before any sender details are
                            // shown, and the catch resets flowStep to 0.
                            sessionStore.saveCustomer(senderData.getInt("CNO"), senderData.getString("CMNO"), senderData.getString("CNM"), senderData.getString("LIMIT"), senderData.getString("RVC"), senderData.getInt("IMPS"), senderData.getInt("NEFT"), senderData.getInt("LOCATION"));

                            senderNameText.setText(senderData.getString("CNM"));
                            senderMobileText.setText(senderData.getString("CMNO"));
                            senderLimitText.setText(senderData.getString("LIMIT"));

                            // RECP may be an array of recipients or a single recipient object, and
                            // both are read with the same keys; when RECP is absent the list and
                            // the empty-result text are left as they were.
                            if (senderData.has("RECP")) {
                                Object recipientObj = senderData.get("RECP");

                                if (recipientObj instanceof JSONArray) {
                                    JSONArray recipientArray = senderData.getJSONArray("RECP");

                                    for (int i = 0; i < recipientArray.length(); i++) {
                                        JSONObject recipientData = recipientArray.getJSONObject(i);
                                        Beneficiary recipient = new Beneficiary();
                                        recipient.setRecipientNo(recipientData.getString("RNO"));
                                        recipient.setRecipientId(recipientData.getString("RID"));
                                        recipient.setName(recipientData.getString("RNM"));
                                        recipient.setMobileNo(recipientData.getString("RMNO"));
                                        recipient.setBankName(recipientData.getString("RBNM"));
                                        recipient.setIfsc(recipientData.getString("RIFSC"));
                                        recipient.setAccountNo(recipientData.getString("RACNO"));
                                        recipient.setStatus(recipientData.getInt("ASTATUS"));

                                        // Recipients are appended to whatever the list already
                                        // holds, so a reload that must not repeat entries has to
                                        // clear the list first, as onActivityResult does.
                                        recipients.add(recipient);
                                    }

                                } else if (recipientObj instanceof JSONObject) {
                                    JSONObject recipientData = senderData.getJSONObject("RECP");
                                    Beneficiary recipient = new Beneficiary();

                                    recipient.setRecipientNo(recipientData.getString("RNO"));
                                    recipient.setRecipientId(recipientData.getString("RID"));
                                    recipient.setName(recipientData.getString("RNM"));
                                    recipient.setMobileNo(recipientData.getString("RMNO"));
                                    recipient.setBankName(recipientData.getString("RBNM"));
                                    recipient.setIfsc(recipientData.getString("RIFSC"));
                                    recipient.setAccountNo(recipientData.getString("RACNO"));
                                    recipient.setStatus(recipientData.getInt("ASTATUS"));

                                    recipients.add(recipient);
                                }

                                // With recipients present the list is rebuilt; an empty RECP array
                                // instead shows the no-result text and hides the list.
                                if (recipients != null && recipients.size() > 0) {
                                    showRecipients();
                                } else {
                                    noResultText.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }
                            }

                            // Revealing the menu needs invalidateOptionsMenu so
                            // onCreateOptionsMenu runs again with menuHidden false.
                            menuHidden = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);

                        } else {
                            // Status 2 shows the server message in an error dialog whose button
                            // opens the registration sheet with the mobile just looked up filled
                            // in.
                            if (stCode == 2) {
                                submitButton.loadingFailed();

                                AwesomeErrorDialog errorDialog = new AwesomeErrorDialog(DMRCMNBMTSend.this);
                                errorDialog.setTitle(ApiConfig.getAppName());
                                errorDialog.setMessage(msgObject.getString("STMSG"));
                                errorDialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                                errorDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                                errorDialog.setCancelable(true);
                                errorDialog.setButtonText(getString(R.string.dialog_ok_button));
                                errorDialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                                errorDialog.setButtonText(getString(R.string.dialog_ok_button));
                                errorDialog.setErrorButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                        registerMobileInput.setText(mobile);
                                        BottomDialog.Builder builder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                                        builder.setTitle(getResources().getString(R.string.ntd_registration));
                                        builder.setIcon(ApiConfig.getAppIcon());
                                        // Not cancelable, so the sheet is left only through its
                                        // own cancel or a successful enrolment.
                                        builder.setCancelable(false);
                                        builder.setCustomView(registrationView);
                                        registrationDialog = builder.build();
                                        registrationDialog.show();
                                    }
                                });

                                errorDialog.show();
                            }
                            else if (stCode == 3) {
                                senderOtpInput.setVisibility(View.VISIBLE);
                                resendOtpText.setVisibility(View.VISIBLE);
                                flowStep = 2;
                                basePage.showErrorMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));

                                String body = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD><CM>" + TextUtils.htmlEncode(senderMobileInput.getText().toString()) + "</CM><SPTP>" + AppConfig.sptp + "</SPTP></MRREQ>";
                                String method = "DMRCMN_ResendCOTP";
                                String xml = BasePage.buildSoapRequest(body, method);

                                resendOtp(xml, method);
                                // The button is set to failed, not successful, so it returns to a
                                // pressable state for the OTP submit.
                                submitButton.loadingFailed();

                            } else {
                                // Any other status leaves flowStep unchanged and shows the mobile
                                // input again with the server's message.
                                submitButton.loadingFailed();
                                basePage.showErrorMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                                senderInputLayout.setVisibility(View.VISIBLE);
                                senderDetailLayout.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        flowStep = 0;
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                submitButton.loadingFailed();
                basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                flowStep = 0;
            }
        });
    }
    /**
     * Sends the confirmed transfer; it is reached from ChargeConfirmAction with the amount and
     * mode that were quoted. The progress indicator shown here is hidden in each reply path.
     */
    void sendTransaction(String amount, int transferMode) {


        try {
            BasePage.showProgress(this);
            // The customer mobile comes from the session store and the coordinates from
            // MemberSession, so a device that never got a fix sends whatever those getters return;
            // only the amount is HTML-escaped.
            String body = "<MRREQ>" +
                    "<REQTYPE>DMRTR</REQTYPE>" +
                    "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                    "<CM>" + sessionStore.getString(SessionHelper.customerMobileKey, "") + "</CM>" +
                    "<RNO>" + selectedRecipient.getRecipientNo() + "</RNO>" +
                    "<AMT>" + TextUtils.htmlEncode(amount) + "</AMT>" +
                    "<TTYP>" + transferMode + "</TTYP>" +
                    "<LG>" + MemberSession.getLongitude() + "</LG>" +
                    "<LT>" + MemberSession.getLatitude() + "</LT>" +
                    "<GAC>" + MemberSession.getAccuracy() + "</GAC>" +
                    "<GI></GI>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                    "</MRREQ>";
            String method = "DMRCMN_TransactionRequest";
            String xml = BasePage.buildSoapRequest(body, method);

            // A separate client with 3-minute connect, read and write timeouts is used for this
            // request only; the other requests on this screen use the networking library's default
            // client.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3, TimeUnit.MINUTES);
            builder.readTimeout(3, TimeUnit.MINUTES);
            builder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient client = builder.build();

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(xml.getBytes());
            request.setTag(method);
            request.setPriority(Priority.HIGH);
            request.setOkHttpClient(client);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonResp = new JSONObject(jsonText);
                            Log.d(logTag, jsonResp + "");
                            JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                            int stCode = msgObject.getInt("STCODE");
                            // Hidden only after STCODE is read; a reply that cannot be parsed
                            // reaches the catch block, which hides it there.
                            BasePage.hideProgress();
                            // On success the send sheet closes, the session balance, discount and
                            // outstanding values and the shown sender limit are replaced from the
                            // reply, and the form is reset with IMPS checked for the next
                            // transfer.
                            if (stCode == 0) {
                                sendDialog.dismiss();
                                basePage.showSuccessMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                                MemberSession.setBalance(msgObject.getString("BALANCE"));
                                MemberSession.setDiscount(msgObject.getString("DISCOUNT"));
                                MemberSession.setOutstanding(msgObject.getString("OS"));
                                senderLimitText.setText(msgObject.getString("LIMIT"));
                                summaryNameText.setText("");
                                summaryAccountText.setText("");
                                impsRadio.setChecked(true);
                                sendAmountInput.setText("");
                                smsPinInput.setText("");
                                BasePage.updateBalance(DMRCMNBMTSend.this);
                            } else {
                                // On a refused transfer the send sheet stays open with the entered
                                // amount, so the user can adjust it and send again.
                                basePage.showErrorMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.hideProgress();
                    basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }
    /**
     * Asks the server for the charge on a transfer before anything is sent. The reply goes to
     * ChargeResponseHandler, which carries amount and mode forward to the confirmation dialog;
     * mode is 1 for IMPS and 2 for NEFT.
     */
    private void requestCharge(String amount, int mode) {


        try {
            BasePage.showProgress(this);
            String body = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD><CM>" + sessionStore.getString(SessionHelper.customerMobileKey, "") + "</CM><RNO>" + selectedRecipient.getRecipientNo() + "</RNO><AMT>" + TextUtils.htmlEncode(amount) + "</AMT><MODE>" + mode + "</MODE><SPTP>" + AppConfig.sptp + "</SPTP></MRREQ>";
            String method = "DMRCMN_GetTransactionCharge";
            String xml = BasePage.buildSoapRequest(body, method);

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(xml.getBytes());
            request.setTag(method);
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new ChargeResponseHandler(DMRCMNBMTSend.this, mode, amount));

        } catch (Exception e) {
            BasePage.hideProgress();
            e.printStackTrace();
        }
    }
    /**
     * Posts an already wrapped resend request built by the caller; it is shared by the customer
     * OTP resend link, the status 3 reply of the sender lookup and the OTP sheet's resend link.
     */
    private void resendOtp(String xml, String method) {


        try {
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(xml.getBytes());
            request.setTag(method);
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    if (!response.isEmpty()) {
                        try {
                            // resendDbOtpText shows the progress indicator before calling here, so
                            // it is hidden as soon as a non-empty reply arrives.
                            BasePage.hideProgress();
                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonResp = new JSONObject(jsonText);
                            Log.d(logTag, jsonResp + "");
                            JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                            int stCode = msgObject.getInt("STCODE");

                            // On success the OTP sheet's resend link is disabled, if it has been
                            // inflated, and the customer resend link is enabled; the OTP sheet's
                            // cancel button enables its link again.
                            if (stCode == 0) {
                                if (resendDbOtpText != null) {
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }

                            (otpView.isShown() ? beneficiaryOtpInput : senderOtpInput).setText(msgObject.has("OTP") ? msgObject.getString("OTP") : "");
                            Toast.makeText(DMRCMNBMTSend.this, msgObject.getString("STMSG"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.hideProgress();
                    basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Builds the recipient list afresh: a layout manager sized to the screen, a new adapter filled
     * from recipients, and the pull-to-refresh handler; calling it again replaces the previous
     * adapter.
     */
    private void showRecipients() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);

        // Column count follows the screen width in dp
        if (getScreenWidthDp() >= 1200) {
            // For example, 1600 px at density 1.0 gives 1600 dp and three columns, while 1080 px
            // at density 2.625 gives 411 dp and a single list.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(DMRCMNBMTSend.this));
        }

        recipientAdapter = new BeneficiaryAdapter(DMRCMNBMTSend.this);
        recyclerView.setAdapter(recipientAdapter);
        recipientAdapter.addBeneficiaries(recipients);
        recipientAdapter.notifyDataSetChanged();

        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setVisibility(View.VISIBLE);
        noResultText.setVisibility(View.GONE);
        swipeRefresh.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms the adapter's notifyChanged is called with the counter, and the
                // refresh spinner is stopped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter runs 1, 2, 3, 4, 5 and then back to 1, because a value above
                        // 4 is reset to 0 before the pre-increment.
                        if (refreshCount > 4) refreshCount = 0;
                        recipientAdapter.notifyChanged(++refreshCount);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onSendClicked(int position) {
        if (sessionStore.getInt(SessionHelper.neftKey, 0) == 0 && sessionStore.getInt(SessionHelper.impsKey, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            basePage.showErrorMessage(DMRCMNBMTSend.this, "Temporary Services Not Available");
            return;
        }

        if (sessionStore.getInt(SessionHelper.impsKey, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }

        if (sessionStore.getInt(SessionHelper.neftKey, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }

        // IMPS is checked whenever it is enabled or NEFT is off; NEFT is checked only when NEFT is
        // on and IMPS is off, so with both on IMPS is the default.
        if (sessionStore.getInt(SessionHelper.neftKey, 0) == 0 || sessionStore.getInt(SessionHelper.impsKey, 0) != 0) {
            impsRadio.setChecked(true);
        } else {
            neftRadio.setChecked(true);
        }

        // The position comes from the adapter, so recipients must hold the same order the adapter
        // shows.
        selectedRecipient = recipients.get(position);
        summaryNameText.setText(selectedRecipient.getName() + " - " + selectedRecipient.getMobileNo());
        summaryAccountText.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());

        BottomDialog.Builder builder = new BottomDialog.Builder(DMRCMNBMTSend.this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(ApiConfig.getAppIcon());
        builder.setCancelable(false);
        // The same sendDialogView is reused for every recipient, so its fields keep the previous
        // amount and PIN unless a cancel or a successful transfer cleared them.
        builder.setCustomView(sendDialogView);

        sendDialog = builder.build();
        sendDialog.show();
    }

    @Override
    public void onOtpRequired(String recipientNo, int otpType, String message, ArrayList<Beneficiary> updatedList) {
        try {
            recipientNumber = recipientNo;
            if (otpType == 1) {
                otpMode = 2;
                beneficiaryOtpInput.setText(message);

                BottomDialog.Builder builder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ApiConfig.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(otpView);

                otpDialog = builder.build();
                otpDialog.show();
            } else {
                otpMode = 0;
                basePage.showSuccessMessage(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");

                if (updatedList != null && updatedList.size() > 0) {
                    recipients.clear();
                    recipients.addAll(updatedList);
                    recipientAdapter.clear();
                    recipientAdapter.addBeneficiaries(recipients);
                } else {
                    noResultText.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBeneficiariesLoaded(ArrayList<Beneficiary> beneficiaryList) {
        basePage.showSuccessMessage(DMRCMNBMTSend.this, "Beneficiary Added Successfully");

        if (beneficiaryList != null && beneficiaryList.size() > 0) {
            recipients.clear();
            recipients.addAll(beneficiaryList);
            recipientAdapter.clear();
            recipientAdapter.addBeneficiaries(recipients);
        } else {
            noResultText.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.ADD_RECIPIENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                recipients.clear();
                loginSender(senderMobileInput.getText().toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);
        submitButton = findViewById(R.id.btnSubmit);
        senderMobileInput = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = findViewById(R.id.sender_name);
        senderMobileText = findViewById(R.id.sender_mobile);
        senderLimitText = findViewById(R.id.sender_limit);
        noResultText = findViewById(R.id.nofound);
        senderOtpInput = findViewById(R.id.senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);
        pageHelper = new BasePage();
        sessionStore = new SessionHelper(this);
        recipients = new ArrayList<Beneficiary>();
        basePage = new DMRCMNBasePage();
        states = new ArrayList<>();
        states = pageHelper.getStateList(this, com.allmodulelib.HelperLib.DatabaseHelper.stateTable);
        // Request code 1 is the one onRequestPermissionsResult checks before it starts location
        // updates.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);

        } else {
            requestLocation();
        }
        // When MemberSession holds no coordinates at all, the permission check and location
        // request are run a second time.
        if (MemberSession.getLongitude().isEmpty() && MemberSession.getLatitude().isEmpty() && MemberSession.getAccuracy().isEmpty()) {
            String[] permissionsnew = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(this, permissionsnew)) {
                ActivityCompat.requestPermissions(this, permissionsnew, 1);

            } else {
                requestLocation();
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String senderMobile = senderMobileInput.getText().toString();
                // An empty mobile is rejected before the button starts loading.
                if (senderMobile.isEmpty() || senderMobile.equals("")) {
                    basePage.showErrorMessage(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }

                submitButton.startLoading();

                // flowStep 0 sends the sender lookup and flowStep 2 submits the customer OTP; for
                // flowStep 1 no request is sent.
                if (flowStep == 0) {
                    loginSender(senderMobile);
                } else if (flowStep == 2) {
                    if (senderOtpInput.getText().toString().length() == 0) {
                        basePage.showErrorMessage(DMRCMNBMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }

                    // The typed mobile and OTP are HTML-escaped; the session values are inserted
                    // as they are.
                    String rawXml = "<MRREQ>" +
                            "<REQTYPE>DMRSCO</REQTYPE>" +
                            "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                            "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                            "<CM>" + TextUtils.htmlEncode(senderMobileInput.getText().toString()) + "</CM>" +
                            "<OTP>" + TextUtils.htmlEncode(senderOtpInput.getText().toString()) + "</OTP>" +
                            "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                            "</MRREQ>";

                    String encodedXml = BasePage.buildSoapRequest(rawXml, "DMRCMN_SubmitCOTP");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(encodedXml.getBytes());
                    request.setTag("DMRCMN_SubmitCOTP");
                    request.setPriority(Priority.HIGH);

                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.hideProgress();

                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonResp = new JSONObject(jsonText);
                                    JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                                    // A verified OTP hides the OTP field and resend link and looks
                                    // the sender up again, which now returns the sender's details.
                                    if (msgObject.getInt("STCODE") == 0) {
                                        submitButton.loadingSuccessful();
                                        submitButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitButton.reset();
                                            }
                                        }, 2000);
                                        basePage.showSuccessMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                                        senderOtpInput.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        loginSender(senderMobileInput.getText().toString());
                                    } else {
                                        // A rejected OTP keeps the field visible so another code
                                        // can be entered.
                                        submitButton.loadingFailed();
                                        basePage.showErrorMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    submitButton.loadingFailed();
                                    basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.hideProgress();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            }
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            BasePage.hideProgress();
                            submitButton.loadingFailed();
                            basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
                }
            }
        });

        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the customer OTP for whatever mobile is currently typed in the sender
                // field.
                String rawXml = "<MRREQ>" +
                        "<REQTYPE>DMRCO</REQTYPE>" +
                        "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                        "<CM>" + TextUtils.htmlEncode(senderMobileInput.getText().toString()) + "</CM>" +
                        "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                        "</MRREQ>";

                String encodedXml = BasePage.buildSoapRequest(rawXml, "DMRCMN_ResendCOTP");
                resendOtp(encodedXml, "DMRCMN_ResendCOTP");
            }
        });

        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            sendDialogView = inflater.inflate(R.layout.dmrcmn_send_detail_custom_view, null);

            Button cancelButton = sendDialogView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = sendDialogView.findViewById(R.id.bottomDialog_send);
            sendAmountInput = sendDialogView.findViewById(R.id.send_amount);
            smsPinInput = sendDialogView.findViewById(R.id.smsPin);
            neftRadio = sendDialogView.findViewById(R.id.radioNEFT);
            impsRadio = sendDialogView.findViewById(R.id.radioIMPS);
            summaryNameText = sendDialogView.findViewById(R.id.summary_recepient_name);
            summaryAccountText = sendDialogView.findViewById(R.id.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: services available, amount entered, SMS PIN matching
                    // the value in MemberSession; only then is the charge requested.
                    int mode = 0;
                    if (sessionStore.getInt(SessionHelper.neftKey, 0) == 0 && sessionStore.getInt(SessionHelper.impsKey, 0) == 0) {
                        basePage.showErrorMessage(DMRCMNBMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String amount = sendAmountInput.getText().toString();
                    String smsPin = smsPinInput.getText().toString();

                    if (amount.length() <= 0) {
                        basePage.showErrorMessage(DMRCMNBMTSend.this, "Kindly Enter Amount");
                        return;
                    }

                    // The PIN is compared on the device with the session value and is not sent in
                    // the charge request.
                    if (!smsPin.equals(MemberSession.getSmsPin())) {
                        basePage.showErrorMessage(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // IMPS maps to mode 1 and anything else to mode 2, so NEFT, or neither radio
                    // checked, sends 2.
                    mode = impsRadio.isChecked() ? 1 : 2;
                    requestCharge(amount, mode);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing selectedRecipient, the form and the summary returns the reused
                    // sheet to a blank state with IMPS checked.
                    selectedRecipient = null;
                    sendAmountInput.setText("");
                    smsPinInput.setText("");
                    summaryNameText.setText("");
                    summaryAccountText.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            basePage.showErrorMessage(this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(R.layout.dmrcmn_registration_custom_layout, null);

            Button cancelButton = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = registrationView.findViewById(R.id.bottomDialog_register);
            registerMobileInput = registrationView.findViewById(R.id.SenderMob);
            registerFirstNameInput = registrationView.findViewById(R.id.SenderFName);
            registerLastNameInput = registrationView.findViewById(R.id.SenderLName);
            registerAddress1Input = registrationView.findViewById(R.id.SenderAddr1);
            registerAddress2Input = registrationView.findViewById(R.id.SenderAddr2);
            registerAddress3Input = registrationView.findViewById(R.id.SenderAddr3);
            registerPincodeInput = registrationView.findViewById(R.id.SenderPincode);
            registerCityInput = registrationView.findViewById(R.id.SenderCity);
            stateSpinner = registrationView.findViewById(R.id.senderState);

            // The adapter is built over states, the same list RegisterClickListener reads by the
            // spinner position.
            ArrayAdapter<StateModel> adapter = new StateAdapter(this, R.layout.listview_raw, states);
            adapter.notifyDataSetChanged();

            stateSpinner.setAdapter(adapter);
            boolean stateFound = false;

            // Selects the state whose id matches the member's session state and copies its name
            // into the third address field; the loop stops at the first match, and with no match
            // the spinner keeps its default selection.
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getStateId() == MemberSession.getStateId()) {
                    registerAddress3Input.setText(states.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    stateFound = true;
                }
                if (stateFound) {
                    break;
                }
            }

            // Both address lines and the city are prefilled with the member's city and the pincode
            // with the member's pincode, so the form is valid unless the user clears a field.
            registerAddress1Input.setText(MemberSession.getCity());
            registerAddress2Input.setText(MemberSession.getCity());
            registerCityInput.setText(MemberSession.getCity());
            registerPincodeInput.setText(MemberSession.getPincode());

            registerButton.setOnClickListener(new RegisterClickListener(this));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the fields and resetting otpMode to 0 leaves the reused
                    // registration view blank for the next sender.
                    registerMobileInput.setText("");
                    registerFirstNameInput.setText("");
                    registerLastNameInput.setText("");
                    registerAddress1Input.setText("");
                    registerAddress2Input.setText("");
                    registerAddress3Input.setText("");
                    registerPincodeInput.setText("");
                    registerCityInput.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);

            Button cancelButton = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitOtp = otpView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtpInput = otpView.findViewById(R.id.benOTP);
            resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);

            // Cancel clears the OTP and enables the resend link again, since a successful resend
            // disables it.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    beneficiaryOtpInput.setText("");
                    resendDbOtpText.setEnabled(true);
                    otpDialog.dismiss();
                }
            });

            // Submits the OTP typed in the shared OTP sheet; otpMode 1 verifies a newly enrolled
            // customer, any other value confirms deletion of the beneficiary in recipientNumber.
            submitOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otp = beneficiaryOtpInput.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        basePage.showErrorMessage(DMRCMNBMTSend.this, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgress(DMRCMNBMTSend.this);

                    String rawXml;
                    String method;

                    if (otpMode == 1) {
                        rawXml = "<MRREQ>" +
                                "<REQTYPE>DMRSCO</REQTYPE>" +
                                "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                                "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                                "<CM>" + TextUtils.htmlEncode(senderMobileInput.getText().toString()) + "</CM>" +
                                "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>" +
                                "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                                "</MRREQ>";

                        method = "DMRCMN_SubmitCOTP";
                    } else {
                        rawXml = "<MRREQ>" +
                                "<REQTYPE>DMRSDBO</REQTYPE>" +
                                "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                                "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                                "<CM>" + sessionStore.getString(SessionHelper.customerMobileKey, "") + "</CM>" +
                                "<RNO>" + recipientNumber + "</RNO>" +
                                "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>" +
                                "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                                "</MRREQ>";

                        method = "DMRCMN_SubmitDBOTP";
                    }

                    String encodedXml = BasePage.buildSoapRequest(rawXml, method);

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(encodedXml.getBytes());
                    request.setTag(method);
                    request.setPriority(Priority.HIGH);

                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.hideProgress();
                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonResp = new JSONObject(jsonText);
                                    Log.d(logTag, jsonResp + "");
                                    JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                                    // On success the sheet closes; a customer OTP triggers a new
                                    // sender lookup, while a deletion OTP rebuilds recipients from
                                    // STMSG.
                                    if (msgObject.getInt("STCODE") == 0) {
                                        otpDialog.dismiss();

                                        if (otpMode == 1) {
                                            basePage.showSuccessMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                                            loginSender(senderMobileInput.getText().toString());
                                        } else {
                                            // STMSG may be an array of remaining recipients or one
                                            // recipient object; an object without RNO adds
                                            // nothing, which leaves the list empty and shows the
                                            // no-result text.
                                            recipients.clear();

                                            Object stmsg = msgObject.get("STMSG");
                                            if (stmsg instanceof JSONArray) {
                                                JSONArray updatedArray = msgObject.getJSONArray("STMSG");
                                                for (int i = 0; i < updatedArray.length(); i++) {
                                                    JSONObject recipientData = updatedArray.getJSONObject(i);
                                                    Beneficiary recipient = new Beneficiary();
                                                    recipient.setRecipientNo(recipientData.getString("RNO"));
                                                    recipient.setRecipientId(recipientData.getString("RID"));
                                                    recipient.setName(recipientData.getString("RNM"));
                                                    recipient.setMobileNo(recipientData.getString("RMNO"));
                                                    recipient.setBankName(recipientData.getString("RBNM"));
                                                    recipient.setIfsc(recipientData.getString("RIFSC"));
                                                    recipient.setAccountNo(recipientData.getString("RACNO"));
                                                    recipient.setStatus(recipientData.getInt("ASTATUS"));
                                                    recipients.add(recipient);
                                                }
                                            } else if (stmsg instanceof JSONObject) {
                                                JSONObject recipientData = msgObject.getJSONObject("STMSG");
                                                if (recipientData.has("RNO")) {
                                                    Beneficiary recipient = new Beneficiary();
                                                    recipient.setRecipientNo(recipientData.getString("RNO"));
                                                    recipient.setRecipientId(recipientData.getString("RID"));
                                                    recipient.setName(recipientData.getString("RNM"));
                                                    recipient.setMobileNo(recipientData.getString("RMNO"));
                                                    recipient.setBankName(recipientData.getString("RBNM"));
                                                    recipient.setIfsc(recipientData.getString("RIFSC"));
                                                    recipient.setAccountNo(recipientData.getString("RACNO"));
                                                    recipient.setStatus(recipientData.getInt("ASTATUS"));
                                                    recipients.add(recipient);
                                                }
                                            }

                                            beneficiaryOtpInput.setText("");
                                            basePage.showSuccessMessage(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");

                                            if (recipients != null && recipients.size() > 0) {
                                                recipientAdapter.clear();
                                                recipientAdapter.addBeneficiaries(recipients);
                                                recipientAdapter.notifyDataSetChanged();
                                            } else {
                                                noResultText.setVisibility(View.VISIBLE);
                                                swipeRefresh.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // A rejected OTP keeps the sheet open so another code can
                                        // be entered.
                                        basePage.showErrorMessage(DMRCMNBMTSend.this, msgObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.hideProgress();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            }
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            BasePage.hideProgress();
                            basePage.showErrorMessage(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
                }
            });

            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgress(DMRCMNBMTSend.this);

                    String rawXml;
                    String method;

                    // otpMode 1 resends the customer OTP for the typed mobile; any other value
                    // resends the deletion OTP for recipientNumber under the stored customer
                    // mobile.
                    if (otpMode == 1) {
                        rawXml = "<MRREQ>" +
                                "<REQTYPE>DMRCO</REQTYPE>" +
                                "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                                "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                                "<CM>" + TextUtils.htmlEncode(senderMobileInput.getText().toString()) + "</CM>" +
                                "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                                "</MRREQ>";

                        method = "DMRCMN_ResendCOTP";
                    } else {
                        rawXml = "<MRREQ>" +
                                "<REQTYPE>DMRDBO</REQTYPE>" +
                                "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                                "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                                "<CM>" + sessionStore.getString(SessionHelper.customerMobileKey, "") + "</CM>" +
                                "<RNO>" + recipientNumber + "</RNO>" +
                                "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                                "</MRREQ>";

                        method = "DMRCMN_ResendDBOTP";
                    }

                    String encodedXml = BasePage.buildSoapRequest(rawXml, method);
                    resendOtp(encodedXml, method);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorMessage(this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu);
        if (menuHidden) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }

        return true;

    }

    @Override
    protected void onDestroy() {
        // Removing this activity as the listener stops location callbacks after the screen is
        // destroyed; locationManager stays null when requestLocation was never called.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();

        latitude = location.getLatitude();
        MemberSession.setLatitude(String.valueOf(latitude));
        MemberSession.setLongitude(String.valueOf(longitude));
        MemberSession.setAccuracy(String.valueOf(accuracy));
    }

    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {

        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add-recipient screen is started for a result so onActivityResult can reload the
        // recipients when it returns RESULT_OK.
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent addIntent = new Intent(DMRCMNBMTSend.this, DMRCMNAddRecipient.class);
            startActivityForResult(addIntent, AppConfig.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {

        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked, so granting fine location is enough to
        // start location updates.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    /**
     * Registers for location updates and returns the last known fix, which may be null. With GPS
     * off it only shows the settings dialog and registers nothing, even if the network provider is
     * on. Otherwise it listens to the network provider when that is enabled and to GPS only when
     * no network fix was found.
     */
    public Location requestLocation() {


        try {
            locationManager =
                    (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled) {

                showGpsDialog();
            } else {
                if (networkEnabled) {

                    // Updates arrive at most every 60 * 1000 = 60000 ms and only after moving at
                    // least 10 metres.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER

                            , 60 * 1000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();
                            MemberSession.setLongitude(String.valueOf(longitude));
                            MemberSession.setLatitude(String.valueOf(latitude));
                            MemberSession.setAccuracy(String.valueOf(accuracy));
                        }
                    }

                }
                if (gpsEnabled) {
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER

                                , 60 * 1000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                accuracy = lastLocation.getAccuracy();
                                MemberSession.setLongitude(String.valueOf(longitude));
                                MemberSession.setLatitude(String.valueOf(latitude));
                                MemberSession.setAccuracy(String.valueOf(accuracy));
                            }

                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a missing location permission, is printed and the current
        // lastLocation is returned.
        return lastLocation;
    }

    int getScreenWidthDp() {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width in density-independent pixels, truncated to an int: 720 px at density 2.0 gives
        // 360.
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Offers to open the system location settings; Cancel only closes the dialog, and nothing
     * re-checks GPS when the user comes back.
     */
    public void showGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("GPS settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
