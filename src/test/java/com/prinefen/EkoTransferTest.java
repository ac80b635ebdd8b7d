/*
 * Drives the EKO transfer screens end to end under Robolectric, using the sign-in, typing, waiting
 * and OTP helpers of AppTest. askSender opens HomePage from the intent the sign-in starts and
 * submits a mobile. verifiedSender carries on through the sender OTP to the recipient list, and
 * charge takes a picked recipient through the amount screen to the confirm screen. Each step
 * builds the next activity from the intent the previous one started, so the helpers must run in
 * that order. TransferStore holds the sender, recipient id and transaction id that the tests read
 * back to form OTP keys and expected texts.
 */
package com.prinefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ixveto.HomePage;
import com.prinefen.model.TransferStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** The EKO money transfer: sender check and OTP, recipients, sending with its OTP, receipt. */
public class EkoTransferTest extends AppTest {

    /**
     * Registered sender used by every positive case; the first test checks that the backend names
     * it "Ravi Kumar".
     */
    static final String SENDER = "9000000001";

    /** Signs in, then asks for the sender by mobile as the home grid's "Send Money" does. */
    Activity askSender(String mobile) {
        // login() leaves the home intent queued on the sign-in activity, and building HomePage
        // from it gives the dialog a real host.
        Intent home = shadowOf(login()).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(HomePage.class, home).setup().get();
        MobileNumberDialog dialog = new MobileNumberDialog();
        dialog.show(host.getFragmentManager(), "dialog");
        // Lets the dialog fragment attach and create its view before its fields are looked up.
        idle();
        type(dialog.getDialog().findViewById(R.id.m_mobileno), mobile);
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        // The host is returned because the OTP dialog and any started activity hang off it, not
        // off the mobile dialog.
        return host;
    }

    /** The sender passes the sender OTP; the recipient screen it opens, with its list loaded. */
    MoneyTransferSend verifiedSender() {
        Activity host = askSender(SENDER);
        Dialog otp = waitForDialog(host, "sender_otp");
        type(otp.findViewById(R.id.otp), otp("sender:" + SENDER));
        otp.findViewById(R.id.btnVerify).performClick();
        // Verification answers asynchronously, so the test polls until the host has started the
        // next screen.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        MoneyTransferSend send = Robolectric.buildActivity(MoneyTransferSend.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        // The recipient list arrives after setup, so a null adapter means it has not loaded yet.
        waitFor(() -> list(send).getAdapter() != null);
        return send;
    }

