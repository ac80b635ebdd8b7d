/*
 * Drives the self bank account screen. It adds an account, picks a saved one from the list dialog
 * to update it, adds another, and checks the refusal when no bank is picked. pickBank() types into
 * the bank field, waits for the filter to leave one entry, and fires the item listener for it.
 * submit() clears the last toast before tapping, so each call waits only for the toast of its own
 * request.
 */
package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.IxvetoOps;
import backend.Store;

public class SelfBankMasterTest extends IxvetoTest {

    private static void pickBank(SelfBankMaster s, String typed) {
        AutoCompleteTextView bank = s.findViewById(R.id.bankList);
        bank.setText(typed);
        // Filtering runs asynchronously, and the typed text must match exactly one bank.
        waitFor(() -> s.bankAdapter.getCount() == 1);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    private static void fill(SelfBankMaster s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    private static void submit(SelfBankMaster s, String expected) {
        ShadowToast.reset();
        s.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updatesAPickedAccountThenAddsANewOne() {
        login();
        settingList settings = Robolectric.buildActivity(settingList.class).setup().get();
        ListView entries = settings.findViewById(R.id.settings_list);
        // The first settings entry opens this screen.
        entries.performItemClick(null, 0, 0);
        Intent open = lastStarted();
        SelfBankMaster s = Robolectric.buildActivity(SelfBankMaster.class, open).setup().get();
        waitFor(() -> s.bankAdapter != null && s.banks != null);

        pickBank(s, "HDFC");
        fill(s, R.id.branchName, "MI Road");
        fill(s, R.id.AccountNo, "50100123");
        fill(s, R.id.AccountName, "Demo Retailer");
        fill(s, R.id.ifscCode, "HDFC0001234");
        submit(s, "Bank Account Added Successfully");
        // A successful add empties the form.
        assertEquals("", ((EditText) s.findViewById(R.id.AccountNo)).getText().toString());

        s.findViewById(R.id.selfbanklist).performClick();
        waitFor(() -> s.bankListDialog != null && s.bankListDialog.isShowing());
        RecyclerView rows = s.bankListDialog.findViewById(R.id.bankList_lv);
        // A RecyclerView inside a dialog has no view holders until it is measured and laid out.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("50100123", ((EditText) s.findViewById(R.id.AccountNo)).getText().toString());
        // Picking a saved row loads its fields and its bank, so the next submit updates that
        // account instead of adding one.
        assertEquals("HDFC Bank", s.selectedBankName);
        fill(s, R.id.branchName, "Tonk Road");
        submit(s, "Bank Account Updated Successfully");

        pickBank(s, "Axis");
        fill(s, R.id.branchName, "C Scheme");
        fill(s, R.id.AccountNo, "91700456");
        fill(s, R.id.AccountName, "Demo Retailer");
        fill(s, R.id.ifscCode, "UTIB0000123");
        submit(s, "Bank Account Added Successfully");
        List<IxvetoOps.Account> saved = IxvetoOps.area(server.store()).accounts(server.store().member(Store.DEMO_MOBILE));
        assertEquals(2, saved.size());
        // The updated account keeps first place with its new branch, and the Axis account is
        // appended after it.
        assertEquals("Tonk Road", saved.get(0).branch);
        assertEquals("Axis Bank", saved.get(1).bankName);

        fill(s, R.id.branchName, "Malviya Nagar");
        fill(s, R.id.AccountNo, "30200789");
        fill(s, R.id.AccountName, "Demo Retailer");
        fill(s, R.id.ifscCode, "UTIB0000456");
        // The add also cleared the bank pick, so a form filled without choosing a bank again is
        // refused.
        submit(s, "Please Select Bank");

        s.onBackPressed();
        // Back returns to the settings list.
        assertEquals(settingList.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void aSavedAccountPickedAfterTheBankListFailedAsksForTheBank() throws Exception {
        login();
        int port = server.port();
        // Stopping the server makes the bank list fail to load while the screen opens, and the
        // toast marks that failure.
        server.stop();
        SelfBankMaster s = Robolectric.buildActivity(SelfBankMaster.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Restarting on the same port lets the already open screen reach the new server for its
        // saved-account list.
        server = BackendServer.start(port);
        IxvetoOps.Account acc = new IxvetoOps.Account();
        acc.autoNo = "77";
        acc.bankName = "HDFC Bank";
        acc.accountNo = "50100123";
        IxvetoOps.area(server.store()).accounts(server.store().member(Store.DEMO_MOBILE)).add(acc);

        s.findViewById(R.id.selfbanklist).performClick();
        waitFor(() -> s.bankListDialog != null && s.bankListDialog.isShowing());
        row(s.bankListDialog.findViewById(R.id.bankList_lv), 0).performClick();
        assertEquals("50100123", ((EditText) s.findViewById(R.id.AccountNo)).getText().toString());
        // The saved account fills in the number, but no bank is selected because the bank list
        // never loaded.
        submit(s, "Please Select Bank");
    }
}
