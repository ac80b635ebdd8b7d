/*
 * Runs the screen that moves an AEPS balance out to the wallet or to one of the member's bank
 * accounts, using two server round trips. onCreate fills the form from the session balance, loads
 * bank accounts for retailer-level members and checks the form on submit. submitSettlement then
 * sends a first request, and SettlementResponseListener shows its reply in a yes/no dialog.
 * Choosing yes runs confirmSettlement through ConfirmRetryCallback; that sends the final request
 * and, on success, resets the form and refreshes the balance. The fields bankid, payMode and
 * bankList are shared by the listeners and by both requests.
 */
package com.ixveto;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.requests.BalanceRequest;
import com.allmodulelib.model.MemberSession;
import com.ixveto.adapter.PaymentModeAdapter;
import com.ixveto.crash.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AEPSSettlement extends BaseActivity {
    private EditText availableAmount, settlementAmount, accountNo, remarks;
    private TextView selfBankText;
    private Button submitButton;
    Spinner bankSpinner;
    private Spinner paymentModeSpinner;
    PaymentModeAdapter paymentModeAdapter;
    private RadioButton bankRadio;
    private LinearLayout bankLayout;
    /**
     * bankid is the AccountID of the chosen bank entry, and 0 when none is chosen or the wallet is
     * used. payMode is the code sent as PAYMODE and keeps its last value from one confirmation to
     * the next.
     */
    private int bankid=0,payMode=0;
    /**
     * Maps each payment mode label to its index in the resource array, filled in onCreate.
     */
    private HashMap<String, String> paymentModeMap = new HashMap<>();
    /**
     * Labels behind paymentModeSpinner in resource order, so spinner position equals index here.
     */
    ArrayList<String> paymentModeList = new ArrayList<String>();

    RadioButton walletRadio;
    /**
     * Entries behind bankSpinner. Every response branch puts the Select placeholder (id 0) at
     * index 0, so spinner position equals list index. The list stays null until loadBankAccounts
     * gets a reply. SettlementResponseListener also reads it.
     */
    ArrayList<BankItem> bankList;

    /**
     * Starts a GetBalance request and hands this activity to BasePage.updateBalance when the
     * result arrives. It runs after a confirmed settlement; an exception while starting the
     * request is only printed.
     */
    private void fetchBalance(){
        try {
            BalanceRequest mBalanceRequest = new BalanceRequest(this, new BalanceListener() {
                @Override
                public void onResult(String response) {
                    BasePage.updateBalance(AEPSSettlement.this);
                }
            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT",false);
            mBalanceRequest.execute("GetBalance");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches the member's saved accounts with an EFSGA request and fills bankSpinner. Without a
     * connection it shows the check-internet message and returns, so bankList stays null.
     */
    private void loadBankAccounts() {
        try {
            if (!BasePage.isInternetAvailable(this)) {
                BasePage.showMessage(AEPSSettlement.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgress(AEPSSettlement.this);
            // The inner MRREQ XML carries the session mobile number and SMS password, both
            // trimmed. buildSoapRequest then wraps it for the EKO_FSGetAccountList operation.
            String strrequest = "<MRREQ><REQTYPE>EFSGA</REQTYPE><MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";

            strrequest = BasePage.buildSoapRequest(strrequest, "EKO_FSGetAccountList");

            // Posted as raw bytes from String.getBytes(), which uses the platform default charset,
            // to Service.asmx. The tag repeats the operation name.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(strrequest.getBytes());
            request.setTag("EKO_FSGetAccountList");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply is a SOAP envelope with JSON inside, and cutting from the
                        // first { to the last } extracts it. A reply with no braces gives indexOf
                        // -1, so substring throws StringIndexOutOfBoundsException, which the catch
                        // below handles.
                        JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + reply);
                        JSONObject resp = reply.getJSONObject("MRRESP");

                        // The code is stored in MemberSession and then compared as the string "0",
                        // which is the success path here.
                        MemberSession.setStatusCode(resp.getString("STCODE"));
                        // A fresh list replaces any earlier one, so a reload does not append to
                        // old entries.
                        bankList = new ArrayList<>();
                        if (MemberSession.getStatusCode().equals("0")) {
                            bankList = new ArrayList<BankItem>();
                            Object obj = resp.get("STMSG");
                            // STMSG arrives as an array when there are several accounts, as an
                            // object when there is one, and as anything else when it is a message
                            // text. Each branch adds the placeholder first.
                            if (obj instanceof JSONArray) {
                                JSONArray accounts = resp.getJSONArray("STMSG");
                                int count = 0;
                                JSONObject account;
                                // The placeholder is added on the first pass only. An empty array
                                // makes getJSONObject(0) throw JSONException, which the catch
                                // turns into the error message.
                                do {
                                    if(count == 0) {
                                        BankItem objBankAccount = new BankItem();
                                        objBankAccount.setAccountId(0);
                                        objBankAccount.setBankName("Select");
                                        objBankAccount.setAccountName("");
                                        objBankAccount.setAccountNo("");
                                        objBankAccount.setIfscCode("");
                                        bankList.add(objBankAccount);
                                    }

                                    account = accounts.getJSONObject(count);

                                    BankItem objBankAccount = new BankItem();

                                    objBankAccount.setAccountId(account.getInt("AccountID"));
                                    objBankAccount.setBankName(account.getString("BankName"));
                                    objBankAccount.setAccountName(account.getString("AccountName"));
                                    objBankAccount.setAccountNo(account.getString("AccountNo"));
                                    objBankAccount.setIfscCode(account.getString("IFSCCode"));
                                    bankList.add(objBankAccount);
                                    count++;
                                } while (count < accounts.length());
                            } else if (obj instanceof JSONObject) {
                                BankItem objBankAccount = new BankItem();
                                objBankAccount.setAccountId(0);
                                objBankAccount.setBankName("Select");
                                objBankAccount.setAccountName("");
                                objBankAccount.setAccountNo("");
                                objBankAccount.setIfscCode("");
                                bankList.add(objBankAccount);
                                JSONObject account = resp.getJSONObject("STMSG");
                                objBankAccount = new BankItem();
                                objBankAccount.setAccountId(account.getInt("AccountID"));
                                objBankAccount.setBankName(account.getString("BankName"));
                                objBankAccount.setAccountName(account.getString("AccountName"));
                                objBankAccount.setAccountNo(account.getString("AccountNo"));
                                objBankAccount.setIfscCode(account.getString("IFSCCode"));
                                bankList.add(objBankAccount);
                            } else {
                                BankItem objBankAccount = new BankItem();
                                objBankAccount.setAccountId(0);
                                objBankAccount.setBankName("Select");
                                objBankAccount.setAccountName("");
                                objBankAccount.setAccountNo("");
                                objBankAccount.setIfscCode("");
                                bankList.add(objBankAccount);
                                // Only the placeholder is listed here; the server text is stored
                                // in MemberSession rather than shown.
                                MemberSession.setStatusMessage(resp.getString("STMSG"));

                            }

                            if (bankList != null) {
                                BankAdapter adapter = new BankAdapter(AEPSSettlement.this, R.layout.listview_raw, bankList);
                                bankSpinner.setAdapter(adapter);
                            }
                        } else {
                            // On a nonzero code the spinner still gets a list holding only the
                            // placeholder. The bank check on submit therefore keeps failing at
                            // position 0.
                            BankItem objBankAccount = new BankItem();
                            objBankAccount.setAccountId(0);
                            objBankAccount.setBankName("Select");
                            objBankAccount.setAccountName("");
                            objBankAccount.setAccountNo("");
                            objBankAccount.setIfscCode("");
                            bankList.add(objBankAccount);
                            BankAdapter adapter = new BankAdapter(AEPSSettlement.this, R.layout.listview_raw, bankList);
                            bankSpinner.setAdapter(adapter);

                            MemberSession.setStatusMessage(resp.getString("STMSG"));
                        }
                        // Progress is hidden only after the spinner has its adapter.
                        BasePage.hideProgress();

                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                        BasePage.hideProgress();
                        e.printStackTrace();
                        BasePage.showMessage(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A nonzero code means an HTTP error status came back. Zero means no response
                    // was received, so only the detail is logged.
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        Log.d("Tarun", "onError errorCode : " + anError.getErrorCode());
                        Log.d("Tarun", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                    }

                    BasePage.hideProgress();
                    BasePage.showMessage(AEPSSettlement.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First of the two settlement calls. It sends an ASR request with the settlement type, amount,
     * bank id and account number, and SettlementResponseListener handles the reply. The listener
     * keeps the amount and account number so that confirmSettlement can resend the same values.
     */
    private void submitSettlement(double samount, String accountNo) {

        //STYPE
        // 1: Wallet
        // 2: Bank


        try {
            if (!BasePage.isInternetAvailable(this)) {
                BasePage.showMessage(AEPSSettlement.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // SAMOUNT is the double's string form, so 100 goes out as 100.0. The account number is
            // HTML-escaped so characters such as < or & keep the XML well formed. For the wallet,
            // bankid is 0.
            String strrequest = "<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD><STYPE>" + (walletRadio.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + samount + "</SAMOUNT><BID>" + bankid + "</BID><ACNO>" + TextUtils.htmlEncode(accountNo) + "</ACNO></MRREQ>";

            strrequest = BasePage.buildSoapRequest(strrequest, "AEPSSettlementRequest");

            // Progress is shown just before posting, and the listener hides it on every path that
            // parses or fails.
            BasePage.showProgress(AEPSSettlement.this);
            // Settlement calls go to OtherService.asmx, not to the Service.asmx used for the
            // account list.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "OtherService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(strrequest.getBytes());
            request.setTag("AEPSSettlementRequest");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new SettlementResponseListener(this, samount, accountNo));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Second call, run from the dialog's yes button. It sends ASCR with the same fields plus
     * remarks and a payment mode code, then resets the form on success.
     */
    void confirmSettlement(double samount, String accountNo) {
        String paymode = paymentModeSpinner.getSelectedItem().toString();

        // Maps the spinner label to the PAYMODE code: IMPS gives 5, NEFT gives 4 and RTGS gives
        // 13. Any other label leaves payMode as it was, which is 0 until one of these three has
        // been chosen.
        switch (paymode) {
            case "IMPS":
                payMode = 5;
                break;
            case "NEFT":
                payMode = 4;
                break;
            case "RTGS":
                payMode = 13;
                break;
        }

        try {
            if (!BasePage.isInternetAvailable(this)) {
                BasePage.showMessage(AEPSSettlement.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // Remarks are HTML-escaped like the account number so that free text cannot break the
            // XML.
            String strrequest = "<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>" + MemberSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword().trim() + "</SMSPWD><STYPE>" + (walletRadio.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + samount + "</SAMOUNT><BID>" + bankid + "</BID><ACNO>" + TextUtils.htmlEncode(accountNo) + "</ACNO><REMARKS>" + TextUtils.htmlEncode(remarks.getText().toString()) + "</REMARKS><PAYMODE>" + payMode + "</PAYMODE></MRREQ>";

            strrequest = BasePage.buildSoapRequest(strrequest, "AEPSSettlementConfirmRequest");

            BasePage.showProgress(AEPSSettlement.this);
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "OtherService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(strrequest.getBytes());
            request.setTag("AEPSSettlementConfirmRequest");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        Log.d("Tarun", "onError errorCode : " + anError.getErrorCode());
                        Log.d("Tarun", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                    }

                    BasePage.hideProgress();
                    BasePage.showMessage(AEPSSettlement.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    // Progress is hidden before anything else, so an empty reply ends the call
                    // with no message.
                    BasePage.hideProgress();
                    if (!response.isEmpty()) {

                        try {
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject resp = reply.getJSONObject("MRRESP");
                            int statusCode = resp.getInt("STCODE");
                            Log.d("Tarun", resp.toString());
                            if (statusCode == 0) {

                                BasePage.showMessage(AEPSSettlement.this, resp.getString("STMSG"), R.drawable.success);

                                // Checking the wallet radio fires its listener, which hides the
                                // bank section and sets bankid and the spinners back. Both amount
                                // fields then take the BAL value from the reply.
                                walletRadio.setChecked(true);
                                availableAmount.setText(resp.getString("BAL"));
                                settlementAmount.setText(resp.getString("BAL"));
                                bankSpinner.setSelection(0);
                                paymentModeSpinner.setSelection(0);
                                AEPSSettlement.this.accountNo.setText("");
                                remarks.setText("");

                                // Refreshes the session balance after the settlement has
                                // succeeded.
                                fetchBalance();
                            } else {
                                BasePage.showMessage(AEPSSettlement.this, resp.getString("STMSG"), R.drawable.error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showMessage(AEPSSettlement.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Shows a cancelable info dialog titled with the app name, running onPositiveCallback on yes
     * and onNegativeCallback on no. SettlementResponseListener uses it to ask before
     * confirmSettlement runs.
     */
    public void showConfirmDialog(Context mContext, String message, com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure onPositiveCallback, com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure onNegativeCallback) {
        new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(mContext)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setColoredCircle(com.ixveto.R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, com.ixveto.R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(onPositiveCallback)
                .setNegativeButtonClick(onNegativeCallback)
                .show();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent i = new Intent(AEPSSettlement.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settlement);

        // The handler is replaced only when it is not already a CrashHandler, so reopening the
        // screen does not install a new one each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so it shows white on the statusBarColor background.
        actionBar.setTitle(Html
                .fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.aeps_settlement) + "</font>"));

        availableAmount = findViewById(R.id.avamount);
        settlementAmount = findViewById(R.id.samount);
        selfBankText = findViewById(R.id.selfbank);
        remarks = findViewById(R.id.remarks);
        accountNo = findViewById(R.id.acno);
        walletRadio = findViewById(R.id.rd_wallet);
        bankSpinner = findViewById(R.id.bankOption);
        bankRadio = findViewById(R.id.rd_bank);
        bankLayout = findViewById(R.id.bankLayout);
        paymentModeSpinner = findViewById(R.id.paymentmode);
        submitButton = findViewById(R.id.buttonSubmit);

        // The bank section starts hidden and appears only while the wallet radio is unchecked.
        bankLayout.setVisibility(View.GONE);

        // The session balance string holds the amount after the first |; for example, 10|250.50
        // gives 250.50. With no |, indexOf returns -1, so the whole string is used. The settlement
        // amount starts as the full available amount, and the available field is read-only.
        availableAmount.setText(MemberSession.getBalance().substring(MemberSession.getBalance().indexOf("|") + 1));
        availableAmount.setEnabled(false);
        settlementAmount.setText(MemberSession.getBalance().substring(MemberSession.getBalance().indexOf("|") + 1));

        walletRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            // Bank details are shown only while the wallet option is not checked
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                // Both branches set bankid to 0, so switching modes requires choosing a bank
                // again. Going back to the wallet also resets both spinners to their first entry.
                if (!isChecked) {
                    bankLayout.setVisibility(View.VISIBLE);
                    bankid = 0;
                } else {
                    bankLayout.setVisibility(View.GONE);
                    paymentModeSpinner.setSelection(0);
                    bankid = 0;
                    bankSpinner.setSelection(0);
                    bankSpinner.setSelection(0);
                }
            }
        });

        selfBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AEPSSettlement.this, SelfBankMaster.class);
                intent.putExtra("pagetype", "aepssettlement");
                startActivity(intent);
            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Position 0 is the placeholder and is ignored. A real account sets bankid and the
                // account number and locks that field; bankList is indexed directly because its
                // order matches the adapter.
                if(position > 0)
                {
                    BankItem objBankAccount = bankList.get(position);
                    bankid = objBankAccount.getAccountId();
                    accountNo.setText(objBankAccount.getAccountNo());
                    accountNo.setEnabled(false);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Payment modes come from the paymentmod array, and the submit checks treat position 0 as
        // not chosen.
        String[] paymentMode = getResources().getStringArray(R.array.paymentmod);
        for (int i = 0; i < paymentMode.length; i++) {
            paymentModeMap.put(paymentMode[i], String.valueOf(i));
            paymentModeList.add(paymentMode[i]);

        }
        paymentModeAdapter = new PaymentModeAdapter(AEPSSettlement.this, R.layout.listview_raw, R.id.desc, paymentModeList);
        paymentModeSpinner.setAdapter(paymentModeAdapter);

        // Retailer-level members and above get their bank accounts loaded. Others lose the bank
        // radio, which leaves only the wallet option.
        if (AppConfig.memberType >= AppConfig.retailerType)
        {
            loadBankAccounts();
        }
        else
        {
            bankRadio.setVisibility(View.GONE);
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checks run in order, and the first failure shows its message, focuses a
                // field and stops.
                String availableAmt = availableAmount.getText().toString();
                String settlementAmt = settlementAmount.getText().toString();
                String accntNo = accountNo.getText().toString();

                if (availableAmt.isEmpty()) {
                    BasePage.showMessage(AEPSSettlement.this, "Current Available Amount Not Found", R.drawable.error);
                    availableAmount.requestFocus();
                    return;
                }


                if (settlementAmt.isEmpty()) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Enter Settlement Amount", R.drawable.error);
                    settlementAmount.requestFocus();

                    return;
                }

                // The decimal field lets "." alone through, which is no amount.
                try {
                    Double.parseDouble(settlementAmt);
                } catch (NumberFormatException e) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Enter Valid Settlement Amount", R.drawable.error);
                    settlementAmount.requestFocus();
                    return;
                }

                double samount = Double.parseDouble(settlementAmt);
                // The available text comes from the session balance or from a previous BAL reply,
                // not from typing, since the field is disabled.
                double avamount = Double.parseDouble(availableAmt);

                // Amounts below 1.00 are refused, so 0.5 fails here while 1 passes.
                if (samount < 1.00) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Enter Valid Settlement Amount", R.drawable.error);
                    settlementAmount.requestFocus();

                    return;
                }

                // For example, an available amount of 250.50 with a settlement of 300 fails here,
                // while 250.50 and 250.50 pass.
                if (avamount < samount) {
                    BasePage.showMessage(AEPSSettlement.this, "Insufficient Available Amount for Settlement", R.drawable.error);
                    settlementAmount.requestFocus();

                    return;
                }

                // The bank checks apply only when the wallet radio is unchecked. Then a bank, an
                // account number and a payment mode past position 0 are all required.
                if (!walletRadio.isChecked() && bankSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Select Bank", R.drawable.error);
                    bankSpinner.requestFocus();
                    return;
                }

                if (!walletRadio.isChecked() && bankSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Select Bank", R.drawable.error);
                    bankSpinner.requestFocus();
                    return;
                }

                if (!walletRadio.isChecked() && accntNo.isEmpty()) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Enter Account No", R.drawable.error);
                    bankSpinner.requestFocus();
                    return;
                }

                if (!walletRadio.isChecked() && paymentModeSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(AEPSSettlement.this, "Please Payment Mode", R.drawable.error);
                    paymentModeSpinner.requestFocus();
                    return;
                }

                // Passing validation starts only the first call; confirmSettlement waits for yes
                // in the dialog.
                submitSettlement(samount, accntNo);

            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int idMenu;
        if (AppConfig.memberType >= AppConfig.retailerType) {
            idMenu = R.menu.menu_rt;
        } else {
            idMenu = R.menu.menu_signout;
        }

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(idMenu, menu);
        return true;
    }

}
