/*
 * Signs a new user up end to end: the login screen's sign-up link is clicked, the intent it
 * started is fed into a SignupActivity, and the form is filled and submitted. After the
 * asynchronous submit starts the next screen, the test checks that home was opened, that the
 * logged-in flag and user name were written to preferences, and that the TestHost rule's server
 * now accepts the same credentials.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing up from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    @Rule
    public TestHost host = new TestHost();

    @Test
    public void signUpMakesTheAccountAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        // The signup screen is built from the intent the link click actually started, so the test
        // fails if the link opens some other screen.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) signup.findViewById(R.id.name)).setText("Bo");
        ((EditText) signup.findViewById(R.id.email)).setText("bo@example.com");
        ((EditText) signup.findViewById(R.id.password)).setText("bo-secret");
        signup.findViewById(R.id.btnSignUp).performClick();
        // Submitting finishes asynchronously, so the test waits; peek does not consume the intent,
        // which leaves it for getNextStartedActivity below.
        TestHost.waitUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);

        Intent home = shadowOf(signup).getNextStartedActivity();
        assertEquals(ProjectListNewActivity.class.getName(), home.getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", Utility.getPreferences(context, "isLoggedin"));
        assertEquals("Bo", Utility.getPreferences(context, "user_name"));
        // A 200 statusCode from the host's auth endpoint shows the account now exists on the
        // server with the typed password, not only in local preferences.
        assertEquals(200, host.post("auth", "username", "bo@example.com", "password", "bo-secret").get("statusCode").getAsInt());
    }
}
