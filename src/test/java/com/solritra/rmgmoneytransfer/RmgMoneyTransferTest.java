/*
 * Runs the RMG money-transfer screen end to end under Robolectric, against the BackendServer that
 * AppTest starts for every test. Each test signs the demo member in, opens RMGMTSend from its home
 * page entry and logs a sender in by mobile, where the sender's data held by the server decides
 * which path the screen takes. The tests cover OTP login and refusal, registration, sending with
 * the charge and location, input checks, beneficiary delete and add with bank search and account
 * verification, and paging by swipe. OTPs and the balance are read from the server's store.
 * waitFor pumps the main looper so each asynchronous answer has reached the views before it is
 * checked.
 */
package com.solritra.rmgmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allmodulelib.HelperLib;
import com.allmodulelib.model.MemberSession;
import com.solritra.rmgmoneytransfer.database.BankDatabase;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import testsupport.AppTest;

public class RmgMoneyTransferTest extends AppTest {

    /** The member signs in and opens the screen from the home page's entry. */
    private RMGMTSend openScreen() {
        // Goes through login and the home list, so the screen gets the intent a tapped entry would
        // give it.
        return open(RMGMTSend.class, "RMG Money Transfer");
    }

    @Test
    public void anUnverifiedSenderLogsInWithTheOtp() {
        RMGMTSend screen = openScreen();
        submitSender(screen, "9123456781");
        EditText otp = screen.findViewById(R.id.senderOTP);
        // The screen fills the OTP field itself once the server answers, so the test waits for six
        // characters.
        waitFor(() -> otp.length() == 6);
        assertEquals(otp("RMG customer 9123456781"), otp.getText().toString());
        // The filled OTP is submitted untouched, so a correct autofill is enough to log in.
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Suresh Yadav".equals(text(screen.findViewById(R.id.sender_name))));
        assertEquals("25000.00", text(screen.findViewById(R.id.sender_limit)));
        // The sender input hides once the sender is logged in.
        assertEquals(View.GONE, screen.findViewById(R.id.senderInputLayout).getVisibility());
    }

