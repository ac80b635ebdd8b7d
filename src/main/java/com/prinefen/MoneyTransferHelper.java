/*
 * Gathers helpers for the money transfer screens: static launchers that open the enrol, send,
 * refund, KYC and report screens for a result, a menu title and icon table, a dp-to-pixel
 * converter, a bank list loader and a receipt printer. printReceipt builds an HTML receipt and
 * loads it into an off-screen WebView. When the page finishes loading, printWebView hands it to
 * the system print service. clearTransferData resets the shared TransferStore between transfers,
 * and checkSender queries the stored sender, then branches on the status code left in
 * MemberSession.
 */
package com.prinefen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.BankInfo;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;
import com.prinefen.tasks.EkoRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.res.DrawableIds;

public class MoneyTransferHelper extends AppCompatActivity {
    /**
     * menuTitles and menuIcons are parallel arrays of six entries, where index i of one goes with
     * index i of the other, so both must change together.
     */
    public static String[] menuTitles = {"Sender Enroll", "Upload KYC", "Send Money", "Enquiry", "Refund", "Report"};
    public static int[] menuIcons = {DrawableIds.registration, DrawableIds.upload_kyc, DrawableIds.send_money, DrawableIds.enquiry, DrawableIds.refund, DrawableIds.reports};

    /**
     * Holds the receipt WebView from printReceipt until its page has finished and been sent to
     * print, then goes back to null.
     */
    private WebView printView;
    /**
     * Replaced with a new DatabaseHelper on each loadBanks call.
     */
    DatabaseHelper dbHelper;

