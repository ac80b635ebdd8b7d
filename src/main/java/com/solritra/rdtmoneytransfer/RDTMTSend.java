/*
 * Runs a sender lookup and money transfer screen that talks to one SOAP endpoint,
 * "DMRService.asmx". Each request is built by RequestXmlBuilder and wrapped by basePage, and each
 * reply carries a JSON object inside an envelope whose "MRRESP.STCODE" picks the branch. The user
 * enters a sender mobile and lookupCustomer posts it; the reply either shows the sender and
 * recipient list, offers a registration sheet, or asks for an OTP. Three views are inflated once
 * in onCreate (send detail, registration, OTP) and reused as custom views of bottom dialogs that
 * are rebuilt each time they are shown. Picking a recipient opens the send sheet, where Send
 * fetches the charge, and confirming the charge calls submitTransaction. The state shared across
 * callbacks is verificationStep for the submit button, otpMode for the shared OTP sheet,
 * selectedRecipient and recipientId for the current target, and latitude, longitude and accuracy,
 * which the location callbacks fill.
 */
package com.solritra.rdtmoneytransfer;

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

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.HelperLib;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.adapter.StateAdapter;
import com.allmodulelib.model.MemberSession;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.StateModel;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.gms.location.LocationRequest;

import com.github.javiersantos.bottomdialogs.BottomDialog;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solritra.rmgmoneytransfer.Preferences;
import com.solritra.rmgmoneytransfer.RMGBasePage;
import com.solritra.rmgmoneytransfer.model.Beneficiary;
import com.solritra.rdtmoneytransfer.listener.TransferListener;
import com.solritra.rdtmoneytransfer.adapter.BeneficiaryAdapter;

import com.prinefen.MenuIds;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

public class RDTMTSend extends EasyLocationAppCompatActivity implements TransferListener {

    /**
     * Shared by the customer lookup and the OTP verification; a click starts its loading state,
     * and the network callbacks end it with loadingFailed or with loadingSuccessful followed by
     * reset after 2000 ms.
     */
    LoadingButton submitButton;
    /**
     * Holds the sender mobile typed on the main screen; verification, resends and the reload after
     * adding a recipient all read it again, so it must keep the number that was looked up.
     */
    EditText senderMobileEdit;
    /**
     * senderOtpEdit sits on the main layout, sendAmountEdit and smsPinEdit belong to
     * sendDetailView, and benOtpEdit belongs to dbOtpView; onCreate binds them all before any
     * listener can run.
     */
    private EditText senderOtpEdit, sendAmountEdit, smsPinEdit, benOtpEdit;
    /**
     * Fields of the registration sheet in registrationView; RegisterClickListener reads them, and
     * the sheet's Cancel clears them.
     */
    EditText registerMobileEdit, registerFirstNameEdit, registerLastNameEdit, registerAddress1Edit, registerAddress2Edit, registerAddress3Edit,
            registerPincodeEdit, registerCityEdit;
    /**
     * Backed by the states list through StateAdapter, so a selected index here is used directly as
     * an index into states.
     */
    Spinner stateSpinner;
    /**
     * Transfer mode selectors in the send sheet; a checked impsRadio yields mode 1 and anything
     * else yields mode 2.
     */
    private RadioButton neftRadio, impsRadio;
    /**
     * Sender details and resend links; summaryNameText and summaryAccountText live in the send
     * sheet, and resendDbOtpText lives in the OTP sheet.
     */
    private TextView senderNameText, senderMobileText, senderLimitText, noRecordsText, summaryNameText, summaryAccountText, resendOtpText,
            resendDbOtpText;
    /**
     * Used to wrap every request body in a SOAP envelope with its method name, and to load the
     * state list from the local database.
     */
    BasePage basePage;
    /**
     * Rebuilt on every recipient selection around the same sendDetailView; it is dismissed by the
     * sheet's Cancel or by a successful transfer.
     */
    private BottomDialog sendMoneyDialog;
    /**
     * Built on demand when the sheet is first needed, so the cancel listeners assume the sheet was
     * shown, which is the only way their buttons become reachable.
     */
    BottomDialog registrationDialog, dbOtpDialog;
    /**
     * Set in onRecipientSelected and read by the charge and transaction requests; the send sheet's
     * Cancel sets it back to null.
     */
    Beneficiary selectedRecipient;
    /**
     * Created in showRecipients, so the delete and add callbacks that clear and refill it rely on
     * a list having been shown first.
     */
    private BeneficiaryAdapter beneficiaryAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page counter for pull-to-refresh; it cycles through 1 to 5.
     */
    private int refreshCount = 0;
    /**
     * Inflated once in onCreate and handed to a new BottomDialog each time, so field contents
     * persist between openings unless a handler clears them.
     */
    private View sendDetailView, registrationView;
    View dbOtpView;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private Preferences preferences;
    /**
     * The list owned by this screen; the adapter is given this same list, and onRecipientSelected
     * indexes into it with the adapter's position.
     */
    private ArrayList<Beneficiary> recipients;
    RMGBasePage pageHelper;
    ArrayList<StateModel> states;
    /**
     * Stored by onDeleteBeneficiaryResult and sent with the delete OTP submit and resend requests.
     */
    private String recipientId;
    String tag = RDTMTSend.class.getSimpleName();
    /**
     * 0 means the next Submit performs a lookup, 1 is set after a successful lookup (when the
     * input layout is hidden), and 2 means Submit sends the customer OTP for verification.
     */
    private int verificationStep = 0;
    /**
     * Charge text from the charge reply's STMSG, shown in the confirmation dialog; it is set back
     * to an empty string when the server refuses.
     */
    String charge = "";
    /**
     * Stays true until the first successful lookup; while true, onCreateOptionsMenu hides every
     * item.
     */
    private boolean menuHidden = true;
    private EasyLocationRequest easyLocationRequest;
    /**
     * Latitude, longitude and accuracy are stored as strings and stay empty until the first
     * onLocationReceived, which sets all three together.
     */
    private String latitude = "";
    private String longitude = "";
    private String accuracy = "";
    /**
     * Steers the shared OTP sheet: 1 makes submit and resend act on customer verification for the
     * main mobile field, and any other value makes them act on deleting the beneficiary in
     * recipientId. 2 is set when deletion needs an OTP, and 0 is set when neither flow is active.
     */
    int otpMode = 0;

    /**
     * Handles the reply to the enrollment request; it keeps the click listener to reach the screen
     * and the mobile so a later lookup can reuse it.
     */
    static class RegisterResponseCallback implements StringRequestListener {
        final RegisterClickListener listener;
        final String mobile;

        RegisterResponseCallback(RegisterClickListener listener, String mobile) {
            this.listener = listener;
            this.mobile = mobile;
        }