    @Test
    public void aWrongSenderOtpIsRefused() {
        RMGMTSend screen = openScreen();
        submitSender(screen, "9123456781");
        EditText otp = screen.findViewById(R.id.senderOTP);
        waitFor(() -> otp.length() == 6);
        // Puts in a value that always differs from the real OTP: if the real one is 000000, 111111
        // is used instead.
        otp.setText("000000".equals(otp.getText().toString()) ? "111111" : "000000");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.senderInputLayout).getVisibility());
        // Both the input layout and the OTP field stay visible, so the user can try the OTP again.
        assertEquals(View.VISIBLE, otp.getVisibility());
    }

    @Test
    public void aNewSenderIsRegisteredWithTheOtp() {
        RMGMTSend screen = openScreen();
        submitSender(screen, "9000011111");
        waitFor(() -> shows("Sender 9000011111 is not registered. Kindly register the sender."));
        // The not-registered alert also carries the app's title text.
        assertTrue(texts(latest()).contains("Ixveto Retailer"));
        click(latest(), "OK");
        Dialog sheet = latest();
        assertTrue(texts(sheet).contains("Sender Registration"));
        assertEquals("9000011111", text(sheet.findViewById(R.id.SenderMob)));
        // The registration sheet opens with the mobile and the third address field already filled.
        assertEquals("Rajasthan", text(sheet.findViewById(R.id.SenderAddr3)));
        type(sheet.findViewById(R.id.SenderFName), "Neha");
        type(sheet.findViewById(R.id.SenderLName), "Verma");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> shows("Add Customer OTP"));
        type(latest().findViewById(R.id.benOTP), otp("RMG customer 9000011111"));
        latest().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> "Neha Verma".equals(text(screen.findViewById(R.id.sender_name))));
        // nofound visible means the newly registered sender has no beneficiaries.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void moneyIsSentAfterTheChargeIsConfirmed() {
        RMGMTSend screen = loggedIn(openScreen(), "9123456780");
        rowView(screen, 0, R.id.rmg_send_button).performClick();
        Dialog sheet = latest();
        // The sheet names the beneficiary from the tapped row.
        assertTrue(texts(sheet).contains("Ravi Kumar - 9000000001"));
        type(sheet.findViewById(R.id.send_amount), "1000");
        type(sheet.findViewById(R.id.smsPin), "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        waitFor(() -> shows("Yes"));
        assertEquals("Ixveto Retailer", texts(latest()).get(0));
        // The texts come in view order: the title at index 0, then the message, then the buttons,
        // with No at index 3.
        assertTrue(texts(latest()).get(1).endsWith("Amount : 1000\nTrnMode : IMPS\nCharge : 10.00"));
        assertEquals("No", texts(latest()).get(3));
        click(latest(), "Yes");
        // The limit falls by the amount only, 25000.00 to 24000.00, and the balance falls by
        // amount plus charge: 5000.00 - 1000 - 10.00 = 3990.00.
        waitFor(() -> "24000.00".equals(text(screen.findViewById(R.id.sender_limit))));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Successful. Rs. 1000.00 sent to Ravi Kumar"));
        assertEquals("3990.00", MemberSession.getBalance());
        assertEquals(3990.00, balance(), 0.001);
    }

    @Test
    public void aSenderWhoNeedsTheLocationSendsItWithTheMoney() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but has no fix yet, so the first confirmed send finds no location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RMGMTSend screen = loggedIn(openScreen(), "9123456782");
        rowView(screen, 0, R.id.rmg_send_button).performClick();
        Dialog sheet = latest();
        type(sheet.findViewById(R.id.send_amount), "500");
        type(sheet.findViewById(R.id.smsPin), "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        waitFor(() -> shows("Yes"));
        click(latest(), "Yes");
        // The toast is checked straight after the click, and this shows that the missing location
        // stops the send before any request.
        assertEquals("Location detail not found", ShadowToast.getTextOfLatestToast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setAccuracy(12f);
        shadowOf(manager).simulateLocation(fix);
        // Runs the queued location callback on the main looper, so the fix is known before the
        // retry.
        shadowOf(Looper.getMainLooper()).idle();
        // The same sheet is still open after the refused attempt, so its send button can be tapped
        // again.
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        waitFor(() -> shows("Yes"));
        click(latest(), "Yes");
        waitFor(() -> "24500.00".equals(text(screen.findViewById(R.id.sender_limit))));
        // The charge of 10.00 is added to the amount, so 510.00 leaves the balance.
        assertEquals(5000.00 - 510.00, balance(), 0.001);
    }

    @Test
    public void anEmptyAmountOrAWrongSmsPinSendsNothing() {
        RMGMTSend screen = loggedIn(openScreen(), "9123456780");
        rowView(screen, 0, R.id.rmg_send_button).performClick();
        Dialog sheet = latest();
        type(sheet.findViewById(R.id.smsPin), "1234");
        // The checks run in order: an empty amount is reported first, even though a PIN is typed.
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        assertEquals("Kindly Enter Amount", ShadowToast.getTextOfLatestToast());
        type(sheet.findViewById(R.id.send_amount), "1000");
        type(sheet.findViewById(R.id.smsPin), "9999");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // With an amount present, PIN 9999 is refused while 1234 passes in the other tests, and
        // the check runs without a request.
        assertEquals("Kindly Check SMS Pin", ShadowToast.getTextOfLatestToast());
        assertEquals(sheet, latest());
        // Both refusals keep the sheet up and leave the balance at 5000.00.
        assertEquals(5000.00, balance(), 0.001);
    }

    @Test
    public void aBeneficiaryIsDeletedWithItsOtp() {
        RMGMTSend screen = loggedIn(openScreen(), "9123456780");
        rowView(screen, 0, R.id.rmg_delete_button).performClick();
        assertTrue(shows("Are you sure you want to delete Ravi Kumar?"));
        click(latest(), "Yes");
        waitFor(() -> shows("Delete Beneficiary OTP"));
        Dialog sheet = latest();
        EditText otp = sheet.findViewById(R.id.benOTP);
        assertEquals(otp("RMG delete R7001"), otp.getText().toString());
        // The first OTP is kept so that waitFor can tell when the resend has replaced the field's
        // text.
        String first = otp.getText().toString();
        sheet.findViewById(R.id.resendDBOTPTxt).performClick();
        waitFor(() -> !first.equals(otp.getText().toString()));
        assertEquals(otp("RMG delete R7001"), otp.getText().toString());
        // The delete OTP fills only the sheet's field, never the sender OTP field on the screen.
        assertEquals("", text(screen.findViewById(R.id.senderOTP)));
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> "Beneficiary Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads after the delete, leaving one row.
        assertEquals(1, rows(screen));
        assertEquals("Amit Sharma - 9000000002",
                text(rowView(screen, 0, R.id.rmg_recipient_name)));

        rowView(screen, 0, R.id.rmg_delete_button).performClick();
        click(latest(), "Yes");
        waitFor(() -> shows("Delete Beneficiary OTP") && latest() != sheet);
        // A fresh OTP sheet for the next delete must offer the resend link enabled again.
        assertTrue(latest().findViewById(R.id.resendDBOTPTxt).isEnabled());
    }

    @Test
    public void anEarlierUsedAccountIsVerifiedAndAddedThenTheListReloads() {
        RMGMTSend screen = loggedIn(openScreen(), "9123456784");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The add screen is built by the test from the intent the menu item started for a result.
        RMGAddRecipient add = Robolectric.buildActivity(RMGAddRecipient.class, intent).setup().get();
        // Waits until the dialog the add screen shows while loading has closed.
        waitFor(() -> !latest().isShowing());
        BankDatabase db = new BankDatabase(add);
        Cursor banks = db.query(HelperLib.DatabaseHelper.BANK_TABLE, null, null, null, null);
        assertEquals(5, banks.getCount());
        banks.close();
        // The database is closed after counting, so the test leaves no handle open.
        db.close();
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        ListAdapter shown = bank.getAdapter();
        // The adapter filters asynchronously, so the filter is run again inside waitFor until
        // exactly one bank matches.
        waitFor(() -> {
            ((Filterable) shown).getFilter().filter("PUNJAB");
            return shown.getCount() == 1;
        });
        // Calls the item click listener directly with position 0 and id 4, without a view, just as
        // the test passes them.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 4);
        // Picking a bank alone leaves verify disabled.
        assertFalse(add.findViewById(R.id.btnVerify).isEnabled());
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        Dialog search = latest();
        type(search.findViewById(R.id.acno), "30012345678");
        search.findViewById(R.id.btnSubmit).performClick();
        // Waits for a newer dialog than the search one, holding the result list.
        waitFor(() -> latest() != search && latest().isShowing() && latest().findViewById(R.id.benlist_lv) != null);
        row(latest().findViewById(R.id.benlist_lv), 0).findViewById(R.id.btnadd).performClick();
        assertEquals("STATE BANK OF INDIA", text(add.findViewById(R.id.autoCompleteBank)));
        assertEquals("SBIN0001234", text(add.findViewById(R.id.ifsc)));
        // Taking the first result fills the bank and the IFSC and enables verify.
        assertTrue(add.findViewById(R.id.btnVerify).isEnabled());
        // The name is cleared so that the next check can only pass if verification fills it.
        type(add.findViewById(R.id.rec_name), "");
        add.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Ravi Kumar".equals(text(add.findViewById(R.id.rec_name))));
        // Verifying the account takes 3.00 from the balance.
        assertEquals(5000.00 - 3.00, balance(), 0.001);
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shows("Add Beneficiary OTP"));
        latest().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> shows("Beneficiary added successfully"));
        click(latest(), "OK");
        assertTrue(add.isFinishing());
        // The add screen finishes itself with RESULT_OK after the success alert's OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Robolectric.buildActivity(RMGAddRecipient.class).setup();
        // Unlike the first add screen, a second one leaves no dialog showing straight after setup,
        // with no wait.
        assertFalse(latest().isShowing());
        // The result is handed to the send screen by hand, and this makes it reload its list.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(screen) == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }

    @Test
    public void aBankNotInTheListIsRefused() {
        loggedIn(openScreen(), "9123456784");
        // The add screen is built without an intent, after a sender has logged in.
        RMGAddRecipient add = Robolectric.buildActivity(RMGAddRecipient.class).setup().get();
        waitFor(() -> !latest().isShowing());
        // The bank name is typed rather than chosen from the list.
        type(add.findViewById(R.id.autoCompleteBank), "GRAMIN BANK");
        type(add.findViewById(R.id.acno), "12345678901");
        type(add.findViewById(R.id.ifsc), "GRAM0000001");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btnSubmit).performClick();
        // Both verify and submit refuse at once with the same toast, so a typed name never counts
        // as a selected bank.
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingShowsTheNextPage() throws Exception {
        RMGMTSend screen = loggedIn(openScreen(), "9123456783");
        // This sender's first page holds 10 rows.
        assertEquals(10, rows(screen));
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout_recycler_view);
        // The refresh listener sits in SwipeRefreshLayout's private field mListener; reflection
        // reads it so a refresh can be fired without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener onRefresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        onRefresh.onRefresh();
        // Moves the fake clock 2 seconds ahead so the screen's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, rows(screen));
        // The next page adds 2 rows, 12 in all, and the refresh indicator is turned off.
        assertFalse(swipe.isRefreshing());
    }
}
