/*
 * Walks the app from the splash screen to the home page and checks the login screen's refusals.
 * The first test prints each screen's texts as it goes and advances the main looper two seconds
 * for the splash delay. It then checks the session that sign-in fills. The other two tests build
 * the login screen directly, without signing in.
 */
package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allmodulelib.AppConfig;
import com.allmodulelib.model.MemberSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.AppTest;

public class StartTest extends AppTest {

    /** From the launcher through login to the home page, printing what each screen shows. */
    @Test
    public void launcherToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));
        // Advancing the clock two seconds lets the splash screen's delayed start of the login
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginEnquiryTab.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginEnquiryTab loginScreen = Robolectric.buildActivity(LoginEnquiryTab.class, next).setup().get();
        System.out.println("Login: " + texts(loginScreen.getWindow().getDecorView()));
        // The screen built from the splash intent is closed before login() builds its own.
        loginScreen.finish();
        LoginEnquiryTab signedIn = login();
        assertTrue(signedIn.isFinishing());
        // Sign-in fills the session from the server's answer: the balance string, the SMS PIN, the
        // first name and the member type.
        assertEquals("1|5000.00", MemberSession.getBalance());
        assertEquals("1234", MemberSession.getSmsPin());
        assertEquals("Demo", MemberSession.getFirstName());
        assertEquals(5, AppConfig.memberType);
        Intent home = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        HomePage homePage = Robolectric.buildActivity(HomePage.class, home).setup().get();
        System.out.println("Home: " + homePage.getSupportActionBar().getSubtitle() + " " + texts(homePage.getWindow().getDecorView()));
        // The home subtitle shows the amount part of the session balance string.
        assertEquals("Bal : 5000.00", homePage.getSupportActionBar().getSubtitle());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_mobile)).setText("9876543210");
        ((TextView) screen.findViewById(R.id.login_password)).setText("wrong");
        screen.findViewById(R.id.btn_login).performClick();
        // The toast carries the server's message, and no screen is started on failure.
        waitFor(() -> "Invalid Mobile Number or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        // The checks run in order, mobile number first and then password, and no request is made.
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.login_mobile)).setText("9876543210");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }
}
