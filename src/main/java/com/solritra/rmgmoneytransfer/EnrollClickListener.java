/*
 * Click handler for the register button in the sender registration sheet. It reads every form
 * field and stops at the first one that is empty or invalid, showing a message and moving focus to
 * that field. Only when all checks pass does it build the enrol request: the RMGCENR code, the
 * form values and the name of the selected state, wrapped as a SOAP call to RMG_CustomerEnroll and
 * posted to the DMRService endpoint. The reply goes to EnrollResponseHandler, which keeps this
 * listener and the mobile number for the login that follows.
 */
package com.solritra.rmgmoneytransfer;

import android.view.View;

import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.common.ApiConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

class EnrollClickListener implements View.OnClickListener {
    final RMGMTSend activity;

    EnrollClickListener(RMGMTSend _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(View v) {
        String mobile = activity.registerMobileInput.getText().toString();
        String fName = activity.senderFirstNameInput.getText().toString();
        String lName = activity.senderLastNameInput.getText().toString();
        String addr1 = activity.addressLine1Input.getText().toString();
        String addr2 = activity.addressLine2Input.getText().toString();
        String addr3 = activity.addressLine3Input.getText().toString();
        String pincode = activity.pincodeInput.getText().toString();
        String city = activity.cityInput.getText().toString();
        // Checks run in form order and return at the first failure, so each click shows one
        // message and focuses one field.
        if (mobile.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }

        // Only the length is checked here, e.g. a 9- or 11-character entry is rejected while the
        // characters themselves are not inspected.
        if (mobile.length() != 10) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide 10 Digit Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }

        if (fName.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Name");
            activity.senderFirstNameInput.requestFocus();
            return;
        }

        if (lName.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Name");
            activity.senderLastNameInput.requestFocus();
            return;
        }

        if (addr1.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.addressLine1Input.requestFocus();
            return;
        }

        if (addr2.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.addressLine2Input.requestFocus();
            return;
        }

        if (addr3.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.addressLine3Input.requestFocus();
            return;
        }

        if (pincode.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender Pincode");
            activity.pincodeInput.requestFocus();
            return;
        }

        if (city.isEmpty()) {
            activity.messagePage.showErrorMessage(activity, "Kindly Provide Sender City");
            activity.cityInput.requestFocus();
            return;
        }

        // A spinner with nothing selected reports a negative position, for example when the states
        // list is empty, and states.get below would fail with it.
        if (activity.stateSpinner.getSelectedItemPosition() < 0) {
            activity.messagePage.showErrorMessage(activity, "Kindly Select Sender State");
            activity.stateSpinner.requestFocus();
            return;
        }


        String reqData = RequestXmlBuilder.buildEnrollXml("RMGCENR", mobile, fName, lName, addr1, addr2, addr3, pincode, city, activity.states.get(activity.stateSpinner.getSelectedItemPosition()).getStateName());
        String finalReqData = BasePage.buildSoapRequest(reqData, "RMG_CustomerEnroll");
        // EnrollResponseHandler hides this progress indicator on every outcome: network error,
        // empty reply, parse failure and normal reply.
        BasePage.showProgress(activity);
        ANRequest.PostRequestBuilder req = AndroidNetworking.post(ApiConfig.baseUrl() + "DMRService.asmx");
        req.setContentType("application/soap+xml");
        req.addByteBody(finalReqData.getBytes());
        req.setTag("RMG_CustomerEnroll");
        req.setPriority(Priority.HIGH);
        // The mobile travels with the handler because the registration mobile field is cleared on
        // success before EnrollOkListener needs the number.
        req.build().getAsString(new EnrollResponseHandler(this, mobile));
    }
}
