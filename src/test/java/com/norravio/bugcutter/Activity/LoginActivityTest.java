/*
 * Drives the login screen through email and password and through Google sign-in. A fresh screen is
 * built before each test; logIn fills both fields and clicks sign-in, and waitForNextScreen polls
 * until the screen has started another. Field checks must reject bad input with a toast before any
 * dialog appears; a good login closes the progress dialog, stores the session in preferences,
 * copies the user's teams and team messages into the local database and clears the task into home.
 * A wrong password leaves the session empty and shows the server's message.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/** Logging in from the login screen, with email and password or with a Google account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TestHost host = new TestHost();

    private LoginActivity login;
    /**
     * The application context, where the session preferences and the sign-in storage live.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void open() {
        // Built before each test, so every test starts from an empty form.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
    }

    /**
     * peek first so polling doesn't consume the intent, then get it once it is there.
     */
    private Intent waitForNextScreen() {
        TestHost.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void eachFieldIsCheckedBeforeAnyCall() {
        // Each row is email, password and the toast expected; the rows fail in turn on a blank
        // email, an email without a domain ending, a blank password and a too-short one.
        String[][] cases = {
                {"", "secret1", "Please enter your email ID."},
                {"ann@example", "secret1", "Please enter valid email ID."},
                {"ann@example.com", "", "Please enter password"},
                {"ann@example.com", "abc", "Please provide valid password."}};
        for (String[] c : cases) {
            logIn(c[0], c[1]);
            // Each bad row must stop at its toast, so the later rows check later fields with no
            // earlier error in the way.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No dialog at all means no progress dialog was shown, so no server call began.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logInLoadsTeamsAndMessagesThenOpensHome() throws Exception {
        // The user, a team and a message on that team exist on the server before login, so login
        // has to fetch them.
        String userId = host.signUp("Ann", "ann@example.com");
        String teamId = host.post("team_update", "user_id", userId, "team_name", "Testers")
                .getAsJsonObject("responseData").getAsJsonObject("team").get("Id").getAsString();
        host.post("team_message_create", "user_id", userId, "team_id", teamId, "message", "Hello");

        logIn("ann@example.com", "secret1");
        // The progress dialog shown on click is kept so the test can check it closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        Intent home = waitForNextScreen();

        assertEquals(ProjectListNewActivity.class.getName(), home.getComponent().getClassName());
        // Home must replace the whole task, so back doesn't return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(progress.isShowing());
        assertEquals("1", Utility.getPreferences(context, "isLoggedin"));
        assertEquals(userId, Utility.getPreferences(context, "user_id"));
        assertEquals("Ann", Utility.getPreferences(context, "user_name"));
        assertEquals("Testers", TeamDAO.getTeamList().get(0).getName());
        // The team message reaches the local message table under the team's id and the "team"
        // kind.
        assertEquals("Hello", MessageDAO.getMessageList(teamId, "team").get(0).getName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClosesTheProgress() throws Exception {
        // The account exists, so the failure comes from the password check.
        host.signUp("Ann", "ann@example.com");

        logIn("ann@example.com", "not-her-password");
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls until the newest alert is a different dialog from the progress one, that is the
        // error alert.
        TestHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);

        assertEquals("Incorrect password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(progress.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The login flag stays empty after a failed attempt.
        assertEquals("", Utility.getPreferences(context, "isLoggedin"));
    }

    @Test
    public void googleSignInLogsInWithTheAccountsEmail() throws Exception {
        login.findViewById(R.id.sign_in_button).performClick();
        // The Google button starts the sign-in screen for a result.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Cleared so waitForNextScreen later finds the home screen, not the sign-in intent.
        shadowOf(login).clearNextStartedActivities();

        // What the sign-in service does on success: it keeps the account for later silent sign-ins
        // and answers with it and a success status.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // The account expires an hour after now, in seconds, and carries the scopes of the same
        // options used to store it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("42", null, "gina@example.com", "Gina", null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "42", new HashSet<>(options.getScopes()));
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, options);
        // The result intent carries the account and a success status under the keys the sign-in
        // result is read from.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        Intent home = waitForNextScreen();

        assertEquals(ProjectListNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", Utility.getPreferences(context, "isLoggedin"));
        assertEquals("Gina", Utility.getPreferences(context, "user_name"));
        // Asking the server about the same email again must give the user id the app stored, so
        // the login matched this account on the server.
        JsonObject again = host.post("google_auth", "userEmail", "gina@example.com");
        assertEquals(Utility.getPreferences(context, "user_id"),
                again.getAsJsonObject("responseData").getAsJsonObject("user_detail").get("user_id").getAsString());
    }
}
