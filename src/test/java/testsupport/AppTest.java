/*
 * Shared base for the screen tests, run by RobolectricTestRunner. Before every test it starts a
 * BackendServer on a free port and points ApiConfig at it, and after the test it stops it. login
 * and open pass through the real login and home screens to reach a screen. Static helpers type
 * into views, read their text, find rows of the beneficiary RecyclerView, find dialog buttons by
 * label and gather visible texts. waitFor links these together by pumping the main looper until an
 * asynchronous answer has changed the UI, while otp and balance read the server's store directly.
 */
package testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.ixveto.HomePage;
import com.ixveto.LoginEnquiryTab;
import com.ixveto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * Base of the tests: the back-end stand-in runs in-process on a free port and the app's service
 * setting points at it; login() signs the demo member in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port; the base URL must be set before any screen
        // sends a request.
        server = BackendServer.start(0);
        ApiConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        // Hides any progress shown through BasePage before the server stops, so no progress dialog
        // is left over for the next test.
        BasePage.hideProgress();
        server.stop();
    }

    /** Signs the demo member in through the login screen, as a user does. */
    protected LoginEnquiryTab login() {
        // The session is cleared first, so the wait below can only end on this login's member
        // code.
        MemberSession.clear();
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_mobile)).setText(Store.DEMO_MOBILE);
        ((TextView) screen.findViewById(R.id.login_password)).setText(Store.DEMO_PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        // Login answers asynchronously; a non-empty member code marks that it succeeded.
        waitFor(() -> !MemberSession.getMemberCode().isEmpty());
        return screen;
    }

    /** Signs the demo member in and taps the home page's entry with the title; returns what it starts. */
    protected Intent openFromHome(String title) {
        login();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ListView list = home.findViewById(R.id.home_list);
        // The last entry matching the title wins; with no match, position stays -1 and is passed
        // on as it is.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) position = i;
        }
        list.performItemClick(null, position, position);
        // getNextStartedActivity gives the intent that the tapped entry started, which open then
        // uses to build the screen.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Signs the demo member in and opens the screen from the home page's entry with the title. */
    protected <T extends Activity> T open(Class<T> screen, String title) {
        return Robolectric.buildActivity(screen, openFromHome(title)).setup().get();
    }

    /** Types the sender's mobile on a money-transfer screen and submits it. */
    public static void submitSender(Activity screen, String mobile) {
        type(screen.findViewById(R.id.senderMob), mobile);
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    /** Submits the sender and waits until the sender's details show. */
    public static <T extends Activity> T loggedIn(T screen, String mobile) {
        submitSender(screen, mobile);
        // The sender details becoming visible is the sign that the sender is logged in.
        waitFor(() -> screen.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    public static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The rows of the screen's beneficiary list (0 before it has an adapter). */
    public static int rows(Activity screen) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.recycler_view_recycler_view)).getAdapter();
        // Returns 0 while the list has no adapter yet.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The view with the id in the row at the position of the screen's beneficiary list. */
    public static View rowView(Activity screen, int position, int id) {
        return row(screen.findViewById(R.id.recycler_view_recycler_view), position).findViewById(id);
    }

    /** The OTP that the stand-in sent last under the key. */
    protected String otp(String key) {
        // Reads the OTP the server last sent under the key, so a resend is read as the newer
        // value.
        return server.store().otp().peek(key);
    }

    /** The demo member's balance at the stand-in. */
    protected double balance() {
        return server.store().member(Store.DEMO_MOBILE).balance;
    }

    /** The dialog shown last. */
    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** True when the dialog shown last is still up and shows the text. */
    public static boolean shows(String text) {
        // Checks latest() for null first, because before any dialog there is none.
        return latest() != null && latest().isShowing() && texts(latest()).contains(text);
    }

    /** Clicks the dialog's button that shows the label. */
    public static void click(Dialog dialog, String label) {
        Button button = button(dialog.getWindow().getDecorView(), label);
        // When no button has the label, the failure message lists the dialog's texts.
        assertNotNull(label + " in " + texts(dialog), button);
        button.performClick();
    }

    /**
     * Searches the tree depth first and returns the first Button whose text equals the label.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's row at the position, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080 by 1920 so view holders get bound; without this
        // findViewHolderForAdapterPosition finds none, and a row that does not fit has none
        // either.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the main looper run (and the fake clock move) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time: 10 seconds from now, checked before each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for a callback", System.currentTimeMillis() < end);
            // Each round moves the fake clock 10 ms and also sleeps 10 ms of real time, so answers
            // from the server's own threads can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Every text shown in the dialog's window, in view order. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Every text shown in the view's tree, in view order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only visible TextViews are gathered, and Buttons count too, since Button extends
        // TextView.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
