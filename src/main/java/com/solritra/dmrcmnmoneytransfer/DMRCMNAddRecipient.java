/*
 * Collects a new beneficiary for the DMRCMN sender and registers it with the AppService web
 * methods. onCreate wires the views and starts loadBankList, whose reply fills three parallel
 * lists behind the bank spinner; picking a bank prefills its IFSC. Submit validates the form and
 * sends DMRAB through send, which puts the sender's mobile from SessionHelper in front and the
 * SPTP pair at the end. If the reply asks for an OTP, the RNO it returns is kept in referenceNo
 * and the OTP sheet submits it with DMRSABO. Either path ends in showAdded, which closes the
 * screen with RESULT_OK.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.common.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a beneficiary to the sender logged in on DMRCMNBMTSend (read from SessionHelper): bank,
 * account, IFSC, name and mobile, then the OTP sent to the sender. Ends with RESULT_OK once the
 * beneficiary is added.
 */
public class DMRCMNAddRecipient extends DMRCMNBasePage {
    private Spinner bankSpinner;
    private EditText accountNumber, ifscCode, recipientName, recipientMobile, otpInput;
    private TextView resendOtpText;
    private BottomDialog otpDialog;
    private View otpLayout;
    /**
     * Set from the last DMRAB reply that asked for an OTP; the OTP sheet's submit sends it as RNO,
     * so it stays empty until such a reply arrives.
     */
    private String referenceNo = "";
    /**
     * Parallel lists: index i of bankIds, bankNames and bankIfscs is the same bank, so a spinner
     * position over bankNames picks the matching id and master IFSC.
     */
    private final ArrayList<String> bankIds = new ArrayList<>();
    private final ArrayList<String> bankNames = new ArrayList<>();
    private final ArrayList<String> bankIfscs = new ArrayList<>();
    private ArrayAdapter<String> bankAdapter;
    private SessionHelper sessionHelper;

    /** Sends REQTYPE with the sender's mobile (CM) and the fields to the web method. */
    private void send(String reqType, final String method, final ReplyListener listener, String... fields) {
        // Four slots beyond the fields: CM and the sender's mobile in front, SPTP and its value at
        // the end. With the five pairs of addBeneficiary (10 fields) the array holds 14 entries,
        // with the fields at indices 2 to 11; with no fields, as for the resend, it holds just 4.
        String[] tags = new String[fields.length + 4];
        tags[0] = "CM";
        // An empty mobile is sent when no sender has been saved in the dmrcmn_sender file.
        tags[1] = sessionHelper.getString(SessionHelper.customerMobileKey, "");
        System.arraycopy(fields, 0, tags, 2, fields.length);
        tags[tags.length - 2] = "SPTP";
        tags[tags.length - 1] = AppConfig.sptp;
        String xml = RequestXmlBuilder.request(reqType, tags);

        // The listener gets the parsed reply; each caller checks STCODE itself.
        BasePage.post(this, "AppService.asmx", method, xml, listener);
    }

