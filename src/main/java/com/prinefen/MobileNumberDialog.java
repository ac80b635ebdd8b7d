/*
 * Dialog that asks for a 10-character mobile number, saves it as the customer id in TransferStore
 * and hands off to MoneyTransferHelper.checkSender with the host activity. Views are found in
 * onCreateView, and their listeners are attached in onActivityCreated, which runs afterwards.
 */
package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.allmodulelib.BasePage;
import com.prinefen.model.TransferStore;

/**
 * Asks for the customer's mobile number, stores it in TransferStore and starts the sender check
 * with the hosting activity.
 */
public class MobileNumberDialog extends DialogFragment {

    String mobileNumber = "";
    EditText mobileInput;
    Button submitButton, cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdilogmtransfer, null, false);
        mobileInput = view.findViewById(R.id.m_mobileno);
        submitButton = view.findViewById(R.id.btn_submit);
        cancelButton = view.findViewById(R.id.btn_cancel);

        getDialog().setTitle(getResources().getString(R.string.mtransfer));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNumber = mobileInput.getText().toString();

                // Checks run in order: empty input first, then length. The length check counts
                // characters only, so "12345" gets the mobilelength message while any 10
                // characters pass to the next step.
                if(mobileNumber.isEmpty() || mobileNumber.equalsIgnoreCase("")){
                    BasePage.showMessage(getActivity(),getResources().getString(R.string.plsentermobno),R.drawable.error);
                }else if(mobileNumber.length() != 10){
                    BasePage.showMessage(getActivity(),getResources().getString(R.string.mobilelength),R.drawable.error);
                }else{
                    // Order matters: the number is saved to TransferStore and the dialog
                    // dismissed before checkSender is called.
                    TransferStore.setCustomerId(mobileNumber);
                    getDialog().dismiss();
                    MoneyTransferHelper.checkSender(getActivity());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without touching TransferStore, so no sender check
                // starts.
                MobileNumberDialog.this.getDialog().dismiss();
            }
        });
    }

}
