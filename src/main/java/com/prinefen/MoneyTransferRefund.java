package com.prinefen;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.EkoRequest;

/**
 * Refunds a failed transaction to the member: the first submit asks the service to send the
 * sender an OTP, the second refunds with it (TransferStore's request type tells the step).
 */
public class MoneyTransferRefund extends MoneyTransferHelper {

    EditText trnIdInput, remarksInput, otpInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_refund);

        trnIdInput = findViewById(R.id.mt_refund_trnid);
        remarksInput = findViewById(R.id.mt_refund_remarks);
        otpInput = findViewById(R.id.mt_refund_otp);
        clearTransferData();

        findViewById(R.id.mt_refund_submit).setOnClickListener(v -> {
            if (TransferStore.getRequestType() == 0) {
                requestOtp();
            } else {
                refund();
            }
        });
    }

    private void requestOtp() {
        String trnId = trnIdInput.getText().toString().trim();
        if (trnId.isEmpty()) {
            BasePage.showMessage(this, "Please Enter Transaction ID", R.drawable.error);
            return;
        }
        TransferStore.setTrnId(trnId);
        TransferStore.setRemarks(remarksInput.getText().toString().trim());
        EkoRequest.send(this, RequestXmlBuilder.request("ERO", "TRNID", trnId), "EKO_RefundOTP", resp -> {
            if (MemberSession.getStatusCode().equals("0")) {
                TransferStore.setRequestType(1);
                trnIdInput.setEnabled(false);
                otpInput.setVisibility(View.VISIBLE);
                BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.success);
            } else {
                BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
            }
        });
    }

    private void refund() {
        TransferStore.setOtp(otpInput.getText().toString().trim());
        if (TransferStore.getOtp().isEmpty()) {
            BasePage.showMessage(this, "Please Enter OTP", R.drawable.error);
            return;
        }
        String xml = RequestXmlBuilder.request("ERF", "TRNID", TransferStore.getTrnId(), "OTP", TransferStore.getOtp(),
                "REMARKS", TransferStore.getRemarks());
        EkoRequest.send(this, xml, "EKO_Refund", resp -> {
            if (MemberSession.getStatusCode().equals("0")) {
                MemberSession.setBalance(MemberSession.getWalletType() + "|" + resp.getString("BALANCE"));
                BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.success);
                clearTransferData();
                trnIdInput.setEnabled(true);
                trnIdInput.setText("");
                remarksInput.setText("");
                otpInput.setText("");
                otpInput.setVisibility(View.GONE);
            } else {
                BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
            }
        });
    }
}