    private void loadBankList() {
        send("DMRGBL", "DMRCMN_GetBankList", new ReplyListener() {
            @Override
            public void onReply(JSONObject resp) throws JSONException {
                // A non-zero STCODE carries the error text in STMSG; the lists are left as they
                // were.
                if (resp.getInt("STCODE") != 0) {
                    showErrorMessage(DMRCMNAddRecipient.this, resp.getString("STMSG"));
                    return;
                }
                // STMSG is an array for several banks but a single object for one, so the object
                // is wrapped into a one-element array and both cases go through the same loop.
                JSONArray banks = resp.optJSONArray("STMSG");
                if (banks == null) {
                    banks = new JSONArray().put(resp.getJSONObject("STMSG"));
                }
                // Cleared together so the three lists stay the same length and aligned.
                bankIds.clear();
                bankNames.clear();
                bankIfscs.clear();
                for (int i = 0; i < banks.length(); i++) {
                    JSONObject bank = banks.getJSONObject(i);
                    bankIds.add(bank.getString("BANKID"));
                    bankNames.add(bank.getString("BANKNAME"));
                    bankIfscs.add(bank.getString("MASTERIFSC"));
                }
                // The adapter was built on bankNames itself, so notifying it shows the refilled
                // names.
                bankAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addBeneficiary() {
        final String accNo = accountNumber.getText().toString().trim();
        final String ifsc = ifscCode.getText().toString().trim();
        final String name = recipientName.getText().toString().trim();
        final String mobile = recipientMobile.getText().toString().trim();
        // Checks run in this order and stop at the first failure, focusing the field in error:
        // bank, account, name, mobile, IFSC.
        int bank = bankSpinner.getSelectedItemPosition();
        // The position is checked against bankIds, so an empty or not-yet-loaded list (position
        // -1, or size 0) is refused before bankIds.get is reached.
        if (bank < 0 || bank >= bankIds.size()) {
            showErrorMessage(this, "Kindly Select Bank");
            return;
        }
        if (accNo.isEmpty()) {
            showErrorMessage(this, "Kindly Enter Account No");
            accountNumber.requestFocus();
            return;
        }
        if (name.isEmpty()) {
            showErrorMessage(this, "Kindly Enter Recipient Name");
            recipientName.requestFocus();
            return;
        }
        // Only the trimmed length is checked: 9 or 11 characters are refused, and any 10 pass.
        if (mobile.length() != 10) {
            showErrorMessage(this, "Kindly Enter 10 Digit Recipient Mobile No");
            recipientMobile.requestFocus();
            return;
        }
        // The spinner's selection has usually filled IFSC already, so this only trips when the
        // bank's master IFSC is empty or the field was cleared.
        if (ifsc.isEmpty()) {
            showErrorMessage(this, "Kindly Enter IFSC Code");
            ifscCode.requestFocus();
            return;
        }
        send("DMRAB", "DMRCMN_AddBeneficiary", new ReplyListener() {
            @Override
            public void onReply(JSONObject resp) throws JSONException {
                if (resp.getInt("STCODE") != 0) {
                    showErrorMessage(DMRCMNAddRecipient.this, resp.getString("STMSG"));
                } else if (resp.optInt("OTPREQ") == 1) {
                    referenceNo = resp.getString("RNO");
                    otpInput.setText(resp.optString("OTP"));
                    BottomDialog.Builder builder = new BottomDialog.Builder(DMRCMNAddRecipient.this);
                    builder.setTitle("Add Beneficiary OTP");
                    builder.setIcon(ApiConfig.getAppIcon());
                    // Not cancelable, so the sheet closes only through its own cancel or a
                    // successful submit.
                    builder.setCancelable(false);
                    builder.setCustomView(otpLayout);
                    otpDialog = builder.build();
                    otpDialog.show();
                } else {
                    showAdded();
                }
            }
        }, "RNM", name, "RMNO", mobile, "ACNO", accNo, "IFSC", ifsc, "BKID", bankIds.get(bank));
    }

    private void showAdded() {
        AwesomeSuccessDialog successDialog = new AwesomeSuccessDialog(this);
        successDialog.setTitle(ApiConfig.getAppName());
        successDialog.setMessage("Beneficiary Added Successfully");
        successDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
        successDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
        // Not cancelable, so the only way out is OK, which always returns RESULT_OK to the caller.
        successDialog.setCancelable(false);
        successDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        successDialog.setPositiveButtonTextColor(R.color.white);
        successDialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {
                setResult(RESULT_OK);
                finish();
            }
        });
        successDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_addrecepients);
        // Created before any request, since send reads the sender's mobile from it.
        sessionHelper = new SessionHelper(this);
        bankSpinner = findViewById(R.id.bankSpinner);
        accountNumber = findViewById(R.id.acno);
        ifscCode = findViewById(R.id.ifsc);
        recipientName = findViewById(R.id.rec_name);
        recipientMobile = findViewById(R.id.rec_mobno);
        Button submitButton = findViewById(R.id.btnSubmit);

        // The adapter must exist before loadBankList runs, because the bank-list reply notifies
        // it.
        bankAdapter = new ArrayAdapter<>(this, R.layout.listview_raw, R.id.desc, bankNames);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites whatever IFSC was typed with the selected bank's master IFSC; the
                // field stays editable.
                ifscCode.setText(bankIfscs.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBeneficiary();
            }
        });

        // Inflated once without a parent and reused by every OTP sheet built in addBeneficiary, so
        // its listeners are set up here only once.
        otpLayout = LayoutInflater.from(this).inflate(R.layout.dmrcmn_otp_custom_layout, null);
        otpInput = otpLayout.findViewById(R.id.benOTP);
        resendOtpText = otpLayout.findViewById(R.id.resendOTPTxt);
        otpLayout.findViewById(R.id.bottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared so that a later sheet does not show an old OTP.
                otpInput.setText("");
                otpDialog.dismiss();
            }
        });
        otpLayout.findViewById(R.id.bottomDialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpInput.getText().toString().trim();
                if (otp.isEmpty()) {
                    showErrorMessage(DMRCMNAddRecipient.this, "Kindly Enter OTP");
                    return;
                }
                // Uses referenceNo from the DMRAB reply. On STCODE 0 the sheet closes and the
                // success dialog follows; otherwise the sheet stays open with the error.
                send("DMRSABO", "DMRCMN_SubmitABOTP", new ReplyListener() {
                    @Override
                    public void onReply(JSONObject resp) throws JSONException {
                        if (resp.getInt("STCODE") == 0) {
                            otpInput.setText("");
                            otpDialog.dismiss();
                            showAdded();
                        } else {
                            showErrorMessage(DMRCMNAddRecipient.this, resp.getString("STMSG"));
                        }
                    }
                }, "RNO", referenceNo, "OTP", otp);
            }
        });
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only CM and SPTP are sent. The reply's OTP (empty when absent) replaces the
                // input, and its STMSG is toasted whatever the STCODE.
                send("DMRCO", "DMRCMN_ResendCOTP", new ReplyListener() {
                    @Override
                    public void onReply(JSONObject resp) throws JSONException {
                        otpInput.setText(resp.optString("OTP"));
                        Toast.makeText(DMRCMNAddRecipient.this, resp.getString("STMSG"), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // Started last, once the spinner and its adapter are in place.
        loadBankList();
    }
}
