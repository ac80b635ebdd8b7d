/*
 * Lists the sender's recipients from TransferStore and drives the add, verify, delete and pay
 * actions on them, each through EkoRequest and the status MemberSession holds afterwards. onCreate
 * clears the transaction id, registers a local "goBack" receiver and fetches the list, and
 * showRecipients redraws the rows from TransferStore after each fetch. Adding stores the new id
 * and opens the recipient OTP dialog. Deleting asks the service first and then opens the delete
 * OTP dialog. Both dialogs find their recipient through TransferStore's recipient id, so it must
 * be set before they show. Picking a verified row moves it to the front of the list and opens the
 * transfer screen.
 */
package com.prinefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.listener.ReloadListener;
import com.allmodulelib.model.MemberSession;
import com.prinefen.listeners.RecipientListScreen;
import com.prinefen.model.Recipient;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.EkoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The verified sender's recipients: pick one to send money to (MoneyTransferSendDetail), add one
 * (recipient OTP) or hold one to delete it (delete OTP). The OTP dialogs call this screen back to
 * refresh the list. After a transaction ("goBack") it shows the receipt and closes.
 */
public class MoneyTransferSend extends MoneyTransferHelper implements RecipientListScreen, ReloadListener {

    TextView senderDetailView, noRecipientView;
    ListView recipientListView;
    LinearLayout addLayout;
    EditText nameInput, mobileInput, accountInput, ifscInput;