        /**
         * A non-zero error code means the server answered, so its code and body are logged as
         * well; otherwise only the detail is logged. Either way the user sees the generic error.
         */
        @Override
        public void onError(ANError error) {
            BasePage.hideProgress();
            if (error.getErrorCode() != 0) {
                Log.d(listener.screen.tag, "onError errorCode : " + error.getErrorCode());
                Log.d(listener.screen.tag, "onError errorBody : " + error.getErrorBody());
                Log.d(listener.screen.tag, "onError errorDetail : " + error.getErrorDetail());
            } else {
                Log.d(listener.screen.tag, "onError errorDetail : " + error.getErrorDetail());
            }

            listener.screen.pageHelper.showError(listener.screen, listener.screen.getResources().getString(StringIds.common_error));
        }

        @Override
        public void onResponse(String response) {
            Log.d(listener.screen.tag, response);

            if (!response.isEmpty()) {

                try {
                    // The reply is an envelope that carries JSON text, so everything from the
                    // first "{" to the last "}" inclusive is cut out. For example,
                    // "<r>{\"MRRESP\":{...}}</r>" yields the inner object. With no braces, indexOf
                    // gives -1, substring throws, and the catch shows the generic error.
                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    Log.d(listener.screen.tag, jsonObject + "");
                    JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                    int stcode = jsonMRResponse.getInt("STCODE");

                    // Progress is hidden before branching so no path, including a non-zero STCODE,
                    // leaves the spinner up.
                    BasePage.hideProgress();

                    // On STCODE 0 the registration sheet is closed and its mobile field emptied;
                    // OTPREQ then decides whether an OTP step follows.
                    if (stcode == 0) {
                        int otpReq = jsonMRResponse.getInt("OTPREQ");
                        listener.screen.otpMode = 1;
                        listener.screen.registerMobileEdit.setText("");
                        listener.screen.registrationDialog.dismiss();
                        // OTPREQ 1 opens the shared dbOtpView in a new non-cancelable sheet with
                        // otpMode 1, so its submit sends a customer verification for the number in
                        // the main mobile field.
                        if (otpReq == 1) {
                            listener.screen.otpMode = 1;
                            BottomDialog.Builder builder = new BottomDialog.Builder(listener.screen);
                            builder.setTitle("Add Customer OTP");
                            builder.setIcon(ApiConfig.getAppIcon());
                            builder.setCancelable(false);
                            builder.setCustomView(listener.screen.dbOtpView);
                            listener.screen.dbOtpDialog = builder.build();
                            // The resend link is enabled afresh because a successful earlier
                            // resend disables it.
                            listener.screen.resendDbOtpText.setEnabled(true);
                            listener.screen.dbOtpDialog.show();
                        } else {
                            listener.screen.otpMode = 0;
                            final AwesomeSuccessDialog builder = new AwesomeSuccessDialog(listener.screen);

                            builder.setTitle(ApiConfig.getAppName());

                            builder.setMessage(jsonMRResponse.getString("STMSG"));
                            builder.setColoredCircle(ColorIds.dialogSuccessBackgroundColor);
                            builder.setDialogIconAndColor(DrawableIds.ic_success, ColorIds.white);
                            builder.setCancelable(false);
                            builder.setPositiveButtonText(listener.screen.getString(StringIds.dialog_ok_button));
                            builder.setPositiveButtonbackgroundColor(ColorIds.dialogSuccessBackgroundColor);
                            builder.setPositiveButtonTextColor(ColorIds.white);
                            builder.setPositiveButtonClick(new RegisterDialogOkListener(this));
                            builder.show();
                        }
                    } else {
                        // Any other STCODE shows the server's message and leaves the registration
                        // sheet open for correction.
                        listener.screen.pageHelper.showError(listener.screen, jsonMRResponse.getString("STMSG"));
                    }

                } catch (Exception e) {
                    BasePage.hideProgress();
                    listener.screen.pageHelper.showError(listener.screen, listener.screen.getResources().getString(StringIds.common_error));
                    e.printStackTrace();
                }
            } else {
                BasePage.hideProgress();
                listener.screen.pageHelper.showError(listener.screen, listener.screen.getResources().getString(StringIds.common_error));
            }
        }
    }

    /**
     * Validates the registration form in a fixed order, stopping at the first bad field and
     * focusing it, then posts the enrollment request.
     */
    static class RegisterClickListener implements View.OnClickListener {
        final RDTMTSend screen;

        RegisterClickListener(RDTMTSend screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            String mobile = screen.registerMobileEdit.getText().toString(),
                    firstName = screen.registerFirstNameEdit.getText().toString(),
                    lastName = screen.registerLastNameEdit.getText().toString(),
                    address1 = screen.registerAddress1Edit.getText().toString(),
                    address2 = screen.registerAddress2Edit.getText().toString(),
                    address3 = screen.registerAddress3Edit.getText().toString(),
                    pincode = screen.registerPincodeEdit.getText().toString(),
                    city = screen.registerCityEdit.getText().toString();

            // Order of checks: mobile present, mobile exactly 10 characters, first and last name,
            // three address lines, pincode, city, then a state selection.
            if (mobile.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Mobile No.");
                screen.registerMobileEdit.requestFocus();
                return;
            } else if (mobile.length() != 10) {
                screen.pageHelper.showError(screen, "Kindly Provide 10 Digit Sender Mobile No.");
                screen.registerMobileEdit.requestFocus();
                return;
            } else if (firstName.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Name");
                screen.registerFirstNameEdit.requestFocus();
                return;
            } else if (lastName.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Name");
                screen.registerLastNameEdit.requestFocus();
                return;
            } else if (address1.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
                screen.registerAddress1Edit.requestFocus();
                return;
            } else if (address2.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
                screen.registerAddress2Edit.requestFocus();
                return;
            } else if (address3.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
                screen.registerAddress3Edit.requestFocus();
                return;
            } else if (pincode.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender Pincode");
                screen.registerPincodeEdit.requestFocus();
                return;
            } else if (city.isEmpty()) {
                screen.pageHelper.showError(screen, "Kindly Provide Sender City");
                screen.registerCityEdit.requestFocus();
                return;
            } else if (screen.stateSpinner.getSelectedItemPosition() < 0) {
                screen.pageHelper.showError(screen, "Kindly Select Sender State");
                screen.stateSpinner.requestFocus();
                return;
            }

            // The state name is taken from states at the spinner index, which holds only while the
            // spinner adapter and states share one list and order.
            String request = RequestXmlBuilder.buildEnrollRequest("RDTCENR", mobile, firstName, lastName,
                    address1, address2, address3, pincode, city,
                    screen.states.get(screen.stateSpinner.getSelectedItemPosition()).getStateName());
            // The same method name is used for the SOAP envelope and the request tag.
            request = screen.basePage.buildSoapRequest(request, "RDT_CustomerEnroll");

            // Every path of RegisterResponseCallback hides this progress indicator.
            BasePage.showProgress(screen);

            // All calls in this screen post to the same endpoint with a soap+xml content type and
            // the request string as raw bytes in the platform default charset.
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(request.getBytes());
            builder.setTag("RDT_CustomerEnroll");
            builder.setPriority(Priority.HIGH);
            // Passing this listener and the mobile lets the callback reach the screen and start a
            // lookup for the same number.
            builder.build().getAsString(new RegisterResponseCallback(this, mobile));
        }
    }

