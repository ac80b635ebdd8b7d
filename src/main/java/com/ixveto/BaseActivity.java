package com.ixveto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.allmodulelib.AppConfig;
import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.RequestXmlBuilder;
import com.allmodulelib.SoapRequest;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberItem;
import com.allmodulelib.model.MemberSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the signed-in screens: the drawer, sign-out, the menu's shared items and the keyboard (the
 * recharge status list and Volley's error texts are BasePage's).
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

    /** The menu items that every signed-in screen's menu holds: sign-out and recharge status. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            signOut(this);
            return true;
        } else if (item.getItemId() == R.id.action_recharge_status) {
            openRechargeStatus(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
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
