package com.ixveto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allmodulelib.AppConfig;
import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberItem;
import com.allmodulelib.model.MemberSession;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the signed-in screens: the drawer, sign-out, the recharge status list, the keyboard and
 * Volley's error texts.
 */
public abstract class BaseActivity extends BasePage {

    /** The screen's navigation drawer, when it has one. */
    protected DrawerLayout drawerLayout;
    protected int requestTimeout = AppConfig.requestTimeout;

    /** Forgets the member and goes back to the login screen. */
    public void signOut(Activity activity) {
        MemberSession.clear();
        Intent intent = new Intent(activity, LoginEnquiryTab.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Lists the member's latest transactions and their status. */
    public void openRechargeStatus(final Activity activity) {
        showProgress(activity);
        final String body = buildSoapRequest(RequestXmlBuilder.request("RECHARGESTATUS"), "GetRechargeStatus");
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body, response -> {
            hideProgress();
            try {
                JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                        .getJSONObject("MRRESP");
                if (!resp.getString("STCODE").equals("0")) {
                    showMessage(activity, resp.getString("STMSG"), R.drawable.error);
                    return;
                }
                JSONArray rows = resp.getJSONArray("STMSG");
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    text.append(row.getString("TRNID")).append("  ").append(row.getString("SERVICE"))
                            .append("  Rs ").append(row.getString("AMOUNT")).append("  ").append(row.getString("STATUS"))
                            .append("\n").append(row.getString("DATE")).append("\n\n");
                }
                new AlertDialog.Builder(activity).setTitle(R.string.recharge_status).setMessage(text.toString().trim())
                        .setPositiveButton(R.string.dialog_ok_button, null).show();
            } catch (Exception e) {
                showMessage(activity, getString(R.string.error_occured), R.drawable.error);
            }
        }, error -> {
            hideProgress();
            showMessage(activity, getVolleyErrorMessage(activity, "GetRechargeStatus", error), R.drawable.error);
        });
        AppController.getInstance().addToRequestQueue(request, "GetRechargeStatus");
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The text to show for a failed Volley request. */
    public String getVolleyErrorMessage(Context context, String tag, VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            return context.getString(R.string.checkinternet);
        }
        return tag + "  " + context.getString(R.string.error_occured);
    }

    /** The file path of a picked image: a file's own path, else the media store's path or name of the item; null for none. */
    public String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // a provider without that column: the name below
        }
        return uri.getLastPathSegment();
    }

    /**
     * The members below the signed-in member whose name, mobile number or code holds the text ("" for
     * all). The list is returned at once, empty, and filled when the reply comes.
     */
    public ArrayList<MemberItem> getMemberDetail(final Context context, String text) {
        final ArrayList<MemberItem> members = new ArrayList<>();
        String body = buildSoapRequest(RequestXmlBuilder.request("GML", "SEARCH", text), "GetMemberList");
        SoapRequest request = new SoapRequest(ApiConfig.getBaseUrl() + "Service.asmx", body, response -> {
            try {
                JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                        .getJSONObject("MRRESP");
                if (resp.getString("STCODE").equals("0") && resp.get("STMSG") instanceof JSONArray) {
                    JSONArray rows = resp.getJSONArray("STMSG");
                    synchronized (members) {
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            members.add(new MemberItem(row.getString("MEMBERCODE"), row.getString("MEMBERNAME"),
                                    row.getString("MOBILENO"), row.getString("FIRMNAME")));
                        }
                    }
                }
            } catch (Exception e) {
                showMessage(context, context.getString(R.string.error_occured), R.drawable.error);
            }
        }, error -> showMessage(context, getVolleyErrorMessage(context, "GetMemberList", error), R.drawable.error));
        AppController.getInstance().addToRequestQueue(request, "GetMemberList");
        return members;
    }
}
