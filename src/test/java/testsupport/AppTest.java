package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allmodulelib.BasePage;
import com.allmodulelib.common.ApiConfig;
import com.allmodulelib.model.MemberSession;
import com.ixveto.LoginEnquiryTab;
import com.ixveto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        server = BackendServer.start(0);
        ApiConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        BasePage.hideProgress();
        server.stop();
    }

    /** Signs the demo member in through the login screen, as a user does. */
    protected LoginEnquiryTab login() {
        MemberSession.clear();
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_mobile)).setText(Store.DEMO_MOBILE);
        ((TextView) screen.findViewById(R.id.login_password)).setText(Store.DEMO_PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !MemberSession.getMemberCode().isEmpty());
        return screen;
    }

    /** Lets the main looper run (and the fake clock move) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for a callback", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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
