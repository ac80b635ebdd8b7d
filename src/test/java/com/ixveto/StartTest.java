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

import backend.Member;
import testsupport.AppTest;

public class StartTest extends AppTest {

    /** From the launcher through login to the home page, printing what each screen shows. */
    @Test
    public void launcherToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginEnquiryTab.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginEnquiryTab loginScreen = Robolectric.buildActivity(LoginEnquiryTab.class, next).setup().get();
        System.out.println("Login: " + texts(loginScreen.getWindow().getDecorView()));
        loginScreen.finish();
        HomePage home = Robolectric.buildActivity(HomePage.class, shadowOf(login()).getNextStartedActivity()).setup().get();
        System.out.println("Home: " + home.getSupportActionBar().getSubtitle() + " " + texts(home.getWindow().getDecorView()));
        assertEquals("Bal : 5000.00", home.getSupportActionBar().getSubtitle());
    }

    @Test
    public void loginFillsTheSessionAndOpensHome() {
        LoginEnquiryTab screen = login();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertEquals("1|5000.00", MemberSession.getBalance());
        assertEquals("1234", MemberSession.getSmsPin());
        assertEquals("Demo", MemberSession.getFirstName());
        assertEquals(5, AppConfig.memberType);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_mobile)).setText("9876543210");
        ((TextView) screen.findViewById(R.id.login_password)).setText("wrong");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Invalid Mobile Number or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void markupInThePasswordReachesTheServiceIntact() {
        server.store().add(new Member("9000011111", "p&amp;<1>'\"", "1111", "MR9001"));
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ((TextView) screen.findViewById(R.id.login_mobile)).setText("9000011111");
        ((TextView) screen.findViewById(R.id.login_password)).setText("p&amp;<1>'\"");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "MR9001".equals(MemberSession.getMemberCode()));
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.login_mobile)).setText("9876543210");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }
}
