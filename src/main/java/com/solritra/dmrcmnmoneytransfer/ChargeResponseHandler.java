package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;

import org.json.JSONObject;

class ChargeResponseHandler implements StringRequestListener {
    final DMRCMNBMTSend activity;
    final int mode;
    final String amount;


    ChargeResponseHandler(DMRCMNBMTSend activity, int mode, String amount) {
        this.activity = activity;
        this.mode = mode;
        this.amount = amount;

    }
    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                String cleanedXml = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jStoreData = new JSONObject(cleanedXml);
                Log.d(activity.logTag, jStoreData + "");
                JSONObject msgObject = jStoreData.getJSONObject("MRRESP");

                int stCode = msgObject.getInt("STCODE");
                BasePage.hideProgress();
                if (stCode == 0) {
                    String trnMode = mode == 1 ? "IMPS" : "NEFT";
                    activity.chargeMessage = msgObject.getString("STMSG");
                    String description = "Recpient Name : " + activity.selectedRecipient.getName()
                            + "\nBank Name : " + activity.selectedRecipient.getBankName()
                            + "\nA/c no : " + activity.selectedRecipient.getAccountNo()
                            + "\nMobile No : " + activity.selectedRecipient.getMobileNo()
                            + "\nAmount : " + amount
                            + "\nTrnMode : " + trnMode
                            + "\nCharge : " + activity.chargeMessage;

                    c.c.a.a.a_2<c.c.a.a.c_2> infoBuilder = new c.c.a.a.c_2(activity);
                    infoBuilder.b(ApiConfig.getAppName());
                    infoBuilder.a(description);
                    infoBuilder.b(R.color.dialogInfoBackgroundColor);
                    infoBuilder.a(R.drawable.ic_dialog_info, R.color.white);
                    infoBuilder.a(true);
                    c.c.a.a.c_2 alertDialog = (c.c.a.a.c_2) infoBuilder;
                    alertDialog.b(activity.getString(R.string.dialog_yes_button));
                    alertDialog.h(R.color.dialogInfoBackgroundColor);
                    alertDialog.g(R.color.white);
                    alertDialog.a(activity.getString(R.string.dialog_no_button));
                    alertDialog.f(R.color.dialogInfoBackgroundColor);
                    alertDialog.e(R.color.white);
                    alertDialog.b(new ChargeConfirmAction(this));
                    alertDialog.a(new c.c.a.a.j.a_2() {
                        @Override
                        public void a() {

                        }
                    });

                    alertDialog.d();

                } else {
                    activity.basePage.showErrorMessage(activity, msgObject.getString("STMSG"));
                    activity.chargeMessage = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
                BasePage.hideProgress();
                activity.basePage.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
            }
        } else {
            BasePage.hideProgress();
            activity.basePage.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
        }
    }

    @Override
    public void onError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            Log.d(activity.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(activity.logTag, "onError errorBody : " + anError.getErrorBody());
        }
        Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        BasePage.hideProgress();
        activity.basePage.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));

    }
}
