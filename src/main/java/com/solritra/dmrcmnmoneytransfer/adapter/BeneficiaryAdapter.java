/*
 * Shows a list of beneficiaries in a RecyclerView and runs the network actions for each row:
 * confirming deletion, asking for an OTP and submitting it. Each action builds an XML request,
 * wraps it with BasePage.buildSoapRequest and posts it to AppService.asmx. It then cuts the JSON
 * object out of the reply text and reads its MRRESP block. Results go back to the hosting Context
 * through BeneficiaryListener, so that context must implement the interface. The OTP view, its
 * input field and its resend link live in fields that showOtpDialog, resendOtp and the dialog
 * handlers share, so showOtpDialog must run before any of the others touch them.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.BasePage;
import com.allmodulelib.AppConfig;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.R;
import com.solritra.dmrcmnmoneytransfer.SessionHelper;
import com.solritra.rmgmoneytransfer.model.Beneficiary;
import com.solritra.dmrcmnmoneytransfer.listener.BeneficiaryListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list may end with a footer row, added by addFooter and removed by removeFooter, which
 * renders as an empty view with no bound data.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Rows in display order; while a footer is shown it is held here too, so the size of this list
     * is always the item count.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * Built anew each time a verify button is tapped; the cancel and submit handlers dismiss
     * whichever sheet was built last.
     */
    private BottomDialog otpDialog;
    /**
     * These three fields and otpDialogView are replaced by every showOtpDialog call, and
     * resendOtp's reply handler writes into them, so they always refer to the most recently
     * inflated OTP view.
     */
    private EditText otpEditText;
    private TextView resendOtpView;
    private View otpDialogView;
    private String logTag = BeneficiaryAdapter.class.getSimpleName();
    /**
     * One shared footer instance; the constructor names it "Footer", which is the value
     * getItemViewType tests for.
     */
    private final Beneficiary footerItem = new Beneficiary();
    /**
     * Assigned just before the delete confirmation is shown, so both of its button closures can
     * hide it.
     */
    private AwesomeInfoDialog deleteDialog = null;

    public BeneficiaryAdapter(Context context) {
        this.context = context;
        this.beneficiaries = new ArrayList<>();
        footerItem.setName("Footer");
    }

    @Override
    public int getItemCount() {
        // Includes the footer while it is in the list.
        return beneficiaries.size();
    }

    /**
     * Appends and does not replace, so if a footer was added earlier the new rows land after it;
     * notifyDataSetChanged rebinds every row.
     */
    public void addBeneficiaries(ArrayList<Beneficiary> beneficiaries){
        this.beneficiaries.addAll(beneficiaries);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the footer. The test compares names, so any beneficiary named "Footer" also
        // shows as a blank footer row; every other row is type 1.
        if (beneficiaries.get(position).getName().equals("Footer"))
            return 2;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so the footer gets an empty anonymous subclass
            // wrapping a bare View with nothing to bind.
            if (viewType == 2)
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view, parent, false);
            return new BeneficiaryViewHolder(root);
        }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Footer holders have no widgets, so binding stops here.
        if (!(viewHolder instanceof BeneficiaryViewHolder)){
            return;
        }

        final BeneficiaryViewHolder holder = (BeneficiaryViewHolder) viewHolder;
        // Runs on every bind, so rows animate again each time they are recycled during scrolling.
        Animation scaleAnim = AnimationUtils.loadAnimation(context,R.anim.anim_recycler_item_show);
        holder.rootView.startAnimation(scaleAnim);
        final Beneficiary beneficiary = beneficiaries.get(position);

        holder.nameView.setText(beneficiary.getName() + " - "+ beneficiary.getMobileNo());
        holder.accountView.setText(beneficiary.getBankName() + " - " + beneficiary.getAccountNo());
        // Click handlers capture the position given at bind time; confirmDelete and the listener
        // use that index when tapped.
        holder.deleteButton.setOnClickListener(v -> confirmDelete(position));
        // The context is cast to BeneficiaryListener on tap; a context that does not implement it
        // throws ClassCastException here.
        holder.sendButton.setOnClickListener(v -> ((BeneficiaryListener)context).onSendClicked(position));
        // The order matters. showOtpDialog first inflates otpDialogView and sets otpEditText and
        // resendOtpView. Then resendOtp starts the asynchronous request whose reply fills those
        // fields. Only after that is the sheet built around the view. The sheet is not cancelable,
        // so it closes only through its cancel button or a submit with status 0.
        holder.verifyButton.setOnClickListener(v -> {
            showOtpDialog(position);
            resendOtp(beneficiary.getRecipientNo());
            BottomDialog.Builder builder = new BottomDialog.Builder(context);
            builder.setTitle("Add Beneficiary OTP");
            builder.setIcon(ApiConfig.getAppIcon());
            builder.setCancelable(false);
            builder.setCustomView(otpDialogView);
            otpDialog = builder.build();
            otpDialog.show();
        });
    }

    /**
     * Asks the server to send an OTP. The request carries the member mobile number and SMS
     * password from MemberSession, the customer mobile stored under
     * SessionHelper.customerMobileKey (an empty string if none is stored) and AppConfig.sptp.
     */
    private void resendOtp(String recipientNo) {
        try {
            SessionHelper sessionHelper = new SessionHelper(context);
            String requestTransaction = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + MemberSession.getMobileNo()
                    + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD><CM>" + sessionHelper.getString(SessionHelper.customerMobileKey, "") + "</CM><SPTP>" + AppConfig.sptp
                    + "</SPTP></MRREQ>";

            // Wraps the XML in a SOAP envelope named after the service method; the same name is
            // used as the request tag.
            final String requestHeader = BasePage.buildSoapRequest(requestTransaction, "DMRCMN_ResendCOTP");
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            // On Android, getBytes() with no charset encodes as UTF-8.
            requestBuilder.addByteBody(requestHeader.getBytes());
            requestBuilder.setTag("DMRCMN_ResendCOTP");
            requestBuilder.setPriority(Priority.HIGH);
            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    // An empty body skips all of the handling below.
                    if (!response.isEmpty()) {
                        try {
                            // Hidden before parsing, so the progress indicator ends even when the
                            // JSON below fails to parse.
                            BasePage.hideProgress();
                            // The JSON sits inside the SOAP reply text, so the slice runs from the
                            // first '{' to the last '}' inclusive. For example,
                            // <r>{"MRRESP":{"STCODE":0}}</r> yields {"MRRESP":{"STCODE":0}}. With
                            // no brace, indexOf gives -1, substring throws, and the catch shows
                            // the common error.
                            int firstBrace = response.indexOf("{");
                            int lastBrace = response.lastIndexOf("}");
                            String jsonText = response.substring(firstBrace, lastBrace + 1);
                            JSONObject mainObj = new JSONObject(jsonText);
                            Log.d(logTag, mainObj + "");

                            JSONObject jObjMRresp = mainObj.getJSONObject("MRRESP");
                            int status = jObjMRresp.getInt("STCODE");
                            String otp = "";

                            // Status 0 disables the resend link until a new OTP view is inflated;
                            // any other code leaves it usable.
                            if (status == 0) {
                                resendOtpView.setEnabled(false);
                            }

                            // If the reply includes the OTP, it is filled into the input;
                            // otherwise the input is set to an empty string.
                            if (jObjMRresp.has("OTP"))
                                otp = jObjMRresp.getString("OTP");

                            otpEditText.setText(otp);
                            // STMSG must be present; if it is missing, getString throws and the
                            // common error is shown instead of the toast.
                            String msg = jObjMRresp.getString("STMSG");
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            new DMRCMNBasePage().showErrorMessage(context, context.getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Code and body are logged only when the error code is non-zero; the detail is
                    // always logged.
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.hideProgress();
                    new DMRCMNBasePage().showErrorMessage(context, context.getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception ex) {
            // Catches failures raised while building or queuing the request; failures inside the
            // callbacks are handled there.
            ex.printStackTrace();
            new DMRCMNBasePage().showErrorMessage(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Adds the shared footer object at the end; calling this twice puts the same object in the
     * list twice.
     */
    public void addFooter(){
        beneficiaries.add(footerItem);
        notifyItemInserted(beneficiaries.size()-1);
    }

    /**
     * Removes whatever item is last, on the assumption that it is the footer; on an empty list
     * remove(-1) throws IndexOutOfBoundsException. After removal, size() equals the removed index,
     * which is why it is passed to notifyItemRemoved.
     */
    public void removeFooter(){
        beneficiaries.remove(beneficiaries.size()-1);
        notifyItemRemoved(beneficiaries.size());
    }

    /**
     * The position argument is ignored; every row is rebound.
     */
    public void notifyChanged(int position){
        notifyDataSetChanged();
    }

    /**
     * Holds the widgets of one beneficiary row inflated from item_recycler_view.
     */
    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder{

        private View rootView;
        TextView nameView;
        TextView accountView;
        Button deleteButton;
        Button sendButton;
        Button verifyButton;

        private BeneficiaryViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.sendButton = itemView.findViewById(R.id.sendButton);
            this.deleteButton = itemView.findViewById(R.id.deleteButton);
            this.verifyButton = itemView.findViewById(R.id.verifyButton);
            this.nameView = itemView.findViewById(R.id.recepient_name);
            this.accountView = itemView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Drops the footer as well, if one was added.
     */
    public void clear(){
        beneficiaries.clear();
        notifyDataSetChanged();
    }

    /**
     * Inflates a fresh OTP view and wires its buttons but shows nothing; the verify handler builds
     * and shows the bottom sheet after this returns.
     */
    private void showOtpDialog(final int position) {
        try {
            // Read once here, so the submit and resend handlers keep using this recipient number
            // even if the list changes later.
            final String recipientNo = beneficiaries.get(position).getRecipientNo();
            LayoutInflater otpInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the bottom sheet supplies the container when the view is
            // set as its custom view.
            otpDialogView = otpInflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);
            Button cancelButton = otpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpDialogView.findViewById(R.id.bottomDialog_submit);
            otpEditText = otpDialogView.findViewById(R.id.benOTP);
            resendOtpView = otpDialogView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the entered OTP and closes the sheet without sending any request.
                    otpEditText.setText("");
                    otpDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SessionHelper sessionHelper = new SessionHelper(context);
                    final String otp = otpEditText.getText().toString();

                    // Rejects an empty entry before any progress indicator or network call.
                    if (otp.isEmpty() || otp.equals("")) {
                        new DMRCMNBasePage().showErrorMessage(context,"Kindly Enter OTP");
                    } else {
                        BasePage.showProgress(context);
                        // The recipient number and OTP go through TextUtils.htmlEncode, which
                        // replaces characters such as <, > and & with entities; the session values
                        // are inserted unchanged.
                        final String requestTransaction = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + MemberSession.getMobileNo()
                                + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD><CM>" + sessionHelper.getString(SessionHelper.customerMobileKey, "") + "</CM>"
                                + "<RNO>" + TextUtils.htmlEncode(recipientNo) + "</RNO>"
                                + "<OTP>" + TextUtils.htmlEncode(otp) + "</OTP>"
                                + "<SPTP>" + AppConfig.sptp
                                + "</SPTP></MRREQ>";

                        final String requestHeader = BasePage.buildSoapRequest(requestTransaction, "DMRCMN_SubmitABOTP");

                        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                        requestBuilder.setContentType("application/soap+xml");
                        requestBuilder.addByteBody(requestHeader.getBytes());
                        requestBuilder.setTag("DMRCMN_SubmitABOTP");
                        requestBuilder.setPriority(Priority.HIGH);
                        requestBuilder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {

                                        // Hidden first, so parse failures below still end the
                                        // progress indicator.
                                        BasePage.hideProgress();

                                        int firstBrace = response.indexOf("{");
                                        int lastBrace = response.lastIndexOf("}");
                                        String jsonText = response.substring(firstBrace, lastBrace + 1);
                                        JSONObject mainObj = new JSONObject(jsonText);
                                        Log.d(logTag, mainObj + "");

                                        JSONObject jObjMRresp = mainObj.getJSONObject("MRRESP");
                                        int status = jObjMRresp.getInt("STCODE");

                                        // On status 0, STMSG holds the updated beneficiaries,
                                        // either as an array of records or as a single record
                                        // object.
                                        if (status == 0){

                                            ArrayList<Beneficiary> beneficiaryList = new ArrayList<>();
                                            // Any other STMSG type, such as a plain string, leaves
                                            // the list empty; the sheet still closes and the
                                            // listener receives the empty list.
                                            Object stmsg = jObjMRresp.get("STMSG");
                                            if (stmsg instanceof JSONArray) {
                                                JSONArray recipientArray = jObjMRresp.getJSONArray("STMSG");

                                                for (int j = 0; j < recipientArray.length(); j++) {
                                                    JSONObject recipientData = recipientArray.getJSONObject(j);
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    // Each record needs all eight keys. A missing key
                                                    // throws, the whole reply ends in the common error,
                                                    // and the sheet stays open because the dismiss below
                                                    // is never reached.
                                                    beneficiary.setRecipientNo(recipientData.getString("RNO"));
                                                    beneficiary.setRecipientId(recipientData.getString("RID"));
                                                    beneficiary.setName(recipientData.getString("RNM"));
                                                    beneficiary.setMobileNo(recipientData.getString("RMNO"));
                                                    beneficiary.setBankName(recipientData.getString("RBNM"));
                                                    beneficiary.setIfsc(recipientData.getString("RIFSC"));
                                                    beneficiary.setAccountNo(recipientData.getString("RACNO"));
                                                    beneficiary.setStatus(recipientData.getInt("ASTATUS"));
                                                    beneficiaryList.add(beneficiary);
                                                }
                                            }
                                            else if (stmsg instanceof JSONObject) {
                                                JSONObject recipientData = jObjMRresp.getJSONObject("STMSG");
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(recipientData.getString("RNO"));
                                                beneficiary.setRecipientId(recipientData.getString("RID"));
                                                beneficiary.setName(recipientData.getString("RNM"));
                                                beneficiary.setMobileNo(recipientData.getString("RMNO"));
                                                beneficiary.setBankName(recipientData.getString("RBNM"));
                                                beneficiary.setIfsc(recipientData.getString("RIFSC"));
                                                beneficiary.setAccountNo(recipientData.getString("RACNO"));
                                                beneficiary.setStatus(recipientData.getInt("ASTATUS"));
                                                beneficiaryList.add(beneficiary);
                                            }

                                            // The sheet closes only on status 0, and only then
                                            // does the listener receive the rebuilt list.
                                            otpEditText.setText("");
                                            otpDialog.dismiss();
                                            ((BeneficiaryListener)context).onBeneficiariesLoaded(beneficiaryList);

                                        } else {
                                            // For a non-zero status, STMSG is the error text and
                                            // the sheet stays open, so the user can correct the
                                            // OTP and submit again.
                                            String resMSG = jObjMRresp.getString("STMSG");
                                            new DMRCMNBasePage().showErrorMessage(context,resMSG);
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        new DMRCMNBasePage().showErrorMessage(context,context.getResources().getString(R.string.common_error));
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
                                new DMRCMNBasePage().showErrorMessage(context,context.getResources().getString(R.string.common_error));
                            }
                        });
                    }
                }
            });

            resendOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Progress is shown here because resendOtp does not show it; its reply and
                    // error handlers hide it.
                    BasePage.showProgress(context);
                    resendOtp(recipientNo);
                }
            });
        } catch (Exception ex) {
            // Covers failures while inflating the view or wiring its buttons.
            ex.printStackTrace();
            new DMRCMNBasePage().showErrorMessage(context,context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for confirmation, then sends the delete request for the row's recipient and reports the
     * result through onOtpRequired.
     */
    private void confirmDelete(final int position){
        try
        {
            Beneficiary beneficiary = beneficiaries.get(position);
            final String recipientNo = beneficiary.getRecipientNo();
            // The configured dialog is stored in deleteDialog before it is shown, so both button
            // closures can hide it.
            AwesomeInfoDialog dialogBuilder = new AwesomeInfoDialog(context);
            dialogBuilder.setTitle(ApiConfig.getAppName());
            dialogBuilder.setMessage("Are you sure you want to delete " + beneficiary.getName()+ "?");
            dialogBuilder.setColoredCircle(R.color.dialogInfoBackgroundColor);
            dialogBuilder.setDialogIconAndColor(R.drawable.ic_dialog_info,R.color.white);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButtonText(context.getString(R.string.dialog_yes_button));
            dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            dialogBuilder.setPositiveButtonTextColor(R.color.white);
            dialogBuilder.setNegativeButtonText(context.getString(R.string.dialog_no_button));
            dialogBuilder.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
            dialogBuilder.setNegativeButtonTextColor(R.color.white);
            dialogBuilder.setPositiveButtonClick(new Closure() {
                @Override
                public void exec() {
                    // Closes the confirmation before the request, so only the progress indicator
                    // remains on screen.
                    if (deleteDialog != null)
                        deleteDialog.hide();

                    try
                    {
                        // With no connection, no progress indicator is shown and only the
                        // check-internet message appears.
                        if (BasePage.isInternetAvailable(context)) {

                            BasePage.showProgress(context);
                            SessionHelper sessionHelper = new SessionHelper(context);
                            // Carries the escaped recipient number together with the same session
                            // values used by the other requests.
                            String requestTransaction = "<MRREQ><REQTYPE>DMRDB</REQTYPE><MOBILENO>" + MemberSession.getMobileNo()
                                    + "</MOBILENO><SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD><CM>" + sessionHelper.getString(SessionHelper.customerMobileKey, "") + "</CM>"
                                    + "<RNO>" + TextUtils.htmlEncode(recipientNo) + "</RNO>"
                                    + "<SPTP>" + AppConfig.sptp + "</SPTP></MRREQ>";

                            String requestHeader = BasePage.buildSoapRequest(requestTransaction, "DMRCMN_DeleteBeneficiary");

                            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                            requestBuilder.setContentType("application/soap+xml");
                            requestBuilder.addByteBody(requestHeader.getBytes());
                            requestBuilder.setTag("DMRCMN_DeleteBeneficiary");
                            requestBuilder.setPriority(Priority.HIGH);
                            requestBuilder.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(logTag,response);
                                    if (!response.isEmpty()){
                                        try {

                                            // Hidden first, so every branch below, including parse
                                            // failures, ends the progress indicator.
                                            BasePage.hideProgress();
                                            int firstBrace = response.indexOf("{");
                                            int lastBrace = response.lastIndexOf("}");
                                            String jsonText = response.substring(firstBrace, lastBrace + 1);
                                            JSONObject mainObj = new JSONObject(jsonText);
                                            Log.d(logTag, mainObj + "");

                                            JSONObject jObjMRresp = mainObj.getJSONObject("MRRESP");
                                            int status = jObjMRresp.getInt("STCODE");
                                            String resMSG;
                                            ArrayList<Beneficiary> beneficiaryList = new ArrayList<>();

                                            // Status 0 has two outcomes: the reply either asks for
                                            // an OTP to confirm the delete or returns the
                                            // remaining beneficiaries directly.
                                            if (status == 0) {
                                                // When OTPREQ is present, the listener is called
                                                // only if it equals 1, with an empty list and the
                                                // OTP if the reply carried one; any other OTPREQ
                                                // value returns with no callback.
                                                if (jObjMRresp.has("OTPREQ")){
                                                    int otpReq = jObjMRresp.getInt("OTPREQ");
                                                    if(otpReq == 1){
                                                        String otp = "";
                                                        if (jObjMRresp.has("OTP"))
                                                            otp = jObjMRresp.getString("OTP");

                                                        ((BeneficiaryListener)context).onOtpRequired(recipientNo,otpReq,otp,beneficiaryList);
                                                    }
                                                }
                                                else {
                                                    // Without OTPREQ, STMSG is parsed as the remaining
                                                    // beneficiaries. A single object counts only if it
                                                    // has RNO, so an object without a record gives an
                                                    // empty list.
                                                    Object stmsg = jObjMRresp.get("STMSG");
                                                    if (stmsg instanceof JSONArray) {
                                                        JSONArray recipientArray = jObjMRresp.getJSONArray("STMSG");

                                                        for (int j = 0; j < recipientArray.length(); j++) {
                                                            JSONObject recipientData = recipientArray.getJSONObject(j);
                                                            Beneficiary recipient = new Beneficiary();
                                                            recipient.setRecipientNo(recipientData.getString("RNO"));
                                                            recipient.setRecipientId(recipientData.getString("RID"));
                                                            recipient.setName(recipientData.getString("RNM"));
                                                            recipient.setMobileNo(recipientData.getString("RMNO"));
                                                            recipient.setBankName(recipientData.getString("RBNM"));
                                                            recipient.setIfsc(recipientData.getString("RIFSC"));
                                                            recipient.setAccountNo(recipientData.getString("RACNO"));
                                                            recipient.setStatus(recipientData.getInt("ASTATUS"));
                                                            beneficiaryList.add(recipient);
                                                        }
                                                    } else if (stmsg instanceof JSONObject) {
                                                        JSONObject recipientData = jObjMRresp.getJSONObject("STMSG");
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
                                                            beneficiaryList.add(recipient);
                                                        }
                                                    }

                                                    // This path always passes 0 as required, which
                                                    // separates it from the OTPREQ 1 callback above; it
                                                    // also passes the parsed list and the OTP if
                                                    // present.
                                                    String otp = "";
                                                    if (jObjMRresp.has("OTP"))
                                                        otp = jObjMRresp.getString("OTP");

                                                    ((BeneficiaryListener)context).onOtpRequired(recipientNo,0,otp,beneficiaryList);
                                                }

                                            } else {
                                                // For a non-zero status, STMSG is shown as the error
                                                // text.
                                                resMSG = jObjMRresp.getString("STMSG");
                                                BasePage.hideProgress();
                                                new DMRCMNBasePage().showErrorMessage(context,resMSG);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            BasePage.hideProgress();
                                            new DMRCMNBasePage().showErrorMessage(context,context.getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        // Unlike the OTP handlers, an empty reply here hides
                                        // progress and shows the common error.
                                        BasePage.hideProgress();
                                        new DMRCMNBasePage().showErrorMessage(context,context.getResources().getString(R.string.common_error));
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
                                    new DMRCMNBasePage().showErrorMessage(context,context.getResources().getString(R.string.common_error));
                                }
                            });
                        } else {
                            new DMRCMNBasePage().showErrorMessage(context, context.getResources().getString(R.string.checkinternet));
                        }

                    } catch (Exception ex) {
                        // Covers failures while building or queuing the request after the progress
                        // indicator may already be showing.
                        BasePage.hideProgress();
                        ex.printStackTrace();
                        new DMRCMNBasePage().showErrorMessage(context, context.getResources().getString(R.string.common_error));
                    }
                }
            });

            dialogBuilder.setNegativeButtonClick(new Closure() {
                @Override
                public void exec() {
                    // deleteDialog is assigned below before show is called, so it is set by the
                    // time this closure runs.
                    deleteDialog.hide();
                }
            });
            deleteDialog = dialogBuilder;
            deleteDialog.show();

        }
        catch (Exception ex)
        {
            // Failures while building the confirmation are only logged; no message is shown and
            // nothing is deleted.
            ex.printStackTrace();
        }
    }

}
