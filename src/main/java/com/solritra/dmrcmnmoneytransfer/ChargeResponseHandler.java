/*
 * Handles the reply to the transaction charge request. It cuts the JSON out of the response, and
 * on status 0 stores the quoted charge on the activity and shows a yes/no dialog listing
 * recipient, amount, mode and charge. Pressing yes hands this handler to ChargeConfirmAction,
 * which reads back activity, amount and mode to send the transaction, so the transfer uses exactly
 * the values the charge was quoted for. A non-zero status, a parse failure, an empty reply or a
 * network error each end in an error message, and the progress indicator is hidden on every path.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class ChargeResponseHandler implements StringRequestListener {
    /**
     * Package-private so ChargeConfirmAction can read them once the dialog is answered; mode is 1
     * for IMPS and 2 for NEFT, as chosen by the send button.
     */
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
                // The JSON is cut from the first "{" to the last "}" inclusive, so a reply like
                // <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}; with no "{" at all, indexOf
                // gives -1, the substring call throws and the catch shows the common error.
                String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonResp = new JSONObject(jsonText);
                Log.d(activity.logTag, jsonResp + "");
                JSONObject msgObject = jsonResp.getJSONObject("MRRESP");

                int stCode = msgObject.getInt("STCODE");
                // Hidden only after STCODE has been read, so a reply missing MRRESP or STCODE
                // relies on the catch block to hide the indicator.
                BasePage.hideProgress();
                if (stCode == 0) {
                    // Any mode other than 1 is labelled NEFT, so mode 2 from the send button shows
                    // "NEFT" in the summary.
                    String trnMode = mode == 1 ? "IMPS" : "NEFT";
                    activity.chargeMessage = msgObject.getString("STMSG");
                    String description = "Recpient Name : " + activity.selectedRecipient.getName()
                            + "\nBank Name : " + activity.selectedRecipient.getBankName()
                            + "\nA/c no : " + activity.selectedRecipient.getAccountNo()
                            + "\nMobile No : " + activity.selectedRecipient.getMobileNo()
                            + "\nAmount : " + amount
                            + "\nTrnMode : " + trnMode
                            + "\nCharge : " + activity.chargeMessage;

                    AwesomeInfoDialog alertDialog = new AwesomeInfoDialog(activity);
                    alertDialog.setTitle(ApiConfig.getAppName());
                    alertDialog.setMessage(description);
                    alertDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    alertDialog.setCancelable(true);
                    alertDialog.setPositiveButtonText(activity.getString(R.string.dialog_yes_button));
                    alertDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    alertDialog.setPositiveButtonTextColor(R.color.white);
                    alertDialog.setNegativeButtonText(activity.getString(R.string.dialog_no_button));
                    alertDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    alertDialog.setNegativeButtonTextColor(R.color.white);
                    alertDialog.setPositiveButtonClick(new ChargeConfirmAction(this));
                    // The no button's closure runs no code, so declining sends nothing and leaves
                    // chargeMessage holding the quoted charge.
                    alertDialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {

                        }
                    });

                    alertDialog.show();

                } else {
                    activity.basePage.showErrorMessage(activity, msgObject.getString("STMSG"));
                    // Cleared after a refused quote so the activity does not keep a charge text
                    // that was never confirmed.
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