    /**
     * Multiplies by the screen density factor and does not round; for example, 8 dp at density 2.0
     * gives 16.0 px.
     */
    public static float dpToPx(int dp, Context context){
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void startAddKycActivity(Activity act) {
        Intent intent = new Intent(act, MoneyTransferAddKYCDetail.class);
        // The "from" extra marks this launch as coming from the helper. The result returns to
        // act's onActivityResult with request code AppConfig.ADD_KYC_REQUEST.
        intent.putExtra("from", "MTH");
        act.startActivityForResult(intent, AppConfig.ADD_KYC_REQUEST);
    }

    public static void startReportActivity(Activity act, String tag) {
        Intent report = new Intent(act, MoneyTransferReport.class);
        // tag is passed through unchanged as the "tag" extra. Request code 300 lets act's
        // onActivityResult identify this launch.
        report.putExtra("tag", tag);
        act.startActivityForResult(report, 300);
    }

    //-----------------------------START----------------------PRINT FUNCTIONALITY---------------

    private void printWebView(Context context, WebView webView) {
        // PrintManager is fetched only from KITKAT (API 19), where the print service was added;
        // the print call below repeats the same check.
        PrintManager printManager = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }
        PrintDocumentAdapter printAdapter = null;
        // The tag-taking createPrintDocumentAdapter overload exists from API 21, so below that the
        // older one without a tag is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        } else {
            printAdapter = webView.createPrintDocumentAdapter();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The job is named "Document", the same label given to the adapter. Default
            // PrintAttributes leave paper size and orientation to the print dialog.
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
        }
    }

    public static void startRefundActivity(Activity act) {
        // Request codes 500 (refund), 400 (send) and 200 (registration) let act's onActivityResult
        // tell these launches apart.
        Intent send = new Intent(act, MoneyTransferRefund.class);
        act.startActivityForResult(send, 500);
    }

    public static void startSendActivity(Activity act) {
        Intent send = new Intent(act, MoneyTransferSend.class);
        act.startActivityForResult(send, 400);
    }

    public static void startRegistrationActivity(Activity act) {
        // Also called from checkSender when the user agrees to register an unknown sender.
        Intent registration = new Intent(act, MoneyTransferRegistration.class);
        act.startActivityForResult(registration, 200);
    }

    /**
     * Reads every row of DatabaseHelper.BANK_LIST_QUERY into a BankInfo, in cursor order. If the
     * query gives no cursor or no rows, it returns an empty list, never null. Columns are looked
     * up by name, so the query must return BankID, BankCode, BankName, IFSCStatus, Channels,
     * Verifications and MasterIFSC.
     */
    public ArrayList<BankInfo> loadBanks(Context context) {
        dbHelper = new DatabaseHelper(context);
        ArrayList<BankInfo> bankList = new ArrayList<>();
        BankInfo bankInfo;
        Cursor resultCursor = dbHelper.runQuery(DatabaseHelper.BANK_LIST_QUERY);
        if(resultCursor !=null && resultCursor.getCount()>0) {
            if (resultCursor.moveToFirst()) {
                do {
                    bankInfo = new BankInfo();
                    bankInfo.setBankId(resultCursor.getString(resultCursor.getColumnIndex("BankID")));
                    bankInfo.setBankCode(resultCursor.getString(resultCursor.getColumnIndex("BankCode")));
                    bankInfo.setBankName(resultCursor.getString(resultCursor.getColumnIndex("BankName")));
                    bankInfo.setIfscStatus(resultCursor.getInt(resultCursor.getColumnIndex("IFSCStatus")));
                    bankInfo.setChannels(resultCursor.getInt(resultCursor.getColumnIndex("Channels")));
                    // Verifications is stored as an integer. Only 1 counts as verified, so 0, 2 or
                    // any other value gives false.
                    boolean verification = resultCursor.getInt(resultCursor.getColumnIndex("Verifications")) == 1;
                    bankInfo.setVerified(verification);
                    bankInfo.setMasterIfsc(resultCursor.getString(resultCursor.getColumnIndex("MasterIFSC")));

                    bankList.add(bankInfo);
                } while (resultCursor.moveToNext());
            }
        }
        // The cursor is closed after reading in both the empty and the filled case.
        if (resultCursor != null) {
            resultCursor.close();
        }

        return bankList;
    }

    /**
     * Must run on the main thread, since it creates a WebView. It shows a progress indicator,
     * builds the receipt page and starts loading it. Printing happens later, in onPageFinished,
     * once the page has loaded.
     */
    public void printReceipt(Context context, String bankRefNo, String trnId, String senderName, String senderMobile, String beneficiaryName, String beneficiaryIfsc, String accountNo, String amount, String transactionDate, String status, String transactionMode) {
        BasePage.showProgress(context);
        WebView webView = new WebView(context);
        printView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load any URL it is sent to, instead of handing
                // the URL to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When the receipt page finishes loading, it is printed, the progress shown at the
                // start is hidden, and the stored reference is dropped, in that order.
                printWebView(context, view);
                BasePage.hideProgress();
                printView = null;
            }
        });

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        String name = MemberSession.getMemberName() + "<br/> at " + String.valueOf(date) + ":" + String.valueOf(month) + ":" + String.valueOf(year) + ":" +
                calendar.get(calendar.HOUR_OF_DAY) + ":" +
                calendar.get(calendar.MINUTE) + ":" +
                calendar.getActualMinimum(calendar.SECOND);


        // The page is one centred table: a title row, then a 250-pixel bordered box with one row
        // per field. The fields run in this order: transaction id, sender name, sender mobile,
        // beneficiary name, account, amount, transaction date, bank reference number, status and
        // transaction mode. The print style sets a zero page margin. Each inserted value passes
        // through htmlText first.
        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>" +
                "<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">"+htmlText(trnId)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">"+htmlText(senderName)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">"+htmlText(senderMobile)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">"+htmlText(beneficiaryName)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(accountNo)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(amount)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(transactionDate)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(bankRefNo)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(status)+"</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(transactionMode)+"</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        // A null base URL and history URL load the page as inline data, and "UTF-8" keeps
        // non-ASCII names intact. Loading is asynchronous, so this method returns before anything
        // prints.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

    }

    private static String htmlText(String value) {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        // htmlEncode escapes <, >, & and quotes, so A&B becomes A&amp;B in the markup and prints
        // as A&B.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    //--------------------------------END-------------------PRINT FUNCTIONALITY---------------
    public static void clearTransferData(){
        // The customer id goes back to AppConfig.CUSTOMER_ID, each text field below to "", and the
        // request type to 0, so the next transfer starts without the previous one's values.
        // Remaining and used, which checkSender sets, are not reset here and keep their values.
        TransferStore.setCustomerId(AppConfig.CUSTOMER_ID);
        TransferStore.setSenderName("");
        TransferStore.setSenderMobile("");
        TransferStore.setBeneficiaryName("");
        TransferStore.setBeneficiaryAccount("");
        TransferStore.setTransactionDate("");
        TransferStore.setTrnId("");
        TransferStore.setStatus("");
        TransferStore.setTransactionMode("");
        TransferStore.setBankRefNo("");
        TransferStore.setAmount("");

        TransferStore.setRecipientId("");

        TransferStore.setRemarks("");
        TransferStore.setOtp("");
        TransferStore.setRequestType(0);
    }

    /**
     * Looks TransferStore's sender (customer) up with the service. A known sender is asked the
     * sender OTP, which leads to MoneyTransferSend; an unknown one is offered the registration.
     */
    public static void checkSender(final Activity act) {
        // Builds the request from the "ECS" and "CM" codes and the stored customer id, then sends
        // it under the "EKO_CheckSender" name. The lambda runs when the reply arrives.
        String xml = RequestXmlBuilder.request("ECS", "CM", TransferStore.getCustomerId());
        EkoRequest.send(act, xml, "EKO_CheckSender", resp -> {
            // The outcome is read from MemberSession's status code, not from resp. "0" reads the
            // sender's details, "2" offers registration, and any other code only shows the status
            // message.
            if (MemberSession.getStatusCode().equals("0")) {
                // STMSG must contain NAME, REMAINING, USED and OTPID; org.json's getString throws
                // JSONException if a key is missing.
                JSONObject sender = resp.getJSONObject("STMSG");
                TransferStore.setSenderName(sender.getString("NAME"));
                TransferStore.setRemaining(sender.getString("REMAINING"));
                TransferStore.setUsed(sender.getString("USED"));
                // The reply's OTPID goes to SenderOtpDialog. The dialog is made non-cancelable, so
                // back or an outside touch does not close it, and the user must leave through its
                // own buttons.
                SenderOtpDialog dialog = new SenderOtpDialog(sender.getString("OTPID"));
                dialog.setCancelable(false);
                dialog.show(act.getFragmentManager(), "sender_otp");
            } else if (MemberSession.getStatusCode().equals("2")) {
                // Choosing No only closes the dialog, since its listener is null. Choosing Yes
                // opens the registration screen with request code 200.
                new AlertDialog.Builder(act)
                        .setTitle(ApiConfig.getAppName())
                        .setMessage(MemberSession.getStatusMessage() + ". Register the sender?")
                        .setPositiveButton(R.string.dialog_yes_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startRegistrationActivity(act);
                            }
                        })
                        .setNegativeButton(R.string.dialog_no_button, null)
                        .show();
            } else {
                // Any other status code, including errors, shows the service's message with an
                // error icon.
                BasePage.showMessage(act, MemberSession.getStatusMessage(), R.drawable.error);
            }
        });
    }
}
