/*
 * Handles the reply to the first settlement request. It extracts the JSON from the SOAP reply and,
 * on status 0, builds a summary of type, amount, discount and transfer amount, then shows it in
 * the activity's confirm dialog. Yes in that dialog runs ConfirmRetryCallback, which calls
 * confirmSettlement with the amount and account number stored here; other outcomes show a message.
 * The summary reads walletRadio, bankList and bankSpinner from the activity, so it reflects the
 * form as it is when the reply arrives.
 */
package com.ixveto;

import android.util.Log;

import com.allmodulelib.BasePage;
import com.allmodulelib.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class SettlementResponseListener implements StringRequestListener {

    /**
     * Holds the activity and the values sent in the first request, so the confirm step can resend
     * exactly those values.
     */
    final AEPSSettlement settlement;
    final double amount;
    final String accountNo;

    SettlementResponseListener(AEPSSettlement aepsSettlement, double amount, String accountNo) {
        settlement = aepsSettlement;
        this.amount = amount;
        this.accountNo = accountNo;
    }

    @Override
    public void onError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            // received error from server
            Log.d("Tarun", "onError errorCode : " + anError.getErrorCode());
            Log.d("Tarun", "onError errorBody : " + anError.getErrorBody());
            Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
        }

        BasePage.hideProgress();
        BasePage.showMessage(settlement, settlement.getResources().getString(R.string.error_occured), R.drawable.error);
    }


    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {

            try {
                // Uses the same extraction as the activity, taking the text from the first { to
                // the last }.
                JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                JSONObject resp = reply.getJSONObject("MRRESP");
                int statusCode = resp.getInt("STCODE");
                BasePage.hideProgress();
                Log.d("Tarun", resp.toString());
                if (statusCode == 0) {
                    // On success STMSG is an object with STYPE, DPER, DRS and TAMT. The amount is
                    // printed from the local double, so 100 shows as 100.0.
                    JSONObject msgData = resp.getJSONObject("STMSG");
                    String Msg = "";
                    // Retailer-level members also see account lines: N/A for the wallet, otherwise
                    // the account name at the spinner's position in bankList plus the stored
                    // account number.
                    if (AppConfig.memberType >= AppConfig.retailerType)
                        Msg = "Type : " + msgData.getString("STYPE") + "\nAmount : " + amount + "\nDisc(%) : " + msgData.getString("DPER") + "\nDisc(Rs) : " + msgData.getString("DRS") + "\nTransfer Amount : " + msgData.getString("TAMT") + "\n" + (settlement.walletRadio.isChecked() ? "Account Name : N/A \nAccount No : N/A" : "Account Name : " + settlement.bankList.get(settlement.bankSpinner.getSelectedItemPosition()).getAccountName() + "\nAccount No : " + accountNo);
                    else
                        Msg = "Type : " + msgData.getString("STYPE") + "\nAmount : " + amount + "\nDisc(%) : " + msgData.getString("DPER") + "\nDisc(Rs) : " + msgData.getString("DRS") + "\nTransfer Amount : " + msgData.getString("TAMT");

                    // Only yes is given an action; no passes null.
                    settlement.showConfirmDialog(settlement, Msg, new ConfirmRetryCallback(this), null);

                } else {
                    BasePage.showMessage(settlement, resp.getString("STMSG"), R.drawable.error);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Progress is hidden here as well, because the exception can occur before the
                // hideProgress call above.
                BasePage.hideProgress();
                BasePage.showMessage(settlement, settlement.getResources().getString(R.string.error_occured), R.drawable.error);
            }

        }
    }



}
