/*
 * Handles the register button on the customer registration sheet. It reads the form fields,
 * rejects the first empty or malformed one with a message and moves focus to it, then posts an
 * enrolment request and passes the reply to EnrollResponseHandler along with the mobile number.
 * The checks run in form order, so each press reports at most one problem.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.text.TextUtils;
import android.view.View;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.allmodulelib.model.MemberSession;

class RegisterClickListener implements View.OnClickListener {
    final DMRCMNBMTSend activity;

    RegisterClickListener(DMRCMNBMTSend activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String mobile = activity.registerMobileInput.getText().toString();
        String fname = activity.registerFirstNameInput.getText().toString();
        String lname = activity.registerLastNameInput.getText().toString();
        String address1 = activity.registerAddress1Input.getText().toString();
        String address2 = activity.registerAddress2Input.getText().toString();
        String address3 = activity.registerAddress3Input.getText().toString();
        String pincode = activity.registerPincodeInput.getText().toString();
        String city = activity.registerCityInput.getText().toString();

        if (mobile.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }

        // Only the character count is checked: "98765" is rejected here, while any 10 characters
        // pass this step.
        if (mobile.length() != 10) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide 10 Digit Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }

        if (fname.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Name");
            activity.registerFirstNameInput.requestFocus();
            return;
        }

        // First and last name share one message, so focus is what shows which of the two is
        // missing.
        if (lname.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Name");
            activity.registerLastNameInput.requestFocus();
            return;
        }

        if (address1.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.registerAddress1Input.requestFocus();
            return;
        }

        if (address2.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.registerAddress2Input.requestFocus();
            return;
        }

        if (address3.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.registerAddress3Input.requestFocus();
            return;
        }

        if (pincode.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender Pincode");
            activity.registerPincodeInput.requestFocus();
            return;
        }

        if (city.isEmpty()) {
            activity.basePage.showErrorMessage(activity, "Kindly Provide Sender City");
            activity.registerCityInput.requestFocus();
            return;
        }

        // getSelectedItemPosition returns -1 when nothing is selected, for example when the state
        // list is empty.
        int statePosition = activity.stateSpinner.getSelectedItemPosition();
        if (statePosition < 0) {
            activity.basePage.showErrorMessage(activity, "Kindly Select Sender State");
            activity.stateSpinner.requestFocus();
            return;
        }

        // The spinner's adapter was built over activity.states, so the selected position indexes
        // the same list; the state's name, not its id, is what is sent.
        String stateName = activity.states.get(activity.stateSpinner.getSelectedItemPosition()).getStateName();

        // Every typed value is HTML-escaped before going into the XML, so "A&B" is sent as
        // "A&amp;B"; the session values and sptp are inserted as they are.
        final String xmlPayload = "<MRREQ>" +
                "<REQTYPE>DMRCE</REQTYPE>" +
                "<MOBILENO>" + MemberSession.getMobileNo() + "</MOBILENO>" +
                "<SMSPWD>" + MemberSession.getSmsPassword() + "</SMSPWD>" +
                "<CUSTOMERNO>" + TextUtils.htmlEncode(mobile) + "</CUSTOMERNO>" +
                "<FNAME>" + TextUtils.htmlEncode(fname) + "</FNAME>" +
                "<LNAME>" + TextUtils.htmlEncode(lname) + "</LNAME>" +
                "<AD1>" + TextUtils.htmlEncode(address1) + "</AD1>" +
                "<AD2>" + TextUtils.htmlEncode(address2) + "</AD2>" +
                "<AD3>" + TextUtils.htmlEncode(address3) + "</AD3>" +
                "<PC>" + TextUtils.htmlEncode(pincode) + "</PC>" +
                "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>" +
                "<STATE>" + TextUtils.htmlEncode(stateName) + "</STATE>" +
                "<SPTP>" + AppConfig.sptp + "</SPTP>" +
                "</MRREQ>";

        final String method = "DMRCMN_CustomerEnroll";
        String soapXml = BasePage.buildSoapRequest(xmlPayload, method);

        // Progress is shown only after validation has passed, and EnrollResponseHandler hides it
        // on every outcome.
        BasePage.showProgress(activity);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(soapXml.getBytes());
        request.setTag(method);
        request.setPriority(Priority.HIGH);

        // The mobile is passed on so that, after the form is cleared on success, the success
        // dialog can still look this sender up.
        request.build().getAsString(new EnrollResponseHandler(this, mobile));
    }

}
