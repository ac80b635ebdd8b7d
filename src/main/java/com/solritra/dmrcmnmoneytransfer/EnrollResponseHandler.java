/*
 * Handles the reply to the customer enrolment request sent by RegisterClickListener. On status 0
 * it closes the registration sheet and, depending on OTPREQ, either opens the shared OTP sheet in
 * customer-OTP mode or shows a success dialog whose OK button runs EnrollSuccessAction to look the
 * new sender up. It writes otpMode, otpDialog and the registration mobile field directly on the
 * activity, so the OTP sheet's submit and resend buttons later choose the customer-OTP requests.
 * Every failure hides the progress indicator and shows a message.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

class EnrollResponseHandler implements StringRequestListener {
    final RegisterClickListener listener;
    /**
     * Held here because the registration mobile field is cleared on success before the success
     * dialog's button can run, so EnrollSuccessAction reads the number from this field.
     */
    final String mobile;


    EnrollResponseHandler(RegisterClickListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;

    }
    @Override
    public void onResponse(String response) {
        Log.d(listener.activity.logTag, response);
        if (!response.isEmpty()) {
            try {
                // The JSON is cut from the first "{" to the last "}" of the reply; a reply without
                // braces throws and lands in the catch block.
                String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonResp = new JSONObject(jsonText);
                Log.d(listener.activity.logTag, jsonResp + "");
                JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                int stCode = msgObject.getInt("STCODE");
                BasePage.hideProgress();
                if (stCode == 0) {
                    int otpReq = msgObject.getInt("OTPREQ");
                    // otpMode is set to 1 before OTPREQ is checked and then set per branch: it
                    // stays 1 when an OTP is needed and becomes 0 when enrolment finished without
                    // one.
                    listener.activity.otpMode = 1;
                    listener.activity.registerMobileInput.setText("");
                    listener.activity.registrationDialog.dismiss();
                    if (otpReq == 1) {
                        listener.activity.otpMode = 1;
                        BottomDialog.Builder builder = new BottomDialog.Builder(listener.activity);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(ApiConfig.getAppIcon());
                        builder.setCancelable(false);
                        // Reuses the activity's single OTP view; with otpMode 1 its submit sends
                        // the customer OTP request and its resend link the customer resend
                        // request, both for the mobile typed in the sender field.
                        builder.setCustomView(listener.activity.otpView);
                        listener.activity.otpDialog = builder.build();
                        listener.activity.otpDialog.show();
                    }
                    else {
                        listener.activity.otpMode = 0;

                        AwesomeSuccessDialog successDialog = new AwesomeSuccessDialog(listener.activity);
                        successDialog.setTitle(ApiConfig.getAppName());
                        successDialog.setMessage(msgObject.getString("STMSG"));
                        successDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        successDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        // Not cancelable, so the only way out is the OK button, which always runs
                        // the follow-up sender lookup.
                        successDialog.setCancelable(false);
                        successDialog.setPositiveButtonText(listener.activity.getString(R.string.dialog_ok_button));
                        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        successDialog.setPositiveButtonTextColor(R.color.white);
                        successDialog.setPositiveButtonClick(new EnrollSuccessAction(this));
                        successDialog.show();

                    }

                } else {
                    // A refused enrolment leaves the registration sheet open with its fields, so
                    // the user can correct them and press register again.
                    listener.activity.basePage.showErrorMessage(listener.activity, msgObject.getString("STMSG"));
                }

            } catch (Exception e) {
                BasePage.hideProgress();
                listener.activity.basePage.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
                e.printStackTrace();
            }
        } else {
            BasePage.hideProgress();
            listener.activity.basePage.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
        }
    }

    @Override
    public void onError(ANError anError) {
        // The indicator shown by RegisterClickListener is hidden before logging, so it is gone
        // even if logging fails.
        BasePage.hideProgress();
        if (anError.getErrorCode() != 0) {
            Log.d(listener.activity.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(listener.activity.logTag, "onError errorBody : " + anError.getErrorBody());
        }
        Log.d(listener.activity.logTag, "onError errorDetail : " + anError.getErrorDetail());

        listener.activity.basePage.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
    }
}
