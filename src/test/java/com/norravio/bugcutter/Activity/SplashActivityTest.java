/*
 * Checks where the launcher sends the user: with no session the splash screen starts login, and
 * after TestHost.signIn it starts the project list home. The home intent is then used to build
 * that screen, which must show exactly two tabs, CHATS first and BOARDS second.
 */
package com.norravio.bugcutter.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher sends each user to the screen that fits the session. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TestHost host = new TestHost();

    /**
     * Each call builds a fresh splash screen and returns the first activity it started, so any
     * sign-in must happen before the call.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserLandsOnLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInUserLandsOnHomeWithChatsAndBoards() throws Exception {
        host.signIn("Ann", "ann@example.com");
        Intent home = launch();
        assertEquals(ProjectListNewActivity.class.getName(), home.getComponent().getClassName());

        // Home is built from the splash screen's own intent, so this proves the extras that intent
        // carries are enough to open the tabs.
        ProjectListNewActivity activity = Robolectric.buildActivity(ProjectListNewActivity.class, home).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("CHATS", tabs.getTabAt(0).getText().toString());
        assertEquals("BOARDS", tabs.getTabAt(1).getText().toString());
    }
}
