/*
 * Runs the screen where a customer's new money-transfer beneficiary is entered, checked and
 * registered with the service. Banks come from a local table or, when that table is empty or the
 * user asks for a refresh, from a GetBankList call. Picking a bank sets bankId and a default IFSC.
 * Verify and Submit validate the form and post SOAP requests to DMRService.asmx; an add reply may
 * ask for an OTP, which leads to a bottom dialog whose submit and resend calls reuse the stored
 * referenceNo. Every reply is cut down to its JSON part, read under MRRESP, and treated as success
 * only when STCODE is 0.
 */
package com.solritra.rmgmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.prinefen.BeneficiaryAdapter;
import com.prinefen.listeners.RecipientClickListener;
import com.solritra.rmgmoneytransfer.database.BankDatabase;
import com.solritra.rmgmoneytransfer.model.Bank;
import com.solritra.rmgmoneytransfer.model.Beneficiary;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements RecipientClickListener so the adapter inside the old-beneficiary dialog can call
 * onRecipientClick when a row is tapped. The whole flow is driven from listeners wired in
 * onCreate, and all network replies come back through asynchronous StringRequestListener
 * callbacks.
 */
public class RMGAddRecipient extends RMGBasePage implements RecipientClickListener {
    /**
     * Autocomplete fed with bankNames through setDatas. Its popup click maps the chosen name back
     * to a Bank in banks to fill bankId and the IFSC field.
     */
    private KMPAutoComplTextView bankAutoComplete;
    private EditText accountNumber, ifscCode, recipientName, recipientMobile, otpInput;
    private Button verifyButton, submitButton, oldBeneficiaryButton;
    private BottomDialog otpDialog;
    private View otpLayout;
    private TextView resendOtpText, verifyChargeText, updateBankText;
    /**
     * Set from RNO when an add reply needs an OTP, or to "0" when it does not. The OTP submit and
     * resend requests both send it. It stays null until the first add reply arrives.
     */
    private String referenceNo;
    /**
     * Zero until a bank is picked from the popup or from an old beneficiary. Both Verify and
     * Submit refuse to send while it is still 0. Clearing the form after a successful add does not
     * reset it.
     */
    private int bankId;
    /**
     * Kept in step with bankNames: both are filled in the same loop, from the cursor or from the
     * bank-list reply, so index i in one matches index i in the other.
     */
    private ArrayList<Bank> banks;
    /**
     * Rebuilt from scratch on every successful search, so each search's dialog shows only the rows
     * from its own reply.
     */
    private ArrayList<com.prinefen.Beneficiary> oldBeneficiaries;
    /**
     * Display strings handed to the autocomplete. They are cleared and refilled together with
     * banks so that a refresh never leaves duplicates.
     */
    private ArrayList<String> bankNames;
    /**
     * Filled from STMSG after a successful add, whether or not an OTP was needed. onBackPressed
     * hands it back to the caller under the "Beneficiary" extra.
     */
    private ArrayList<Beneficiary> beneficiaryList;

    /**
     * Instance the OTP, resend, verify and add handlers use to call buildSoapRequest. The search
     * and bank-list calls reach the same method through the class.
     */
    private BasePage basePage;
    private String logTag = RMGAddRecipient.class.getSimpleName();
    /** The family of the operations and its bank table: RDTAddRecipient sets RDT's. */
    protected String area = "RMG";
    /**
     * Table that onCreate reads as the bank cache and that loadBankList wipes and rewrites.
     * Because it is a protected field, a subclass that assigns its own value makes all three steps
     * use that table instead.
     */
    protected String bankTable = com.allmodulelib.HelperLib.DatabaseHelper.BANK_TABLE;
    /**
     * Source of CUSTOMER_MOBILE, which every request sends and which pre-fills the recipient
     * mobile, and of VERIFY_CHARGE, which is used for the charge label.
     */
    Preferences prefs;
    /**
     * Held as a field so that onRecipientClick, which runs in a separate callback, can dismiss the
     * dialog that showOldBeneficiaries opened.
     */
    Dialog beneficiaryDialog;

