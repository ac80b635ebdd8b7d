/*
 * Money-transfer screen: the user looks up a sender by mobile, registers or verifies that sender
 * by OTP when needed, then picks a beneficiary and sends an amount. Every server call is a SOAP
 * POST to the DMRService endpoint whose reply carries JSON, read from MRRESP, where STCODE 0 means
 * success. Package fields (inputs, dialogs, selectedBeneficiary, chargeMessage, otpMode) pass
 * state to the listener and handler classes of this package. A send always runs in order:
 * selecting a beneficiary opens the send sheet, its button fetches the charge, and the charge
 * dialog's confirm calls submitTransaction. Location updates start after login when the sender's
 * settings require them.
 */
package com.solritra.rmgmoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.adapter.StateAdapter;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.StateModel;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.location.LocationRequest;

import com.solritra.rmgmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.rmgmoneytransfer.listener.TransferCallbacks;
import com.solritra.rmgmoneytransfer.model.Beneficiary;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMGMTSend extends EasyLocationAppCompatActivity implements TransferCallbacks {
    /**
     * Package-visible because EnrollClickListener and EnrollOkListener read or set these inputs
     * directly; all except mobileInput belong to the inflated registration view.
     */
    EditText mobileInput, registerMobileInput, senderFirstNameInput, senderLastNameInput,
            addressLine1Input, addressLine2Input, addressLine3Input,
            pincodeInput, cityInput;
    Spinner stateSpinner;
    /**
     * Shows the login's progress: login outcomes end it with loadingSuccessful, followed by reset
     * after 2000 ms, or with loadingFailed.
     */
    LoadingButton submitButton;
    /**
     * Swapped on login: once the sender is found the input layout hides and the detail layout
     * shows, and an unknown STCODE brings the input layout back.
     */
    private LinearLayout senderInputLayout, senderDetailLayout;
    private SwipeRefreshLayout refreshLayout;
    private BeneficiaryAdapter beneficiaryAdapter;
    // 0: sender not logged in, 1: logged in, 2: waiting for the sender OTP
    private int customerState = 0;
    private TextView senderNameText, senderMobileText, senderLimitText, noResultText,
            resendOtpText, resendDbOtpText;
    /**
     * Read back for the IMPS, NEFT and location flags saved at login and for the member id sent
     * with charge, transfer and delete-OTP requests.
     */
    private Preferences settings;
    /**
     * Refreshes clear and refill this same object; login parsing only appends to it, so a caller
     * that reloads the list clears it first.
     */
    private ArrayList<Beneficiary> beneficiaries;
    private EditText otpInput, smsPinInput, sendAmountInput;
    String tag=RMGMTSend.class.getSimpleName();
    /**
     * Shared by two flows, the customer OTP after enrolment and the beneficiary-delete OTP;
     * otpMode tells its buttons which flow is active.
     */
    View otpView;
    private View sendDetailView, registrationView;
    /**
     * A new sheet is built around the reusable view each time one is shown, and the handlers
     * dismiss it once their step succeeds.
     */
    BottomDialog otpDialog,registrationDialog;
    private BottomDialog sendDialog;
    /**
     * Shows the success and error messages for this screen and for the helper classes of this
     * package.
     */
    RMGBasePage messagePage;
    /**
     * Charge text from the last accepted charge request, set by ChargeResponseHandler and emptied
     * when the server refuses the charge.
     */
    String chargeMessage = "";
    /**
     * Filled from the local state table in onCreate; the registration spinner shows it, and
     * EnrollClickListener sends the name at the selected position.
     */
    ArrayList<StateModel> states;
    private TextView summaryNameText, summaryAccountText;
    private RadioButton neftRadio, impsRadio;
    /**
     * Page counter for pull-to-refresh, cycling through 1 to 5.
     */
    private int refreshPage = 0;
    /**
     * Set when a beneficiary is tapped and cleared by the send sheet's cancel button; the charge
     * and transfer requests send its recipient id.
     */
    Beneficiary selectedBeneficiary;
    /**
     * Hides every item of the add menu until a login succeeds.
     */
    private boolean addMenuHidden = true;
    private EditText beneficiaryOtpInput;
    BasePage basePage;
    /**
     * The three location strings stay empty until onLocationReceived sets them together;
     * recipientId is the beneficiary whose delete OTP is pending.
     */
    private String longitude = "", latitude = "", accuracy = "", recipientId;
    private EasyLocationRequest easyLocationRequest;
    // 1: customer OTP, 2: delete beneficiary OTP
    int otpMode = 0;

    /**
     * Sends the RMGCSL login for this mobile and drives the screen from STCODE: 0 loads the sender
     * and beneficiaries, 2 offers registration, 3 asks for the sender OTP, and any other code
     * shows the server message. Called from the submit button, after OTP verification, after
     * enrolment and after a beneficiary is added. Because it appends beneficiaries without
     * clearing them, a caller that reloads the list clears it first, as onActivityResult does.
     */
    void requestCustomerLogin(String mobile) {
        String url = ApiConfig.baseUrl() + "DMRService.asmx";
        String reqData = RequestXmlBuilder.buildMobileXml("RMGCSL", mobile);
        String finalReqData = BasePage.buildSoapRequest(reqData, "RMG_CustomerLogin");
        ANRequest.PostRequestBuilder req = AndroidNetworking.post(url);
        req.setContentType("application/soap+xml");
        req.addByteBody(finalReqData.getBytes());
        req.setTag("RMG_CustomerLogin");
        req.setPriority(Priority.HIGH);
        req.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A nonzero code belongs to a reply from the server, so its body is logged too;
                // with code 0 only the detail exists.
                if (error.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + error.getErrorCode());
                    Log.d(tag, "onError errorBody : " + error.getErrorBody());
                    Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                }
                submitButton.loadingFailed();
                messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                // Any failure returns to state 0, so the next submit tries a new login.
                customerState = 0;
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // Drops text outside the first '{' and the last '}'; a reply with no '{'
                        // throws and the catch below reports the common error.
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+ 1);
                        JSONObject jsonResp = new JSONObject(response);
                        Log.d(tag, "" + jsonResp);
                        JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                        int statusCode = jsonObject.getInt("STCODE");
                        if (statusCode == 0) {
                            submitButton.loadingSuccessful();
                            // The success state stays on the button for 2000 ms before it returns
                            // to normal.
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);
                            customerState = 1;
                            // Hides the soft keyboard when a view has focus, so the sender details
                            // that appear next are not covered.
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            // On success STMSG is an object rather than text, holding the sender
                            // details and the RECP beneficiaries.
                            JSONObject customerPayload = jsonObject.getJSONObject("STMSG");
                            // The saved IMPS, NEFT and LOCATION flags are what the send sheet, the
                            // send button and the location checks read later.
                            settings.saveSenderDetails(customerPayload.getInt("CNO"), customerPayload.getString("CMNO"), customerPayload.getString("CNM"),
                                    customerPayload.getString("LIMIT"), customerPayload.getString("RVC"), customerPayload.getInt("IMPS"), customerPayload.getInt("NEFT"),
                                    customerPayload.getInt("LOCATION"));
                            senderNameText.setText(customerPayload.getString("CNM"));
                            senderMobileText.setText(customerPayload.getString("CMNO"));
                            senderLimitText.setText(customerPayload.getString("LIMIT"));
                            if (customerPayload.has("RECP")) {
                                Object object = customerPayload.get("RECP");
                                // RECP comes either as an array of beneficiaries or as one object;
                                // both forms map the same keys onto Beneficiary, and any other
                                // type adds nothing.
                                if (object instanceof JSONArray) {
                                    JSONArray array = customerPayload.getJSONArray("RECP");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject data = array.getJSONObject(i);
                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(data.getString("RNO"));
                                        beneficiary.setRecipientId(data.getString("RID"));
                                        beneficiary.setName(data.getString("RNM"));
                                        beneficiary.setMobile(data.getString("RMNO"));
                                        beneficiary.setBankName(data.getString("RBNM"));
                                        beneficiary.setIfsc(data.getString("RIFSC"));
                                        beneficiary.setAccountNo(data.getString("RACNO"));
                                        beneficiary.setStatus(data.getInt("ASTATUS"));
                                        beneficiaries.add(beneficiary);
                                    }
                                } else if (object instanceof JSONObject) {
                                    JSONObject data = customerPayload.getJSONObject("RECP");
                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(data.getString("RNO"));
                                    beneficiary.setRecipientId(data.getString("RID"));
                                    beneficiary.setName(data.getString("RNM"));
                                    beneficiary.setMobile(data.getString("RMNO"));
                                    beneficiary.setBankName(data.getString("RBNM"));
                                    beneficiary.setIfsc(data.getString("RIFSC"));
                                    beneficiary.setAccountNo(data.getString("RACNO"));
                                    beneficiary.setStatus(data.getInt("ASTATUS"));
                                    beneficiaries.add(beneficiary);
                                }
                                // Shows the no-result text when nothing was added, otherwise
                                // builds a new adapter over the list; without RECP neither
                                // happens.
                                if (beneficiaries == null || beneficiaries.size() <= 0) {
                                    noResultText.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                } else {
                                    setupBeneficiaryList();
                                }
                            }
                            // invalidateOptionsMenu makes the system run onCreateOptionsMenu
                            // again, and with the flag cleared the add-beneficiary item stays
                            // visible.
                            addMenuHidden = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                            // Location starts only for senders whose saved flag is 1;
                            // submitTransaction then refuses to send for them until a fix arrives.
                            if (settings.getInt(Preferences.KEY_LOCATION, 0) == 1) {
                                RMGMTSend.this.requestLocationUpdates(easyLocationRequest);
                            }
                        } else if (statusCode == 2) {
                            // STCODE 2 fails the button and shows an error dialog whose button
                            // opens the registration sheet with this mobile prefilled.
                            submitButton.loadingFailed();
                            AwesomeErrorDialog dialog = new AwesomeErrorDialog(RMGMTSend.this);
                            dialog.setTitle(ApiConfig.getAppName());
                            dialog.setMessage(jsonObject.getString("STMSG"));
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            dialog.setCancelable(true);
                            dialog.setButtonText(getString(R.string.dialog_ok_button));
                            dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            dialog.setButtonText(getString(R.string.dialog_ok_button));
                            dialog.setErrorButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    registerMobileInput.setText(mobile);
                                    BottomDialog.Builder builder = new BottomDialog.Builder(RMGMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(ApiConfig.getAppIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registrationView);
                                    // A new sheet is built around the same registrationView, so
                                    // the values typed in earlier are still there.
                                    registrationDialog = builder.build();
                                    registrationDialog.show();

                                }
                            });
                            dialog.show();
                        } else if (statusCode == 3) {
                            // STCODE 3 shows the OTP field and its resend link; state 2 makes the
                            // next submit verify the entered OTP instead of logging in again.
                            otpInput.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            customerState = 2;
                            messagePage.showErrorMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                            // An OTP resend for the number in mobileInput starts at once, and any
                            // OTP in its reply is written into otpInput.
                            resendOtp(BasePage.buildSoapRequest(RequestXmlBuilder.buildMobileXml("RMGRCOTP", mobileInput.getText().toString()), "RMG_ResendCOTP"), "RMG_ResendCOTP", otpInput);
                            // Failing the button ends its loading state, so it can be pressed
                            // again to submit the OTP.
                            submitButton.loadingFailed();
                        } else {
                            submitButton.loadingFailed();
                            messagePage.showErrorMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                            // Other codes bring the mobile input back so that another number can
                            // be tried.
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse failure fails the button and returns to state 0.
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                        customerState = 0;
                    }
                }

            }
        });
    }

    /**
     * Posts the RMGTR transfer for the selected beneficiary with the amount, the mode (1 IMPS, 2
     * NEFT) and the current location. It is reached only from the charge dialog's confirm button
     * through ChargeConfirmListener. On success it closes the send sheet, stores the new balance,
     * discount and outstanding in MemberSession, shows the new sender limit and resets the sheet's
     * inputs.
     */
    void submitTransaction(String amount, int mode) {
        try {
            // Blocks the transfer for location-required senders until a fix arrives;
            // onLocationReceived is the only place that sets the three strings, and it sets them
            // together, so all three are empty exactly when no fix has come.
            if (settings.getInt(Preferences.KEY_LOCATION, 0) == 1 && longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                messagePage.showErrorMessage(RMGMTSend.this, "Location detail not found");
                return;
            }
            BasePage.showProgress(RMGMTSend.this);
            String url = ApiConfig.baseUrl() + "DMRService.asmx";
            // The member id comes from the saved settings, and the recipient id from the
            // beneficiary chosen in onBeneficiarySelected.
            String reqData = RequestXmlBuilder.buildTransactionXml("RMGTR", amount, mode, settings.getString(Preferences.KEY_MEMBER_ID, ""), selectedBeneficiary.getRecipientId(), longitude, latitude, accuracy);
            String finalReqData = BasePage.buildSoapRequest(reqData, "RMG_TransactionRequest");
            // Only this request gets a client with 3-minute connect, read and write timeouts; the
            // other calls use the networking library's default client.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3L, TimeUnit.MINUTES);
            builder.readTimeout(3L, TimeUnit.MINUTES);
            builder.writeTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient client = builder.build();
            ANRequest.PostRequestBuilder req = AndroidNetworking.post(url);
            req.setContentType("application/soap+xml");
            req.addByteBody(finalReqData.getBytes());
            req.setTag("RMG_TransactionRequest");
            req.setPriority(Priority.HIGH);
            req.setOkHttpClient(client);
            req.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + error.getErrorCode());
                        Log.d(tag, "onError errorBody : " + error.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                    }

                    BasePage.hideProgress();
                    messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+ 1);
                            JSONObject jsonResp = new JSONObject(response);
                            Log.d(tag, "" + jsonResp);
                            JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                            int statusCode = jsonObject.getInt("STCODE");
                            BasePage.hideProgress();
                            if (statusCode == 0) {
                                // The sheet closes only on success; on a refusal it stays open
                                // with its inputs so the user can retry.
                                sendDialog.dismiss();
                                messagePage.showSuccessMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                                MemberSession.setBalance(jsonObject.getString("BALANCE"));// update balance
                                MemberSession.setDiscount(jsonObject.getString("DISCOUNT"));
                                MemberSession.setOutstanding(jsonObject.getString("OS"));
                                senderLimitText.setText(jsonObject.getString("LIMIT"));
                                summaryNameText.setText("");
                                summaryAccountText.setText("");
                                impsRadio.setChecked(true);
                                sendAmountInput.setText("");
                                smsPinInput.setText("");
                                // Refreshes the balance shown elsewhere after the session values
                                // above have been updated.
                                BasePage.updateBalance(RMGMTSend.this);
                            } else {
                                messagePage.showErrorMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while the request is built, e.g. a null selectedBeneficiary, and
            // hides the progress indicator shown above.
            e.printStackTrace();
            BasePage.hideProgress();
            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * First step of a send: requests the RMGGTC charge with empty location fields, since location
     * goes only with the transfer itself. ChargeResponseHandler keeps this amount and mode, so the
     * transfer confirmed in its dialog uses exactly these values.
     */
    private void fetchTransactionCharge(String amount, int mode) {
        try {
            BasePage.showProgress(RMGMTSend.this);
            String reqData = RequestXmlBuilder.buildTransactionXml("RMGGTC", amount, mode, settings.getString(Preferences.KEY_MEMBER_ID, ""),
                    selectedBeneficiary.getRecipientId(), "", "", "");
            String finalReqData = BasePage.buildSoapRequest(reqData, "RMG_GetTransactionCharge");
            ANRequest.PostRequestBuilder req = AndroidNetworking.post(ApiConfig.baseUrl() + "DMRService.asmx");
            req.setContentType("application/soap+xml");
            req.addByteBody(finalReqData.getBytes());
            req.setTag("RMG_GetTransactionCharge");
            req.setPriority(Priority.HIGH);
            req.build().getAsString(new ChargeResponseHandler(this, mode, amount));
        } catch (Exception e) {
            // A failure before the request is queued only hides the progress indicator; no message
            // is shown.
            BasePage.hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Posts an OTP resend request that the caller has already built, under the given tag. The OTP
     * found in the reply is written into otpField, or the field is cleared when the reply has
     * none. Used for the sender OTP with otpInput, and for the shared sheet's customer and delete
     * OTPs with beneficiaryOtpInput.
     */
    private void resendOtp(String finalReqData, String tag, final EditText otpField) {
        try {
            String url = ApiConfig.baseUrl() + "DMRService.asmx";
            ANRequest.PostRequestBuilder req = AndroidNetworking.post(url);
            req.setContentType("application/soap+xml");
            req.addByteBody(finalReqData.getBytes());
            req.setTag(tag);
            req.setPriority(Priority.HIGH);
            req.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(RMGMTSend.this.tag, "onError errorCode : " + error.getErrorCode());
                        Log.d(RMGMTSend.this.tag, "onError errorBody : " + error.getErrorBody());
                        Log.d(RMGMTSend.this.tag, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(RMGMTSend.this.tag, "onError errorDetail : " + error.getErrorDetail());
                    }

                    BasePage.hideProgress();
                    messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.hideProgress();
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+ 1);
                            JSONObject jsonResp = new JSONObject(response);
                            JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                            // On success the sheet's resend link is disabled and the main resend
                            // link is enabled; the server message is toasted whatever the code.
                            if (jsonObject.getInt("STCODE") == 0) {
                                if (resendDbOtpText != null) {
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }
                            otpField.setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");
                            Toast.makeText(RMGMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Binds the main views, loads the states and builds the location request, then inflates the
     * three reusable bottom-sheet views (send detail, registration, OTP) and wires their buttons.
     * Each inflation sits in its own try block, so an exception in one does not skip the ones
     * after it. The dialogs themselves are built later, when each step shows them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rmg_mt_sendmoney);
        submitButton = findViewById(R.id.btnSubmit);
        mobileInput =  findViewById(R.id.senderMob);
        senderInputLayout =  findViewById(R.id.senderInputLayout);
        senderDetailLayout =  findViewById(R.id.senderDetailLayout);
        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = findViewById(R.id.sender_name);
        senderMobileText = findViewById(R.id.sender_mobile);
        senderLimitText = findViewById(R.id.sender_limit);
        noResultText =  findViewById(R.id.nofound);
        otpInput =  findViewById(R.id.senderOTP);
        resendOtpText =  findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        settings = new Preferences(this);
        beneficiaries = new ArrayList<>();
        messagePage = new RMGBasePage();
        states = new ArrayList<>();
        // The empty list made above is replaced here by the contents of the state table.
        states = basePage.getStateList(RMGMTSend.this, com.allmodulelib.HelperLib.DatabaseHelper.stateTable);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates come every 6000 ms at high accuracy, and the fallback to the last known location
        // is set to 3000 ms.
        locationRequest.setInterval(6000L);
        EasyLocationRequestBuilder builder = new EasyLocationRequestBuilder();
        builder.setLocationRequest(locationRequest);
        builder.setFallBackToLastLocationTime(3000L);
        builder.setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title));
        builder.setLocationPermissionDialogMessage("For The Transaction This Permission Needed");
        builder.setLocationPermissionDialogNegativeButtonText("Cancel");
        builder.setLocationPermissionDialogPositiveButtonText("Go");
        builder.setLocationSettingsDialogTitle(getString(R.string.location_services_off));
        builder.setLocationSettingsDialogMessage(getString(R.string.open_location_settings));
        easyLocationRequest = builder.build();
        // What submit does depends on customerState: 0 sends the login and 2 verifies the entered
        // sender OTP with RMGVC.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                if (mobile.isEmpty() || mobile.equals("")) {
                    messagePage.showErrorMessage(RMGMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    submitButton.startLoading();
                    if (customerState == 0) {
                        requestCustomerLogin(mobile);
                    } else if (customerState == 2) {
                        // An empty OTP fails the button at once and sends no request.
                        if (otpInput.getText().toString().length() == 0) {
                            messagePage.showErrorMessage(RMGMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                            return;
                        }
                        String reqData = RequestXmlBuilder.buildVerifyXml("RMGVC", mobileInput.getText().toString(), otpInput.getText().toString());
                        String finalReqData = BasePage.buildSoapRequest(reqData, "RMG_VerifyCustomer");
                        String url = ApiConfig.baseUrl() + "DMRService.asmx";
                        ANRequest.PostRequestBuilder req = AndroidNetworking.post(url);
                        req.setContentType("application/soap+xml");
                        req.addByteBody(finalReqData.getBytes());
                        req.setTag("RMG_VerifyCustomer");
                        req.setPriority(Priority.HIGH);
                        req.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    Log.d(RMGMTSend.this.tag, "onError errorCode : " + error.getErrorCode());
                                    Log.d(RMGMTSend.this.tag, "onError errorBody : " + error.getErrorBody());
                                    Log.d(RMGMTSend.this.tag, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(RMGMTSend.this.tag, "onError errorDetail : " + error.getErrorDetail());
                                }

                                BasePage.hideProgress();
                                submitButton.loadingFailed();
                                messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(RMGMTSend.this.tag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.hideProgress();
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+ 1);
                                        JSONObject jsonResp = new JSONObject(response);
                                        JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                                        int statusCode = jsonObject.getInt("STCODE");
                                        // After verification the login runs again, which loads the
                                        // sender details and beneficiaries and moves the state to
                                        // 1.
                                        if (statusCode == 0) {
                                            submitButton.loadingSuccessful();
                                            submitButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitButton.reset();
                                                }
                                            }, 2000);
                                            messagePage.showSuccessMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                                            // The OTP field and its resend link are hidden again
                                            // once the OTP is accepted.
                                            otpInput.setVisibility(View.GONE);
                                            resendOtpText.setVisibility(View.GONE);
                                            requestCustomerLogin(mobileInput.getText().toString());
                                        } else {
                                            submitButton.loadingFailed();
                                            messagePage.showErrorMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        submitButton.loadingFailed();
                                        messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                                        BasePage.hideProgress();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        // Manual resend of the sender OTP for the number currently in the mobile field.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalReqData = BasePage.buildSoapRequest(RequestXmlBuilder.buildMobileXml("RMGRCOTP", mobileInput.getText().toString()), "RMG_ResendCOTP");
                resendOtp(finalReqData, "RMG_ResendCOTP", otpInput);
            }
        });
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the view is later set as the content of a new
            // bottom sheet each time a beneficiary is selected.
            sendDetailView = inflater.inflate(R.layout.rmg_send_detail_custom_view, null);
            Button cancelButton = sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = sendDetailView.findViewById(R.id.bottomDialog_send);
            sendAmountInput = sendDetailView.findViewById(R.id.send_amount);
            smsPinInput = sendDetailView.findViewById(R.id.smsPin);
            neftRadio = sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = sendDetailView.findViewById(R.id.radioIMPS);
            summaryNameText = sendDetailView.findViewById(R.id.summary_recepient_name);
            summaryAccountText = sendDetailView.findViewById(R.id.summary_recepient_acno);
            // The send sheet's button refuses when both IMPS and NEFT are off, when the amount is
            // empty or when the PIN differs from the session's SMS PIN. Otherwise it only asks for
            // the charge; the transfer waits for the confirm button of the charge dialog.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settings.getInt(Preferences.KEY_NEFT, 0) == 0 &&
                            settings.getInt(Preferences.KEY_IMPS, 0) == 0) {
                        messagePage.showErrorMessage(RMGMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String amount = sendAmountInput.getText().toString();
                    String pin = smsPinInput.getText().toString();
                    if (amount.length() <= 0) {
                        messagePage.showErrorMessage(RMGMTSend.this, "Kindly Enter Amount");
                        return;
                    }
                    if (!pin.equals(MemberSession.getSmsPin())) {
                        messagePage.showErrorMessage(RMGMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    // Mode 1 when IMPS is checked and 2 otherwise; ChargeResponseHandler labels 1
                    // as IMPS and anything else as NEFT.
                    int mode = impsRadio.isChecked() ? 1 : 2;
                    fetchTransactionCharge(amount, mode);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling drops the selection and clears the sheet, so the next beneficiary
                    // starts with empty inputs and IMPS checked.
                    selectedBeneficiary = null;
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
            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
        }
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(R.layout.rmg_registration_custom_layout, null);
            Button cancelButton = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = registrationView.findViewById(R.id.bottomDialog_register);
            registerMobileInput = registrationView.findViewById(R.id.SenderMob);
            senderFirstNameInput = registrationView.findViewById(R.id.SenderFName);
            senderLastNameInput = registrationView.findViewById(R.id.SenderLName);
            addressLine1Input = registrationView.findViewById(R.id.SenderAddr1);
            addressLine2Input = registrationView.findViewById(R.id.SenderAddr2);
            addressLine3Input = registrationView.findViewById(R.id.SenderAddr3);
            pincodeInput = registrationView.findViewById(R.id.SenderPincode);
            cityInput = registrationView.findViewById(R.id.SenderCity);
            stateSpinner = registrationView.findViewById(R.id.senderState);
            ArrayAdapter<StateModel> stateAdapter = new StateAdapter(this, R.layout.listview_raw, states);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);
            boolean stateFound = false;
            // Selects the first state whose id equals the session's state id and copies its name
            // into the third address line; with no match the spinner keeps its default selection.
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getStateId() == MemberSession.getStateId()) {
                    addressLine3Input.setText(states.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    stateFound = true;
                }
                if (stateFound) break;
            }
            addressLine1Input.setText(MemberSession.getAddress());
            addressLine2Input.setText(MemberSession.getAddress());
            cityInput.setText(MemberSession.getCity());
            pincodeInput.setText(MemberSession.getPincode());
            // The enrol listener reads this activity's fields when it is clicked, so it sees
            // whatever the user has typed over these defaults.
            registerButton.setOnClickListener(new EnrollClickListener(this));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobileInput.setText("");
                    senderFirstNameInput.setText("");
                    senderLastNameInput.setText("");
                    addressLine1Input.setText("");
                    addressLine2Input.setText("");
                    addressLine3Input.setText("");
                    pincodeInput.setText("");
                    cityInput.setText("");
                    // Cancel clears the form, selects the first state and sets otpMode back to 0.
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(R.layout.rmg_db_otp_custom_layout, null);
            Button cancelBtn = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitBtn = otpView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtpInput = otpView.findViewById(R.id.benOTP);
            resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);
            // Closing the OTP sheet clears the OTP and enables its resend link again.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beneficiaryOtpInput.setText("");
                    resendDbOtpText.setEnabled(true);
                    otpDialog.dismiss();
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = beneficiaryOtpInput.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        messagePage.showErrorMessage(RMGMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    String reqData, tag;
                    BasePage.showProgress(RMGMTSend.this);
                    // otpMode 1 verifies the newly enrolled customer with RMGVC; any other mode
                    // submits the delete OTP with RMGSDBOTP for the member id and recipientId.
                    if (otpMode == 1) {
                        tag = "RMG_VerifyCustomer";
                        reqData = RequestXmlBuilder.buildVerifyXml("RMGVC", mobileInput.getText().toString(), otp);
                    } else {
                        tag = "RMG_SubmitDBOTP";
                        reqData = RequestXmlBuilder.buildSubmitOtpXml("RMGSDBOTP", settings.getString(Preferences.KEY_MEMBER_ID, ""), recipientId, otp);
                    }
                    String finalReqData = BasePage.buildSoapRequest(reqData, tag);
                    String url = ApiConfig.baseUrl() + "DMRService.asmx";
                    ANRequest.PostRequestBuilder req = AndroidNetworking.post(url);
                    req.setContentType("application/soap+xml");
                    req.addByteBody(finalReqData.getBytes());
                    req.setTag(tag);
                    req.setPriority(Priority.HIGH);
                    req.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(RMGMTSend.this.tag, "onError errorCode : " + error.getErrorCode());
                                Log.d(RMGMTSend.this.tag, "onError errorBody : " + error.getErrorBody());
                                Log.d(RMGMTSend.this.tag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(RMGMTSend.this.tag, "onError errorDetail : " + error.getErrorDetail());
                            }

                            BasePage.hideProgress();
                            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(RMGMTSend.this.tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.hideProgress();
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+ 1);
                                    JSONObject jsonResp = new JSONObject(response);
                                    Log.d(RMGMTSend.this.tag, "" + jsonResp);
                                    JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                                    int statusCode = jsonObject.getInt("STCODE");
                                    if (statusCode == 0) {
                                        otpDialog.dismiss();
                                        // A customer OTP success logs the sender in; a delete OTP
                                        // success replaces the list with the beneficiaries
                                        // returned in STMSG.
                                        if (otpMode == 1) {
                                            messagePage.showSuccessMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                                            requestCustomerLogin(mobileInput.getText().toString());
                                        } else {
                                            beneficiaries.clear();
                                            Object object = jsonObject.get("STMSG");
                                            // STMSG is either an array of beneficiaries or one
                                            // object; an object without RNO adds nothing and
                                            // leaves the list empty.
                                            if (object instanceof JSONArray) {
                                                JSONArray array = jsonObject.getJSONArray("STMSG");
                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject data = array.getJSONObject(i);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(data.getString("RNO"));
                                                    beneficiary.setRecipientId(data.getString("RID"));
                                                    beneficiary.setName(data.getString("RNM"));
                                                    beneficiary.setMobile(data.getString("RMNO"));
                                                    beneficiary.setBankName(data.getString("RBNM"));
                                                    beneficiary.setIfsc(data.getString("RIFSC"));
                                                    beneficiary.setAccountNo(data.getString("RACNO"));
                                                    beneficiary.setStatus(data.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            } else if (object instanceof JSONObject) {
                                                JSONObject data = jsonObject.getJSONObject("STMSG");
                                                if (data.has("RNO")) {
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(data.getString("RNO"));
                                                    beneficiary.setRecipientId(data.getString("RID"));
                                                    beneficiary.setName(data.getString("RNM"));
                                                    beneficiary.setMobile(data.getString("RMNO"));
                                                    beneficiary.setBankName(data.getString("RBNM"));
                                                    beneficiary.setIfsc(data.getString("RIFSC"));
                                                    beneficiary.setAccountNo(data.getString("RACNO"));
                                                    beneficiary.setStatus(data.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                            }
                                            beneficiaryOtpInput.setText("");
                                            messagePage.showSuccessMessage(RMGMTSend.this, "Beneficiary Deleted Successfully");
                                            // A non-empty result refills the adapter; an empty one
                                            // shows the no-result text instead.
                                            if (beneficiaries != null && beneficiaries.size() > 0) {
                                                beneficiaryAdapter.clear();
                                                beneficiaryAdapter.setItems(beneficiaries);
                                                beneficiaryAdapter.notifyItemsAdded();
                                            } else {
                                                noResultText.setVisibility(View.VISIBLE);
                                                refreshLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        messagePage.showErrorMessage(RMGMTSend.this, jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.hideProgress();
                                }
                            }

                        }
                    });

                }
            });
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String reqData, tag;
                    BasePage.showProgress(RMGMTSend.this);
                    // Resend follows the same otpMode split as submit: the customer OTP by mobile,
                    // or the delete OTP by member id and recipientId, written back into
                    // beneficiaryOtpInput.
                    if (otpMode == 1) {
                        tag = "RMG_ResendCOTP";
                        reqData = RequestXmlBuilder.buildMobileXml("RMGRCOTP", mobileInput.getText().toString());
                    } else {
                        tag = "RMG_ResendDBOTP";
                        reqData = RequestXmlBuilder.buildRecipientXml("RMGRDBOTP", settings.getString(Preferences.KEY_MEMBER_ID, ""), recipientId);
                    }
                    String finalReqData = BasePage.buildSoapRequest(reqData, tag);
                    resendOtp(finalReqData, tag, beneficiaryOtpInput);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            messagePage.showErrorMessage(RMGMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Inflates the add menu and hides all of its items while addMenuHidden is true; a successful
     * login clears the flag and invalidates the menu so this runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rmg_add_menu, menu);
        if (addMenuHidden) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Add beneficiary opens RMGAddRecipient for a result, and onActivityResult reloads the list
     * when it comes back OK. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            Intent intent = new Intent(RMGMTSend.this, RMGAddRecipient.class);
            startActivityForResult(intent, AppConfig.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

    /**
     * Builds a new adapter over beneficiaries and picks the layout from the screen width in dp:
     * 1200 and over gives 3 columns, 800 and over gives 2, and anything narrower a single list.
     * For example, 1080 px at density 3.0 is 360 dp, a single list, and 1600 px at 2.0 is 800 dp,
     * 2 columns.
     */
    private void setupBeneficiaryList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        noResultText.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        int scrWidth = getScreenWidthDp();
        RecyclerView.LayoutManager layoutManager;
        if (scrWidth >= 1200) {
            layoutManager = new GridLayoutManager(RMGMTSend.this, 3);
        } else if (scrWidth >= 800) {
            layoutManager = new GridLayoutManager(RMGMTSend.this, 2);
        } else {
            layoutManager = new LinearLayoutManager(RMGMTSend.this);
        }
        recyclerView.setLayoutManager(layoutManager);
        beneficiaryAdapter = new BeneficiaryAdapter(RMGMTSend.this);
        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.setItems(beneficiaries);
        beneficiaryAdapter.notifyDataSetChanged();
        beneficiaryAdapter.resetPage();
        refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 2000 ms, then moves the adapter to the next page and stops
                // the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // refreshPage runs 1, 2, 3, 4, 5: after it has reached 5 it is reset to 0
                        // before the pre-increment, so the next page is 1 again.
                        if (refreshPage > 4) {
                            refreshPage = 0;
                        }
                        beneficiaryAdapter.setPage(++refreshPage);
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Type 1 means the delete needs an OTP: otpMode becomes 2 and the shared OTP sheet opens,
     * prefilled with the given otp. Any other type means the delete is done; the shown list is
     * replaced with beneficiaryList, or the no-result text appears when that list is null or
     * empty.
     */
    @Override
    public void onDeleteBeneficiary(String recipientId, int type, String otp, ArrayList<Beneficiary> beneficiaryList) {
        try {
            // Stored before branching, so the OTP sheet's submit and resend buttons can send it.
            this.recipientId = recipientId;
            if (type == 1) {
                otpMode = 2;
                beneficiaryOtpInput.setText(otp);
                BottomDialog.Builder builder = new BottomDialog.Builder(this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ApiConfig.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(otpView);
                otpDialog = builder.build();
                resendDbOtpText.setEnabled(true);
                otpDialog.show();
            } else {
                otpMode = 0;
                messagePage.showSuccessMessage(RMGMTSend.this, "Beneficiary Deleted Successfully");
                if (beneficiaryList != null && beneficiaryList.size() > 0) {
                    beneficiaries.clear();
                    beneficiaries.addAll(beneficiaryList);
                    beneficiaryAdapter.clear();
                    beneficiaryAdapter.setItems(beneficiaries);
                } else {
                    noResultText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the shown beneficiaries with the given list, or shows the no-result text when that
     * list is null or empty.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaries) {
        messagePage.showSuccessMessage(RMGMTSend.this, "Beneficiary Added Successfully");
        if (beneficiaries != null && beneficiaries.size() > 0) {
            this.beneficiaries.clear();
            this.beneficiaries.addAll(beneficiaries);
            beneficiaryAdapter.clear();
            beneficiaryAdapter.setItems(this.beneficiaries);
        } else {
            noResultText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares and opens the send sheet for the beneficiary at position in beneficiaries. With
     * both modes off it stops with an error. Otherwise each radio is hidden when its mode is off,
     * and IMPS is checked unless NEFT alone is on; e.g. IMPS 0 and NEFT 1 hides IMPS and checks
     * NEFT.
     */
    @Override
    public void onBeneficiarySelected(int position) {
        if (settings.getInt(Preferences.KEY_NEFT, 0) == 0 &&
                settings.getInt(Preferences.KEY_IMPS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            messagePage.showErrorMessage(RMGMTSend.this, "Temporary Services Not Available");
            return;
        }
        if (settings.getInt(Preferences.KEY_IMPS, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }
        if (settings.getInt(Preferences.KEY_NEFT, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }
        if (settings.getInt(Preferences.KEY_NEFT, 0) == 0 ||
                settings.getInt(Preferences.KEY_IMPS, 0) != 0) {
            impsRadio.setChecked(true);
        } else {
            neftRadio.setChecked(true);
        }
        selectedBeneficiary = beneficiaries.get(position);
        summaryNameText.setText(selectedBeneficiary.getName() + " - " + selectedBeneficiary.getMobile());
        summaryAccountText.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());
        // A new sheet is built around the same sendDetailView each time, so amount and PIN left
        // from a refused send stay filled in.
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(ApiConfig.getAppIcon());
        builder.setCancelable(false);
        builder.setCustomView(sendDetailView);
        sendDialog = builder.build();
        sendDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add clears the list and logs in again, and the login reloads the sender's
        // beneficiaries from the server.
        if (requestCode == AppConfig.ADD_RECIPIENT_REQUEST && resultCode == RESULT_OK) {
            beneficiaries.clear();
            requestCustomerLogin(mobileInput.getText().toString());
        }
    }

    @Override
    public void onLocationPermissionGranted() {

    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(RMGMTSend.this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(RMGMTSend.this, "Provider Disabled", Toast.LENGTH_LONG).show();
        // For location-required senders, updates are requested again with the same request.
        if (settings.getInt(Preferences.KEY_LOCATION, 0) == 1) {
            requestLocationUpdates(easyLocationRequest);
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // All three values are set together, which the location check in submitTransaction depends
        // on.
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        accuracy = "" + location.getAccuracy();
    }

    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(RMGMTSend.this, "Permission Denied", Toast.LENGTH_LONG).show();
        // The same retry as when the provider is disabled, for senders who require location.
        if (settings.getInt(Preferences.KEY_LOCATION, 0) == 1) {
            requestLocationUpdates(easyLocationRequest);
        }
    }

    /**
     * Width in density-independent pixels, truncated to an int: widthPixels divided by density,
     * e.g. 1600 px at 2.0 gives 800.
     */
    int getScreenWidthDp() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        return (int) (displaymetrics.widthPixels / displaymetrics.density);
    }
}
