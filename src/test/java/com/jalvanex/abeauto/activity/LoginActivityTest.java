/*
 * Each test starts a fresh server, boots the Host, clears any signed-in user and opens the login
 * screen, then drives it by clicks and pumps until the screen starts another activity or shows its
 * error text. Outcomes are read from the started intent and from the user record the server kept.
 */
package com.jalvanex.abeauto.activity;

import static com.jalvanex.Host.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvanex.Host;
import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.util.CreditManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.boot();
        CreditManager.getInstance().setUserEntity(null);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pumpUntil(() -> true);
    }

    /**
     * Returns the intent of the started activity, or null when the pump ended on the error message
     * instead; the one-slot array carries the intent out of the lambda, since
     * getNextStartedActivity hands each intent out only once.
     */
    private Intent signInByEmail(String email) throws Exception {
        login.findViewById(R.id.mail_inscription_text).performClick();
        // The email field exists only after the email option is clicked, so its lookup is polled.
        pumpUntil(() -> login.findViewById(R.id.signup_email) != null);
        ((EditText) login.findViewById(R.id.signup_email)).setText(email);
        login.findViewById(R.id.signup_btn).performClick();
        final Intent[] next = new Intent[1];
        pumpUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || login.getString(R.string.error_login_msg).equals(((TextView) login.findViewById(R.id.sign_textview)).getText().toString()));
        return next[0];
    }

    @Test
    public void aNewEmailSignsInAndTheHomeHubShowsIt() throws Exception {
        Intent next = signInByEmail("new.driver@abeauto.example");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(server.user("new.driver@abeauto.example"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        pumpUntil(() -> home.findViewById(R.id.login_textview_up) != null);
        assertTrue(((TextView) home.findViewById(R.id.login_textview_up)).getText().toString().contains("new.driver@abeauto.example"));
    }

    /**
     * The system property names the account email before the button is pressed and is cleared in
     * finally, so it never leaks into another test even when an assertion fails.
     */
    private void signsInWith(String setting, int button, String email, String signinType) throws Exception {
        System.setProperty(setting, email);
        try {
            login.findViewById(button).performClick();
            final Intent[] next = new Intent[1];
            pumpUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
            assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
            // The server's record keeps how the user signed in, GG or FB here.
            assertEquals(signinType, server.user(email).get("signinType").getAsString());
        } finally {
            System.clearProperty(setting);
        }
    }

    @Test
    public void theGoogleAccountOfTheSettingSignsIn() throws Exception {
        signsInWith("abe.google.email", R.id.sign_in_button, "g.driver@abeauto.example", "GG");
    }

    @Test
    public void theFacebookAccountOfTheSettingSignsIn() throws Exception {
        signsInWith("abe.facebook.email", R.id.fb_authButton, "f.driver@abeauto.example", "FB");
    }

    @Test
    public void anEmptyEmailIsRefused() throws Exception {
        // An empty address ends the pump on the error text, so no activity was started.
        assertNull(signInByEmail(""));
        assertEquals(login.getString(R.string.error_login_msg), ((TextView) login.findViewById(R.id.sign_textview)).getText().toString());
    }

    @Test
    public void justTryOpensTheHomeHubWithoutAnAccount() throws Exception {
        login.findViewById(R.id.just_try_text).performClick();
        // Checked without pumping: the hub is started within the click itself, and no user record
        // is set.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(CreditManager.getInstance().getUserEntity());
    }
}