    /**
     * Runs after an enrollment that needs no OTP: it copies the registered mobile into the main
     * field and starts the button's loading state, so lookupCustomer's callbacks can end it.
     */
    static class RegisterDialogOkListener implements Closure {
        final RegisterResponseCallback callback;

        RegisterDialogOkListener(RegisterResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void exec() {
            callback.listener.screen.submitButton.startLoading();
            callback.listener.screen.senderMobileEdit.setText(callback.mobile);
            callback.listener.screen.lookupCustomer(callback.mobile);
        }
    }

    /**
     * Handles the reply to the charge query; it keeps mode and amount so a confirmation submits
     * exactly the values that were priced.
     */
    static class ChargeCallback implements StringRequestListener {
        final RDTMTSend screen;
        final int mode;
        final String amount;

        ChargeCallback(RDTMTSend screen, int mode, String amount) {
            this.screen = screen;
            this.mode = mode;
            this.amount = amount;
        }

        /**
         * Logs like the other error handlers, hides the progress shown by fetchTransactionCharge,
         * and shows the generic error; the send sheet stays open.
         */
        @Override
        public void onError(ANError error) {
            if (error.getErrorCode() != 0) {
                Log.d(screen.tag, "onError errorCode : " + error.getErrorCode());
                Log.d(screen.tag, "onError errorBody : " + error.getErrorBody());
                Log.d(screen.tag, "onError errorDetail : " + error.getErrorDetail());
            } else {
                Log.d(screen.tag, "onError errorDetail : " + error.getErrorDetail());
            }

            BasePage.hideProgress();
            screen.pageHelper.showError(screen, screen.getResources().getString(StringIds.common_error));
        }

        @Override
        public void onResponse(String response) {
            if (!response.isEmpty()) {

                try {
                    // Cuts out the embedded JSON the same way as the other handlers; a reply
                    // without braces ends in the catch.
                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(jsonText);
                    Log.d(screen.tag, jsonObject + "");
                    JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                    int stcode = jsonMRResponse.getInt("STCODE");

                    BasePage.hideProgress();

                    // On STCODE 0, STMSG carries the charge text, which is stored in screen.charge
                    // and listed with the recipient's details.
                    if (stcode == 0) {
                        // The label follows the mode chosen at Send: mode 1 when IMPS was checked,
                        // otherwise NEFT.
                        String trnMode = mode == 1 ? "IMPS" : "NEFT";
                        screen.charge = jsonMRResponse.getString("STMSG");
                        String message = "Recpient Name : " + screen.selectedRecipient.getRecipientName()
                                + "\nBank Name : " + screen.selectedRecipient.getBankName()
                                + "\nA/c no : " + screen.selectedRecipient.getAccountNo()
                                + "\nMobile No : " + screen.selectedRecipient.getMobileNo()
                                + "\nAmount : " + amount
                                + "\nTrnMode : " + trnMode
                                + "\nCharge : " + screen.charge;

                        final AwesomeInfoDialog builder = new AwesomeInfoDialog(screen);
                        builder.setTitle(ApiConfig.getAppName());
                        builder.setMessage(message);
                        builder.setColoredCircle(ColorIds.dialogInfoBackgroundColor);
                        builder.setDialogIconAndColor(DrawableIds.ic_dialog_info, ColorIds.white);
                        // The dialog is cancelable; Yes runs ChargeConfirmListener, and No only
                        // closes it, so the send sheet and its inputs remain for another try.
                        builder.setCancelable(true);
                        builder.setPositiveButtonText(screen.getString(StringIds.dialog_yes_button));
                        builder.setPositiveButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        builder.setPositiveButtonTextColor(ColorIds.white);
                        builder.setNegativeButtonText(screen.getString(StringIds.dialog_no_button));
                        builder.setNegativeButtonbackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        builder.setNegativeButtonTextColor(ColorIds.white);
                        builder.setPositiveButtonClick(new ChargeConfirmListener(this));
                        builder.setNegativeButtonClick(new Closure() {
                            @Override
                            public void exec() {
                                // Declining the transfer only closes the dialog
                            }
                        });
                        builder.show();
                    } else {
                        // A refusal shows the server's message and empties the stored charge.
                        screen.pageHelper.showError(screen, jsonMRResponse.getString("STMSG"));
                        screen.charge = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.hideProgress();
                    screen.pageHelper.showError(screen, screen.getResources().getString(StringIds.common_error));
                }
            } else {
                BasePage.hideProgress();
                screen.pageHelper.showError(screen, screen.getResources().getString(StringIds.common_error));
            }
        }
    }

    /**
     * Confirms a priced transfer by calling submitTransaction with the amount and mode kept in the
     * ChargeCallback.
     */
    static class ChargeConfirmListener implements Closure {
        final ChargeCallback callback;

        ChargeConfirmListener(ChargeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void exec() {
            callback.screen.submitTransaction(callback.amount, callback.mode);
        }
    }

