/*
 * Tests the money-transfer sender flows: KYC upload, registering a new sender with the KYC form,
 * the transaction report with its print, and refunding a failed transfer. signIn() runs before
 * each test and clears the static customer id and KYC session, so no sender or proof carries over
 * between tests. Documents come from pick(), which registers bytes for a content URI and answers
 * the picker the screen starts. The registration and KYC screens pass data through activity
 * results, which fillKyc() and returnKyc() handle.
 */
package com.prinefen;

import static com.prinefen.EkoTransferTest.SENDER;
import static com.prinefen.EkoTransferTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.allmodulelib.AppConfig;
import com.allmodulelib.model.MemberSession;
import com.prinefen.model.TransferStore;
import com.prinefen.session.KycSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import testsupport.AppTest;

/** The EKO sender's KYC and registration, the report of the sender's transfers and the refund. */
public class EkoSenderTest extends AppTest {

    @Before
    public void signIn() {
        // Consumes the home screen intent that login starts, so it cannot answer a later lookup.
        shadowOf(login()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both are static and would otherwise keep a sender or proofs from an earlier test.
        TransferStore.setCustomerId("");
        KycSession.clear();
    }

    @Test
    public void kycIsUploadedForASender() {
        MoneyTransferAddKYCDetail kyc = kycForm("MTH");
        type(kyc.findViewById(R.id.edit_mobno), SENDER);
        kyc.findViewById(R.id.mtransferConfirm).performClick();
        // The form checks in order: ID number, then customer photo, then Aadhaar image. Each toast
        // below names the next missing item.
        kyc.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Please Enter ID Number", ShadowToast.getTextOfLatestToast());
        type(kyc.findViewById(R.id.edit_proofvalue), "ABCDE1234F");
        // Item 0 picks a PDF, and the slot then shows the file name taken from the URI.
        pick(kyc, R.id.proof_1, 0, "content://docs/pan.pdf", "%PDF-1.4".getBytes());
        assertEquals("pan.pdf", text(kyc.findViewById(R.id.txt_proof1)));
        kyc.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Please Select Customer Photo", ShadowToast.getTextOfLatestToast());
        pick(kyc, R.id.cust_photo, 1, "content://media/photo.png", png());
        kyc.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Please Select Aadhar Image", ShadowToast.getTextOfLatestToast());
        pick(kyc, R.id.proof_aadhaarcard_image, 1, "content://media/front.png", png());
        pick(kyc, R.id.proof_aadhaarcardback_image, 1, "content://media/back.png", png());
        // The Form 60 document is the last required proof here, so the next submit goes to the
        // server.
        pick(kyc, R.id.form60_photo, 0, "content://docs/form60.pdf", "%PDF-1.4".getBytes());
        kyc.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> "KYC Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The first proof slot stays visible after the upload.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.proof_1).getVisibility());

        // the next customer: the ID types come from the local table, the old proofs are gone
        MoneyTransferAddKYCDetail next = Robolectric.buildActivity(MoneyTransferAddKYCDetail.class,
                new Intent().putExtra("from", "MTH")).setup().get();
        // The count is read straight after setup with no wait, unlike in kycForm().
        assertEquals(5, ((Spinner) next.findViewById(R.id.spinner_proof)).getCount());
        type(next.findViewById(R.id.edit_mobno), SENDER);
        type(next.findViewById(R.id.edit_proofvalue), "ABCDE1234F");
        next.findViewById(R.id.mtransferConfirm).performClick();
        next.findViewById(R.id.btn_Submit).performClick();
        // The earlier proofs were cleared, so with only the mobile and ID number filled the submit
        // is refused.
        assertEquals("Please Select at least one Proof", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newSenderIsRegisteredWithTheKycForm() {
        MoneyTransferRegistration reg = Robolectric.buildActivity(MoneyTransferRegistration.class).setup().get();
        type(reg.findViewById(R.id.mt_reg_mobile), "9222222222");
        type(reg.findViewById(R.id.mt_reg_name), "Meena Kumari");
        reg.findViewById(R.id.mt_reg_submit).performClick();
        // Registration is refused until KYC details are filled.
        assertEquals("Please Fill KYC Detail", ShadowToast.getTextOfLatestToast());

        MoneyTransferAddKYCDetail kyc = fillKyc(reg);
        // Opened from registration in MTR mode, the form hides its own mobile field.
        assertEquals(View.GONE, kyc.findViewById(R.id.edit_mobno).getVisibility());
        // an Aadhaar Card as the ID proof asks no separate Aadhaar or Form 60 images
        ((Spinner) kyc.findViewById(R.id.spinner_proof)).setSelection(3);
        // Spinner position 3 is the Aadhaar Card type, entered with a 12-digit number.
        type(kyc.findViewById(R.id.edit_proofvalue), "123456789012");
        pick(kyc, R.id.proof_1, 0, "content://docs/aadhaar.pdf", "%PDF-1.4".getBytes());
        pick(kyc, R.id.cust_photo, 1, "content://media/meena.png", png());
        kyc.findViewById(R.id.mtransferConfirm).performClick();
        kyc.findViewById(R.id.btn_Submit).performClick();
        // The form's result is handed back to the registration screen.
        returnKyc(reg, kyc);

        // reopened, the form shows what was filled
        MoneyTransferAddKYCDetail again = fillKyc(reg);
        assertEquals("aadhaar.pdf", text(again.findViewById(R.id.txt_proof1)));
        assertEquals("123456789012", text(again.findViewById(R.id.edit_proofvalue)));
        // Submitting the reopened form unchanged returns the submitted status again.
        again.findViewById(R.id.btn_Submit).performClick();
        returnKyc(reg, again);
        // The registration's status label shows that the KYC details are filled.
        assertEquals("KYC Detail Filled", text(reg.findViewById(R.id.mt_reg_kyc_status)));

        reg.findViewById(R.id.mt_reg_submit).performClick();
        waitFor(() -> "Sender Registered Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reg.isFinishing());
        // Checking the new sender from a report screen makes the backend issue an OTP for it,
        // which the wait reads back.
        MoneyTransferHelper.checkSender(Robolectric.buildActivity(MoneyTransferReport.class).setup().get());
        waitFor(() -> otp("sender:9222222222") != null);
    }

    @Test
    public void reportListsTheSendersTransfersAndPrintsOne() {
        MoneyTransferReport report = Robolectric.buildActivity(MoneyTransferReport.class,
                new Intent().putExtra("tag", "report")).setup().get();
        // The "tag" extra sets the screen's title.
        assertEquals("Report", report.getTitle().toString());
        type(report.findViewById(R.id.mt_report_mobile), "9333333333");
        report.findViewById(R.id.mt_report_submit).performClick();
        // A mobile number with no transfers gives a toast and no list.
        waitFor(() -> "No Transaction Found".equals(ShadowToast.getTextOfLatestToast()));
        type(report.findViewById(R.id.mt_report_mobile), SENDER);
        report.findViewById(R.id.mt_report_submit).performClick();
        ListView list = report.findViewById(R.id.mt_report_list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        // Row 0 is EK2, the failed transfer of 200.00.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("EK2  Rs 200.00  Failed"));

        // Tapping row 1, EK1, builds its receipt HTML and loads it into the screen's printView
        // WebView.
        list.performItemClick(null, 1, 0);
        WebView page = ReflectionHelpers.getField(report, "printView");
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The receipt holds the transfer's values in table cells.
        assertTrue(html.contains(">EK1</td>") && html.contains(">BR1</td>") && html.contains(">Sita Devi</td>"));
        // Finishing the page load clears printView.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertNull(ReflectionHelpers.<WebView>getField(report, "printView"));
    }

    @Test
    public void failedTransferIsRefundedWithTheSendersOtp() {
        MoneyTransferRefund refund = Robolectric.buildActivity(MoneyTransferRefund.class).setup().get();
        type(refund.findViewById(R.id.mt_refund_trnid), "EK1");
        refund.findViewById(R.id.mt_refund_submit).performClick();
        // A successful transfer is refused before any OTP is sent.
        waitFor(() -> "Transaction EK1 is Success, not refundable".equals(ShadowToast.getTextOfLatestToast()));
        type(refund.findViewById(R.id.mt_refund_trnid), "EK2");
        refund.findViewById(R.id.mt_refund_submit).performClick();
        // A failed transfer makes the server send an OTP to the sender, and the next submit
        // carries the OTP typed.
        waitFor(() -> ("OTP Sent to " + SENDER).equals(ShadowToast.getTextOfLatestToast()));
        type(refund.findViewById(R.id.mt_refund_otp), "000000");
        refund.findViewById(R.id.mt_refund_submit).performClick();
        // A wrong OTP is refused and the refund stays pending, so the same screen can try again.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The code issued for refund:EK2 is read back from the test backend.
        type(refund.findViewById(R.id.mt_refund_otp), otp("refund:EK2"));
        refund.findViewById(R.id.mt_refund_submit).performClick();
        waitFor(() -> "Rs 210.00 Refunded for EK2".equals(ShadowToast.getTextOfLatestToast()));
        // The refunded 210.00 is added to the 5000.00 balance, giving 5210.00.
        assertEquals("1|5210.00", MemberSession.getBalance());
        // Once the refund is done, the OTP field is hidden again.
        assertEquals(View.GONE, refund.findViewById(R.id.mt_refund_otp).getVisibility());
    }

    /** The KYC form, its ID types loaded. */
    static MoneyTransferAddKYCDetail kycForm(String from) {
        MoneyTransferAddKYCDetail kyc = Robolectric.buildActivity(MoneyTransferAddKYCDetail.class,
                new Intent().putExtra("from", from)).setup().get();
        // The ID types load asynchronously, and a count of five means the list has arrived.
        waitFor(() -> ((Spinner) kyc.findViewById(R.id.spinner_proof)).getCount() == 5);
        return kyc;
    }

    /** The registration's "Fill KYC Detail" opens the KYC form in "MTR" mode. */
    static MoneyTransferAddKYCDetail fillKyc(MoneyTransferRegistration reg) {
        reg.findViewById(R.id.mt_reg_kyc).performClick();
        // The form is started for a result with "from" set to MTR.
        Intent form = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals("MTR", form.getStringExtra("from"));
        MoneyTransferAddKYCDetail kyc = Robolectric.buildActivity(MoneyTransferAddKYCDetail.class, form).setup().get();
        waitFor(() -> ((Spinner) kyc.findViewById(R.id.spinner_proof)).getCount() == 5);
        return kyc;
    }

    static void returnKyc(MoneyTransferRegistration reg, MoneyTransferAddKYCDetail kyc) {
        assertTrue(kyc.isFinishing());
        // The form must finish with KYC_RESULT_CODE and a status extra of STATUS_SUBMITTED. A
        // value of -1 would mean the extra is missing.
        assertEquals(AppConfig.KYC_RESULT_CODE, shadowOf(kyc).getResultCode());
        assertEquals(AppConfig.STATUS_SUBMITTED, shadowOf(kyc).getResultIntent().getIntExtra("status", -1));
        // The form's own intent stands in as the request intent when the result is delivered.
        shadowOf(reg).receiveResult(kyc.getIntent(), shadowOf(kyc).getResultCode(), shadowOf(kyc).getResultIntent());
    }

    /** Taps the slot, picks "PDF" (0) or "Image" (1) and answers the picker with the document. */
    static void pick(Activity screen, int slot, int item, String uri, byte[] content) {
        // Registering the bytes lets the screen open the URI through its content resolver.
        shadowOf(screen.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(content));
        screen.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        // Idling lets the picker start posted by the chooser be recorded.
        idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker answers with the document's URI as the result data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 120 by 120 bitmap compressed to PNG gives real image bytes for the image slots.
        Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