    @Test
    public void knownSenderPassesTheSenderOtpAfterAResend() {
        Activity host = askSender(SENDER);
        Dialog otp = waitForDialog(host, "sender_otp");
        // Read before the resend, which replaces the sender's OTP, so this value must be refused
        // as "Invalid OTP" below.
        String first = otp("sender:" + SENDER);
        otp.findViewById(R.id.resend_otp).performClick();
        waitFor(() -> "OTP Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        type(otp.findViewById(R.id.otp), first);
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        type(otp.findViewById(R.id.otp), otp("sender:" + SENDER));
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MoneyTransferSend.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ravi Kumar", TransferStore.getSenderName());
        // The host finishes itself once it has opened the recipient screen.
        assertTrue(host.isFinishing());
    }

    @Test
    public void senderOtpOutlivesTheHostsRecreation() {
        Activity host = askSender(SENDER);
        waitForDialog(host, "sender_otp");
        Bundle state = new Bundle();
        // Saving and rebuilding HomePage from the bundle mimics a recreation, and the dialog
        // fragment has to come back from the saved state still able to verify this sender.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(host, state);
        Activity again = Robolectric.buildActivity(HomePage.class, host.getIntent()).setup(state).get();
        // Looked up on the new host, because the old dialog instance belonged to the discarded
        // activity.
        Dialog otp = waitForDialog(again, "sender_otp");
        type(otp.findViewById(R.id.otp), otp("sender:" + SENDER));
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MoneyTransferSend.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownSenderIsOfferedTheRegistration() {
        // The backend does not know this mobile, so no OTP dialog follows; an AlertDialog offers
        // registration instead.
        Activity host = askSender("9111111111");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(offer).contains("Sender Not Registered. Register the sender?"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MoneyTransferRegistration.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recipientIsAddedAndDeletedWithTheirOtps() {
        MoneyTransferSend send = verifiedSender();
        // Two recipients come back for SENDER, so the one added below lands at index 2.
        assertEquals(2, list(send).getCount());
        send.findViewById(R.id.mt_add_recipient).performClick();
        type(send.findViewById(R.id.mt_rec_name), "Asha Rani");
        type(send.findViewById(R.id.mt_rec_mobile), "9000000004");
        type(send.findViewById(R.id.mt_rec_acno), "55554444333");
        // Entered in lower case, yet the bank resolves to "HDFC Bank", as checked below.
        type(send.findViewById(R.id.mt_rec_ifsc), "hdfc0000123");
        send.findViewById(R.id.mt_rec_submit).performClick();
        Dialog otp = waitForDialog(send, "recipient_otp");
        // After the submit, TransferStore holds the new recipient's id, and that id keys its OTP.
        type(otp.findViewById(R.id.otp), otp("recipient:" + TransferStore.getRecipientId()));
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> list(send).getCount() == 3);
        assertEquals("HDFC Bank", TransferStore.getRecipientList().get(2).getBankName());

        // A long press on row 2 stores that row's id and opens the delete OTP dialog, so the key
        // read below belongs to the new recipient.
        list(send).getOnItemLongClickListener().onItemLongClick(list(send), null, 2, 0);
        Dialog delete = waitForDialog(send, "delete_otp");
        // Six zeros are refused, which shows the dialog checks the code before anything is
        // deleted.
        type(delete.findViewById(R.id.otp), "000000");
        delete.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        type(delete.findViewById(R.id.otp), otp("delete:" + TransferStore.getRecipientId()));
        delete.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> list(send).getCount() == 2);

        // Opening a row's detail must not reorder the list or the stored recipients, so index 0
        // stays "Mohan Lal" after both clicks.
        list(send).performItemClick(null, 1, 0);
        assertEquals(MoneyTransferSendDetail.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mohan Lal", TransferStore.getRecipientList().get(0).getRecipientName());
        // back on the list, the rows still stand as shown
        list(send).performItemClick(null, 1, 0);
        assertEquals("Mohan Lal", TransferStore.getRecipientList().get(0).getRecipientName());
        list(send).getOnItemLongClickListener().onItemLongClick(list(send), null, 0, 0);
        // A long press on row 0 sets the stored id to RC1, which shows that rows map to recipients
        // by position.
        assertEquals("RC1", TransferStore.getRecipientId());
    }

    @Test
    public void moneyIsSentAndTheReceiptShows() {
        MoneyTransferSend send = verifiedSender();
        MoneyTransferSendConfirm confirm = charge(send, 0, "500", "10.00");
        confirm.findViewById(R.id.btn_send).performClick();
        // No location fix exists yet, so the send is refused with this toast before anything is
        // charged.
        assertEquals("Location detail not found", ShadowToast.getTextOfLatestToast());
        locate(confirm);
        confirm.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the dialog's second text, and its transaction id must match the one
        // TransferStore kept.
        assertTrue(texts(done).get(1).startsWith("Transaction Successful, Trn ID " + TransferStore.getTrnId()));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the result dialog closes both the confirm screen and the recipient screen;
        // the receipt is started from the recipient screen.
        assertTrue(confirm.isFinishing() && send.isFinishing());

        MoneyTransferSendSuccess receipt = Robolectric.buildActivity(MoneyTransferSendSuccess.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        assertEquals("Transaction ID: " + TransferStore.getTrnId(), text(receipt.findViewById(R.id.tv_PaySuccessDetail)));
        assertEquals("SD", text(receipt.findViewById(R.id.txt_profile)));
        assertEquals("500", text(receipt.findViewById(R.id.tv_PaySuccessAmount)));
        // 5000 less the 500 sent and its 10.00 charge leaves 4490.
        assertEquals(4490.0, balance(), 0.001);
    }

    @Test
    public void largeTransferNeedsTheSendersOtp() {
        MoneyTransferSend send = verifiedSender();
        // Unlike the 500 of the previous test, 1500 stops at the sender OTP panel instead of
        // completing.
        MoneyTransferSendConfirm confirm = charge(send, 0, "1500", "15.00");
        locate(confirm);
        confirm.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "OTP Sent to Sender".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.container_otp).getVisibility());
        // The pending transaction's id, stored when its OTP is sent, keys that OTP.
        String key = "transaction:" + TransferStore.getTrnId();
        String first = otp(key);
        confirm.findViewById(R.id.btn_otp_resend).performClick();
        waitFor(() -> ("OTP Resent to " + SENDER).equals(ShadowToast.getTextOfLatestToast()));
        type(confirm.findViewById(R.id.et_otp), first);
        confirm.findViewById(R.id.btn_otp_submit).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        type(confirm.findViewById(R.id.et_otp), otp(key));
        confirm.findViewById(R.id.btn_otp_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog()).get(1).startsWith("Transaction Successful"));
        // The remaining limit of 24500.00 less 1500 gives 23000.00, and the balance falls by 1500
        // plus the 15.00 charge, from 5000 to 3485.
        assertEquals("23000.00", TransferStore.getRemaining());
        assertEquals(3485.0, balance(), 0.001);
    }

    @Test
    public void pendingTransferIsCancelled() {
        MoneyTransferSend send = verifiedSender();
        MoneyTransferSendConfirm confirm = charge(send, 0, "2000", "20.00");
        locate(confirm);
        confirm.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "OTP Sent to Sender".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelled while the OTP is awaited; nothing was debited, so the balance stays at 5000.
        confirm.findViewById(R.id.btn_trn_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Transaction " + TransferStore.getTrnId() + " Cancelled", texts(ShadowDialog.getLatestDialog()).get(1));
        assertEquals(5000.0, balance(), 0.001);
    }

    @Test
    public void refusedAmountsStayOnTheirScreens() {
        MoneyTransferSend send = verifiedSender();
        list(send).performItemClick(null, 0, 0);
        MoneyTransferSendDetail detail = Robolectric.buildActivity(MoneyTransferSendDetail.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        // An empty field, then a lone ".", then an amount over the limit: each refusal keeps the
        // detail screen open.
        detail.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        type(detail.findViewById(R.id.amount), ".");
        detail.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Correct Amount", ShadowToast.getTextOfLatestToast());
        type(detail.findViewById(R.id.amount), "30000");
        type(detail.findViewById(R.id.smspin), "1234");
        detail.findViewById(R.id.btnSubmit).performClick();
        // The sender has 24500.00 of monthly limit left, so 30000 is refused only after the
        // asynchronous check, unlike the two local checks above.
        waitFor(() -> "Amount exceeds the sender's monthly limit, remaining Rs 24500.00".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!detail.isFinishing());

        // 4990 plus its 49.90 charge is 5039.90, over the 5000 balance; the charge is still
        // quoted, and the refusal comes only at send time.
        MoneyTransferSendConfirm confirm = charge(send, 0, "4990", "49.90");
        locate(confirm);
        confirm.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "Insufficient Balance".equals(ShadowToast.getTextOfLatestToast()));
        // container1 stays visible after the refusal, so the user is left on the same view.
        assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.container1).getVisibility());
    }

