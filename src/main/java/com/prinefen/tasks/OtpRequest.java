/*
 * Picks the request type from the operation name, fills the request from TransferStore and the OTP
 * given, and posts it through EkoRequest. On success it copies any OTPID, LOGID and RECIPIENTS in
 * the reply into requestId and TransferStore. The LOGID saved here is what TransferRequestTask
 * later sends with the transfer.
 */
package com.prinefen.tasks;

import android.app.Activity;

import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Submits or resends one of the money-transfer OTPs: the sender's (COTP, with its request id), a
 * new recipient's (AROTP) or a deleted recipient's (DROTP) for TransferStore's sender and recipient.
 * The status code and message go to MemberSession before the listener is called.
 */
public class OtpRequest {

    /** The sender OTP's request id of the last resend. */
    public static String requestId = "";

    /**
     * Maps each of the six operation names to the request type sent. Submits and resends go
     * through the same code.
     */
    private static final Map<String, String> REQUEST_TYPES = new HashMap<>();

    static {
        REQUEST_TYPES.put("EKO_SubmitCOTP", "ECOS");
        REQUEST_TYPES.put("EKO_ResendCOTP", "ECOR");
        REQUEST_TYPES.put("EKO_SubmitAROTP", "EROS");
        REQUEST_TYPES.put("EKO_ResendAROTP", "EROR");
        REQUEST_TYPES.put("EKO_SubmitDROTP", "EDOS");
        REQUEST_TYPES.put("EKO_ResendDROTP", "EDOR");
    }

    private final Activity activity;
    private final BalanceListener listener;
    private final String otp;
    private final String otpRequestId;

    public OtpRequest(Activity activity, BalanceListener listener, String otp) {
        // Has no OTP request id; the recipient OTPs send the recipient id instead.
        this(activity, listener, otp, "");
    }

    public OtpRequest(Activity activity, BalanceListener listener, String otp, String otpRequestId) {
        this.activity = activity;
        this.listener = listener;
        this.otp = otp;
        this.otpRequestId = otpRequestId;
    }

    public void sendRequest(String operation) {
        // Operation names ending in "COTP" are the sender's and send OTPID. The others read the
        // recipient id from TransferStore, so it must have been set first, as MoneyTransferSend
        // does.
        String xml = operation.endsWith("COTP")
                ? RequestXmlBuilder.request(REQUEST_TYPES.get(operation), "CM", TransferStore.getCustomerId(),
                "OTPID", otpRequestId, "OTP", otp)
                : RequestXmlBuilder.request(REQUEST_TYPES.get(operation), "CM", TransferStore.getCustomerId(),
                "RID", TransferStore.getRecipientId(), "OTP", otp);
        EkoRequest.send(activity, xml, operation, resp -> {
            // resp is null only after a failure, when the status is already "1".
            if (resp != null && MemberSession.getStatusCode().equals("0")) {
                if (resp.has("OTPID")) {
                    requestId = resp.getString("OTPID");
                }
                if (resp.has("LOGID")) {
                    TransferStore.setLogId(resp.getString("LOGID"));
                }
                if (resp.has("RECIPIENTS")) {
                    // Replaces the whole recipient list, so the list screen shows the change on
                    // its next redraw.
                    TransferStore.setRecipients(resp.getJSONArray("RECIPIENTS"));
                }
            }
            listener.onResult(MemberSession.getStatusCode());
        });
    }
}
