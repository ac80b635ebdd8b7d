package com.ixveto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** Dialog helpers of the com.ixveto screen tests. */
abstract class IxvetoTest extends AppTest {

    /** Clicks the dialog's button that shows the text. */
    static void click(Dialog dialog, String text) {
        Button button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) throw new AssertionError("no button " + text + " in " + texts(dialog));
        button.performClick();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The latest dialog shown, when it is not a progress dialog. */
    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    /** The activity started last; the ones started before it are dropped. */
    static Intent lastStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }
}
