/*
 * Shows the sender's beneficiaries in a RecyclerView and runs the row actions against DMRService.
 * The screen hands in the full list through setItems and widens the view a page at a time with
 * setPage, while getItemCount caps the rows at the pages shown. Row clicks lead to confirmDelete
 * or activate, which build XML with RequestXmlBuilder, prefix the operation and request type with
 * area, and post through send. send drops replies whose STCODE is not 0, so the callbacks to the
 * screen run only on success; readList turns a reply's STMSG into the Beneficiary lists they
 * receive.
 */
package com.solritra.rmgmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.common.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.rmgmoneytransfer.Preferences;
import com.solritra.rmgmoneytransfer.R;
import com.solritra.rmgmoneytransfer.RMGBasePage;
import com.solritra.rmgmoneytransfer.listener.TransferCallbacks;
import com.solritra.rmgmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sender's beneficiaries, shown a page at a time (pages count from 0: setPage(n) shows the first n + 1). A row
 * sends money (TransferCallbacks.onBeneficiarySelected), deletes the beneficiary after a Yes/No
 * confirm (RMG_DeleteBeneficiary, then onDeleteBeneficiary), or activates a pending one with its
 * OTP (RMG_ResendROTP / RMG_SubmitABOTP, then onBeneficiaryAdded). RDT's list is this one with
 * the RDT_* operations (area).
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> {
    public static final int PAGE_SIZE = 10;

    private final Context context;
    private final TransferCallbacks callbacks;
    /**
     * Holds the whole list; only the first (page + 1) * PAGE_SIZE entries are bound.
     */
    private final ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    /**
     * A helper for error messages, given the adapter's context on each call.
     */
    private final RMGBasePage messagePage = new RMGBasePage();
    private int page = 0;
    /** The family of the operations: "RMG" here, "RDT" for RDT's list. */
    protected String area = "RMG";
    /**
     * The sheet of the latest activate call; its cancel and submit dismiss whichever sheet is
     * stored here.
     */
    private BottomDialog otpDialog;

    /** The context is the screen, which takes the list's callbacks. */
    public BeneficiaryAdapter(Context context) {
        this.context = context;
        // The context must implement TransferCallbacks, or construction fails with
        // ClassCastException.
        this.callbacks = (TransferCallbacks) context;
    }

    /** Shows a copy of the list from its first page. */
    public void setItems(ArrayList<Beneficiary> items) {
        beneficiaries.clear();
        beneficiaries.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        beneficiaries.clear();
        notifyDataSetChanged();
    }

    public void notifyItemsAdded() {
        notifyDataSetChanged();
    }

    public void resetPage() {
        setPage(0);
    }

    public void setPage(int page) {
        // Negative pages become 0.
        this.page = Math.max(0, page);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 25 beneficiaries, page 0 shows min(25, 10) = 10 rows, page 1 shows 20, and page 2
        // shows min(25, 30) = 25. An empty list shows 0 rows on any page.
        return Math.min(beneficiaries.size(), (page + 1) * PAGE_SIZE);
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rmg_beneficiary_item, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BeneficiaryViewHolder holder, int position) {
        final Beneficiary beneficiary = beneficiaries.get(position);
        // Status 1 shows Send; any other status shows Verify instead, which leads to activate.
        boolean active = beneficiary.getStatus() == 1;
        holder.nameView.setText(beneficiary.getName() + " - " + beneficiary.getMobile());
        holder.accountView.setText(beneficiary.getBankName() + " - " + beneficiary.getAccountNo());
        holder.sendButton.setVisibility(active ? View.VISIBLE : View.GONE);
        holder.verifyButton.setVisibility(active ? View.GONE : View.VISIBLE);
        // The position is read at click time, since the one passed to onBindViewHolder can be
        // stale after the list changes.
        holder.sendButton.setOnClickListener(v -> callbacks.onBeneficiarySelected(holder.getAdapterPosition()));
        holder.deleteButton.setOnClickListener(v -> confirmDelete(beneficiary));
        holder.verifyButton.setOnClickListener(v -> activate(beneficiary));
    }

    private void confirmDelete(final Beneficiary beneficiary) {
        AwesomeInfoDialog dialog = new AwesomeInfoDialog(context);
        dialog.setTitle(ApiConfig.getAppName());
        dialog.setMessage("Are you sure you want to delete " + beneficiary.getName() + "?");
        dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
        dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
        dialog.setCancelable(true);
        dialog.setPositiveButtonText(context.getString(R.string.dialog_yes_button));
        dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
        dialog.setPositiveButtonTextColor(R.color.white);
        dialog.setNegativeButtonText(context.getString(R.string.dialog_no_button));
        dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
        dialog.setNegativeButtonTextColor(R.color.white);
        // Only Yes deletes; No and cancel leave the list as it is.
        dialog.setPositiveButtonClick(() -> deleteBeneficiary(beneficiary.getRecipientId()));
        dialog.setNegativeButtonClick(() -> { });
        dialog.show();
    }

    private void deleteBeneficiary(final String recipientId) {
        // The customer number always comes from the rmg_sender file, for RDT's list too.
        Preferences settings = new Preferences(context);
        // The request type and operation follow area: for RMG, the request type RMGDB is posted as
        // RMG_DeleteBeneficiary.
        String xml = RequestXmlBuilder.buildRecipientXml(area + "DB", settings.getString(Preferences.KEY_MEMBER_ID, ""), recipientId);
        send(area + "_DeleteBeneficiary", xml, resp -> {
            // OTPREQ 1 gives type 1 with an empty list, so the screen asks for the OTP. Otherwise
            // it gives type 0 with the remaining beneficiaries read from STMSG. The OTP, empty
            // when absent, goes along either way.
            if (resp.has("OTPREQ") && resp.getInt("OTPREQ") == 1) {
                callbacks.onDeleteBeneficiary(recipientId, 1, resp.optString("OTP", ""), new ArrayList<>());
            } else {
                callbacks.onDeleteBeneficiary(recipientId, 0, resp.optString("OTP", ""), readList(resp.get("STMSG")));
            }
        });
    }

    /** A pending beneficiary: its OTP is sent again, then the OTP sheet submits it. */
    private void activate(final Beneficiary beneficiary) {
        final Preferences settings = new Preferences(context);
        final String customerMobile = settings.getString(Preferences.CUSTOMER_MOBILE, "");
        // The beneficiary's RNO is the reference that both the resend and the submit send.
        final String referenceNo = beneficiary.getRecipientNo();
        // A fresh view on each call, so each sheet gets its own input and listeners.
        View otpView = LayoutInflater.from(context).inflate(R.layout.rmg_otp_custom_layout, null);
        final EditText otpInput = otpView.findViewById(R.id.benOTP);
        final TextView resendText = otpView.findViewById(R.id.resendOTPTxt);
        final View.OnClickListener resend = v -> send(area + "_ResendROTP",
                RequestXmlBuilder.buildOtpRequest(area + "ROTP", customerMobile, referenceNo, ""), resp -> {
                    otpInput.setText(resp.optString("OTP", ""));
                    Toast.makeText(context, resp.getString("STMSG"), Toast.LENGTH_LONG).show();
                });
        resendText.setOnClickListener(resend);
        otpView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(v -> otpDialog.dismiss());
        otpView.findViewById(R.id.bottomDialog_submit).setOnClickListener(v -> {
            // Only an empty input is refused here; any other text goes to SubmitABOTP as typed.
            String otp = otpInput.getText().toString();
            if (otp.isEmpty()) {
                messagePage.showErrorMessage(context, "Kindly Enter OTP");
                return;
            }
            // On STCODE 0 the sheet closes and the screen receives the sender's refreshed list; on
            // failure the sheet stays open and the message is shown.
            send(area + "_SubmitABOTP", RequestXmlBuilder.buildOtpRequest(area + "SABOTP", customerMobile, referenceNo, otp), resp -> {
                otpDialog.dismiss();
                callbacks.onBeneficiaryAdded(readList(resp.get("STMSG")));
            });
        });
        BottomDialog.Builder builder = new BottomDialog.Builder(context);
        builder.setTitle("Add Beneficiary OTP");
        builder.setIcon(ApiConfig.getAppIcon());
        builder.setCancelable(false);
        builder.setCustomView(otpView);
        otpDialog = builder.build();
        otpDialog.show();
        // Called once the sheet is up, so opening it always requests a fresh OTP, which then
        // prefills the input.
        resend.onClick(resendText);
    }

    /** The beneficiaries of a reply's STMSG: an array, one object, or an object without RNO for none. */
    public static ArrayList<Beneficiary> readList(Object stmsg) throws Exception {
        // A JSONArray is read as it is, an object with RNO becomes a one-element list, and a plain
        // text message or an object without RNO gives an empty list. A missing field in any entry
        // throws JSONException, and no partial list is returned.
        ArrayList<Beneficiary> list = new ArrayList<>();
        JSONArray array;
        if (stmsg instanceof JSONArray) {
            array = (JSONArray) stmsg;
        } else {
            array = new JSONArray();
            if (stmsg instanceof JSONObject && ((JSONObject) stmsg).has("RNO")) {
                array.put(stmsg);
            }
        }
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
            list.add(beneficiary);
        }
        return list;
    }

    /** Posts the request to DMRService; a reply with STCODE 0 goes to the action, any other shows its message. */
    private void send(String operation, String xml, final BasePage.ReplyListener action) {
        // Without a connection the request is dropped with a message, and action never runs.
        if (!BasePage.isInternetAvailable(context)) {
            messagePage.showErrorMessage(context, context.getString(R.string.checkinternet));
            return;
        }
        BasePage.post(context, "DMRService.asmx", operation, xml, resp -> {
            // Only STCODE 0 reaches the action; any other code shows STMSG, so callers need not
            // check the code.
            if (resp.getInt("STCODE") == 0) {
                action.onReply(resp);
            } else {
                messagePage.showErrorMessage(context, resp.getString("STMSG"));
            }
        });
    }

    static class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused across binds.
         */
        final TextView nameView, accountView;
        final Button sendButton, deleteButton, verifyButton;

        BeneficiaryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.rmg_recipient_name);
            accountView = itemView.findViewById(R.id.rmg_recipient_account);
            sendButton = itemView.findViewById(R.id.rmg_send_button);
            deleteButton = itemView.findViewById(R.id.rmg_delete_button);
            verifyButton = itemView.findViewById(R.id.rmg_verify_button);
        }
    }
}
