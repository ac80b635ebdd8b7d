package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;
import com.prinefen.session.KycSession;
import com.prinefen.task.KycUploadTask;

/**
 * Registers a new sender: mobile number and name here, the KYC detail through the KYC form in
 * "MTR" mode (it hands its data back in KycSession), all sent to the service at once.
 */
public class MoneyTransferRegistration extends MoneyTransferHelper {

    EditText mobileInput, nameInput;
    TextView kycStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_registration);

        mobileInput = findViewById(R.id.mt_reg_mobile);
        nameInput = findViewById(R.id.mt_reg_name);
        kycStatusView = findViewById(R.id.mt_reg_kyc_status);
        mobileInput.setText(TransferStore.getCustomerId());
        showKycStatus();

        findViewById(R.id.mt_reg_kyc).setOnClickListener(v -> {
            Intent intent = new Intent(this, MoneyTransferAddKYCDetail.class);
            intent.putExtra("from", "MTR");
            startActivityForResult(intent, AppConfig.ADD_KYC_REQUEST);
        });

        findViewById(R.id.mt_reg_submit).setOnClickListener(v -> {
            String mobile = mobileInput.getText().toString().trim();
            String name = nameInput.getText().toString().trim();
            if (mobile.length() != 10) {
                BasePage.showMessage(this, getString(R.string.mobilelength), R.drawable.error);
                return;
            }
            if (name.isEmpty()) {
                BasePage.showMessage(this, "Please Enter Sender Name", R.drawable.error);
                return;
            }
            if (KycSession.getKycStatus() != AppConfig.KYC_FILLED) {
                BasePage.showMessage(this, "Please Fill KYC Detail", R.drawable.error);
                return;
            }
            TransferStore.setCustomerId(mobile);
            TransferStore.setSenderName(name);
            new KycUploadTask(this, result -> {
                if (MemberSession.getStatusCode().equals("0")) {
                    BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    BasePage.showMessage(this, MemberSession.getStatusMessage(), R.drawable.error);
                }
            }).sendRequest("EKO_SenderRegistration");
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConfig.ADD_KYC_REQUEST) {
            showKycStatus();
        }
    }

    private void showKycStatus() {
        kycStatusView.setText(KycSession.getKycStatus() == AppConfig.KYC_FILLED ? R.string.ekomt_kyc_filled : R.string.ekomt_kyc_not_filled);
    }
}