    /**
     * Binds the main views, creates the helpers and the state list, configures location, wires
     * Submit and the main resend link, then inflates and wires the three sheet views. Each
     * inflation sits in its own try, so a failure in one still leaves the others wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rdt_mt_sendmoney);

        submitButton = findViewById(ViewIds.btnSubmit);
        senderMobileEdit = findViewById(ViewIds.senderMob);

        senderInputLayout = findViewById(ViewIds.senderInputLayout);
        senderDetailLayout = findViewById(ViewIds.senderDetailLayout);
        refreshLayout = findViewById(ViewIds.swipe_refresh_layout_recycler_view);
        senderNameText = findViewById(ViewIds.sender_name);
        senderMobileText = findViewById(ViewIds.sender_mobile);
        senderLimitText = findViewById(ViewIds.sender_limit);
        noRecordsText = findViewById(ViewIds.nofound);

        senderOtpEdit = findViewById(ViewIds.senderOTP);
        resendOtpText = findViewById(ViewIds.resendOTPTxt);

        // Helpers are created before any listener is set, because every handler below uses
        // pageHelper, basePage or preferences.
        basePage = new BasePage();
        preferences = new Preferences(this);
        recipients = new ArrayList<>();
        pageHelper = new RMGBasePage();

        // The empty list is immediately replaced by the database list; it must be loaded before
        // the spinner adapter is built further down.
        states = new ArrayList<>();
        states = basePage.getStateList(this, HelperLib.DatabaseHelper.stateTable);

        // High accuracy with a 6000 ms interval, falling back to the last known location after
        // 3000 ms; updates start only after a lookup when the location preference is 1.
        EasyLocationRequestBuilder builder = new EasyLocationRequestBuilder();
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(6000L);
        builder.setLocationRequest(locationRequest);
        builder.setFallBackToLastLocationTime(3000L);
        builder.setLocationPermissionDialogTitle(getString(StringIds.location_permission_dialog_title));
        builder.setLocationPermissionDialogMessage("For The Transaction This Permission Needed");
        builder.setLocationPermissionDialogNegativeButtonText("Cancel");
        builder.setLocationPermissionDialogPositiveButtonText("Go");
        builder.setLocationSettingsDialogTitle(getString(StringIds.location_services_off));
        builder.setLocationSettingsDialogMessage(getString(StringIds.open_location_settings));
        easyLocationRequest = builder.build();

        // Submit acts according to verificationStep: step 0 runs a lookup, and step 2 sends the
        // typed customer OTP.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = senderMobileEdit.getText().toString();
                // The emptiness check comes before startLoading, so a rejected click never leaves
                // the button spinning.
                if (mobile.isEmpty() || mobile.equals("")) {
                    pageHelper.showError(RDTMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                // From here every branch must end the loading state, which is why the empty-OTP
                // check below calls loadingFailed itself.
                submitButton.startLoading();
                if (verificationStep == 0) {
                    lookupCustomer(mobile);
                } else if (verificationStep == 2) {
                    if (senderOtpEdit.getText().toString().length() == 0) {
                        pageHelper.showError(RDTMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }

                    // Customer verification sends the main mobile with the OTP typed on the main
                    // screen.
                    String request = RequestXmlBuilder.buildVerifyRequest("RDTVC", senderMobileEdit.getText().toString(),
                            senderOtpEdit.getText().toString());
                    request = basePage.buildSoapRequest(request, "RDT_VerifyCustomer");

                    ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    builder.setContentType("application/soap+xml");
                    builder.addByteBody(request.getBytes());
                    builder.setTag("RDT_VerifyCustomer");
                    builder.setPriority(Priority.HIGH);
                    builder.build().getAsString(new StringRequestListener() {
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
                            submitButton.loadingFailed();
                            pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(tag, response);

                            if (!response.isEmpty()) {

                                try {
                                    BasePage.hideProgress();

                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsonText);
                                    JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                                    int stcode = jsonMRResponse.getInt("STCODE");

                                    // On success the button shows success and resets after 2000
                                    // ms, the OTP field and resend link are hidden, and the lookup
                                    // is repeated to load the verified sender's details.
                                    if (stcode == 0) {
                                        submitButton.loadingSuccessful();
                                        submitButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitButton.reset();
                                            }
                                        }, 2000);
                                        pageHelper.showSuccess(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                                        senderOtpEdit.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        lookupCustomer(senderMobileEdit.getText().toString());
                                    } else {
                                        // On refusal the OTP field stays visible and
                                        // verificationStep stays 2, so the user can correct the
                                        // code and submit again.
                                        submitButton.loadingFailed();
                                        pageHelper.showError(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    submitButton.loadingFailed();
                                    pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                                    BasePage.hideProgress();
                                }
                            }
                        }
                    });
                }
            }
        });

        // Resends the customer OTP for the main mobile; postSoapRequest writes any OTP returned in
        // the reply into senderOtpEdit.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String request = RequestXmlBuilder.buildRequest("RDTRCOTP", senderMobileEdit.getText().toString());
                request = basePage.buildSoapRequest(request, "RDT_ResendCOTP");
                postSoapRequest(request, "RDT_ResendCOTP", senderOtpEdit);
            }
        });

        // Inflated without a parent because it is later given to each new send BottomDialog as its
        // custom view.
        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sendDetailView = layoutInflaterAndroid.inflate(LayoutIds.rdt_send_detail_custom_view, null);

            Button cancelButton = sendDetailView.findViewById(ViewIds.bottomDialog_cancel),
                    sendButton = sendDetailView.findViewById(ViewIds.bottomDialog_send);

            sendAmountEdit = sendDetailView.findViewById(ViewIds.send_amount);
            smsPinEdit = sendDetailView.findViewById(ViewIds.smsPin);
            neftRadio = sendDetailView.findViewById(ViewIds.radioNEFT);
            impsRadio = sendDetailView.findViewById(ViewIds.radioIMPS);
            summaryNameText = sendDetailView.findViewById(ViewIds.summary_recepient_name);
            summaryAccountText = sendDetailView.findViewById(ViewIds.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If both transfer-mode preferences are 0, the screen reports the service
                    // unavailable and sends nothing.
                    int impsEnable = preferences.getInt(Preferences.KEY_IMPS_ENABLED, 0), neftEnable = preferences.getInt(Preferences.KEY_NEFT_ENABLED, 0);

                    if (neftEnable == 0 && impsEnable == 0) {
                        pageHelper.showError(RDTMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String amount = sendAmountEdit.getText().toString(), smsPin = smsPinEdit.getText().toString();
                    // Only emptiness of the amount is checked here; the charge request carries the
                    // amount string as typed.
                    if (amount.length() <= 0) {
                        pageHelper.showError(RDTMTSend.this, "Kindly Enter Amount");
                        return;
                    }

                    // The PIN is compared with MemberSession's SMS PIN on the device before any
                    // request is made.
                    if (!smsPin.equals(MemberSession.getSmsPin())) {
                        pageHelper.showError(RDTMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // onRecipientSelected always leaves one of the two radios checked while a mode
                    // is enabled, so mode is 1 for IMPS and 2 for NEFT.
                    int mode = impsRadio.isChecked() ? 1 : 2;
                    // The charge is fetched first; the transfer itself only runs after the charge
                    // dialog is confirmed.
                    fetchTransactionCharge(amount, mode);
                }
            });

            // Cancel clears the chosen recipient and the sheet's fields, and re-checks IMPS as the
            // default.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedRecipient = null;
                    sendAmountEdit.setText("");
                    smsPinEdit.setText("");
                    summaryNameText.setText("");
                    summaryAccountText.setText("");
                    impsRadio.setChecked(true);
                    sendMoneyDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pageHelper.showError(this, getResources().getString(StringIds.common_error));
        }

        // Inflated once and wired here; lookupCustomer's STCODE 2 path wraps it in a new sheet.
        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationView = layoutInflaterAndroid.inflate(LayoutIds.rdt_registration_custom_layout, null);

            Button cancelButton = registrationView.findViewById(ViewIds.bottomDialog_cancel),
                    registerButton = registrationView.findViewById(ViewIds.bottomDialog_register);

            registerMobileEdit = registrationView.findViewById(ViewIds.SenderMob);
            registerFirstNameEdit = registrationView.findViewById(ViewIds.SenderFName);
            registerLastNameEdit = registrationView.findViewById(ViewIds.SenderLName);
            registerAddress1Edit = registrationView.findViewById(ViewIds.SenderAddr1);
            registerAddress2Edit = registrationView.findViewById(ViewIds.SenderAddr2);
            registerAddress3Edit = registrationView.findViewById(ViewIds.SenderAddr3);
            registerPincodeEdit = registrationView.findViewById(ViewIds.SenderPincode);
            registerCityEdit = registrationView.findViewById(ViewIds.SenderCity);
            stateSpinner = registrationView.findViewById(ViewIds.senderState);

            // The adapter wraps the states list itself, so spinner positions line up with states
            // indices.
            ArrayAdapter<StateModel> stateSpinnerAdapter = new StateAdapter(this, LayoutIds.listview_raw, states);
            stateSpinnerAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateSpinnerAdapter);

            boolean stateFound = false;

            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getStateId() == MemberSession.getStateId()) {
                    registerAddress3Edit.setText(states.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    stateFound = true;
                }

                if (stateFound) break;
            }

            registerAddress1Edit.setText(MemberSession.getAddress());
            registerAddress2Edit.setText(MemberSession.getAddress());
            registerCityEdit.setText(MemberSession.getCity());
            registerPincodeEdit.setText(MemberSession.getPincode());

            // The listener holds this screen, so its callbacks can reach the form fields and
            // dialogs.
            registerButton.setOnClickListener(new RegisterClickListener(this));

            // Cancel clears every field, resets the spinner to its first state and sets otpMode
            // back to 0.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobileEdit.setText("");
                    registerFirstNameEdit.setText("");
                    registerLastNameEdit.setText("");
                    registerAddress1Edit.setText("");
                    registerAddress2Edit.setText("");
                    registerAddress3Edit.setText("");
                    registerPincodeEdit.setText("");
                    registerCityEdit.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The OTP sheet serves two flows, customer verification and beneficiary deletion, told
        // apart by otpMode when submit or resend is clicked.
        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dbOtpView = layoutInflaterAndroid.inflate(LayoutIds.rdt_db_otp_custom_layout, null);

            // This local submitButton shadows the field only inside this block; the listener below
            // belongs to the sheet's own button.
            Button cancelButton = dbOtpView.findViewById(ViewIds.bottomDialog_cancel),
                    submitButton = dbOtpView.findViewById(ViewIds.bottomDialog_submit);

            benOtpEdit = dbOtpView.findViewById(ViewIds.benOTP);
            resendDbOtpText = dbOtpView.findViewById(ViewIds.resendDBOTPTxt);

            // Cancel clears the OTP and re-enables resend for the next time the sheet opens.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    benOtpEdit.setText("");
                    resendDbOtpText.setEnabled(true);
                    dbOtpDialog.dismiss();
                }
            });

            // Submits the OTP for whichever flow otpMode names at the moment of the click.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = benOtpEdit.getText().toString();

                    if (otp.isEmpty() || otp.equals("")) {
                        pageHelper.showError(RDTMTSend.this, "Kindly Enter OTP");
                        return;
                    }

                    BasePage.showProgress(RDTMTSend.this);

                    String request = null, method = null;

                    // otpMode 1 verifies the customer in the main mobile field; any other value
                    // submits the delete OTP with the stored user token and recipientId.
                    if (otpMode == 1) {
                        request = RequestXmlBuilder.buildVerifyRequest("RDTVC", senderMobileEdit.getText().toString(),
                                otp);
                        method = "RDT_VerifyCustomer";
                    } else {
                        request = RequestXmlBuilder.buildOtpSubmitRequest("RDTSDBOTP", preferences.getString(Preferences.KEY_USER_TOKEN, ""),
                                recipientId, otp);
                        method = "RDT_SubmitDBOTP";
                    }

                    request = basePage.buildSoapRequest(request, method);

                    ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    builder.setContentType("application/soap+xml");
                    builder.addByteBody(request.getBytes());
                    builder.setTag(method);
                    builder.setPriority(Priority.HIGH);
                    builder.build().getAsString(new StringRequestListener() {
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
                            pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(tag, response);

                            if (!response.isEmpty()) {

                                try {
                                    BasePage.hideProgress();

                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsonText);
                                    Log.d(tag, jsonObject + "");
                                    JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                                    // Any success closes the sheet; otpMode 1 then looks the
                                    // customer up again, and the delete flow instead rebuilds the
                                    // list from the reply.
                                    if (jsonMRResponse.getInt("STCODE") == 0) {
                                        dbOtpDialog.dismiss();
                                        if (otpMode == 1) {
                                            pageHelper.showSuccess(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                                            lookupCustomer(senderMobileEdit.getText().toString());
                                        } else {
                                            // The list is emptied first, then refilled from STMSG,
                                            // which may be an array for several recipients or a
                                            // single object for one.
                                            recipients.clear();

                                            Object jsonObj = jsonMRResponse.get("STMSG");

                                            if (jsonObj instanceof JSONArray) {
                                                JSONArray jsonArray = jsonMRResponse.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject recipientData = jsonArray.getJSONObject(i);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(recipientData.getString("RNO"));
                                                    beneficiary.setRecipientId(recipientData.getString("RID"));
                                                    beneficiary.setRecipientName(recipientData.getString("RNM"));
                                                    beneficiary.setMobileNo(recipientData.getString("RMNO"));
                                                    beneficiary.setBankName(recipientData.getString("RBNM"));
                                                    beneficiary.setIfsc(recipientData.getString("RIFSC"));
                                                    beneficiary.setAccountNo(recipientData.getString("RACNO"));
                                                    beneficiary.setStatus(recipientData.getInt("ASTATUS"));

                                                    recipients.add(beneficiary);
                                                }
                                            } else if (jsonObj instanceof JSONObject) {
                                                JSONObject recipientData = jsonMRResponse.getJSONObject("STMSG");
                                                // A single object counts as a recipient only if it
                                                // has "RNO", so an object without it leaves the list
                                                // empty.
                                                if (recipientData.has("RNO")) {
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(recipientData.getString("RNO"));
                                                    beneficiary.setRecipientId(recipientData.getString("RID"));
                                                    beneficiary.setRecipientName(recipientData.getString("RNM"));
                                                    beneficiary.setMobileNo(recipientData.getString("RMNO"));
                                                    beneficiary.setBankName(recipientData.getString("RBNM"));
                                                    beneficiary.setIfsc(recipientData.getString("RIFSC"));
                                                    beneficiary.setAccountNo(recipientData.getString("RACNO"));
                                                    beneficiary.setStatus(recipientData.getInt("ASTATUS"));

                                                    recipients.add(beneficiary);
                                                }
                                            }

                                            benOtpEdit.setText("");
                                            pageHelper.showSuccess(RDTMTSend.this, "Beneficiary Deleted Successfully");
                                            // A non-empty list is pushed into the adapter; an
                                            // empty one shows the no-records text and hides the
                                            // list.
                                            if (recipients != null && recipients.size() > 0) {
                                                beneficiaryAdapter.clear();
                                                beneficiaryAdapter.setItems(recipients);
                                                beneficiaryAdapter.notifyItems();
                                            } else {
                                                noRecordsText.setVisibility(View.VISIBLE);
                                                refreshLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        pageHelper.showError(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                                    BasePage.hideProgress();
                                }
                            }
                        }
                    });
                }
            });

            // otpMode 1 resends the customer OTP for the main mobile; otherwise the delete OTP is
            // resent for recipientId. Progress is shown here and hidden by postSoapRequest.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(RDTMTSend.this);

                    String request = null, method = null;

                    if (otpMode == 1) {
                        request = RequestXmlBuilder.buildRequest("RDTRCOTP", senderMobileEdit.getText().toString());
                        method = "RDT_ResendCOTP";
                    } else {
                        request = RequestXmlBuilder.buildOtpResendRequest("RDTRDBOTP", preferences.getString(Preferences.KEY_USER_TOKEN, ""),
                                recipientId);
                        method = "RDT_ResendDBOTP";
                    }

                    request = basePage.buildSoapRequest(request, method);
                    // The reply's OTP, if present, is written into the sheet's OTP field.
                    postSoapRequest(request, method, benOtpEdit);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            pageHelper.showError(this, getResources().getString(StringIds.common_error));
        }
    }

    /**
     * Posts the mobile as a customer login and branches on STCODE: 0 shows the sender and
     * recipients, 2 offers registration, 3 asks for an OTP, and any other code shows the message
     * and returns to the input layout. Every parsed branch ends the submit button's loading state.
     */
    private void lookupCustomer(final String senderMob) {
        String request = RequestXmlBuilder.buildRequest("RDTCSL", senderMob);
        request = basePage.buildSoapRequest(request, "RDT_CustomerLogin");

        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
        builder.setContentType("application/soap+xml");
        builder.addByteBody(request.getBytes());
        builder.setTag("RDT_CustomerLogin");
        builder.setPriority(Priority.HIGH);
        builder.build().getAsString(new StringRequestListener() {
            // A network failure resets verificationStep to 0, so the next Submit repeats the
            // lookup.
            @Override
            public void onError(ANError error) {
                if (error.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + error.getErrorCode());
                    Log.d(tag, "onError errorBody : " + error.getErrorBody());
                    Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                }

                submitButton.loadingFailed();
                pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                verificationStep = 0;
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {

                    try {
                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(jsonText);
                        Log.d(tag, jsonObject + "");
                        JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                        int stcode = jsonMRResponse.getInt("STCODE");

                        // Success resets the button after its 2000 ms success state and moves
                        // verificationStep to 1.
                        if (stcode == 0) {
                            submitButton.loadingSuccessful();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);

                            verificationStep = 1;
                            // The keyboard is hidden from whichever view currently has focus; with
                            // no focused view this step is skipped.
                            final View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager)
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            // STMSG is the customer object; number, mobile, name, limit, the RVC
                            // string and the IMPS, NEFT and LOCATION flags go to preferences,
                            // which the transfer and location checks later read.
                            JSONObject customerObject = jsonMRResponse.getJSONObject("STMSG");
                            preferences.setCustomer(customerObject.getInt("CNO"),
                                    customerObject.getString("CMNO"),
                                    customerObject.getString("CNM"),
                                    customerObject.getString("LIMIT"),
                                    customerObject.getString("RVC"),
                                    customerObject.getInt("IMPS"),
                                    customerObject.getInt("NEFT"),
                                    customerObject.getInt("LOCATION"));

                            senderNameText.setText(customerObject.getString("CNM"));
                            senderMobileText.setText(customerObject.getString("CMNO"));
                            senderLimitText.setText(customerObject.getString("LIMIT"));

                            // RECP may be absent, an array or a single object; each recipient is
                            // appended to the existing list. Callers that want a fresh list clear
                            // it first, as onActivityResult does.
                            if (customerObject.has("RECP")) {
                                Object jsonObj = customerObject.get("RECP");

                                // Each array entry becomes a Beneficiary from the same keys used
                                // by the delete flow.
                                if (jsonObj instanceof JSONArray) {
                                    JSONArray jsonArray = customerObject.getJSONArray("RECP");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject recipientData = jsonArray.getJSONObject(i);
                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(recipientData.getString("RNO"));
                                        beneficiary.setRecipientId(recipientData.getString("RID"));
                                        beneficiary.setRecipientName(recipientData.getString("RNM"));
                                        beneficiary.setMobileNo(recipientData.getString("RMNO"));
                                        beneficiary.setBankName(recipientData.getString("RBNM"));
                                        beneficiary.setIfsc(recipientData.getString("RIFSC"));
                                        beneficiary.setAccountNo(recipientData.getString("RACNO"));
                                        beneficiary.setStatus(recipientData.getInt("ASTATUS"));

                                        recipients.add(beneficiary);
                                    }
                                } else if (jsonObj instanceof JSONObject) {
                                    JSONObject recipientData = customerObject.getJSONObject("RECP");
                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(recipientData.getString("RNO"));
                                    beneficiary.setRecipientId(recipientData.getString("RID"));
                                    beneficiary.setRecipientName(recipientData.getString("RNM"));
                                    beneficiary.setMobileNo(recipientData.getString("RMNO"));
                                    beneficiary.setBankName(recipientData.getString("RBNM"));
                                    beneficiary.setIfsc(recipientData.getString("RIFSC"));
                                    beneficiary.setAccountNo(recipientData.getString("RACNO"));
                                    beneficiary.setStatus(recipientData.getInt("ASTATUS"));

                                    recipients.add(beneficiary);
                                }

                                // With RECP present but yielding no recipients, the no-records
                                // text replaces the list; with RECP absent, neither visibility is
                                // changed.
                                if (recipients != null && recipients.size() > 0) {
                                    showRecipients();
                                } else {
                                    noRecordsText.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }

                            // Clearing menuHidden and invalidating the menu makes
                            // onCreateOptionsMenu run again with the add-beneficiary item visible.
                            menuHidden = false;
                            invalidateOptionsMenu();

                            // The mobile input is swapped for the sender detail layout, so the
                            // Submit button is no longer shown at step 1.
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);

                            // Location updates start only when the preference just saved from the
                            // customer's LOCATION flag is 1.
                            if (preferences.getInt(Preferences.KEY_LOCATION_REQUIRED, 0) == 1) {
                                requestLocationUpdates(easyLocationRequest);
                            }
                        } else if (stcode == 2) {
                            submitButton.loadingFailed();

                            final AwesomeErrorDialog builder = new AwesomeErrorDialog(RDTMTSend.this);
                            builder.setTitle(ApiConfig.getAppName());
                            builder.setMessage(jsonMRResponse.getString("STMSG"));
                            builder.setColoredCircle(ColorIds.dialogErrorBackgroundColor);
                            builder.setDialogIconAndColor(DrawableIds.ic_dialog_error, ColorIds.white);
                            builder.setCancelable(true);
                            builder.setButtonText(getString(StringIds.dialog_ok_button));
                            builder.setButtonBackgroundColor(ColorIds.dialogErrorBackgroundColor);
                            builder.setButtonText(getString(StringIds.dialog_ok_button));
                            // The registration dialog is built here, which is why its cancel
                            // handler can dismiss it.
                            builder.setErrorButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    registerMobileEdit.setText(senderMob);

                                    BottomDialog.Builder simpleBuilder = new BottomDialog.Builder(RDTMTSend.this);
                                    simpleBuilder.setTitle(getResources().getString(StringIds.ntd_registration));
                                    simpleBuilder.setIcon(ApiConfig.getAppIcon());
                                    simpleBuilder.setCancelable(false);
                                    simpleBuilder.setCustomView(registrationView);
                                    registrationDialog = simpleBuilder.build();
                                    registrationDialog.show();
                                }
                            });
                            builder.show();
                        } else if (stcode == 3) {
                            senderOtpEdit.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            verificationStep = 2;
                            pageHelper.showError(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                            // The OTP request reuses postSoapRequest, which fills senderOtpEdit
                            // when the reply includes an OTP.
                            String request = basePage.buildSoapRequest(RequestXmlBuilder.
                                    buildRequest("RDTRCOTP", senderMobileEdit.getText().toString()), "RDT_ResendCOTP");
                            postSoapRequest(request, "RDT_ResendCOTP", senderOtpEdit);
                            submitButton.loadingFailed();
                        } else {
                            submitButton.loadingFailed();
                            pageHelper.showError(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                        verificationStep = 0;
                    }
                }
            }
        });
    }

    /**
     * When location is required, the transfer is refused only if all three location strings are
     * empty; onLocationReceived sets all three together, so one fix is enough.
     */
    private void submitTransaction(String amount, int mode) {
        try {
            if (preferences.getInt(Preferences.KEY_LOCATION_REQUIRED, 0) == 1 && longitude.isEmpty() &&
                    latitude.isEmpty() && accuracy.isEmpty()) {
                pageHelper.showError(RDTMTSend.this, "Location detail not found");
                return;
            }
            BasePage.showProgress(RDTMTSend.this);

            // The transaction request carries amount, mode, user token and the selected
            // recipient's number, followed by longitude, latitude and accuracy in that order.
            String request = RequestXmlBuilder.buildTransactionRequest("RDTTR", amount, mode,
                    preferences.getString(Preferences.KEY_USER_TOKEN, ""), selectedRecipient.getRecipientNo(),
                    longitude, latitude, accuracy);
            request = basePage.buildSoapRequest(request, "RDT_TransactionRequest");

            // A separate client with 3-minute connect, read and write timeouts is used for this
            // call only; the other requests use the networking library's default client.
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            clientBuilder.connectTimeout(3L, TimeUnit.MINUTES);
            clientBuilder.readTimeout(3L, TimeUnit.MINUTES);
            clientBuilder.writeTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient client = clientBuilder.build();

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(request.getBytes());
            builder.setTag("RDT_TransactionRequest");
            builder.setPriority(Priority.HIGH);
            // Attaching the client applies these timeouts to the transaction request alone.
            builder.setOkHttpClient(client);
            builder.build().getAsString(new StringRequestListener() {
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
                    pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {

                        try {
                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(jsonText);
                            Log.d(tag, jsonObject + "");
                            JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                            int stcode = jsonMRResponse.getInt("STCODE");

                            BasePage.hideProgress();

                            // On success the send sheet closes, MemberSession's balance, discount
                            // and outstanding values are updated from the reply, the sender limit
                            // is refreshed, the sheet fields are reset to IMPS, and the balance
                            // display is updated.
                            if (stcode == 0) {
                                sendMoneyDialog.dismiss();
                                pageHelper.showSuccess(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                                // These keys are read with getString, so a reply missing any of
                                // them throws after the sheet is dismissed and ends in the generic
                                // error.
                                MemberSession.setBalance(jsonMRResponse.getString("BALANCE"));
                                MemberSession.setDiscount(jsonMRResponse.getString("DISCOUNT"));
                                MemberSession.setOutstanding(jsonMRResponse.getString("OS"));
                                senderLimitText.setText(jsonMRResponse.getString("LIMIT"));
                                summaryNameText.setText("");
                                summaryAccountText.setText("");
                                impsRadio.setChecked(true);
                                sendAmountEdit.setText("");
                                smsPinEdit.setText("");
                                BasePage.updateBalance(RDTMTSend.this);
                            } else {
                                pageHelper.showError(RDTMTSend.this, jsonMRResponse.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
        }
    }

    /**
     * Prices a transfer with the same builder as the transaction but request code "RDTGTC" and
     * empty location values; ChargeCallback handles the reply.
     */
    private void fetchTransactionCharge(String amount, int mode) {
        try {
            BasePage.showProgress(RDTMTSend.this);

            // selectedRecipient must be set, which onRecipientSelected does before the send sheet
            // can be shown.
            String request = RequestXmlBuilder.buildTransactionRequest("RDTGTC", amount, mode,
                    preferences.getString(Preferences.KEY_USER_TOKEN, ""), selectedRecipient.getRecipientNo(),
                    "", "", "");
            request = basePage.buildSoapRequest(request, "RDT_GetTransactionCharge");

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(request.getBytes());
            builder.setTag("RDT_GetTransactionCharge");
            builder.setPriority(Priority.HIGH);
            builder.build().getAsString(new ChargeCallback(this, mode, amount));
        } catch (Exception e) {
            BasePage.hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Shared by every OTP resend: posts the request and, on reply, writes the returned OTP (or
     * nothing) into the given field and shows STMSG as a toast. It never shows progress itself but
     * always hides it.
     */
    private void postSoapRequest(String request, String method, final EditText otpEdit) {
        try {
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(request.getBytes());
            builder.setTag(method);
            builder.setPriority(Priority.HIGH);
            builder.build().getAsString(new StringRequestListener() {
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
                    pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(tag, response);

                    if (!response.isEmpty()) {

                        try {
                            BasePage.hideProgress();

                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(jsonText);
                            Log.d(tag, jsonObject + "");
                            JSONObject jsonMRResponse = jsonObject.getJSONObject("MRRESP");
                            int stcode = jsonMRResponse.getInt("STCODE");

                            // On success the delete-sheet resend is disabled until the sheet is
                            // opened again or cancelled, and the main resend stays enabled.
                            if (stcode == 0) {
                                if (resendDbOtpText != null)
                                    resendDbOtpText.setEnabled(false);
                                resendOtpText.setEnabled(true);
                            }
                            // The field is overwritten even when STCODE is non-zero, so a reply
                            // without "OTP" empties it.
                            otpEdit.setText(jsonMRResponse.has("OTP") ? jsonMRResponse.getString("OTP") : "");
                            Toast.makeText(RDTMTSend.this, jsonMRResponse.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.hideProgress();
                            pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            pageHelper.showError(RDTMTSend.this, getResources().getString(StringIds.common_error));
        }
    }

    /**
     * Builds the recipient list with a layout chosen by the screen width in dp: at least 1200
     * gives 3 columns, at least 800 gives 2, and anything narrower a single list. For example,
     * 1080 px at density 2.625 gives 411 dp, so one column; 2560 px at density 2.0 gives 1280 dp,
     * so 3 columns.
     */
    private void showRecipients() {
        RecyclerView recyclerView = findViewById(ViewIds.recycler_view_recycler_view);
        noRecordsText.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        int width = getScreenWidthDp();
        RecyclerView.LayoutManager layoutManager;
        if (width >= 1200) {
            layoutManager = new GridLayoutManager(this, 3);
        } else if (width >= 800) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new LinearLayoutManager(this);
        }

        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is created on each call with this screen as its TransferListener, so
        // selection, delete and add events come back to the methods below.
        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.setItems(recipients);
        beneficiaryAdapter.update();
        beneficiaryAdapter.reset();

        refreshLayout.setColorSchemeResources(ColorIds.google_blue, ColorIds.google_green, ColorIds.google_red,
                ColorIds.google_yellow);

        // Pull-to-refresh loads the next page after 2000 ms: refreshCount is reset to 0 once it
        // passes 4 and then pre-incremented, so pages go 1, 2, 3, 4, 5, 1, and so on.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (refreshCount > 4) {
                            refreshCount = 0;
                        }
                        beneficiaryAdapter.loadPage(++refreshCount);

                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sets up the send sheet for the tapped recipient, showing only the enabled transfer modes and
     * checking a default one.
     */
    @Override
    public void onRecipientSelected(int position) {
        int impsEnable = preferences.getInt(Preferences.KEY_IMPS_ENABLED, 0),
                neftEnable = preferences.getInt(Preferences.KEY_NEFT_ENABLED, 0);

        // With both modes disabled, both radios are unchecked and the sheet is not opened.
        if (neftEnable == 0 && impsEnable == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            pageHelper.showError(RDTMTSend.this, "Temporary Services Not Available");
            return;
        }

        // A disabled mode's radio is hidden so it cannot be picked.
        if (impsEnable == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }

        if (neftEnable == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }

        // Default selection: NEFT off leaves IMPS, IMPS off leaves NEFT, and with both on IMPS is
        // checked. A mode value passed to Send therefore always matches a visible radio.
        if (neftEnable == 0) {
            impsRadio.setChecked(true);
        } else if (impsEnable == 0) {
            neftRadio.setChecked(true);
        } else {
            impsRadio.setChecked(true);
        }

        // The adapter's position indexes this screen's list, which holds only because the adapter
        // was given this same list.
        selectedRecipient = recipients.get(position);
        summaryNameText.setText(selectedRecipient.getRecipientName() + " - " + selectedRecipient.getMobileNo());
        summaryAccountText.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());

        // Each selection builds a new non-cancelable sheet around the single sendDetailView; the
        // sheet's Cancel or a successful transfer closes it.
        BottomDialog.Builder builder = new BottomDialog.Builder(RDTMTSend.this);
        builder.setTitle(getResources().getString(StringIds.ntd_send_money));
        builder.setIcon(ApiConfig.getAppIcon());
        builder.setCancelable(false);
        builder.setCustomView(sendDetailView);
        sendMoneyDialog = builder.build();
        sendMoneyDialog.show();
    }

    /**
     * Each fix overwrites all three strings by plain concatenation; for example, 12.97 becomes
     * "12.97".
     */
    @Override
    public void onLocationReceived(Location location) {
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";
        accuracy = location.getAccuracy() + "";
    }

    /**
     * Nothing extra is needed once permission is granted.
     */
    @Override
    public void onLocationPermissionGranted() {
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * When location is required, a disabled provider triggers another request for updates.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
        if (preferences.getInt(Preferences.KEY_LOCATION_REQUIRED, 0) == 1) {
            requestLocationUpdates(easyLocationRequest);
        }
    }

    /**
     * When location is required, a denied permission also triggers another request, so the
     * transfer check can still be met later.
     */
    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        if (preferences.getInt(Preferences.KEY_LOCATION_REQUIRED, 0) == 1) {
            requestLocationUpdates(easyLocationRequest);
        }
    }

    /**
     * Called after a delete attempt: mode 1 means an OTP is needed, so recipientId is stored,
     * otpMode becomes 2, the given OTP is prefilled and the OTP sheet opens. Any other mode means
     * the deletion is done, and the list is replaced with the given recipients. Any exception is
     * swallowed.
     */
    @Override
    public void onDeleteBeneficiaryResult(String recipientId, int mode, String otp, ArrayList<Beneficiary> recipients) {
        try {
            this.recipientId = recipientId;
            // The resend link is enabled when the sheet opens, because an earlier successful
            // resend disables it.
            if (mode == 1) {
                otpMode = 2;
                benOtpEdit.setText(otp);
                BottomDialog.Builder builder = new BottomDialog.Builder(RDTMTSend.this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ApiConfig.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(dbOtpView);
                dbOtpDialog = builder.build();
                resendDbOtpText.setEnabled(true);
                dbOtpDialog.show();
            } else {
                otpMode = 0;
                pageHelper.showSuccess(RDTMTSend.this, "Beneficiary Deleted Successfully");
                if (recipients != null && recipients.size() > 0) {
                    this.recipients.clear();
                    this.recipients.addAll(recipients);
                    beneficiaryAdapter.clear();
                    beneficiaryAdapter.setItems(this.recipients);
                } else {
                    noRecordsText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the shown list with the recipients reported after an add; an empty or null list
     * shows the no-records text instead.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> recipients) {
        pageHelper.showSuccess(RDTMTSend.this, "Beneficiary Added Successfully");
        // The adapter must already exist, which showRecipients guarantees once a list has been
        // shown.
        if (recipients != null && recipients.size() > 0) {
            this.recipients.clear();
            this.recipients.addAll(recipients);
            beneficiaryAdapter.clear();
            beneficiaryAdapter.setItems(this.recipients);
        } else {
            noRecordsText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the add-recipient screen returns RESULT_OK, the list is emptied and the lookup rerun,
     * because lookupCustomer only appends recipients.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // The request code matches the one passed by onOptionsItemSelected.
        if (requestCode == AppConfig.ADD_RECIPIENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                recipients.clear();
                lookupCustomer(senderMobileEdit.getText().toString());
            }
        }
    }

    /**
     * The menu is inflated on every call; while no sender has been looked up, all its items are
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.rdt_add_menu, menu);

        if (menuHidden) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }

        return true;
    }

    /**
     * The add-beneficiary item opens RDTAddRecipient for a result; the return value true marks
     * every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_add_beneficiary) {
            startActivityForResult(new Intent(RDTMTSend.this, RDTAddRecipient.class), AppConfig.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

    /**
     * Converts the pixel width to dp by dividing by the display density and truncating the result.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }
}