    /**
     * Searches for earlier beneficiaries by account number with a DSB request and shows the hits
     * in a dialog. When isInternetAvailable returns false, this method sends nothing. The reply is
     * handled asynchronously, and only a non-empty result opens showOldBeneficiaries.
     */
    private void searchBeneficiary(String accountNo) {
        try {
            if (BasePage.isInternetAvailable(RMGAddRecipient.this)) {
                BasePage.showProgress(RMGAddRecipient.this);
                // The XML is assembled inline rather than through RequestXmlBuilder. Only the
                // account number is passed through htmlEncode, so characters such as < or & typed
                // into it cannot break the XML. Mobile, SMS password and customer mobile are
                // trimmed and inserted as they are, and CTN is area plus "_Beneficiary", for
                // example "RMG_Beneficiary".
                String requestString = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD><CM>" + prefs.getString(Preferences.CUSTOMER_MOBILE, "").trim() + "</CM><AN>" + TextUtils.htmlEncode(accountNo) + "</AN><CTN>" + area + "_Beneficiary</CTN></MRREQ>";
                String request = BasePage.buildSoapRequest(requestString, "DMR_SearchBeneficiary");
                // Every call in this screen posts to the same endpoint with a SOAP content type
                // and a byte body; only the method name wrapped by buildSoapRequest and the tag
                // differ.
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(request.getBytes());
                // request tag
                requestBuilder.setTag("DMR_SearchBeneficiary");
                requestBuilder.setPriority(Priority.HIGH);
                ANRequest anRequest = requestBuilder.build();
                // The listener runs after the request completes, so any field it touches holds
                // whatever value it has at that later time.
                anRequest.getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // A non-zero code comes with a code and a body worth logging; otherwise
                        // only the detail is logged. In both cases the progress indicator is
                        // hidden and the generic common_error text is shown.
                        if (error.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());

                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.hideProgress();
                        showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        // An empty reply string skips all parsing and messaging.
                        if (!response.isEmpty()) {
                            try {
                                BasePage.hideProgress();
                                // Keeps only the text from the first { through the last },
                                // dropping any SOAP wrapper. For example, with { at index 40 and
                                // the last } at index 120, this takes substring(40, 121). A reply
                                // with no brace makes indexOf return -1, so substring throws and
                                // the catch below shows the generic error.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(response);
                                Log.d(logTag, "" + jsonObj);
                                JSONObject resp = jsonObj.getJSONObject("MRRESP");
                                int statusCode = resp.getInt("STCODE");
                                // STCODE 0 means success and STMSG holds data. Any other code
                                // means STMSG is a message string, which is shown as the error.
                                if (statusCode == 0) {
                                    oldBeneficiaries = new ArrayList<>();
                                    Object object = resp.get("STMSG");
                                    // STMSG arrives as an array when there are several records and
                                    // as a single object when there is one. Both branches read the
                                    // same BN, BKN, IFS, ACN, VER and LTD keys. Any other value,
                                    // such as a plain string, leaves the list empty.
                                    if (object instanceof JSONArray) {
                                        JSONArray dataArray = resp.getJSONArray("STMSG");
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject data = dataArray.getJSONObject(i);
                                            com.prinefen.Beneficiary oldBeneficiary = new com.prinefen.Beneficiary();
                                            oldBeneficiary.setRecpName(data.getString("BN"));
                                            oldBeneficiary.setRecpBank(data.getString("BKN"));
                                            oldBeneficiary.setRecpIfsc(data.getString("IFS"));
                                            oldBeneficiary.setRecpAcno(data.getString("ACN"));
                                            oldBeneficiary.setVerified(data.getString("VER"));
                                            oldBeneficiary.setLastTrnDate(data.getString("LTD"));
                                            oldBeneficiaries.add(oldBeneficiary);
                                        }
                                    } else if (object instanceof JSONObject) {
                                        JSONObject data = resp.getJSONObject("STMSG");
                                        com.prinefen.Beneficiary oldBeneficiary = new com.prinefen.Beneficiary();
                                        oldBeneficiary.setRecpName(data.getString("BN"));
                                        oldBeneficiary.setRecpBank(data.getString("BKN"));
                                        oldBeneficiary.setRecpIfsc(data.getString("IFS"));
                                        oldBeneficiary.setRecpAcno(data.getString("ACN"));
                                        oldBeneficiary.setVerified(data.getString("VER"));
                                        oldBeneficiary.setLastTrnDate(data.getString("LTD"));
                                        oldBeneficiaries.add(oldBeneficiary);
                                    }

                                    // With zero results no dialog opens and no message is shown.
                                    if (oldBeneficiaries.size() > 0) {
                                        showOldBeneficiaries(oldBeneficiaries);
                                    }
                                } else {
                                    String responseData = resp.getString("STMSG");
                                    showErrorMessage(RMGAddRecipient.this, responseData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the search results in the same oldbenlist layout that openBeneficiarySearch uses, with
     * the account field and submit button hidden so that only the list remains. The adapter gets
     * this activity as its listener, so a tapped row calls onRecipientClick, which closes this
     * dialog through the beneficiaryDialog field.
     */
    private void showOldBeneficiaries(ArrayList<com.prinefen.Beneficiary> benList) {
        beneficiaryDialog = new Dialog(this, R.style.DialogSlideAnim);
        beneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiaryDialog.setContentView(R.layout.oldbenlist);
        beneficiaryDialog.setCancelable(true);
        RecyclerView searchListView = beneficiaryDialog.findViewById(R.id.benlist_lv);
        Button btnSubmit = beneficiaryDialog.findViewById(R.id.btnSubmit);
        EditText accountNo = beneficiaryDialog.findViewById(R.id.acno);
        BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(this, benList, R.layout.oldbeneficiary_list, this);
        searchListView.setLayoutManager(new LinearLayoutManager(this));
        searchListView.setItemAnimator(new DefaultItemAnimator());
        searchListView.setAdapter(beneficiaryAdapter);
        btnSubmit.setVisibility(View.GONE);
        accountNo.setVisibility(View.GONE);
        beneficiaryDialog.show();
    }

    /**
     * Downloads the bank list, replaces the cached table and refreshes the autocomplete. Both
     * onCreate, when the cache is empty, and the Update Bank text call it. The database helper is
     * opened here and closed in the finally block of a non-empty reply.
     */
    private void loadBankList() {
        BankDatabase db = new BankDatabase(this);
        if (BasePage.isInternetAvailable(RMGAddRecipient.this)) {
            BasePage.showProgress(RMGAddRecipient.this);
            // The request type and SOAP method carry the area prefix: with "RMG" they become
            // "RMGGBL" and "RMG_GetBankList". The tag set below stays fixed whatever the area is.
            String requestString = RequestXmlBuilder.buildRequest(area + "GBL");

            String request = BasePage.buildSoapRequest(requestString, area + "_GetBankList");

            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(request.getBytes());
            requestBuilder.setTag("RMG_GetBankList");
            requestBuilder.setPriority(Priority.HIGH);
            ANRequest anRequest = requestBuilder.build();
            anRequest.getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());

                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.hideProgress();
                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.hideProgress();
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObj = new JSONObject(response);
                            Log.d(logTag, "" + jsonObj);
                            JSONObject resp = jsonObj.getJSONObject("MRRESP");
                            int statusCode = resp.getInt("STCODE");
                            if (statusCode == 0) {
                                // Both lists are cleared together before the refill, so they stay
                                // index-aligned and a repeated refresh does not append a second
                                // copy.
                                bankNames.clear();
                                banks.clear();
                                Object object = resp.get("STMSG");
                                // STMSG is an array for many banks and an object for one. Each
                                // entry fills a Bank with id, name, master IFSC and the ACCVERIFY
                                // flag that later enables or disables Verify.
                                if (object instanceof JSONArray) {
                                    JSONArray dataArray = resp.getJSONArray("STMSG");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject data = dataArray.getJSONObject(i);
                                        Bank bank = new Bank();
                                        bank.setBankId(data.getInt("BANKID"));
                                        bank.setBankName(data.getString("BANKNAME"));
                                        bank.setMasterIfsc(data.getString("MASTERIFSC"));
                                        bank.setAccVerify(data.getInt("ACCVERIFY"));
                                        banks.add(bank);
                                        bankNames.add(data.getString("BANKNAME"));
                                    }
                                } else if (object instanceof JSONObject) {
                                    JSONObject data = resp.getJSONObject("STMSG");
                                    Bank bank = new Bank();
                                    bank.setBankId(data.getInt("BANKID"));
                                    bank.setBankName(data.getString("BANKNAME"));
                                    bank.setMasterIfsc(data.getString("MASTERIFSC"));
                                    bank.setAccVerify(data.getInt("ACCVERIFY"));
                                    banks.add(bank);
                                    bankNames.add(data.getString("BANKNAME"));
                                }
                                // The table is emptied before the insert, so it ends up holding
                                // exactly this reply's banks. The next onCreate then finds rows
                                // and skips the network call. This runs only on STCODE 0, so a
                                // failed reply leaves the old cache in place.
                                db.deleteAll(bankTable);
                                db.insertBankList(bankTable, banks);
                                bankAutoComplete.setDatas(bankNames);
                            } else {
                                String responseData = resp.getString("STMSG");
                                showErrorMessage(RMGAddRecipient.this, responseData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                        } finally {
                            db.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the oldbenlist layout with its account field and submit button made visible, so the
     * user can type an account number. Submit closes the dialog first and then calls
     * searchBeneficiary with the trimmed text; an empty field is still sent as an empty AN.
     */
    private void openBeneficiarySearch() {
        final Dialog searchDialog = new Dialog(this, R.style.DialogSlideAnim);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.oldbenlist);
        searchDialog.setCancelable(true);
        final EditText accountNo = searchDialog.findViewById(R.id.acno);
        Button btnSubmit = searchDialog.findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        accountNo.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
                searchBeneficiary(accountNo.getText().toString().trim());
            }
        });
        searchDialog.show();
    }

    @Override
    public void onRecipientClick(String bankName, String bankId, String accountNo, String benName, String ifsc) {
        // Closes the result list, then looks for the tapped bank in banks by name, ignoring case,
        // so "Axis Bank" matches "AXIS BANK". A match fills bankId, the IFSC, account and name
        // fields and the bank text, and sets Verify from the bank's ACCVERIFY flag. With no match,
        // only the dismissal happens and bankId keeps its earlier value.
        beneficiaryDialog.dismiss();
        if (banks.size() > 0) {
            for (int i = 0; i < banks.size(); i++) {
                // The loop does not stop at the first match, so if two cached banks share a name,
                // the later one's id and verify flag are the ones that remain.
                if (bankName.toLowerCase().equals(banks.get(i).getBankName().toLowerCase())) {
                    this.bankId = banks.get(i).getBankId();
                    ifscCode.setText(ifsc);
                    accountNumber.setText(accountNo);
                    recipientName.setText(benName);
                    bankAutoComplete.setText(bankName);
                    verifyButton.setEnabled(banks.get(i).getAccVerify() != 0);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the beneficiaries from a completed add as a "Beneficiary" extra with RESULT_OK.
        // If no add completed in this visit, the result is RESULT_CANCELED.
        if (beneficiaryList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", beneficiaryList);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form, loads banks from the cache or the network, and wires every button. The
        // lists and prefs are created before the cursor loop and before any listener that uses
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rmg_addrecepients);

        bankAutoComplete = findViewById(R.id.autoCompleteBank);
        bankAutoComplete.requestFocus();
        accountNumber = findViewById(R.id.acno);
        ifscCode = findViewById(R.id.ifsc);
        recipientName = findViewById(R.id.rec_name);
        recipientMobile = findViewById(R.id.rec_mobno);

        verifyButton = findViewById(R.id.btnVerify);
        submitButton = findViewById(R.id.btnSubmit);
        verifyChargeText = findViewById(R.id.txt_verifycharge);
        updateBankText = findViewById(R.id.updateBank);
        oldBeneficiaryButton = findViewById(R.id.btnoldbeneficiary);
        banks = new ArrayList<>();
        basePage = new BasePage();
        beneficiaryList = new ArrayList<>();
        bankNames = new ArrayList<>();
        prefs = new Preferences(RMGAddRecipient.this);

        // Shows the stored verify charge, for example "A/c Verify Charge Rs. 3". If the preference
        // is missing, the label ends after "Rs. ".
        verifyChargeText.setText("A/c Verify Charge Rs. " + prefs.getString(Preferences.VERIFY_CHARGE, ""));
        BankDatabase db = new BankDatabase(this);

        // The recipient mobile starts out as the customer's own mobile; the user can overwrite it
        // before submitting.
        recipientMobile.setText(prefs.getString(Preferences.CUSTOMER_MOBILE, ""));
        try {
            // Reads the cached banks in BankID ascending order, so the autocomplete suggestions
            // follow that order.
            String[] columns = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor c = db.query(bankTable, columns, null, null, "BankID" + " ASC");
            // A cursor with rows fills banks and bankNames from the cache. An empty result
            // triggers loadBankList, which fills them later when its reply arrives.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        Bank bank = new Bank();
                        bank.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bank.setBankName(c.getString(c.getColumnIndex("BankName")));
                        bank.setMasterIfsc(c.getString(c.getColumnIndex("IFSCStatus")));
                        bank.setAccVerify(c.getInt(c.getColumnIndex("ACC_VER")));
                        banks.add(bank);
                        bankNames.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }
                // The autocomplete is fed once, after the loop, with the complete list of names.
                bankAutoComplete.setDatas(bankNames);
            } else {
                loadBankList();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // Maps the picked name back to its Bank. A match sets bankId, puts the bank's master IFSC
        // into the IFSC field for the user to keep or edit, and enables Verify only when the
        // bank's ACCVERIFY flag is non-zero. Like onRecipientClick, it does not break early, so
        // the last match wins.
        bankAutoComplete.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text, int index) {
                if (banks.size() > 0) {
                    for (int i = 0; i < banks.size(); i++) {
                        if (banks.get(i).getBankName().equals(text)) {
                            bankId = banks.get(i).getBankId();
                            ifscCode.setText(banks.get(i).getMasterIfsc());
                            if (banks.get(i).getAccVerify() == 0)
                                verifyButton.setEnabled(false);
                            else
                                verifyButton.setEnabled(true);
                        }
                    }
                }
            }
        });

        try {
            // The OTP view is inflated once and kept in otpLayout. Each add reply that needs an
            // OTP builds a new BottomDialog around this same view, so otpInput and resendOtpText
            // are shared by every OTP dialog this screen shows.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpLayout = inflater.inflate(R.layout.rmg_otp_custom_layout, null);
            Button btnCancel = otpLayout.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = otpLayout.findViewById(R.id.bottomDialog_submit);
            otpInput = otpLayout.findViewById(R.id.benOTP);
            resendOtpText = otpLayout.findViewById(R.id.resendOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the typed OTP and closes the dialog. referenceNo is left as it
                    // was, and no request is sent.
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = otpInput.getText().toString();
                    // A blank OTP stops here without a request. The text is not trimmed, so an OTP
                    // of only spaces is still sent.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorMessage(RMGAddRecipient.this, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgress(RMGAddRecipient.this);
                    // Sends area plus "SABOTP" with the customer mobile, the referenceNo stored
                    // from the add reply, and the typed OTP. Unlike Verify and Submit, this
                    // handler does not check connectivity before it sends.
                    String requestString = RequestXmlBuilder.buildOtpRequest(area + "SABOTP", prefs.getString(Preferences.CUSTOMER_MOBILE, ""), referenceNo, otp);
                    String request = basePage.buildSoapRequest(requestString, area + "_SubmitABOTP");

                    ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    requestBuilder.setContentType("application/soap+xml");
                    requestBuilder.addByteBody(request.getBytes());
                    requestBuilder.setTag("RMG_SubmitABOTP");
                    requestBuilder.setPriority(Priority.HIGH);
                    ANRequest anRequest = requestBuilder.build();
                    anRequest.getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());

                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.hideProgress();
                            showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.hideProgress();
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(response);
                                    Log.d(logTag, "" + jsonObj);
                                    JSONObject resp = jsonObj.getJSONObject("MRRESP");
                                    int statusCode = resp.getInt("STCODE");
                                    // Success finishes the add: the returned records replace
                                    // beneficiaryList, the form and OTP field are cleared, the OTP
                                    // dialog closes, and a success dialog appears.
                                    if (statusCode == 0) {
                                        beneficiaryList.clear();
                                        Object object = resp.get("STMSG");
                                        // As in the other replies, STMSG may be an array or a
                                        // single object. Each entry maps RNO, RID, RNM, RMNO,
                                        // RBNM, RIFSC, RACNO and the integer ASTATUS.
                                        if (object instanceof JSONArray) {
                                            JSONArray dataArray = resp.getJSONArray("STMSG");
                                            for (int i = 0; i < dataArray.length(); i++) {
                                                JSONObject data = dataArray.getJSONObject(i);
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(data.getString("RNO"));
                                                beneficiary.setRecipientId(data.getString("RID"));
                                                beneficiary.setRecipientName(data.getString("RNM"));
                                                beneficiary.setRecipientMobile(data.getString("RMNO"));
                                                beneficiary.setBankName(data.getString("RBNM"));
                                                beneficiary.setIfsc(data.getString("RIFSC"));
                                                beneficiary.setAccountNo(data.getString("RACNO"));
                                                beneficiary.setAccountStatus(data.getInt("ASTATUS"));
                                                beneficiaryList.add(beneficiary);
                                            }
                                        } else if (object instanceof JSONObject) {
                                            JSONObject data = resp.getJSONObject("STMSG");
                                            Beneficiary beneficiary = new Beneficiary();
                                            beneficiary.setRecipientNo(data.getString("RNO"));
                                            beneficiary.setRecipientId(data.getString("RID"));
                                            beneficiary.setRecipientName(data.getString("RNM"));
                                            beneficiary.setRecipientMobile(data.getString("RMNO"));
                                            beneficiary.setBankName(data.getString("RBNM"));
                                            beneficiary.setIfsc(data.getString("RIFSC"));
                                            beneficiary.setAccountNo(data.getString("RACNO"));
                                            beneficiary.setAccountStatus(data.getInt("ASTATUS"));
                                            beneficiaryList.add(beneficiary);
                                        }
                                        bankAutoComplete.setText("");
                                        accountNumber.setText("");
                                        ifscCode.setText("");
                                        recipientMobile.setText("");
                                        recipientName.setText("");
                                        otpInput.setText("");
                                        otpDialog.dismiss();
                                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(RMGAddRecipient.this);
                                        dialog.setTitle(ApiConfig.getAppName());
                                        dialog.setMessage("Beneficiary added successfully");
                                        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                        dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                        // The success dialog cannot be cancelled, so its OK button
                                        // is the only way out, and OK ends the activity with
                                        // RESULT_OK. This path attaches no beneficiary extra; only
                                        // the back-button path in onBackPressed does.
                                        dialog.setCancelable(false);
                                        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                        dialog.setPositiveButtonTextColor(R.color.white);
                                        dialog.setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        // A wrong or expired OTP arrives as a non-zero STCODE. The
                                        // dialog stays open with the entered OTP, so the user can
                                        // correct it or request a resend.
                                        String responseData = resp.getString("STMSG");
                                        showErrorMessage(RMGAddRecipient.this, responseData);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });
                }
            });

            // Asks for a fresh OTP with area plus "ROTP", the same referenceNo, and an empty OTP
            // value.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(RMGAddRecipient.this);
                    String requestString = RequestXmlBuilder.buildOtpRequest(area + "ROTP", prefs.getString(Preferences.CUSTOMER_MOBILE, ""), referenceNo, "");
                    String request = basePage.buildSoapRequest(requestString, area + "_ResendROTP");

                    ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    requestBuilder.setContentType("application/soap+xml");
                    requestBuilder.addByteBody(request.getBytes());
                    requestBuilder.setTag("RMG_ResendROTP");
                    requestBuilder.setPriority(Priority.HIGH);
                    ANRequest anRequest = requestBuilder.build();
                    anRequest.getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());

                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.hideProgress();
                            showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.hideProgress();
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(response);
                                    Log.d(logTag, "" + jsonObj);
                                    JSONObject resp = jsonObj.getJSONObject("MRRESP");
                                    int statusCode = resp.getInt("STCODE");
                                    // After one successful resend, the resend text is disabled.
                                    // Because otpLayout is reused, it stays disabled for any later
                                    // OTP dialog on this screen.
                                    if (statusCode == 0) {
                                        resendOtpText.setEnabled(false);
                                    }
                                    // The server's STMSG is shown as a toast on both success and
                                    // failure, so the user sees the reason either way.
                                    Toast.makeText(RMGAddRecipient.this, resp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
        }

        // Lets the user force a fresh bank download even when the cache already has rows.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankList();
            }
        });

        // Checks the account with the bank through the service before adding it. The checks run in
        // order: bank text present, bankId non-zero, account present, mobile acceptable, IFSC
        // present. The first failure focuses its field and stops; the name is not required at this
        // stage.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accNo = accountNumber.getText().toString();
                final String ifsc = ifscCode.getText().toString();
                final String beneficiaryName = recipientName.getText().toString();
                final String beneficiaryMobile = recipientMobile.getText().toString();
                if (bankAutoComplete.getText().toString().isEmpty()) {
                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if (bankId == 0) {
                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if (accNo.length() <= 0) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter Account No");
                    accountNumber.requestFocus();
                    return;
                }
                // The mobile passes when it is empty or exactly 10 characters long. For example,
                // "" and "9876543210" pass, while "98765" fails. A single character also passes,
                // because the length check only applies above 1.
                if (beneficiaryMobile.length() > 1 && beneficiaryMobile.length() != 10) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobile.requestFocus();
                    return;
                }
                if (ifsc.length() <= 0) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter IFSC Code");
                    ifscCode.requestFocus();
                    return;
                }

                try {
                    if (BasePage.isInternetAvailable(RMGAddRecipient.this)) {
                        BasePage.showProgress(RMGAddRecipient.this);
                        // The verify request carries area plus "VB", the customer mobile, the
                        // typed name (possibly empty), bankId, account number, IFSC and recipient
                        // mobile.
                        String requestString = RequestXmlBuilder.buildVerifyRequest(area + "VB", prefs.getString(Preferences.CUSTOMER_MOBILE, ""), beneficiaryName, bankId, accNo, ifsc, beneficiaryMobile);
                        String request = basePage.buildSoapRequest(requestString, area + "_VerifyBeneficiary");

                        // verification can take long, so use a client with longer timeouts
                        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                        // Each of the connect, read and write limits is three minutes. The client
                        // is attached only to this request, so the other calls keep the library's
                        // default client.
                        clientBuilder.connectTimeout(3, TimeUnit.MINUTES);
                        clientBuilder.readTimeout(3, TimeUnit.MINUTES);
                        clientBuilder.writeTimeout(3, TimeUnit.MINUTES);
                        OkHttpClient client = clientBuilder.build();

                        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                        requestBuilder.setContentType("application/soap+xml");
                        requestBuilder.addByteBody(request.getBytes());
                        requestBuilder.setTag("RMG_VerifyBeneficiary");
                        requestBuilder.setOkHttpClient(client);
                        requestBuilder.setPriority(Priority.HIGH);
                        ANRequest anRequest = requestBuilder.build();
                        anRequest.getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());

                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.hideProgress();
                                showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.hideProgress();
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObj = new JSONObject(response);
                                        Log.d(logTag, "" + jsonObj);
                                        JSONObject resp = jsonObj.getJSONObject("MRRESP");
                                        int statusCode = resp.getInt("STCODE");
                                        // On success, the server's message is shown and the name
                                        // field is replaced with the RNM the bank returned,
                                        // overwriting anything the user typed.
                                        if (statusCode == 0) {
                                            showSuccessMessage(RMGAddRecipient.this, resp.getString("STMSG"));
                                            recipientName.setText(resp.getString("RNM"));
                                        } else {
                                            String responseData = resp.getString("STMSG");
                                            showErrorMessage(RMGAddRecipient.this, responseData);
                                        }
                                    } catch (
                                            Exception e) {
                                        e.printStackTrace();
                                        // Hides the progress indicator again in case the exception
                                        // came before the earlier hideProgress call had run.
                                        BasePage.hideProgress();
                                        showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the account-number search, whose results can refill the form through
        // onRecipientClick.
        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBeneficiarySearch();
            }
        });

        // Registers the beneficiary. These checks are stricter than Verify's: the name is
        // required, and the mobile must be exactly 10 characters, so an empty mobile fails here
        // although it passes Verify.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accNo = accountNumber.getText().toString();
                final String ifsc = ifscCode.getText().toString();
                final String beneficiaryName = recipientName.getText().toString();
                final String beneficiaryMobile = recipientMobile.getText().toString();
                if (bankAutoComplete.getText().toString().isEmpty()) {
                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if (bankId == 0) {
                    showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if (accNo.length() <= 0) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter Account No");
                    accountNumber.requestFocus();
                    return;
                }

                if (beneficiaryName.length() <= 0) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter Recepient Name");
                    recipientName.requestFocus();
                    return;
                }

                if (beneficiaryMobile.length() != 10) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobile.requestFocus();
                    return;
                }

                if (ifsc.length() <= 0) {
                    showErrorMessage(RMGAddRecipient.this, "Please Enter IFSC Code");
                    ifscCode.requestFocus();
                    return;
                }

                try {
                    if (BasePage.isInternetAvailable(RMGAddRecipient.this)) {
                        BasePage.showProgress(RMGAddRecipient.this);
                        // The add request carries area plus "AB" and the customer mobile, followed
                        // by name, mobile, account number, IFSC and bankId, in a different order
                        // from the verify builder's arguments.
                        String requestString = RequestXmlBuilder.buildAddBeneficiaryRequest(area + "AB", prefs.getString(Preferences.CUSTOMER_MOBILE, ""), beneficiaryName, beneficiaryMobile, accNo, ifsc, bankId);
                        String request = basePage.buildSoapRequest(requestString, area + "_AddBeneficiary");
                        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                        requestBuilder.setContentType("application/soap+xml");
                        requestBuilder.addByteBody(request.getBytes());
                        requestBuilder.setTag("RMG_AddBeneficiary");
                        requestBuilder.setPriority(Priority.HIGH);
                        ANRequest anRequest = requestBuilder.build();
                        anRequest.getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                if (error.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());

                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.hideProgress();
                                showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.hideProgress();
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObj = new JSONObject(response);
                                        JSONObject resp = jsonObj.getJSONObject("MRRESP");
                                        int statusCode = resp.getInt("STCODE");
                                        if (statusCode == 0) {
                                            // OTPREQ 1 means the add waits for an OTP; any other
                                            // value means the add is already complete. A reply
                                            // without OTPREQ throws and shows the generic error.
                                            int otpReq = resp.getInt("OTPREQ");
                                            if (otpReq == 1) {
                                                // an OTP is required: keep the reference and show the OTP dialog
                                                referenceNo = resp.getString("RNO");
                                                // If the reply already contains an OTP, it is filled
                                                // in for the user; otherwise any text left from an
                                                // earlier attempt is cleared.
                                                otpInput.setText(resp.has("OTP") ? resp.getString("OTP") : "");
                                                // A new non-cancelable dialog wraps the shared
                                                // otpLayout, so it closes only through the Cancel
                                                // button or a successful OTP submit. It is stored in
                                                // otpDialog so those handlers can dismiss it.
                                                BottomDialog.Builder otpDialogBuilder = new BottomDialog.Builder(RMGAddRecipient.this);
                                                otpDialogBuilder.setTitle("Add Beneficiary OTP");
                                                otpDialogBuilder.setIcon(ApiConfig.getAppIcon());
                                                otpDialogBuilder.setCancelable(false);
                                                otpDialogBuilder.setCustomView(otpLayout);
                                                otpDialog = otpDialogBuilder.build();
                                                otpDialog.show();
                                            } else {
                                                // "0" marks that no OTP step is pending for this
                                                // add. The records then come straight from STMSG, in
                                                // the same array-or-object form the OTP path parses.
                                                referenceNo = "0";
                                                beneficiaryList.clear();
                                                Object object = resp.get("STMSG");
                                                if (object instanceof JSONArray) {
                                                    JSONArray dataArray = resp.getJSONArray("STMSG");
                                                    for (int i = 0; i < dataArray.length(); i++) {
                                                        JSONObject data = dataArray.getJSONObject(i);
                                                        Beneficiary beneficiary = new Beneficiary();
                                                        beneficiary.setRecipientNo(data.getString("RNO"));
                                                        beneficiary.setRecipientId(data.getString("RID"));
                                                        beneficiary.setRecipientName(data.getString("RNM"));
                                                        beneficiary.setRecipientMobile(data.getString("RMNO"));
                                                        beneficiary.setBankName(data.getString("RBNM"));
                                                        beneficiary.setIfsc(data.getString("RIFSC"));
                                                        beneficiary.setAccountNo(data.getString("RACNO"));
                                                        beneficiary.setAccountStatus(data.getInt("ASTATUS"));
                                                        beneficiaryList.add(beneficiary);
                                                    }
                                                } else if (object instanceof JSONObject) {
                                                    JSONObject data = resp.getJSONObject("STMSG");
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(data.getString("RNO"));
                                                    beneficiary.setRecipientId(data.getString("RID"));
                                                    beneficiary.setRecipientName(data.getString("RNM"));
                                                    beneficiary.setRecipientMobile(data.getString("RMNO"));
                                                    beneficiary.setBankName(data.getString("RBNM"));
                                                    beneficiary.setIfsc(data.getString("RIFSC"));
                                                    beneficiary.setAccountNo(data.getString("RACNO"));
                                                    beneficiary.setAccountStatus(data.getInt("ASTATUS"));
                                                    beneficiaryList.add(beneficiary);
                                                }
                                                // Clears the form fields and the OTP field. bankId
                                                // keeps the last bank's id, but a later Verify or
                                                // Submit still stops at the empty bank text check
                                                // first.
                                                bankAutoComplete.setText("");
                                                accountNumber.setText("");
                                                ifscCode.setText("");
                                                recipientMobile.setText("");
                                                recipientName.setText("");
                                                otpInput.setText("");
                                                AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(RMGAddRecipient.this);
                                                dialog.setTitle(ApiConfig.getAppName());
                                                dialog.setMessage("Beneficiary added successfully");
                                                dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                dialog.setCancelable(false);
                                                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                dialog.setPositiveButtonTextColor(R.color.white);
                                                dialog.setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                                // Shows the same non-cancelable success dialog as
                                                // the OTP path; its OK button closes the screen with
                                                // RESULT_OK.
                                                dialog.show();
                                            }
                                        } else {
                                            // A rejected add shows the server's STMSG and leaves
                                            // the form filled in, so the user can correct it and
                                            // submit again.
                                            String responseData = resp.getString("STMSG");
                                            showErrorMessage(RMGAddRecipient.this, responseData);
                                        }
                                    } catch (
                                            Exception e) {
                                        e.printStackTrace();
                                        showErrorMessage(RMGAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
