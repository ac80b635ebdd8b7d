/*
 * Drives the AEPS settlement screen against the test backend and checks the screen and the
 * backend's store. open() signs in and waits for the bank spinner's adapter, so every test starts
 * only after the saved-account load has come back. addAccount() writes straight into the store, so
 * it must run before open() for the account to reach the spinner. submit() types the amount and
 * taps submit. A test then either reads the toast from a local check or waits for the confirm
 * dialog and answers "Yes". Balances are checked in the backend member, the session string and the
 * screen's available-amount field.
 */
package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.allmodulelib.model.MemberSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.IxvetoOps;
import backend.Member;
import backend.Store;

public class AEPSSettlementTest extends IxvetoTest {

    private AEPSSettlement open() {
        login();
        AEPSSettlement s = Robolectric.buildActivity(AEPSSettlement.class).setup().get();
        // Waiting for the adapter means the saved-account request has answered before any test
        // touches the spinner.
        waitFor(() -> s.bankSpinner.getAdapter() != null);
        return s;
    }

    private Member demo() {
        return server.store().member(Store.DEMO_MOBILE);
    }

    private void addAccount() {
        IxvetoOps.Account acc = new IxvetoOps.Account();
        acc.autoNo = "77";
        acc.bankName = "HDFC Bank";
        acc.accountName = "Demo Retailer";
        acc.accountNo = "50100123";
        acc.ifsc = "HDFC0001234";
        IxvetoOps.area(server.store()).accounts(demo()).add(acc);
    }

    private static void submit(AEPSSettlement s, String amount) {
        ((EditText) s.findViewById(R.id.samount)).setText(amount);
        s.findViewById(R.id.buttonSubmit).performClick();
    }

