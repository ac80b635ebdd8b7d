/*
 * Dialog that collects the OTP confirming a recipient deletion, submits it to the server and
 * offers a resend link for a fresh code. onCreateView inflates the shared OTP layout and reads the
 * origin argument; onActivityCreated runs after it and attaches listeners to the views it found.
 * Both server calls go through OtpRequest and then read the outcome from MemberSession's status
 * code and message, where "0" means success. After a successful submit from the recipient list,
 * the host activity reloads its recipients from TransferStore.
 */
package com.prinefen;

import android.app.DialogFragment;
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
import com.prinefen.listeners.RecipientListScreen;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.OtpRequest;

public class DeleteRecipientOtpDialog extends DialogFragment {

EditText otpInput;
Button verifyButton, cancelButton;
TextView resendOtpView, headText ;
String enteredOtp = "";
String origin = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredOtp = otpInput.getText().toString();

                // Blank input stops here, before the connectivity check, so no request is built
                // for an empty OTP.
                if (enteredOtp.isEmpty() || enteredOtp.equalsIgnoreCase("")) {
                    BasePage.showMessage(getActivity(), "Please Enter OTP", R.drawable.error);
                    return;
                }

                try {
                    if (!BasePage.isInternetAvailable(getActivity())) {
                        BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    // The listener ignores its statusCode argument and reads the code stored in
                    // MemberSession. "0" dismisses the dialog; any other code shows the stored
                    // message and leaves the dialog open for another try.
                    new OtpRequest(getActivity(), new BalanceListener() {
                        @Override
                        public void onResult(String statusCode) {
                            if (MemberSession.getStatusCode().equals("0")) {
                                DeleteRecipientOtpDialog.this.getDialog().dismiss();
                                // Only the "rec_list_delete" origin, in any letter case, triggers
                                // a reload. The cast needs the host activity to be a
                                // RecipientListScreen.
                                if (origin.equalsIgnoreCase("rec_list_delete")) {
                                    ((RecipientListScreen) getActivity()).loadRecipients(TransferStore.getRecipientList(), false);
                                }
                            } else {
                                BasePage.showMessage(getActivity(), MemberSession.getStatusMessage(), R.drawable.error);
                                return;
                            }
                        }
                    }, enteredOtp).sendRequest("EKO_SubmitDROTP");
                } catch (Exception e) {
                    // Failures while building or sending the request are logged to Crashlytics,
                    // and the dialog stays open.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteRecipientOtpDialog.this.getDialog().dismiss();
            }
        });

        // Resend sends an empty OTP under EKO_ResendDROTP. On success the server's message appears
        // as a toast, and the typed text is left in the field.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!BasePage.isInternetAvailable(getActivity())) {
                        BasePage.showMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    new OtpRequest(getActivity(), new BalanceListener() {
                        @Override
                        public void onResult(String statusCode) {
                            if (MemberSession.getStatusCode().equals("0")) {
                                Toast.makeText(getActivity(), MemberSession.getStatusMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                BasePage.showMessage(getActivity(), MemberSession.getStatusMessage(), R.drawable.error);
                                return;
                            }
                        }
                    }, "").sendRequest("EKO_ResendDROTP");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.customdilog_otp, null, false);

            otpInput = v.findViewById(R.id.otp);
            verifyButton = v.findViewById(R.id.btnVerify);
            cancelButton = v.findViewById(R.id.btnCancel);
            resendOtpView = v.findViewById(R.id.resend_otp);

            headText = v.findViewById(R.id.head_text);
            headText.setText("Delete Recepient OTP");

            // If the fragment has no arguments, getArguments() returns null and the
            // NullPointerException is caught below. origin then keeps its empty default, so no
            // reload follows verification.
            origin = getArguments().getString("origin");

        } catch (NullPointerException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return v;
    }
}
