/*
 * Tests the DMRCMN transfer screen, DMRCMNBMTSend, against the backend Store, signing in and
 * building a fresh screen before each test. A sender mobile is submitted first through AppTest
 * helpers, and the sender's state decides the path: details with beneficiary rows, an OTP field,
 * or a registration sheet. Transfers go through a bottom sheet for amount and PIN, then a charge
 * confirmation, after which balance and limit are checked. Location permission and fixes are
 * driven through Robolectric shadows, and a beneficiary added on another screen comes back as an
 * activity result.
 */
package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.model.MemberSession;
import com.solritra.dmrcmnmoneytransfer.adapter.BeneficiaryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import testsupport.AppTest;

public class DMRCMNBMTSendTest extends AppTest {

    /**
     * Rebuilt in signIn for every test, so no sender or dialog state carries over between tests.
     */
    private DMRCMNBMTSend screen;

    @Before
    public void signIn() {
        login();
        screen = Robolectric.buildActivity(DMRCMNBMTSend.class).setup().get();
    }

    private static void waitForToast(String text) {
        // Polls because toasts here follow asynchronous replies.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses send on a beneficiary row, fills the sheet with the amount and the demo PIN, and
     * submits; the sheet is returned so a test can submit it again.
     */
    private Dialog openSendSheet(int row, String amount) {
        rowView(screen, row, R.id.sendButton).performClick();
        // The sheet is already the newest dialog right after the click, so no wait is needed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        type(sheet.findViewById(R.id.send_amount), amount);
        type(sheet.findViewById(R.id.smsPin), Store.DEMO_PIN);
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        return sheet;
    }

    @Test
    public void knownSenderShowsNameLimitAndBeneficiariesUnknownIsOfferedRegistration() {
        // A registered sender with two beneficiaries and the full 25000.00 limit.
        loggedIn(screen, "9123450001");
        assertEquals("Ramesh Kumar", text(screen.findViewById(R.id.sender_name)));
        assertEquals("25000.00", text(screen.findViewById(R.id.sender_limit)));
        assertEquals(2, rows(screen));
        assertEquals("Ravi Kumar - 9000000011", text(rowView(screen, 0, R.id.recepient_name)));

        // A fresh screen, so the unknown sender is not mixed with the one already loaded.
        screen = Robolectric.buildActivity(DMRCMNBMTSend.class).setup().get();
        submitSender(screen, "9123450099");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).toString().contains("not registered"));
        click(ShadowDialog.getLatestDialog(), "OK");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet).contains("Sender Registration"));
        // The registration sheet carries over the mobile that was refused.
        assertEquals("9123450099", text(sheet.findViewById(R.id.SenderMob)));
    }

    @Test
    public void unverifiedSenderSubmitsTheResentOtp() {
        submitSender(screen, "9123450002");
        EditText otp = screen.findViewById(R.id.senderOTP);
        // The field shows with a six-digit OTP already in it; five digits are then typed to force
        // a refusal.
        waitFor(() -> otp.getVisibility() == View.VISIBLE && otp.getText().length() == 6);

        otp.setText("12345");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Invalid OTP");

        screen.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> !otp.getText().toString().equals("12345"));
        // The resend puts the sender's OTP for this key into the field, and submitting it is
        // accepted.
        assertEquals(otp("DMRCMN sender 9123450002"), otp.getText().toString());
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Suresh Yadav", text(screen.findViewById(R.id.sender_name)));
    }

    @Test
    public void registrationChecksFieldsThenVerifiesTheCustomerOtp() {
        submitSender(screen, "9123450077");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).toString().contains("not registered"));
        click(ShadowDialog.getLatestDialog(), "OK");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // City and state come prefilled, and only the name is missing, so the empty register is
        // refused with the name toast.
        assertEquals("Jaipur", text(sheet.findViewById(R.id.SenderCity)));
        assertEquals("Rajasthan", text(sheet.findViewById(R.id.SenderAddr3)));
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Kindly Provide Sender Name", ShadowToast.getTextOfLatestToast());

        type(sheet.findViewById(R.id.SenderFName), "Anil");
        type(sheet.findViewById(R.id.SenderLName), "Mehta");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Add Customer OTP"));
        Dialog otpSheet = ShadowDialog.getLatestDialog();
        type(otpSheet.findViewById(R.id.benOTP), otp("DMRCMN sender 9123450077"));
        otpSheet.findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Anil Mehta", text(screen.findViewById(R.id.sender_name)));
        // A newly registered sender has no beneficiaries, so the empty view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void sendMoneyChargesConfirmsAndMovesBalanceAndLimit() {
        loggedIn(screen, "9123450001");
        openSendSheet(0, "1000");
        // The confirmation quotes a 10.00 charge on 1000 before anything is debited.
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).toString().contains("Charge : 10.00"));
        click(ShadowDialog.getLatestDialog(), "Yes");
        // The limit drops by the amount only, 25000 to 24000, while the balance drops by amount
        // plus charge, 5000 to 3990, and MemberSession mirrors it.
        waitFor(() -> "24000.00".equals(text(screen.findViewById(R.id.sender_limit))));
        assertEquals(3990.00, balance(), 0.001);
        assertEquals("3990.00", MemberSession.getBalance());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Successful"));
    }

    @Test
    public void beneficiaryIsVerifiedAndDeletedWithTheirOtps() {
        loggedIn(screen, "9123450001");
        rowView(screen, 1, R.id.verifyButton).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        EditText verifyOtp = verify.findViewById(R.id.benOTP);
        // The verify sheet fills its code itself, so submit is pressed without typing.
        waitFor(() -> verifyOtp.getText().length() == 6);
        verify.findViewById(R.id.bottomDialog_submit).performClick();
        waitForToast("Beneficiary Added Successfully");

        rowView(screen, 0, R.id.deleteButton).performClick();
        click(ShadowDialog.getLatestDialog(), "Yes");
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Delete Beneficiary OTP"));
        Dialog delete = ShadowDialog.getLatestDialog();
        EditText deleteOtp = delete.findViewById(R.id.benOTP);
        String sent = deleteOtp.getText().toString();
        // The resend must replace the code; submitting the new one deletes row 0 and leaves Amit
        // Sharma as the only row.
        delete.findViewById(R.id.resendDBOTPTxt).performClick();
        waitFor(() -> !deleteOtp.getText().toString().equals(sent));
        delete.findViewById(R.id.bottomDialog_submit).performClick();
        waitForToast("Beneficiary Deleted Successfully");
        assertEquals(1, rows(screen));
        assertEquals("Amit Sharma - 9000000012", text(rowView(screen, 0, R.id.recepient_name)));
    }

    @Test
    public void addedBeneficiaryReloadsTheEmptyList() {
        // A sender with no beneficiaries yet, so the empty view shows.
        loggedIn(screen, "9123450005");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_beneficiary));
        // Captured so the result can be fed back below for the same request.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class, intent).setup().get();
        Spinner banks = add.findViewById(R.id.bankSpinner);
        // The bank list loads asynchronously, and three entries must be present before one is
        // chosen.
        waitFor(() -> banks.getCount() == 3);
        banks.setSelection(1);
        // Selection callbacks are posted, so the looper runs before the IFSC is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("HDFC0000001", text(add.findViewById(R.id.ifsc)));
        type(add.findViewById(R.id.acno), "50100099887766");
        type(add.findViewById(R.id.rec_name), "Sunil Rao");
        type(add.findViewById(R.id.rec_mobno), "9000000099");
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Add Beneficiary OTP"));
        // Submitted without typing an OTP.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Beneficiary Added Successfully"));
        click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Delivering the OK result for this intent makes the screen reload its beneficiaries and
        // swap the empty view for the list.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> screen.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.nofound).getVisibility());
        assertEquals(1, rows(screen));
    }

    @Test
    public void emptyAmountIsRefused() {
        loggedIn(screen, "9123450001");
        openSendSheet(0, "");
        assertEquals("Kindly Enter Amount", ShadowToast.getTextOfLatestToast());
        // The refused amount leaves the 5000 balance untouched.
        assertEquals(5000.00, balance(), 0.001);
    }

    @Test
    public void sendIsRefusedWhenImpsAndNeftAreOff() {
        loggedIn(screen, "9123450003");
        Dialog before = ShadowDialog.getLatestDialog();
        rowView(screen, 0, R.id.sendButton).performClick();
        assertEquals("Temporary Services Not Available", ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so only the toast appeared and no send sheet opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void transferNeedsALocationFixAndTakesTheOneFollowingTheGrant() {
        loggedIn(screen, "9123450004");
        Dialog sheet = openSendSheet(0, "500");
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).toString().contains("Charge : 10.00"));
        click(ShadowDialog.getLatestDialog(), "Yes");
        // This sender needs a location, so the confirmed send is refused and the balance stays at
        // 5000.
        waitForToast("Location detail is required for this sender");
        assertEquals(5000.00, balance(), 0.001);

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The refused send asked for permissions with fine location first.
        assertEquals(location[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // The grant and the result callback both come before the fix, so the screen takes the fix
        // that follows.
        screen.onRequestPermissionsResult(1, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.91);
        fix.setLongitude(75.79);
        fix.setAccuracy(12f);
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The fix is copied into MemberSession as text, so an accuracy of 12f reads "12.0".
        assertEquals("75.79", MemberSession.getLongitude());
        assertEquals("12.0", MemberSession.getAccuracy());

        // The same sheet is submitted again, and this time the confirmation debits 500 plus 10.00
        // from 5000, leaving 4490.
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).toString().contains("Charge : 10.00"));
        click(ShadowDialog.getLatestDialog(), "Yes");
        waitFor(() -> "24500.00".equals(text(screen.findViewById(R.id.sender_limit))));
        assertEquals(4490.00, balance(), 0.001);
    }

    @Test
    public void leavingTheScreenStopsItsLocationUpdates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<DMRCMNBMTSend> opened = Robolectric.buildActivity(DMRCMNBMTSend.class).setup();
        LocationManager lm = (LocationManager) opened.get().getSystemService(Context.LOCATION_SERVICE);
        // With permissions granted beforehand, setup registers the activity itself as a location
        // listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(opened.get()));
        opened.pause().stop().destroy();
        // After the full pause, stop and destroy sequence, no listener may remain.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void footerRowHasNoBeneficiaryButtons() {
        loggedIn(screen, "9123450001");
        RecyclerView list = screen.findViewById(R.id.recycler_view_recycler_view);
        ((BeneficiaryAdapter) list.getAdapter()).addFooter();
        assertNull(rowView(screen, 2, R.id.deleteButton));
    }
}
