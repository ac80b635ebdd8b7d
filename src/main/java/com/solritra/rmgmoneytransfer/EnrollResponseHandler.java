/*
 * Handles the reply to the enrol request sent by EnrollClickListener. Network errors and
 * unreadable replies hide the progress indicator and show the common error text, and a nonzero
 * STCODE shows the server's message with the registration sheet still open. On STCODE 0 the
 * registration sheet closes and the OTPREQ flag picks the next step. It is either the shared OTP
 * sheet in customer mode, whose submit button then verifies the customer, or a success dialog
 * whose OK button logs the new customer in through EnrollOkListener.
 */
package com.solritra.rmgmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

class EnrollResponseHandler implements StringRequestListener {
    final EnrollClickListener listener;
    /**
     * Needed after registerMobileInput has been cleared, which happens on success before
     * EnrollOkListener reads the number.
     */
    final String mobile;

    EnrollResponseHandler(EnrollClickListener _listener, String _mobile) {
        listener = _listener;
        mobile = _mobile;
    }

    @Override
    public void onError(ANError error) {
        // Hidden before logging, so the indicator goes away whatever the error code is.
        BasePage.hideProgress();
        if (error.getErrorCode() != 0) {
            Log.d(listener.activity.tag, "onError errorCode : " + error.getErrorCode());
            Log.d(listener.activity.tag, "onError errorBody : " + error.getErrorBody());
            Log.d(listener.activity.tag, "onError errorDetail : " + error.getErrorDetail());
        } else {
            Log.d(listener.activity.tag, "onError errorDetail : " + error.getErrorDetail());
        }

        listener.activity.messagePage.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        Log.d(listener.activity.tag, response);
        if (!response.isEmpty()) {
            try {
                // Same trimming as the other handlers: text outside the first '{' and the last '}'
                // is dropped, and a reply with no '{' throws into the catch below.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonResp = new JSONObject(response);
                Log.d(listener.activity.tag, "" + jsonResp);
                JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                int statusCode = jsonObject.getInt("STCODE");
                BasePage.hideProgress();
                if (statusCode == 0) {
                    // OTPREQ is read before any screen change, so a reply without it fails into
                    // the catch while the registration form is still open.
                    int otpReq = jsonObject.getInt("OTPREQ");
                    // otpMode 1 makes the shared OTP sheet's submit and resend buttons act on the
                    // customer rather than on a beneficiary; the no-OTP branch sets it back to 0.
                    listener.activity.otpMode = 1;
                    listener.activity.registerMobileInput.setText("");
                    listener.activity.registrationDialog.dismiss();
                    if (otpReq == 1) {
                        listener.activity.otpMode = 1;
                        BottomDialog.Builder builder = new BottomDialog.Builder(listener.activity);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(ApiConfig.getAppIcon());
                        builder.setCancelable(false);
                        // otpView is the same view the beneficiary-delete flow uses, so a new
                        // sheet is built around it each time and its resend link is enabled again.
                        builder.setCustomView(listener.activity.otpView);
                        listener.activity.otpDialog = builder.build();
                        listener.activity.otpView.findViewById(R.id.resendDBOTPTxt).setEnabled(true);
                        listener.activity.otpDialog.show();
                    } else {
                        listener.activity.otpMode = 0;
                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(listener.activity);
                        dialog.setTitle(ApiConfig.getAppName());
                        dialog.setMessage(jsonObject.getString("STMSG"));
                        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        // Not cancelable, so the OK button, which starts the login, is the only
                        // way out of this dialog.
                        dialog.setCancelable(false);
                        dialog.setPositiveButtonText(listener.activity.getString(R.string.dialog_ok_button));
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        dialog.setPositiveButtonTextColor(R.color.white);
                        dialog.setPositiveButtonClick(new EnrollOkListener(this));
                        dialog.show();
                    }
                } else {
                    // A refusal leaves otpMode and the registration fields unchanged, so the user
                    // can correct the form and register again.
                    listener.activity.messagePage.showErrorMessage(listener.activity, jsonObject.getString("STMSG"));
                }
            } catch (Exception e) {
                BasePage.hideProgress();
                listener.activity.messagePage.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
                e.printStackTrace();
            }
        } else {
            BasePage.hideProgress();
            listener.activity.messagePage.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
        }
    }
}
