/*
 * Checks the money-transfer home grid. The collapsing toolbar title shows the session balance.
 * Grid positions open the registration screen, the KYC form for a result, and the mobile-number
 * dialog fragment. The title is refreshed only when a started screen returns a result, which the
 * last step shows by changing the session balance first.
 */
package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.allmodulelib.AppConfig;
import com.allmodulelib.model.MemberSession;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prinefen.MobileNumberDialog;
import com.prinefen.MoneyTransferAddKYCDetail;
import com.prinefen.MoneyTransferRegistration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class EkoMTHomeTest extends IxvetoTest {

    @Test
    public void gridOpensTheMoneyTransferScreensAndTitleShowsTheBalance() {
        login();
        EkoMTHome home = Robolectric.buildActivity(EkoMTHome.class).setup().get();
        CollapsingToolbarLayout bar = home.findViewById(R.id.collapsing_toolbar_android_layout);
        assertEquals("Bal : 5000.00", bar.getTitle().toString());
        GridView grid = home.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MoneyTransferRegistration.class.getName(), started.intent.getComponent().getClassName());
        // Position 1 opens the KYC form with "from" set to MTH and the ADD_KYC_REQUEST request
        // code.
        grid.performItemClick(null, 1, 1);
        started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MoneyTransferAddKYCDetail.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("MTH", started.intent.getStringExtra("from"));
        assertEquals(AppConfig.ADD_KYC_REQUEST, started.requestCode);
        grid.performItemClick(null, 2, 2);
        // Fragment transactions are committed later, so they are run now before looking up the
        // dialog by its tag.
        home.getFragmentManager().executePendingTransactions();
        assertTrue(home.getFragmentManager().findFragmentByTag("dialog") instanceof MobileNumberDialog);

        MemberSession.setBalance("1|4200.00");
        grid.performItemClick(null, 5, 5);
        // Returning any result, here code 0 with no data, makes the screen read the session
        // balance into the title again.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 0, null);
        assertEquals("Bal : 4200.00", bar.getTitle().toString());
    }
}
