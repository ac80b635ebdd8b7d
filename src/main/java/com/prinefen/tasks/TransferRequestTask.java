/*
 * Builds the transfer request from TransferStore and the location passed in, and posts it through
 * EkoRequest. Before calling the listener, it copies the status and message into MemberSession's
 * transaction fields.
 */
package com.prinefen.tasks;

import android.app.Activity;

import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;

/**
 * Sends TransferStore's transfer (its amount and mode to the first recipient) with the location
 * of the device. MemberSession's transaction status is "0" when it is done, "5" when the sender's
 * OTP is needed (the result is then "message$sender$transaction id"), else an error code; the
 * result holds the service's text.
 */
public class TransferRequestTask {

    private final Activity activity;
    private final BalanceListener listener;
    private final boolean impsSchedule;
    private final String latitude;
    private final String longitude;
    private final String accuracy;

    public TransferRequestTask(Activity activity, BalanceListener listener, boolean impsSchedule, String latitude,
                               String longitude, String accuracy) {
        this.activity = activity;
        this.listener = listener;
        this.impsSchedule = impsSchedule;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public void execute(String operation) {
        // Pays the first recipient of TransferStore's list, so the list must not be empty; get(0)
        // on an empty list throws.
        String xml = RequestXmlBuilder.request("ETR", "CM", TransferStore.getCustomerId(),
                "RNO", TransferStore.getRecipientList().get(0).getRecipientNumber(), "AMT", TransferStore.getAmount(),
                "MODE", TransferStore.getTransactionMode().equals("IMPS") ? "2" : "1", "LOGID", TransferStore.getLogId(),
                "SCHEDULE", impsSchedule ? "1" : "0", "LT", latitude, "LG", longitude, "GAC", accuracy);
        EkoRequest.send(activity, xml, operation, resp -> {
            // Copied so that the outcome is still there after a later request overwrites the
            // status code and message.
            MemberSession.setTransactionStatus(MemberSession.getStatusCode());
            MemberSession.setTransactionResult(MemberSession.getStatusMessage());
            // On failure resp is null and the stored transaction id stays as it was. A TRNID makes
            // MoneyTransferSend's goBack receiver open the receipt.
            if (resp != null && resp.has("TRNID")) {
                TransferStore.setTrnId(resp.getString("TRNID"));
                TransferStore.setTransactionDate(resp.getString("DATE"));
            }
            listener.onResult(MemberSession.getTransactionStatus());
        });
    }
}
