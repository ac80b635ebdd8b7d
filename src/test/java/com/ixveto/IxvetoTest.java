/*
 * Adds dialog and started-activity helpers on top of AppTest for the com.ixveto screen tests.
 */
package com.ixveto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** Dialog helpers of the com.ixveto screen tests. */
abstract class IxvetoTest extends AppTest {

    /** The latest dialog shown, when it is not a progress dialog. */
    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Progress dialogs and dismissed dialogs count as none, so a test waiting on this sees
        // only confirm or message dialogs.
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    /** The activity started last; the ones started before it are dropped. */
    static Intent lastStarted() {
        // Idling first lets startActivity calls posted to the main looper be recorded before
        // reading them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Draining the rest keeps older intents from answering a later call.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    static boolean progressShowing() {
        // Every shown dialog is checked, because a message dialog may be the latest while a
        // progress dialog is still up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }
}
