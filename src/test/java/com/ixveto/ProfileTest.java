/*
 * Checks viewing and editing the profile. MyProfile shows the signed-in member, and its edit
 * button opens EditProfile. Saving writes to the backend member and reopens MyProfile with the new
 * values. The second test seeds a ledger record and checks the menu's recharge-status dialog and
 * sign-out. lastStarted() carries each started intent into the next built activity.
 */
package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.allmodulelib.model.MemberSession;
import com.allmodulelib.model.StateModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Member;
import backend.Store;

public class ProfileTest extends IxvetoTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileIsSavedAndShown() {
        login();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        assertEquals("Demo Retailer", text(profile, R.id.myprofile_name));
        assertEquals("Rajasthan", text(profile, R.id.myprofile_state));
        profile.findViewById(R.id.myprofile_edit).performClick();
        Intent next = lastStarted();
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, next).setup().get();
        edit.findViewById(R.id.tv_dob).performClick();
        DatePicker dob = ((DatePickerDialog) latestDialog()).getDatePicker();
        // DatePicker months count from zero, so month 0 is January and the picker opens at 1
        // January 1990.
        assertEquals("1/0/1990", dob.getDayOfMonth() + "/" + dob.getMonth() + "/" + dob.getYear());
        // Dismissed so the later wait for a dialog finds only the save result.
        latestDialog().dismiss();

        Spinner state = edit.findViewById(R.id.sState);
        assertEquals("Rajasthan", ((StateModel) state.getSelectedItem()).getStateName());
        // Positions depend on the loaded state list, so the state is found by its name.
        for (int i = 0; i < state.getCount(); i++) {
            if (((StateModel) state.getItemAtPosition(i)).getStateName().equals("Gujarat")) state.setSelection(i);
        }
        ((EditText) edit.findViewById(R.id.city)).setText("Ahmedabad");
        ((EditText) edit.findViewById(R.id.editpro_email)).setText("new@example.com");
        edit.findViewById(R.id.btn_editpro).performClick();
        waitFor(() -> latestDialog() != null);
        AlertDialog done = (AlertDialog) latestDialog();
        assertEquals("Profile Updated Successfully", shadowOf(done).getMessage().toString());
        // After OK is pressed, the last started screen must be MyProfile.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Member demo = server.store().member(Store.DEMO_MOBILE);
        assertEquals("new@example.com", demo.email);
        assertEquals("Ahmedabad", demo.city);
        // The backend keeps the state as an id, while MyProfile shows its name.
        assertEquals("2", demo.stateId);
        next = lastStarted();
        assertEquals(MyProfile.class.getName(), next.getComponent().getClassName());
        MyProfile shown = Robolectric.buildActivity(MyProfile.class, next).setup().get();
        assertEquals("new@example.com", text(shown, R.id.myprofile_email));
        assertEquals("Gujarat", text(shown, R.id.myprofile_state));
    }

    @Test
    public void menuShowsRechargeStatusAndSignsOut() {
        login();
        // Seeds a settlement record of 100 so the status dialog has a row to show.
        server.store().record(server.store().member(Store.DEMO_MOBILE), "AEPS Settlement", "To Wallet", 100, "SUCCESS");
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        shadowOf(edit).clickMenuItem(R.id.action_recharge_status);
        waitFor(() -> latestDialog() != null);
        // The first argument prints the dialog's texts if the row is missing.
        assertTrue(texts(latestDialog()).toString(), texts(latestDialog()).get(1).contains("AEPS Settlement  Rs 100.00  SUCCESS"));
        shadowOf(edit).clickMenuItem(R.id.action_signout);
        assertEquals(LoginEnquiryTab.class.getName(), lastStarted().getComponent().getClassName());
        // Signing out empties the session's mobile number.
        assertEquals("", MemberSession.getMobileNo());
    }
}
