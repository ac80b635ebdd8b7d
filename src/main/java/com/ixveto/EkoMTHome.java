/*
 * Shows a money-transfer menu as a grid, with the member's balance as the collapsing toolbar
 * title. onCreate fills the grid from MoneyTransferHelper's title and icon arrays. Each tapped
 * position maps to a MoneyTransferHelper action or to a mobile-number dialog. The balance title is
 * set at creation and again whenever a result returns for the KYC, refresh or 300 request codes,
 * reading MemberSession each time. Back leads to HomePage.
 */
package com.ixveto;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;

import com.allmodulelib.AppConfig;
import com.allmodulelib.model.MemberSession;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prinefen.MobileNumberDialog;
import com.prinefen.MoneyTransferHelper;
import com.ixveto.adapter.HomeGridAdapter;

public class EkoMTHome extends BaseActivity {

    GridView gridView;
    CollapsingToolbarLayout collapsingToolbar;

    /**
     * Looks up the toolbar on each call and shows the balance text after the first "|", so
     * "120.50|80.00" shows "Bal : 80.00". For wallet type 2 the substring is taken without
     * checking for "|". When there is no "|", indexOf returns -1 and substring(0) keeps the whole
     * string, which matches the other branch.
     */
    private void updateBalanceTitle() {

        collapsingToolbar = findViewById(R.id.collapsing_toolbar_android_layout);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        String balance = MemberSession.getBalance();

        if(MemberSession.getWalletType() == 2) {
            collapsingToolbar.setTitle("Bal : "+balance.substring(balance.indexOf("|")+1));
        } else {
            if (!balance.contains("|")) {
                collapsingToolbar.setTitle("Bal : " + balance);
            } else {
            collapsingToolbar.setTitle("Bal : "+balance.substring(balance.indexOf("|")+1));}
        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The title is refreshed for these request codes whatever the resultCode is.
        if(requestCode == AppConfig.ADD_KYC_REQUEST){
            updateBalanceTitle();
        }

        if (requestCode == AppConfig.refreshRequestCode) {
           updateBalanceTitle();
        }

        if(requestCode == 300){
            updateBalanceTitle();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back starts HomePage with a slide transition and then finishes this screen.
        Intent intent = new Intent(EkoMTHome.this, HomePage.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        EkoMTHome.this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mt_home);

        ActionBar abBar = getSupportActionBar();
        abBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        abBar.setTitle(Html
                .fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mtansfer2) + "</font>"));

        gridView = findViewById(R.id.grid);
        // The grid cells come from the parallel menuTitles and menuIcons arrays.
        gridView.setAdapter(new HomeGridAdapter(this, MoneyTransferHelper.menuTitles, MoneyTransferHelper.menuIcons));
        updateBalanceTitle();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is the tapped cell's adapter index. Indices 0 to 5 each start one
                // action, and any other index does nothing. Positions 3 and 5 both open the report
                // activity, told apart by the key string passed.
                if (position == 0) {
                    MoneyTransferHelper.startRegistrationActivity(EkoMTHome.this);
                }

                if (position == 1) {
                MoneyTransferHelper.startAddKycActivity(EkoMTHome.this);
             }

                if (position == 2) {
                // The number dialog is made non-cancelable, so back presses and outside taps do
                // not dismiss it. It is shown through the framework FragmentManager with the tag
                // "dialog".
                FragmentManager fm = getFragmentManager();
                DialogFragment dialog = new MobileNumberDialog();
                dialog.setCancelable(false);
                dialog.show(fm, "dialog");
            }
                if (position == 3) {


                    MoneyTransferHelper.startReportActivity(EkoMTHome.this, "asd_inquiry");

                }

                if (position == 4) {
                    MoneyTransferHelper.startRefundActivity(EkoMTHome.this);
                }

                if (position == 5) {
                    MoneyTransferHelper.startReportActivity(EkoMTHome.this,"report");

                }

            }

        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater menuInflater = getMenuInflater();
        // Members at or above rtMenuLevel get menu_rt; others get only the sign-out menu.
        if (AppConfig.memberLevel >= AppConfig.rtMenuLevel) {
           menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
           menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar menu items
        switch (menuItem.getItemId()) {
            case R.id.action_signout:
                signOut(this);
                break;

            case R.id.action_recharge_status:
                openRechargeStatus(EkoMTHome.this);
                break;
            default:
                break;
        }
        return true;
    }
}
