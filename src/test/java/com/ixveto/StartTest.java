package com.ixveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.allmodulelib.AppConfig;
import com.allmodulelib.model.MemberSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

public class StartTest extends AppTest {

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
        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        assertEquals("Bal : 5000.00", home.getSupportActionBar().getSubtitle());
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
    public void emptyFieldsAreRefused() {
        LoginEnquiryTab screen = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.login_mobile)).setText("9876543210");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }
}
