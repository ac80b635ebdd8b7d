package com.solritra.rmgmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;

import org.json.JSONObject;

class EnrollResponseHandler implements StringRequestListener {
    final EnrollClickListener listener;
    final String mobile;

    EnrollResponseHandler(EnrollClickListener _listener, String _mobile) {
        listener = _listener;
        mobile = _mobile;
    }

    @Override
    public void onError(ANError error) {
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
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonResp = new JSONObject(response);
                Log.d(listener.activity.tag, "" + jsonResp);
                JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                int statusCode = jsonObject.getInt("STCODE");
                BasePage.hideProgress();
                if (statusCode == 0) {
                    int otpReq = jsonObject.getInt("OTPREQ");
                    listener.activity.otpMode = 1;
                    listener.activity.registerMobileInput.setText("");
                    listener.activity.registrationDialog.a();
                    if (otpReq == 1) {
                        listener.activity.otpMode = 1;
                        c.e.a.a.a_2.c_2 builder = new c.e.a.a.a_2.c_2(listener.activity);
                        builder.a("Add Customer OTP");
                        builder.a(ApiConfig.getAppIcon());
                        builder.a(false);
                        builder.a(listener.activity.otpView);
                        listener.activity.otpDialog = builder.a();
                        listener.activity.otpView.findViewById(R.id.resendDBOTPTxt).setEnabled(true);
                        listener.activity.otpDialog.b();
                    } else {
                        listener.activity.otpMode = 0;
                        c.c.a.a.a_2 base;
                        base = new c.c.a.a.d_2(listener.activity);
                        base.b(ApiConfig.getAppName());
                        base.a(jsonObject.getString("STMSG"));
                        base.b(R.color.dialogSuccessBackgroundColor);
                        base.a(R.drawable.ic_success, R.color.white);
                        base.a(false);
                        c.c.a.a.d_2 dialog = (c.c.a.a.d_2) base;
                        dialog.a(listener.activity.getString(R.string.dialog_ok_button));
                        dialog.h(R.color.dialogSuccessBackgroundColor);
                        dialog.g(R.color.white);
                        dialog.a(new EnrollOkListener(this));
                        dialog.d();
                    }
                } else {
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
