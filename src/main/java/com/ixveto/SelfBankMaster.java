/*
 * Lets a member register a bank account: a bank is picked from a server list in the dropdown,
 * other fields are typed or filled from a saved account, and submit sends an AMSB request.
 * onCreate starts the GBL fetch that fills banks and bankAdapter, and a dropdown pick sets bankId
 * and selectedBankName, which submit requires. The list link runs GSBL and shows the saved
 * accounts in a dialog. A pick there comes back through onSelfBankSelected, which refills the
 * form, sets autoNumber and recovers bankId by matching the bank name against banks. All three
 * calls send SOAP-wrapped XML and read an MRRESP object cut out of the response text.
 */
package com.ixveto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyLog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.AppController;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.SelfBankSelectListener;
import com.allmodulelib.model.MemberSession;
import com.ixveto.crash.CrashHandler;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfBankMaster extends BaseActivity implements SelfBankSelectListener {

    /**
     * Bank list from the last successful GBL response, each item holding only an id and a name. It
     * stays null until that response arrives, and onSelfBankSelected searches it by name because
     * saved accounts carry no bank id.
     */
    ArrayList<BankItem> banks;
    /**
     * Each bank-list load replaces it, and the dropdown click listener reads from it.
     */
    BankAdapter bankAdapter;
    /**
     * Dropdown over bankAdapter. Its text is also written directly when a saved account is picked
     * or the form is cleared, without going through the item click listener.
     */
    AutoCompleteTextView bankSearch;
    EditText branchName,accountNo,ifscCode,accType,accountName;
    Button submitButton;
    /**
     * Set from the picked dropdown item, or from the name match in onSelfBankSelected. A value of
     * 0 means no bank is selected, and submit rejects it.
     */
    Long bankId;
    /**
     * An empty string means no bank is selected. It is the first thing submit checks, and it is
     * reset to empty after a successful submit.
     */
    String selectedBankName = "";
    TextView selfBankListLink;
    /**
     * A new dialog is built on each successful GSBL load, and onSelfBankSelected dismisses
     * whichever one was built last.
     */
    Dialog bankListDialog;
    /**
     * Saved accounts from the last GSBL response. It is replaced on each load and handed to
     * SelfBankAdapter for the dialog rows.
     */
    ArrayList<BankItem> memberBanks;
    SelfBankAdapter selfBankAdapter;
    /**
     * Sent as AUTONO on every submit. It stays "0" until a saved account is picked, then holds
     * that account's AUTONO. A successful submit sets it back to "0", so the next submit adds a new
     * account.
     */
    String autoNumber = "0";
    /**
     * Its inner EditText supplies UPIID on submit. It is hidden together with the checkbox for
     * member type "3".
     */
    TextInputLayout upiLayout;
    private CheckBox upiCheckBox;

    @Override
    public void onBackPressed() {

        // Back always returns to settingList. CLEAR_TOP brings an existing instance forward and
        // removes the activities above it, and finish() drops this screen so back does not return
        // here.
        Intent intent = new Intent(SelfBankMaster.this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.selfbankmaster);

        // The handler is installed only when the current default is not already a CrashHandler, so
        // reopening this screen does not replace an installed handler with a new one.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)){

            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(SelfBankMaster.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        // The title is shown in white by wrapping the string resource in an HTML font tag.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.selfbamk) + "</font>"));


        bankSearch = findViewById(R.id.bankList);
        selfBankListLink = findViewById(R.id.selfbanklist);
        branchName = findViewById(R.id.branchName);
        accountNo = findViewById(R.id.AccountNo);
        accountName = findViewById(R.id.AccountName);
        ifscCode = findViewById(R.id.ifscCode);
        accType = findViewById(R.id.accType);
        submitButton = findViewById(R.id.btnSubmit);

        upiLayout = findViewById(R.id.upiid);
        upiCheckBox = findViewById(R.id.upichk);

        // Member type "3" hides the UPI field and checkbox, and every other type shows them.
        // onSelfBankSelected applies the same rule again, and submit still reads the UPI field
        // even while it is hidden.
        if(MemberSession.getMemberType().equals("3")){
            upiLayout.setVisibility(View.GONE);
            upiCheckBox.setVisibility(View.GONE);
        }else{
            upiLayout.setVisibility(View.VISIBLE);
            upiCheckBox.setVisibility(View.VISIBLE);
        }

        // The fetch runs asynchronously. Until its response arrives, bankAdapter is null and the
        // dropdown offers no items.
        loadBankList();

        //This is Item Click Listner to get Row Item Data
        bankSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

                // The count check skips a pick when the adapter is empty. Otherwise position i
                // indexes the adapter's current items, and both the name and the id are taken from
                // that one item.
                if (bankAdapter.getCount() > 0) {
                    BankItem item = bankAdapter.getItem(i);
                    selectedBankName = item.getBankName();
                    bankId = item.getBankId();

                    // The full bank name is written back so the field shows exactly the picked
                    // entry rather than the partial text typed to filter it.
                    bankSearch.setText(selectedBankName);

                }
            }
        });

        selfBankListLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap sends a new GSBL request, and the dialog opens only after a successful
                // response.
                loadMemberSelfBanks();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: bank name, bank id, branch, account number, holder
                // name, IFSC. The first failure shows a message, focuses that field and stops.
                // Account type and UPI ID are never checked, so they can be sent empty.
                if(selectedBankName.equals("")){

                    showMessage(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    bankSearch.requestFocus();
                    return;
                }
                else if(bankId == 0){

                    showMessage(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    bankSearch.requestFocus();
                    return;
                }
                else if(branchName.getText().toString().equals("")){
                    showMessage(SelfBankMaster.this, "Please Enter Branch Name", R.drawable.error);
                    branchName.requestFocus();
                    return;
                }
                else if(accountNo.getText().toString().equals("")){
                    showMessage(SelfBankMaster.this, "Please Enter Account Number", R.drawable.error);
                    accountNo.requestFocus();
                    return;
                }
                else if(accountName.getText().toString().equals("")){
                    showMessage(SelfBankMaster.this, "Please Enter Account Holder Name", R.drawable.error);
                    accountName.requestFocus();
                    return;
                }
                else if(ifscCode.getText().toString().equals("")){
                    showMessage(SelfBankMaster.this, "Please Enter IFSC Code", R.drawable.error);
                    ifscCode.requestFocus();
                    return;
                }
                else{

                    // UA is sent as "1" when the UPI box is ticked and "0" otherwise, even when
                    // the box is hidden.
                    String ua = "0";

                    if(upiCheckBox.isChecked()){

                        ua = "1";
                    }

                    // Every path of the listener below hides this progress indicator again:
                    // success, server error, parse failure, empty body and network error.
                    showProgress(SelfBankMaster.this);

                    // User-typed values go through TextUtils.htmlEncode so they cannot break the
                    // XML; for example, "A&B" becomes "A&amp;B". Mobile number, password and
                    // bankId are inserted unencoded. requireNonNull throws if the UPI layout has
                    // no EditText.
                    String addMemberSelfBank = "<MRREQ><REQTYPE>AMSB</REQTYPE>" + "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>"
                            + "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>"  + "<BKID>" + bankId + "</BKID>"
                            + "<BRNM>" + TextUtils.htmlEncode(branchName.getText().toString()) + "</BRNM>" + "<ACNO>" + TextUtils.htmlEncode(accountNo.getText().toString()) + "</ACNO>" +
                            "<IFSC>" + TextUtils.htmlEncode(ifscCode.getText().toString()) + "</IFSC>" + "<ACTP>" + TextUtils.htmlEncode(accType.getText().toString()) + "</ACTP>"
                            + "<ACNM>" + TextUtils.htmlEncode(accountName.getText().toString()) + "</ACNM>" + "<UPIID>" + TextUtils.htmlEncode(Objects.requireNonNull(upiLayout.getEditText()).getText().toString()) + "</UPIID>"
                            + "<UA>" + ua + "</UA>" + "<AUTONO>"+ TextUtils.htmlEncode(String.valueOf(autoNumber)) +"</AUTONO></MRREQ>";

                    final String TAG = "AddMemberSelfBank";

                    // The AMSB XML is wrapped by buildSoapRequest together with the tag. The
                    // result is encoded with the platform default charset, because getBytes() is
                    // called with no argument, and sent as the raw body.
                    byte[] envelope = buildSoapRequest(addMemberSelfBank, TAG).getBytes();

                    // The same endpoint as GSBL. GBL goes to service.asmx instead.
                    String URLFor = ApiConfig.getBaseUrl() + "OtherService.asmx";

                    ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(URLFor);
                    requestBuilder.setContentType("application/soap+xml");
                    requestBuilder.addByteBody(envelope);
                    // The tag lets this request be cancelled through AndroidNetworking by tag
                    // name. HIGH priority puts it ahead of lower-priority queued requests.
                    requestBuilder.setTag(TAG);
                    requestBuilder.setPriority(Priority.HIGH);

                    requestBuilder.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {

                            // An empty body is treated as a failure and shows the generic error.
                            if (!response.isEmpty()) {

                                try {

                                    // Keeps only the text from the first "{" through the last "}",
                                    // so SOAP markup around the JSON is dropped. For example,
                                    // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                    // "{"MRRESP":{"STCODE":0}}". With no "{", indexOf gives -1,
                                    // substring throws, and the catch below shows the generic
                                    // error.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(response);
                                    jsonObj = jsonObj.getJSONObject("MRRESP");
                                    // getInt throws when STCODE is missing or not numeric, which
                                    // leads to the catch. A code of 0 is success, and any other
                                    // code shows STMSG as an error.
                                    int status = jsonObj.getInt("STCODE");
                                    String statusDesc = jsonObj.getString("STMSG");

                                    if (status == 0) {

                                        jsonObj.get("STMSG");

                                        showMessage(SelfBankMaster.this, statusDesc, R.drawable.success);
                                        // After success every field is cleared, and autoNumber,
                                        // bankId and selectedBankName are reset. The next submit
                                        // therefore needs a fresh bank pick and sends AUTONO "0".
                                        bankSearch.setText("");
                                        branchName.setText("");
                                        accountNo.setText("");
                                        accountName.setText("");
                                        ifscCode.setText("");
                                        accType.setText("");
                                        upiLayout.getEditText().setText("");
                                        upiCheckBox.setChecked(false);
                                        autoNumber = "0";
                                        bankId = 0L;
                                        selectedBankName = "";

                                    } else {

                                        showMessage(SelfBankMaster.this,statusDesc, R.drawable.error);
                                    }

                                    hideProgress();

                                } catch (Exception e) {

                                    hideProgress();
                                    e.printStackTrace();
                                    showMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                hideProgress();
                                showMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Logs the code, body and detail when an HTTP code is present, and
                            // only the detail when the code is 0.
                            Log.d("PayUMoneySDK Sample", anError.getErrorCode() != 0 ? anError.getErrorCode() + "-" + anError.getErrorBody() +"-"+ anError.getErrorDetail():anError.getErrorDetail());
                            hideProgress();
                            showMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
                }

            }
        });

    }

    private void loadMemberSelfBanks() {

        // Fetches the member's saved accounts with GSBL over Volley, rebuilds memberBanks and
        // opens the selection dialog. Failures show a message instead.
        try {

            final String TAG = "GetMemberSelfBank";

            final String stringtoPass = buildSoapRequest("<MRREQ><REQTYPE>GSBL</REQTYPE>" + "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>"
                    + "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD></MRREQ>", TAG);

            String URLFor = ApiConfig.getBaseUrl() + "OtherService.asmx";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLFor, new Response.Listener<String>(){

                @Override
                public void onResponse(String response) {

                    Log.d(TAG, response);

                    AppController.getInstance().getRequestQueue().cancelAll("getMemberSelfBank");

                    try {

                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObj = new JSONObject(response);

                        Log.d("jsonObject",""+jsonObj);

                        jsonObj = jsonObj.getJSONObject("MRRESP");
                        // STCODE is stored in the shared MemberSession as a string, so the session
                        // keeps the status of whichever call answered last. It is then compared to
                        // "0".
                        MemberSession.setStatusCode(jsonObj.getString("STCODE"));
                        if (MemberSession.getStatusCode().equals("0")) {
                            memberBanks = new ArrayList<BankItem>();
                            BankItem bankItem;

                            Object obj = null;
                            // STMSG can be an array when there are several accounts, a single
                            // object when there is one, or another value such as a plain message.
                            // Each shape gets its own branch.
                            obj = jsonObj.get("STMSG");
                            if (obj instanceof JSONArray) {

                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    jsonObj = jsonArray.getJSONObject(i);
                                    bankItem = new BankItem();
                                    // getString throws JSONException when any of these keys is
                                    // missing, which abandons the whole list and leads to the
                                    // catch. No bank id is read here, so onSelfBankSelected
                                    // recovers it by name.
                                    bankItem.setBankName(jsonObj.getString("BNM"));
                                    bankItem.setBranchName(jsonObj.getString("BRNM"));
                                    bankItem.setAccountNo(jsonObj.getString("ACNO"));
                                    bankItem.setAccountName(jsonObj.getString("ACNM"));
                                    bankItem.setIfscCode(jsonObj.getString("IFSC"));
                                    bankItem.setAccountType(jsonObj.getString("ACTY"));
                                    bankItem.setUpiAvailability(jsonObj.getString("UA"));
                                    bankItem.setUpiId(jsonObj.getString("UPIID"));
                                    bankItem.setAutoNo(jsonObj.getString("AUTONO"));

                                    memberBanks.add(bankItem);
                                    hideProgress();
                                }

                            } else if (obj instanceof JSONObject) {

                                jsonObj = jsonObj.getJSONObject("STMSG");

                                bankItem = new BankItem();

                                bankItem.setBankName(jsonObj.getString("BNM"));
                                bankItem.setBranchName(jsonObj.getString("BRNM"));
                                bankItem.setAccountName(jsonObj.getString("ACNM"));
                                bankItem.setAccountNo(jsonObj.getString("ACNO"));
                                bankItem.setIfscCode(jsonObj.getString("IFSC"));
                                bankItem.setAccountType(jsonObj.getString("ACTY"));
                                bankItem.setUpiAvailability(jsonObj.getString("UA"));
                                bankItem.setUpiId(jsonObj.getString("UPIID"));
                                bankItem.setAutoNo(jsonObj.getString("AUTONO"));

                                memberBanks.add(bankItem);

                            } else {
                                // The plain STMSG is kept in the session but not shown.
                                // memberBanks is left empty, so the dialog below opens with no
                                // rows.
                                MemberSession.setStatusMessage(jsonObj.getString("STMSG"));
                            }

                            // memberBanks was assigned above on this path, so this check always
                            // passes and the dialog opens even when the list is empty.
                            if (memberBanks != null) {

                                showSelfBankDialog();
                            }

                        } else {

                            // A non-zero status shows the server's STMSG text as an error.
                            MemberSession.setStatusMessage(jsonObj.getString("STMSG"));
                            showMessage(SelfBankMaster.this, MemberSession.getStatusMessage(), R.drawable.error);

                        }

                    } catch (JSONException e) {

                        hideProgress();
                        e.printStackTrace();
                        // JSON errors and any other exception get the same message, with the
                        // request name in front.
                        showMessage(SelfBankMaster.this, "GetMemberSelfBank  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                        showMessage(SelfBankMaster.this, "GetMemberSelfBank  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    hideProgress();
                    // The text shown comes from getVolleyErrorMessage, called with this request's
                    // tag and the error.
                    showMessage(SelfBankMaster.this, getVolleyErrorMessage(SelfBankMaster.this, TAG,error), R.drawable.error);
                }
            }){

                // A StringRequest would otherwise send a form-encoded content type and an empty
                // body. These overrides send the SOAP envelope bytes with a SOAP content type.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    return stringtoPass.getBytes();
                }

            };

            // requestTimeout is the initial timeout, combined with Volley's default retry count
            // and backoff multiplier.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(requestTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(retryPolicy);
            // Queued under "getMemberSelfBank", the tag that the cancelAll at 305 targets.
            AppController.getInstance().addToRequestQueue(stringRequest, "getMemberSelfBank");

        } catch (Exception e) {

            // Only catches errors raised while building or queueing the request. Response errors
            // are handled in the listeners.
            e.printStackTrace();
            hideProgress();
        }
    }


    //This function shows bank list dialog
    private void showSelfBankDialog() {

        // A new dialog is built on every call. This activity is passed to SelfBankAdapter as the
        // SelfBankSelectListener, so tapping a row calls onSelfBankSelected.
        bankListDialog = new Dialog(SelfBankMaster.this, R.style.DialogSlideAnim);
        bankListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bankListDialog.setContentView(R.layout.selfbanklist);
        // Back or an outside tap closes the dialog without a selection, and the form stays as it
        // was.
        bankListDialog.setCancelable(true);

        RecyclerView bankListView = bankListDialog.findViewById(R.id.bankList_lv);
        selfBankAdapter = new SelfBankAdapter(SelfBankMaster.this, memberBanks, R.layout.selfbank_list, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SelfBankMaster.this);
        bankListView.setLayoutManager(mLayoutManager);
        bankListView.setItemAnimator(new DefaultItemAnimator());
        bankListView.setAdapter(selfBankAdapter);

        bankListDialog.show();

    }

    /**
     * Loads the bank list with GBL and binds it to the dropdown as a fresh bankAdapter.
     */
    private void loadBankList() {

        try {

            final String TAG = "GetBankList";

            // The request carries the session mobile number and SMS password, plus TYPE 12.
            final String stringtoPass = buildSoapRequest("<MRREQ><REQTYPE>GBL</REQTYPE>" + "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>"
                    + "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD><TYPE>12</TYPE></MRREQ>", TAG);

            // Bank lists come from service.asmx, while the other two calls use OtherService.asmx.
            String URLFor = ApiConfig.getBaseUrl() + "service.asmx";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLFor, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d(TAG, response);

                    // Cancels still-pending requests queued under "GetBankList", the tag used at
                    // 574.
                    AppController.getInstance().getRequestQueue().cancelAll(TAG);

                    try {

                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObj = new JSONObject(response);

                        Log.d("jsonObject", "" + jsonObj);

                        jsonObj = jsonObj.getJSONObject("MRRESP");
                        MemberSession.setStatusCode(jsonObj.getString("STCODE"));
                        if (MemberSession.getStatusCode().equals("0")) {
                            // banks is replaced only when the status is "0". Any other status
                            // keeps the previous list and adapter.
                            banks = new ArrayList<BankItem>();
                            BankItem bankItem;

                            Object obj = null;
                            obj = jsonObj.get("STMSG");
                            if (obj instanceof JSONArray) {

                                JSONArray jsonArray = jsonObj.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    jsonObj = jsonArray.getJSONObject(i);

                                    bankItem = new BankItem();
                                    // getLong throws when BANKID is missing or not numeric, which
                                    // leads to the catch and the generic message.
                                    bankItem.setBankId(jsonObj.getLong("BANKID"));
                                    bankItem.setBankName(jsonObj.getString("BANKNAME"));

                                    banks.add(bankItem);

                                    hideProgress();
                                }

                            } else if (obj instanceof JSONObject) {

                                jsonObj = jsonObj.getJSONObject("STMSG");

                                bankItem = new BankItem();
                                bankItem.setBankId(jsonObj.getLong("BANKID"));
                                bankItem.setBankName(jsonObj.getString("BANKNAME"));

                                banks.add(bankItem);
                                hideProgress();

                            } else {
                                // Neither an array nor an object: banks stays empty, so the
                                // dropdown becomes empty.
                                MemberSession.setStatusMessage(jsonObj.getString("STMSG"));
                                hideProgress();
                            }

                            hideProgress();
                            // banks was assigned above, so the adapter is always rebuilt on this
                            // path, even when it is empty.
                            if (banks != null) {
                                bankAdapter = new BankAdapter(SelfBankMaster.this,
                                        R.layout.listview_raw, banks);

                                bankSearch.setAdapter(bankAdapter);
                                hideProgress();
                            }

                        } else {

                            MemberSession.setStatusMessage(jsonObj.getString("STMSG"));
                            showMessage(SelfBankMaster.this, MemberSession.getStatusMessage(), R.drawable.error);
                            hideProgress();

                        }

                        // This return means the generic message at 544 appears only after an
                        // exception. Server errors were already shown above.
                        hideProgress();
                        return;

                    } catch (JSONException e) {

                        hideProgress();
                        e.printStackTrace();
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                    // Reached only when parsing threw.
                    showMessage(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    hideProgress();
                    hideProgress();
                    showMessage(SelfBankMaster.this, getVolleyErrorMessage(SelfBankMaster.this, TAG,error), R.drawable.error);
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    return stringtoPass.getBytes();
                }

            };


            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(requestTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

            stringRequest.setRetryPolicy(retryPolicy);
            AppController.getInstance().addToRequestQueue(stringRequest, TAG);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onSelfBankSelected(String bankName, String branchName1, String acntNo, String holdername,
                                 String IFSC, String accType1, String upiid, String upiAvailability, String autono) {

        // Reached through the listener given to SelfBankAdapter. The picked account's values are
        // copied into the form and the dialog is closed.
        bankListDialog.dismiss();

        bankSearch.setText(bankName);
        branchName.setText(branchName1);
        accountNo.setText(acntNo);
        accountName.setText(holdername);
        ifscCode.setText(IFSC);
        accType.setText(accType1);

        // For member type "3", the saved UPI ID and availability are ignored and the UPI controls
        // stay hidden.
        if(MemberSession.getMemberType().equals("3")){
            upiLayout.setVisibility(View.GONE);
            upiCheckBox.setVisibility(View.GONE);
        }else{
            upiLayout.setVisibility(View.VISIBLE);
            upiCheckBox.setVisibility(View.VISIBLE);

            upiLayout.getEditText().setText(upiid);
            // A UA value other than "1" or "0" leaves the checkbox as it was.
            if(upiAvailability.equals("1")){
                upiCheckBox.setChecked(true);
            }else if(upiAvailability.equals("0")){
                upiCheckBox.setChecked(false);
            }
        }

        // The next submit now sends this account's AUTONO instead of "0".
        autoNumber = autono;

        // If several banks share the name, the last match wins. If none match, bankId and
        // selectedBankName stay cleared, as they do when the bank list did not load.
        bankId = 0L;
        selectedBankName = "";
        // String.equals is exact and case-sensitive, so a name that differs only in case or
        // spacing does not match and the bank is left unselected.
        for (int i = 0; banks != null && i < banks.size(); i++) {
            if (bankName.equals(banks.get(i).getBankName())) {

                bankId = banks.get(i).getBankId();
                selectedBankName = bankName;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
