/*
 * Handles the reply to the charge request that RMGMTSend.fetchTransactionCharge sends, holding the
 * amount and mode chosen at that moment. Any failure hides the progress indicator and shows the
 * common error text. On STCODE 0 it stores the server's charge text in activity.chargeMessage and
 * shows a yes/no dialog summing up the selected beneficiary, amount, mode and charge. Only the yes
 * button moves on, through ChargeConfirmListener, to submitTransaction with the same amount and
 * mode, so a transfer is always preceded by a charge that the user has seen.
 */
package com.solritra.rmgmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class ChargeResponseHandler implements StringRequestListener {
    final RMGMTSend activity;
    /**
     * Mode from the send sheet: 1 is labelled IMPS, and any other value (the send button passes 2)
     * is labelled NEFT, e.g. mode 2 gives "TrnMode : NEFT".
     */
    final int mode;
    final String amount;

    ChargeResponseHandler(RMGMTSend _activity, int _mode, String _amount) {
        activity = _activity;
        mode = _mode;
        amount = _amount;
    }

    @Override
    public void onError(ANError error) {
        // A nonzero code is the status of a reply the server sent, so that code and the body are
        // logged; with code 0 no reply exists and only the detail is logged.
        if (error.getErrorCode() != 0) {
            Log.d(activity.tag, "onError errorCode : " + error.getErrorCode());
            Log.d(activity.tag, "onError errorBody : " + error.getErrorBody());
            Log.d(activity.tag, "onError errorDetail : " + error.getErrorDetail());
        } else {
            Log.d(activity.tag, "onError errorDetail : " + error.getErrorDetail());
        }

        BasePage.hideProgress();
        activity.messagePage.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                // Keeps the text from the first '{' through the last '}' and drops anything around
                // it, e.g. "ab{x}cd" becomes "{x}"; a reply with no '{' makes substring throw,
                // which the catch below turns into the common error.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonResp = new JSONObject(response);
                Log.d(activity.tag, "" + jsonResp);
                JSONObject jsonObject = jsonResp.getJSONObject("MRRESP");
                int statusCode = jsonObject.getInt("STCODE");
                // The progress indicator is hidden only after STCODE has been read; a parse
                // failure before this point reaches the catch, which hides it there.
                BasePage.hideProgress();
                if (statusCode == 0) {
                    String trnMode = mode == 1 ? "IMPS" : "NEFT";
                    // The charge text is stored on the activity rather than kept locally; a
                    // refused charge sets it back to empty in the else branch.
                    activity.chargeMessage = jsonObject.getString("STMSG");
                    String dialogMsg = "Recpient Name : " + activity.selectedBeneficiary.getName() + "\n" +
                            "Bank Name : " + activity.selectedBeneficiary.getBankName() + "\n" +
                            "A/c no : " + activity.selectedBeneficiary.getAccountNo() + "\n" +
                            "Mobile No : " + activity.selectedBeneficiary.getMobile() + "\n" +
                            "Amount : " + amount + "\n" +
                            "TrnMode : " + trnMode + "\n" +
                            "Charge : " + activity.chargeMessage;
                    AwesomeInfoDialog dialog = new AwesomeInfoDialog(activity);
                    dialog.setTitle(ApiConfig.getAppName());
                    dialog.setMessage(dialogMsg);
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    dialog.setCancelable(true);
                    dialog.setPositiveButtonText(activity.getString(R.string.dialog_yes_button));
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setPositiveButtonTextColor(R.color.white);
                    dialog.setNegativeButtonText(activity.getString(R.string.dialog_no_button));
                    dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setNegativeButtonTextColor(R.color.white);
                    // The yes button is the only route from here to submitTransaction; the no
                    // button below does nothing more, so declining leaves the send sheet and its
                    // inputs as they were.
                    dialog.setPositiveButtonClick(new ChargeConfirmListener(this));
                    dialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            return;
                        }
                    });
                    dialog.show();
                } else {
                    activity.messagePage.showErrorMessage(activity, jsonObject.getString("STMSG"));
                    activity.chargeMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.hideProgress();
                activity.messagePage.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
            }
        } else {
            BasePage.hideProgress();
            activity.messagePage.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
        }
    }
}