    /**
     * Finishes the screen on any "goBack" broadcast. The receipt screen opens first only when a
     * transaction id has been stored since onCreate cleared it, e.g. after TransferRequestTask got
     * a TRNID.
     */
    private final BroadcastReceiver goBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TransferStore.getTrnId().isEmpty()) {
                startActivity(new Intent(MoneyTransferSend.this, MoneyTransferSendSuccess.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send);

        senderDetailView = findViewById(R.id.mt_sender_detail);
        noRecipientView = findViewById(R.id.mt_no_recipient);
        recipientListView = findViewById(R.id.mt_recipient_list);
        addLayout = findViewById(R.id.mt_add_layout);
        nameInput = findViewById(R.id.mt_rec_name);
        mobileInput = findViewById(R.id.mt_rec_mobile);
        accountInput = findViewById(R.id.mt_rec_acno);
        ifscInput = findViewById(R.id.mt_rec_ifsc);
        Button addButton = findViewById(R.id.mt_add_recipient);
        Button submitButton = findViewById(R.id.mt_rec_submit);

        // Two lines: the sender's name with the customer id in brackets, then the remaining limit
        // unformatted, as TransferStore holds it.
        senderDetailView.setText(TransferStore.getSenderName() + " (" + TransferStore.getCustomerId() + ")\nLimit Remaining : "
                + TransferStore.getRemaining());
        // Cleared here so that a transaction id left from an earlier visit cannot make
        // goBackReceiver open a receipt for it.
        TransferStore.setTrnId("");
        LocalBroadcastManager.getInstance(this).registerReceiver(goBackReceiver, new IntentFilter("goBack"));

        // The same button both shows and hides the add form.
        addButton.setOnClickListener(v -> addLayout.setVisibility(addLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        submitButton.setOnClickListener(v -> addRecipient());

        recipientListView.setOnItemClickListener((parent, view, position, id) -> {
            Recipient recipient = (Recipient) parent.getItemAtPosition(position);
            TransferStore.setRecipientId(recipient.getRecipientId());
            // An unverified row is not paid. Its id is already in TransferStore, so the OTP dialog
            // works on that recipient.
            if (!recipient.isVerified()) {
                showRecipientOtp("rec_adapter");
                return;
            }
            // the screens that follow pay the first recipient of the list
            TransferStore.getRecipientList().remove(recipient);
            // The remove just above matches by identity, as Recipient does not override equals.
            // The adapter's copy holds the same objects as the store list it was made from.
            TransferStore.getRecipientList().add(0, recipient);
            startActivity(new Intent(this, MoneyTransferSendDetail.class));
        });
        // Returning true consumes the long press, so the row's click does not also fire.
        recipientListView.setOnItemLongClickListener((parent, view, position, id) -> {
            deleteRecipient((Recipient) parent.getItemAtPosition(position));
            return true;
        });

        // The first display always asks the service, whatever TransferStore already holds.
        loadRecipients(null, true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity goes so that LocalBroadcastManager stops delivering to,
        // and holding, a finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(goBackReceiver);
        super.onDestroy();
    }

    @Override
    public void loadRecipients(List<?> recipients, boolean reload) {
        if (reload || recipients == null) {
            String xml = RequestXmlBuilder.request("EGRL", "CM", TransferStore.getCustomerId());
            EkoRequest.send(this, xml, "EKO_GetRecipientList", resp -> {
                // A failed request also reaches this callback, with status "1" and EkoRequest's
                // message, so the else branch reports it and the old rows stay shown.
                if (MemberSession.getStatusCode().equals("0")) {
                    TransferStore.setRecipients(resp.getJSONArray("STMSG"));
                    showRecipients();
                } else {
                    BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
                }
            });
        } else {
            showRecipients();
        }
    }

    @Override
    public void reload(int position) {
        // Whatever the position, the whole list is fetched again.
        loadRecipients(null, true);
    }

    private void showRecipients() {
        List<Recipient> recipients = TransferStore.getRecipientList();
        noRecipientView.setVisibility(recipients.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter gets a copy, so the reordering done on a row click changes TransferStore's
        // list but not the rows shown until the next redraw. Each row's text is
        // Recipient.toString().
        recipientListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(recipients)));
    }

    private void addRecipient() {
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String account = accountInput.getText().toString().trim();
        String ifsc = ifscInput.getText().toString().trim().toUpperCase();
        // The mobile number is checked separately below. The IFSC is upper-cased before this
        // check, e.g. "abcd0123456" becomes "ABCD0123456".
        if (name.isEmpty() || account.isEmpty() || ifsc.isEmpty()) {
            BasePage.showMessage(this, "Please Enter Recipient Name, Account Number and IFSC Code", R.drawable.error);
            return;
        }
        // Only the length is checked, after trimming: exactly 10 characters.
        if (mobile.length() != 10) {
            BasePage.showMessage(this, getString(R.string.mobilelength), R.drawable.error);
            return;
        }
        String xml = RequestXmlBuilder.request("EAR", "CM", TransferStore.getCustomerId(), "RNAME", name,
                "RMOBILE", mobile, "ACNO", account, "IFSC", ifsc);
        EkoRequest.send(this, xml, "EKO_AddRecipient", resp -> {
            if (MemberSession.getStatusCode().equals("0")) {
                // The new id goes to TransferStore before the OTP dialog opens, because the add
                // OTP request reads it from there. The form is emptied only on success, so a
                // failed add keeps the typed values.
                TransferStore.setRecipientId(resp.getString("RID"));
                addLayout.setVisibility(View.GONE);
                nameInput.setText("");
                mobileInput.setText("");
                accountInput.setText("");
                ifscInput.setText("");
                showRecipientOtp("rec_add");
            } else {
                BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
            }
        });
    }

    private void deleteRecipient(Recipient recipient) {
        // Set before the request so that the delete OTP dialog that follows works on this
        // recipient.
        TransferStore.setRecipientId(recipient.getRecipientId());
        String xml = RequestXmlBuilder.request("EDR", "CM", TransferStore.getCustomerId(), "RID", recipient.getRecipientId());
        EkoRequest.send(this, xml, "EKO_DeleteRecipient", resp -> {
            if (MemberSession.getStatusCode().equals("0")) {
                DeleteRecipientOtpDialog dialog = new DeleteRecipientOtpDialog();
                // The "origin" argument tells the dialog which action it belongs to.
                dialog.setArguments(origin("rec_list_delete"));
                dialog.show(getFragmentManager(), "delete_otp");
            } else {
                BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
            }
        });
    }

    private void showRecipientOtp(String origin) {
        OtpDialogFragment dialog = new OtpDialogFragment();
        dialog.setArguments(origin(origin));
        // Not cancelable, so a back press or a touch outside does not dismiss it.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "recipient_otp");
    }

    /**
     * Builds the dialogs' argument Bundle with the single "origin" key.
     */
    private static Bundle origin(String origin) {
        Bundle args = new Bundle();
        args.putString("origin", origin);
        return args;
    }
}