    /** Picks the recipient, asks the charge of the amount (IMPS) and opens the confirm screen. */
    MoneyTransferSendConfirm charge(MoneyTransferSend send, int position, String amount, String charge) {
        list(send).performItemClick(null, position, 0);
        MoneyTransferSendDetail detail = Robolectric.buildActivity(MoneyTransferSendDetail.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        type(detail.findViewById(R.id.amount), amount);
        type(detail.findViewById(R.id.smspin), "1234");
        detail.findViewById(R.id.btnSubmit).performClick();
        // The charge is fetched asynchronously before the confirm screen is started.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The quoted charge reaches the confirm screen as the "charges" extra, and callers pass
        // the value they expect for their amount.
        assertEquals(charge, next.getStringExtra("charges"));
        // Granted before the confirm screen is built, so the permission is in place when it
        // starts; a fix must still come from locate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MoneyTransferSendConfirm.class, next).setup().get();
    }

    /** The device's GPS finds where it is. */
    static void locate(Activity confirm) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.91);
        fix.setLongitude(75.79);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the registered listeners, and the idle call then runs
        // whatever they posted.
        shadowOf((LocationManager) confirm.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    static ListView list(Activity send) {
        return send.findViewById(R.id.mt_recipient_list);
    }

    static Dialog waitForDialog(Activity host, String tag) {
        // Polls until a fragment with this tag is added, then idles so its dialog is created
        // before it is returned.
        waitFor(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        idle();
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as posted callbacks and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
