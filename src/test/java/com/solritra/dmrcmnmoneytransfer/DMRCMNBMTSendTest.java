package com.solritra.dmrcmnmoneytransfer;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.model.MemberSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import testsupport.AppTest;

public class DMRCMNBMTSendTest extends AppTest {

    private DMRCMNBMTSend screen;

    @Before
    public void signIn() {
        login();
        screen = Robolectric.buildActivity(DMRCMNBMTSend.class).setup().get();
    }

    /** Types the sender's mobile and taps the button. */
    private void submitSender(String mobile) {
        ((EditText) screen.findViewById(R.id.senderMob)).setText(mobile);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    private void loggedIn(String mobile) {
        submitSender(mobile);
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        RecyclerView list = screen.findViewById(R.id.recycler_view_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void clickRow(int position, int button) {
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String otp(String key) {
        return server.store().otp().peek(key);
    }

    private Dialog openSendSheet(int row, String amount) {
        clickRow(row, R.id.sendButton);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.send_amount)).setText(amount);
        ((EditText) sheet.findViewById(R.id.smsPin)).setText(Store.DEMO_PIN);
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        return sheet;
    }

    @Test
    public void knownSenderShowsNameLimitAndBeneficiariesUnknownIsOfferedRegistration() {
        loggedIn("9123450001");
        assertEquals("Ramesh Kumar", text(R.id.sender_name));
        assertEquals("25000.00", text(R.id.sender_limit));
        assertEquals(2, list().getAdapter().getItemCount());
        TextView first = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recepient_name);
        assertEquals("Ravi Kumar - 9000000011", first.getText().toString());

        screen = Robolectric.buildActivity(DMRCMNBMTSend.class).setup().get();
        submitSender("9123450099");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).toString().contains("not registered"));
        click(ShadowDialog.getLatestDialog(), "OK");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet).contains("Sender Registration"));
        assertEquals("9123450099", ((EditText) sheet.findViewById(R.id.SenderMob)).getText().toString());
    }

    @Test
    public void unverifiedSenderSubmitsTheResentOtp() {
        submitSender("9123450002");
        EditText otp = screen.findViewById(R.id.senderOTP);
        waitFor(() -> otp.getVisibility() == View.VISIBLE && otp.getText().length() == 6);

        otp.setText("12345");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Invalid OTP");

        screen.findViewById(R.id.resendOTPTxt).performClick();
        waitFor(() -> !otp.getText().toString().equals("12345"));
        assertEquals(otp("DMRCMN sender 9123450002"), otp.getText().toString());
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Suresh Yadav", text(R.id.sender_name));
    }

    @Test
    public void registrationChecksFieldsThenVerifiesTheCustomerOtp() {
        submitSender("9123450077");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).toString().contains("not registered"));
        click(ShadowDialog.getLatestDialog(), "OK");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Jaipur", ((EditText) sheet.findViewById(R.id.SenderCity)).getText().toString());
        assertEquals("Rajasthan", ((EditText) sheet.findViewById(R.id.SenderAddr3)).getText().toString());
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Kindly Provide Sender Name", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.SenderFName)).setText("Anil");
        ((EditText) sheet.findViewById(R.id.SenderLName)).setText("Mehta");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Add Customer OTP"));
        Dialog otpSheet = ShadowDialog.getLatestDialog();
        ((EditText) otpSheet.findViewById(R.id.benOTP)).setText(otp("DMRCMN sender 9123450077"));
        otpSheet.findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Anil Mehta", text(R.id.sender_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void sendMoneyChargesConfirmsAndMovesBalanceAndLimit() {
        loggedIn("9123450001");
        openSendSheet(0, "1000");
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).toString().contains("Charge : 10.00"));
        click(ShadowDialog.getLatestDialog(), "Yes");
        waitFor(() -> "24000.00".equals(text(R.id.sender_limit)));
        assertEquals(3990.00, server.store().member(Store.DEMO_MOBILE).balance, 0.001);
        assertEquals("3990.00", MemberSession.getBalance());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Transaction Successful"));
    }

    @Test
    public void beneficiaryIsVerifiedAndDeletedWithTheirOtps() {
        loggedIn("9123450001");
        clickRow(1, R.id.verifyButton);
        Dialog verify = ShadowDialog.getLatestDialog();
        EditText verifyOtp = verify.findViewById(R.id.benOTP);
        waitFor(() -> verifyOtp.getText().length() == 6);
        verify.findViewById(R.id.bottomDialog_submit).performClick();
        waitForToast("Beneficiary Added Successfully");

        clickRow(0, R.id.deleteButton);
        click(ShadowDialog.getLatestDialog(), "Yes");
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Delete Beneficiary OTP"));
        Dialog delete = ShadowDialog.getLatestDialog();
        EditText deleteOtp = delete.findViewById(R.id.benOTP);
        String sent = deleteOtp.getText().toString();
        delete.findViewById(R.id.resendDBOTPTxt).performClick();
        waitFor(() -> !deleteOtp.getText().toString().equals(sent));
        delete.findViewById(R.id.bottomDialog_submit).performClick();
        waitForToast("Beneficiary Deleted Successfully");
        assertEquals(1, list().getAdapter().getItemCount());
        TextView left = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recepient_name);
        assertEquals("Amit Sharma - 9000000012", left.getText().toString());
    }

    @Test
    public void addedBeneficiaryReloadsTheEmptyList() {
        loggedIn("9123450005");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nofound).getVisibility());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_beneficiary));
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class, intent).setup().get();
        Spinner banks = add.findViewById(R.id.bankSpinner);
        waitFor(() -> banks.getCount() == 3);
        banks.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("HDFC0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.acno)).setText("50100099887766");
        ((EditText) add.findViewById(R.id.rec_name)).setText("Sunil Rao");
        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9000000099");
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Add Beneficiary OTP"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomDialog_submit).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Beneficiary Added Successfully"));
        click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> screen.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.nofound).getVisibility());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void emptyAmountIsRefused() {
        loggedIn("9123450001");
        openSendSheet(0, "");
        assertEquals("Kindly Enter Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(5000.00, server.store().member(Store.DEMO_MOBILE).balance, 0.001);
    }

    @Test
    public void sendIsRefusedWhenImpsAndNeftAreOff() {
        loggedIn("9123450003");
        Dialog before = ShadowDialog.getLatestDialog();
        clickRow(0, R.id.sendButton);
        assertEquals("Temporary Services Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void transferNeedsALocationFixAndTakesTheOneFollowingTheGrant() {
        loggedIn("9123450004");
        Dialog sheet = openSendSheet(0, "500");
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).toString().contains("Charge : 10.00"));
        click(ShadowDialog.getLatestDialog(), "Yes");
        waitForToast("Location detail is required for this sender");
        assertEquals(5000.00, server.store().member(Store.DEMO_MOBILE).balance, 0.001);

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertEquals(location[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        screen.onRequestPermissionsResult(1, location,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.91);
        fix.setLongitude(75.79);
        fix.setAccuracy(12f);
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("75.79", MemberSession.getLongitude());
        assertEquals("12.0", MemberSession.getAccuracy());

        sheet.findViewById(R.id.bottomDialog_send).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).toString().contains("Charge : 10.00"));
        click(ShadowDialog.getLatestDialog(), "Yes");
        waitFor(() -> "24500.00".equals(text(R.id.sender_limit)));
        assertEquals(4490.00, server.store().member(Store.DEMO_MOBILE).balance, 0.001);
    }
}
