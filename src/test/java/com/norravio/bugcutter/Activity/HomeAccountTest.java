/*
 * Checks two things the home screen does for a signed-in user. On opening, it stores the image,
 * attachment and subscription settings the server returns, leaves the country empty for a loopback
 * caller and starts no other screen. Logging out through the drawer's confirmation dialog clears
 * the login flag and the cached teams and sends the app to the splash screen, which, relaunched,
 * goes on to the login screen.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.norravio.bugcutter.DbHandler.dbDao.TeamDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;
import com.norravio.bugcutter.Utility.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the home screen does for the account: location tracking when it opens, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountTest {
    @Rule
    public TestHost host = new TestHost();

    /**
     * The application context, where the app keeps the preferences these tests read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeReportsTheLocationAndKeepsTheServersSettings() throws Exception {
        host.signIn("Ann", "ann@example.com");
        ProjectListNewActivity home = Robolectric.buildActivity(ProjectListNewActivity.class).setup().get();
        // The image URL is the first sign that the server's answer has been saved; the other keys
        // are only read after it appears.
        TestHost.waitUntil(() -> !Utility.getPreferences(context, "user_image_url").isEmpty());

        // Both URLs are the test server's base plus a path, so they show the values came from this
        // server's answer.
        assertEquals(host.server.url() + "user_logo/", Utility.getPreferences(context, "user_image_url"));
        assertEquals(host.server.url() + "attachments/", Utility.getPreferences(context, "temp_storage_based_cdn_url"));
        assertEquals("free", Utility.getPreferences(context, "user_subscription_type"));
        // A loopback caller has no location, and the server asks for no update.
        assertEquals("", Utility.getPreferences(context, "country_name"));
        // No screen was started, so home did not push an update or any other screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() throws Exception {
        host.signIn("Ann", "ann@example.com");
        ProjectListNewActivity home = Robolectric.buildActivity(ProjectListNewActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        // The positive button of the confirmation dialog is what goes ahead with the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in place for the getNextStartedActivity call just below.
        TestHost.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utility.getPreferences(context, "isLoggedin"));
        // The local team table is emptied along with the preferences.
        assertEquals(0, TeamDAO.getTeamList().size());
        // A relaunched splash screen must go to login, which shows the cleared flag is what it
        // checks.
        SplashActivity relaunch = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(relaunch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