    @Test
    public void walletSettlementTakesTheAmountOffTheBalanceAndTheMenuShowsIt() {
        AEPSSettlement s = open();
        // The available field starts at the demo member's 5000.00 balance.
        assertEquals("5000.00", ((EditText) s.findViewById(R.id.avamount)).getText().toString());
        type(s.findViewById(R.id.remarks), "weekly payout");
        submit(s, "1000");
        waitFor(() -> latestDialog() != null);
        // Wallet quote: 0.25% of 1000 is 2.50, which leaves 997.50 to transfer. A wallet
        // settlement shows N/A for the account name and number.
        assertTrue(texts(latestDialog()).contains("Type : Wallet\nAmount : 1000.0\nDisc(%) : 0.25\nDisc(Rs) : 2.50"
                + "\nTransfer Amount : 997.50\nAccount Name : N/A \nAccount No : N/A"));
        click(latestDialog(), "Yes");
        // The full 1000 leaves the balance, not the 997.50 transfer amount: 5000 less 1000 gives
        // the session string "1|4000.00".
        waitFor(() -> "1|4000.00".equals(MemberSession.getBalance()));
        assertEquals(4000.00, demo().balance, 0.001);
        assertEquals("4000.00", ((EditText) s.findViewById(R.id.avamount)).getText().toString());
        assertFalse(progressShowing());

        // The recharge-status menu lists the settlement together with the remarks typed before
        // submitting.
        shadowOf(s).clickMenuItem(R.id.action_recharge_status);
        waitFor(() -> latestDialog() != null && texts(latestDialog()).toString().contains("Rs 1000.00"));
        assertTrue(texts(latestDialog()).get(1).contains("AEPS Settlement  Rs 1000.00  SUCCESS\nTo Wallet - weekly payout"));
        shadowOf(s).clickMenuItem(R.id.action_signout);
        assertEquals(LoginEnquiryTab.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void bankSettlementGoesToTheSavedAccountAndResetsToWallet() {
        addAccount();
        AEPSSettlement s = open();
        s.findViewById(R.id.rd_bank).performClick();
        // Position 1 is the saved account, because position 0 holds the placeholder, as
        // noSavedAccountLeavesOnlyThePlaceholder shows.
        s.bankSpinner.setSelection(1);
        ((android.widget.Spinner) s.findViewById(R.id.paymentmode)).setSelection(1);
        // The account number fills in from the picked account, so waiting on it makes sure the
        // selection is handled before submitting.
        waitFor(() -> ((EditText) s.findViewById(R.id.acno)).getText().toString().equals("50100123"));
        submit(s, "200");
        waitFor(() -> latestDialog() != null);
        // Bank quote: 200 less 199.00 is a 1.00 discount, so this bank settlement takes 0.5%, not
        // the wallet's 0.25%.
        assertTrue(texts(latestDialog()).get(1).endsWith("Transfer Amount : 199.00\nAccount Name : Demo Retailer\nAccount No : 50100123"));
        click(latestDialog(), "Yes");
        waitFor(() -> !server.store().ledger(demo()).isEmpty());
        assertEquals(4800.00, demo().balance, 0.001);
        // The ledger detail names the bank, the account number and the payment mode picked at
        // position 1.
        assertEquals("To HDFC Bank A/c 50100123 (IMPS)", server.store().ledger(demo()).get(0).get("DETAIL"));
        waitFor(() -> "4800.00".equals(((EditText) s.findViewById(R.id.avamount)).getText().toString()));
        // After a bank settlement the form goes back to Wallet and hides the bank fields.
        assertTrue(s.walletRadio.isChecked());
        assertEquals(View.GONE, s.findViewById(R.id.bankLayout).getVisibility());
    }

    @Test
    public void checksStopTheSettlementBeforeAnyRequest() {
        addAccount();
        AEPSSettlement s = open();
        // Each check below shows a toast and sends nothing. The cases are an empty amount, 0.50, a
        // lone "." and more than the 5000.00 available, then bank mode with no bank and then with
        // no payment mode.
        submit(s, "");
        assertEquals("Please Enter Settlement Amount", ShadowToast.getTextOfLatestToast());
        submit(s, "0.50");
        assertEquals("Please Enter Valid Settlement Amount", ShadowToast.getTextOfLatestToast());
        // Reset so the "." case proves its own toast rather than leaving the identical 0.50
        // message in place.
        ShadowToast.reset();
        submit(s, ".");
        assertEquals("Please Enter Valid Settlement Amount", ShadowToast.getTextOfLatestToast());
        submit(s, "5000.01");
        assertEquals("Insufficient Available Amount for Settlement", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.rd_bank).performClick();
        submit(s, "100");
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());
        s.bankSpinner.setSelection(1);
        waitFor(() -> ((EditText) s.findViewById(R.id.acno)).length() > 0);
        submit(s, "100");
        assertEquals("Please Payment Mode", ShadowToast.getTextOfLatestToast());
        // No confirm dialog and an unchanged balance show that no request reached the backend.
        assertNull(latestDialog());
        assertEquals(5000.00, demo().balance, 0.001);
    }

    @Test
    public void lostServiceShowsTheErrorAndClosesTheProgress() {
        login();
        // Stopping the server before the screen opens makes the initial load fail, and later the
        // settlement request too. Both failures show the generic error and close the progress
        // dialog.
        server.stop();
        AEPSSettlement s = Robolectric.buildActivity(AEPSSettlement.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Occurred, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
        ShadowToast.reset();
        submit(s, "100");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Occurred, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
    }

    @Test
    public void noSavedAccountLeavesOnlyThePlaceholder() {
        AEPSSettlement s = open();
        assertEquals(1, s.bankSpinner.getAdapter().getCount());
        // With no saved account the spinner holds only its placeholder, and the server's message
        // goes into the session without a toast.
        assertEquals("No Account Found", MemberSession.getStatusMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());
    }

    @Test
    public void refusedQuoteAndRefusedConfirmShowTheServersMessage() {
        AEPSSettlement s = open();
        // The screen already read 5000.00, so the 100 passes the local check, but the backend
        // balance of 50.00 makes the server refuse the quote.
        demo().balance = 50.00;
        submit(s, "100");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insufficient Balance for Settlement", ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog());
        assertFalse(progressShowing());

        demo().balance = 5000.00;
        submit(s, "100");
        waitFor(() -> latestDialog() != null);
        // Lowering the balance between the quote and the confirm makes the confirm fail. The
        // balance stays 50.00, so nothing was deducted.
        demo().balance = 50.00;
        ShadowToast.reset();
        click(latestDialog(), "Yes");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Insufficient Balance for Settlement", ShadowToast.getTextOfLatestToast());
        assertEquals(50.00, demo().balance, 0.001);
        assertFalse(progressShowing());
    }
}
