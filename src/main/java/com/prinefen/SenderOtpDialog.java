/*
 * Dialog that verifies the sender OTP for a given request id and, on success, opens
 * MoneyTransferSend in place of the host activity. The id comes in through the constructor, is
 * saved in onSaveInstanceState and is read back in onActivityCreated. A successful resend replaces
 * it with OtpRequest's static requestId. Submit and resend both go through OtpRequest and judge
 * the result by MemberSession's status code, with "0" meaning success.
 */
package com.prinefen;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allmodulelib.BasePage;
import com.allmodulelib.listener.BalanceListener;
import com.allmodulelib.model.MemberSession;
import com.crashlytics.android.Crashlytics;
import com.prinefen.tasks.OtpRequest;

/**
 * The request id arrives through a constructor rather than arguments, hence the suppressed lint
 * check. If the system recreates the fragment, it uses the empty constructor, and otpRequestId
 * comes back from the saved state.
 */
@SuppressLint("ValidFragment")
public class SenderOtpDialog extends DialogFragment {


    EditText otpInput;
    Button verifyButton, cancelButton;
    TextView resendOtpView, headText ;
    /**
     * Request id sent with the OTP. It stays empty when the no-argument constructor is used and
     * nothing was saved.
     */
    String otpRequestId = "";

    public SenderOtpDialog ()
    {

    }

    /**
     * Package-private. The given id is what the first submit sends, until a resend replaces it.
     */
    SenderOtpDialog (String id)
    {
        otpRequestId = id;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the saved id wins, and the current value is the fallback if the key is
        // missing.
        if (savedInstanceState != null) {
            otpRequestId = savedInstanceState.getString("otpRequestId", otpRequestId);
        }

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredOtp = otpInput.getText().toString();

                // Empty input stops before the connectivity check, and no request is made.
                if (enteredOtp.isEmpty()) {
                    BasePage.showMessage(getActivity(), "Please Enter OTP", R.drawable.error);
                    return;
                }

                try {
                    if (!BasePage.isInternetAvailable(getActivity())) {
                        BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    // Unlike the resend call, submit passes both the typed OTP and the current
                    // request id.
                    new OtpRequest(getActivity(), new BalanceListener() {
                        @Override
                        public void onResult(String statusCode) {
                            // Success dismisses the dialog, starts MoneyTransferSend and finishes
                            // the host activity, so Back from the send screen skips it. Other
                            // codes show the server message and keep the dialog open.
                            if (MemberSession.getStatusCode().equals("0")) {
                                getDialog().dismiss();

                                    Intent intent = new Intent(getActivity(), MoneyTransferSend.class);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                            } else {
                                BasePage.showMessage(getActivity(), MemberSession.getStatusMessage(), R.drawable.error);
                                return;
                            }
                        }
                    }, enteredOtp, otpRequestId).sendRequest("EKO_SubmitCOTP");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenderOtpDialog.this.getDialog().dismiss();
            }
        });

        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!BasePage.isInternetAvailable(getActivity())) {
                        BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    // Resend passes an empty OTP. On success the new id is copied from the static
                    // OtpRequest.requestId, so the next Verify sends the id of the freshly sent
                    // code.
                    new OtpRequest(getActivity(), new BalanceListener() {
                        @Override
                        public void onResult(String statusCode) {
                            if (MemberSession.getStatusCode().equals("0")) {
                                Toast.makeText(getActivity(), "OTP Sent Successfully", Toast.LENGTH_SHORT).show();

                                otpRequestId = OtpRequest.requestId;
                            } else {
                                BasePage.showMessage(getActivity(), MemberSession.getStatusMessage(), R.drawable.error);
                                return;
                            }
                        }
                    }, "").sendRequest("EKO_ResendCOTP");

                } catch (Exception e) {
                    // Resend failures are only logged, with no message to the user.
                    Crashlytics.logException(e);
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("otpRequestId", otpRequestId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.customdilog_otp, null, false);

        otpInput = v.findViewById(R.id.otp);
        verifyButton = v.findViewById(R.id.btnVerify);
        cancelButton = v.findViewById(R.id.btnCancel);
        resendOtpView = v.findViewById(R.id.resend_otp);

        headText = v.findViewById(R.id.head_text);
        headText.setText("Sender OTP");


        return v;

    }

}
