package com.ixveto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.allmodulelib.AppConfig;
import com.allmodulelib.BasePage;
import com.allmodulelib.model.MemberSession;

/**
 * Base of the signed-in screens: the drawer, sign-out and the keyboard (the recharge status list and
 * Volley's error texts are BasePage's).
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

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
