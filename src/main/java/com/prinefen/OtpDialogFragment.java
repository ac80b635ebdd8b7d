/*
 * Shows a dialog for the recipient OTP, where the user can verify a code, ask for a new one or
 * cancel. onCreateView finds the views and reads the "origin" argument, and onActivityCreated
 * attaches the click handlers afterwards. Verify sends the code through OtpRequest as
 * "EKO_SubmitAROTP". When MemberSession reports status "0", the host activity is refreshed in a
 * way chosen by origin. Resend sends "EKO_ResendAROTP" with an empty code. The host is cast to
 * ReloadListener or RecipientListScreen, so it must implement whichever interface the origin and
 * button need.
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
import com.allmodulelib.listener.ReloadListener;
import com.allmodulelib.model.MemberSession;
import com.crashlytics.android.Crashlytics;
import com.prinefen.listeners.RecipientListScreen;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.OtpRequest;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

public class OtpDialogFragment extends DialogFragment {

    EditText otpField;
    Button verifyButton;
    Button cancelButton;
    TextView resendButton;
    TextView headText;
    /**
     * otpText holds the last code read from the field. origin stays "" until onCreateView reads
     * the "origin" argument.
     */
    String otpText ="";
    String origin = "";

    /**
     * A public no-argument constructor lets the system recreate the fragment, so data must come in
     * through setArguments.
     */
    public OtpDialogFragment () {

    }


    @Override
    public void onActivityCreated(Bundle args) {
        // onActivityCreated runs after onCreateView, so the view fields set there are ready when
        // the handlers are attached here.
        super.onActivityCreated(args);


        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                otpText = otpField.getText().toString();

                // An empty field shows a message, sends nothing and leaves the dialog open.
                if(otpText.isEmpty() || otpText.equalsIgnoreCase("")){
                    BasePage.showMessage(getActivity(),"Please Enter OTP" ,DrawableIds.error);

                }
                else {
                    try {
                        // Without a network connection no request is built, and the dialog stays
                        // open for another try.
                        if (!BasePage.isInternetAvailable(getActivity())) {
                            BasePage.showMessage(getActivity(), getResources().getString(StringIds.checkinternet), DrawableIds.error);
                        } else {

                            // resultstring is not used. Success is judged by MemberSession's
                            // status code after the request.
                            OtpRequest otp = new OtpRequest(getActivity(), new BalanceListener() {
                                @Override
                                public void onResult(String resultstring) {
                                    if (MemberSession.getStatusCode().equals("0")) {
                                        // origin chooses the refresh, matched ignoring case.
                                        // "rec_add" shows a toast and calls reload(0) on a
                                        // ReloadListener host. "rec_adapter" shows a success
                                        // message and reloads the list from TransferStore.
                                        // "rec_list_delete" reloads it with no message. Any other
                                        // origin only dismisses.
                                        if(OtpDialogFragment.this.origin.equalsIgnoreCase("rec_add")) {
                                            Toast.makeText(getActivity(), MemberSession.getStatusMessage(), Toast.LENGTH_LONG).show();
                                            ((ReloadListener) getActivity()).reload(0);
                                        } else if(OtpDialogFragment.this.origin.equalsIgnoreCase("rec_adapter")) {
                                            BasePage.showMessage(getActivity(), MemberSession.getStatusMessage(),DrawableIds.success);
                                            ((RecipientListScreen) getActivity()).loadRecipients(TransferStore.getRecipientList(), false);
                                        } else if(OtpDialogFragment.this.origin.equalsIgnoreCase("rec_list_delete")) {
                                            ((RecipientListScreen)getActivity()).loadRecipients(TransferStore.getRecipientList(), false);

                                        }

                                    } else {
                                        BasePage.showMessage(getActivity(),MemberSession.getStatusMessage(),DrawableIds.error);
                                    }
                                    // Runs after every reply, success or failure, so a wrong code
                                    // closes the dialog too.
                                    getDialog().dismiss();
                                }
                            }, otpText);
                            otp.sendRequest("EKO_SubmitAROTP");

                        }

                    } catch (Exception e) {
                        // A failure while building or sending is printed and logged to
                        // Crashlytics, and the dialog stays open.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog, then asks the host to reload recipients with a null
                // list and true, unlike the stored list and false passed after a successful
                // verify.
                getDialog().dismiss();
                getDialog().dismiss();
                ((RecipientListScreen) getActivity()).loadRecipients(null, true);

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!BasePage.isInternetAvailable(getActivity())) {
                        BasePage.showMessage(getActivity(),getResources().getString(StringIds.checkinternet),DrawableIds.error);
                    } else {


                        // Resend passes an empty code and leaves the dialog open so the new OTP
                        // can be typed in.
                        OtpRequest otp = new OtpRequest(getActivity(), new BalanceListener() {
                            @Override
                            public void onResult(String resultstring) {
                                if (MemberSession.getStatusCode().equals("0")) {
                                    Toast.makeText(getActivity(), MemberSession.getStatusMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    BasePage.showMessage(getActivity(),MemberSession.getStatusMessage(),DrawableIds.error);
                                }
                            }
                        }, "");
                        otp.sendRequest("EKO_ResendAROTP");
                    }

                }catch(Exception e) {
                    // Here the exception only goes to Crashlytics; no stack trace is printed.
                    Crashlytics.logException(e);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = null;
        try {
            // Inflated with a null parent, so the dialog window supplies the layout.
            view = inflater.inflate(LayoutIds.customdilog_otp, null,false);
            otpField = view.findViewById(ViewIds.otp);
            verifyButton = view.findViewById(ViewIds.btnVerify);
            cancelButton = view.findViewById(ViewIds.btnCancel);
            resendButton = view.findViewById(ViewIds.resend_otp);
            headText = view.findViewById(ViewIds.head_text);

            headText.setText("Recepient OTP");

            // getArguments is null if the fragment was made without setArguments. Then getString
            // throws NullPointerException, the catch below logs it, origin stays "" and the
            // already inflated view is still returned.
            Bundle args = getArguments();
            origin = args.getString("origin");

        }catch (NullPointerException e){
            e.printStackTrace();
            Crashlytics.logException(e);

        }
        return view;
    }

}
