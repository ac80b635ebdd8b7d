/*
 * Runs the RDT money-transfer screen end to end under Robolectric, against the in-process
 * BackendServer that AppTest starts for every test. Each test signs the demo member in and opens
 * RDTMTSend from its home page entry. It then drives sender lookup, registration, OTP checks,
 * sending, and deleting or adding beneficiaries, clicking through dialogs in the order the screen
 * raises them. Checks compare the screen's views, dialogs and toasts with the server's store,
 * where OTPs are read by key and the member's balance is held. waitFor pumps the main looper so
 * each asynchronous response has reached the UI before it is checked.
 */
package com.solritra.rdtmoneytransfer;

import static org.junit.Assert.assertEquals;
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

import com.allmodulelib.HelperLib;
import com.allmodulelib.model.MemberSession;
import com.ixveto.R;
import com.solritra.rmgmoneytransfer.database.BankDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

public class RdtMoneyTransferTest extends AppTest {

    /** The member signs in and opens the screen from the home page's entry. */
    private RDTMTSend openScreen() {
        // Goes through login and the home list, so the screen receives the same intent a tapped
        // entry would give it.
        return open(RDTMTSend.class, "RDT Money Transfer");
    }

    @Test
    public void aNewSenderIsRegisteredVerifiedAndLoggedIn() {
        RDTMTSend screen = openScreen();
        // An unknown mobile makes the screen raise a not-registered alert, and its OK button opens
        // a registration sheet already holding that mobile.
        submitSender(screen, "9000022222");
        waitFor(() -> shows("Sender 9000022222 is not registered. Kindly register the sender."));
        click(latest(), "OK");
        Dialog sheet = latest();
        assertEquals("9000022222", text(sheet.findViewById(R.id.SenderMob)));
        type(sheet.findViewById(R.id.SenderFName), "Neha");
        type(sheet.findViewById(R.id.SenderLName), "Verma");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> shows("Add Customer OTP"));
        // The OTP is read from the server's store under the key the registration request used, so
        // the test types exactly the value the server expects.
        type(latest().findViewById(R.id.benOTP), otp("RDT customer 9000022222"));
        latest().findViewById(R.id.bottomDialog_submit).performClick();
        // Registration and OTP verification answer asynchronously, so the sender name appearing is
        // the sign that the new sender is logged in.
        waitFor(() -> "Neha Verma".equals(text(screen.findViewById(R.id.sender_name))));
        assertEquals("25000.00", text(screen.findViewById(R.id.sender_limit)));
        // nofound visible means the new sender has no beneficiaries yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void aWrongSenderOtpIsRefused() {
        RDTMTSend screen = openScreen();
        submitSender(screen, "9123456781");
        EditText otp = screen.findViewById(R.id.senderOTP);
        // The screen fills the OTP field itself once the server answers, so the test waits for six
        // characters before reading it.
        waitFor(() -> otp.length() == 6);
        assertEquals(otp("RDT customer 9123456781"), otp.getText().toString());
        // Puts in a value that always differs from the real OTP: if the real one is 000000, 111111
        // is used instead.
        otp.setText("000000".equals(otp.getText().toString()) ? "111111" : "000000");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The sender input still showing proves the refused OTP did not log the sender in.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.senderInputLayout).getVisibility());
    }

    @Test
    public void moneyIsSentWithTheLocationAfterTheChargeIsConfirmed() {
        // Permission is granted before the screen opens, so the screen can listen for location
        // updates from its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        RDTMTSend screen = loggedIn(openScreen(), "9123456782");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        shadowOf(manager).simulateLocation(fix);
        // Runs the queued location callback on the main looper, so the fix is known before the
        // send button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        rowView(screen, 0, R.id.rmg_send_button).performClick();
        Dialog sheet = latest();
        assertTrue(texts(sheet).contains("Priya Singh - 9000000003"));
        type(sheet.findViewById(R.id.send_amount), "500");
        type(sheet.findViewById(R.id.smsPin), "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        waitFor(() -> shows("Yes"));
        // The confirm message ends with the typed amount, the mode and a charge of 10.00.
        assertTrue(texts(latest()).get(1).endsWith("Amount : 500\nTrnMode : IMPS\nCharge : 10.00"));
        click(latest(), "Yes");
        // The limit falls by the amount only, 25000.00 to 24500.00, while the balance falls by
        // amount plus charge: 5000.00 - 500 - 10.00 = 4490.00.
        waitFor(() -> "24500.00".equals(text(screen.findViewById(R.id.sender_limit))));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Successful. Rs. 500.00 sent to Priya Singh"));
        assertEquals(4490.00, balance(), 0.001);
        // The server's balance and the session's cached balance string must both agree, so the
        // screen has to update MemberSession after a successful send.
        assertEquals("4490.00", MemberSession.getBalance());
    }

    @Test
    public void anEmptyAmountSendsNothing() {
        RDTMTSend screen = loggedIn(openScreen(), "9123456780");
        rowView(screen, 0, R.id.rmg_send_button).performClick();
        Dialog sheet = latest();
        type(sheet.findViewById(R.id.smsPin), "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // No waitFor is used: the empty amount is caught at once, the sheet stays the latest
        // dialog and the balance stays at 5000.00.
        assertEquals("Kindly Enter Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(sheet, latest());
        assertEquals(5000.00, balance(), 0.001);
    }

    @Test
    public void noMoneyIsSentWhenTheServicesAreOff() {
        RDTMTSend screen = loggedIn(openScreen(), "9123456785");
        // The dialog shown before the tap is kept, so the check can prove that no send sheet
        // opened for this sender.
        Dialog before = latest();
        rowView(screen, 0, R.id.rmg_send_button).performClick();
        assertEquals("Temporary Services Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(before, latest());
    }

    @Test
    public void aBeneficiaryIsDeletedWithAResentOtp() {
        RDTMTSend screen = loggedIn(openScreen(), "9123456780");
        rowView(screen, 0, R.id.rmg_delete_button).performClick();
        // The delete confirmation is raised at once, so no wait is needed before checking it.
        assertTrue(shows("Are you sure you want to delete Ravi Kumar?"));
        click(latest(), "Yes");
        waitFor(() -> shows("Delete Beneficiary OTP"));
        Dialog sheet = latest();
        EditText otp = sheet.findViewById(R.id.benOTP);
        // The first OTP is kept so that waitFor can tell when the resend has replaced the field's
        // text.
        String first = otp.getText().toString();
        assertEquals(otp("RDT delete R7001"), first);
        sheet.findViewById(R.id.resendDBOTPTxt).performClick();
        waitFor(() -> !first.equals(otp.getText().toString()));
        // After the resend, the field holds the newer OTP, the last one stored under the same key.
        assertEquals(otp("RDT delete R7001"), otp.getText().toString());
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> "Beneficiary Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads after the delete, leaving one row.
        assertEquals(1, rows(screen));
        assertEquals("Amit Sharma - 9000000002", text(rowView(screen, 0, R.id.rmg_recipient_name)));

        rowView(screen, 0, R.id.rmg_delete_button).performClick();
        click(latest(), "Yes");
        waitFor(() -> shows("Delete Beneficiary OTP") && latest() != sheet);
        // A fresh OTP sheet for the next delete must offer the resend link enabled again.
        assertTrue(latest().findViewById(R.id.resendDBOTPTxt).isEnabled());
    }

    @Test
    public void aBeneficiaryIsAddedFromTheMenuAndTheListReloads() {
        RDTMTSend screen = loggedIn(openScreen(), "9123456784");
        // This sender starts with an empty beneficiary list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.action_add_beneficiary);
        // The menu item starts RDTAddRecipient for a result; the test builds that activity itself
        // from the captured intent.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RDTAddRecipient.class.getName(), intent.getComponent().getClassName());
        RDTAddRecipient add = Robolectric.buildActivity(RDTAddRecipient.class, intent).setup().get();
        // Waits until the dialog the add screen shows while loading has closed.
        waitFor(() -> !latest().isShowing());
        // The bank list loaded into RDT_BANK_TABLE holds 5 rows.
        Cursor banks = new BankDatabase(add).query(HelperLib.DatabaseHelper.RDT_BANK_TABLE, null, null, null, null);
        assertEquals(5, banks.getCount());
        banks.close();
        // Searches an earlier used account by number, and then picks the first result so that the
        // form takes its bank.
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        type(latest().findViewById(R.id.acno), "60012345678");
        latest().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> latest().isShowing() && latest().findViewById(R.id.benlist_lv) != null);
        row(latest().findViewById(R.id.benlist_lv), 0).findViewById(R.id.btnadd).performClick();
        assertEquals("ICICI BANK", text(add.findViewById(R.id.autoCompleteBank)));
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shows("Add Beneficiary OTP"));
        latest().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> shows("Beneficiary added successfully"));
        click(latest(), "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The add screen's result is handed to the send screen by hand, and this makes it reload
        // its list.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> rows(screen) == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.nofound).getVisibility());
        // Once a row exists, nofound hides and the swipe-refresh list shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }
}
